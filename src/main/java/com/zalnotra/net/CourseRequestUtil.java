/*
 * Requests course lists and course binding from the courseapi service on the host and port of the
 * room currently joined in TKRoomManager. Each request runs on one shared background thread, so
 * requests run one at a time in call order. Results are posted back to the main thread to the
 * single onResponseCall listener. List responses become SearchCourseBean items. Network errors, a
 * status other than 200, a non-zero result and parse errors all reach onFailure, with a flag that
 * tells whether the request was a search.
 */
package com.zalnotra.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velmeren.room.TKRoomManager;
import com.zalnotra.entity.SearchCourseBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 课件接口：公共课件目录、个人资源、绑定课件。请求发往所进教室的服务器，在后台线程执行，结果回到主线程
 */
public class CourseRequestUtil {

    /**
     * Lazy singleton with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private volatile static CourseRequestUtil mInstance = null;
    /**
     * A single worker thread: a slow request delays every request queued after it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only one listener is kept. A later setOnResponseCall replaces it, and pending results go to
     * whichever listener is set when they run on the main thread.
     */
    private onResponseCall onResponseCall;

    public static CourseRequestUtil getmInstance() {
        if (mInstance == null) {
            synchronized (CourseRequestUtil.class) {
                if (mInstance == null) {
                    mInstance = new CourseRequestUtil();
                }
            }
        }
        return mInstance;
    }

    public void setOnResponseCall(onResponseCall onResponseCall) {
        this.onResponseCall = onResponseCall;
    }

    /**
     * 公共课件：key 非空时按标题搜索，否则列出目录 pid（空为根目录）的内容；index 为上一页最后一项的 "type_id"
     */
    public void onGetCourse(String key, String index, int pageNum, String pid) {
        // Uri.Builder URL-encodes each value. For example, onGetCourse("", "", 20, "") gives
        // catalog?key=&index=&pagenum=20&pid=.
        Uri uri = apiUri("catalog").appendQueryParameter("key", key).appendQueryParameter("index", index)
                .appendQueryParameter("pagenum", String.valueOf(pageNum)).appendQueryParameter("pid", pid).build();
        // The key decides whether a failure is reported as a search failure.
        getList(uri.toString(), key);
    }

    /**
     * 个人资源，按页码分页，page 从 1 开始
     */
    public void getPersonalResources(String key, int page, int pageNum) {
        // Unlike onGetCourse, paging here is by page number, not by the last item's index.
        Uri uri = apiUri("personal").appendQueryParameter("key", key).appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("pagenum", String.valueOf(pageNum)).build();
        getList(uri.toString(), key);
    }

    /**
     * 把选中的文件和目录绑定到教室
     */
    public void onBindCourse(List<JSONObject> fileids, List<JSONObject> catalogids) {
        final String url = apiUri("bind").build().toString();
        final String body;
        try {
            // The body is built on the calling thread. An error here reaches onFailure
            // synchronously, before anything is queued.
            body = new JSONObject().put("fileids", new JSONArray(fileids)).put("catalogids", new JSONArray(catalogids)).toString();
        } catch (Exception e) {
            onResponseCall.onFailure(false, e.getMessage());
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The bind response is checked only for HTTP 200 and result 0; its content is
                    // not read.
                    request(url, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResponseCall.onBindSuccess();
                        }
                    });
                } catch (final Exception e) {
                    // Bind failures always report isSearch as false.
                    fail(false, e);
                }
            }
        });
    }

    private Uri.Builder apiUri(String path) {
        TKRoomManager room = TKRoomManager.getInstance();
        return Uri.parse("http://" + room.getHost() + ":" + room.getPort() + "/courseapi/" + path).buildUpon();
    }

    private void getList(final String url, String key) {
        // Computed on the calling thread, so the worker only captures a final flag.
        final boolean isSearch = !TextUtils.isEmpty(key);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject response = request(url, null);
                    // A missing data array, or any item without type, id, companyid or title,
                    // throws and fails the whole page; no partial list is delivered.
                    JSONArray data = response.getJSONArray("data");
                    final List<SearchCourseBean> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        SearchCourseBean bean = new SearchCourseBean();
                        bean.setType(item.getString("type"));
                        bean.setId(item.getString("id"));
                        bean.setCompanyid(item.getString("companyid"));
                        bean.setTitle(item.getString("title"));
                        list.add(bean);
                    }
                    // optInt yields 0 when filecount is absent.
                    final int fileCount = response.optInt("filecount");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onResponseCall.onSuccess(list, fileCount);
                        }
                    });
                } catch (Exception e) {
                    fail(isSearch, e);
                }
            }
        });
    }

    /**
     * GET（body 为 null）或 POST 一个 JSON 请求；HTTP 错误或 result 非 0 时抛出异常
     */
    private JSONObject request(String url, String body) throws Exception {
        // Connect and read each time out after 10 seconds; a timeout surfaces as an exception and
        // ends in onFailure.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // A null body means GET. Any non-null body, even an empty one, turns the request into
            // a POST with a JSON content type.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
            }
            // The whole body is buffered and decoded as UTF-8 before parsing.
            JSONObject response = new JSONObject(bytes.toString("UTF-8"));
            // A missing result counts as -1 and fails. For example, {"result":3} throws with the
            // message "result 3".
            if (response.optInt("result", -1) != 0) {
                throw new Exception("result " + response.optInt("result", -1));
            }
            return response;
        } finally {
            // disconnect runs both on success and on every thrown failure.
            connection.disconnect();
        }
    }

    private void fail(final boolean isSearch, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // String.valueOf turns a null exception message into the text "null" rather than
                // passing null on.
                onResponseCall.onFailure(isSearch, String.valueOf(e.getMessage()));
            }
        });
    }

    public interface onResponseCall {
        void onSuccess(List<SearchCourseBean> shareDocList, int fileCount);

        void onBindSuccess();

        void onFailure(boolean isSearch, String error);
    }
}
