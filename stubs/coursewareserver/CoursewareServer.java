/*
 * Small working replacement for the school's courseware web API, which can't be had here: an HTTP
 * server on this machine (loopback, a free port) that serves the catalog tree and the personal files
 * of a data file (courseware.json beside this file), searches titles, pages, and records bindings.
 *   GET  /courseapi/catalog?key=&index=&pagenum=&pid=  the children of catalog pid ("" the root), or
 *        with a key every item whose title holds it; index "type_id" starts after that item
 *   GET  /courseapi/personal?key=&page=&pagenum=       the personal files, by page number from 1
 *   POST /courseapi/bind {"fileids":[…],"catalogids":[…]}
 * Lists answer {"result":0,"data":[{type,id,companyid,title}],"filecount":files that match}.
 */
package coursewareserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoursewareServer {

    private final JSONObject data;
    private final List<JSONObject> bindings = new ArrayList<>();
    private HttpServer server;

    public CoursewareServer(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), "UTF-8"));
    }

    /** Starts on a free loopback port and returns it. */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/courseapi/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bodies of the bind requests received, oldest first. */
    public synchronized List<JSONObject> getBindings() {
        return new ArrayList<>(bindings);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String response;
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/bind")) {
                synchronized (this) {
                    bindings.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
                }
                response = "{\"result\":0}";
            } else if (path.endsWith("/catalog")) {
                response = list(data.getJSONArray("catalog"), query, true).toString();
            } else if (path.endsWith("/personal")) {
                response = list(data.getJSONArray("personal"), query, false).toString();
            } else {
                response = "{\"result\":404}";
            }
        } catch (Exception e) {
            response = "{\"result\":500}";
        }
        byte[] body = response.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject list(JSONArray items, Map<String, String> query, boolean isCatalog) throws Exception {
        String key = query.getOrDefault("key", "");
        String pid = query.getOrDefault("pid", "");
        List<JSONObject> matches = new ArrayList<>();
        int fileCount = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            boolean match = key.isEmpty() ? !isCatalog || pid.equals(item.optString("pid")) : item.getString("title").contains(key);
            if (match) {
                matches.add(item);
                if ("fileinfo".equals(item.getString("type"))) {
                    fileCount++;
                }
            }
        }
        int pageNum = Integer.parseInt(query.getOrDefault("pagenum", "10"));
        int from = 0;
        if (isCatalog) {
            String index = query.getOrDefault("index", "");
            for (int i = 0; i < matches.size() && !index.isEmpty(); i++) {
                if (index.equals(matches.get(i).getString("type") + "_" + matches.get(i).getString("id"))) {
                    from = i + 1;
                }
            }
        } else {
            from = (Integer.parseInt(query.getOrDefault("page", "1")) - 1) * pageNum;
        }
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + pageNum, matches.size()); i++) {
            JSONObject item = matches.get(i);
            page.put(new JSONObject().put("type", item.getString("type")).put("id", item.getString("id"))
                    .put("companyid", item.getString("companyid")).put("title", item.getString("title")));
        }
        return new JSONObject().put("result", 0).put("data", page).put("filecount", fileCount);
    }

    private static Map<String, String> query(String rawQuery) throws Exception {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
