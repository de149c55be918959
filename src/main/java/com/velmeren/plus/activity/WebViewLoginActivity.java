/*
 * Full-screen activity that hosts a web login page in a WebView and also listens for room events,
 * turning each reported error code, kick-out or class state change into a toast. onCreate sets the
 * window flags, inflates the layout and calls initData. initData finds the WebView, registers this
 * activity with RoomClient for both callback interfaces, configures the WebView and, on phones
 * only, moves the WebView when the soft keyboard opens. A token stored in preferences picks the
 * page route. Page script reaches native code through an AndroidToJs bridge, which is registered
 * before the first page is loaded.
 */
package com.velmeren.plus.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.classroomsdk.utils.SoftKeyBoardListener;
import com.zalnotra.interfaces.JoinmeetingCallBack;
import com.zalnotra.interfaces.MeetingNotify;
import com.zalnotra.room.RoomClient;
import com.zalnotra.room.RoomVariable;
import com.zalnotra.tools.AnimationUtil;
import com.zalnotra.tools.KeyBoardUtil;
import com.zalnotra.tools.TKToast;
import com.zalnotra.tools.Tools;
import com.zalnotra.utils.SharePreferenceUtil;
import com.velmeren.plus.R;
import com.velmeren.plus.application.MyApplication;
import com.velmeren.plus.fragment.ServiceAgreementDialogFragment;
import com.velmeren.plus.jstoandroid.AndroidToJs;
import com.velmeren.room.TKRoomManager;

public class WebViewLoginActivity extends Activity implements JoinmeetingCallBack, MeetingNotify {

