/*
 * Part of the game server stand-in (GameServerStandIn): the gift, bundle, subscription and VIP
 * actions. A test fills the shop (addGift, addBundle) and plays the operator's SMS gateway
 * (smsReceived) and the user's phone (smsCodeSentTo); everything else follows from the requests: a
 * user holds a gift, a bundle or a subscription only after a request for it was accepted. A
 * signed-in user is a login session (LoginActions) naming an account, which may hold msisdn and
 * password.
 */
package com.sdk.plugable.game.server;

import static com.sdk.plugable.game.server.GameServerStandIn.el;
import static com.sdk.plugable.game.server.GameServerStandIn.ok;
import static com.sdk.plugable.game.server.GameServerStandIn.reply;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class GiftActions {
    public static final int NOT_FOUND = 9999;
    public static final int GIFT_CLAIMED = 9909;
    public static final int GIFT_GONE = 9910;
    public static final int GIFT_EXPIRED = 9911;
    public static final int TRANSACTION_DONE = 9912;
    public static final int TRANSACTION_PENDING = 9923;
    public static final int NOT_VIP = 2705;
    public static final int ALREADY_UNSUBSCRIBED = 2708;
    public static final int WRONG_CODE = 7204;
    /** The number an SMS confirming a subscription goes to. */
    public static final String ACCESS_CODE = "10658000";

    private final GameServerStandIn server;
    /** By id, in the order added: the gifts (appID, giftName, expireTime, left) and bundles. */
    private final Map<String, Map<String, String>> gifts = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    private final Map<String, Map<String, String>> bundles = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    /** By userID: the gifts claimed (giftID to giftCode) and bundles subscribed (bundleID to subTime). */
    private final Map<String, Map<String, String>> claims = new HashMap<String, Map<String, String>>();
    private final Map<String, Map<String, String>> bundleSubs = new HashMap<String, Map<String, String>>();
    /** By userID: the premium package held (productID, subTime, expireTime, unSubTime once cancelled). */
    private final Map<String, Map<String, String>> subscriptions = new HashMap<String, Map<String, String>>();
    /** By transactionId: a subscription waiting for its SMS (productID, content; userID and token once done). */
    private final Map<String, Map<String, String>> transactions = new HashMap<String, Map<String, String>>();
    /** By msisdn: the last code sent there. */
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();

    private GiftActions(GameServerStandIn server) {
        this.server = server;
    }

    /** A gift of the app with left codes to give, claimable until expireTime (yyyyMMddHHmmss). */
    public void addGift(String appId, String giftId, String name, int left, String expireTime) {
        gifts.put(giftId, record("appID", appId, "giftName", name, "left", String.valueOf(left), "expireTime", expireTime));
    }

    public void addBundle(String appId, String bundleId, String name, String fee, String currency) {
        bundles.put(bundleId, record("appID", appId, "bundleName", name, "fee", fee, "currency", currency));
    }

    /**
     * The operator delivers an SMS: one that confirms a waiting subscription signs its sender in
     * (an account for the number, made if there is none) and subscribes it. False when the SMS
     * confirms nothing.
     */
    public synchronized boolean smsReceived(String from, String to, String body) {
        for (Map.Entry<String, Map<String, String>> e : transactions.entrySet()) {
            Map<String, String> tx = e.getValue();
            if (ACCESS_CODE.equals(to) && tx.get("content").equals(body) && tx.get("userID") == null) {
                String userId = null;
                for (Map.Entry<String, Map<String, String>> a : server.accounts.entrySet()) {
                    if (from.equals(a.getValue().get("msisdn"))) {
                        userId = a.getKey();
                    }
                }
                if (userId == null) {
                    userId = server.newId("sms");
                    LoginActions.newAccount(server, userId, "1").put("msisdn", from);
                }
                String token = LoginActions.openSession(server, userId);
                subscribe(userId, tx.get("productID"));
                tx.put("userID", userId);
                tx.put("token", token);
                return true;
            }
        }
        return false;
    }

    public synchronized String smsCodeSentTo(String msisdn) {
        return smsCodes.get(msisdn);
    }

    static GiftActions register(final GameServerStandIn server) {
        final GiftActions g = new GiftActions(server);

        // The app's gifts, a page of them; isUsed and giftCode tell the signed-in user's claims.
        server.register("/tpf/i/getGiftList.action", r -> {
            String user = g.user(r);
            List<String> ids = new ArrayList<String>();
            synchronized (g.gifts) {
                for (Map.Entry<String, Map<String, String>> e : g.gifts.entrySet()) {
                    if (e.getValue().get("appID").equals(r.get("appID"))) {
                        ids.add(e.getKey());
                    }
                }
            }
            StringBuilder sb = new StringBuilder(el("count", ids.size())).append("<giftList>");
            for (String id : page(ids, r)) {
                String code = g.claimsOf(user).get(id);
                sb.append("<giftInfo>").append(g.giftXml(id)).append(el("isUsed", code == null ? 0 : 1));
                sb.append(code == null ? "" : el("giftCode", code)).append("</giftInfo>");
            }
            return ok(sb.append("</giftList>").toString());
        });

        // The gifts the user claimed, a page of them (both adapters' fields).
        server.register("/tpf/i/getSubGiftList.action", r -> {
            String user = g.user(r);
            if (user == null) {
                return reply(LoginActions.NOT_LOGIN, "not signed in", "");
            }
            Map<String, String> mine = g.claimsOf(user);
            StringBuilder sb = new StringBuilder(el("count", mine.size())).append("<giftSubscriptionList>");
            for (String id : page(new ArrayList<String>(mine.keySet()), r)) {
                sb.append("<giftDetailInfo>").append(g.giftXml(id)).append(el("giftCode", mine.get(id)));
                sb.append("</giftDetailInfo>");
            }
            return ok(sb.append("</giftSubscriptionList>").toString());
        });

        server.register("/tpf/i/subGift.action", r -> {
            synchronized (g) {
                String user = g.user(r);
                Map<String, String> gift = g.gifts.get(r.get("giftID"));
                if (user == null || gift == null) {
                    return reply(user == null ? LoginActions.NOT_LOGIN : NOT_FOUND, "no such user or gift", "");
                }
                if (g.claimsOf(user).containsKey(r.get("giftID"))) {
                    return reply(GIFT_CLAIMED, "already claimed", "");
                }
                if (gift.get("expireTime").compareTo(now(0)) < 0) {
                    return reply(GIFT_EXPIRED, "expired", "");
                }
                int left = Integer.parseInt(gift.get("left"));
                if (left <= 0) {
                    return reply(GIFT_GONE, "none left", "");
                }
                gift.put("left", String.valueOf(left - 1));
                String code = server.newId("GC");
                g.claims.get(user).put(r.get("giftID"), code);
                return ok(el("giftCode", code));
            }
        });

        server.register("/tpf/i/queryBundle.action", r -> {
            StringBuilder sb = new StringBuilder("<bundleList>");
            synchronized (g.bundles) {
                for (String id : g.bundles.keySet()) {
                    if (g.bundles.get(id).get("appID").equals(r.get("contentCode"))) {
                        sb.append(g.bundleXml(id));
                    }
                }
            }
            return ok(sb.append("</bundleList>").toString());
        });

        // Subscribes the bundle contentCode names.
        server.register("/tpf/i/authSub.action", r -> {
            synchronized (g) {
                String user = g.user(r);
                if (user == null || !g.bundles.containsKey(r.get("contentCode"))) {
                    return reply(user == null ? LoginActions.NOT_LOGIN : NOT_FOUND, "no such user or bundle", "");
                }
                if (!g.bundleSubs.containsKey(user)) {
                    g.bundleSubs.put(user, new LinkedHashMap<String, String>());
                }
                g.bundleSubs.get(user).put(r.get("contentCode"), now(0));
                return ok("");
            }
        });

        server.register("/tpf/i/getSubBundle.action", r -> {
            synchronized (g) {
                String user = g.user(r);
                if (user == null) {
                    return reply(LoginActions.NOT_LOGIN, "not signed in", "");
                }
                StringBuilder sb = new StringBuilder();
                Map<String, String> mine = g.bundleSubs.containsKey(user) ? g.bundleSubs.get(user) : record();
                for (Map.Entry<String, String> e : mine.entrySet()) {
                    if (g.bundles.get(e.getKey()).get("appID").equals(r.get("contentCode"))) {
                        sb.append("<bundleSubscription>").append(g.bundleXml(e.getKey())).append(el("subTime", e.getValue()));
                        sb.append(el("subScriptionState", 1)).append("</bundleSubscription>");
                    }
                }
                return ok(sb.toString());
            }
        });

        // status 1 while the user (by token, else by msisdn) holds a premium package not cancelled.
        server.register("/tpf/i/queryVip.action", r -> {
            synchronized (g) {
                String user = g.user(r);
                for (Map.Entry<String, Map<String, String>> a : server.accounts.entrySet()) {
                    if (user == null && r.get("msisdn") != null && r.get("msisdn").equals(a.getValue().get("msisdn"))) {
                        user = a.getKey();
                    }
                }
                Map<String, String> sub = g.subscriptions.get(user);
                boolean active = sub != null && sub.get("unSubTime") == null && sub.get("expireTime").compareTo(now(0)) > 0;
                return ok(el("status", active ? 1 : 0));
            }
        });

        // A signed-in user subscribes once the request says it is confirmed (blacklistPolicy 1);
        // before that the answer only asks for the confirmation. Without a session the phone
        // confirms by an SMS, whose content and number the answer gives.
        server.register("/tpf/i/subPremiumPkg.action", r -> {
            synchronized (g) {
                String product = r.get("productID");
                String user = g.user(r);
                if (product == null || product.isEmpty() || "null".equals(product)) {
                    return reply(NOT_FOUND, "no such package", "");
                }
                if (user == null) {
                    String tx = server.newId("T");
                    String content = "SUB " + tx;
                    g.transactions.put(tx, record("productID", product, "content", content));
                    return reply(0, "Send " + content + " to " + ACCESS_CODE + " to subscribe to " + product,
                            el("accessCode", ACCESS_CODE) + el("content", content) + el("transactionId", tx));
                }
                if (!"1".equals(r.get("blacklistPolicy"))) {
                    return reply(0, "Subscribe to " + product + "?", "");
                }
                g.subscribe(user, product);
                return ok(g.sessionXml(r.get("token"), user));
            }
        });

        server.register("/tpf/i/getTransactionState.action", r -> {
            synchronized (g) {
                Map<String, String> tx = g.transactions.get(r.get("transactionId"));
                if (tx == null) {
                    return reply(NOT_FOUND, "no such transaction", "");
                }
                if (tx.get("userID") == null) {
                    return reply(TRANSACTION_PENDING, "waiting for the SMS", "");
                }
                return reply(TRANSACTION_DONE, "subscribed", g.sessionXml(tx.get("token"), tx.get("userID"))
                        + el("transactionId", r.get("transactionId")));
            }
        });

        // A password or an SMS code that is sent must be right; the session alone is enough
        // otherwise. The package stays usable until its expireTime.
        server.register("/tpf/i/unSubVip.action", r -> {
            synchronized (g) {
                String user = g.user(r);
                Map<String, String> sub = g.subscriptions.get(user);
                if (user == null || sub == null) {
                    return reply(user == null ? LoginActions.NOT_LOGIN : NOT_VIP, "not signed in or not VIP", "");
                }
                if (sub.get("unSubTime") != null) {
                    return reply(ALREADY_UNSUBSCRIBED, "already unsubscribed", "");
                }
                String password = r.get("password");
                String pin = r.get("pinCode");
                Map<String, String> account = server.accounts.containsKey(user) ? server.accounts.get(user) : record();
                if (password != null && !password.isEmpty() && !password.equals(account.get("password"))) {
                    return reply(LoginActions.PASSWORD_ERROR, "wrong password", "");
                }
                if (pin != null && !pin.isEmpty() && !pin.equals(g.smsCodes.get(account.get("msisdn")))) {
                    return reply(WRONG_CODE, "wrong code", "");
                }
                sub.put("unSubTime", now(0));
                return ok(el("expireTime", sub.get("expireTime")));
            }
        });

        // Sends a fresh code to msisdn (the VIP dialog's action 8, and the payment's).
        server.register("/tpf/i/sendSmsVerifyCode.action", r -> {
            synchronized (g) {
                String msisdn = r.get("msisdn");
                if (msisdn == null || msisdn.isEmpty()) {
                    return reply(NOT_FOUND, "no number", "");
                }
                g.smsCodes.put(msisdn, String.format(Locale.US, "%06d", g.random.nextInt(1000000)));
                return ok(el("transactionID", server.newId("V")));
            }
        });
        return g;
    }

    /** The account the request's session is logged in as, or null. */
    private String user(GameServerStandIn.Request r) {
        Map<String, String> session = LoginActions.session(server, r.get("token"));
        return session == null ? null : session.get("account");
    }

    private synchronized Map<String, String> claimsOf(String user) {
        if (user != null && !claims.containsKey(user)) {
            claims.put(user, new LinkedHashMap<String, String>());
        }
        return user == null ? record() : claims.get(user);
    }

    private void subscribe(String user, String product) {
        subscriptions.put(user, record("productID", product, "subTime", now(0), "expireTime", now(30)));
    }

    private String giftXml(String id) {
        Map<String, String> gift = gifts.get(id);
        return el("giftID", id) + el("giftName", gift.get("giftName")) + el("expireTime", gift.get("expireTime"))
                + el("contentCode", gift.get("appID"));
    }

    private String bundleXml(String id) {
        Map<String, String> b = bundles.get(id);
        return "<bundle>" + el("bundleID", id) + el("bundleName", b.get("bundleName")) + "<product>"
                + el("productID", id) + el("fee", b.get("fee")) + el("currency", b.get("currency")) + "</product></bundle>";
    }

    /** The session a subscription answers with; expire is in hours. */
    private String sessionXml(String token, String user) {
        Map<String, String> account = server.accounts.get(user);
        String msisdn = account == null ? null : account.get("msisdn");
        return el("token", token) + el("userID", user) + (msisdn == null ? "" : el("msisdn", msisdn)) + el("expire", 24)
                + el("effectiveDate", subscriptions.get(user).get("subTime"));
    }

    private static List<String> page(List<String> all, GameServerStandIn.Request r) {
        int size = Integer.parseInt(r.get("pageSize"));
        int from = Math.min(all.size(), (Integer.parseInt(r.get("pageNo")) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** yyyyMMddHHmmss, days from now. */
    private static String now(int days) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    private static Map<String, String> record(String... pairs) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }
}
