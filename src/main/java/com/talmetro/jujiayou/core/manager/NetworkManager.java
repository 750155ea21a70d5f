/*
 * Reports whether the device is online and over which network type, using the system connectivity
 * service that is fetched when the manager is created.
 */
package com.talmetro.jujiayou.core.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talmetro.jujiayou.core.BaseManager;
import com.talmetro.jujiayou.core.MyApplication;

/**
 * 网络状态
 */
public class NetworkManager extends BaseManager {
    private ConnectivityManager connectivityManager;

    @Override
    public void onManagerCreate(MyApplication application) {
        connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * @return -1 表示没有网络，否则为当前网络类型（ConnectivityManager.TYPE_*）
     */
    public int getNetWorkType() {
        // If onManagerCreate has not run, the service is null and the result is -1, the same as
        // offline.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not connected, for example one still connecting, also
        // counts as no network.
        if (networkInfo == null || !networkInfo.isConnected()) {
            return -1;
        }
        return networkInfo.getType();
    }
}
