/*
 * Part of the game server stand-in (GameServerStandIn): the pay actions. Each order is kept in
 * orders under its orderID with the fields of the request that made it (appID, goodsID,
 * goodsName, amount, desc, currency, note, thirdAppId) and orderStatus "1", not paid: billing is
 * not rebuilt, so an order stays unpaid unless a test's own call sets its orderStatus ("0" paid,
 * "2" failed). A pay result report is kept in the order as reportedCode. An app's SKUs are fields
 * of its record in apps: "sku.<productId>.<field>" with field price, priceAmount,
 * priceCurrencyCode, title or description.
 */
package com.sdk.plugable.game.server;

import static com.sdk.plugable.game.server.GameServerStandIn.el;
import static com.sdk.plugable.game.server.GameServerStandIn.ok;
import static com.sdk.plugable.game.server.GameServerStandIn.reply;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

final class PayActions {
    /** Result code of a request whose authToken no init gave out. */
    static final int BAD_AUTH_TOKEN = 9998;
    /** Result code of an order query for an order this server never kept. */
    static final int NO_SUCH_ORDER = 9996;

    private static final String[] SKU_FIELDS = {"price", "priceAmount", "priceCurrencyCode", "title", "description"};

    private PayActions() {
    }

    static void register(final GameServerStandIn server) {
        // Keeps the order; answers the server's own id for it (orderID) and a nonce.
        server.register("/tpf/i/createPay.action", request -> {
            String transactionId = server.newId("T");
            keepOrder(server, request).put("transactionId", transactionId);
            return ok(el("orderID", transactionId) + el("nonce", server.newId("N")));
        });

        // Keeps the order from the payReq body and answers the charge's stream id; the charge
        // itself is billing's, so the order stays unpaid.
        server.register("/tpf/i/directPay.action", request -> {
            if (!server.sessions.containsKey(String.valueOf(request.get("authToken")))) {
                return reply(BAD_AUTH_TOKEN, "bad authToken", "");
            }
            String consumeStreamId = server.newId("C");
            keepOrder(server, request).put("consumeStreamId", consumeStreamId);
            return ok(el("consumeStreamId", consumeStreamId) + el("isTest", 0));
        });

        // The order as kept, with its status.
        server.register("/tpf/i/getOrder.action", request -> {
            if (!server.sessions.containsKey(String.valueOf(request.get("authToken")))) {
                return reply(BAD_AUTH_TOKEN, "bad authToken", "");
            }
            Map<String, String> order = server.orders.get(String.valueOf(request.get("orderID")));
            if (order == null) {
                return reply(NO_SUCH_ORDER, "no such order", "");
            }
            StringBuilder sb = new StringBuilder();
            for (String field : new String[] {"orderID", "goodsID", "goodsName", "consumeStreamId", "currency",
                    "note", "desc", "orderStatus", "amount", "thirdAppId"}) {
                if (order.get(field) != null) {
                    sb.append(el(field, order.get(field)));
                }
            }
            return ok(sb.append(el("count", 1)).toString());
        });

        server.register("/tpf/i/rptPayResult.action", request -> {
            Map<String, String> order = server.orders.get(String.valueOf(request.get("orderID")));
            if (order != null) {
                order.put("reportedCode", String.valueOf(request.get("code")));
            }
            return ok(el("nonce", server.newId("N")));
        });

        // The app's SKUs with the stamp of that list; a request that already carries the stamp
        // gets an empty list (the client keeps the list it has).
        server.register("/tpf/i/querySkuList.action", request -> {
            if (!server.sessions.containsKey(String.valueOf(request.get("authToken")))) {
                return reply(BAD_AUTH_TOKEN, "bad authToken", "");
            }
            Map<String, String> app = server.apps.get(String.valueOf(request.get("appID")));
            TreeMap<String, String> skus = new TreeMap<String, String>();
            if (app != null) {
                for (Map.Entry<String, String> e : app.entrySet()) {
                    if (e.getKey().startsWith("sku.")) {
                        skus.put(e.getKey(), e.getValue());
                    }
                }
            }
            String timeStamp = Integer.toHexString(skus.toString().hashCode());
            StringBuilder list = new StringBuilder();
            int total = 0;
            for (String key : skus.keySet()) {
                if (!key.endsWith(".description")) {
                    continue;
                }
                String prefix = key.substring(0, key.length() - "description".length());
                total++;
                list.append("<sdkDetail>").append(el("productId", prefix.substring(4, prefix.length() - 1)));
                for (String field : SKU_FIELDS) {
                    if (skus.get(prefix + field) != null) {
                        list.append(el(field, skus.get(prefix + field)));
                    }
                }
                list.append("</sdkDetail>");
            }
            if (timeStamp.equals(request.get("timeStamp"))) {
                list.setLength(0);
            }
            return ok(el("total", total) + el("timeStamp", timeStamp) + "<skuList>" + list + "</skuList>");
        });
    }

    /** The order the request names, kept from its fields. */
    private static Map<String, String> keepOrder(GameServerStandIn server, GameServerStandIn.Request request) {
        Map<String, String> order = new ConcurrentHashMap<String, String>();
        for (String field : new String[] {"orderID", "appID", "goodsID", "goodsName", "amount", "desc", "currency",
                "note", "thirdAppID"}) {
            String value = request.get(field);
            if (value != null && !value.isEmpty() && !"null".equals(value)) {
                order.put("thirdAppID".equals(field) ? "thirdAppId" : field, value);
            }
        }
        order.put("orderStatus", "1");
        server.orders.put(order.get("orderID"), order);
        return order;
    }
}
