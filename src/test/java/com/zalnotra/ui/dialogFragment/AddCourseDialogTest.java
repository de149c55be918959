/*
 * Drives the courseware dialog on a Robolectric activity against a local courseware server fed
 * from a JSON file, after joining a room through RoomClient. Before each test, the room is joined
 * with both public courseware and personal resources enabled. Each test then shows the shared
 * dialog and steps the main looper until the server's answers have filled the lists. Afterwards
 * the dialog is dismissed, the looper idled and the server stopped. Helpers find views inside the
 * dialog, click and idle, lay a list out to read its row titles, and poll a condition for up to
 * five seconds. CourseExample reuses these static helpers.
 */
package com.zalnotra.ui.dialogFragment;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.classroomsdk.thirdpartysource.smartrefresh.layout.SmartRefreshLayout;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.R;
import com.zalnotra.room.RoomClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import coursewareserver.CoursewareServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The courseware dialog against the courseware server's replacement, in a room joined through RoomClient.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCourseDialogTest {

    /**
     * The root catalog's first-page titles in display order. The load-more test shows that two
     * more entries follow on the next page.
     */
    static final List<String> ROOT = Arrays.asList("Algebra", "Geometry", "Physics", "Chemistry", "Biology",
            "History", "Geography", "English", "Music", "Art");

    private CoursewareServer server;
    private FragmentActivity activity;
    /**
     * getInstance is called once when the class loads, so every test shows and dismisses this same
     * dialog.
     */
    private static final AddCourseDialog dialog = AddCourseDialog.getInstance();

    /** Starts the courseware server's replacement and joins a room on it with both kinds of courseware. */
    static CoursewareServer joinRoom() throws Exception {
        // The server reads its courseware from a JSON file, and start() returns the port the room
        // is joined on.
        CoursewareServer server = new CoursewareServer(new File("stubs/coursewareserver/courseware.json"));
        RoomClient.getInstance().joinRoom(new JSONObject().put("host", "localhost").put("port", server.start())
                .put("serial", "1234").put("nickname", "Ann"));
        // Enables both tabs for the room. Tests that need a tab hidden call rooms again before
        // showing the dialog.
        rooms(true, true);
        return server;
    }

    @Before
    public void setUp() throws Exception {
        server = joinRoom();
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void close() {
        // Dismissing and then idling lets the fragment's removal run before the server stops and
        // before the next test shows the dialog again.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    static void rooms(boolean publicCourseware, boolean personalResources) throws Exception {
        TKRoomManager.getInstance().serverSetRoomProperties(new JSONObject()
                .put("relatedcourseware", publicCourseware).put("personalresources", personalResources));
    }

    private void show() {
        // Idling first lets work posted earlier run before the dialog is added.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.show(activity.getSupportFragmentManager(), "AddCourseDialog");
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View view(int id) {
        return dialog.getView().findViewById(id);
    }

    static void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the key into the search field and submits it. */
    static void search(String key) {
        ((EditText) view(R.id.tk_et_course)).setText(key);
        click(R.id.tv_course_search_commit);
    }

    static List<String> rows(int listId) {
        RecyclerView list = (RecyclerView) view(listId);
        // Measures and lays the list out at 600 by 5000 px so the RecyclerView binds rows as
        // children. Only laid-out children are read, so rows beyond that height would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_course_title)).getText().toString());
        }
        return rows;
    }

    /** Runs the main looper until the server's answer has brought about the condition, five seconds at most. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 tries of 20 ms each give the five seconds. The condition is checked before each
        // wait. The loop ends quietly on timeout and leaves the assertion that follows to report
        // the failure.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void assertRows(int listId, List<String> expected) throws InterruptedException {
        // rows() lays the list out again on every call, so the poll sees new data as soon as the
        // adapter holds it.
        await(() -> expected.equals(rows(listId)));
        assertEquals(expected, rows(listId));
    }

    static void clickRow(String title) {
        RecyclerView list = (RecyclerView) view(R.id.tk_rv_course_list);
        // The row's index in rows() is also its index among the laid-out children, so the title
        // must be on screen to be clicked.
        list.getChildAt(rows(R.id.tk_rv_course_list).indexOf(title)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitClosed() throws InterruptedException {
        await(() -> !dialog.isAdded());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void opensCatalogsGoesBackAndCloses() throws Exception {
        show();
        assertRows(R.id.tk_rv_course_list, ROOT);
        clickRow("Algebra");
        // Opening a catalog replaces the list with its contents, and the catalog's name becomes
        // the title.
        assertRows(R.id.tk_rv_course_list, Arrays.asList("Algebra lesson 1.pdf", "Algebra lesson 2.pptx", "Algebra exercises"));
        assertEquals("Algebra", ((TextView) view(R.id.tv_title)).getText().toString());

        final List<String> uploads = new ArrayList<>();
        // The three upload buttons only call back this listener. The order of the recorded names
        // shows that each button reached its own method.
        dialog.setPopupWindowClick(new CourseDialog.PopupWindowClick() {
            public void chooseFile() {
                uploads.add("file");
            }

            public void choose_photo() {
                uploads.add("album");
            }

            public void take_photo() {
                uploads.add("camera");
            }
        });
        click(R.id.tk_tv_cloud_file);
        click(R.id.tk_tv_cloud_album);
        click(R.id.tk_tv_cloud_photo);
        assertEquals(Arrays.asList("file", "album", "camera"), uploads);

        // The first press of close goes back up to the root, titled "Public resources"; only the
        // second press closes the dialog.
        click(R.id.tk_iv_cloud_close);
        assertRows(R.id.tk_rv_course_list, ROOT);
        assertEquals("Public resources", ((TextView) view(R.id.tv_title)).getText().toString());
        click(R.id.tk_iv_cloud_close);
        awaitClosed();
        // After closing, CourseDialog's flag records that the close came from a click.
        assertTrue(CourseDialog.getInstance().isClickClose());
    }

    @Test
    public void loadsMoreAfterTheLastRowUntilTheLastPageAndRefreshes() throws Exception {
        show();
        assertRows(R.id.tk_rv_course_list, ROOT);
        SmartRefreshLayout refresh = (SmartRefreshLayout) view(R.id.tk_srl_course_list);
        List<String> all = new ArrayList<>(ROOT);
        all.addAll(Arrays.asList("Reading", "Welcome.pdf"));
        // autoLoadMore returns true when it starts a load. The next page adds two rows and is the
        // last one, so the following call returns false.
        assertTrue(refresh.autoLoadMore());
        assertRows(R.id.tk_rv_course_list, all);
        assertFalse(refresh.autoLoadMore());
        // Searching narrows the root list to the matching entry.
        search("Art");
        assertRows(R.id.tk_rv_course_list, Arrays.asList("Art"));
        click(R.id.tv_course_search_cancle);
        // After the search is cancelled, a refresh clears the no-more-data state and reloads the
        // first page.
        assertTrue(refresh.autoRefresh());
        assertRows(R.id.tk_rv_course_list, ROOT);
    }

    @Test
    public void searchesTitlesAndCountsFiles() throws Exception {
        show();
        assertRows(R.id.tk_rv_course_list, ROOT);
        // Submitting an empty field starts no search, so the cancel button stays hidden.
        click(R.id.tv_course_search_commit);
        assertEquals(View.GONE, view(R.id.tv_course_search_cancle).getVisibility());

        search("Algebra");
        // A search for "Algebra" matches the catalog and its three entries, and the count line
        // reads 2 files for these four rows.
        assertRows(R.id.tk_rv_course_list, Arrays.asList("Algebra", "Algebra lesson 1.pdf", "Algebra lesson 2.pptx", "Algebra exercises"));
        assertEquals("2 files found", ((TextView) view(R.id.tk_tv_course_search_result)).getText().toString());

        click(R.id.tv_course_search_cancle);
        assertRows(R.id.tk_rv_course_list, ROOT);
    }

    @Test
    public void selectAllBindsTheSelectionAndCloses() throws Exception {
        show();
        assertRows(R.id.tk_rv_course_list, ROOT);
        // Select mode shows a check mark on each row. Select all marks every root entry, and
        // unmarking Geometry clears the select-all state. Pressing select again confirms and
        // closes the dialog.
        click(R.id.tk_tv_cloud_select);
        assertEquals(View.VISIBLE, ((RecyclerView) view(R.id.tk_rv_course_list)).getChildAt(0).findViewById(R.id.iv_select_course).getVisibility());
        click(R.id.tk_tv_cloud_select_all);
        assertTrue(view(R.id.tk_iv_cloud_select_all).isSelected());
        clickRow("Geometry");
        assertFalse(view(R.id.tk_iv_cloud_select_all).isSelected());
        click(R.id.tk_tv_cloud_select);
        awaitClosed();
        // The binding the server received has no file ids and 9 catalog ids: the ten root entries
        // less Geometry, with c1 first.
        JSONObject binding = server.getBindings().get(0);
        assertEquals(0, binding.getJSONArray("fileids").length());
        assertEquals(9, binding.getJSONArray("catalogids").length());
        assertEquals("c1", binding.getJSONArray("catalogids").getJSONObject(0).getString("catalogid"));
    }

    @Test
    public void tappingAFileBindsIt() throws Exception {
        show();
        assertRows(R.id.tk_rv_course_list, ROOT);
        clickRow("Algebra");
        assertRows(R.id.tk_rv_course_list, Arrays.asList("Algebra lesson 1.pdf", "Algebra lesson 2.pptx", "Algebra exercises"));
        // Outside select mode, tapping a file binds it at once: file f3 with company 10 and no
        // catalog.
        clickRow("Algebra lesson 2.pptx");
        awaitClosed();
        JSONObject file = server.getBindings().get(0).getJSONArray("fileids").getJSONObject(0);
        assertEquals("f3", file.getString("fileid"));
        assertEquals("10", file.getString("companyid"));
        assertEquals(0, server.getBindings().get(0).getJSONArray("catalogids").length());
    }

    @Test
    public void personalResourcesPageByNumberAndRoomFlagsHideTabs() throws Exception {
        show();
        // The personal tab pages by number at ten rows a page, so twelve notes show as 10 rows and
        // then all 12.
        click(R.id.llyt_personal);
        List<String> notes = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            notes.add("My notes " + i + ".pdf");
        }
        assertRows(R.id.tk_rv_course_list_personal, notes.subList(0, 10));
        SmartRefreshLayout refresh = (SmartRefreshLayout) view(R.id.tk_srl_course_list_personal);
        refresh.autoLoadMore();
        assertRows(R.id.tk_rv_course_list_personal, notes);
        // A search restarts paging at page one with the same page size. Cancelling the search
        // returns to the first page of the full list.
        search("notes");
        assertRows(R.id.tk_rv_course_list_personal, notes.subList(0, 10));
        refresh.autoLoadMore();
        assertRows(R.id.tk_rv_course_list_personal, notes);
        click(R.id.tv_course_search_cancle);
        assertRows(R.id.tk_rv_course_list_personal, notes.subList(0, 10));
        dialog.dismiss();

        // With personal resources off, the personal tab is hidden. With public courseware off, the
        // public tab is hidden and the main list shows the personal notes.
        rooms(true, false);
        show();
        assertEquals(View.GONE, view(R.id.llyt_personal).getVisibility());
        assertRows(R.id.tk_rv_course_list, ROOT);
        dialog.dismiss();

        rooms(false, true);
        show();
        assertEquals(View.GONE, view(R.id.llyt_public).getVisibility());
        assertRows(R.id.tk_rv_course_list, notes.subList(0, 10));
    }

    @Test
    public void failedRequestShowsTheEmptyView() throws Exception {
        // Stopping the server before the dialog shows makes its first request fail, so the empty
        // view replaces the list.
        server.stop();
        show();
        await(() -> view(R.id.tk_ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(R.id.tk_ll_empty).getVisibility());
        assertEquals(View.GONE, view(R.id.tk_rv_course_list).getVisibility());
        server.start();
    }
}
