/*
 * A runnable walk-through of the courseware dialog that reuses AddCourseDialogTest's helpers. It
 * joins a room on the local server, shows the dialog, opens the Algebra catalog and searches for
 * "lesson". After each step it prints the visible row titles. It asserts nothing, so its output is
 * for reading rather than a check.
 */
package com.zalnotra.ui.dialogFragment;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalnotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import coursewareserver.CoursewareServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The example (README): plays the classroom's part, shows the courseware dialog and prints its rows.
 * Not run by the plain test command: mvn -B -q test -Dtest=CourseExample
 */
@RunWith(RobolectricTestRunner.class)
public class CourseExample {

    /**
     * Waits up to five seconds for the loading spinner to go, then prints the laid-out titles. On
     * timeout it prints whatever rows are there.
     */
    private static void print(String step) throws InterruptedException {
        AddCourseDialogTest.await(() -> AddCourseDialogTest.view(R.id.tk_pb_loadding).getVisibility() == View.GONE);
        System.out.println(step + ": " + AddCourseDialogTest.rows(R.id.tk_rv_course_list));
    }

    @Test
    public void run() throws Exception {
        CoursewareServer server = AddCourseDialogTest.joinRoom();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        AddCourseDialog.getInstance().show(activity.getSupportFragmentManager(), "AddCourseDialog");
        shadowOf(Looper.getMainLooper()).idle();
        print("Opened");
        AddCourseDialogTest.clickRow("Algebra");
        print("Opened the catalog Algebra");
        AddCourseDialogTest.search("lesson");
        print("Searched for \"lesson\"");
        // There is no teardown here, so the example stops the server itself.
        server.stop();
    }
}
