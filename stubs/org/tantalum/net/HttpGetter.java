/*
 * Stand-in for the Tantalum library's HttpGetter (not served by any registry): one HTTP request over
 * HttpURLConnection, run as a Task. Its result is an HttpObject; a timeout cancels the chain with
 * code 0 and a failed connection with code 1. A gzip reply is unpacked, since callers ask for gzip
 * by hand and HttpURLConnection then leaves the body packed.
 */
package org.tantalum.net;

import org.tantalum.Task;
import org.tantalum.util.LOR;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class HttpGetter extends Task {
    private final String url;
    private final int timeoutMillis;
    private final byte[] body;
    private final Map<String, String> properties = new LinkedHashMap<String, String>();

    HttpGetter(String url, int timeoutMillis, byte[] body) {
        this.url = url;
        this.timeoutMillis = timeoutMillis;
        this.body = body;
    }

    public void setRequestProperty(String key, String value) {
        properties.put(key, value);
    }

    @Override
    protected Object exec(Object in) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            for (Map.Entry<String, String> e : properties.entrySet()) {
                if (e.getValue() != null) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream os = conn.getOutputStream();
                os.write(body);
                os.close();
            }
            HttpObject result = new HttpObject();
            result.httpResultCode = conn.getResponseCode();
            if (result.httpResultCode / 100 == 2) {
                InputStream is = conn.getInputStream();
                if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                    is = new GZIPInputStream(is);
                }
                result.out = new LOR(readAll(is));
            }
            return result;
        } catch (SocketTimeoutException e) {
            cancel("timeout: " + url, 0);
        } catch (IOException | IllegalArgumentException e) {
            cancel("no connection: " + e, 1);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            is.close();
        }
    }
}
