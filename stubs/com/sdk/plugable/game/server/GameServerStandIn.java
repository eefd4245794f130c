/*
 * Stand-in for the game server (a server is not rebuilt here): a plain HTTP server on loopback, on
 * any free port, answering the actions the adapters send with the XML they parse, computed from
 * each request. Routing is on the path after "//" is collapsed; GET and POST; parameters come from
 * the query string and a form body, and an XML body is parsed. Each area registers its actions
 * (InitActions, LoginActions, PayActions, GiftActions, UpdateActions, ReportActions) on the state
 * kept here. A test can make an action answer an error code or an HTTP status, or hold its answer
 * back.
 */
package com.sdk.plugable.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

public class GameServerStandIn {

    /** One action: answers a request with the whole XML reply (see reply and ok). */
    public interface Action {
        String answer(Request request) throws Exception;
    }

    /** A request as an action sees it. */
    public static class Request {
        public final String path;
        public final String body;
        /** The body as sent. */
        public final byte[] bytes;
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, List<String>> headers;
        /** The body parsed as XML, or null when it is not XML. */
        public final Document xml;

        Request(String path, String query, byte[] bytes, Map<String, List<String>> headers) {
            this.path = path;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            this.headers = headers;
            parseForm(query, params);
            Document doc = null;
            if (body.trim().startsWith("<")) {
                try {
                    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                    f.setNamespaceAware(true);
                    doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    doc = null;
                }
            } else {
                parseForm(body, params);
            }
            xml = doc;
        }

        /** A parameter, else the text of the first XML element of that name, else null. */
        public String get(String name) {
            if (params.containsKey(name)) {
                return params.get(name);
            }
            List<String> all = all(name);
            return all.isEmpty() ? null : all.get(0);
        }

        /** The texts of every XML element of that name, in document order. */
        public List<String> all(String name) {
            List<String> out = new ArrayList<String>();
            if (xml != null) {
                NodeList nodes = xml.getElementsByTagNameNS("*", name);
                for (int i = 0; i < nodes.getLength(); i++) {
                    out.add(nodes.item(i).getTextContent());
                }
            }
            return out;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        private static void parseForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (Exception e) {
                    into.put(key, value);
                }
            }
        }
    }

    /** Shared state the areas' actions keep: each entry a record of named fields. */
    public final Map<String, Map<String, String>> apps = new ConcurrentHashMap<String, Map<String, String>>();
    public final Map<String, Map<String, String>> accounts = new ConcurrentHashMap<String, Map<String, String>>();
    public final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<String, Map<String, String>>();
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<String, Map<String, String>>();
    /** The report entries ReportActions kept, each a record of its fields. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The ads init offers, each a record of picUrl, link, adType and linkType. */
    public final List<Map<String, String>> ads = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The gift shop, which a test fills and whose SMS gateway it plays. */
    public final GiftActions shop;
    /** The files UpdateActions serves, by path. */
    final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /** Every request received, in order. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, Action> actions = new ConcurrentHashMap<String, Action>();
    private final Map<String, Integer> resultCodes = new ConcurrentHashMap<String, Integer>();
    private final Map<String, Integer> httpStatuses = new ConcurrentHashMap<String, Integer>();
    private final Map<String, CountDownLatch> holds = new ConcurrentHashMap<String, CountDownLatch>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public GameServerStandIn() throws IOException {
        InitActions.register(this);
        LoginActions.register(this);
        PayActions.register(this);
        shop = GiftActions.register(this);
        ReportActions.register(this);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** The base URL to give ServerAddress's setting, without a trailing slash. */
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        for (CountDownLatch latch : holds.values()) {
            latch.countDown();
        }
        server.stop(0);
        executor.shutdownNow();
    }

    public void register(String path, Action action) {
        actions.put(path, action);
    }

    /** From now on the action at path answers this operResultCode and nothing else; 0 undoes it. */
    public void setResultCode(String path, int code) {
        if (code == 0) {
            resultCodes.remove(path);
        } else {
            resultCodes.put(path, code);
        }
    }

    /** From now on the action at path answers with this HTTP status and no body; 200 undoes it. */
    public void setHttpStatus(String path, int status) {
        if (status == 200) {
            httpStatuses.remove(path);
        } else {
            httpStatuses.put(path, status);
        }
    }

    /** Holds the answers of path back until the returned latch is counted down. */
    public CountDownLatch hold(String path) {
        CountDownLatch latch = new CountDownLatch(1);
        holds.put(path, latch);
        return latch;
    }

    /** A new id, unique on this server, e.g. newId("T") gives "T1001". */
    public String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    /** The reply with this result code and description, then the given elements. */
    public static String reply(int code, String desc, String elements) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><resp><operResultCode>" + code
                + "</operResultCode><operDesc>" + escape(desc) + "</operDesc>" + elements + "</resp>";
    }

    public static String ok(String elements) {
        return reply(0, "success", elements);
    }

    /** An element holding value's text, escaped. */
    public static String el(String name, Object value) {
        return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
    }

    public static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            Request request = new Request(path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestBody().readAllBytes(), exchange.getRequestHeaders());
            received.add(request);
            if (files.containsKey(path)) {
                UpdateActions.send(exchange, request, files.get(path), holds.get(path));
                return;
            }
            CountDownLatch latch = holds.get(path);
            if (latch != null) {
                latch.await(60, TimeUnit.SECONDS);
            }
            Action action = actions.get(path);
            Integer status = httpStatuses.get(path);
            if (action == null || status != null) {
                exchange.sendResponseHeaders(action == null ? 404 : status, -1);
                return;
            }
            Integer code = resultCodes.get(path);
            String answer = code != null ? reply(code, "error " + code, "") : action.answer(request);
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }
}
