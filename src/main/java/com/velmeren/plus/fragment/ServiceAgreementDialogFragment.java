/*
 * Shows a modal consent dialog that the user cannot dismiss by touching outside or pressing back,
 * so only its buttons can close it. onCreateView inflates the layout and locks the dialog, then
 * calls initView, which binds the views and listeners and then calls initData. initData builds the
 * locale-specific consent text and adds three clickable, coloured ranges that open WebViewActivity
 * with different "type" extras. The layout has two panels, tk_service_cl1 and tk_service_cl2, and
 * onClick switches between them. Accepting initialises TKPluginsManager and stores the "agree"
 * flag, while leaving closes the host activity.
 */
package com.velmeren.plus.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnotra.tools.ScreenScale;
import com.zalnotra.plusfunction.TKPluginsManager;
import com.zalnotra.ui.activity.WebViewActivity;
import com.zalnotra.utils.SharePreferenceUtil;
import com.velmeren.plus.R;
import com.velmeren.plus.view.MaxHeightScrollView;

import java.util.Locale;

public class ServiceAgreementDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Root of the inflated layout, kept so initView can look up child views after onCreateView
     * returns.
     */
    private View view;


    private TextView tkServiceContent2;
    /**
     * Consent text with its link and colour spans; built once per initData call and then handed to
     * tkServiceContent2.
     */
    private SpannableString spannableString;
    /**
     * First panel, holding the consent text and the agree/disagree buttons; it alternates
     * visibility with tk_service_cl2.
     */
    private ConstraintLayout tk_service_cl1;
    /**
     * Second panel, shown after disagreeing, which offers leaving the app or returning to the
     * first panel.
     */
    private ConstraintLayout tk_service_cl2;
    private TextView agree;
    private TextView disAgree;
    private TextView tk_service_out_app;
    private TextView tk_service_to_agree;
    private TextView tk_service_content5;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tk_service_agreement_dialog_fragment, container);
        // Together with the key listener below, this leaves the dialog's own buttons as the only
        // way out of it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Both the down and up events of the back key are consumed, so the dialog is never
                // cancelled by back; other keys return false and get default handling.
                if (i == KeyEvent.KEYCODE_BACK) {
                    return true;    //表示自己进行拦截处理
                }
                return false;
            }
        });
        initView();
        return view;
    }

    private void initView() {
        tk_service_cl1 = view.findViewById(R.id.tk_service_cl1);
        agree = view.findViewById(R.id.tk_service_agree);
        disAgree = view.findViewById(R.id.tk_service_disagree);
        tkServiceContent2 = view.findViewById(R.id.tk_service_content2);
        // Caps the scrolling text at a third of the screen height, e.g. 1920 px becomes 640 px.
        // The value is written to a static field, so every MaxHeightScrollView shares it.
        int height = getWindowHeight();
        MaxHeightScrollView.mMaxHeight = height / 3;
        agree.setOnClickListener(this);
        disAgree.setOnClickListener(this);
        tk_service_cl2 = view.findViewById(R.id.tk_service_cl2);
        tk_service_out_app = view.findViewById(R.id.tk_service_out_app);
        tk_service_to_agree = view.findViewById(R.id.tk_service_to_agree);
        tk_service_content5 = view.findViewById(R.id.tk_service_content5);
        tk_service_out_app.setOnClickListener(this);
        tk_service_to_agree.setOnClickListener(this);
        // Must run after the findViewById calls above, because initData writes into
        // tkServiceContent2 and tk_service_content5.
        initData();
    }

    private int getWindowHeight() {
        return ScreenScale.getScreenHeight();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tk_service_agree) {
            // Accepting sets up the plugin manager with share type 1 and statistics type 1, closes
            // the dialog, then persists "agree" as true under the host activity.
            TKPluginsManager.getInstance().setContext(getActivity()).setPluginShareType(1).setPluginStatisticsType(1).init();
            dismiss();
            SharePreferenceUtil.putBoolean(getActivity(), "agree", true);
        } else if (view.getId() == R.id.tk_service_disagree) {
            // Declining does not close the dialog; it swaps to the second panel so the user must
            // choose again.
            tk_service_cl1.setVisibility(View.GONE);
            tk_service_cl2.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.tk_service_out_app) {
            // Leaving closes the dialog and also finishes the host activity.
            dismiss();
            getActivity().finish();
        } else if (view.getId() == R.id.tk_service_to_agree) {
            // Returns to the first panel, undoing the swap made by the disagree button.
            tk_service_cl1.setVisibility(View.VISIBLE);
            tk_service_cl2.setVisibility(View.GONE);
        }
    }

    private void initData() {
        Locale mLocale = Locale.getDefault();
        // "zh_TW" and "zh_CN_#Hant" (Traditional script) are tested before the plain "zh_CN"
        // branch. The Hant tag also contains "zh_CN", so swapping the order would send it to the
        // Simplified text. Any other locale, such as zh_HK or en_US, falls to English.
        if (mLocale.toString().contains("zh_TW") || mLocale.toString().contains("zh_CN_#Hant")) {
            spannableString = new SpannableString("歡迎您使用Protostar！我們非常重視您的個人信息和隱私保護，特別提示您閱讀並充分理解《用戶協議》&《隱私政策》|《儿童隱私政策》各條款。如您同意《用戶協議》及《隱私政策》|《儿童隱私政策》，請您點擊“同意”開始使用我們的產品和服務，我們將盡全力保護您的個人信息安全。");

        } else if (mLocale.toString().contains("zh_CN")) {
            spannableString = new SpannableString("欢迎您使用Protostar！我们非常重视您的个人信息和隐私保护，特别提示您阅读并充分理解《用户协议》&《隐私政策》|《兒童隱私政策》各条款。如您同意《用户协议》及《隐私政策》|《兒童隱私政策》，请您点击“同意”开始使用我们的产品和服务，我们将尽全力保护您的个人信息安全。");
        } else {
            spannableString = new SpannableString("Welcome to use Protostar! We attach great importance to the protection of your personal information and privacy and Children Privacy Policy, and we especially remind you to read and fully understand the terms of the \"User Agreement\" and \"Privacy Policy\"and  \"Children Privacy Policy \".If you agree to the \"User Agreement\" and \"Privacy Policy\" and  \"Children Privacy Policy \", please click \"Agree\" to start using our products and services, and we will do our best to protect the security of your personal information.");
        }

        // Opens WebViewActivity with type "1", covering the first highlighted range.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super.updateDrawState is not called, so the default link colour is not applied
                // and only the underline is turned off; the ForegroundColorSpan added alongside
                // supplies the colour.
                ds.setUnderlineText(false);
            }
        };
        // The span start and end values are fixed character offsets into the string chosen above.
        // Rewording any text moves what they cover, and an end past the string's length makes
        // setSpan throw.
        if (mLocale.toString().contains("zh_TW") || mLocale.toString().contains("zh_CN_#Hant")) {
            spannableString.setSpan(clickableSpan, 45, 51, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.tk_colorPrimary));
            spannableString.setSpan(colorSpan, 45, 51, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        } else if (mLocale.toString().contains("zh_CN")) {
            spannableString.setSpan(clickableSpan, 45, 51, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.tk_colorPrimary));
            spannableString.setSpan(colorSpan, 45, 51, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannableString.setSpan(clickableSpan, 217, 231, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.tk_colorPrimary));
            spannableString.setSpan(colorSpan, 217, 231, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }


        // Same pattern as the first link, but with type "2" and the second range.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        if (mLocale.toString().contains("zh_TW") || mLocale.toString().contains("zh_CN_#Hant")) {
            spannableString.setSpan(clickableSpan2, 52, 58, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.tk_colorPrimary));
            spannableString.setSpan(colorSpan2, 52, 58, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if (mLocale.toString().contains("zh_CN")) {
            spannableString.setSpan(clickableSpan2, 52, 58, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.tk_colorPrimary));
            spannableString.setSpan(colorSpan2, 52, 58, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannableString.setSpan(clickableSpan2, 238, 252, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.tk_colorPrimary));
            spannableString.setSpan(colorSpan2, 238, 252, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        // Same pattern again, with type "3" and the third range.
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("type", "3");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        if (mLocale.toString().contains("zh_TW") || mLocale.toString().contains("zh_CN_#Hant")) {
            spannableString.setSpan(clickableSpan3, 59, 67, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.tk_colorPrimary));
            spannableString.setSpan(colorSpan3, 59, 67, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else if (mLocale.toString().contains("zh_CN")) {
            spannableString.setSpan(clickableSpan3, 59, 67, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.tk_colorPrimary));
            spannableString.setSpan(colorSpan3, 59, 67, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            spannableString.setSpan(clickableSpan3, 259, 282, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.tk_colorPrimary));
            spannableString.setSpan(colorSpan3, 259, 282, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // LinkMovementMethod is what routes taps on the text to the ClickableSpans; without it the
        // ranges would be coloured but not clickable.
        tkServiceContent2.setText(spannableString);
        tkServiceContent2.setMovementMethod(LinkMovementMethod.getInstance());
        // The reminder shown on the second panel picks its language with the same locale checks
        // and the same order as the consent text.
        if (mLocale.toString().contains("zh_TW") || mLocale.toString().contains("zh_CN_#Hant")) {
            tk_service_content5.setText("您需要同意《用戶協議》&《隱私政策》|《儿童隱私政策》才能繼續使用我們的App哦～");
        } else if (mLocale.toString().contains("zh_CN")) {
            tk_service_content5.setText("您需要同意《用户协议》&《隐私政策》|《兒童隱私政策》才能继续使用我们的App哦～");
        } else {
            tk_service_content5.setText("You need to agree to the \"User Agreement\" and \"Privacy Policy\" and \"Children Privacy Policy\" to continue using our App～");
        }
    }

}
