/*
 * Starts whichever activity the manifest marks as launcher and prints what the first screen shows:
 * the activity name, the URL last loaded into the login web view and, when the service agreement
 * dialog is present, its privacy text. Nothing is asserted, so it fails only if startup or a
 * lookup throws.
 */
package com.velmeren.plus;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as the launcher does, and prints what the start screen shows.
 * Not run by the plain test command: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is resolved by name from the launch intent, so the run follows the
        // manifest instead of a fixed activity.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible, so views and
        // fragments added in those steps exist afterwards.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Start screen: " + launcher.getSimpleName());
        WebView webView = activity.findViewById(R.id.web_view_login_wv);
        System.out.println("Web view loaded: " + shadowOf(webView).getLastLoadedUrl());
        Fragment agreement = activity.getFragmentManager().findFragmentByTag("ServiceAgreementDialogFragment");
        // The dialog is looked up only by tag; when it is absent, the print is simply skipped.
        if (agreement != null) {
            TextView text = agreement.getView().findViewById(R.id.tk_service_content2);
            System.out.println("Privacy agreement (first start): " + text.getText());
        }
    }
}
