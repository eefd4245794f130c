/*
 * Stand-in for the analytics report server (not to be had here): an HTTP server on loopback, on a
 * free port, that keeps every post as it arrived (report bodies still gzipped) and answers
 * /sdk/queryAreaServerUrl from an area table keyed by the request's country. The library is
 * pointed at getUrl() through its "serverurl" parameter. While unavailable it answers report posts
 * with 503.
 */
package com.huawei.edata.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportServer {
    /** One post as received, with the status it was answered with. */
    public static final class Post {
        public final String path;
        public final String contentEncoding;
        public final byte[] body;
        public final int status;

        Post(String path, String contentEncoding, byte[] body, int status) {
            this.path = path;
            this.contentEncoding = contentEncoding;
            this.body = body;
            this.status = status;
        }
    }

    private final HttpServer server;
    private final List<Post> posts = new ArrayList<Post>();
    private final Map<String, String> areas = new HashMap<String, String>();
    private volatile boolean available = true;

    public ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The area server that devices of this country (ISO code) are sent to. */
    public synchronized void setArea(String country, String areaServerUrl) {
        areas.put(country, areaServerUrl);
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public List<Post> getPosts() {
        synchronized (posts) {
            return new ArrayList<Post>(posts);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        byte[] answer = new byte[0];
        int status;
        if (path.endsWith("/sdk/queryAreaServerUrl")) {
            answer = areaAnswer(body).getBytes(StandardCharsets.UTF_8);
            status = 200;
        } else if (path.contains("/sdk/")) {
            status = available ? 200 : 503;
        } else {
            status = 404;
        }
        synchronized (posts) {
            posts.add(new Post(path, exchange.getRequestHeaders().getFirst("Content-Encoding"), body, status));
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private synchronized String areaAnswer(byte[] body) {
        JSONObject result = new JSONObject();
        try {
            String country = new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("Country");
            String area = areas.get(country);
            if (area != null) {
                result.put("Code", "200200").put("Description", "OK").put("AreaServerUrl", area);
            } else {
                result.put("Code", "200404").put("Description", "no area server for country " + country);
            }
            return new JSONObject().put("Result", result).toString();
        } catch (JSONException e) {
            return "{\"Result\":{\"Code\":\"400\",\"Description\":\"bad request\"}}";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
