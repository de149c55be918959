/*
 * Singleton that records only whether the last window close was a user click. It also declares the
 * callbacks for choosing a file, choosing a photo and taking a photo.
 */
package com.zalnotra.ui.dialogFragment;

/**
 * 课件窗口：AddCourseDialog 关闭时通知它，并由它提供上传课件的入口
 */
public class CourseDialog {

    private volatile static CourseDialog mInstance = null;
    private boolean isClickClose;

    public static CourseDialog getInstance() {
        if (mInstance == null) {
            synchronized (CourseDialog.class) {
                if (mInstance == null) {
                    mInstance = new CourseDialog();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param isClickClose 是否由用户点击关闭
     */
    public void closeWindow(boolean isClickClose) {
        // The flag keeps its value until the next closeWindow call; nothing here clears it when
        // the window opens again.
        this.isClickClose = isClickClose;
    }

    public boolean isClickClose() {
        return isClickClose;
    }

    public interface PopupWindowClick {
        void chooseFile();

        void choose_photo();

        void take_photo();
    }
}
