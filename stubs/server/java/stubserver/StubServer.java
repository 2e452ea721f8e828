/*
 * Stand-in backend server, written for this project because the app's real backend cannot be had.
 * It serves, on a loopback address, the endpoints the app calls (paths under ethio_rs/, ethio_ps/,
 * ethio_cs/, ethio_search/, content/dashboard and voucher, relative to the base URL
 * http://127.0.0.1:PORT/) and the media it hands out (/media/...). It is a billing stand-in that
 * answers unpaid: no payment, voucher or trial ever succeeds here; only test code can set a user
 * paid or in trial (src/test/java/stubserver/Billing.java). Built on the JDK's HttpServer and Gson.
 *
 * Start alone: java -cp <classes>:gson-2.8.9.jar stubserver.StubServer [port]   (default 8089)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    static final String OK = "1000";
    static final String SESSION_ENDED = "-1";
    static final String FAILED = "1001";
    static final int OTP_LENGTH = 4;

    private final HttpServer http;
    final Catalogue cat;
    final Accounts accounts = new Accounts();
    private final byte[] png;
    private final Map<Integer, byte[]> silence = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int adTurn;
    private int minimumVersionCode;
    private int latestVersionCode;
    /** False while the device is taken to be offline: every connection is dropped unanswered. */
    private volatile boolean reachable = true;

    /** A handler of one API path; it runs while holding the accounts lock. */
    interface Api {
        JsonObject handle(Req r) throws IOException;
    }

    /** A handler of one API path that needs a live session. */
    interface UserApi {
        JsonObject handle(Req r, Accounts.Account a) throws IOException;
    }

    private final Map<String, Api> routes = new HashMap<>();

    private StubServer(int port, Path catalogueFile) throws IOException {
        cat = new Catalogue(catalogueFile);
        png = Media.solidPng(64, new Color(0x3F, 0x51, 0xB5));
        addRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    // ---------------------------------------------------------------- public API (tests and main)

    /** Starts a server on 127.0.0.1 (port 0 picks a free port) with stubs/server/catalogue.json. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, findCatalogue());
    }

    public static StubServer start(int port, Path catalogueFile) throws IOException {
        return new StubServer(port, catalogueFile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL the app must be given, e.g. "http://127.0.0.1:8089/" (ends in "/"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Test-only: the OTP last made for the number (with or without "+"), or null. */
    public String lastOtp(String msisdn) {
        synchronized (accounts) {
            Accounts.Account a = accounts.existing(msisdn);
            return a == null ? null : a.lastOtp;
        }
    }

    /** Test-only: the user id the server gave the number, or null. */
    public String userId(String msisdn) {
        synchronized (accounts) {
            Accounts.Account a = accounts.existing(msisdn);
            return a == null ? null : a.userId;
        }
    }

    /** Test-only: copies of the stream_data items received by endStream/stream, each with user_id. */
    public List<JsonObject> streamReports() {
        synchronized (accounts) {
            return copies(accounts.streamReports);
        }
    }

    /** Test-only: copies of the ad_end_stream reports received. */
    public List<JsonObject> adReports() {
        synchronized (accounts) {
            return copies(accounts.adReports);
        }
    }

    /** Test-only: copies of the feedback received. */
    public List<JsonObject> feedback() {
        synchronized (accounts) {
            return copies(accounts.feedback);
        }
    }

    /** Test-only: the status of a download ("P" issued, then "C"/"E" as confirmed), or null. */
    public String downloadStatus(String downloadId) {
        synchronized (accounts) {
            Accounts.Download d = accounts.download(downloadId);
            return d == null ? null : d.status;
        }
    }

    /** Test-only: the ids of the downloads issued to a user, oldest first. */
    public List<String> downloadIds(String msisdn) {
        synchronized (accounts) {
            Accounts.Account a = accounts.existing(msisdn);
            List<String> ids = new ArrayList<>();
            for (Accounts.Download d : accounts.downloads()) {
                if (a != null && d.userId.equals(a.userId)) {
                    ids.add(d.id);
                }
            }
            ids.sort(java.util.Comparator.comparingInt(Integer::parseInt));
            return ids;
        }
    }

    /** Test-only: false makes the server unreachable, as from a device with no network. */
    public void setReachable(boolean reachable) {
        this.reachable = reachable;
    }

    /** Test-only: the favourite ids of a user for a favourite_category_type. */
    public List<String> favourites(String msisdn, String favouriteCategoryType) {
        synchronized (accounts) {
            Accounts.Account a = accounts.existing(msisdn);
            return a == null ? new ArrayList<>() : accounts.favourites(a, favouriteCategoryType);
        }
    }

    /** Test-only: ends every session of the number, as when it times out on the server. */
    public void endSessions(String msisdn) {
        synchronized (accounts) {
            Accounts.Account a = accounts.existing(msisdn);
            if (a != null) {
                accounts.endSessions(a);
            }
        }
    }

    /** Test-only: the last device registration received for an app key (a copy), or null. */
    public JsonObject device(String appKey) {
        synchronized (accounts) {
            JsonObject d = accounts.devices.get(appKey);
            return d == null ? null : d.deepCopy();
        }
    }

    /**
     * Test-only: the app versions the server asks for. An android_version_code below minimum gets
     * a mandatory update, one below latest a discretionary one (both 0 at first: no update).
     */
    public void setAppVersions(int minimum, int latest) {
        synchronized (accounts) {
            minimumVersionCode = minimum;
            latestVersionCode = latest;
        }
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("[stubserver] serving " + server.baseUrl() + " (catalogue: " + server.cat.artists.size()
                + " artists, " + server.cat.songs.size() + " songs)");
    }

    /** System property stubserver.catalogue, else stubs/server/catalogue.json in or above the working directory. */
    static Path findCatalogue() {
        String property = System.getProperty("stubserver.catalogue");
        if (property != null && !property.isEmpty()) {
            return Paths.get(property);
        }
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path candidate = dir.resolve("stubs/server/catalogue.json");
            if (Files.isRegularFile(candidate)) {
                return candidate;
            }
            dir = dir.getParent();
        }
        return Paths.get("stubs/server/catalogue.json");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One parsed request: query, form, JSON or multipart values in one string map. */
    static class Req {
        HttpExchange ex;
        String method;
        String path;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileTypes = new HashMap<>();
        JsonObject json;
        String base;
        /** Path segments after the route prefix (for {accessToken}, {quality}/{contentId}, ...). */
        String[] tail = new String[0];
        String apiName;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        String get(String key, String fallback) {
            String v = get(key);
            return v.isEmpty() ? fallback : v;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        if (!reachable) {
            ex.close();
            return;
        }
        try {
            Req r = parse(ex);
            if (r.path.startsWith("/media/")) {
                media(r);
                return;
            }
            Api api = routes.get(r.method + " " + r.path);
            if (api == null) {
                api = prefixRoute(r);
            }
            if (api == null) {
                JsonObject reply = reply("404", "No such service: " + r.method + " " + r.path);
                sendJson(ex, 404, reply);
                return;
            }
            JsonObject reply;
            synchronized (accounts) {
                reply = api.handle(r);
            }
            if (!reply.has("api_name")) {
                reply.addProperty("api_name", r.get("method", r.apiName != null ? r.apiName : r.path.substring(r.path.lastIndexOf('/') + 1)));
            }
            sendJson(ex, 200, reply);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendJson(ex, 500, reply("500", "Server error: " + e));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    private Api prefixRoute(Req r) {
        String[][] prefixes = {
                {"PUT", "/ethio_rs/otp/validate/"},
                {"PUT", "/ethio_rs/otp/regenerate/"},
                {"GET", "/ethio_cs/getDownloadData/"},
                {"PUT", "/ethio_cs/downloadStatus/"},
        };
        for (String[] prefix : prefixes) {
            if (r.method.equals(prefix[0]) && r.path.startsWith(prefix[1]) && r.path.length() > prefix[1].length()) {
                String[] tail = r.path.substring(prefix[1].length()).split("/");
                for (int i = 0; i < tail.length; i++) {
                    tail[i] = decode(tail[i]);
                }
                r.tail = tail;
                String name = prefix[1].substring(0, prefix[1].length() - 1);
                r.apiName = name.substring(name.lastIndexOf('/') + 1);
                return routes.get(prefix[0] + " " + prefix[1] + "*");
            }
        }
        return null;
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod().toUpperCase();
        r.path = ex.getRequestURI().getRawPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (body.length == 0) {
            return r;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/") || (body.length > 2 && body[0] == '-' && body[1] == '-')) {
            parseMultipart(body, type, r);
            return r;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            r.json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonNull()) {
                    continue;
                }
                r.p.put(e.getKey().trim(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            parseForm(text, r.p);
        }
        return r;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.put(key, value);
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Splits a multipart/form-data body into text values and file parts. */
    private static void parseMultipart(byte[] body, String contentType, Req r) {
        String boundary = null;
        int at = contentType.indexOf("boundary=");
        if (at >= 0) {
            boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        } else {
            int eol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (eol > 2) {
                boundary = new String(body, 2, eol - 2, StandardCharsets.ISO_8859_1);
            }
        }
        if (boundary == null) {
            return;
        }
        // the content type was lower-cased; find the boundary as it is written in the body
        int first = indexOf(body, "--".getBytes(StandardCharsets.ISO_8859_1), 0);
        int firstEol = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), first);
        if (first >= 0 && firstEol > first + 2 && new String(body, first + 2, firstEol - first - 2, StandardCharsets.ISO_8859_1).equalsIgnoreCase(boundary)) {
            boundary = new String(body, first + 2, firstEol - first - 2, StandardCharsets.ISO_8859_1);
        }
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), 0);
        while (pos >= 0) {
            int partStart = pos + 2 + boundary.length();
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the boundary line
            int headersEnd = indexOf(body, headerEnd, partStart);
            if (headersEnd < 0) {
                break;
            }
            int next = indexOf(body, delimiter, headersEnd + 4);
            if (next < 0) {
                break;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            String name = null;
            String filename = null;
            String partType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    partType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            if (name != null) {
                if (filename != null) {
                    r.files.put(name, content);
                    r.fileTypes.put(name, partType == null ? "application/octet-stream" : partType);
                } else {
                    r.p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String headerParam(String header, String key) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void sendJson(HttpExchange ex, int status, JsonObject reply) throws IOException {
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Sends bytes, honouring a single "Range: bytes=a-b" as players ask for. */
    private static void sendBytes(HttpExchange ex, byte[] bytes, String contentType) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] ends = range.substring(6).split("-", -1);
            try {
                if (ends[0].isEmpty()) {
                    from = Math.max(0, bytes.length - Integer.parseInt(ends[1].trim()));
                } else {
                    from = Integer.parseInt(ends[0].trim());
                    if (!ends[1].trim().isEmpty()) {
                        to = Math.min(to, Integer.parseInt(ends[1].trim()));
                    }
                }
                if (from >= bytes.length || from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            } catch (NumberFormatException e) {
                from = 0;
                to = bytes.length - 1;
            }
        }
        int length = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, from, length);
        }
    }

    static JsonObject reply(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("respCode", code);
        o.addProperty("respMsg", message);
        return o;
    }

    static JsonObject ok() {
        return reply(OK, "Success");
    }

    /** Wraps a handler that needs a live session (the session_id header, else the session_id field). */
    private Api user(UserApi api) {
        return r -> {
            String session = r.ex.getRequestHeaders().getFirst("session_id");
            if (session == null) {
                session = r.get("session_id");
            }
            Accounts.Account a = accounts.bySession(session);
            if (a == null) {
                return reply(SESSION_ENDED, "Your session has ended. Please log in again.");
            }
            JsonObject reply = api.handle(r, a);
            if (!reply.has("subs_state")) {
                reply.addProperty("subs_state", a.subscriptionStatus);
            }
            return reply;
        };
    }

    private void route(String method, String path, Api api) {
        routes.put(method + " " + path, api);
    }

    private void addRoutes() {
        // registration service: login, OTP, profile, device, feedback
        route("GET", "/ethio_rs/fetchLoginValidity", this::loginValidity);
        route("POST", "/ethio_rs/login", this::login);
        route("PUT", "/ethio_rs/otp/validate/*", this::validateOtp);
        route("PUT", "/ethio_rs/otp/regenerate/*", this::regenerateOtp);
        route("PUT", "/ethio_rs/sign-out", user(this::logout));
        route("POST", "/ethio_rs/profile", user(this::updateLanguage));
        route("POST", "/ethio_rs/profile/app_feature_list", this::features);
        route("POST", "/ethio_rs/profile/get_user_profile", user((r, a) -> profileReply(r, a)));
        route("PUT", "/ethio_rs/profile/update_user_profile", user(this::updateProfile));
        route("POST", "/ethio_rs/profile/update_notification_status", user(this::updateNotification));
        route("POST", "/ethio_rs/feedback", user(this::addFeedback));
        route("POST", "/ethio_rs/update_trial_mode_status", user(this::trial));
        route("POST", "/ethio_rs/device_management", this::deviceRegistration);
        // payment service (billing stand-in: unpaid)
        route("POST", "/ethio_ps/subscription", user(this::packs));
        route("POST", "/ethio_ps/clm_subscription", user(this::clmSubscription));
        route("POST", "/ethio_ps/manage-services", user(this::subscriptionDetails));
        route("POST", "/voucher", user(this::voucher));
        // content service
        route("POST", "/ethio_cs/get_dashboard_data", user(this::dashboard));
        route("POST", "/ethio_cs/exploreKisom", user(this::explore));
        route("POST", "/content/dashboard", user(this::fixedCategories));
        route("POST", "/ethio_cs/getCategoryData", user(this::categoryData));
        route("POST", "/ethio_cs/get_more_data", user(this::moreData));
        route("POST", "/ethio_cs/getArtistDetails", user(this::artistDetails));
        route("POST", "/ethio_cs/getArtistCat", user(this::artistCategory));
        route("POST", "/ethio_cs/getArtistCatMore", user(this::artistMore));
        route("POST", "/ethio_cs/getAlbumContent", user(this::albumContent));
        route("POST", "/ethio_cs/getPlaylistSongs", user(this::playlistSongs));
        route("POST", "/ethio_cs/contentDtl", user(this::contentDetails));
        route("POST", "/ethio_cs/getAgendasAll", user((r, a) -> agendas(r, null)));
        route("POST", "/ethio_cs/getAgendasArtist", user((r, a) -> agendas(r, r.get("artist_id"))));
        route("POST", "/ethio_cs/getAgendaDetail", user(this::agendaDetail));
        route("POST", "/ethio_cs/getRadioList", user(this::radioList));
        route("POST", "/ethio_cs/getRadioDtl", user(this::radioContent));
        route("POST", "/ethio_cs/getRelatedRadioList", user(this::radioRelated));
        route("POST", "/ethio_cs/ad", user(this::ad));
        route("GET", "/ethio_cs/Stream/stream_song", user((r, a) -> stream(r, a, "1")));
        route("GET", "/ethio_cs/Stream/stream_video", user((r, a) -> stream(r, a, "2")));
        route("POST", "/ethio_cs/endStream", user(this::endStream));
        route("POST", "/ethio_cs/stream", user(this::endStream));
        route("GET", "/ethio_cs/getDownloadData/*", user(this::downloadData));
        route("PUT", "/ethio_cs/downloadStatus/*", user(this::confirmDownload));
        route("POST", "/ethio_cs/favourite", user(this::favourite));
        route("POST", "/ethio_cs/playlist", user(this::playlist));
        route("POST", "/ethio_cs/songlist", user(this::songList));
        // search service
        route("POST", "/ethio_search/suggestions", user(this::suggestions));
        route("POST", "/ethio_search/searchAll", user(this::searchAll));
        route("POST", "/ethio_search/searchSpecific", user(this::searchSpecific));
    }

    // ---------------------------------------------------------------- login and profile

    private JsonObject loginValidity(Req r) {
        String msisdn = r.get("msisdn");
        JsonObject check = new JsonObject();
        if (msisdn.matches("9\\d{8}")) {
            check.addProperty("code", 1000);
            check.addProperty("msg", "Number accepted.");
        } else {
            check.addProperty("code", 1002);
            check.addProperty("msg", "Please enter a valid mobile number.");
        }
        JsonArray parameters = new JsonArray();
        parameters.add(check);
        JsonObject reply = ok();
        reply.add("parameters", parameters);
        return reply;
    }

    private JsonObject login(Req r) {
        String method = r.get("method");
        if ("get_msisdn".equals(method)) {
            // no network header enrichment reaches a loopback server: the number is never known here
            JsonObject reply = ok();
            reply.addProperty("is_msisdn_verified", "0");
            return reply;
        }
        if (!"otp_generate".equals(method)) {
            return reply(FAILED, "Unknown method: " + method);
        }
        String msisdn = Accounts.normalise(r.get("msisdn"));
        if (msisdn.isEmpty()) {
            return reply(FAILED, "Please enter your mobile number.");
        }
        String otp = accounts.newOtp(msisdn, OTP_LENGTH);
        System.out.println("[stubserver] OTP for " + msisdn + ": " + otp);
        JsonObject reply = reply(OK, "A one-time password has been sent to +" + msisdn + ".");
        reply.addProperty("msisdn", msisdn);
        reply.addProperty("accessToken", accounts.newToken(msisdn));
        reply.addProperty("otp_length", String.valueOf(OTP_LENGTH));
        reply.addProperty("cli", "8100");
        reply.addProperty("otp_text", "Enter the " + OTP_LENGTH + "-digit code sent by SMS.");
        return reply;
    }

    private JsonObject regenerateOtp(Req r) {
        String token = r.tail[0];
        String msisdn = accounts.msisdnOfToken(token);
        if (msisdn == null) {
            return reply(FAILED, "Please request a new code.");
        }
        String otp = accounts.newOtp(msisdn, OTP_LENGTH);
        System.out.println("[stubserver] OTP for " + msisdn + ": " + otp);
        JsonObject reply = reply(OK, "A new one-time password has been sent.");
        reply.addProperty("msisdn", msisdn);
        reply.addProperty("accessToken", token);
        reply.addProperty("otp_length", String.valueOf(OTP_LENGTH));
        return reply;
    }

    private JsonObject validateOtp(Req r) {
        String msisdn = accounts.msisdnOfToken(r.tail[0]);
        if (msisdn == null) {
            return reply(FAILED, "Please request a new code.");
        }
        String otp = Media.decryptField(r.get("otp"));
        String session = otp == null ? null : accounts.validate(msisdn, otp);
        if (session == null) {
            return reply(FAILED, "The code is not correct.");
        }
        Accounts.Account a = accounts.existing(msisdn);
        JsonObject reply = reply(OK, "Welcome.");
        reply.addProperty("session_id", session);
        reply.addProperty("user_id", a.userId);
        reply.addProperty("user_lang_id", a.langId);
        reply.addProperty("subscription_status", a.subscriptionStatus);
        reply.addProperty("trial_streaming_duration", a.trialStreamingDuration);
        reply.addProperty("trial_mode_status", a.trialModeStatus);
        reply.addProperty("is_msisdn_verified", "1");
        reply.add("user_data", userData(r, a));
        reply.addProperty("subs_state", a.subscriptionStatus);
        return reply;
    }

    private JsonObject logout(Req r, Accounts.Account a) {
        String session = r.ex.getRequestHeaders().getFirst("session_id");
        accounts.endSession(session == null ? r.get("session_id") : session);
        return reply(OK, "You have been logged out.");
    }

    private JsonObject updateLanguage(Req r, Accounts.Account a) {
        String lang = r.get("user_lang_id", r.get("lang_id"));
        if (!lang.isEmpty()) {
            a.langId = lang;
        }
        return ok();
    }

    private JsonObject userData(Req r, Accounts.Account a) {
        JsonObject d = new JsonObject();
        d.addProperty("msisdn", a.msisdn);
        d.addProperty("user_id", a.userId);
        d.addProperty("user_name", a.userName);
        d.addProperty("email", a.email);
        d.addProperty("profile_image", a.profileImage == null ? "" : r.base + "/media/profile/" + a.userId + "_" + a.profileImageVersion + ".img");
        d.addProperty("push_notify_enabled", a.pushNotifyEnabled);
        d.addProperty("user_lang_id", a.langId);
        d.addProperty("has_free_subs", "0");
        d.addProperty("is_msisdn_verified", "1");
        d.addProperty("is_email_verified", "0");
        d.addProperty("subscription_status", a.subscriptionStatus);
        d.addProperty("pack_id", a.packId);
        d.addProperty("pack_name", a.packName);
        d.addProperty("pack_type", a.packType);
        d.addProperty("pack_purchase_type", a.packPurchaseType);
        d.addProperty("expiry_date", a.expiryDate);
        d.addProperty("trial_mode_status", a.trialModeStatus);
        d.addProperty("trial_streaming_duration", a.trialStreamingDuration);
        return d;
    }

    private JsonObject profileReply(Req r, Accounts.Account a) {
        JsonObject reply = ok();
        reply.addProperty("user_id", a.userId);
        reply.addProperty("user_lang_id", a.langId);
        reply.addProperty("subscription_status", a.subscriptionStatus);
        reply.addProperty("trial_streaming_duration", a.trialStreamingDuration);
        reply.addProperty("trial_mode_status", a.trialModeStatus);
        reply.add("user_data", userData(r, a));
        return reply;
    }

    private JsonObject updateProfile(Req r, Accounts.Account a) {
        // user_name and email arrive encrypted by the app and are kept and returned as they are
        if (r.p.containsKey("user_name")) {
            a.userName = r.get("user_name");
        }
        if (r.p.containsKey("email")) {
            a.email = r.get("email");
        }
        if (!r.get("lang_id").isEmpty()) {
            a.langId = r.get("lang_id");
        }
        byte[] picture = r.files.get("profile_image");
        if ("1".equals(r.get("is_profile_pic_update")) && picture != null && picture.length > 0) {
            a.profileImage = picture;
            a.profileImageType = r.fileTypes.get("profile_image");
            a.profileImageVersion++;
        }
        JsonObject reply = profileReply(r, a);
        reply.addProperty("respMsg", "Your profile has been updated.");
        return reply;
    }

    private JsonObject updateNotification(Req r, Accounts.Account a) {
        String flag = r.get("push_notify_enabled");
        if (!"0".equals(flag) && !"1".equals(flag)) {
            return reply(FAILED, "push_notify_enabled must be 0 or 1.");
        }
        a.pushNotifyEnabled = flag;
        return ok();
    }

    private JsonObject addFeedback(Req r, Accounts.Account a) {
        JsonObject f = new JsonObject();
        f.addProperty("user_id", a.userId);
        f.addProperty("msisdn", a.msisdn);
        f.addProperty("report_id", r.get("report_id"));
        f.addProperty("feedback_message", r.get("feedback_message"));
        f.addProperty("time", now());
        accounts.feedback.add(f);
        return reply(OK, "Thank you for your feedback.");
    }

    private JsonObject features(Req r) {
        JsonObject feature = cat.root.getAsJsonObject("features").deepCopy();
        feature.addProperty("about", r.base + "/media/page/about.html");
        feature.addProperty("help_center", r.base + "/media/page/help.html");
        feature.addProperty("tnc", r.base + "/media/page/tnc.html");
        JsonArray features = new JsonArray();
        features.add(feature);
        JsonObject reply = ok();
        reply.add("features", features);
        reply.add("reports", cat.root.getAsJsonArray("reports").deepCopy());
        reply.add("languages", cat.root.getAsJsonArray("languages").deepCopy());
        return reply;
    }

    private JsonObject deviceRegistration(Req r) {
        JsonObject device = new JsonObject();
        for (String key : new String[]{"app_key", "user_id", "app_version", "os_type", "os_version", "device_screen_width",
                "device_screen_height", "android_version_code", "device_token", "device_name", "lang_id"}) {
            device.addProperty(key, r.get(key));
        }
        accounts.devices.put(r.get("app_key"), device);
        int versionCode = parseVersionCode(r.get("android_version_code"));
        boolean mandatory = versionCode < minimumVersionCode;
        boolean discretionary = !mandatory && versionCode < latestVersionCode;
        JsonObject reply = ok();
        if (mandatory || discretionary) {
            reply.addProperty("respMsg", "A new version of the app is available.");
        }
        reply.addProperty("is_mandatory_update", mandatory ? "1" : "0");
        reply.addProperty("is_discretionary_update", discretionary ? "1" : "0");
        reply.addProperty("download_url", mandatory || discretionary ? "market://details?id=com.evlerio.elffpluss" : "");
        return reply;
    }

    private static int parseVersionCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- billing (answers unpaid)

    private JsonObject trial(Req r, Accounts.Account a) {
        JsonObject reply = reply(FAILED, "A free trial is not offered.");
        reply.addProperty("subscription_status", a.subscriptionStatus);
        return reply;
    }

    private JsonObject packs(Req r, Accounts.Account a) {
        JsonObject list = new JsonObject();
        list.add("packs", cat.root.getAsJsonArray("packs").deepCopy());
        JsonArray data = new JsonArray();
        data.add(list);
        JsonObject reply = ok();
        reply.add("pack_data", data);
        reply.addProperty("currency_placement", "1");
        reply.addProperty("current_pack_id", a.packId);
        return reply;
    }

    private JsonObject clmSubscription(Req r, Accounts.Account a) {
        String method = r.get("method");
        switch (method) {
            case "pay_with_airtime": {
                // as a billing gateway does, the charge request is taken in ("4", in process) and its
                // outcome is left to check_transaction_status, which never finds it paid
                JsonObject reply = reply(OK, "Your payment request is being processed.");
                reply.addProperty("subscription_status", "4");
                reply.addProperty("price", "");
                reply.addProperty("validity", "");
                return reply;
            }
            case "unsubscribe": {
                if (!"1".equals(a.subscriptionStatus) && !"11".equals(a.subscriptionStatus)) {
                    JsonObject reply = reply(OK, "You have no active subscription.");
                    reply.addProperty("subscription_status", a.subscriptionStatus);
                    return reply;
                }
                a.subscriptionStatus = "5";
                a.packId = "";
                a.packType = "";
                a.packName = "";
                a.packPurchaseType = "";
                a.expiryDate = "";
                JsonObject reply = reply(OK, "You have been unsubscribed.");
                reply.addProperty("subscription_status", "1");
                return reply;
            }
            case "check_transaction_status": {
                // no transaction is ever made here, so the account's own state answers: a user whom
                // test code set in process ("4") is in process, the pack the account holds has the
                // account's status ("1"/"11" paid), any other pack is unpaid
                boolean inProcess = "4".equals(a.subscriptionStatus);
                boolean held = a.packId.equals(r.get("pack_id"));
                JsonObject reply = reply(OK, inProcess ? "The transaction is in process." : "No completed transaction was found.");
                reply.addProperty("transaction_status", "F");
                reply.addProperty("subscription_status", inProcess || held ? a.subscriptionStatus : "5");
                reply.addProperty("operation_type", r.get("operation_type"));
                reply.addProperty("pack_id", a.packId);
                reply.addProperty("expiry_date", a.expiryDate);
                // the pack the account holds answers its price and validity from the catalogue
                JsonObject pack = null;
                for (JsonElement e : cat.root.getAsJsonArray("packs")) {
                    if (held && a.packId.equals(Catalogue.s(e.getAsJsonObject(), "pack_id"))) {
                        pack = e.getAsJsonObject();
                    }
                }
                reply.addProperty("price", Catalogue.s(pack, "price"));
                reply.addProperty("validity", Catalogue.s(pack, "validity"));
                reply.addProperty("free_pack_msg", "");
                return reply;
            }
            default:
                return reply(FAILED, "Unknown method: " + method);
        }
    }

    private JsonObject voucher(Req r, Accounts.Account a) {
        JsonObject reply = reply(FAILED, "This voucher cannot be redeemed.");
        reply.addProperty("subscription_status", "5");
        return reply;
    }

    private JsonObject subscriptionDetails(Req r, Accounts.Account a) {
        JsonObject reply = ok();
        boolean hasPlan = !a.packId.isEmpty() && !"5".equals(a.subscriptionStatus);
        int planId = 0;
        if (hasPlan) {
            try {
                planId = Integer.parseInt(a.packId);
            } catch (NumberFormatException e) {
                planId = 1;
            }
        }
        int status;
        try {
            status = Integer.parseInt(a.subscriptionStatus);
        } catch (NumberFormatException e) {
            status = 5;
        }
        reply.addProperty("msisdn", a.msisdn);
        reply.addProperty("planId", planId);
        reply.addProperty("custStatus", status);
        reply.addProperty("serviceType", hasPlan ? a.packPurchaseType : "");
        reply.addProperty("packName", hasPlan ? a.packName : "");
        reply.addProperty("subsDateTime", "");
        reply.addProperty("unsubsDateTime", hasPlan ? a.expiryDate : "");
        reply.addProperty("validity", 0);
        reply.addProperty("price", 0);
        reply.addProperty("currency", "ETB");
        reply.addProperty("paymentMode", "");
        reply.addProperty("pgType", "");
        reply.addProperty("interfaceName", "app");
        reply.add("subscriber_arr", new JsonArray());
        return reply;
    }

    // ---------------------------------------------------------------- dashboards and categories

    private JsonObject categoryRow(String base, JsonObject category) {
        String id = Catalogue.s(category, "id");
        boolean playlists = "1".equals(Catalogue.s(category, "is_playlist_cat"));
        List<String> itemIds = Catalogue.ids(category, playlists ? "playlist_ids" : "album_ids");
        JsonObject row = new JsonObject();
        row.addProperty("category_id", id);
        row.addProperty("category_name", Catalogue.s(category, "name"));
        row.addProperty("content_type", Catalogue.s(category, "content_type"));
        row.addProperty("is_playlist_cat", playlists ? "1" : "0");
        row.addProperty("category_type", playlists ? "6" : "3");
        row.addProperty("image_url", Catalogue.image(base, "category", id));
        row.addProperty("total_count", String.valueOf(itemIds.size()));
        List<JsonObject> items = new ArrayList<>();
        for (String itemId : Catalogue.page(itemIds, 0, cat.rowCount)) {
            items.add(playlists ? cat.playlistAlbumBean(base, itemId) : cat.albumBean(base, itemId));
        }
        row.addProperty("current_count", String.valueOf(items.size()));
        row.add(playlists ? "playlists" : "albums", Catalogue.array(items));
        return row;
    }

    private JsonObject dashboard(Req r, Accounts.Account a) {
        String contentType = r.get("content_type", "1");
        JsonObject board = cat.root.getAsJsonObject("dashboards").getAsJsonObject(contentType);
        JsonObject reply = ok();
        reply.addProperty("subcategory_rendering_count", String.valueOf(cat.rowCount));
        List<JsonObject> promos = new ArrayList<>();
        List<JsonObject> rows = new ArrayList<>();
        if (board != null) {
            for (JsonElement e : board.getAsJsonArray("promotional")) {
                JsonObject promo = e.getAsJsonObject();
                promos.add(item(r.base, Catalogue.s(promo, "type"), Catalogue.s(promo, "id")));
            }
            for (String id : Catalogue.ids(board, "category_ids")) {
                rows.add(categoryRow(r.base, cat.categories.get(id)));
            }
        }
        reply.add("promotional_contents", Catalogue.array(promos));
        reply.add("categories", Catalogue.array(rows));
        return reply;
    }

    /** Any catalogue item by content type "1" song ... "6" playlist, as a ContentBean. */
    private JsonObject item(String base, String type, String id) {
        switch (type) {
            case "1":
            case "2":
                return cat.contentBean(base, type, id);
            case "3":
                return cat.albums.containsKey(id) ? cat.albumContentBean(base, id) : null;
            case "4":
                return cat.artists.containsKey(id) ? cat.artistContentBean(base, id) : null;
            case "5":
                return cat.radios.containsKey(id) ? cat.radioContentBean(base, id) : null;
            case "6":
                return cat.playlists.containsKey(id) ? cat.playlistContentBean(base, id) : null;
            default:
                return null;
        }
    }

    private JsonObject simpleCategory(String base, JsonObject category) {
        String id = Catalogue.s(category, "id");
        JsonObject c = new JsonObject();
        c.addProperty("category_id", id);
        c.addProperty("category_name", Catalogue.s(category, "name"));
        c.addProperty("content_type", Catalogue.s(category, "content_type"));
        c.addProperty("is_playlist_cat", Catalogue.s(category, "is_playlist_cat"));
        c.addProperty("image_url", Catalogue.image(base, "category", id));
        c.addProperty("small_image_url", Catalogue.image(base, "category", id));
        return c;
    }

    private JsonObject explore(Req r, Accounts.Account a) {
        JsonArray data = new JsonArray();
        for (JsonElement e : cat.root.getAsJsonArray("explore")) {
            JsonObject source = e.getAsJsonObject();
            String catId = Catalogue.s(source, "cat_id");
            List<JsonObject> items = new ArrayList<>();
            for (String id : Catalogue.ids(source, "ids")) {
                switch (catId) {
                    case "1":
                        items.add(cat.contentBean(r.base, "1", id));
                        break;
                    case "4":
                        items.add(cat.contentBean(r.base, "2", id));
                        break;
                    case "2":
                        items.add(cat.playlistAlbumBean(r.base, id));
                        break;
                    default:
                        items.add(simpleCategory(r.base, cat.categories.get(id)));
                        break;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("cat_id", catId);
            row.addProperty("cat_name", Catalogue.s(source, "cat_name"));
            row.addProperty("rendering_count", String.valueOf(cat.rowCount));
            row.addProperty("total_count", String.valueOf(items.size()));
            row.addProperty("current_count", String.valueOf(items.size()));
            row.add("1".equals(catId) || "4".equals(catId) ? "contents" : "2".equals(catId) ? "playlists" : "categories", Catalogue.array(items));
            data.add(row);
        }
        JsonObject reply = ok();
        reply.add("cat_data", data);
        return reply;
    }

    private JsonObject fixedCategories(Req r, Accounts.Account a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : cat.root.getAsJsonArray("fixed_category_ids")) {
            list.add(simpleCategory(r.base, cat.categories.get(e.getAsString())));
        }
        JsonObject reply = ok();
        reply.add("categories", Catalogue.array(list));
        return reply;
    }

    private JsonObject categoryData(Req r, Accounts.Account a) {
        JsonObject category = cat.categories.get(r.get("category_id"));
        if (category == null) {
            return reply(FAILED, "No such category.");
        }
        String id = Catalogue.s(category, "id");
        String limit = String.valueOf(cat.rowCount);
        JsonArray rows = new JsonArray();
        String[][] kinds = {{"album_ids", "3", "albums", "Albums", "album_rendering_limit"},
                {"artist_ids", "4", "artists", "Artists", "artist_rendering_limit"},
                {"playlist_ids", "6", "playlists", "Playlists", "playlist_rendering_limit"}};
        for (String[] kind : kinds) {
            List<String> ids = Catalogue.ids(category, kind[0]);
            if (ids.isEmpty()) {
                continue;
            }
            List<JsonObject> items = new ArrayList<>();
            for (String itemId : Catalogue.page(ids, 0, cat.rowCount)) {
                items.add(kind[1].equals("3") ? cat.albumBean(r.base, itemId)
                        : kind[1].equals("4") ? cat.artistDetailBean(r.base, itemId) : cat.playlistAlbumBean(r.base, itemId));
            }
            JsonObject row = new JsonObject();
            row.addProperty("category_id", id);
            row.addProperty("category_name", kind[3]);
            row.addProperty("category_type", kind[1]);
            row.addProperty("content_type", Catalogue.s(category, "content_type"));
            row.addProperty("is_playlist_cat", kind[1].equals("6") ? "1" : "0");
            row.addProperty("total_count", String.valueOf(ids.size()));
            row.addProperty("current_count", String.valueOf(items.size()));
            row.addProperty(kind[4], limit);
            row.add(kind[2], Catalogue.array(items));
            rows.add(row);
        }
        JsonObject reply = ok();
        reply.add("cat_data", rows);
        return reply;
    }

    private JsonObject moreData(Req r, Accounts.Account a) {
        JsonObject category = cat.categories.get(r.get("category_id"));
        if (category == null) {
            return reply(FAILED, "No such category.");
        }
        String method = r.get("method");
        int offset = Catalogue.offset(r.get("current_count"));
        JsonObject reply = ok();
        reply.addProperty("category_id", Catalogue.s(category, "id"));
        reply.addProperty("category_name", Catalogue.s(category, "name"));
        reply.addProperty("content_type", Catalogue.s(category, "content_type"));
        List<String> ids;
        List<JsonObject> items = new ArrayList<>();
        if ("get_artist_list".equals(method)) {
            ids = Catalogue.ids(category, "artist_ids");
            for (String id : Catalogue.page(ids, offset, cat.pageSize)) {
                items.add(cat.artistDetailBean(r.base, id));
            }
            reply.add("artists", Catalogue.array(items));
        } else if ("get_subcategory_data".equals(method) || "get_playlist_list".equals(method)) {
            boolean playlists = "1".equals(r.get("is_playlist_cat"));
            ids = Catalogue.ids(category, playlists ? "playlist_ids" : "album_ids");
            for (String id : Catalogue.page(ids, offset, cat.pageSize)) {
                items.add(playlists ? cat.playlistAlbumBean(r.base, id) : cat.albumBean(r.base, id));
            }
            reply.addProperty("is_playlist_cat", playlists ? "1" : "0");
            reply.add(playlists ? "playlists" : "albums", Catalogue.array(items));
        } else {
            return reply(FAILED, "Unknown method: " + method);
        }
        reply.addProperty("total_count", String.valueOf(ids.size()));
        reply.addProperty("current_count", String.valueOf(Math.min(ids.size(), offset + items.size())));
        return reply;
    }

    // ---------------------------------------------------------------- artists, albums, playlists, content

    private JsonObject artistDetails(Req r, Accounts.Account a) {
        String artistId = r.get("artist_id");
        if (!cat.artists.containsKey(artistId)) {
            return reply(FAILED, "No such artist.");
        }
        JsonArray tabs = new JsonArray();
        List<String> albumIds = cat.albumsOfArtist(artistId);
        if (!albumIds.isEmpty()) {
            JsonObject tab = tab("1", "Albums");
            JsonArray subcategories = new JsonArray();
            // the app shows the first subcategory as a one-row strip without More (here the newest
            // album), and the next one as a grid with More up to its total (all the artist's albums)
            String newest = Collections.max(albumIds, Comparator.comparing(id -> Catalogue.s(cat.albums.get(id), "year")));
            JsonObject latest = artistAlbums(r.base, Collections.singletonList(newest), 0);
            latest.addProperty("category_name", "Latest");
            subcategories.add(latest);
            subcategories.add(artistAlbums(r.base, albumIds, 0));
            tab.add("subcategories", subcategories);
            tabs.add(tab);
        }
        if (!cat.songsOfArtist(artistId).isEmpty()) {
            tabs.add(tab("2", "Songs"));
        }
        tabs.add(tab("3", "Biography"));
        for (JsonObject agenda : cat.agendas.values()) {
            if (performers(agenda).contains(artistId)) {
                tabs.add(tab("4", "Events"));
                break;
            }
        }
        JsonObject reply = ok();
        reply.add("artist_details", cat.artistDetailBean(r.base, artistId));
        reply.add("artist_categories", tabs);
        reply.addProperty("album_rendering_limit", String.valueOf(cat.rowCount));
        reply.addProperty("song_rendering_limit", String.valueOf(cat.rowCount));
        return reply;
    }

    private static JsonObject tab(String id, String name) {
        JsonObject tab = new JsonObject();
        tab.addProperty("artist_category_id", id);
        tab.addProperty("artist_category_name", name);
        return tab;
    }

    private JsonObject artistAlbums(String base, List<String> albumIds, int offset) {
        List<JsonObject> items = new ArrayList<>();
        for (String id : Catalogue.page(albumIds, offset, offset == 0 ? cat.rowCount : cat.pageSize)) {
            items.add(cat.albumBean(base, id));
        }
        JsonObject c = new JsonObject();
        c.addProperty("category_id", "1");
        c.addProperty("category_name", "Albums");
        c.addProperty("category_type", "3");
        c.addProperty("content_type", "1");
        c.addProperty("is_playlist_cat", "0");
        c.addProperty("total_count", String.valueOf(albumIds.size()));
        c.addProperty("current_count", String.valueOf(Math.min(albumIds.size(), offset + items.size())));
        c.add("albums", Catalogue.array(items));
        return c;
    }

    private JsonObject artistSongs(String base, List<String> songIds, int offset) {
        List<JsonObject> items = new ArrayList<>();
        for (String id : Catalogue.page(songIds, offset, offset == 0 ? cat.rowCount : cat.pageSize)) {
            items.add(cat.contentBean(base, "1", id));
        }
        JsonObject c = new JsonObject();
        c.addProperty("category_id", "2");
        c.addProperty("category_name", "Songs");
        c.addProperty("category_type", "1");
        c.addProperty("content_type", "1");
        c.addProperty("total_count", String.valueOf(songIds.size()));
        c.addProperty("current_count", String.valueOf(Math.min(songIds.size(), offset + items.size())));
        c.add("records", Catalogue.array(items));
        return c;
    }

    private JsonObject artistCategory(Req r, Accounts.Account a) {
        String artistId = r.get("artist_id");
        if (!cat.artists.containsKey(artistId)) {
            return reply(FAILED, "No such artist.");
        }
        JsonArray subcategories = new JsonArray();
        if ("1".equals(r.get("category_id"))) {
            subcategories.add(artistAlbums(r.base, cat.albumsOfArtist(artistId), 0));
        } else {
            subcategories.add(artistSongs(r.base, cat.songsOfArtist(artistId), 0));
        }
        JsonObject reply = ok();
        reply.addProperty("artist_category_id", r.get("category_id"));
        reply.add("subcategories", subcategories);
        return reply;
    }

    private JsonObject artistMore(Req r, Accounts.Account a) {
        String artistId = r.get("artist_id");
        if (!cat.artists.containsKey(artistId)) {
            return reply(FAILED, "No such artist.");
        }
        int offset = Catalogue.offset(r.get("current_count"));
        JsonObject page = "1".equals(r.get("category_id"))
                ? artistAlbums(r.base, cat.albumsOfArtist(artistId), offset)
                : artistSongs(r.base, cat.songsOfArtist(artistId), offset);
        JsonObject reply = ok();
        for (Map.Entry<String, JsonElement> e : page.entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        return reply;
    }

    private JsonObject albumContent(Req r, Accounts.Account a) {
        JsonObject album = cat.albums.get(r.get("album_id"));
        if (album == null && cat.playlists.containsKey(r.get("album_id"))) {
            // a playlist tile asks here with the playlist's id: its items, of the request's content type
            album = cat.playlists.get(r.get("album_id")).deepCopy();
            album.addProperty("name", Catalogue.s(album, "title"));
            album.addProperty("content_type", r.get("content_type"));
        }
        if (album == null) {
            return reply(FAILED, "No such album.");
        }
        String id = Catalogue.s(album, "id");
        String type = Catalogue.s(album, "content_type");
        List<String> ids = Catalogue.ids(album, "content_ids");
        int offset = Catalogue.offset(r.get("current_count"));
        List<JsonObject> items = new ArrayList<>();
        for (String itemId : Catalogue.page(ids, offset, cat.pageSize)) {
            items.add(cat.contentBean(r.base, type, itemId));
        }
        JsonObject reply = ok();
        reply.addProperty("album_id", id);
        reply.addProperty("album_name", Catalogue.s(album, "name"));
        reply.addProperty("artist_name", cat.artistName(Catalogue.s(album, "artist_id")));
        reply.addProperty("album_description", Catalogue.s(album, "description"));
        reply.addProperty("year_of_release", Catalogue.s(album, "year"));
        reply.addProperty("image_url", Catalogue.image(r.base, "album", id));
        reply.addProperty("image_url_thumbnail", Catalogue.image(r.base, "album", id));
        reply.addProperty("small_image_url", Catalogue.image(r.base, "album", id));
        reply.addProperty("song_count", String.valueOf(ids.size()));
        reply.addProperty("contentType", type);
        reply.addProperty("total_count", String.valueOf(ids.size()));
        reply.addProperty("current_count", String.valueOf(Math.min(ids.size(), offset + items.size())));
        reply.add("contents", Catalogue.array(items));
        return reply;
    }

    private JsonObject playlistSongs(Req r, Accounts.Account a) {
        String id = r.get("playlist_id");
        int offset = Catalogue.offset(r.get("current_count"));
        JsonObject reply = ok();
        List<String> ids;
        String type;
        Accounts.UserPlaylist own = a.playlists.get(id);
        JsonObject playlist = cat.playlists.get(id);
        if ("1".equals(r.get("is_user_playlist")) && own != null && !own.deleted) {
            ids = own.contentIds;
            type = "1";
            reply.addProperty("playlist_title", own.title);
            reply.addProperty("playlist_description", "");
        } else if (playlist != null) {
            ids = Catalogue.ids(playlist, "content_ids");
            type = Catalogue.s(playlist, "content_type");
            reply.addProperty("playlist_title", Catalogue.s(playlist, "title"));
            reply.addProperty("playlist_description", Catalogue.s(playlist, "description"));
        } else {
            return reply(FAILED, "No such playlist.");
        }
        List<JsonObject> items = new ArrayList<>();
        int duration = 0;
        for (String itemId : ids) {
            JsonObject item = cat.media(type, itemId);
            duration += item == null ? 0 : cat.durationOf(item);
        }
        for (String itemId : Catalogue.page(ids, offset, cat.pageSize)) {
            items.add(cat.contentBean(r.base, type, itemId));
        }
        reply.addProperty("playlist_id", id);
        reply.addProperty("song_count", String.valueOf(ids.size()));
        reply.addProperty("playlist_duration", String.valueOf(duration));
        reply.addProperty("artist_name", "");
        reply.addProperty("image_url", Catalogue.image(r.base, "playlist", id));
        reply.addProperty("image_url_thumbnail", Catalogue.image(r.base, "playlist", id));
        reply.addProperty("small_image_url", Catalogue.image(r.base, "playlist", id));
        reply.addProperty("contentType", type);
        reply.addProperty("total_count", String.valueOf(ids.size()));
        reply.addProperty("current_count", String.valueOf(Math.min(ids.size(), offset + items.size())));
        reply.add("contents", Catalogue.array(items));
        return reply;
    }

    private JsonObject contentDetails(Req r, Accounts.Account a) {
        JsonObject content = cat.contentBean(r.base, r.get("content_type", "1"), r.get("content_id"));
        if (content == null) {
            return reply(FAILED, "This content is not available.");
        }
        JsonObject reply = ok();
        for (Map.Entry<String, JsonElement> e : content.entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        return reply;
    }

    // ---------------------------------------------------------------- agendas

    /** The artists on an event: its artist_ids, or its one artist_id. */
    private static List<String> performers(JsonObject agenda) {
        List<String> performers = Catalogue.ids(agenda, "artist_ids");
        return performers.isEmpty() ? Collections.singletonList(Catalogue.s(agenda, "artist_id")) : performers;
    }

    private JsonObject agendas(Req r, String artistId) {
        List<JsonObject> list = new ArrayList<>();
        Set<String> months = new HashSet<>();
        List<JsonObject> sorted = new ArrayList<>(cat.agendas.values());
        sorted.sort(Comparator.comparing(o -> Catalogue.s(o, "event_time")));
        for (JsonObject agenda : sorted) {
            // an event with several artists comes once for each of them, as rows of a join do
            for (String performer : performers(agenda)) {
                if (artistId == null || performer.equals(artistId)) {
                    JsonObject row = cat.agendaContentBean(r.base, Catalogue.s(agenda, "id"));
                    row.addProperty("artist_id", performer);
                    row.addProperty("artist_name", cat.artistName(performer));
                    list.add(row);
                    months.add(Catalogue.s(agenda, "event_time").substring(0, 7));
                }
            }
        }
        int offset = Catalogue.offset(r.get("current_count"));
        List<JsonObject> page = Catalogue.page(list, offset, list.size());
        JsonArray types = new JsonArray();
        for (JsonElement e : cat.root.getAsJsonArray("agenda_types")) {
            JsonObject type = new JsonObject();
            type.addProperty("id", Catalogue.s(e.getAsJsonObject(), "id"));
            type.addProperty("agenda_name", Catalogue.s(e.getAsJsonObject(), "name"));
            types.add(type);
        }
        JsonObject reply = ok();
        reply.addProperty("artist_category_id", "4");
        reply.addProperty("total_count", String.valueOf(list.size()));
        reply.addProperty("current_count", String.valueOf(offset + page.size()));
        reply.add("agendas", Catalogue.array(page));
        reply.add("agenda_cat", types);
        reply.addProperty("months", String.valueOf(months.size()));
        return reply;
    }

    private JsonObject agendaDetail(Req r, Accounts.Account a) {
        String id = r.get("agenda_id");
        if (!cat.agendas.containsKey(id)) {
            return reply(FAILED, "This event is not available.");
        }
        JsonObject reply = ok();
        reply.add("agendas", cat.agendaContentBean(r.base, id));
        return reply;
    }

    // ---------------------------------------------------------------- radio and ads

    private JsonObject radioList(Req r, Accounts.Account a) {
        int offset = Catalogue.offset(r.get("current_count"));
        List<String> all = new ArrayList<>(cat.radios.keySet());
        List<JsonObject> popular = new ArrayList<>();
        if (offset == 0) {
            for (JsonObject radio : cat.radios.values()) {
                if (radio.has("popular") && radio.get("popular").getAsBoolean()) {
                    popular.add(cat.radioDataBean(r.base, Catalogue.s(radio, "id")));
                }
            }
        }
        List<JsonObject> page = new ArrayList<>();
        for (String id : Catalogue.page(all, offset, cat.pageSize)) {
            page.add(cat.radioDataBean(r.base, id));
        }
        JsonObject reply = ok();
        reply.add("popular_radio", Catalogue.array(popular));
        reply.add("all_radio", Catalogue.array(page));
        reply.addProperty("total_count", String.valueOf(all.size()));
        reply.addProperty("current_count", String.valueOf(Math.min(all.size(), offset + page.size())));
        return reply;
    }

    private JsonObject radioContent(Req r, Accounts.Account a) {
        JsonObject radio = cat.radios.get(r.get("radio_id"));
        if (radio == null) {
            return reply(FAILED, "No such radio.");
        }
        String id = Catalogue.s(radio, "id");
        List<JsonObject> tracks = new ArrayList<>();
        for (String songId : Catalogue.ids(radio, "song_ids")) {
            tracks.add(cat.contentBean(r.base, "1", songId));
        }
        JsonObject reply = ok();
        reply.addProperty("radio_title", Catalogue.s(radio, "title"));
        reply.addProperty("radio_description", Catalogue.s(radio, "description"));
        reply.addProperty("favourite_count", Catalogue.s(radio, "favourite_count"));
        reply.addProperty("image_url_thumbnail", Catalogue.image(r.base, "radio", id));
        reply.addProperty("small_image_url", Catalogue.image(r.base, "radio", id));
        reply.add("ad_after_song", radio.getAsJsonArray("ad_after_song").deepCopy());
        reply.add("contents", Catalogue.array(tracks));
        return reply;
    }

    private JsonObject radioRelated(Req r, Accounts.Account a) {
        String radioId = r.get("radio_id");
        List<JsonObject> others = new ArrayList<>();
        for (String id : cat.radios.keySet()) {
            if (!id.equals(radioId)) {
                others.add(cat.radioDataBean(r.base, id));
            }
        }
        JsonObject reply = ok();
        reply.add("also_like", Catalogue.array(others));
        return reply;
    }

    private JsonObject ad(Req r, Accounts.Account a) {
        String method = r.get("method");
        if ("ad_end_stream".equals(method)) {
            JsonObject report = new JsonObject();
            report.addProperty("user_id", a.userId);
            for (String key : new String[]{"ad_id", "ad_type", "pack_id", "pack_type", "play_duration"}) {
                report.addProperty(key, r.get(key));
            }
            report.addProperty("time", now());
            accounts.adReports.add(report);
            return ok();
        }
        if (!"get_ad_stream_details".equals(method)) {
            return reply(FAILED, "Unknown method: " + method);
        }
        List<JsonObject> ads = new ArrayList<>(cat.ads.values());
        JsonObject source = ads.get(adTurn++ % ads.size());
        String id = Catalogue.s(source, "id");
        JsonObject ad = new JsonObject();
        ad.addProperty("ad_id", id);
        ad.addProperty("ad_type", Catalogue.s(source, "type"));
        ad.addProperty("ad_title", Catalogue.s(source, "title"));
        ad.addProperty("ad_description", Catalogue.s(source, "description"));
        ad.addProperty("ad_duration", Catalogue.s(source, "duration"));
        ad.addProperty("ad_content_url", r.base + "/media/ad/" + id + ".wav");
        ad.addProperty("ad_thumbnail_url", Catalogue.image(r.base, "ad", id));
        ad.addProperty("ad_softlink_url", r.base + "/media/adlink/" + id + ".txt");
        JsonObject reply = ok();
        reply.add("ad", ad);
        return reply;
    }

    // ---------------------------------------------------------------- streams, reports, downloads

    private JsonObject stream(Req r, Accounts.Account a, String contentType) {
        String id = r.get("content_id");
        JsonObject item = cat.media(contentType, id);
        if (item == null) {
            return reply(FAILED, "This content is not available.");
        }
        JsonObject reply = ok();
        String lyricsSong = "2".equals(contentType) ? Catalogue.s(item, "song_id") : id;
        String lyrics = lyricsSong.isEmpty() ? "" : r.base + "/media/lyrics/" + lyricsSong + ".txt";
        if (!a.entitled()) {
            // streams are handed out to paid or trial users only; user() adds the subs_state as it stands after the check
            reply.addProperty("respMsg", "An active subscription is needed to play this.");
            return reply;
        }
        String playId = accounts.newPlay(contentType, id);
        String url = r.base + "/media/stream/" + playId + "/" + id + ".wav";
        reply.addProperty("play_id", playId);
        reply.addProperty("lyricsUrl", lyrics);
        if ("2".equals(contentType)) {
            reply.addProperty("songUrl", url);
            reply.addProperty("preview_url", "");
        } else {
            reply.addProperty("content_smil_file", url);
            reply.addProperty("preview_smil_file", "");
            reply.addProperty("version", "1");
        }
        return reply;
    }

    private JsonObject endStream(Req r, Accounts.Account a) {
        long newest = 0;
        JsonElement data = r.json == null ? null : r.json.get("stream_data");
        if (data != null && data.isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray()) {
                if (!e.isJsonObject()) {
                    continue;
                }
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("user_id", a.userId);
                row.addProperty("method", r.get("method"));
                accounts.streamReports.add(row);
                if (row.has("epoch_time")) {
                    newest = Math.max(newest, row.get("epoch_time").getAsLong());
                }
            }
        }
        JsonObject reply = ok();
        reply.addProperty("last_sync_time", newest > 0 ? newest : System.currentTimeMillis() / 1000);
        return reply;
    }

    private JsonObject downloadData(Req r, Accounts.Account a) {
        String contentId = r.tail.length > 1 ? r.tail[1] : "";
        String contentType = r.get("content_type", "1");
        if (cat.media(contentType, contentId) == null) {
            return reply(FAILED, "This content is not available.");
        }
        if (!a.entitled()) {
            JsonObject reply = reply("1003", "An active subscription is needed to download.");
            reply.addProperty("subsState", a.subscriptionStatus);
            reply.addProperty("subscribed", "0");
            return reply;
        }
        Accounts.Download d = accounts.newDownload(a, contentType + ":" + contentId);
        JsonObject reply = ok();
        reply.addProperty("drmContentPath", r.base + "/media/download/" + d.id + ".bin");
        reply.addProperty("downloadKey", Media.encryptField(d.fileKey));
        reply.addProperty("downloadId", d.id);
        reply.addProperty("subsState", a.subscriptionStatus);
        reply.addProperty("subscribed", "1");
        return reply;
    }

    private JsonObject confirmDownload(Req r, Accounts.Account a) {
        Accounts.Download d = accounts.download(r.tail[0]);
        if (d == null || !d.userId.equals(a.userId)) {
            return reply(FAILED, "No such download.");
        }
        String status = r.get("successful_download");
        d.status = status.isEmpty() ? "E" : status;
        return ok();
    }

    // ---------------------------------------------------------------- favourites and playlists

    /** A favourite or collection item of a favourite_category_type as a ContentBean. */
    private JsonObject collectionItem(String base, String type, String id) {
        switch (type) {
            case "1":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
                return item(base, type, id);
            default:
                return null;
        }
    }

    private JsonObject favourite(Req r, Accounts.Account a) {
        String method = r.get("method");
        long now = System.currentTimeMillis() / 1000;
        switch (method) {
            case "retrieve_collection_specific": {
                String type = r.get("favourite_category_type");
                List<String> ids;
                List<JsonObject> items = new ArrayList<>();
                if ("8".equals(type)) {
                    ids = topPlaylists();
                    type = "6";
                } else if ("9".equals(type)) {
                    ids = new ArrayList<>(cat.artists.keySet());
                    type = "4";
                } else {
                    ids = accounts.favourites(a, type);
                }
                for (String id : Catalogue.page(ids, Catalogue.offset(r.get("current_count")), cat.pageSize)) {
                    items.add(collectionItem(r.base, type, id));
                }
                JsonObject reply = ok();
                reply.add("contents", Catalogue.array(items));
                return reply;
            }
            case "add_collection_sync": {
                JsonObject data = parseJson(r.get("collection_data"));
                if (data == null) {
                    return reply(FAILED, "collection_data is not valid JSON.");
                }
                applyCollection(a, data.get("add"), true, now);
                applyCollection(a, data.get("remove"), false, now);
                return ok();
            }
            case "retrieve_collection_sync": {
                long since = Catalogue.offset(r.get("last_sync_time"));
                JsonObject add = new JsonObject();
                JsonObject remove = new JsonObject();
                String[][] kinds = {{"1", "audio"}, {"2", "video"}, {"3", "albums"}, {"4", "artists"}, {"6", "c_playlists"}, {"5", "radio"}};
                for (String[] kind : kinds) {
                    List<JsonObject> added = new ArrayList<>();
                    for (String id : accounts.favouriteChanges(a, kind[0], since, true)) {
                        added.add(syncItem(r.base, kind[0], id));
                    }
                    add.add(kind[1], Catalogue.array(added));
                    JsonArray removed = new JsonArray();
                    for (String id : accounts.favouriteChanges(a, kind[0], since, false)) {
                        removed.add(id);
                    }
                    remove.add(kind[1], removed);
                }
                JsonObject reply = ok();
                reply.addProperty("last_sync_time", String.valueOf(now));
                reply.add("add", add);
                reply.add("remove", remove);
                return reply;
            }
            default:
                return reply(FAILED, "Unknown method: " + method);
        }
    }

    private List<String> topPlaylists() {
        List<String> ids = new ArrayList<>();
        for (JsonObject p : cat.playlists.values()) {
            if ("1".equals(Catalogue.s(p, "content_type"))) {
                ids.add(Catalogue.s(p, "id"));
            }
        }
        return ids;
    }

    /** Item shapes of SyncUpdateCollection.add: ContentBean, AlbumDataBean, ArtistDetailBean, RadioDataBean. */
    private JsonObject syncItem(String base, String type, String id) {
        switch (type) {
            case "1":
            case "2":
                return cat.contentBean(base, type, id);
            case "3": {
                if (!cat.albums.containsKey(id)) {
                    return null;
                }
                JsonObject album = cat.albumBean(base, id);
                album.remove("is_playlist");
                album.remove("status");
                album.addProperty("contentType", album.remove("content_type").getAsString());
                return album;
            }
            case "4":
                return cat.artists.containsKey(id) ? cat.artistDetailBean(base, id) : null;
            case "5":
                return cat.radios.containsKey(id) ? cat.radioDataBean(base, id) : null;
            default:
                return cat.playlists.containsKey(id) ? cat.playlistDataBean(base, id) : null;
        }
    }

    /** Applies one side (add or remove) of a SyncCollection: songs list plus comma-joined id lists. */
    private void applyCollection(Accounts.Account a, JsonElement side, boolean add, long now) {
        if (side == null || !side.isJsonObject()) {
            return;
        }
        JsonObject c = side.getAsJsonObject();
        if (c.has("songs") && c.get("songs").isJsonArray()) {
            for (JsonElement e : c.getAsJsonArray("songs")) {
                JsonObject song = e.getAsJsonObject();
                String type = Catalogue.s(song, "favourite_category_type");
                String id = Catalogue.s(song, "content_id");
                if (id.isEmpty()) {
                    continue;
                }
                if (add) {
                    accounts.addFavourite(a, type.isEmpty() ? "1" : type, id, Catalogue.s(song, "parent_album_id"), now);
                } else {
                    accounts.removeFavourite(a, type.isEmpty() ? "1" : type, id, now);
                }
            }
        }
        String[][] lists = {{"albums", "3"}, {"artists", "4"}, {"c_playlists", "6"}, {"radio", "5"}};
        for (String[] list : lists) {
            for (String id : Catalogue.s(c, list[0]).split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                if (add) {
                    accounts.addFavourite(a, list[1], id.trim(), "", now);
                } else {
                    accounts.removeFavourite(a, list[1], id.trim(), now);
                }
            }
        }
    }

    private static JsonObject parseJson(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private JsonObject playlist(Req r, Accounts.Account a) {
        String method = r.get("method");
        long now = System.currentTimeMillis() / 1000;
        switch (method) {
            case "retrieve_playlist": {
                List<Accounts.UserPlaylist> own = new ArrayList<>();
                for (Accounts.UserPlaylist p : a.playlists.values()) {
                    if (!p.deleted) {
                        own.add(p);
                    }
                }
                if ("1".equals(r.get("is_sorted"))) {
                    own.sort(Comparator.comparing(p -> p.title.toLowerCase()));
                }
                List<JsonObject> items = new ArrayList<>();
                for (Accounts.UserPlaylist p : Catalogue.page(own, Catalogue.offset(r.get("current_count")), own.size())) {
                    items.add(userPlaylistBean(r.base, p));
                }
                JsonObject reply = ok();
                reply.add("contents", Catalogue.array(items));
                return reply;
            }
            case "add_playlist_sync":
                return syncPlaylists(r, a, now);
            case "get_playlist_sync_specific": {
                long since = Catalogue.offset(r.get("last_sync_time"));
                JsonArray list = new JsonArray();
                for (Accounts.UserPlaylist p : a.playlists.values()) {
                    if (p.updated <= since) {
                        continue;
                    }
                    JsonObject u = new JsonObject();
                    u.addProperty("playlist_id", p.id);
                    u.addProperty("playlist_title", p.title);
                    u.addProperty("song_duration", String.valueOf(userPlaylistDuration(p)));
                    u.addProperty("status", p.deleted ? "D" : "A");
                    List<JsonObject> contents = new ArrayList<>();
                    for (String id : p.contentIds) {
                        contents.add(userPlaylistItem(r.base, id));
                    }
                    u.add("contents", Catalogue.array(contents));
                    list.add(u);
                }
                JsonObject reply = ok();
                reply.addProperty("last_sync_time", String.valueOf(now));
                reply.addProperty("total_count", String.valueOf(list.size()));
                reply.add("playlists", list);
                return reply;
            }
            default:
                return reply(FAILED, "Unknown method: " + method);
        }
    }

    private JsonObject userPlaylistItem(String base, String id) {
        JsonObject item = cat.contentBean(base, "1", id);
        return item != null ? item : cat.contentBean(base, "2", id);
    }

    private int userPlaylistDuration(Accounts.UserPlaylist p) {
        int total = 0;
        for (String id : p.contentIds) {
            JsonObject item = cat.songs.containsKey(id) ? cat.songs.get(id) : cat.videos.get(id);
            total += item == null ? 0 : cat.durationOf(item);
        }
        return total;
    }

    private JsonObject userPlaylistBean(String base, Accounts.UserPlaylist p) {
        JsonObject o = new JsonObject();
        o.addProperty("content_type", "6");
        o.addProperty("content_title", p.title);
        o.addProperty("playlist_id", p.id);
        o.addProperty("playlist_title", p.title);
        o.addProperty("song_count", String.valueOf(p.contentIds.size()));
        o.addProperty("playlist_duration", String.valueOf(userPlaylistDuration(p)));
        o.addProperty("is_user_playlist", "1");
        String image = Catalogue.image(base, "playlist", p.id);
        o.addProperty("image_url", image);
        o.addProperty("image_url_thumbnail", image);
        o.addProperty("small_image_url", image);
        return o;
    }

    /** add_playlist_sync: playlist_data = SyncPlaylist {add:[PlaylistAdd], remove:{playlist_ids}, update:[PlaylistContentUpdate]}. */
    private JsonObject syncPlaylists(Req r, Accounts.Account a, long now) {
        JsonObject data = parseJson(r.get("playlist_data"));
        if (data == null) {
            return reply(FAILED, "playlist_data is not valid JSON.");
        }
        JsonArray created = new JsonArray();
        if (data.has("add") && data.get("add").isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray("add")) {
                JsonObject add = e.getAsJsonObject();
                Accounts.UserPlaylist p = new Accounts.UserPlaylist(accounts.newPlaylistId(), Catalogue.s(add, "playlist_name"));
                p.contentIds.addAll(Catalogue.ids(add, "content"));
                p.updated = now;
                a.playlists.put(p.id, p);
                JsonObject mapping = new JsonObject();
                mapping.addProperty("playlist_local_id", Catalogue.s(add, "playlist_local_id"));
                mapping.addProperty("new_playlist_id", p.id);
                created.add(mapping);
            }
        }
        if (data.has("remove") && data.get("remove").isJsonObject()) {
            for (String id : Catalogue.s(data.getAsJsonObject("remove"), "playlist_ids").split(",")) {
                Accounts.UserPlaylist p = a.playlists.get(id.trim());
                if (p != null) {
                    p.deleted = true;
                    p.updated = now;
                }
            }
        }
        if (data.has("update") && data.get("update").isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray("update")) {
                JsonObject update = e.getAsJsonObject();
                Accounts.UserPlaylist p = a.playlists.get(Catalogue.s(update, "playlist_id"));
                if (p == null || p.deleted) {
                    continue;
                }
                if (!Catalogue.s(update, "playlist_name").isEmpty()) {
                    p.title = Catalogue.s(update, "playlist_name");
                }
                JsonElement operations = update.get("content");
                if (operations != null && operations.isJsonArray()) {
                    for (JsonElement o : operations.getAsJsonArray()) {
                        applyPlaylistOperation(p, o.getAsJsonObject());
                    }
                }
                p.updated = now;
            }
        }
        JsonObject reply = ok();
        reply.add("new_playlists", created);
        return reply;
    }

    /** One ContentUpdate: "A" adds at ordering, "D" deletes, "U" moves to ordering (1-based). */
    private static void applyPlaylistOperation(Accounts.UserPlaylist p, JsonObject op) {
        String id = Catalogue.s(op, "content_id");
        int position = Catalogue.offset(Catalogue.s(op, "ordering"));
        switch (Catalogue.s(op, "operation")) {
            case "A":
                if (!p.contentIds.contains(id)) {
                    p.contentIds.add(position > 0 ? Math.min(position - 1, p.contentIds.size()) : p.contentIds.size(), id);
                }
                break;
            case "D":
                p.contentIds.remove(id);
                break;
            case "U":
                if (p.contentIds.remove(id)) {
                    p.contentIds.add(position > 0 ? Math.min(position - 1, p.contentIds.size()) : p.contentIds.size(), id);
                }
                break;
            default:
                break;
        }
    }

    private JsonObject songList(Req r, Accounts.Account a) {
        String method = r.get("method");
        List<JsonObject> items = new ArrayList<>();
        if ("get_top_playlist".equals(method)) {
            for (String id : topPlaylists()) {
                items.add(cat.playlistContentBean(r.base, id));
            }
        } else if ("get_all_artist".equals(method)) {
            for (String id : cat.artists.keySet()) {
                items.add(cat.artistContentBean(r.base, id));
            }
        } else {
            return reply(FAILED, "Unknown method: " + method);
        }
        JsonObject reply = ok();
        reply.add("contents", Catalogue.array(items));
        return reply;
    }

    // ---------------------------------------------------------------- search

    private static final String[][] SEARCH_CATEGORIES = {{"1", "Songs"}, {"2", "Videos"}, {"3", "Playlists"},
            {"4", "Albums"}, {"5", "Artists"}, {"6", "Radios"}};

    private JsonObject searchCategory(String base, String type, String name, String query, int offset, int size) {
        List<String> hits = cat.search(type, query);
        List<JsonObject> records = new ArrayList<>();
        for (String id : Catalogue.page(hits, offset, size)) {
            records.add(cat.searchRecord(base, type, id));
        }
        JsonObject c = new JsonObject();
        c.addProperty("category_name", name);
        c.addProperty("category_type", type);
        c.addProperty("content_type", "2".equals(type) ? "2" : "1");
        c.addProperty("total_count", String.valueOf(hits.size()));
        c.addProperty("current_count", String.valueOf(Math.min(hits.size(), offset + records.size())));
        c.add("records", Catalogue.array(records));
        return c;
    }

    private JsonObject searchAll(Req r, Accounts.Account a) {
        JsonArray categories = new JsonArray();
        for (String[] c : SEARCH_CATEGORIES) {
            categories.add(searchCategory(r.base, c[0], c[1], r.get("search_string"), 0, cat.searchPreview));
        }
        JsonObject reply = ok();
        reply.add("categories", categories);
        return reply;
    }

    private JsonObject searchSpecific(Req r, Accounts.Account a) {
        String type = r.get("search_category", "1");
        JsonArray categories = new JsonArray();
        for (String[] c : SEARCH_CATEGORIES) {
            if (c[0].equals("0".equals(type) ? "1" : type)) {
                categories.add(searchCategory(r.base, c[0], c[1], r.get("search_string"),
                        Catalogue.offset(r.get("current_count")), cat.pageSize));
            }
        }
        JsonObject reply = ok();
        reply.add("categories", categories);
        return reply;
    }

    private JsonObject suggestions(Req r, Accounts.Account a) {
        JsonArray list = new JsonArray();
        for (String s : cat.suggestions(r.get("search_string"))) {
            list.add(s);
        }
        JsonObject reply = ok();
        reply.add("suggestion_list", list);
        return reply;
    }

    // ---------------------------------------------------------------- media

    private byte[] silentWav(int seconds) {
        return silence.computeIfAbsent(seconds, Media::silentWav);
    }

    /** GET /media/...: images, stream and ad audio, lyrics, ad links, pages, profile pictures, downloads. */
    private void media(Req r) throws IOException {
        String[] parts = r.path.substring("/media/".length()).split("/");
        String kind = parts[0];
        String last = decode(parts[parts.length - 1]);
        String id = last.contains(".") ? last.substring(0, last.lastIndexOf('.')) : last;
        byte[] bytes = null;
        String type = "application/octet-stream";
        switch (kind) {
            case "image":
                bytes = png;
                type = "image/png";
                break;
            case "stream": {
                String play;
                synchronized (accounts) {
                    play = parts.length > 2 ? accounts.play(decode(parts[1])) : null;
                }
                if (play != null && play.endsWith(":" + id)) {
                    JsonObject item = cat.media(play.substring(0, play.indexOf(':')), id);
                    bytes = silentWav(cat.durationOf(item));
                    type = "audio/wav";
                }
                break;
            }
            case "ad": {
                JsonObject ad = cat.ads.get(id);
                if (ad != null) {
                    bytes = silentWav(Integer.parseInt(Catalogue.s(ad, "duration")));
                    type = "audio/wav";
                }
                break;
            }
            case "adlink": {
                JsonObject ad = cat.ads.get(id);
                if (ad != null) {
                    bytes = Catalogue.s(ad, "softlink_text").getBytes(StandardCharsets.UTF_8);
                    type = "text/plain; charset=utf-8";
                }
                break;
            }
            case "lyrics": {
                JsonObject song = cat.songs.get(id);
                if (song != null) {
                    bytes = Catalogue.s(song, "lyrics").getBytes(StandardCharsets.UTF_8);
                    type = "text/plain; charset=utf-8";
                }
                break;
            }
            case "page":
                bytes = page(parts, id);
                type = "text/html; charset=utf-8";
                break;
            case "profile": {
                synchronized (accounts) {
                    String userId = id.contains("_") ? id.substring(0, id.indexOf('_')) : id;
                    Accounts.Account owner = accounts.byUserId(userId);
                    if (owner != null && owner.profileImage != null) {
                        bytes = owner.profileImage;
                        type = owner.profileImageType;
                    }
                }
                break;
            }
            case "download": {
                Accounts.Download d;
                synchronized (accounts) {
                    d = accounts.download(id);
                }
                if (d != null) {
                    String[] content = d.contentId.split(":");
                    byte[] plain = silentWav(cat.durationOf(cat.media(content[0], content[1])));
                    bytes = Media.encryptChunked(plain, d.fileKey);
                }
                break;
            }
            default:
                break;
        }
        if (bytes == null) {
            byte[] message = ("Not found: " + r.path).getBytes(StandardCharsets.UTF_8);
            r.ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            r.ex.sendResponseHeaders(404, message.length);
            try (OutputStream out = r.ex.getResponseBody()) {
                out.write(message);
            }
            return;
        }
        sendBytes(r.ex, bytes, type);
    }

    private byte[] page(String[] parts, String id) {
        String title;
        String text;
        if (parts.length > 2 && "artist".equals(parts[1]) && cat.artists.containsKey(id)) {
            JsonObject artist = cat.artists.get(id);
            title = Catalogue.s(artist, "name");
            text = Catalogue.s(artist, "description");
        } else if ("about".equals(id)) {
            title = "About";
            text = "A music streaming service. This copy talks to a local stand-in server.";
        } else if ("help".equals(id)) {
            title = "Help";
            text = "Log in with your mobile number and the one-time password sent to you.";
        } else if ("tnc".equals(id)) {
            title = "Terms and conditions";
            text = "Content is for personal listening only.";
        } else {
            return null;
        }
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
