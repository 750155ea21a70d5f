/*
 * Walks the launch path under Robolectric. EntryActivity is set up and the main looper is advanced
 * past the splash to the guide. The guide's start button must request MainActivity and finish the
 * entry screen. MainActivity is then built from that same intent and given time to load. shot
 * renders each screen's decor view into a PNG.
 */
package com.talmetro.jujiayou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.talmetro.jujiayou.ui.EntryActivity;
import com.talmetro.jujiayou.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README: mvn -B test -Dtest=ProgramStart): the launcher activity with the
 * stand-in server up, the splash and guide of a first launch, then the main screen loading its home
 * page. A PNG of each screen goes to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart extends ServerTest {

    @Test
    public void start() throws Exception {
        // setup runs create, start and resume and lays out the window, so the first shot has a
        // size.
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        shot(entry, "1-splash");
        // 1600 ms of looper time to get past the splash; the guide container must then be visible.
        idle(1600);
        View start = entry.findViewById(R.id.guide_start);
        assertEquals(View.VISIBLE, entry.findViewById(R.id.guide_container).getVisibility());
        shot(entry, "2-guide");
        start.performClick();
        // Robolectric only records the started intent; the test builds the next activity from it
        // itself.
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Three seconds of looper time for the main screen to finish loading before the shot.
        idle(3000);
        shot(controller.get(), "3-main");
    }

    static void shot(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a bitmap cannot be created with zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory of the test run.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
