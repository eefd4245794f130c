/*
 * Part of the game server stand-in (GameServerStandIn): the game's own report actions. Each entry
 * of a report is kept in the server's reports list as a record of its fields, with the fields of
 * the request around it (userBehaviorRecord: msisdn, startTime, stopTime; recordData: userid,
 * IMEI, gameID, startTime, stopTime and the data block's name); the answer's operDesc tells how
 * many entries were kept.
 */
package com.sdk.plugable.game.server;

import static com.sdk.plugable.game.server.GameServerStandIn.reply;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.HashMap;
import java.util.Map;

final class ReportActions {
    private ReportActions() {
    }

    static void register(final GameServerStandIn server) {
        server.register("/tpf/i/userBehaviorRecord.action", request -> {
            Element root = request.xml == null ? null : request.xml.getDocumentElement();
            return reply(0, "kept " + keep(server, root, "oprStatics", fields(root)), "");
        });

        // Every data block's records, each under its block's name (online, traceuser, payTimeRec...).
        server.register("/tpf/i/recordData.action", request -> {
            int kept = 0;
            NodeList blocks = request.xml == null ? null : request.xml.getElementsByTagNameNS("*", "data");
            for (int i = 0; blocks != null && i < blocks.getLength(); i++) {
                Map<String, String> common = fields(request.xml.getDocumentElement());
                common.putAll(fields((Element) blocks.item(i)));
                kept += keep(server, (Element) blocks.item(i), "record", common);
            }
            return reply(0, "kept " + kept, "");
        });
    }

    /** Keeps each element of that name under parent as its leaf fields plus the common ones. */
    private static int keep(GameServerStandIn server, Element parent, String name, Map<String, String> common) {
        NodeList entries = parent == null ? null : parent.getElementsByTagNameNS("*", name);
        for (int i = 0; entries != null && i < entries.getLength(); i++) {
            Map<String, String> record = new HashMap<String, String>(common);
            record.putAll(fields((Element) entries.item(i)));
            server.reports.add(record);
        }
        return entries == null ? 0 : entries.getLength();
    }

    /** The direct children of element that hold only text, by name. */
    private static Map<String, String> fields(Element element) {
        Map<String, String> out = new HashMap<String, String>();
        for (Node n = element == null ? null : element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getElementsByTagNameNS("*", "*").getLength() == 0) {
                out.put(n.getLocalName() != null ? n.getLocalName() : n.getNodeName(), n.getTextContent());
            }
        }
        return out;
    }
}
