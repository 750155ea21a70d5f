/*
 * Drives EntryActivity three times in one test to check the launch flow. On a first launch the
 * guide container shows after the splash wait, and MainActivity opens only when its start button
 * is pressed. A second launch skips the guide and opens MainActivity by itself. An activity
 * destroyed during the splash starts nothing. The second launch relies on the first one having
 * been through the guide, so the three parts must run in this order.
 */
package com.talmetro.jujiayou.ui;

import android.content.Intent;
import android.view.View;

import com.talmetro.jujiayou.R;
import com.talmetro.jujiayou.ServerTest;
import com.talmetro.jujiayou.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash, the guide on the first launch only, then the main screen. */
public class EntryActivityTest extends ServerTest {

    @Test
    public void job1_splashThenGuideOnFirstLaunchOnly() {
        EntryActivity first = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // The guide stays hidden while the splash is up.
        assertEquals(View.GONE, first.findViewById(R.id.guide_container).getVisibility());
        // 1600 ms is used as a span longer than the splash wait.
        idle(1600);
        assertEquals(View.VISIBLE, first.findViewById(R.id.guide_container).getVisibility());
        // On a first launch nothing is started until the guide's button is pressed.
        assertNull(shadowOf(first).getNextStartedActivity());
        first.findViewById(R.id.guide_start).performClick();
        Intent main = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Built in the same test after the guide was completed, so it must go straight on.
        EntryActivity later = Robolectric.buildActivity(EntryActivity.class).setup().get();
        idle(1600);
        assertEquals(View.GONE, later.findViewById(R.id.guide_container).getVisibility());
        main = shadowOf(later).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(later.isFinishing());

        // Leaving during the splash opens nothing afterwards.
        ActivityController<EntryActivity> left = Robolectric.buildActivity(EntryActivity.class).setup();
        // Destroying before the wait ends must drop the pending start, so nothing is queued after
        // idling the same span.
        left.pause().stop().destroy();
        idle(1600);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
