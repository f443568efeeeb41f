// Backend stand-in: the relay service's server can't be had, so this
// small replacement answers the app's calls over HTTPS on 127.0.0.1:443, the address the hosts file
// (stubs/hosts) gives every host the app names, with the certificate in stubs/certs. It keeps its
// state in memory: accounts (SHA-256 passwords as the app sends them, or the MD5 of a temporary
// password after a recovery), sessions (cookies), refresh tokens, credit, push registrations, and
// the services directory, companies and promo codes of stubs/backend/data.json. Mail that the
// server would send is recorded and can be read at /stub/mails. Started by the tests and by StartApp.
package com.client.talnovex.host;

import com.datatheorem.android.trustkit.config.ExampleTld;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    /** An account. */
    public static class User {
        public String email, sha256, md5, name = "", surname = "", country = "IT", countryAccuracy = "100";
        public String level = "1", typeLogin = "normal", pushRegistration;
        public int gender = -1, freeMinutes = 10, premiumMinutes = 0;
        public boolean privacyAccepted, emailConfirmed;
        /** simMsisdn: the number of the SIM the phone is online with, as the mobile network tells ip2msisdn; a run sets it. */
        public String msisdn = "", timStatus = "", simMsisdn;
        /** The contacts the web client asked for: the zip the app sent (ISO-8859-1 text), or the refusal. */
        public String contactsZip;
        public boolean contactsDenied;
        public final List<String> promoCodesUsed = new CopyOnWriteArrayList<>();
        public final List<String> refreshTokens = new CopyOnWriteArrayList<>();
    }

    /** A mail the server sent. */
    public static class Mail {
        public final String to, subject, body;

        Mail(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }
    }

    /** A relay call: who calls whom, what the caller sent, and how the other party's words reach the app. */
    public static class Call {
        public final int id;
        public final User user;
        public final String number;
        public final long started = System.currentTimeMillis();
        public final List<String> sent = new CopyOnWriteArrayList<>();
        public volatile int audioFrames, pongs, typingNotices, messageIds;
        public volatile boolean streaming, httpFallback, silent, ended, incoming, accepted;
        String pushCookie;
        public volatile org.java_websocket.WebSocket socket;
        final java.util.concurrent.BlockingQueue<String> poll = new java.util.concurrent.LinkedBlockingQueue<>();

        Call(int id, User user, String number) {
            this.id = id;
            this.user = user;
            this.number = number;
        }
    }

    private static Backend instance;

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, User> sessions = new ConcurrentHashMap<>();
    public final List<Mail> mails = new CopyOnWriteArrayList<>();
    /** Text messages the server sent to phone numbers (the one-time codes). */
    public final List<Mail> sms = new CopyOnWriteArrayList<>();
    private final Map<String, String[]> otps = new ConcurrentHashMap<>();
    /** Tokens the sign-in stand-ins handed out: their SHA-256 (as the app sends a password) to "provider e-mail". */
    private final Map<String, String> signInTokens = new ConcurrentHashMap<>();

    /** The sign-in service's token for an account (Google's or Facebook's, which can't be had). */
    public String issueSignInToken(String provider, String email) {
        String token = provider + "-" + token();
        signInTokens.put(sha256(token), provider + " " + email.toLowerCase());
        return token;
    }
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    /** Whether a video interpreter is free; the interpreter page on the company's link says so. */
    public volatile boolean interpreterOnline;
    public final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();

    private final byte[] logo;

    private Backend() throws IOException {
        try (FileReader reader = new FileReader("stubs/backend/data.json")) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        logo = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/backend/logo.png"));
    }

    /**
     * Starts the server once per class loader (Robolectric gives each sandbox one), and lets
     * TrustKit accept the .example names, which its built-in list of top-level domains lacks.
     */
    public static synchronized Backend start() throws Exception {
        if (instance != null)
            return instance;
        ExampleTld.register();
        instance = new Backend();
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 50);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/certs/server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", instance::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        new CallStream(instance, tls).start();
        return instance;
    }

    /** Forgets every account, session and mail, so that each test starts from the data file. */
    public void reset() {
        users.clear();
        sessions.clear();
        mails.clear();
        sms.clear();
        otps.clear();
        events.clear();
        calls.clear();
        feedbacks.clear();
    }

    // --- the called party (a person on a phone, which can't be had): a run makes them speak or hang up ---

    /** The party says text: a final transcript with its confidence and, below it, the alternatives. */
    public void speak(Call call, String text, double confidence, String... alternatives) {
        JsonArray alternative = new JsonArray();
        alternative.add(utterance(text, confidence));
        for (String other : alternatives)
            alternative.add(utterance(other, confidence / 2));
        deliver(call, transcript(call, "", 1, alternative));
    }

    public void hangUp(Call call) {
        deliver(call, transcript(call, "#remotehangup", 0, new JsonArray()));
    }

    private static JsonObject utterance(String text, double confidence) {
        JsonObject o = new JsonObject();
        o.addProperty("utterance", text);
        o.addProperty("confidence", confidence);
        return o;
    }

    private static String transcript(Call call, String state, int isFinal, JsonArray alternative) {
        JsonObject message = new JsonObject();
        message.addProperty("id", ++call.messageIds);
        message.addProperty("state", state);
        message.addProperty("is_final", isFinal);
        message.add("alternative", alternative);
        JsonObject o = new JsonObject();
        o.add("message", message);
        return o.toString();
    }

    /** Over the call's websocket, or to the long-poll once the call fell back to HTTP. */
    private void deliver(Call call, String message) {
        org.java_websocket.WebSocket socket = call.socket;
        if (!call.httpFallback && socket != null && socket.isOpen())
            socket.send(message);
        else
            call.poll.add(message);
    }

    /**
     * Someone calls the user through the relay: the call is made and the push that the server would
     * send the user's phone is returned (push delivery can't be had; the run hands it to the app).
     */
    public Map<String, String> placeIncomingCall(User callee, String from, String name) {
        Call call = new Call(1000 + calls.size() + 1, callee, from);
        call.incoming = true;
        call.pushCookie = "push" + token();
        calls.add(call);
        Map<String, String> push = new HashMap<>();
        push.put("type", "incoming_call_invite");
        push.put("cookie", call.pushCookie);
        push.put("phone_number", from);
        push.put("name_contact", name);
        push.put("language", "en_GB");
        push.put("time", String.valueOf(System.currentTimeMillis()));
        return push;
    }

    /** accept_incoming_call.json: accept gives the call its own "inc" session cookie; reject and busy end it. */
    private Object answerIncoming(Map<String, String> p) {
        Call call = null;
        for (Call c : calls)
            if (c.incoming && !c.ended && c.pushCookie.equals(p.get("cookie")))
                call = c;
        if (call == null)
            return result("-1");
        JsonObject o = result("0");
        if ("accept".equals(p.get("user_choise"))) {
            String cookie = "inc" + token();
            sessions.put(cookie, call.user);
            call.accepted = true;
            o.addProperty("cookie", cookie);
        } else {
            call.ended = true;
        }
        return o;
    }

    Call activeCall(String cookie) {
        User user = cookie == null ? null : sessions.get(cookie);
        for (int i = calls.size() - 1; i >= 0; i--)
            if (calls.get(i).user == user && !calls.get(i).ended)
                return calls.get(i);
        return null;
    }

    public List<Mail> mailsTo(String email) {
        List<Mail> to = new ArrayList<>();
        for (Mail mail : mails)
            if (mail.to.equalsIgnoreCase(email))
                to.add(mail);
        return to;
    }

    // --- HTTP ---

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new HashMap<>();
        JsonObject json = new JsonObject();
        if (contentType.startsWith("application/json")) {
            JsonElement parsed = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (parsed.isJsonObject())
                json = parsed.getAsJsonObject();
        } else if (contentType.startsWith("multipart/form-data")) {
            form = multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        } else {
            form = urlencoded(new String(body, StandardCharsets.ISO_8859_1));
        }
        if (exchange.getRequestURI().getRawQuery() != null)
            form.putAll(urlencoded(exchange.getRequestURI().getRawQuery()));
        Object answer;
        int status = 200;
        try {
            answer = route(path, form, json, exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (HttpStatus e) {
            status = e.status;
            answer = e.answer;
        }
        byte[] out = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png"
                : answer instanceof String && ((String) answer).startsWith("<") ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static class HttpStatus extends RuntimeException {
        final int status;
        final Object answer;

        HttpStatus(int status, Object answer) {
            this.status = status;
            this.answer = answer;
        }
    }

    private Object route(String path, Map<String, String> form, JsonObject json, String authorization) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/core/ws/"))
            return coreWs(name, form);
        if (path.equals("/core/ws2/list_service"))
            return directory(form.get("cookie"));
        if (path.startsWith("/userprofile/"))
            return userProfile(path.substring("/userprofile/".length()), json, jwtUser(authorization));
        if (path.equals("/events_analytics/webapi/sendEvent")) {
            events.add(json);
            return new JsonObject();
        }
        if (path.equals("/swisscomanswers/webapi/answers")) {
            feedbacks.add(form);
            return new JsonObject();
        }
        if (path.equals("/notification/appcallback"))
            return new JsonObject();
        if (path.equals("/stub/incoming"))
            return placeIncomingCall(users.get(form.getOrDefault("to", "")), form.get("from"), form.getOrDefault("name", ""));
        if (path.equals("/stub/mails"))
            return mailsTo(form.getOrDefault("to", ""));
        if (path.startsWith("/interpreter/"))
            return "<html><body><pre>" + (interpreterOnline ? "{\"success\":true}" : "{\"success\":false,\"interpreteroffline\":true}")
                    + "</pre></body></html>";
        if (path.startsWith("/static/") && path.endsWith(".png"))
            return logo;
        if (path.startsWith("/privacy_"))
            return "<html><body><h1>Privacy policy</h1><p>How the relay service uses your data.</p></body></html>";
        throw new HttpStatus(404, new JsonObject());
    }

    private Object coreWs(String name, Map<String, String> p) {
        switch (name) {
            case "signUp.json":
                return signUp(p);
            case "login.json":
                return login(p);
            case "login_set_new_password.json":
                return setNewPassword(p);
            case "request_recovery.json":
                return recovery(p);
            case "list_service.json":
                return directory(p.get("cookie"));
            case "available_credit.json":
                return credit(session(p.get("cookie")));
            case "accept_incoming_call.json":
                return answerIncoming(p);
            case "startCallPhone.json":
                return startCall(p);
            case "sendMessage.json":
            case "isWriting.json": {
                Call call = activeCall(p.get("cookie"));
                if (call == null || !(call.incoming || String.valueOf(call.id).equals(p.get("callid"))))
                    return intResult(-1);
                if (name.equals("isWriting.json"))
                    call.typingNotices++;
                else
                    call.sent.add(p.get("message"));
                return intResult(0);
            }
            case "terminateCall.json":
                return endCall(activeCall(p.get("cookie")));
            case "startHttpGetMessages.json": {
                Call call = activeCall(p.get("cookie"));
                if (call == null)
                    throw new HttpStatus(403, new JsonObject());
                call.httpFallback = true;
                return intResult(0);
            }
            case "getMessages.json":
                return poll(activeCall(p.get("cookie")));
            case "feedback.json":
                feedbacks.add(p);
                return result("0");
            case "getaccountinfo.json": {
                User user = session(p.get("cookie"));
                JsonObject o = result("0");
                o.addProperty("name", user.name);
                o.addProperty("surname", user.surname);
                o.addProperty("email", user.email);
                o.addProperty("gender", user.gender);
                return o;
            }
            case "getData.json": {
                User user = session(p.get("cookie"));
                JsonObject o = result("0");
                o.addProperty("name", user.name);
                o.addProperty("surname", user.surname);
                return o;
            }
            case "confirmAccount.json": {
                User user = session(p.get("cookie"));
                if (p.getOrDefault("name", "").trim().isEmpty() || p.getOrDefault("surname", "").trim().isEmpty())
                    return result("-1");
                user.name = p.get("name").trim();
                user.surname = p.get("surname").trim();
                return result("0");
            }
            case "confirmCountry.json": {
                User user = session(p.get("cookie"));
                if (!p.getOrDefault("country", "").matches("[A-Z]{2}"))
                    return result("-1");
                user.country = p.get("country");
                user.countryAccuracy = "101";
                return result("0");
            }
            case "setGender.json": {
                User user = session(p.get("cookie"));
                if (!"0".equals(p.get("gender")) && !"1".equals(p.get("gender")))
                    return result("-1");
                user.gender = Integer.parseInt(p.get("gender"));
                return result("0");
            }
            case "updateEmail.json": {
                User user = session(p.get("cookie"));
                String email = p.getOrDefault("new_email", "").trim().toLowerCase();
                if (!String.valueOf(p.get("password")).equals(user.sha256))
                    return intResult(-1);
                if (users.containsKey(email) || !email.matches(EMAIL))
                    return intResult(-2);
                users.remove(user.email);
                user.email = email;
                user.emailConfirmed = false;
                users.put(email, user);
                return intResult(0);
            }
            case "sendVerificationEmail.json": {
                User user = session(p.get("cookie"));
                mails.add(new Mail(user.email, "Confirm your e-mail", "Open https://app.relay.example/verify/" + token() + " to confirm " + user.email));
                return intResult(0);
            }
            case "uploadContacts.json": {
                User user = session(p.get("cookie"));
                user.contactsZip = p.get("contacts");
                return intResult(user.contactsZip == null ? -1 : 0);
            }
            case "contactsRequestDenied.json":
                session(p.get("cookie")).contactsDenied = true;
                return intResult(0);
            case "put_code.json":
                return promoCode(session(p.get("cookie")), p.getOrDefault("promocode", "").trim());
            case "sendOtp.json": {
                User user = session(p.get("cookie"));
                String msisdn = p.getOrDefault("msisdn", "");
                for (User other : users.values())
                    if (other != user && msisdn.equals(other.msisdn))
                        return carrier("-1", "");
                String tx = token(), code = String.valueOf(100000 + random.nextInt(900000));
                otps.put(tx, new String[]{msisdn, code, String.valueOf(System.currentTimeMillis())});
                sms.add(new Mail(msisdn, "code", "Your code is " + code));
                return carrier("0", tx);
            }
            case "checkOtp.json": {
                User user = session(p.get("cookie"));
                String[] sent = otps.get(String.valueOf(p.get("tx_id")));
                if (sent == null || !sent[0].equals(p.get("msisdn")) || !sent[1].equals(p.get("otp_password")))
                    return carrier("-2", "");
                if (System.currentTimeMillis() - Long.parseLong(sent[2]) > 300000)
                    return carrier("-3", "");
                otps.remove(p.get("tx_id"));
                user.msisdn = sent[0];
                user.timStatus = "WAIT_FOR_TALNOVEX_ON";
                return carrier("0", "");
            }
            case "ip2msisdn.json": {
                User user = session(p.get("cookie"));
                if (user.simMsisdn == null)
                    return "-1";
                user.msisdn = user.simMsisdn;
                user.timStatus = "WAIT_FOR_TALNOVEX_ON";
                return carrier("0", user.msisdn);
            }
            case "sendGcmRegistrationId.json": {
                User user = sessions.get(String.valueOf(p.get("cookie")));
                if (user == null || p.get("regid") == null)
                    return result("-1");
                user.pushRegistration = p.get("regid");
                return result("0");
            }
            default:
                throw new HttpStatus(404, new JsonObject());
        }
    }

    // --- calls ---

    private Object startCall(Map<String, String> p) {
        User user = sessions.get(String.valueOf(p.get("cookie")));
        JsonObject o = new JsonObject();
        String number = p.getOrDefault("phoneNumber", "");
        int code;
        if (user == null)
            code = -2;
        else if (!number.matches("\\+?[0-9*#]{3,20}"))
            code = -3;
        else if (user.freeMinutes + user.premiumMinutes <= 0)
            code = -6;
        else {
            Call call = new Call(1000 + calls.size() + 1, user, number);
            calls.add(call);
            code = call.id;
            o.addProperty("streamingPort", 5228);
            o.addProperty("confirmed", 1);
        }
        o.addProperty("callid", code);
        return o;
    }

    /** The call ends; its minutes, started ones counted whole, come off the free ones first. */
    private Object endCall(Call call) {
        if (call == null || call.ended)
            return intResult(-1);
        int minutes = (int) Math.max(1, (System.currentTimeMillis() - call.started + 59999) / 60000);
        int fromFree = Math.min(minutes, call.user.freeMinutes);
        call.user.freeMinutes -= fromFree;
        call.user.premiumMinutes = Math.max(0, call.user.premiumMinutes - (minutes - fromFree));
        call.ended = true;
        return intResult(0);
    }

    /** The long-poll: the next words of the party, or {} after a few seconds of silence. */
    private Object poll(Call call) {
        if (call == null)
            throw new HttpStatus(403, new JsonObject());
        try {
            String next = call.poll.poll(3, java.util.concurrent.TimeUnit.SECONDS);
            return next == null ? new JsonObject() : next;
        } catch (InterruptedException e) {
            return new JsonObject();
        }
    }

    private static JsonObject intResult(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        return o;
    }

    // --- accounts ---

    private static final String EMAIL = "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$";

    private Object signUp(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim().toLowerCase();
        String password = p.get("password");
        if (!email.matches(EMAIL) || password == null || !password.matches("[0-9a-f]{64}"))
            return result("-4");
        if (users.containsKey(email))
            return result("-2");
        User user = new User();
        user.email = email;
        user.sha256 = password;
        user.privacyAccepted = "true".equals(p.get("privacy_policy_accepted"));
        users.put(email, user);
        mails.add(new Mail(email, "Welcome", "Your account " + email + " is ready."));
        return result("0");
    }

    /**
     * login.json: a password (its SHA-256) or a refresh token. A device account (ImeiSpecial) is
     * made at its first login; later it may log in with a refresh token it was given, which it keeps
     * in place of its password. An account whose password the server holds only as MD5 (a
     * temporary one from a recovery) answers -7: the app then sends it again through
     * login_set_new_password.json.
     */
    private Object login(Map<String, String> p) {
        String email = p.getOrDefault("username", "").trim().toLowerCase();
        String type = p.getOrDefault("typeLogin", "normal");
        String password = p.get("password");
        String token = p.get("refresh_token");
        User user = users.get(email);
        if ("google".equals(type) || "facebook".equals(type)) {
            // the legacy web sign-in: its pages would tie the new token to an account after Google's
            // or Facebook's sign-in in the browser, which can't be had here
            JsonObject web = intResult("google".equals(type) ? -11 : -21);
            web.addProperty("newToken", token());
            return web;
        }
        if (("googleNative".equals(type) || "facebookNative".equals(type)) && password != null) {
            String owner = signInTokens.get(password);
            if (owner == null || !owner.equals(type.replace("Native", "") + " " + email))
                return intResult("googleNative".equals(type) ? -12 : -22);
            if (user == null) {
                user = new User();
                user.email = email;
                user.typeLogin = type;
                user.privacyAccepted = "true".equals(p.get("privacy_policy_accepted"));
                users.put(email, user);
                return loggedIn(user, true);
            }
            return loggedIn(user, false);
        }
        if (user == null && "ImeiSpecial".equals(type) && email.endsWith("@imei-login.example") && password != null) {
            user = new User();
            user.email = email;
            user.sha256 = password;
            user.typeLogin = type;
            user.privacyAccepted = "true".equals(p.get("privacy_policy_accepted"));
            users.put(email, user);
            return loggedIn(user, true);
        }
        if (user == null)
            return intResult(-1);
        if (token != null && password == null)
            return user.refreshTokens.contains(token) ? loggedIn(user, false) : intResult(-1);
        if (password == null)
            return intResult(-1);
        if (password.equals(user.sha256))
            return loggedIn(user, false);
        if ("ImeiSpecial".equals(type))
            for (String kept : user.refreshTokens)
                if (password.equals(sha256(kept)))
                    return loggedIn(user, false);
        if (user.sha256 == null && user.md5 != null)
            return intResult(-7);
        return intResult(-1);
    }

    private Object setNewPassword(Map<String, String> p) {
        User user = users.get(p.getOrDefault("username", "").trim().toLowerCase());
        String md5 = p.get("password"), sha256 = p.get("new_sha256_pass");
        if (user == null || md5 == null || sha256 == null || !md5.equalsIgnoreCase(String.valueOf(user.md5)))
            return intResult(-1);
        user.md5 = null;
        user.sha256 = sha256.toLowerCase();
        return loggedIn(user, false);
    }

    /** A temporary password is mailed; the account keeps it only as MD5 until it is replaced. */
    private Object recovery(Map<String, String> p) {
        String email = p.containsKey("email") ? p.get("email") : p.getOrDefault("user", "");
        User user = users.get(email.trim().toLowerCase());
        if (user == null)
            return result("-1");
        String temporary = token().substring(0, 10);
        user.sha256 = null;
        user.md5 = md5(temporary);
        mails.add(new Mail(user.email, "Password recovery", "Your temporary password is " + temporary));
        return result("0");
    }

    private JsonObject loggedIn(User user, boolean signup) {
        String cookie = token();
        String refresh = token();
        sessions.put(cookie, user);
        user.refreshTokens.add(refresh);
        JsonObject o = intResult(0);
        o.addProperty("cookie", cookie);
        o.addProperty("refresh_token", refresh);
        o.addProperty("user_level", user.level);
        o.addProperty("country", user.country);
        o.addProperty("country_accuracy", user.countryAccuracy);
        o.addProperty("name", user.name);
        o.addProperty("surname", user.surname);
        o.addProperty("free_min", String.valueOf(user.freeMinutes));
        o.addProperty("pro_min", String.valueOf(user.premiumMinutes));
        o.addProperty("confirmed", 1);
        o.addProperty("businesses_db_version", 1);
        o.addProperty("accept_privacy_policy", !user.privacyAccepted);
        o.addProperty("is_signup", signup);
        o.addProperty("should_upgrade", false);
        o.addProperty("registrationBonusValue", "10");
        o.addProperty("topUpBonusValue", "5");
        o.addProperty("maxBonusValue", "50");
        o.addProperty("invite_a_friend_link", "https://app.relay.example/invite/" + cookie.substring(0, 8));
        o.addProperty("facebook_invite_a_friend_link", "https://app.relay.example/invite/fb/" + cookie.substring(0, 8));
        return o;
    }

    private static JsonObject result(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("result", code);
        return o;
    }

    private User session(String cookie) {
        User user = cookie == null ? null : sessions.get(cookie);
        if (user == null)
            throw new HttpStatus(200, "-1");
        return user;
    }

    // --- credit, services, user profile ---

    private JsonObject credit(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("free_min", String.valueOf(user.freeMinutes));
        o.addProperty("premium_min", String.valueOf(user.premiumMinutes));
        o.addProperty("credit_expiration", user.premiumMinutes > 0 ? "2099-12-31 00:00:00" : "");
        o.addProperty("unlimited", "0");
        o.addProperty("unlimited_expiration", "");
        o.addProperty("unlimited_type", "TALNOVEX");
        o.addProperty("credit_avail", String.valueOf(user.freeMinutes + user.premiumMinutes));
        JsonArray list = new JsonArray();
        list.add("free");
        list.add("premium");
        if (user.country.equals("IT"))
            list.add("tim_unlimited");
        o.add("list", list);
        o.addProperty("tim_status", user.timStatus);
        o.addProperty("msisdn", user.msisdn);
        return o;
    }

    /** A promo code of the data file adds its minutes once per account, until it expires. */
    private JsonObject promoCode(User user, String code) {
        for (JsonElement e : data.getAsJsonArray("promo_codes")) {
            JsonObject promo = e.getAsJsonObject();
            if (!promo.get("code").getAsString().equalsIgnoreCase(code))
                continue;
            if (java.time.LocalDate.parse(promo.get("expires").getAsString()).isBefore(java.time.LocalDate.now()))
                return result("-5");
            if (user.promoCodesUsed.contains(code.toUpperCase()))
                return result("-3");
            user.promoCodesUsed.add(code.toUpperCase());
            user.premiumMinutes += promo.get("minutes").getAsInt();
            return result("0");
        }
        return result("-2");
    }

    private static JsonObject carrier(String code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", code);
        o.addProperty("result_str", text);
        return o;
    }

    private JsonObject directory(String cookie) {
        session(cookie);
        JsonObject o = new JsonObject();
        o.add("businesses", data.get("businesses"));
        return o;
    }

    private Object userProfile(String name, JsonObject json, User jwtUser) {
        switch (name) {
            case "getCompanyInfo": {
                User user = session(string(json, "cookie"));
                for (JsonElement company : data.getAsJsonArray("companies")) {
                    if (user.email.endsWith("@" + string(company.getAsJsonObject(), "domain"))) {
                        JsonObject o = new JsonObject();
                        o.add("id", company.getAsJsonObject().get("id"));
                        o.add("video_interpreter_link", company.getAsJsonObject().get("video_interpreter_link"));
                        return o;
                    }
                }
                return new JsonObject();
            }
            case "pedius/v1/changePassword": {
                User user = jwtUser;
                if (user == null)
                    throw new HttpStatus(401, new JsonObject());
                String old = string(json, "old_password"), fresh = string(json, "new_password");
                if (old == null || !old.equals(user.sha256))
                    throw new HttpStatus(403, new JsonObject());
                if (fresh == null || !fresh.matches("[0-9a-f]{64}"))
                    throw new HttpStatus(400, new JsonObject());
                user.sha256 = fresh;
                return new JsonObject();
            }
            case "acceptPrivacyPolicy":
                session(string(json, "cookie")).privacyAccepted = true;
                return new JsonObject();
            case "refreshJwt/talnovex": {
                User user = byRefreshToken(string(json, "refresh_token"));
                if (user == null)
                    throw new HttpStatus(401, new JsonObject());
                JsonObject o = new JsonObject();
                o.addProperty("jwt", jwt(user));
                return o;
            }
            case "logout/talnovex": {
                User user = byRefreshToken(string(json, "refresh_token"));
                if (user != null)
                    user.refreshTokens.remove(string(json, "refresh_token"));
                JsonObject o = new JsonObject();
                o.addProperty("logged_out", user != null);
                return o;
            }
            default:
                throw new HttpStatus(404, new JsonObject());
        }
    }

    private User byRefreshToken(String token) {
        for (User user : users.values())
            if (token != null && user.refreshTokens.contains(token))
                return user;
        return null;
    }

    /** A JWT (HS256 over a per-run secret) naming the account, with the claim pass_mode 0. */
    private String jwt(User user) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", user.email);
        payload.addProperty("pass_mode", 0);
        payload.addProperty("exp", System.currentTimeMillis() / 1000 + 3600);
        String unsigned = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(secret, "HmacSHA256"));
            return unsigned + "." + b64.encodeToString(mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private final byte[] secret = random.generateSeed(32);

    /** The account a "Bearer" JWT of this server names, if its signature holds and it is not expired. */
    private User jwtUser(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer "))
            return null;
        String[] parts = authorization.substring(7).trim().split("\\.");
        if (parts.length != 3)
            return null;
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(secret, "HmacSHA256"));
            byte[] expected = mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2])))
                return null;
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (claims.get("exp").getAsLong() < System.currentTimeMillis() / 1000)
                return null;
            return users.get(claims.get("sub").getAsString());
        } catch (Exception e) {
            return null;
        }
    }

    // --- helpers ---

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private String token() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes)
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    public static String sha256(String text) {
        return hash("SHA-256", text);
    }

    public static String md5(String text) {
        return hash("MD5", text);
    }

    private static String hash(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> urlencoded(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    /** The text fields of a multipart form (file parts are kept as ISO-8859-1 text). */
    private static Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> form = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd)
                continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n"))
                value = value.substring(0, value.length() - 2);
            form.put(name, value);
        }
        return form;
    }
}
