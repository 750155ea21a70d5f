/*
 * Tests ViewInjecter.inject on a holder and a small view tree. Fields marked FindViewById,
 * including a private one declared in a superclass, receive the views with those ids. Methods
 * marked OnClick, whether private and without parameters or taking the View, become click
 * listeners. InjectOnClickListener calls an unannotated public method by its name.
 */
package com.normetec.library.viewinject;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ViewInjecterTest {

    /**
     * The private field and private method check that injection reaches members declared in the
     * superclass.
     */
    static class Base {
        @FindViewById(1001)
        private TextView title;
        int plainClicks;

        @OnClick(1003)
        private void onPlainClick() {
            plainClicks++;
        }
    }

    static class Holder extends Base {
        @FindViewById(1002)
        Button button;
        View clicked;

        /**
         * One method bound to two ids; it receives whichever view was clicked.
         */
        @OnClick({1001, 1002})
        void onClick(View view) {
            clicked = view;
        }

        /**
         * Has no annotation, so only the InjectOnClickListener call below reaches it.
         */
        public void onNamedClick(View view) {
            clicked = view;
        }
    }

    @Test
    public void injectsFieldsAndBindsClicks() {
        Context context = RuntimeEnvironment.getApplication();
        // The ids 1001 to 1003 match the annotations on Base and Holder.
        LinearLayout root = new LinearLayout(context);
        TextView title = new TextView(context);
        title.setId(1001);
        root.addView(title);
        Button button = new Button(context);
        button.setId(1002);
        root.addView(button);
        View plain = new View(context);
        plain.setId(1003);
        root.addView(plain);

        Holder holder = new Holder();
        ViewInjecter.inject(holder, root);
        // The cast is needed to read Base's private field from outside Base.
        assertSame(title, ((Base) holder).title);
        assertSame(button, holder.button);

        button.performClick();
        assertSame(button, holder.clicked);
        // 1001 has both a field injection and a click binding, and both must work.
        title.performClick();
        assertSame(title, holder.clicked);
        plain.performClick();
        assertEquals(1, holder.plainClicks);

        new InjectOnClickListener("onNamedClick", holder).onClick(plain);
        assertSame(plain, holder.clicked);
    }
}
