/*
 * Stand-in for the agency's visit-verification backend, which can't be had here: a small HTTP
 * server on 127.0.0.1 answering the calls the app makes through rest/ApiInterface (base URL
 * "http://127.0.0.1:PORT/", typed into CompanyUrlClass). The records and the rules are in Agency;
 * this class is the HTTP side: routes, the bearer token (HTTP 401 {"success":false,"message":
 * "Unauthenticated."} when missing or unknown), form and multipart bodies, and the coupon images.
 * The seed is the class-path resource /evvstub/backend/seed.json.
 */
package evvstub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class BackendServer {

    /** One call: the caller's account (null when none), the form fields, the uploaded files. */
    private interface Call {
        JSONObject answer(JSONObject account, Map<String, String> form, Map<String, byte[]> files) throws Exception;
    }

    private static final class Route {
        final String method;
        final boolean auth;
        final Call call;

        Route(String method, boolean auth, Call call) {
            this.method = method;
            this.auth = auth;
            this.call = call;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Agency agency;
    private final Map<String, Route> routes = new HashMap<>();

    private BackendServer(HttpServer http, Agency agency) {
        this.http = http;
        this.agency = agency;
        this.pool = Executors.newFixedThreadPool(4);
        Agency a = agency;
        post("api/login", false, (acc, f, files) -> a.login(f));
        get("api/getstaffs", (acc, f, files) -> a.staffList());
        post("api/getScheduleByDay", true, (acc, f, files) -> a.scheduleByDay(acc, f));
        post("api/getstaffbyDate", true, (acc, f, files) -> a.staffByDate(acc, f));
        post("api/getScheduleByDate", true, (acc, f, files) -> a.openSchedules(acc, f));
        post("api/updateschedule", false, (acc, f, files) -> a.updateSchedule(acc, f));
        post("api/getpatientsbyMR", true, (acc, f, files) -> a.patientByMr(f));
        post("api/getpatientactivitysApp", true, (acc, f, files) -> a.patientActivities(f));
        post("api/getpatientactivitys", true, (acc, f, files) -> a.patientActivities(f));
        post("api/getpatientactivitysNewApp", true, (acc, f, files) -> a.patientActivitiesGroup(f));
        post("api/getdatetimeWithSchedule", true, (acc, f, files) -> a.clock(acc, f));
        post("api/getdatetimeWithScheduleGroup", true, (acc, f, files) -> a.clock(acc, f));
        post("api/getdatetimeSchedule", true, (acc, f, files) -> a.clockConfirmed(acc, f));
        post("api/getdatetimeScheduleGroup", true, (acc, f, files) -> a.clockConfirmed(acc, f));
        post("api/CreateVisits", true, a::createVisit);
        post("api/CreateVisitsGroup", true, a::createVisitGroup);
        post("api/GetStaffVisitsByDates", true, (acc, f, files) -> a.staffVisits(f));
        post("api/getpatientbyweek", true, (acc, f, files) -> a.patientsByWeek(f));
        post("api/weeklycreatePDF", true, (acc, f, files) -> a.weeklyReport(acc, f));
        get("api/getRewardCoupon", (acc, f, files) -> a.rewardCoupons(url()));
        post("api/GetStaffRewardTransation", true, (acc, f, files) -> a.rewardTransactions(f));
        post("api/StaffRewardRedeem", true, (acc, f, files) -> a.rewardRedeem(f));
        post("api/getMessageByStaffId", true, (acc, f, files) -> a.staffMessages(f));
        post("api/UpdateStaffMessageByStaffId", true, (acc, f, files) -> a.markMessagesRead(f));
        post("api/createSupport", true, (acc, f, files) -> a.support(acc, f));
        post("api/GetNotificationHistroyDate", true, (acc, f, files) -> a.notificationHistory(f));
        post("api/SendMailForCovid19", true, (acc, f, files) -> a.screening(acc, f));
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    private void post(String path, boolean auth, Call call) {
        routes.put(path, new Route("POST", auth, call));
    }

    private void get(String path, Call call) {
        routes.put(path, new Route("GET", true, call));
    }

    /** Binds 127.0.0.1:port (0 = a free port), loads the seed and starts answering. */
    public static BackendServer start(int port) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/evvstub/backend/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed /evvstub/backend/seed.json not on the class path");
            }
            return listen(port, new Agency(new JSONObject(new String(readAll(in), StandardCharsets.UTF_8))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed.json", e);
        }
    }

    /** Once stopped, the same server again (down a while): a new listener on its port over the records it kept. */
    public BackendServer startAgain(int port) {
        try {
            return listen(port, agency);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static BackendServer listen(int port, Agency agency) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        BackendServer server = new BackendServer(http, agency);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * A copy of what the server keeps, table by table: "visits" (every uploaded field, plus the
     * signature files' paths), "tickets", "screenings", "reports", "punches" (every clock call),
     * "schedules", "open_shifts", "shift_replies", "transactions", "redemptions", "messages",
     * "notifications", and the seed's "accounts", "staff", "patients", "services", "activities", "coupons".
     */
    public List<JSONObject> kept(String what) {
        synchronized (agency) {
            try {
                return agency.copy(what);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The staff's reward balance (sum of their reward transactions). */
    public int rewardBalance(String staffId) {
        synchronized (agency) {
            return agency.balance(staffId);
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.url());
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                byte[] png;
                synchronized (agency) {
                    png = agency.image(path.substring("/images/".length()));
                }
                if (png == null) {
                    send(ex, 404, error("Not found."));
                } else {
                    ex.getResponseHeaders().set("Content-Type", "image/png");
                    send(ex, 200, png);
                }
                return;
            }
            Route route = routes.get(path.startsWith("/") ? path.substring(1) : path);
            if (route == null) {
                send(ex, 404, error("Not found."));
                return;
            }
            if (!route.method.equals(ex.getRequestMethod())) {
                send(ex, 405, error("Method not allowed."));
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> form = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            if (ex.getRequestURI().getRawQuery() != null) {
                parseForm(ex.getRequestURI().getRawQuery(), form);
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, boundary(type), form, files);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
            JSONObject reply;
            synchronized (agency) {
                JSONObject account = agency.accountForToken(bearer(ex));
                if (route.auth && account == null) {
                    send(ex, 401, Agency.reply(false, "Unauthenticated."));
                    return;
                }
                reply = route.call.answer(account, form, files);
            }
            send(ex, 200, reply);
        } catch (Exception e) {
            send(ex, 500, error("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    /** Error bodies also carry "msg", which the app shows for codes it has no branch for. */
    private static JSONObject error(String message) {
        JSONObject o = Agency.reply(false, message);
        try {
            return o.put("msg", message);
        } catch (JSONException e) {
            return o;
        }
    }

    private static String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        return h.substring(7).trim();
    }

    private static void send(HttpExchange ex, int code, JSONObject json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, code, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** application/x-www-form-urlencoded; keys are kept as sent. */
    static void parseForm(String text, Map<String, String> form) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) {
            throw new IllegalArgumentException("multipart without boundary");
        }
        return m.group(1);
    }

    private static final Pattern PART_NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /**
     * multipart/form-data: parts with a filename go to files (name -> bytes), the others to form.
     * The app's file parts are named like patient_signature"; filename="myfile.png" (the name
     * closes early), so the name is the first quoted name= value of Content-Disposition.
     */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') {
                start += 2;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            int split = indexOf(body, headerEnd, start);
            if (split >= 0 && split <= end) {
                String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, Math.min(split + 4, end), end);
                Matcher name = PART_NAME.matcher(headers);
                if (name.find()) {
                    if (PART_FILE.matcher(headers).find()) {
                        files.put(name.group(1), content);
                    } else {
                        form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
