/*
 * Shows a 300×200 dp popup that holds a message and an OK button that dismisses it. The
 * constructor inflates the layout immediately and applies the title when one is given.
 * showAtScreenBottom centers the popup over the parent only when the parent's context is a live
 * Activity with a window. The popup takes focus and accepts touches outside itself. popOutShadow
 * dims the activity window while the popup is open and restores it on dismiss.
 */
package com.velmeren.plus.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnotra.tools.KeyBoardUtil;
import com.velmeren.plus.R;

public class ErrorTipPopupWindow extends PopupWindow implements View.OnClickListener {

    private Button room_needs_pwd_ok;
    private TextView tv_room_need_pwd;

    private String title;

    private Activity activity;
    /**
     * The activity is used to inflate the layout, convert dp sizes and reach the window that
     * popOutShadow dims.
     */
    public ErrorTipPopupWindow(Activity activity,String title) {
        this.activity = activity;
        this.title = title;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.tk_layout_login_error_dialog,null);
        room_needs_pwd_ok = contentView.findViewById(R.id.room_needs_pwd_ok);
        room_needs_pwd_ok.setOnClickListener(this);

        tv_room_need_pwd = contentView.findViewById(R.id.tv_room_need_pwd);
        // A null title leaves the layout's own text in place.
        if (title != null){
            tv_room_need_pwd.setText(title);
        }

        setContentView(contentView);
        // Sizes are given in dp so the popup keeps the same physical size across screen densities.
        this.setWidth(KeyBoardUtil.dp2px(activity,300));
        this.setHeight(KeyBoardUtil.dp2px(activity,200));
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {
        // Only the OK button closes the popup; other views do nothing.
        switch (v.getId()) {
            case R.id.room_needs_pwd_ok:
                this.dismiss();
                break;
            default:
                break;

        }
    }

    /**
     * 居中显示在屏幕上
     */
    public void showAtScreenBottom(View parent) {
        // Each guard returns silently, so the popup appears only over an Activity that is neither
        // finishing nor destroyed and still has a window; the cast assumes the context is an
        // Activity.
        if (parent.getContext() == null ) {
            return;
        }
        if (((Activity) parent.getContext()).isFinishing() || ((Activity) parent.getContext()).isDestroyed()) {
            return;
        }
        if (((Activity) parent.getContext()).getWindow() == null) {
            return;
        }
        // Gravity.CENTER with zero offsets places the popup in the middle of the parent's window.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    /**
     * Sets the activity window to alpha 0.4 and installs a dismiss listener that sets it back to
     * 1.0, replacing any dismiss listener set earlier.
     */
    private void popOutShadow() {
        final Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 设置背景颜色变暗
        params.alpha = 0.4f;
        window.setAttributes(params);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Fresh attributes are read so only alpha is changed back.
                WindowManager.LayoutParams params = window.getAttributes();
                // 设置背景颜色变亮
                params.alpha = 1.0f;
                window.setAttributes(params);
            }
        });
    }
}
