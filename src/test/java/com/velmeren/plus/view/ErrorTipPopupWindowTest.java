/*
 * Tests the error popup. It shows at the bottom of a parent view with the given title and a width
 * of 300, and its OK button dismisses it. A null title falls back to a generic message, and
 * showing the popup once its activity is finishing leaves it hidden.
 */
package com.velmeren.plus.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velmeren.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ErrorTipPopupWindowTest {

    /**
     * Reads the title text view from the popup's own content view.
     */
    private static TextView title(ErrorTipPopupWindow popup) {
        return popup.getContentView().findViewById(R.id.tv_room_need_pwd);
    }

    @Test
    public void showsItsTitleAndOkDismisses() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // A bare view set as the activity's content gives the popup a parent that is attached to a
        // window.
        View parent = new View(controller.get());
        controller.get().setContentView(parent);
        ErrorTipPopupWindow popup = new ErrorTipPopupWindow(controller.get(), "Wrong password");
        popup.showAtScreenBottom(parent);
        assertTrue(popup.isShowing());
        assertEquals("Wrong password", title(popup).getText().toString());
        assertEquals(300, popup.getWidth());
        popup.getContentView().findViewById(R.id.room_needs_pwd_ok).performClick();
        assertFalse(popup.isShowing());

        ErrorTipPopupWindow untitled = new ErrorTipPopupWindow(controller.get(), null);
        assertEquals("Something went wrong. Please try again.", title(untitled).getText().toString());
        // After finish(), a call to show must leave the popup hidden.
        controller.get().finish();
        untitled.showAtScreenBottom(parent);
        assertFalse(untitled.isShowing());
    }
}
