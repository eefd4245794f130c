/*
 * Part of the game server stand-in (GameServerStandIn): the init and version check actions.
 */
package com.sdk.plugable.game.server;

import static com.sdk.plugable.game.server.GameServerStandIn.el;
import static com.sdk.plugable.game.server.GameServerStandIn.ok;
import static com.sdk.plugable.game.server.GameServerStandIn.reply;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class InitActions {
    /** Result code of an init whose request names no app. */
    static final int NO_APP = 9999;

    private InitActions() {
    }

    static void register(final GameServerStandIn server) {
        // Opens a session for the app: an auth token the later actions check (sessions), the
        // hosting details (the file upload goes to this server), and the fields a test put in
        // the app's record under an "init." prefix (e.g. "init.payMode").
        server.register("/tpf/i/init.action", request -> {
            String appId = request.get("appID");
            if (appId == null || appId.isEmpty() || "null".equals(appId)) {
                return reply(NO_APP, "no such app", "");
            }
            String authToken = server.newId("AT");
            Map<String, String> session = new HashMap<String, String>();
            session.put("appID", appId);
            session.put("packageName", String.valueOf(request.get("packageName")));
            server.sessions.put(authToken, session);
            StringBuilder sb = new StringBuilder();
            sb.append(el("authToken", authToken)).append(el("authTokenExpires", 3600));
            sb.append(el("nonce", server.newId("N")));
            sb.append(el("serverTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())));
            // The ads, with the time stamp of their current list, when the app's is another.
            String adTimeStamp = request.get("adTimeStamp");
            String adsTimeStamp = String.valueOf(server.ads.hashCode());
            if (server.ads.isEmpty() || adsTimeStamp.equals(adTimeStamp)) {
                sb.append(el("timeStamp", adTimeStamp == null || "null".equals(adTimeStamp) ? "0" : adTimeStamp));
            } else {
                sb.append(el("timeStamp", adsTimeStamp));
                for (Map<String, String> ad : server.ads) {
                    sb.append("<ad>").append(el("picUrl", ad.get("picUrl"))).append(el("link", ad.get("link")))
                            .append(el("adType", ad.get("adType"))).append(el("linkType", ad.get("linkType"))).append("</ad>");
                }
            }
            String msisdn = request.get("msisdn");
            if (msisdn != null && !msisdn.isEmpty()) {
                sb.append(el("msisdn", msisdn));
            }
            sb.append(el("clientID", "C" + appId)).append(el("spid", "SP" + appId));
            sb.append(el("sppassword", Integer.toHexString((appId + authToken).hashCode())));
            sb.append(el("hostingurl", server.getUrl()));
            Map<String, String> app = server.apps.get(appId);
            if (app != null) {
                for (Map.Entry<String, String> e : app.entrySet()) {
                    if (e.getKey().startsWith("init.")) {
                        sb.append(el(e.getKey().substring("init.".length()), e.getValue()));
                    }
                }
            }
            return ok(sb.toString());
        });

        // For each app asked about whose record (apps) holds a newer versionCode, an appFile
        // with that version's fields (url, size, hash, patchURL, patchSize, baseHash,
        // mandatoryUpdate, versionDesc); none when every app is current.
        server.register("/tpf/i/checkVersion.action", request -> {
            StringBuilder sb = new StringBuilder();
            NodeList apps = request.xml == null ? null : request.xml.getElementsByTagNameNS("*", "app");
            for (int i = 0; apps != null && i < apps.getLength(); i++) {
                Element asked = (Element) apps.item(i);
                String appId = text(asked, "appID");
                Map<String, String> app = server.apps.get(appId);
                if (app == null || app.get("url") == null || !newer(app.get("versionCode"), text(asked, "versionCode"))) {
                    continue;
                }
                sb.append("<appFile>").append(el("appID", appId));
                String packageName = text(asked, "packageName");
                if (packageName != null) {
                    sb.append(el("packageName", packageName));
                }
                for (String field : new String[] {"versionCode", "versionDesc", "size", "mandatoryUpdate",
                        "updateTime", "hash", "patchURL", "patchSize", "baseHash"}) {
                    if (app.get(field) != null) {
                        sb.append(el(field, app.get(field)));
                    }
                }
                sb.append(el("url", app.get("url"))).append("</appFile>");
            }
            return ok(sb.toString());
        });
    }

    private static String text(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagNameNS("*", name);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }

    private static boolean newer(String latest, String current) {
        try {
            return Long.parseLong(latest.trim()) > Long.parseLong(current.trim());
        } catch (RuntimeException e) {
            return latest != null && !latest.equals(current);
        }
    }
}
