/*
 * Part of the game server stand-in (GameServerStandIn): the login, account and profile actions.
 * An account (accounts, by name) keeps uid, password, nickName, portrait, msisdn, loginType and
 * the VIP fields; a login opens a session (sessions, by its token) whose "account" names it. A
 * guest account's password is the token of its first session, an account signed in outside the
 * sign-in token of its latest client login. An unknown session token gets NOT_LOGIN, a wrong
 * password PASSWORD_ERROR.
 */
package com.sdk.plugable.game.server;

import static com.sdk.plugable.game.server.GameServerStandIn.el;
import static com.sdk.plugable.game.server.GameServerStandIn.ok;
import static com.sdk.plugable.game.server.GameServerStandIn.reply;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class LoginActions {
    /** The codes the client's screens know: session not logged in, wrong password. */
    static final int NOT_LOGIN = 9901;
    static final int PASSWORD_ERROR = 310005;
    /** validateApp: no app of that id, package and key hash was initialised. */
    static final int APP_NOT_VALID = 9995;
    static final int EXPIRES = 86400;

    private LoginActions() {
    }

    static void register(final GameServerStandIn server) {
        // A new guest account, logged in.
        server.register("/tpf/i/guestLogin.action", request -> {
            String name = server.newId("guest");
            Map<String, String> account = newAccount(server, name, "2");
            String token = openSession(server, name);
            account.put("password", token);
            return ok(el("token", token) + el("expires", EXPIRES) + el("account", name) + el("loginType", 2));
        });

        // Logs a stored account in again with its password (security). A Facebook login
        // (loginType 1, loginAccountType 2) is vouched for by its token, whose check is Facebook's.
        server.register("/tpf/i/autoLogin.action", request -> {
            String name = request.get("loginAccount");
            Map<String, String> account = server.accounts.get(String.valueOf(name));
            boolean facebook = "1".equals(request.get("loginType")) && "2".equals(request.get("loginAccountType"));
            if (facebook && isSet(request.get("token"))) {
                if (account == null) {
                    account = newAccount(server, name, "1");
                }
            } else if (account == null || !account.get("password").equals(request.get("security"))) {
                return reply(PASSWORD_ERROR, "wrong account or password", "");
            }
            String token = openSession(server, name);
            String timestamp = String.valueOf(System.currentTimeMillis());
            return ok(el("token", token) + el("expires", EXPIRES) + el("account", name)
                    + el("loginType", account.get("loginType")) + el("timestamp", timestamp)
                    + el("signature", sign(account.get("uid"), timestamp, request.get("nonce"))));
        });

        // A client login: the account signed in outside (externalUID, with its token) gets a game
        // account of its own, made at its first login.
        server.register("/tpf/i/login.action", request -> {
            String externalUid = request.get("externalUID");
            if (!isSet(request.get("token")) || !isSet(externalUid)) {
                return reply(NOT_LOGIN, "no signed-in account", "");
            }
            String name = "ext" + request.get("pinType") + "_" + externalUid;
            Map<String, String> account = server.accounts.get(name);
            if (account == null) {
                account = newAccount(server, name, "1");
            }
            account.put("password", request.get("token"));
            String token = openSession(server, name);
            String timestamp = String.valueOf(System.currentTimeMillis());
            return ok(el("userID", name) + el("token", token) + el("expires", EXPIRES) + el("timestamp", timestamp)
                    + el("signature", sign(account.get("uid"), timestamp, request.get("nonce")))
                    + profile(account, "msisdn", "nickName", "portrait", "isVIP", "vipType", "vipPkgName", "pkgId"));
        });

        // A new token for a session, which ends the old one.
        server.register("/tpf/i/refreshToken.action", request -> {
            Map<String, String> session = session(server, request.get("token"));
            if (session == null) {
                return reply(NOT_LOGIN, "not logged in", "");
            }
            server.sessions.remove(request.get("token"));
            return ok(el("token", openSession(server, session.get("account"))) + el("expires", EXPIRES));
        });

        server.register("/tpf/i/logoutToken.action", request -> {
            if (session(server, request.get("token")) == null) {
                return reply(NOT_LOGIN, "not logged in", "");
            }
            server.sessions.remove(request.get("token"));
            return ok("");
        });

        server.register("/tpf/i/queryUser.action", request -> {
            Map<String, String> account = account(server, request.get("token"));
            if (account == null) {
                return reply(NOT_LOGIN, "not logged in", "");
            }
            return ok(el("userID", account.get("uid"))
                    + profile(account, "msisdn", "nickName", "portrait", "isVIP", "vipType", "vipPkgName", "pkgId"));
        });

        // Saves the nickname, and the portrait when one is sent.
        server.register("/tpf/i/modifyUser.action", request -> {
            Map<String, String> account = account(server, request.get("token"));
            if (account == null) {
                return reply(NOT_LOGIN, "not logged in", "");
            }
            account.put("nickName", String.valueOf(request.get("nickName")));
            if (isSet(request.get("portrait"))) {
                account.put("portrait", request.get("portrait"));
            }
            return ok("");
        });

        server.register("/tpf/i/setPwd.action", request -> {
            Map<String, String> account = account(server, request.get("token"));
            if (account == null) {
                return reply(NOT_LOGIN, "not logged in", "");
            }
            if (!account.get("password").equals(request.get("oldPwd")) || !isSet(request.get("newPwd"))) {
                return reply(PASSWORD_ERROR, "wrong password", "");
            }
            account.put("password", request.get("newPwd"));
            return ok("");
        });

        // The app is valid when an init named this app id and package name, and the key hash is
        // the one the app's record holds (any, when it holds none).
        server.register("/tpf/i/validateApp.action", request -> {
            String appId = request.get("appID");
            Map<String, String> app = server.apps.get(String.valueOf(appId));
            String keyHash = app == null ? null : app.get("keyHash");
            boolean initialised = false;
            for (Map<String, String> session : server.sessions.values()) {
                initialised |= String.valueOf(appId).equals(session.get("appID"))
                        && String.valueOf(request.get("packageName")).equals(session.get("packageName"));
            }
            if (!initialised || !isSet(request.get("keyHash")) || keyHash != null && !keyHash.equals(request.get("keyHash"))) {
                return reply(APP_NOT_VALID, "app not valid", "");
            }
            return ok("");
        });

        // FileUploadAdapter's portrait upload (its hostingUrl is this server): the multipart body's
        // fileStream part, kept and served (UpdateActions.serve) under the md5 its taskId line
        // gives; the answer is its URL.
        server.register("/portalservice/v1/interfaces/fileUpload.do", request -> {
            String body = new String(request.bytes, StandardCharsets.ISO_8859_1);
            Matcher task = Pattern.compile("taskId:(\\w+)").matcher(body);
            Matcher file = Pattern.compile("name=\"fileStream\"; filename=\"([^\"]+)\"\r\n\r\n").matcher(body);
            if (!task.find() || !file.find()) {
                return "<resp><resultCode>1</resultCode></resp>";
            }
            byte[] data = body.substring(file.end(), body.lastIndexOf("\r\n--")).getBytes(StandardCharsets.ISO_8859_1);
            return "<resp><resultCode>0</resultCode>"
                    + el("tempFilePath", UpdateActions.serve(server, task.group(1) + "/" + file.group(1), data)) + "</resp>";
        });
    }

    static Map<String, String> newAccount(GameServerStandIn server, String name, String loginType) {
        Map<String, String> account = new HashMap<String, String>();
        account.put("uid", server.newId("U"));
        account.put("password", "");
        account.put("nickName", name);
        account.put("portrait", "");
        account.put("msisdn", "");
        account.put("loginType", loginType);
        account.put("isVIP", "0");
        account.put("vipType", "0");
        account.put("vipPkgName", "");
        account.put("pkgId", "");
        server.accounts.put(name, account);
        return account;
    }

    static String openSession(GameServerStandIn server, String name) {
        String token = server.newId("S");
        Map<String, String> session = new HashMap<String, String>();
        session.put("account", name);
        server.sessions.put(token, session);
        return token;
    }

    /** The login session of token, or null. */
    static Map<String, String> session(GameServerStandIn server, String token) {
        Map<String, String> session = token == null ? null : server.sessions.get(token);
        return session == null || session.get("account") == null ? null : session;
    }

    private static Map<String, String> account(GameServerStandIn server, String token) {
        Map<String, String> session = session(server, token);
        return session == null ? null : server.accounts.get(session.get("account"));
    }

    private static String profile(Map<String, String> account, String... fields) {
        StringBuilder sb = new StringBuilder();
        for (String field : fields) {
            sb.append(el(field, account.get(field)));
        }
        return sb.toString();
    }

    private static boolean isSet(String value) {
        return value != null && !value.isEmpty() && !"null".equals(value);
    }

    /** Hex SHA-256 of uid, timestamp and nonce: what the game's own server checks a login by. */
    private static String sign(String uid, String timestamp, String nonce) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((uid + timestamp + nonce).getBytes(StandardCharsets.UTF_8));
        return String.format("%064x", new BigInteger(1, digest));
    }
}
