// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: only the members the app calls.
package com.baidu.mapapi.utils.route;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/** Opens a transit route in the Baidu Maps app when it is installed (its URI scheme); answers false otherwise. */
public class BaiduMapRoutePlan {
    private static final String MAP_APP = "com.baidu.BaiduMap";

    public static boolean openBaiduMapTransitRoute(RouteParaOption option, Context context) {
        try {
            context.getPackageManager().getPackageInfo(MAP_APP, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?origin="
                + option.start.latitude + "," + option.start.longitude + "&destination="
                + option.end.latitude + "," + option.end.longitude + "&mode=transit"));
        intent.setPackage(MAP_APP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static void finish(Context context) {
    }
}
