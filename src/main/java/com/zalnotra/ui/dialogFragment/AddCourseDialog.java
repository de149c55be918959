/*
 * A side-panel dialog lists courseware from two sources: a public catalog tree fetched with
 * onGetCourse, and personal resources fetched with getPersonalResources. The user can browse into
 * catalogs, search, page through results and bind files or catalogs. onCreateView registers the
 * dialog as the single response callback of CourseRequestUtil and issues the first request.
 * Results come back through onSuccess or onFailure, which fill the shared courseBeanList that one
 * adapter shows in both RecyclerViews. The public list pages with the string cursor index, the
 * personal list with the 1-based page, and catalog navigation is a stack kept in pids and
 * pidTitles. The instance is a shared singleton, so onDestroyView resets selection and navigation
 * for the next show.
 */
package com.zalnotra.ui.dialogFragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.classroomsdk.thirdpartysource.smartrefresh.layout.SmartRefreshLayout;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.api.RefreshLayout;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.footer.ClassicsFooter;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.header.ClassicsHeader;
import com.classroomsdk.thirdpartysource.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.R;
import com.zalnotra.adapter.BaseRecyclerViewAdapter;
import com.zalnotra.adapter.SearchCourseAdapter;
import com.zalnotra.entity.SearchCourseBean;
import com.zalnotra.net.CourseRequestUtil;
import com.zalnotra.room.RoomControler;
import com.zalnotra.tools.KeyBoardUtil;
import com.zalnotra.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCourseDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener,
        CourseRequestUtil.onResponseCall, OnRefreshLoadMoreListener {

    /**
     * Lazily created by double-checked locking in getInstance; volatile so a fully constructed
     * instance is seen by every thread, and its fields outlive each show of the dialog.
     */
    private static volatile AddCourseDialog mInstance = null;

    /**
     * isAll mirrors the select-all checkbox; isSelect is multi-select mode, toggled by
     * tk_tv_cloud_select, under which item clicks collect items instead of binding or opening
     * them.
     */
    private boolean isAll, isSelect;
    /**
     * Page size sent with every request; onSuccess treats a response shorter than this as the last
     * page.
     */
    private int pageNum = 10;
    /**
     * index is the public-list cursor, and "" means first page, which makes onSuccess replace the
     * list instead of appending; pid is the open catalog id, "" at the root; key is the active
     * search text reused by refresh, load-more and tab switches.
     */
    private String index, pid, key;
    private SearchCourseAdapter searchCourseAdapter;
    /**
     * One list backs both RecyclerViews through the same adapter, so switching tabs only changes
     * which view is visible.
     */
    private List<SearchCourseBean> courseBeanList;
    private ImageView ivClose, ivCourseClearSearch, ivSelectAll;
    private TextView tvCloudAlbum, tvCloudPhoto, tk_tv_cloud, tvTitle, tvSelect, tvSelectAll, tvCourseSearchCancle, tvCourseSearchResult;
    private ProgressBar pbLoadding;
    private RecyclerView rvCourseList;
    private RecyclerView rvCourseListPersonal;
    private SmartRefreshLayout srlList;
    private SmartRefreshLayout srlListPersonal;
    private EditText etCourse;
    private LinearLayout llEmpty;
    private ConstraintLayout clCloudBt;
    private ConstraintLayout clTitle2;
    /**
     * Pending bind payload: each entry holds companyid plus fileid, and the catalogids list below
     * holds companyid plus catalogid; both are passed together to onBindCourse.
     */
    private List<JSONObject> fileids = new ArrayList<>();
    /**
     * Stack of opened catalogs, kept the same length as pidTitles; the top entry is the current
     * pid and onBackCloud pops one from each.
     */
    private List<JSONObject> pids = new ArrayList<>();
    private List<String> pidTitles = new ArrayList<>();
    private List<JSONObject> catalogids = new ArrayList<>();
    private CourseDialog.PopupWindowClick popupWindowClick;
    private TextView tv_title_personal;
    private TextView tvCourseSearchCommit,tkTvCloudFile;
    private View view_personal;
    private View view_public;
    private View view_space;
    private LinearLayout llyt_personal, llyt_public;
    private boolean isSelectedPersonalResource = false;
    /**
     * 1-based page for the personal list, incremented by onLoadMore and reset to 1 by refresh,
     * search and tab switches.
     */
    private int page = 1;
    /**
     * Passed to CourseDialog.closeWindow in onDestroyView; set to true only when onBackCloud
     * closes the dialog from the catalog root.
     */
    private boolean isClickClose = false;
    private View view_bg;

    /**
     * Applies the tab state. The active title is white and larger (20 vs 18 on a pad, 16 vs 14 on
     * a phone), and the inactive one uses color_ccffffff. Only the active tab's refresh layout
     * stays visible.
     */
    private void setSelectedpersonal() {
        if (isSelectedPersonalResource) {
            if (Tools.isPad(getContext())) {
                tv_title_personal.setTextSize(20);
                tvTitle.setTextSize(18);
            } else {
                tv_title_personal.setTextSize(16);
                tvTitle.setTextSize(14);
            }
            tv_title_personal.setTextColor(getContext().getColor(R.color.white));

            // The personal underline appears only when public courseware is enabled, that is, when
            // both tabs can exist.
            if (!RoomControler.isRelatedBackgrounCourseware()) {
                view_personal.setVisibility(View.INVISIBLE);
            } else {
                view_personal.setVisibility(View.VISIBLE);
            }
            srlList.setVisibility(View.GONE);
            srlListPersonal.setVisibility(View.VISIBLE);
            tvTitle.setTextColor(getContext().getColor(R.color.color_ccffffff));
            view_public.setVisibility(View.INVISIBLE);
        } else {
            if (Tools.isPad(getContext())) {
                tvTitle.setTextSize(20);
                tv_title_personal.setTextSize(18);
            } else {
                tvTitle.setTextSize(16);
                tv_title_personal.setTextSize(14);
            }
            tvTitle.setTextColor(getContext().getColor(R.color.white));
            view_public.setVisibility(View.VISIBLE);

            // The public underline ends up visible only when the personal tab is enabled too.
            if (RoomControler.isShowPersonalResources()) {
                view_public.setVisibility(View.VISIBLE);
            } else {
                view_public.setVisibility(View.GONE);

            }
            srlList.setVisibility(View.VISIBLE);
            srlListPersonal.setVisibility(View.GONE);
            tv_title_personal.setTextColor(getContext().getColor(R.color.color_ccffffff));
            view_personal.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the one shared instance, so show() and the setters always act on the same dialog and
     * its retained fields.
     */
    public static AddCourseDialog getInstance() {

        if (mInstance == null) {
            synchronized (AddCourseDialog.class) {
                if (mInstance == null) {
                    mInstance = new AddCourseDialog();

                }
            }
        }
        return mInstance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title bar and applies the app's alert style before the view is created.
        setStyle(STYLE_NO_TITLE, R.style.Base_AlertDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tk_fragment_add_course_dialog, container, false);
        // The scaling key joins the class name with the root view id, so it differs only if the
        // layout root's id changes.
        ScreenScale.scaleView(view, "AddCourseDialog" + view.getId());
        // Makes this dialog the receiver of every course response; it must run before the initial
        // request below, or the first result would go to a previous listener.
        CourseRequestUtil.getmInstance().setOnResponseCall(this);
        view.setBackgroundResource(R.color.tk_tv_course_bg);

        ivClose = view.findViewById(R.id.tk_iv_cloud_close);
        llyt_personal = view.findViewById(R.id.llyt_personal);
        llyt_public = view.findViewById(R.id.llyt_public);
        view_personal = view.findViewById(R.id.view_personal);

        view_public = view.findViewById(R.id.view_public);
        view_space = view.findViewById(R.id.view_space);

        ivCourseClearSearch = view.findViewById(R.id.tk_iv_course_clear_search);
        ivSelectAll = view.findViewById(R.id.tk_iv_cloud_select_all);
        ivSelectAll.setSelected(false);
        tvTitle = view.findViewById(R.id.tv_title);
        tv_title_personal = view.findViewById(R.id.tv_title_personal);
        tvSelectAll = view.findViewById(R.id.tk_tv_cloud_select_all);
        tvSelect = view.findViewById(R.id.tk_tv_cloud_select);
        pbLoadding = view.findViewById(R.id.tk_pb_loadding);
        tvCourseSearchCancle = view.findViewById(R.id.tv_course_search_cancle);
        tvCourseSearchCancle.setVisibility(View.GONE);
        tvCourseSearchCommit = view.findViewById(R.id.tv_course_search_commit);
        tvCourseSearchResult = view.findViewById(R.id.tk_tv_course_search_result);

        rvCourseList = view.findViewById(R.id.tk_rv_course_list);
        rvCourseListPersonal = view.findViewById(R.id.tk_rv_course_list_personal);
        clTitle2 = view.findViewById(R.id.cl_title2);
        srlList = view.findViewById(R.id.tk_srl_course_list);
        srlListPersonal = view.findViewById(R.id.tk_srl_course_list_personal);
        tkTvCloudFile = view.findViewById(R.id.tk_tv_cloud_file);
        llEmpty = view.findViewById(R.id.tk_ll_empty);
        clCloudBt = view.findViewById(R.id.tk_cl_cloud_bt);
        tvCloudAlbum = view.findViewById(R.id.tk_tv_cloud_album);
        tvCloudPhoto = view.findViewById(R.id.tk_tv_cloud_photo);
        tk_tv_cloud = view.findViewById(R.id.tk_tv_cloud);
        view_bg = view.findViewById(R.id.view_bg);
        etCourse = view.findViewById(R.id.tk_et_course);
        tvCourseSearchCommit.setOnClickListener(this);
        tvCourseSearchCancle.setOnClickListener(this);
        ivCourseClearSearch.setVisibility(View.GONE);
        ivCourseClearSearch.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        tkTvCloudFile.setOnClickListener(this);
        tvCloudAlbum.setOnClickListener(this);
        tvCloudPhoto.setOnClickListener(this);
        ivSelectAll.setOnClickListener(this);
        llyt_personal.setOnClickListener(this);
        llyt_public.setOnClickListener(this);
        rvCourseList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCourseListPersonal.setLayoutManager(new LinearLayoutManager(getContext()));
        srlList.setOnRefreshLoadMoreListener(this);
        srlListPersonal.setOnRefreshLoadMoreListener(this);
        srlList.setRefreshHeader(new ClassicsHeader(getActivity()));
        srlListPersonal.setRefreshHeader(new ClassicsHeader(getActivity()));
        srlList.setRefreshFooter(new ClassicsFooter(getActivity()));
        srlListPersonal.setRefreshFooter(new ClassicsFooter(getActivity()));
        // Shows the clear icon while the field has text and hides it when empty; the visibility
        // checks skip redundant setVisibility calls on every keystroke.
        etCourse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString()) && ivCourseClearSearch.getVisibility() != View.VISIBLE) {
                    ivCourseClearSearch.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s.toString()) && ivCourseClearSearch.getVisibility() != View.GONE) {
                    ivCourseClearSearch.setVisibility(View.GONE);
                }
            }
        });
        // The keyboard search action hides the keyboard and runs the same search as the commit
        // button. Any other Enter key event is consumed without searching, and everything else
        // falls through to the default handling.
        etCourse.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardUtil.hideKeyBoard(getContext(), etCourse);
                    onSearchClick();
                    return true;
                }
                if (event != null) {
                    return event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                }
                return false;
            }
        });
        // Starts from the root with an empty search. Without public courseware only personal
        // resources are loaded (page 1); otherwise the public root is requested, since index and
        // pid are both "" after the reset.
        onResetValue();
        isSelectedPersonalResource = false;
        if (!RoomControler.isRelatedBackgrounCourseware()) {
            page = 1;
            CourseRequestUtil.getmInstance().getPersonalResources("", page, pageNum);
        } else {
            CourseRequestUtil.getmInstance().onGetCourse("", index, pageNum, pid);
        }

        courseBeanList = new ArrayList<>();
        searchCourseAdapter = new SearchCourseAdapter(getContext(), courseBeanList, R.layout.tk_search_course_item);
        searchCourseAdapter.setSearchKey("");
        // Item clicks split four ways. A file in select mode toggles its selection, and a file
        // outside it is bound at once. A catalog in select mode toggles its selection, and a
        // catalog outside it is opened.
        searchCourseAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter parent, View itemView, int position) {
                if (courseBeanList.get(position).getType().equals("fileinfo")) {
                    if (isSelect) {
                        ImageView iv = itemView.findViewById(R.id.iv_select_course);
                        iv.setSelected(!iv.isSelected());
                        // Looks the id up in the pending list by its fileid key; a hit means this
                        // click deselects the file.
                        JSONObject selected = findSelected(fileids, "fileid", courseBeanList.get(position).getId());
                        if (selected != null) {
                            fileids.remove(selected);
                            // Removing any one item always clears the select-all state.
                            isAll = false;
                            ivSelectAll.setSelected(isAll);
                            courseBeanList.get(position).setSelect(false);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("companyid", courseBeanList.get(position).getCompanyid());
                                jsonObject.put("fileid", courseBeanList.get(position).getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            fileids.add(jsonObject);
                            courseBeanList.get(position).setSelect(true);
                            // Select-all turns on once every listed item is picked: with 3 files
                            // and 2 catalogs listed, picking the fifth gives 3 + 2 == 5.
                            if (fileids.size() + catalogids.size() == courseBeanList.size()) {
                                isAll = true;
                                ivSelectAll.setSelected(isAll);
                            }
                        }
                    } else {
                        // Outside select mode a file click binds just this file immediately; both
                        // lists are cleared afterwards so the next bind starts empty.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("companyid", courseBeanList.get(position).getCompanyid());
                            jsonObject.put("fileid", courseBeanList.get(position).getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        fileids.add(jsonObject);
                        CourseRequestUtil.getmInstance().onBindCourse(fileids, catalogids);
                        fileids.clear();
                        catalogids.clear();
                    }
                } else {
                    if (isSelect) {
                        ImageView iv = itemView.findViewById(R.id.iv_select_course);
                        iv.setSelected(!iv.isSelected());
                        JSONObject selected = findSelected(catalogids, "catalogid", courseBeanList.get(position).getId());
                        if (selected != null) {
                            catalogids.remove(selected);
                            isAll = false;
                            courseBeanList.get(position).setSelect(false);
                            ivSelectAll.setSelected(isAll);
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("companyid", courseBeanList.get(position).getCompanyid());
                                jsonObject.put("catalogid", courseBeanList.get(position).getId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            catalogids.add(jsonObject);
                            courseBeanList.get(position).setSelect(true);
                            if (fileids.size() + catalogids.size() == courseBeanList.size()) {
                                isAll = true;
                                ivSelectAll.setSelected(isAll);
                            }
                        }
                    } else {
                        // Opening a catalog pushes its id and title onto the stack, resets the
                        // cursor, switches the close icon to tk_show and requests the catalog's
                        // first page.
                        index = "";
                        ivClose.setImageResource(R.drawable.tk_show);
                        pid = courseBeanList.get(position).getId();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("companyid", courseBeanList.get(position).getCompanyid());
                            jsonObject.put("catalogid", courseBeanList.get(position).getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pids.add(jsonObject);
                        pidTitles.add(courseBeanList.get(position).getTitle());
                        tvTitle.setText(pidTitles.get(pidTitles.size() - 1));
                        pbLoadding.setVisibility(View.VISIBLE);
                        CourseRequestUtil.getmInstance().onGetCourse("", index, pageNum, pid);
                        // The list is emptied and redrawn so the previous catalog's items vanish
                        // while the new page loads.
                        courseBeanList.clear();
                        searchCourseAdapter.setSearchKey("");
                        searchCourseAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
        rvCourseList.setAdapter(searchCourseAdapter);
        rvCourseListPersonal.setAdapter(searchCourseAdapter);
        // The back key is handled on key-up only and always consumed, so back steps out of an open
        // catalog before it closes the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    onBackCloud();
                    return true;
                }
                return false;
            }
        });
        // The personal tab and its spacer appear only when personal resources are enabled.
        if (RoomControler.isShowPersonalResources()) {
            llyt_personal.setVisibility(View.VISIBLE);
            view_space.setVisibility(View.VISIBLE);
        } else {
            llyt_personal.setVisibility(View.GONE);
            view_space.setVisibility(View.GONE);
        }
        // isSelectedPersonalResource was set to false above, so the dialog always opens on the
        // public tab's styling.
        setSelectedpersonal();
        return view;
    }

    /**
     * 在已选列表中查找指定 id 对应的条目
     */
    private JSONObject findSelected(List<JSONObject> list, String idKey, String id) {
        for (JSONObject object : list) {
            if (TextUtils.equals(id, object.optString(idKey))) {
                return object;
            }
        }
        return null;
    }

    /**
     * Clears the search key, cursors and catalog stack. pidTitles is left as it is.
     */
    private void onResetValue() {
        // An empty cursor makes the next onSuccess replace the list, and an empty pid points
        // public requests at the catalog root.
        index = "";
        page = 1;
        pid = "";
        key = "";
        pids.clear();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog has a transparent background with no dimming and closes on an outside tap.
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 设置窗体大小和位置
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.0f;
        // Width is 442/1024 of the screen width, multiplied before the integer division: a 1920 px
        // screen gives 442 * 1920 / 1024 = 828 px. The panel takes the full height and is anchored
        // bottom-right.
        lp.width = 442 * ScreenScale.getScreenWidth() / 1024;
        lp.height = ScreenScale.getScreenHeight();
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        window.setAttributes(lp);
        // Visibility follows the two feature flags. Without public courseware the public tab is
        // hidden, and if personal resources are off as well, the lists, loader, title bar and
        // select controls are hidden too.
        if (!RoomControler.isRelatedBackgrounCourseware()) {
            llyt_public.setVisibility(View.GONE);
            if (RoomControler.isShowPersonalResources()) {
                llyt_personal.setVisibility(View.VISIBLE);
                view_space.setVisibility(View.VISIBLE);
                rvCourseList.setVisibility(View.VISIBLE);
                rvCourseListPersonal.setVisibility(View.VISIBLE);
                pbLoadding.setVisibility(View.VISIBLE);
                view_bg.setVisibility(View.VISIBLE);
                clTitle2.setVisibility(View.VISIBLE);
                tvSelect.setVisibility(View.VISIBLE);
                tk_tv_cloud.setVisibility(View.VISIBLE);
            } else {
                rvCourseList.setVisibility(View.INVISIBLE);
                rvCourseListPersonal.setVisibility(View.INVISIBLE);

                llyt_personal.setVisibility(View.GONE);
                view_space.setVisibility(View.GONE);

                pbLoadding.setVisibility(View.INVISIBLE);
                view_bg.setVisibility(View.INVISIBLE);
                clTitle2.setVisibility(View.GONE);
                tvSelect.setVisibility(View.INVISIBLE);
                tk_tv_cloud.setVisibility(View.INVISIBLE);
            }
        } else {
            rvCourseList.setVisibility(View.VISIBLE);
            rvCourseListPersonal.setVisibility(View.VISIBLE);
            tk_tv_cloud.setVisibility(View.VISIBLE);
            tvSelect.setVisibility(View.VISIBLE);
            llyt_public.setVisibility(View.VISIBLE);
            clTitle2.setVisibility(View.VISIBLE);
            pbLoadding.setVisibility(View.VISIBLE);
            view_bg.setVisibility(View.VISIBLE);
            if (RoomControler.isShowPersonalResources()) {
                llyt_personal.setVisibility(View.VISIBLE);
                view_space.setVisibility(View.VISIBLE);
            } else {
                llyt_personal.setVisibility(View.GONE);
                view_space.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removes any pending instance of this fragment before showing, so the shared singleton
        // can be shown again. Any exception is printed, and the dialog is then not shown.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Every dismissal takes the state-loss path, so a close triggered from a response callback
        // does not throw after the activity has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // Clears selection, select mode, cursors and the catalog stack so the next show starts
        // fresh, then reports isClickClose to CourseDialog.
        super.onDestroyView();
        dismiss();
        isAll = false;
        isSelect = false;
        fileids.clear();
        catalogids.clear();
        onResetValue();
        CourseDialog.getInstance().closeWindow(isClickClose);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tk_iv_cloud_close) { // 关闭
            onBackCloud();
        } else if (i == R.id.tk_tv_cloud_select_all || i == R.id.tk_iv_cloud_select_all) { // 全选
            ivSelectAll.setSelected(!isAll);
            onSelectAllChanged(!isAll);
        } else if (i == R.id.tk_tv_cloud_select) { // 选择课件
            // Entering select mode shows the checkboxes and select-all controls and hides the
            // close and cloud buttons. Leaving it binds the collected files and catalogs, then
            // clears them.
            isSelect = !isSelect;
            if (isSelect) {
                clCloudBt.setVisibility(View.GONE);
                searchCourseAdapter.setShowCb(true);
                searchCourseAdapter.notifyDataSetChanged();
                ivClose.setVisibility(View.GONE);
                clTitle2.setVisibility(View.GONE);
                ivSelectAll.setVisibility(View.VISIBLE);
                tvSelectAll.setVisibility(View.VISIBLE);
                tvSelect.setText(R.string.tk_cloud_success);
            } else {
                CourseRequestUtil.getmInstance().onBindCourse(fileids, catalogids);
                ivSelectAll.setSelected(false);
                fileids.clear();
                catalogids.clear();
                clTitle2.setVisibility(View.VISIBLE);
                clCloudBt.setVisibility(View.VISIBLE);
            }
        } else if (i == R.id.tk_tv_cloud_file) {
            // File, album and camera buttons are forwarded to the listener set by
            // setPopupWindowClick and do nothing while it is null.
            if (popupWindowClick != null) {
                popupWindowClick.chooseFile();
            }
        } else if (i == R.id.tk_tv_cloud_album) {
            if (popupWindowClick != null) {
                popupWindowClick.choose_photo();
            }
        } else if (i == R.id.tk_tv_cloud_photo) {
            if (popupWindowClick != null) {
                popupWindowClick.take_photo();
            }
        } else if (i == R.id.tk_iv_course_clear_search) {
            // Clearing the field resets the key and cursors but sends no request, so the current
            // items stay until the next load.
            etCourse.setText("");
            onResetValue();
            searchCourseAdapter.setSearchKey("");
            ivCourseClearSearch.setVisibility(View.GONE);
        } else if (i == R.id.tv_course_search_cancle) {
            etCourse.setText("");
            // onResetValue empties pid and the catalog stack, so a public cancel reloads from the
            // catalog root rather than the open catalog.
            onResetValue();
            searchCourseAdapter.setSearchKey("");
            if (isSelectedPersonalResource) {
                CourseRequestUtil.getmInstance().getPersonalResources("", page, pageNum);
            } else {
                CourseRequestUtil.getmInstance().onGetCourse("", index, pageNum, pid);
            }

            tvCourseSearchCancle.setVisibility(View.GONE);
        } else if (i == R.id.tv_course_search_commit) {
            onSearchClick();
        } else if (i == R.id.llyt_personal) {
            // Tab switches keep the current search key; the personal tab restarts at page 1, while
            // the public tab resets only its cursor and keeps the open pid.
            isSelectedPersonalResource = true;
            setSelectedpersonal();
            index = "";
            page = 1;
            CourseRequestUtil.getmInstance().getPersonalResources(key, page, pageNum);
        } else if (i == R.id.llyt_public) {
            isSelectedPersonalResource = false;
            setSelectedpersonal();
            index = "";
            CourseRequestUtil.getmInstance().onGetCourse(key, index, pageNum, pid);
        }
    }

    private void onBackCloud() {
        // At the root, back closes the dialog and marks the close as user-initiated. Otherwise it
        // pops one catalog: with a stack of A then B, it reopens A with A's title, and an emptied
        // stack returns to the public root.
        if (pids.size() == 0) {
            isClickClose = true;
            dismiss();
        } else {
            etCourse.setText("");
            pids.remove(pids.size() - 1);
            pidTitles.remove(pidTitles.size() - 1);
            index = "";
            if (pids.size() > 0) {
                ivClose.setImageResource(R.drawable.tk_show);
                pid = pids.get(pids.size() - 1).optString("catalogid");
                tvTitle.setText(pidTitles.get(pidTitles.size() - 1));
                CourseRequestUtil.getmInstance().onGetCourse("", index, pageNum, pid);
            } else {
                pid = "";
                ivClose.setImageResource(R.drawable.tk_cloud_disk_close);
                tvTitle.setText(R.string.tk_public_resources);
                CourseRequestUtil.getmInstance().onGetCourse("", index, pageNum, "");
            }
        }
    }

    private void onSearchClick() {
        String str = etCourse.getText().toString();
        // Empty input is ignored, so a search never runs with a blank key.
        if (TextUtils.isEmpty(str)) {
            return;
        }

        tvCourseSearchCancle.setVisibility(View.VISIBLE);
        // The key is applied to the adapter and the list is emptied before the request goes out. A
        // public search stays inside the open catalog pid.
        searchCourseAdapter.setSearchKey(str);
        courseBeanList.clear();
        searchCourseAdapter.notifyDataSetChanged();

        pbLoadding.setVisibility(View.VISIBLE);
        key = str;
        index = "";
        page = 1;
        if (isSelectedPersonalResource) {
            CourseRequestUtil.getmInstance().getPersonalResources(str, page, pageNum);
        } else {
            CourseRequestUtil.getmInstance().onGetCourse(str, index, pageNum, pid);
        }

    }

    public void setPopupWindowClick(CourseDialog.PopupWindowClick popupWindowClick) {
        this.popupWindowClick = popupWindowClick;
    }

    @Override
    public void onSuccess(List<SearchCourseBean> shareDocList, int fileCount) {
        // Responses are ignored unless at least one source is enabled and the dialog is still
        // attached and showing.
        if (RoomControler.isRelatedBackgrounCourseware() || RoomControler.isShowPersonalResources()) {
            if (getContext() != null && getDialog().isShowing()) {
                srlListPersonal.finishRefresh();
                srlList.finishRefresh();
                srlListPersonal.finishLoadMore();
                srlList.finishLoadMore();
                // A short page ends paging on the active tab only: with pageNum 10, a response of
                // 7 items disables further load-more.
                if (shareDocList.size() < pageNum) {
                    if (isSelectedPersonalResource) {
                        srlListPersonal.finishLoadMoreWithNoMoreData();
                    } else {
                        srlList.finishLoadMoreWithNoMoreData();
                    }

                }
                // onLoadMore sets index on both tabs, so load-more pages are appended; refresh,
                // search and navigation reset it and get a replaced list.
                if (TextUtils.isEmpty(index)) {
                    courseBeanList.clear();
                }
                courseBeanList.addAll(shareDocList);
                // With select-all on, the selection is rebuilt over the whole list, including
                // newly appended items; the lists are cleared first because onSelectAllChanged
                // only appends.
                if (ivSelectAll.isSelected()) {
                    fileids.clear();
                    catalogids.clear();
                    onSelectAllChanged(true);
                }
                // An empty result hides the active list and the select button and shows the empty
                // view.
                if (courseBeanList.size() == 0) {
                    if (isSelectedPersonalResource) {
                        rvCourseListPersonal.setVisibility(View.GONE);
                    } else {
                        rvCourseList.setVisibility(View.GONE);
                    }
                    llEmpty.setVisibility(View.VISIBLE);
                    tvSelect.setVisibility(View.GONE);
                } else {
                    tvSelect.setVisibility(View.VISIBLE);
                    if (isSelectedPersonalResource) {
                        rvCourseListPersonal.setVisibility(View.VISIBLE);
                        rvCourseList.setVisibility(View.GONE);
                    } else {
                        rvCourseListPersonal.setVisibility(View.GONE);
                        rvCourseList.setVisibility(View.VISIBLE);
                    }
                    llEmpty.setVisibility(View.GONE);
                }
                // The result count shows only while the field has text. The text is rewritten only
                // for a positive count or an empty list; otherwise the earlier count stays.
                if (!TextUtils.isEmpty(etCourse.getText().toString())) {
                    tvCourseSearchResult.setVisibility(View.VISIBLE);
                    if (fileCount > 0 || courseBeanList.size() == 0) {
                        tvCourseSearchResult.setText(onSetKeyColor(getString(R.string.tk_tv_course_result, fileCount), String.valueOf(fileCount)));
                    }
                } else {
                    tvCourseSearchResult.setVisibility(View.GONE);
                }
                searchCourseAdapter.notifyDataSetChanged();
                pbLoadding.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Colors the first occurrence of key inside keyStr. With keyStr "Found 12 files" and key "12",
     * the span covers 6 to 8. key must occur in keyStr, since its first index sets where the span
     * starts.
     */
    public SpannableString onSetKeyColor(String keyStr, String key) {
        final SpannableString spannableString = new SpannableString(keyStr);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tk_course_state)), keyStr.indexOf(key), keyStr.indexOf(key) + key.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    public void onBindSuccess() {
        // A completed bind always closes the dialog, leaving isClickClose as it was.
        dismiss();
    }

    @Override
    public void onFailure(boolean isSearch, String error) {
        // Stops all indicators, then runs the normal result path with an empty page. On a
        // first-page load the list is cleared and the empty view shows; on load-more the items
        // stay and paging ends, since 0 < pageNum.
        srlList.finishLoadMore();
        srlListPersonal.finishLoadMore();
        srlList.finishRefresh();
        srlListPersonal.finishRefresh();
        pbLoadding.setVisibility(View.GONE);
        onSuccess(new ArrayList<>(), 0);
    }

    /**
     * 全选按钮选择状态改变
     *
     * @param isSelect 是否全选
     */
    public void onSelectAllChanged(boolean isSelect) {
        isAll = isSelect;
        // The adapter's checkbox state is updated before the items, and one redraw at the end
        // covers both.
        searchCourseAdapter.setAllCb(isSelect);
        if (isAll) {
            // Entries are appended without checking for existing ones, so a caller that needs a
            // clean selection clears fileids and catalogids first.
            for (SearchCourseBean course : courseBeanList) {
                course.setSelect(true);
                if (course.getType().equals("fileinfo")) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("companyid", course.getCompanyid());
                        jsonObject.put("fileid", course.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    fileids.add(jsonObject);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("companyid", course.getCompanyid());
                        jsonObject.put("catalogid", course.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    catalogids.add(jsonObject);
                }
            }
        } else {
            fileids.clear();
            catalogids.clear();
            for (SearchCourseBean course : courseBeanList) {
                course.setSelect(false);
            }
        }
        searchCourseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The public cursor is the last item's type and id joined by "_": type "fileinfo" with id
        // "42" gives "fileinfo_42". An empty list falls back to the first page.
        if (courseBeanList.size() > 0) {
            index = courseBeanList.get(courseBeanList.size() - 1).getType() + "_" + courseBeanList.get(courseBeanList.size() - 1).getId();
        } else {
            index = "";
        }

        if (isSelectedPersonalResource) {
            // The personal list pages by number instead: it advances when items exist, and
            // restarts at 1 when the list is empty.
            if (courseBeanList.size() > 0) {
                page = page + 1;
            } else {
                page = 1;
            }
            CourseRequestUtil.getmInstance().getPersonalResources(key, page, pageNum);
        } else {
            CourseRequestUtil.getmInstance().onGetCourse(key, index, pageNum, pid);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh reloads the first page of the active source with the current key; the public
        // request keeps the open catalog pid.
        index = "";
        if (isSelectedPersonalResource) {
            page = 1;
            CourseRequestUtil.getmInstance().getPersonalResources(key, page, pageNum);
        } else {
            CourseRequestUtil.getmInstance().onGetCourse(key, index, pageNum, pid);
        }
    }
}
