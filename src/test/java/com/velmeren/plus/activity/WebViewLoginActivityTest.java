/*
 * Robolectric tests of the login activity. The first test checks that the activity loads the login
 * page, and that once the page's JavaScript interface saves a token, a new activity loads the home
 * page with that token. The second checks that the SSL error dialog proceeds on its positive
 * button and cancels on its negative button or on back. The third checks that on a phone the web
 * view moves up when the visible frame shrinks and moves back when the frame grows. Each test
 * reaches the web view through start() and idles the main looper after any step that posts work.
 */
package com.velmeren.plus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.velmeren.plus.R;
import com.velmeren.plus.jstoandroid.AndroidToJs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewLoginActivityTest {

    /**
     * Creates, starts and resumes a fresh activity and returns its web view by id. Each call makes
     * a new activity, so the token seen by the second call in the first test must have been kept
     * beyond the first activity.
     */
    static WebView start() {
        WebViewLoginActivity activity = Robolectric.setupActivity(WebViewLoginActivity.class);
        return activity.findViewById(R.id.web_view_login_wv);
    }

    @Test
    public void loadsLoginPageThenHomeWithTheTokenThePageHandedOver() {
        WebView webView = start();
        assertEquals("https://school.eduportal.example/office/login.html#/login", shadowOf(webView).getLastLoadedUrl());
        ((AndroidToJs) shadowOf(webView).getJavascriptInterface("JSWhitePadInterface")).saveToken("T42");
        assertEquals("https://school.eduportal.example/office/login.html#/home?token=T42", shadowOf(start()).getLastLoadedUrl());
    }

    /**
     * Records each answer in call order, so a test can check that one dialog choice reached the
     * handler exactly once.
     */
    static class Handler extends SslErrorHandler {
        List<String> answers = new ArrayList<>();

        @Override
        public void proceed() {
            answers.add("proceed");
        }

        @Override
        public void cancel() {
            answers.add("cancel");
        }
    }

    /**
     * Hands an SSL error to the client the activity set on the web view, passing null for the
     * error itself. Idling the main looper lets the dialog show before the test looks for it. Each
     * call returns a new handler, so answers from one dialog don't mix with the next.
     */
    private static Handler sslError(WebView webView) {
        Handler handler = new Handler();
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler, null);
        shadowOf(Looper.getMainLooper()).idle();
        return handler;
    }

    @Test
    public void sslErrorDialogContinuesOrCancels() {
        WebView webView = start();
        Handler handler = sslError(webView);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click work runs through the main looper, so the looper is idled before the
        // answers are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("proceed"), handler.answers);

        handler = sslError(webView);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cancel"), handler.answers);

        handler = sslError(webView);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back is sent as a down event and then an up event. The cancel path must both answer
        // cancel and close the dialog, with no looper idle before the check.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("cancel"), handler.answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "normal-mdpi")
    public void keyboardLiftsTheWebViewOnAPhoneAndPutsItBack() {
        WebView webView = start();
        ViewTreeObserver observer = webView.getRootView().getViewTreeObserver();
        // A first layout pass at the full height of 470 px sets the baseline before the frame
        // shrinks.
        observer.dispatchOnGlobalLayout();
        // Robolectric's visible frame is the display: a keyboard of 300 px leaves 170 of 470
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(170);
        observer.dispatchOnGlobalLayout();
        // Running the looper for a second lets any posted or animated change to the translation
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The frame drops from 470 to 170 px, a keyboard of 300 px, yet the web view rises by 250
        // px, checked to within half a pixel.
        assertEquals(-250f, webView.getTranslationY(), 0.5f);

        // Restoring the height to 470 and laying out again must return the translation to zero.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(470);
        observer.dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, webView.getTranslationY(), 0.5f);
    }
}
