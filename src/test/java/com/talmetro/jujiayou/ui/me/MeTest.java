package com.talmetro.jujiayou.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ServerTest;
import com.talmetro.jujiayou.ui.main.MainActivity;
import com.soundcloud.android.crop.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the "Me" tests: the Me tab, the screens it starts, list rows and the image pick and crop. */
public abstract class MeTest extends ServerTest {

    /** The main screen on tab 4 (MeFragment or LandlordMineFragment, by the logged role). */
    static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_item_4).performClick();
        idle(100);
        return main;
    }

    /** Clicks the view and starts the activity the click asked for, which must be of the given class. */
    static <T extends Activity> T click(Activity from, int viewId, Class<T> cls) {
        from.findViewById(viewId).performClick();
        return next(from, cls);
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The list's own adapter, without the header and footer. */
    static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static View row(ListView list, int position) {
        return rows(list).getView(position, null, list);
    }

    /**
     * After a click on host that asked SystemImageChooserActivity for a picture: the system picker
     * answers with a new PNG, the chooser hands its path back, then crop's CropImageActivity crops it
     * and its result goes back to host.
     */
    static void pickAndCrop(Activity host) throws Exception {
        ShadowActivity.IntentForResult choose = shadowOf(host).getNextStartedActivityForResult();
        Activity chooser = Robolectric.buildActivity(com.talmetro.jujiayou.ui.image.SystemImageChooserActivity.class, choose.intent).setup().get();
        File image = File.createTempFile("pick", ".png");
        BufferedImage bitmap = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        bitmap.setRGB(10, 10, Color.ORANGE.getRGB());
        ImageIO.write(bitmap, "png", image);
        shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(host).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        final Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        waitFor(() -> {
            cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            return cropper.isFinishing();
        });
        shadowOf(host).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }
}
