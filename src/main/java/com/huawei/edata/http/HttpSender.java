/*
 * Sends HTTP or HTTPS requests described by HttpRequest and stores the outcome in an HttpResponse.
 * sendRequest queues work on a shared two-thread pool, then calls sendRequestSync and passes the
 * filled response to the callback. sendRequestSync validates the request, opens the connection,
 * applies headers and method, and connects. It writes a body for POST only, then reads the status,
 * headers and a body that may be gzip-compressed. Every failure is turned into an error code
 * stored in httpCode rather than an exception.
 */
package com.huawei.edata.http;

import com.huawei.edata.api.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * http请求发送
 */
public class HttpSender {
    private static final String TAG = "HttpSender";

    /**
     * Created when the class loads; every caller of getInstance gets this object, and all requests
     * share the static pool below.
     */
    private static final HttpSender mInstance = new HttpSender();

    public static HttpSender getInstance() {
        return mInstance;
    }

    /**
     * Runs on a pool thread after sendRequestSync returns, receiving the same request and the
     * response object it filled.
     */
    public interface IHttpCallback {
        void callback(HttpRequest req, HttpResponse resp);
    }

    /**
     * Core and maximum are both 2 and the queue is unbounded, so at most two requests run at once
     * and the rest wait in order. The 10 second keep-alive only affects threads above the core
     * size, and no such threads are ever created.
     */
    private static final ThreadPoolExecutor HTTP_THREAD_POOL = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * 发送请求并接受响应
     * 
     * @param request http请求
     * @param httpCallback httpCallback
     */
    public void sendRequest(final HttpRequest request, final IHttpCallback httpCallback) {
        HTTP_THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                // Filling the request's own response object lets a subclass such as
                // QueryAreaServerUrlResponse receive the data; without one, a plain response is
                // created.
                HttpResponse resp = request.httpResponse;
                if (resp == null) {
                    resp = new HttpResponse();
                }
                HttpSender.this.sendRequestSync(request, resp);
                // The callback runs even for invalid or failed requests, so the receiver must
                // check httpCode to tell them apart.
                httpCallback.callback(request, resp);
            }
        });
    }

    /**
     * 发送请求并接受响应, blocked interface.
     * 
     * @param request 请求
     * @param response 响应
     */
    public void sendRequestSync(Object request, Object response) {
        // An argument that is not an HttpRequest throws ClassCastException here, outside the try
        // block, so it reaches the caller.
        HttpRequest httpRequest = (HttpRequest) request;

        HttpResponse httpResponse = (HttpResponse) response;
        // With a null argument, the results go into a local object the caller cannot reach, so
        // pass a response to read them.
        if (httpResponse == null) {
            httpResponse = new HttpResponse();
        }

        // A null request or URL stops here with INVALID_REQUEST (1001) and no connection.
        // checkRequest also sets a null method to POST.
        if (!checkRequest(httpRequest)) {
            httpResponse.httpCode = HttpResponse.ErrorCode.INVALID_REQUEST;
            return;
        }

        HttpURLConnection httpConn = null;

        try {
            httpConn = createHttpConnection(httpRequest);
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            // Connect and read each time out after 20000 ms; a timeout arrives as an IOException
            // and becomes HTTP_EXCEPTION.
            httpConn.setConnectTimeout(20 * 1000);
            httpConn.setReadTimeout(20 * 1000);

            // A supplied head map replaces the default completely, so Content-Type is sent only if
            // the map contains it.
            if (httpRequest.httpHead != null) {
                Iterator<Map.Entry<String, String>> headIter = httpRequest.httpHead.entrySet().iterator();
                while (headIter.hasNext()) {
                    Map.Entry<String, String> headEntry = headIter.next();
                    httpConn.setRequestProperty(headEntry.getKey(), headEntry.getValue());
                }
            } else {
                Logger.d(TAG, "sendRequest, no http head, set default: <Content-Type: application/json>");
                httpConn.setRequestProperty("Content-Type", "application/json");
            }

            // Must happen before connect. An unknown method name throws ProtocolException, which
            // is an IOException and is handled below.
            httpConn.setRequestMethod(httpRequest.httpMethod);
            httpConn.connect();

            // POST
            if ("POST".equals(httpRequest.httpMethod)) {
                writeData(httpRequest.httpBody, httpConn.getOutputStream(), httpRequest.isGzip);
            }

            // Headers and body are read only after the status, because readData chooses its stream
            // from this code.
            httpResponse.httpCode = httpConn.getResponseCode();
            httpResponse.httpHead = readHttpHead(httpConn.getHeaderFields());
            httpResponse.httpBody = readData(httpConn);

        } catch (MalformedURLException e) {
            // All three handlers log and store HTTP_EXCEPTION (1002), overwriting any status
            // already read, so httpCode alone does not say which step failed.
            Logger.w(TAG, "sendRequestSync MalformedURLException occurs: " + e);
            httpResponse.httpCode = HttpResponse.ErrorCode.HTTP_EXCEPTION;
        } catch (IOException e) {
            Logger.w(TAG, "sendRequestSync IOException occurs: " + e);
            httpResponse.httpCode = HttpResponse.ErrorCode.HTTP_EXCEPTION;
        } catch (Exception e) {
            Logger.w(TAG, "sendRequestSync exception occurs: " + e);
            httpResponse.httpCode = HttpResponse.ErrorCode.HTTP_EXCEPTION;
        } finally {
            // Runs on every path once a connection object exists, including after failures.
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    private HttpURLConnection createHttpConnection(HttpRequest httpRequest) throws Exception {
        Logger.d(TAG, "request.httpUrl: " + httpRequest.httpUrl + ", " + httpRequest.httpUrl.startsWith("https"));

        if (httpRequest.httpUrl.startsWith("https")) {
            URL serverUrl = new URL(httpRequest.httpUrl);

            // default certificate and hostname verification apply
            HttpsURLConnection httpsConn = (HttpsURLConnection) serverUrl.openConnection();
            return httpsConn;
        } else {
            URL serverUrl;

            if (httpRequest.httpUrl.startsWith("http")) {
                serverUrl = new URL(httpRequest.httpUrl);
            } else {
                serverUrl = new URL("http://" + httpRequest.httpUrl);
            }

            return (HttpURLConnection) serverUrl.openConnection();
        }

    }

    /**
     * Turns each header's list into one string by concatenating its values with no separator, so
     * ["a", "b"] becomes "ab". Returns null only when the whole map is null.
     */
    private HashMap<String, String> readHttpHead(Map<String, List<String>> header) {
        HashMap<String, String> rspHttpHead = null;
        if (header == null) {
            return rspHttpHead;
        }

        rspHttpHead = new HashMap<String, String>();

        Iterator<Map.Entry<String, List<String>>> headIter = header.entrySet().iterator();
        while (headIter.hasNext()) {
            Map.Entry<String, List<String>> headEntry = headIter.next();
            StringBuilder valueSB = new StringBuilder();
            // A null value list is stored as an empty string rather than dropped.
            if (headEntry.getValue() != null) {
                for (String value : headEntry.getValue()) {
                    valueSB.append(value);
                }
            }
            // HttpURLConnection reports the status line under a null key, and HashMap keeps that
            // null key.
            rspHttpHead.put(headEntry.getKey(), valueSB.toString());
        }
        return rspHttpHead;
    }

    /**
     * Besides validating, this changes the caller's object by writing POST when no method was
     * given.
     */
    private boolean checkRequest(HttpRequest httpRequest) {
        if (httpRequest == null || httpRequest.httpUrl == null) {
            return false;
        }

        if (httpRequest.httpMethod == null) {
            httpRequest.httpMethod = "POST";
        }

        return true;
    }

    private byte[] readData(HttpURLConnection httpConn) throws IOException {
        InputStream gzipIs = null;
        // Status 400 and above read the error stream, otherwise the input stream. getErrorStream
        // returns null when the server sent no error body, and then the result is null.
        InputStream rawIs = httpConn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST
                ? httpConn.getErrorStream() : httpConn.getInputStream();
        if (rawIs == null) {
            return null;
        }
        // A gzip Content-Encoding is trusted only on an exact, case-sensitive match; other bodies
        // are checked by their first bytes.
        if ("gzip".equals(httpConn.getHeaderField("Content-Encoding"))) {
            gzipIs = new GZIPInputStream(rawIs);
        } else {
            BufferedInputStream bis = new BufferedInputStream(rawIs);
            // A mark limit of 2 lets reset push the two peeked bytes back, so either branch reads
            // from the start of the body.
            bis.mark(2);
            // read the first two bytes to determine if the stream is compressed
            byte[] header = new byte[2];
            int result = bis.read(header);
            bis.reset();
            // check for gzip stream magic number (2 bytes)
            boolean isVaildValue = (2 == result);
            // The bytes are combined little-endian and compared with GZIP_MAGIC (0x8b1f), so a
            // first byte of 0x1f followed by 0x8b marks an unlabelled gzip body to unpack.
            if (isVaildValue && ((header[0] & 0xff) | ((header[1] & 0xff) << 8)) == GZIPInputStream.GZIP_MAGIC) {
                gzipIs = new GZIPInputStream(bis);
            } else {
                gzipIs = bis;
            }
        }

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = gzipIs.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();

        } catch (Exception e) {
            // A read failure is logged and the method returns null, while an IOException from
            // close in the finally block still reaches the caller.
            Logger.e(TAG, "readData exception occurs: " + e);
        } finally {
            if (baos != null) {
                baos.close();
            }

            if (gzipIs != null) {
                // Closing the outermost wrapper also closes the connection's stream beneath it.
                gzipIs.close();
            }
        }

        return null;
    }

    /**
     * Converts the message with getBytes(), which uses the platform default charset, and
     * optionally gzips it. A null message throws NullPointerException inside the try, so it is
     * logged and not rethrown.
     */
    private void writeData(String message, OutputStream os, boolean isGzip) throws IOException {
        BufferedOutputStream bos = null;
        GZIPOutputStream gos = null;
        try {
            bos = new BufferedOutputStream(os);
            if (isGzip == true) {
                gos = new GZIPOutputStream((OutputStream) bos);
                gos.write(message.getBytes());
                gos.flush();

            } else {
                bos.write(message.getBytes());
                bos.flush();
            }
        } catch (Exception e) {
            Logger.e(TAG, "writeData exception occurs: " + e);
        } finally {
            if (gos != null) {
                // Closing the GZIPOutputStream finishes the gzip data, writing its trailer, before
                // closing bos and the connection stream; flush alone would leave the data
                // incomplete.
                gos.close();
            } else if (bos != null) {
                bos.close();
            }
        }
    }

}
