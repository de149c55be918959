/*
 * Drives the room flow from the login page. Each test joins through the page's JSWhitePadInterface
 * with a fixed JSON request, then has the TKRoomManager singleton replay server answers and
 * events, and checks the toast that is shown. Expected texts come from the app's string resources,
 * so the checks follow the resources rather than fixed wording.
 */
package com.velmeren.plus.activity;

import android.webkit.WebView;

import com.velmeren.plus.R;
import com.velmeren.plus.jstoandroid.AndroidToJs;
import com.velmeren.room.TKRoomManager;
import com.zalnotra.room.RoomVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joins a room from the login page and plays the room server's answers and events.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomEventsTest {

    /**
     * The same singleton that RoomClient joins through; the tests use it to play the server's
     * side.
     */
    private final TKRoomManager server = TKRoomManager.getInstance();

    private static void join(int role) {
        // The interface object is taken from the started page's web view under the name
        // JSWhitePadInterface. The request fixes nickname Ann, host localhost, port 8080 and
        // serial 1234, and only the role varies.
        WebView webView = WebViewLoginActivityTest.start();
        ((AndroidToJs) shadowOf(webView).getJavascriptInterface("JSWhitePadInterface")).joinRoom(
                "{\"host\":\"localhost\",\"port\":8080,\"serial\":\"1234\",\"nickname\":\"Ann\",\"password\":\"\",\"userrole\":" + role + "}");
    }

    private static String text(int id, Object... args) {
        // Formats a string resource with the given arguments, as the app does when it shows the
        // text.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    @Test
    public void joinAnswersToastPerCode() {
        join(2);
        // Confirms that the nickname and host from the page reached the SDK before any answer is
        // played.
        assertEquals("Ann", server.getMySelf().getNickName());
        assertEquals("localhost", server.getHost());
        server.serverAnswerJoin(0);
        // Codes 0 and 4008 must show no toast. 4007 has its own message, -1 shows the plain
        // network text, and an unlisted code appends itself in parentheses: 9999 gives the network
        // text plus (9999).
        server.serverAnswerJoin(4008);
        assertEquals(0, ShadowToast.shownToastCount());
        server.serverAnswerJoin(4007);
        assertEquals(text(R.string.checkmeeting_error_4007), ShadowToast.getTextOfLatestToast());
        server.serverAnswerJoin(-1);
        assertEquals(text(R.string.WaitingForNetwork), ShadowToast.getTextOfLatestToast());
        server.serverAnswerJoin(9999);
        assertEquals(text(R.string.WaitingForNetwork) + "(9999)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kickOutToastsPerReason() {
        join(2);
        // Registers a teacher peer so that a kick by peer-t can be shown with the peer's name.
        server.serverUserJoined("peer-t", "Teacher Li", 0);
        // With the repeat reason, a kick from __TKServer shows the generic text, a known peer is
        // named, and an unknown peer falls back to the generic text.
        server.serverKickOut(RoomVariable.Kickout_Repeat, "__TKServer");
        assertEquals(text(R.string.kick_out_tip), ShadowToast.getTextOfLatestToast());
        server.serverKickOut(RoomVariable.Kickout_Repeat, "peer-t");
        assertEquals(text(R.string.kick_tes_out_tip, "Teacher Li"), ShadowToast.getTextOfLatestToast());
        // The chairman and class-finish reasons each choose their own text, whoever the kicker is.
        server.serverKickOut(RoomVariable.Kickout_ChairmanKickout, "peer-t");
        assertEquals(text(R.string.chairman_kick_out), ShadowToast.getTextOfLatestToast());
        server.serverKickOut(RoomVariable.Kickout_Repeat, "peer-unknown");
        assertEquals(text(R.string.kick_out_tip), ShadowToast.getTextOfLatestToast());
        server.serverKickOut(RoomVariable.Kickout_ClassFinsh, "peer-t");
        assertEquals(text(R.string.chairman_class_finsh), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void classBeginAndDismiss() {
        // With role -1, class begin shows no toast; after joining again with role 2, begin and
        // dismiss each show their text.
        join(-1);
        server.serverClassBegin();
        assertEquals(0, ShadowToast.shownToastCount());
        join(2);
        server.serverClassBegin();
        assertEquals(text(R.string.class_started), ShadowToast.getTextOfLatestToast());
        server.serverClassDismiss();
        assertEquals(text(R.string.class_closeed), ShadowToast.getTextOfLatestToast());
    }
}
