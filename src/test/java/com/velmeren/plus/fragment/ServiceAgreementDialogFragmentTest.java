/*
 * Tests the service agreement dialog that the login activity shows. Agreeing initialises the
 * plugins, stores an "agree" flag and keeps the dialog from appearing again. Disagreeing swaps in
 * a reminder panel that leads back to the agreement or out of the app. The three links in the text
 * open WebViewActivity with types 1 to 3, in English and in Simplified Chinese. The dialog is
 * found by its tag on each new activity, and the default locale is restored after every test.
 */
package com.velmeren.plus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velmeren.plus.R;
import com.velmeren.plus.activity.WebViewLoginActivity;
import com.zalnotra.plusfunction.TKPluginsManager;
import com.zalnotra.ui.activity.WebViewActivity;
import com.zalnotra.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceAgreementDialogFragmentTest {

    /**
     * The locale when the class loads. It is restored after each test, so a test that switches
     * locale leaves the next test untouched.
     */
    private static final Locale DEFAULT = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(DEFAULT);
    }

    /**
     * Looks the fragment up by tag on the platform fragment manager. A null result means the
     * dialog is not shown, which lets tests assert its absence.
     */
    private static View dialog(Activity activity) {
        ServiceAgreementDialogFragment fragment = (ServiceAgreementDialogFragment)
                activity.getFragmentManager().findFragmentByTag("ServiceAgreementDialogFragment");
        return fragment == null ? null : fragment.getView();
    }

    @Test
    public void agreeInitsPluginsStoresFlagAndIsNotAskedAgain() {
        WebViewLoginActivity activity = Robolectric.setupActivity(WebViewLoginActivity.class);
        dialog(activity).findViewById(R.id.tk_service_agree).performClick();
        // Dismissal is a fragment transaction, so pending transactions are executed to make the
        // removal visible before the null check.
        activity.getFragmentManager().executePendingTransactions();
        assertNull(dialog(activity));
        assertTrue(TKPluginsManager.getInstance().isInit());
        assertSame(activity, TKPluginsManager.getInstance().getContext());
        assertTrue(SharePreferenceUtil.getBoolean(activity, "agree", false));
        // A second fresh activity reads the stored flag and shows no dialog.
        assertNull(dialog(Robolectric.setupActivity(WebViewLoginActivity.class)));
    }

    @Test
    public void disagreeShowsReminderThenBackOrExit() {
        WebViewLoginActivity activity = Robolectric.setupActivity(WebViewLoginActivity.class);
        View view = dialog(activity);
        // Disagree hides the first panel and shows the reminder panel. The "to agree" button
        // reverses this.
        view.findViewById(R.id.tk_service_disagree).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.tk_service_cl1).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tk_service_cl2).getVisibility());
        view.findViewById(R.id.tk_service_to_agree).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.tk_service_cl1).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tk_service_cl2).getVisibility());
        view.findViewById(R.id.tk_service_disagree).performClick();
        // Disagreeing again and then choosing to leave finishes the activity without storing
        // agreement.
        view.findViewById(R.id.tk_service_out_app).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(SharePreferenceUtil.getBoolean(activity, "agree", false));
    }

    /**
     * Sets the locale before building the activity so its text comes from that locale's resources.
     * The content text must then hold exactly three clickable spans.
     */
    private static void assertLinks(Locale locale, String... titles) {
        Locale.setDefault(locale);
        WebViewLoginActivity activity = Robolectric.setupActivity(WebViewLoginActivity.class);
        TextView content = dialog(activity).findViewById(R.id.tk_service_content2);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Sorting the spans by their start offset puts them in reading order, so the i-th span
        // lines up with the i-th title and with type i + 1.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        assertEquals(3, spans.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            // Clicking span i must start WebViewActivity with type "i + 1"; for example, the
            // second span, "Privacy Policy", gives type "2".
            spans[i].onClick(content);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), intent.getStringExtra("type"));
        }
    }

    @Test
    public void linksCoverTheirTitlesAndOpenTheirDocuments() {
        assertLinks(Locale.ENGLISH, "User Agreement", "Privacy Policy", "Children Privacy Policy");
        // In Chinese the book-title brackets belong to each span's text, so they must be covered
        // by the link.
        assertLinks(Locale.SIMPLIFIED_CHINESE, "《用户协议》", "《隐私政策》", "《兒童隱私政策》");
    }

    @Test
    public void webViewActivityLoadsTheDocumentOfItsType() {
        // Builds WebViewActivity directly with type "2". Its web view is the first child of the
        // content frame and must load the privacy policy URL resource.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("type", "2")).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(com.zalnotra.R.string.tk_privacy_policy_url), shadowOf(webView).getLastLoadedUrl());
    }
}
