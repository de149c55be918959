/*
 * Bridges calls from the login web page into native code: a token from the page is stored in
 * shared preferences, and a join request's JSON text is parsed and passed to the RoomClient
 * singleton.
 */
package com.velmeren.plus.jstoandroid;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.zalnotra.room.RoomClient;
import com.zalnotra.utils.SharePreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页通过 JSWhitePadInterface 调用的方法
 */
public class AndroidToJs {

    private Activity activity;

    public AndroidToJs(Activity activity) {
        this.activity = activity;
    }

    /**
     * 登录成功后页面交来的 token，下次启动直接进入首页
     */
    @JavascriptInterface
    public void saveToken(String token) {
        SharePreferenceUtil.putString(activity, "WANGXIAOTOKEN", token);
    }

    /**
     * 页面请求进入教室，参数为一个 JSON 字符串
     */
    @JavascriptInterface
    public void joinRoom(String params) {
        // Malformed JSON, or a missing serial, host, port or nickname, ends here as a logged
        // JSONException, and the page gets no error back.
        try {
            RoomClient.getInstance().joinRoom(new JSONObject(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
