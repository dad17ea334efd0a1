/*
 * Stand-in for the agency's visit-verification backend (the server behind rest/ApiInterface), which
 * can't be had here. This class is its records and rules: staff accounts and tokens, patients with
 * the coordinates of their addresses, services and care activities, schedules, open shifts, the
 * visits the app uploads, rewards, messages, notifications, support tickets and screening answers.
 * Each call of the app has one method below; BackendServer turns HTTP requests into these calls.
 * The data starts from seed.json (dates there are day offsets from today) and lives in memory.
 */
package evvstub.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Agency {

    /** A clock-in/out fix farther than this from the patient's address is reported as location "false". */
    static final double MAX_CLOCK_DISTANCE_MILES = 0.5;
    static final double EARTH_RADIUS_MILES = 3958.8;

    /** The one table that open shifts live in; a shift offer (push) names it as schedule_table. */
    static final String OPEN_SHIFT_TABLE = "open_schedules";

    static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.ENGLISH);
    static final DateTimeFormatter ISO_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH);
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    static final DateTimeFormatter US_DATE_TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
    static final DateTimeFormatter DAY_TITLE = DateTimeFormatter.ofPattern("EEEE, MMM dd", Locale.ENGLISH);

    final ZoneId zone = ZoneId.systemDefault();
    final JSONObject agency;
    final File signatureDir;

    /** Every table, by the name kept() answers to. */
    final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    final List<JSONObject> staff, accounts, services, activities, patients, schedules, openShifts, coupons,
            transactions, messages, notifications, visits, tickets, screenings, reports, punches, redemptions,
            shiftReplies;
    /** token -> account id; tokens stay valid once issued. */
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    int nextId = 5000;

    Agency(JSONObject seed) throws IOException, JSONException {
        agency = seed.getJSONObject("agency");
        staff = table("staff", seed);
        accounts = table("accounts", seed);
        services = table("services", seed);
        activities = table("activities", seed);
        patients = table("patients", seed);
        schedules = table("schedules", seed);
        openShifts = table("open_shifts", seed);
        coupons = table("coupons", seed);
        transactions = table("transactions", seed);
        messages = table("messages", seed);
        notifications = table("notifications", seed);
        visits = table("visits", seed);
        tickets = table("tickets", seed);
        screenings = table("screenings", seed);
        reports = table("reports", seed);
        punches = table("punches", seed);
        redemptions = table("redemptions", seed);
        shiftReplies = table("shift_replies", seed);
        for (JSONObject v : visits) {
            if (!v.has("service_date")) {
                v.put("service_date", v.optString("date"));
            }
        }
        for (JSONObject account : accounts) {
            tokens.put(account.getString("token"), account.getString("id"));
        }
        signatureDir = Files.createTempDirectory("evv-backend-signatures").toFile();
    }

    /** Loads one seed list; a "day" offset becomes the row's date (MM/dd/yyyy). */
    private List<JSONObject> table(String name, JSONObject seed) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = seed.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject row = array.getJSONObject(i);
            if (row.has("day")) {
                row.put("date", today().plusDays(row.getInt("day")).format(US_DATE));
                row.remove("day");
            }
            rows.add(row);
        }
        tables.put(name, rows);
        return rows;
    }

    // ------------------------------------------------------------------ helpers

    LocalDateTime now() {
        return LocalDateTime.now(zone);
    }

    LocalDate today() {
        return LocalDate.now(zone);
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    static JSONObject reply(boolean success, String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("success", success);
            o.put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static JSONObject reply(boolean success, String message, Object data) throws JSONException {
        return reply(success, message).put("data", data);
    }

    static String f(Map<String, String> form, String key) {
        String v = form.get(key);
        return v == null ? "" : v.trim();
    }

    static JSONObject find(List<JSONObject> rows, String key, String value) {
        for (JSONObject row : rows) {
            if (row.optString(key).equalsIgnoreCase(value.trim())) {
                return row;
            }
        }
        return null;
    }

    static LocalDate parseDate(String text, DateTimeFormatter format) {
        try {
            return LocalDate.parse(text.trim(), format);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static LocalDateTime parseDateTime(String text) {
        try {
            return LocalDateTime.parse(text.trim().toUpperCase(Locale.ENGLISH), US_DATE_TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Great-circle distance in miles (haversine). */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    JSONObject accountForToken(String token) {
        if (token == null || token.isEmpty() || !tokens.containsKey(token)) {
            return null;
        }
        return find(accounts, "id", tokens.get(token));
    }

    JSONObject staffById(String id) {
        return id.isEmpty() ? null : find(staff, "id", id);
    }

    static String fullName(JSONObject s) {
        return s.optString("first_name") + " " + s.optString("last_name");
    }

    /** Staff by "First Last" as the app sends it (case and spacing ignored); the caller's own staff when empty. */
    JSONObject staffByName(String name, JSONObject account) {
        String wanted = name.trim().replaceAll("\\s+", " ");
        if (wanted.isEmpty()) {
            return account == null ? null : staffById(account.optString("staff_id"));
        }
        for (JSONObject s : staff) {
            if (fullName(s).equalsIgnoreCase(wanted)) {
                return s;
            }
        }
        return null;
    }

    JSONObject patient(String mr) {
        return mr.isEmpty() ? null : find(patients, "mr_number", mr);
    }

    /** A service by its code (PC, RC, COMP) or its name. */
    JSONObject service(String codeOrName) {
        if (codeOrName.isEmpty()) {
            return null;
        }
        JSONObject s = find(services, "service_code", codeOrName);
        return s != null ? s : find(services, "service_name", codeOrName);
    }

    int balance(String staffId) {
        int total = 0;
        for (JSONObject t : transactions) {
            if (t.optString("staff_id").equals(staffId)) {
                total += Integer.parseInt(t.optString("activity_points", "0").trim());
            }
        }
        return total;
    }

    JSONArray servicesArray() throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject s : services) {
            a.put(new JSONObject().put("id", s.getString("id")).put("service_code", s.getString("service_code"))
                    .put("service_name", s.getString("service_name")));
        }
        return a;
    }

    JSONArray activityRows(JSONArray ids) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject act = find(activities, "id", ids.getString(i));
            if (act != null) {
                a.put(new JSONObject().put("id", act.getString("id")).put("activity_name", act.getString("activity_name")));
            }
        }
        return a;
    }

    /** One schedule as the schedule pages read it. */
    JSONObject scheduleRow(JSONObject s) throws JSONException {
        JSONObject p = patient(s.optString("mr_number"));
        LocalDate date = parseDate(s.getString("date"), US_DATE);
        LocalDateTime now = now();
        return new JSONObject()
                .put("id", s.getString("id"))
                .put("patient_name", p != null ? p.getString("patient_name") : s.optString("patient_name"))
                .put("mr_number", s.getString("mr_number"))
                .put("date", s.getString("date"))
                .put("time_in", s.getString("time_in"))
                .put("time_out", s.getString("time_out"))
                .put("service", s.getString("service"))
                .put("latitude", p != null ? p.optString("latitude", "null") : "null")
                .put("longitude", p != null ? p.optString("longitude", "null") : "null")
                .put("client_phone", p != null ? p.optString("phone", "null") : "null")
                .put("current_date", now.format(US_DATE))
                .put("current_time", now.format(CLOCK))
                .put("date_new", date != null ? date.format(DAY_TITLE) : s.getString("date"))
                .put("is_attend", s.optString("is_attend", "NO"));
    }

    List<JSONObject> schedulesOn(String staffId, LocalDate day) {
        List<JSONObject> rows = new ArrayList<>();
        String key = day.format(US_DATE);
        for (JSONObject s : schedules) {
            if (s.optString("staff_id").equals(staffId) && s.optString("date").equals(key)) {
                rows.add(s);
            }
        }
        rows.sort((a, b) -> clockOf(a.optString("time_in")).compareTo(clockOf(b.optString("time_in"))));
        return rows;
    }

    static LocalTime clockOf(String text) {
        try {
            return LocalTime.parse(text.trim().toUpperCase(Locale.ENGLISH), CLOCK);
        } catch (DateTimeParseException e) {
            return LocalTime.MIDNIGHT;
        }
    }

    /** The staff's week from today: date -> schedules, seven dates in order; empty when no visit falls in it. */
    JSONObject week(String staffId) throws JSONException {
        JSONObject days = new JSONObject();
        boolean any = false;
        for (int d = 0; d < 7; d++) {
            JSONArray rows = new JSONArray();
            for (JSONObject s : schedulesOn(staffId, today().plusDays(d))) {
                rows.put(scheduleRow(s));
                any = true;
            }
            days.put(today().plusDays(d).format(US_DATE), rows);
        }
        return any ? days : new JSONObject();
    }

    // ------------------------------------------------------------------ api/login, api/getstaffs

    JSONObject login(Map<String, String> form) throws JSONException {
        String email = f(form, "email"), password = form.get("password") == null ? "" : form.get("password");
        if (email.isEmpty() || password.isEmpty()) {
            return reply(false, "Email and password are required.", new JSONObject());
        }
        JSONObject account = find(accounts, "email", email);
        if (account == null || !account.getString("password").equals(password)) {
            return reply(false, "Invalid email or password.", new JSONObject());
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.getString("id"));
        JSONObject data = new JSONObject()
                .put("id", account.getString("id"))
                .put("token", token)
                .put("timezone", zone.getId())
                .put("fourteendays_visits", account.optString("fourteendays_visits", "no"))
                .put("gruping", account.optString("gruping", "no"))
                .put("reward_active", account.optString("reward_active", "no"))
                .put("total_reward_point", String.valueOf(balance(account.optString("staff_id"))));
        return reply(true, "Login successful.", data);
    }

    JSONObject staffList() throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject s : staff) {
            a.put(new JSONObject().put("id", s.getString("id")).put("first_name", s.getString("first_name"))
                    .put("last_name", s.getString("last_name")).put("discipline", s.getString("discipline")));
        }
        return reply(true, a.length() + " staff found.", a);
    }

    // ------------------------------------------------------------------ schedules and open shifts

    /** api/getScheduleByDay: the week from today; false (data {}) when nothing is scheduled. */
    JSONObject scheduleByDay(JSONObject account, Map<String, String> form) throws JSONException {
        JSONObject s = staffByName(f(form, "staff_name"), account);
        if (s == null) {
            return reply(false, "No staff named " + f(form, "staff_name") + ".", new JSONObject()).put("services", servicesArray());
        }
        JSONObject days = week(s.getString("id"));
        if (days.length() == 0) {
            return reply(false, "No schedule found for the next 7 days.", days).put("services", servicesArray());
        }
        return reply(true, "Schedule found.", days).put("services", servicesArray());
    }

    /** api/getstaffbyDate: one day's schedules (date MM/dd/yyyy) and the services. */
    JSONObject staffByDate(JSONObject account, Map<String, String> form) throws JSONException {
        JSONObject s = staffByName(f(form, "staff_name"), account);
        LocalDate day = parseDate(f(form, "date"), US_DATE);
        if (s == null || day == null) {
            String why = s == null ? "No staff named " + f(form, "staff_name") + "." : "Date must be MM/dd/yyyy.";
            return reply(false, why, new JSONArray()).put("services", servicesArray());
        }
        JSONArray rows = new JSONArray();
        for (JSONObject row : schedulesOn(s.getString("id"), day)) {
            rows.put(scheduleRow(row));
        }
        return reply(true, rows.length() + " visit(s) on " + day.format(US_DATE) + ".", rows).put("services", servicesArray());
    }

    /** api/getScheduleByDate: the staff's week (data) and the open shifts not yet taken, from today on. */
    JSONObject openSchedules(JSONObject account, Map<String, String> form) throws JSONException {
        JSONObject s = staffByName(f(form, "staff_name"), account);
        JSONArray open = new JSONArray();
        for (JSONObject shift : openShifts) {
            LocalDate day = parseDate(shift.getString("date"), US_DATE);
            if (!shift.optString("taken_by").isEmpty() || day == null || day.isBefore(today())) {
                continue;
            }
            JSONObject p = patient(shift.getString("mr_number"));
            open.put(new JSONObject()
                    .put("id", shift.getString("id"))
                    .put("patient_name", p != null ? p.getString("patient_name") : "")
                    .put("mr_number", shift.getString("mr_number"))
                    .put("date", shift.getString("date"))
                    .put("time_in", shift.getString("time_in"))
                    .put("time_out", shift.getString("time_out"))
                    .put("service", shift.getString("service"))
                    .put("agency_phone", agency.getString("phone"))
                    .put("city", p != null ? p.optString("city") : ""));
        }
        if (s == null) {
            return reply(false, "No staff named " + f(form, "staff_name") + ".", new JSONObject()).put("OpenSchedules", open);
        }
        return reply(true, open.length() + " open shift(s).", week(s.getString("id"))).put("OpenSchedules", open);
    }

    /**
     * api/updateschedule (sent without a token from a shift offer): available=YES gives the open
     * shift to the staff it was offered to (or to the caller, when a token comes along); anything
     * else declines it.
     */
    JSONObject updateSchedule(JSONObject account, Map<String, String> form) throws JSONException {
        String id = f(form, "schedule_id"), table = f(form, "schedule_table"), available = f(form, "available");
        shiftReplies.add(new JSONObject(form).put("at", now().format(US_DATE_TIME)));
        if (!table.equalsIgnoreCase(OPEN_SHIFT_TABLE)) {
            return reply(false, "Unknown schedule table '" + table + "'.");
        }
        JSONObject shift = find(openShifts, "id", id);
        if (shift == null) {
            return reply(false, "Open shift " + id + " not found.");
        }
        if (!shift.optString("taken_by").isEmpty()) {
            return reply(false, "This shift has already been taken.");
        }
        if (!available.equalsIgnoreCase("YES")) {
            return reply(true, "Shift declined.");
        }
        String staffId = account != null ? account.getString("staff_id") : shift.optString("offered_to");
        if (staffById(staffId) == null) {
            return reply(false, "This shift was not offered to anyone.");
        }
        shift.put("taken_by", staffId);
        JSONObject schedule = new JSONObject()
                .put("id", newId()).put("staff_id", staffId).put("mr_number", shift.getString("mr_number"))
                .put("date", shift.getString("date")).put("time_in", shift.getString("time_in"))
                .put("time_out", shift.getString("time_out")).put("service", shift.getString("service"))
                .put("is_attend", "NO").put("open_shift_id", shift.getString("id"));
        schedules.add(schedule);
        return reply(true, "Shift confirmed for " + shift.getString("date") + " " + shift.getString("time_in") + ".");
    }

    // ------------------------------------------------------------------ patients and care activities

    JSONObject patientByMr(Map<String, String> form) throws JSONException {
        String mr = f(form, "medical_record_number");
        if (mr.isEmpty()) {
            return reply(false, "MR number is required.", new JSONObject().put("mr_exist", "NO"));
        }
        JSONObject p = patient(mr);
        if (p == null) {
            return reply(true, "No patient with MR number " + mr + ".", new JSONObject().put("mr_exist", "NO"));
        }
        JSONObject info = new JSONObject().put("mr_number", p.getString("mr_number")).put("patient_name", p.getString("patient_name"))
                .put("phone", p.optString("phone")).put("city", p.optString("city"));
        return reply(true, "Patient found.", new JSONObject().put("mr_exist", "YES").put("Patient_mr", info));
    }

    /**
     * The activities for one patient and service: the patient's care plan for that service (then
     * they start ticked) or else every activity of the service (they start unticked). No service
     * given: every activity.
     */
    JSONObject activitiesFor(String mr, String serviceCode, String serviceName) throws JSONException {
        JSONObject service = service(serviceCode.isEmpty() ? serviceName : serviceCode);
        if (service == null && !(serviceCode.isEmpty() && serviceName.isEmpty())) {
            return null;
        }
        JSONObject p = patient(mr);
        JSONObject plan = p == null ? null : p.optJSONObject("plan");
        JSONArray planned = plan == null || service == null ? null : plan.optJSONArray(service.getString("service_code"));
        JSONArray ids;
        if (planned != null) {
            ids = planned;
        } else if (service != null) {
            ids = service.getJSONArray("activities");
        } else {
            ids = new JSONArray();
            for (JSONObject a : activities) {
                ids.put(a.getString("id"));
            }
        }
        return new JSONObject().put("list", activityRows(ids)).put("ticked", planned != null);
    }

    /** api/getpatientactivitysApp and api/getpatientactivitys: message "true"/"false" = start ticked or not. */
    JSONObject patientActivities(Map<String, String> form) throws JSONException {
        JSONObject found = activitiesFor(f(form, "mr_number"), f(form, "service_code"), f(form, "service_name"));
        if (found == null) {
            return reply(false, "Unknown service " + f(form, "service_code") + f(form, "service_name") + ".", new JSONArray());
        }
        return reply(true, String.valueOf(found.getBoolean("ticked")), found.getJSONArray("list"));
    }

    /** api/getpatientactivitysNewApp: activity1..3 and activity1..3_check, one per patient slot. */
    JSONObject patientActivitiesGroup(Map<String, String> form) throws JSONException {
        JSONObject data = new JSONObject();
        int filled = 0;
        for (int n = 1; n <= 3; n++) {
            String mr = f(form, "mr_number" + n), code = f(form, "service_code" + n);
            JSONObject found = mr.isEmpty() && code.isEmpty() ? null : activitiesFor(mr, code, "");
            data.put("activity" + n, found == null ? new JSONArray() : found.getJSONArray("list"));
            data.put("activity" + n + "_check", found != null && found.getBoolean("ticked"));
            if (found != null) {
                filled++;
            }
        }
        if (filled == 0) {
            return reply(false, "No patient or known service given.", data);
        }
        return reply(true, "Activities for " + filled + " patient(s).", data);
    }

    // ------------------------------------------------------------------ clock in / clock out

    /** The schedules named by "id1|id2|id3"; "NA" or empty slots are the unscheduled patient (created once). */
    private List<JSONObject> resolveSchedules(JSONObject account, Map<String, String> form, boolean createUnscheduled,
                                              StringBuilder error) throws JSONException {
        Set<JSONObject> found = new LinkedHashSet<>();
        String[] ids = f(form, "schedule_id").split("\\|", -1);
        for (String raw : ids) {
            String id = raw.trim();
            if (id.isEmpty() || id.equalsIgnoreCase("NA")) {
                if (!createUnscheduled) {
                    continue;
                }
                JSONObject s = unscheduled(account, form);
                if (s == null) {
                    error.append("An unscheduled visit needs the patient's MR number.");
                    return null;
                }
                found.add(s);
                continue;
            }
            JSONObject s = find(schedules, "id", id);
            if (s == null) {
                if (createUnscheduled) {
                    error.append("Schedule ").append(id).append(" not found.");
                    return null;
                }
                continue;
            }
            if (!s.optString("staff_id").equals(account.optString("staff_id"))) {
                error.append("Schedule ").append(id).append(" is not assigned to you.");
                return null;
            }
            found.add(s);
        }
        if (found.isEmpty()) {
            error.append("Schedule ").append(f(form, "schedule_id")).append(" not found.");
            return null;
        }
        for (JSONObject s : found) {
            if (s.optString("is_attend").equals("COMPLETE")) {
                error.append("The visit for schedule ").append(s.optString("id")).append(" was already completed.");
                return null;
            }
        }
        return new ArrayList<>(found);
    }

    /** Today's open unscheduled visit of this staff for the patient, created on the first clock-in. */
    private JSONObject unscheduled(JSONObject account, Map<String, String> form) throws JSONException {
        String mr = f(form, "mr_number");
        if (mr.isEmpty()) {
            return null;
        }
        String staffId = account.getString("staff_id"), date = today().format(US_DATE);
        for (JSONObject s : schedules) {
            if (s.optBoolean("unscheduled") && s.optString("staff_id").equals(staffId) && s.optString("date").equals(date)
                    && s.optString("mr_number").equalsIgnoreCase(mr) && !s.optString("is_attend").equals("COMPLETE")) {
                return s;
            }
        }
        JSONObject p = patient(mr);
        LocalTime start = now().toLocalTime();
        JSONObject s = new JSONObject()
                .put("id", newId()).put("staff_id", staffId).put("mr_number", p != null ? p.getString("mr_number") : mr)
                .put("patient_name", p != null ? p.getString("patient_name") : f(form, "patient_name"))
                .put("date", date).put("time_in", start.format(CLOCK)).put("time_out", start.plusHours(1).format(CLOCK))
                .put("service", f(form, "service")).put("is_attend", "NO").put("unscheduled", true)
                .put("staff_name", f(form, "staff_name"));
        schedules.add(s);
        return s;
    }

    private static String ids(List<JSONObject> rows) {
        StringBuilder b = new StringBuilder();
        for (JSONObject s : rows) {
            b.append(b.length() == 0 ? "" : "|").append(s.optString("id"));
        }
        return b.toString();
    }

    private void punch(List<JSONObject> rows, String inOut, String lat, String lng, String distance, String when,
                       boolean outOfRange) throws JSONException {
        for (JSONObject s : rows) {
            s.put("clock_" + inOut, when).put("clock_" + inOut + "_lat", lat).put("clock_" + inOut + "_lng", lng)
                    .put("clock_" + inOut + "_distance", distance).put("clock_" + inOut + "_out_of_range", outOfRange);
            s.put("is_attend", "YES");
        }
    }

    /**
     * api/getdatetimeWithSchedule(Group): the server's date and time for a clock-in or clock-out,
     * and whether the fix is within MAX_CLOCK_DISTANCE_MILES of every patient's address. Within:
     * the punch is recorded. Too far: location "false", nothing recorded until the user confirms
     * (api/getdatetimeSchedule). An unscheduled clock-in creates the schedule and returns its id.
     */
    JSONObject clock(JSONObject account, Map<String, String> form) throws JSONException {
        String inOut = f(form, "time_in_out").equalsIgnoreCase("out") ? "out" : "in";
        String lat = f(form, "timein_lat"), lng = f(form, "timein_log");
        double fixLat, fixLng;
        try {
            fixLat = Double.parseDouble(lat);
            fixLng = Double.parseDouble(lng);
        } catch (NumberFormatException e) {
            return reply(false, "A GPS fix (timein_lat, timein_log) is required.", new JSONObject());
        }
        StringBuilder error = new StringBuilder();
        List<JSONObject> rows = resolveSchedules(account, form, true, error);
        if (rows == null) {
            return reply(false, error.toString(), new JSONObject());
        }
        double farthest = -1;
        String farthestName = "";
        for (JSONObject s : rows) {
            JSONObject p = patient(s.optString("mr_number"));
            if (p == null || !p.has("latitude") || !p.has("longitude")) {
                continue;
            }
            double d = miles(fixLat, fixLng, p.getDouble("latitude"), p.getDouble("longitude"));
            if (d > farthest) {
                farthest = d;
                farthestName = p.getString("patient_name");
            }
        }
        boolean near = farthest <= MAX_CLOCK_DISTANCE_MILES;
        String distance = String.format(Locale.ENGLISH, "%.2f", Math.max(farthest, 0));
        LocalDateTime now = now();
        punches.add(new JSONObject(form).put("staff_id", account.getString("staff_id")).put("resolved_schedule_id", ids(rows))
                .put("distance_in", distance).put("location", String.valueOf(near)).put("confirmed", false)
                .put("at", now.format(US_DATE_TIME)));
        if (near) {
            punch(rows, inOut, lat, lng, distance, now.format(US_DATE_TIME), false);
        }
        JSONObject data = new JSONObject()
                .put("date", now.format(US_DATE)).put("time", now.format(CLOCK))
                .put("location", String.valueOf(near)).put("timein_lat", lat).put("timein_log", lng)
                .put("distance_in", distance).put("schedule_id", ids(rows));
        String message = near ? "Clocked " + inOut + " at " + now.format(CLOCK) + "."
                : "You are " + distance + " miles from " + farthestName + "'s address (limit " + MAX_CLOCK_DISTANCE_MILES + " mile).";
        return reply(true, message, data);
    }

    /** api/getdatetimeSchedule(Group): the user clocks in/out although the fix was too far; recorded as such. */
    JSONObject clockConfirmed(JSONObject account, Map<String, String> form) throws JSONException {
        String inOut = f(form, "time_in_out").equalsIgnoreCase("out") ? "out" : "in";
        StringBuilder error = new StringBuilder();
        List<JSONObject> rows = resolveSchedules(account, form, false, error);
        if (rows == null) {
            return reply(false, error.toString(), new JSONObject());
        }
        LocalDateTime now = now();
        punches.add(new JSONObject(form).put("staff_id", account.getString("staff_id")).put("resolved_schedule_id", ids(rows))
                .put("confirmed", true).put("at", now.format(US_DATE_TIME)));
        punch(rows, inOut, f(form, "timein_lat"), f(form, "timein_log"), f(form, "distance_in"), now.format(US_DATE_TIME), true);
        JSONObject data = new JSONObject().put("date", now.format(US_DATE)).put("time", now.format(CLOCK)).put("schedule_id", ids(rows));
        return reply(true, "Clocked " + inOut + " at " + now.format(CLOCK) + " away from the patient's address.", data);
    }

    // ------------------------------------------------------------------ visit uploads

    private String saveSignature(String visitId, String part, byte[] png) throws IOException {
        File file = new File(signatureDir, "visit-" + visitId + "-" + part + ".png");
        Files.write(file.toPath(), png);
        return file.getAbsolutePath();
    }

    /** Checks one patient's part of an upload; null when it can be stored. */
    private String checkVisit(JSONObject account, String mr, String scheduleId, byte[] patientSign, byte[] staffSign) {
        if (mr.isEmpty()) {
            return "MR number is required.";
        }
        if (patientSign == null || patientSign.length == 0 || staffSign == null || staffSign.length == 0) {
            return "Both signatures are required for " + mr + ".";
        }
        if (!scheduleId.isEmpty()) {
            JSONObject s = find(schedules, "id", scheduleId);
            if (s == null) {
                return "Schedule " + scheduleId + " not found.";
            }
            if (!s.optString("staff_id").equals(account.optString("staff_id"))) {
                return "Schedule " + scheduleId + " is not assigned to you.";
            }
            if (s.optString("is_attend").equals("COMPLETE")) {
                return "The visit for schedule " + scheduleId + " was already uploaded.";
            }
        }
        return null;
    }

    /** Stores one visit: every field as sent, the signature files, and the schedule marked COMPLETE. */
    private JSONObject storeVisit(JSONObject account, Map<String, String> fields, byte[] patientSign, byte[] staffSign)
            throws JSONException, IOException {
        String id = newId();
        JSONObject v = new JSONObject(fields);
        LocalDateTime start = parseDateTime(f(fields, "startDateTime"));
        LocalDateTime end = parseDateTime(f(fields, "endDateTime"));
        LocalDate date = parseDate(f(fields, "date_of_service"), US_DATE);
        if (date == null) {
            date = start != null ? start.toLocalDate() : today();
        }
        if (f(fields, "time_in").isEmpty() && start != null) {
            v.put("time_in", start.format(CLOCK));
        }
        if (f(fields, "time_out").isEmpty() && end != null) {
            v.put("time_out", end.format(CLOCK));
        }
        if (f(fields, "time_total").isEmpty() && start != null && end != null) {
            long minutes = Math.max(0, Duration.between(start, end).toMinutes());
            v.put("time_total", String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60));
        }
        v.put("id", id).put("staff_id", account.getString("staff_id")).put("account_id", account.getString("id"))
                .put("service_date", date.format(US_DATE)).put("uploaded_at", now().format(US_DATE_TIME))
                .put("patient_signature_file", saveSignature(id, "patient_signature", patientSign))
                .put("clinician_signature_file", saveSignature(id, "clinician_signature", staffSign));
        String scheduleId = f(fields, "schedule_id");
        if (!scheduleId.isEmpty()) {
            find(schedules, "id", scheduleId).put("is_attend", "COMPLETE").put("visit_id", id);
        }
        visits.add(v);
        return v;
    }

    /** api/CreateVisits (multipart). */
    JSONObject createVisit(JSONObject account, Map<String, String> fields, Map<String, byte[]> files)
            throws JSONException, IOException {
        String error = checkVisit(account, f(fields, "mr_number"), f(fields, "schedule_id"),
                files.get("patient_signature"), files.get("clinician_signature"));
        if (error != null) {
            return reply(false, error, new JSONArray());
        }
        JSONObject v = storeVisit(account, fields, files.get("patient_signature"), files.get("clinician_signature"));
        v.put("upload", "single");
        return reply(true, "Visit for " + v.optString("patient_name") + " on " + v.getString("service_date") + " uploaded.", new JSONArray());
    }

    static final String[] GROUP_FIELDS = {"mr_number", "patient_name", "caretype", "clinician_id", "clinician_name",
            "schedule_id", "discipline", "activitys", "other_activity", "q1_answer", "q1_comment", "q2_answer", "q2_comment",
            "q3_answer", "q3_comment", "q4_answer", "q4_comment", "additional_comment", "time_in_location",
            "time_out_location", "geo_location", "startDateTime", "endDateTime", "is_time_online", "mr_exist", "device_type"};

    /** api/CreateVisitsGroup (multipart): fields with suffix 1..3, one visit per patient slot that has an MR number. */
    JSONObject createVisitGroup(JSONObject account, Map<String, String> fields, Map<String, byte[]> files)
            throws JSONException, IOException {
        List<Map<String, String>> slots = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        for (int n = 1; n <= 3; n++) {
            if (f(fields, "mr_number" + n).isEmpty()) {
                continue;
            }
            Map<String, String> slot = new LinkedHashMap<>();
            for (String name : GROUP_FIELDS) {
                if (fields.containsKey(name + n)) {
                    slot.put(name, fields.get(name + n));
                }
            }
            String error = checkVisit(account, f(slot, "mr_number"), f(slot, "schedule_id"),
                    files.get("patient_signature" + n), files.get("clinician_signature" + n));
            if (error != null) {
                return reply(false, error, new JSONArray());
            }
            slots.add(slot);
            numbers.add(n);
        }
        if (slots.isEmpty()) {
            return reply(false, "No patient in the upload.", new JSONArray());
        }
        String groupId = "G" + newId();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < slots.size(); i++) {
            int n = numbers.get(i);
            JSONObject v = storeVisit(account, slots.get(i), files.get("patient_signature" + n), files.get("clinician_signature" + n));
            v.put("upload", "group").put("group_id", groupId).put("slot", n);
            names.append(names.length() == 0 ? "" : ", ").append(v.optString("patient_name"));
        }
        return reply(true, "Group visit uploaded for " + names + ".", new JSONArray());
    }

    // ------------------------------------------------------------------ visit lists and reports

    private List<JSONObject> visitsOf(String staffId, LocalDate from, LocalDate to) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : visits) {
            LocalDate d = parseDate(v.optString("service_date"), US_DATE);
            boolean mine = v.optString("clinician_id").equals(staffId) || v.optString("staff_id").equals(staffId);
            if (mine && d != null && !d.isBefore(from) && !d.isAfter(to)) {
                rows.add(v);
            }
        }
        rows.sort((a, b) -> parseDate(b.optString("service_date"), US_DATE).compareTo(parseDate(a.optString("service_date"), US_DATE)));
        return rows;
    }

    static JSONObject visitRow(JSONObject v) throws JSONException {
        return new JSONObject()
                .put("id", v.optString("id"))
                .put("client_name", v.optString("patient_name"))
                .put("patient_name", v.optString("patient_name"))
                .put("mr_number", v.optString("mr_number"))
                .put("service_date", v.optString("service_date"))
                .put("time_in", v.optString("time_in"))
                .put("time_out", v.optString("time_out"))
                .put("time_total", v.optString("time_total"))
                .put("caretype", v.optString("caretype"))
                .put("schedule_id", v.optString("schedule_id"));
    }

    /** api/GetStaffVisitsByDates: the staff's visits between form_date and to_date (yyyy-MM-dd). */
    JSONObject staffVisits(Map<String, String> form) throws JSONException {
        String staffId = f(form, "staff_id");
        LocalDate from = parseDate(f(form, "form_date"), ISO_DATE), to = parseDate(f(form, "to_date"), ISO_DATE);
        if (staffById(staffId) == null) {
            return reply(false, "Staff " + staffId + " not found.", new JSONArray());
        }
        if (from == null || to == null) {
            return reply(false, "Dates must be yyyy-MM-dd.", new JSONArray());
        }
        if (from.isAfter(to)) {
            return reply(false, "The start date is after the end date.", new JSONArray());
        }
        JSONArray rows = new JSONArray();
        for (JSONObject v : visitsOf(staffId, from, to)) {
            rows.put(visitRow(v));
        }
        if (rows.length() == 0) {
            return reply(false, "No visits between " + from.format(ISO_DATE) + " and " + to.format(ISO_DATE) + ".", rows);
        }
        return reply(true, rows.length() + " visit(s).", rows);
    }

    /** "MM/dd/yyyy - MM/dd/yyyy" -> {from, to}, or null. */
    static LocalDate[] weekRange(String text) {
        String[] parts = text.split("-");
        if (parts.length != 2) {
            return null;
        }
        LocalDate from = parseDate(parts[0], US_DATE), to = parseDate(parts[1], US_DATE);
        return from == null || to == null || from.isAfter(to) ? null : new LocalDate[]{from, to};
    }

    /** api/getpatientbyweek: the patients this staff visited that week, as parallel lists. */
    JSONObject patientsByWeek(Map<String, String> form) throws JSONException {
        JSONArray mrs = new JSONArray(), names = new JSONArray();
        JSONObject data = new JSONObject().put("mr_number", mrs).put("patient_name", names);
        LocalDate[] range = weekRange(f(form, "week"));
        if (range == null) {
            return reply(false, "Week must be MM/dd/yyyy - MM/dd/yyyy.", data);
        }
        String staffId = f(form, "clinician_id");
        if (staffById(staffId) == null) {
            return reply(false, "Staff " + staffId + " not found.", data);
        }
        Set<String> seen = new LinkedHashSet<>();
        for (JSONObject v : visitsOf(staffId, range[0], range[1])) {
            if (seen.add(v.optString("mr_number").toUpperCase(Locale.ENGLISH))) {
                mrs.put(v.optString("mr_number"));
                names.put(v.optString("patient_name"));
            }
        }
        return reply(true, mrs.length() + " patient(s) visited that week.", data);
    }

    /** api/weeklycreatePDF: a weekly report over the patient's visits that week (caretype "" = any). */
    JSONObject weeklyReport(JSONObject account, Map<String, String> form) throws JSONException {
        LocalDate[] range = weekRange(f(form, "week"));
        if (range == null) {
            return reply(false, "Week must be MM/dd/yyyy - MM/dd/yyyy.", new JSONArray());
        }
        String staffId = f(form, "clinicianid"), mr = f(form, "mr_number"), care = f(form, "caretype");
        JSONArray included = new JSONArray();
        for (JSONObject v : visitsOf(staffId, range[0], range[1])) {
            if (v.optString("mr_number").equalsIgnoreCase(mr) && (care.isEmpty() || v.optString("caretype").equalsIgnoreCase(care))) {
                included.put(visitRow(v));
            }
        }
        if (included.length() == 0) {
            return reply(false, "No visits for " + mr + " in the week " + f(form, "week") + ".", new JSONArray());
        }
        reports.add(new JSONObject(form).put("id", newId()).put("staff_id", account.getString("staff_id"))
                .put("visits", included).put("created_at", now().format(US_DATE_TIME)));
        return reply(true, "Weekly report created with " + included.length() + " visit(s).", new JSONArray());
    }

    // ------------------------------------------------------------------ rewards

    byte[] image(String name) throws IOException {
        JSONObject coupon = find(coupons, "image", name);
        if (coupon == null) {
            return null;
        }
        if (!images.containsKey(name)) {
            BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(coupon.optString("color", "#4CAF50")));
            g.fillRect(0, 0, 96, 64);
            g.setColor(Color.WHITE);
            g.fillRect(8, 26, 80, 12);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            images.put(name, out.toByteArray());
        }
        return images.get(name);
    }

    /** api/getRewardCoupon; the image URL points back at this server. */
    JSONObject rewardCoupons(String baseUrl) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject c : coupons) {
            a.put(new JSONObject().put("id", c.getString("id")).put("reward_coupon", c.getString("reward_coupon"))
                    .put("coupon_price", c.getString("coupon_price")).put("coupon_point", c.getString("coupon_point"))
                    .put("coupon_note", c.getString("coupon_note")).put("coupon_image_url", baseUrl + "images/" + c.getString("image")));
        }
        return reply(true, a.length() + " coupon(s).", a);
    }

    JSONObject rewardTransactions(Map<String, String> form) throws JSONException {
        String staffId = f(form, "staff_id");
        if (staffById(staffId) == null) {
            return reply(false, "Staff " + staffId + " not found.", new JSONArray());
        }
        JSONArray a = new JSONArray();
        for (JSONObject t : transactions) {
            if (t.optString("staff_id").equals(staffId)) {
                a.put(new JSONObject().put("activity_name", t.getString("activity_name"))
                        .put("activity_points", t.getString("activity_points")).put("date", t.optString("date")));
            }
        }
        return reply(true, "Balance " + balance(staffId) + " points.", a);
    }

    /** api/StaffRewardRedeem: refused when the balance is short of the coupon's points. */
    JSONObject rewardRedeem(Map<String, String> form) throws JSONException {
        String staffId = f(form, "staff_id");
        JSONObject coupon = find(coupons, "id", f(form, "coupon_id"));
        if (staffById(staffId) == null) {
            return reply(false, "Staff " + staffId + " not found.", new JSONObject());
        }
        int balance = balance(staffId);
        JSONObject data = new JSONObject().put("total_reward_point", String.valueOf(balance));
        if (coupon == null) {
            return reply(false, "Coupon " + f(form, "coupon_id") + " not found.", data);
        }
        int cost = Integer.parseInt(coupon.getString("coupon_point").trim());
        if (balance < cost) {
            return reply(false, "Not enough points: you have " + balance + ", " + coupon.getString("reward_coupon")
                    + " needs " + cost + ".", data);
        }
        transactions.add(new JSONObject().put("staff_id", staffId).put("activity_name", "Redeemed " + coupon.getString("reward_coupon"))
                .put("activity_points", String.valueOf(-cost)).put("date", today().format(US_DATE)));
        redemptions.add(new JSONObject().put("id", newId()).put("staff_id", staffId).put("coupon_id", coupon.getString("id"))
                .put("points", cost).put("at", now().format(US_DATE_TIME)));
        data.put("total_reward_point", String.valueOf(balance - cost));
        return reply(true, coupon.getString("reward_coupon") + " redeemed. " + (balance - cost) + " points left.", data);
    }

    // ------------------------------------------------------------------ messages, notifications, support, screening

    JSONObject staffMessages(Map<String, String> form) throws JSONException {
        String staffId = f(form, "staff_id");
        if (staffById(staffId) == null) {
            return reply(false, "Staff " + staffId + " not found.", new JSONArray());
        }
        JSONArray a = new JSONArray();
        int unread = 0;
        for (JSONObject m : messages) {
            if (m.optString("staff_id").equals(staffId)) {
                a.put(new JSONObject().put("message", m.getString("message")).put("created_by", m.getString("created_by"))
                        .put("created_at", m.getString("date") + " " + m.optString("time")).put("is_read", m.optBoolean("read")));
                unread += m.optBoolean("read") ? 0 : 1;
            }
        }
        return reply(true, a.length() + " message(s), " + unread + " unread.", a);
    }

    /** api/UpdateStaffMessageByStaffId: marks the staff's messages read. */
    JSONObject markMessagesRead(Map<String, String> form) throws JSONException {
        String staffId = f(form, "staff_id");
        if (staffById(staffId) == null) {
            return reply(false, "Staff " + staffId + " not found.");
        }
        int marked = 0;
        for (JSONObject m : messages) {
            if (m.optString("staff_id").equals(staffId) && !m.optBoolean("read")) {
                m.put("read", true);
                marked++;
            }
        }
        return reply(true, marked + " message(s) marked read.");
    }

    /** api/GetNotificationHistroyDate: the staff's notifications between start_date and end_date (yyyy-MM-dd). */
    JSONObject notificationHistory(Map<String, String> form) throws JSONException {
        String staffId = f(form, "staff_id");
        LocalDate from = parseDate(f(form, "start_date"), ISO_DATE), to = parseDate(f(form, "end_date"), ISO_DATE);
        if (staffById(staffId) == null) {
            return reply(false, "Staff " + staffId + " not found.", new JSONArray());
        }
        if (from == null || to == null || from.isAfter(to)) {
            return reply(false, "Dates must be yyyy-MM-dd, start before end.", new JSONArray());
        }
        JSONArray a = new JSONArray();
        for (JSONObject n : notifications) {
            LocalDate d = parseDate(n.optString("date"), US_DATE);
            if (n.optString("staff_id").equals(staffId) && d != null && !d.isBefore(from) && !d.isAfter(to)) {
                a.put(new JSONObject().put("title", n.getString("title")).put("message", n.getString("message"))
                        .put("created_at", n.getString("date")));
            }
        }
        if (a.length() == 0) {
            return reply(false, "No notifications in that period.", a);
        }
        return reply(true, a.length() + " notification(s).", a);
    }

    /** api/createSupport: keeps the ticket with everything the app sent. */
    JSONObject support(JSONObject account, Map<String, String> form) throws JSONException {
        if (f(form, "issues").isEmpty()) {
            return reply(false, "Please describe the issue.");
        }
        String id = newId();
        tickets.add(new JSONObject(form).put("id", id).put("account_id", account.getString("id"))
                .put("created_at", now().format(US_DATE_TIME)).put("status", "open"));
        return reply(true, "Support ticket #" + id + " created. We will contact you soon.");
    }

    /** api/SendMailForCovid19: keeps the day's screening answers. */
    JSONObject screening(JSONObject account, Map<String, String> form) throws JSONException {
        if (f(form, "staff_name").isEmpty()) {
            return reply(false, "Staff name is required.");
        }
        boolean anyYes = false;
        for (int q = 1; q <= 3; q++) {
            anyYes |= f(form, "question_" + q).equalsIgnoreCase("yes");
        }
        screenings.add(new JSONObject(form).put("staff_id", account.getString("staff_id"))
                .put("date", today().format(US_DATE)).put("flagged", anyYes));
        return reply(true, anyYes ? "Answers received; your supervisor has been informed." : "Answers received.");
    }

    // ------------------------------------------------------------------ what tests may look at

    List<JSONObject> copy(String name) throws JSONException {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            throw new IllegalArgumentException("No table " + name + "; known: " + tables.keySet());
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows) {
            out.add(new JSONObject(row.toString()));
        }
        return out;
    }
}
