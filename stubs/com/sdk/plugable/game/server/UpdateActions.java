/*
 * Part of the game server stand-in (GameServerStandIn): the update actions, serving the
 * package and patch files of a newer version that a test offers, from the URLs the version check
 * answers.
 */
package com.sdk.plugable.game.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpdateActions {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private UpdateActions() {
    }

    /** Serves data at /files/name from now on and returns its URL. */
    public static String serve(GameServerStandIn server, String name, byte[] data) {
        server.files.put("/files/" + name, data);
        return server.getUrl() + "/files/" + name;
    }

    /**
     * Makes apk version versionCode of app appId, which the version check then offers: its URL,
     * size (KB) and SHA-256, and when patch is given, the patch's URL and size and the SHA-256 of
     * the package it applies to (base).
     */
    public static void offer(GameServerStandIn server, String appId, String versionCode, byte[] apk,
                             byte[] patch, byte[] base) throws Exception {
        Map<String, String> app = new HashMap<String, String>();
        app.put("versionCode", versionCode);
        app.put("versionDesc", "version " + versionCode);
        app.put("url", serve(server, appId + "-" + versionCode + ".apk", apk));
        app.put("size", String.valueOf(kb(apk)));
        app.put("hash", sha256(apk));
        if (patch != null) {
            app.put("patchURL", serve(server, appId + "-" + versionCode + ".patch", patch));
            app.put("patchSize", String.valueOf(kb(patch)));
            app.put("baseHash", sha256(base));
        }
        server.apps.put(appId, app);
    }

    /** Makes the init reply of app appId offer the SDK package sdk: its URL and SHA-256. */
    public static void offerPlugin(GameServerStandIn server, String appId, byte[] sdk) throws Exception {
        Map<String, String> app = server.apps.computeIfAbsent(appId, id -> new HashMap<String, String>());
        app.put("init.sdkUrl", serve(server, appId + "-sdk.apk", sdk));
        app.put("init.sdkHash", sha256(sdk));
    }

    /**
     * Answers with the file, or with the part a Range header asks for (206). While the path is
     * held (GameServerStandIn.hold), the first half is sent and the rest waits for the latch.
     */
    static void send(HttpExchange exchange, GameServerStandIn.Request request, byte[] data, CountDownLatch hold)
            throws IOException, InterruptedException {
        int from = 0;
        int to = data.length - 1;
        Matcher range = request.header("Range") == null ? null : RANGE.matcher(request.header("Range"));
        if (range != null && range.matches()) {
            from = Integer.parseInt(range.group(1));
            if (!range.group(2).isEmpty()) {
                to = Math.min(to, Integer.parseInt(range.group(2)));
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(range != null && range.matches() ? 206 : 200, to + 1 - from);
        OutputStream os = exchange.getResponseBody();
        int half = hold == null ? to + 1 : from + (to + 1 - from) / 2;
        os.write(data, from, half - from);
        os.flush();
        if (half <= to) {
            hold.await(60, TimeUnit.SECONDS);
            os.write(data, half, to + 1 - half);
        }
        os.close();
    }

    private static long kb(byte[] data) {
        return (data.length + 1023) / 1024;
    }

    private static String sha256(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