    private int REQUEST_CODED = 4;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无标题栏，全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Both window requests stay ahead of super.onCreate and setContentView, because
        // requestWindowFeature throws once content has been added.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_login);
        initData();
    }

    private void initData() {
        webView = findViewById(R.id.web_view_login_wv);
        // One registration serves both interfaces, so RoomClient delivers callBack as well as the
        // MeetingNotify events handled further down to this instance.
        RoomClient.getInstance().regiestInterface(this, this);
        // Runs after webView is assigned, since initWebView dereferences it at once.
        initWebView();

        // Tablets skip the keyboard listener and keep the WebView in place.
        if (!Tools.isPad(this)) {
            getInPutHight();
        }
        // The preference defaults to false, so the agreement dialog appears on every launch until
        // something stores "agree" as true.
        if (!SharePreferenceUtil.getBoolean(this, "agree", false)) {
            new ServiceAgreementDialogFragment().show(getFragmentManager(), "ServiceAgreementDialogFragment");
        }
    }

    private void getInPutHight() {

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(final int height) {

                // Moves the WebView up by the keyboard height passed through KeyBoardUtil.px2dp,
                // minus 50; for example, a converted height of 300 gives a shift of 250.
                AnimationUtil.getInstance(WebViewLoginActivity.this).rolemoveUpView(webView, KeyBoardUtil.px2dp(WebViewLoginActivity.this, height) - 50);
            }

            @Override
            public void keyBoardHide(int height) {
                // Puts the WebView back where it was when the keyboard closes.
                AnimationUtil.getInstance(WebViewLoginActivity.this).roleBackView(webView);
            }
        });
    }

    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(WebViewLoginActivity.this);
                builder.setMessage(getResources().getString(R.string.ssl_fail));
                builder.setPositiveButton(getResources().getString(R.string.ssl_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as text selection, never starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        WebSettings settings = webView.getSettings();
        // The login page and the JSWhitePadInterface bridge both depend on JavaScript being on.
        settings.setJavaScriptEnabled(true);
        // File access stays off here and in the two file-URL settings below, while network loads
        // and images stay allowed.
        settings.setAllowFileAccess(false);
        settings.setBuiltInZoomControls(false);
        settings.setBlockNetworkImage(false);
        // Lets page script call window.open without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setBlockNetworkLoads(false);
        // DOM storage is on so the page can use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);

        // The bridge is added before loadUrl because addJavascriptInterface only takes effect from
        // the next page load on.
        JsCallAndroid();
        // The default is an empty string, so a missing token and an empty one both lead to the
        // login route.
        String token = SharePreferenceUtil.getString(this, "WANGXIAOTOKEN", "");
        // A non-empty token opens the home route and passes the token in the URL fragment;
        // otherwise the login route is opened.
        if (token != null && !token.isEmpty()) {
            webView.loadUrl("https://school.eduportal.example/office/login.html#/home?token=" + token);
        } else {
            webView.loadUrl("https://school.eduportal.example/office/login.html#/login");
        }

    }

    private void JsCallAndroid() {
        // Page script calls the bridge's methods through this exact name as a global object.
        webView.addJavascriptInterface(new AndroidToJs(this), "JSWhitePadInterface");
    }

    @Override
    public void callBack(int errorCode) {

        // Codes 0 and 100 show nothing at all. Codes 4008, 4110 and 4012 fall into empty branches
        // and are silent too. Each other listed code has its own message.
        if (errorCode != 0 && errorCode != 100) {
            if (errorCode == 101) {
                // Toasts from callBack use the application context from MyApplication.getInstance,
                // not the activity.
                TKToast.showToast(MyApplication.getInstance(), getString(R.string.checkmeeting_error_5005));
            } else if (errorCode == 4008 ||
                    errorCode == 4110) {
            } else if (errorCode == 4007) {
                TKToast.showToast(MyApplication.getInstance(), getString(R.string.checkmeeting_error_4007));
            } else if (errorCode == 3001) {
                TKToast.showToast(MyApplication.getInstance(), getString(R.string.checkmeeting_error_3001));
            } else if (errorCode == 3002) {
                TKToast.showToast(MyApplication.getInstance(), getString(R.string.checkmeeting_error_3002));
            } else if (errorCode == 3003) {
                TKToast.showToast(MyApplication.getInstance(), getString(R.string.checkmeeting_error_3003));
            } else if (errorCode == 4109) {
                TKToast.showToast(MyApplication.getInstance(), getString(R.string.checkmeeting_error_4109));
            } else if (errorCode == 4103) {
                TKToast.showToast(MyApplication.getInstance(), getString(R.string.checkmeeting_error_4103));
            } else if (errorCode == 4012) {
            } else if (errorCode == 4112) {
                TKToast.showToast(MyApplication.getInstance(), getString(R.string.checkmeeting_error_4112));
            } else if (errorCode == 4020) {
                TKToast.showToast(MyApplication.getInstance(), getString(R.string.checkmeeting_error_4020));
            } else if (errorCode == 4113) {
                TKToast.showToast(MyApplication.getInstance(), getString(R.string.checkmeeting_error_4113));
            } else if (errorCode == -1 || errorCode == 3 || errorCode == 11 || errorCode == 1502) {
                TKToast.showToast(MyApplication.getInstance(), getString(R.string.WaitingForNetwork));
            } else {
                // Any code not listed gets the code appended, so 4500 shows the waiting message
                // followed by "(4500)".
                TKToast.showToast(MyApplication.getInstance(), getString(R.string.WaitingForNetwork) + "(" + errorCode + ")");
            }
        }
    }

    @Override
    public void onEnterRoomFailed(int code, String msg) {
    }

    @Override
    public void joinRoomComplete() {
    }

    @Override
    public void onLeftRoomComplete() {
    }

    @Override
    public void onOpenEyeProtection(boolean open) {
    }

    @Override
    public void onKickOut(int reason, String message) {
        // Only four reasons are handled. Any other reason shows nothing.
        if (reason == RoomVariable.Kickout_Repeat) {
            // The sender "__TKServer" gets the generic tip. Any other message is used as a user id
            // and looked up in TKRoomManager.
            if (message.equals("__TKServer")) {
                TKToast.showToast(WebViewLoginActivity.this, getString(R.string.kick_out_tip), Toast.LENGTH_LONG);
            } else {
                // The nickname version is shown only when the user is found. An unknown id falls
                // back to the generic tip.
                if (TKRoomManager.getInstance().getUser(message) != null) {
                    TKToast.showToast(WebViewLoginActivity.this, getString(R.string.kick_tes_out_tip, TKRoomManager.getInstance().getUser(message).getNickName()), Toast.LENGTH_LONG);
                } else {
                    TKToast.showToast(WebViewLoginActivity.this, getString(R.string.kick_out_tip), Toast.LENGTH_LONG);
                }
            }
        } else if (reason == RoomVariable.Kickout_ChairmanKickout) {
            TKToast.showToast(WebViewLoginActivity.this, getString(R.string.chairman_kick_out), Toast.LENGTH_LONG);
        } else if (reason == RoomVariable.Kickout_ClassFinsh) {
            TKToast.showToast(WebViewLoginActivity.this, getString(R.string.chairman_class_finsh), Toast.LENGTH_LONG);
        } else if (reason == RoomVariable.Kickout_ClassCancel) {
            TKToast.showToast(WebViewLoginActivity.this, getString(R.string.chairman_class_cancel), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onClassBegin() {
        // A user whose role is -1 gets no class-started toast.
        if (TKRoomManager.getInstance().getMySelf().getRole() == -1) {
            return;
        }
        TKToast.showToast(WebViewLoginActivity.this, getString(R.string.class_started), Toast.LENGTH_LONG);
    }

    @Override
    public void onClassDismiss() {
        // Unlike onClassBegin, the dismiss toast is shown whatever the user's role.
        TKToast.showToast(WebViewLoginActivity.this, getString(R.string.class_closeed), Toast.LENGTH_LONG);
    }

    @Override
    public void onWarning(int warningCode) {
    }

    @Override
    public void onCameraDidOpenError() {
    }
}
