/*
 * Walks one scheduled visit from the schedule through clock in, care activities, questions, clock
 * out, signatures and upload, checking the rows the stub backend keeps and the text on each
 * screen. The helpers chain: pickVisit reaches MRInfoScreen, clockIn adds Next and a location fix,
 * toActivities also accepts the clocked-in pop-up, toTimeOut runs the activity and question pages,
 * and clockOut closes the visit; each builds on the one before, so a test starts from the step it
 * needs. Location arrives only through fixes. Some tests restart BackendServer on the same port so
 * the app's token becomes unknown.
 */
package com.dravonex.evv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import evvstub.backend.BackendServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** A single-patient visit (Maria, schedule 101 at Helen Brooks's home) from the schedule to the upload. */
public class SingleVisitTest extends AppFlow {
    private static final double HOME_LAT = 40.7357, HOME_LNG = -74.1724; // MR1001 in seed.json
    private static final double FAR_LAT = 40.7440, FAR_LNG = -74.0324; // MR1002, about 7 miles away

    /**
     * The whole screen dump is the failure message, so a miss shows what was actually on screen.
     */
    private void shows(String what) {
        String s = phone.screen();
        assertTrue(s, s.contains(what));
    }

    private String today() {
        // Formats in the default time zone; the rejected-token test instead expects US/Eastern for
        // the phone's own time.
        return new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date());
    }

    private JSONObject last(String table) {
        // Throws IndexOutOfBoundsException on an empty table, so call it only after an action that
        // must have posted a row.
        List<JSONObject> rows = backend.kept(table);
        return rows.get(rows.size() - 1);
    }

    /** The phone's GPS keeps giving fixes; the app skips the first one. */
    private void fixes(double lat, double lng) {
        // The same position twice, so the fix the app keeps is the one asked for.
        phone.location(lat, lng);
        phone.location(lat, lng);
    }

    /** To the schedule, location allowed, today's first visit picked: MRInfoScreen. */
    private void pickVisit() {
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        // Location permission is granted before picking, since clock in needs fixes.
        phone.grant();
        // Row 0 is today's first visit.
        phone.tap("rl_main", 0);
    }

    /** From MRInfoScreen: Next, then clock in with a fix at (lat, lng). */
    private void clockIn(double lat, double lng) {
        phone.tap("btn_next", 0);
        // Tapping the time-in field starts the location request that the fixes then answer.
        phone.tap("txt_select_time_in", 0);
        fixes(lat, lng);
    }

    /** Picked, clocked in at home, the clocked-in pop-up's OK: the activity screen. */
    private void toActivities() {
        pickVisit();
        clockIn(HOME_LAT, HOME_LNG);
        phone.tap("btn_next", 0);
        // OK closes the clocked-in pop-up and moves on to the activity list.
        phone.tap("btn_ok", 0);
    }

    /** The care activities as ticked, then the four questions answered no: TimeOutScreen. */
    private void toTimeOut(String comment) {
        toActivities();
        // Leaves the activity screen with its default ticks.
        phone.tap("btn_next", 0);
        // Four Next taps pass the four question pages, each left at its default answer of no,
        // which the upload test checks.
        for (int q = 0; q < 4; q++) phone.tap("btn_next", 0);
        // The comment page follows the questions, and its text is uploaded as additional_comment.
        phone.type("edt_comment_aditional", comment);
        phone.tap("btn_next", 0);
    }

    private void clockOut() {
        phone.tap("txt_select_time_out", 0);
        fixes(HOME_LAT, HOME_LNG);
    }

    @Test
    public void mrInfoLocksAPickedVisitAndAnUnscheduledVisitNeedsThePatientName() {
        pickVisit();
        assertScreen(MRInfoScreen.class);
        assertEquals("MR1001", text("edt_mrnumber"));
        assertEquals("Helen Brooks", text("edt_patient_name"));
        assertFalse(phone.find("edt_mrnumber", 0).isEnabled() || phone.find("edt_patient_name", 0).isEnabled());
        assertTrue(phone.screen(), phone.screen().contains("spinner \"Personal Care\""));

        // Back returns to the schedule, where the unscheduled-visit button opens the same screen
        // empty.
        phone.tap("btn_back", 0);
        phone.tap("btn_unschedule", 0);
        assertScreen(MRInfoScreen.class);
        assertEquals("Unscheduled Visit", text("edt_mrnumber"));
        assertTrue(phone.find("edt_patient_name", 0).isEnabled());
        phone.tap("btn_next", 0);
        shows("toast: \"Enter Value\"");
        assertScreen(MRInfoScreen.class);
        phone.type("edt_patient_name", "Grace Hill");
        phone.tap("btn_next", 0);
        assertScreen(TimeINScreen.class);
    }

    @Test
    public void clockInShowsTheServersTimeWithTheTimerAndThePopupLeadsToTheActivities() {
        pickVisit();
        clockIn(HOME_LAT, HOME_LNG);
        JSONObject punch = last("punches");
        assertEquals("101", punch.optString("schedule_id"));
        assertEquals("true", punch.optString("location"));
        assertEquals(today(), text("txt_select_date"));
        // substring(11) skips the first eleven characters of the stored timestamp, so only the
        // rest is compared with the shown time.
        assertEquals(punch.optString("at").substring(11), text("txt_select_time_in"));
        // The timer has only just started, so just the seconds may be non-zero.
        assertTrue(text("txt_timer_value").matches("00:00:\\d\\d"));

        phone.tap("btn_next", 0);
        assertTrue(text("txt_msg").startsWith("You are successfully clocked in for Helen Brooks"));
        phone.tap("btn_ok", 0);
        assertScreen(NewStaffActivity.class);
    }

    @Test
    public void clockInFarFromThePatientAsksAndContinueRecordsItAnyway() {
        pickVisit();
        clockIn(FAR_LAT, FAR_LNG);
        assertEquals("false", last("punches").optString("location"));
        // The field keeps its prompt text until the far punch is confirmed.
        assertEquals("Click Here", text("txt_select_time_in"));
        phone.tap("b_continue", 0);
        JSONObject confirmed = last("punches");
        assertTrue(confirmed.optBoolean("confirmed"));
        assertEquals("101", confirmed.optString("schedule_id"));
        assertEquals(today(), text("txt_select_date"));
    }

    @Test
    public void serverActivitiesNeedOneTickAndOtherNeedsItsText() {
        toActivities();
        // Splitting on the id counts its occurrences: five occurrences give six pieces, so length
        // minus one is five.
        assertEquals(5, phone.screen().split("ckb_cp_1 ").length - 1); // Helen's personal-care plan
        // The first four start ticked, so one tap each clears them.
        for (int i = 0; i < 4; i++) phone.tap("ckb_cp_1", i); // untick all four
        phone.tap("btn_next", 0);
        shows("toast: \"Please select an activity\"");
        // Index 4 is the last box, the Other entry.
        phone.tap("ckb_cp_1", 4); // Other
        phone.tap("btn_next", 0);
        shows("toast: \"Please enter the other activity\"");
        phone.type("edt_other_value", "Read to her");
        phone.done("edt_other_value");
        phone.tap("btn_next", 0);
        assertScreen(WeeklyCommentFirstScreen.class);
    }

    @Test
    public void withoutTheServerListTheOfflineChecklistHasTheSameRules() throws Exception {
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        phone.grant();
        int port = backend.port();
        backend.stop(); // the activity list can't be had
        phone.tap("rl_main", 0);
        assertScreen(MRInfoScreen.class);
        backend = BackendServer.start(port);
        clockIn(HOME_LAT, HOME_LNG);
        phone.tap("btn_next", 0);
        phone.tap("btn_ok", 0);
        assertScreen(ActivityFirstScreen.class);
        for (String box : new String[]{"ckb_cp", "ckb_dp", "ckb_awt", "ckb_t", "ckb_pg"}) {
            // A tap toggles, so tapping only the checked boxes leaves all five unchecked whatever
            // their defaults.
            if (((android.widget.CompoundButton) phone.find(box, 0)).isChecked()) phone.tap(box, 0);
        }
        // Four Next taps with nothing ticked pass the first four pages, so those pages accept an
        // empty choice and only the fifth enforces one.
        for (int page = 0; page < 4; page++) phone.tap("btn_next", 0);
        assertScreen(ActivityFifthScreen.class);
        phone.tap("btn_next", 0);
        shows("toast: \"Please select an activity\"");
        phone.tap("ckb_other", 0);
        phone.tap("btn_next", 0);
        shows("toast: \"Please enter the other activity\"");
        phone.type("edt_other_value", "Read to her");
        phone.tap("btn_next", 0);
        assertScreen(WeeklyCommentFirstScreen.class);
    }

    @Test
    public void aYesNeedsACommentAndSwitchingOffAsksFirst() {
        toActivities();
        phone.tap("btn_next", 0);
        phone.tap("switch_a", 0);
        phone.tap("btn_next", 0);
        shows("toast: \"Enter Comment\"");
        phone.type("edt_comment_one", "Fell last night | hurt her knee");
        phone.tap("switch_a", 0); // off: asks
        phone.tap("btn_cancel", 0); // keeps yes
        assertTrue(((android.widget.CompoundButton) phone.find("switch_a", 0)).isChecked());
        phone.tap("btn_next", 0);
        assertScreen(WeeklyCommentSecondScreen.class);
        phone.tap("btn_back", 0); // the kept answer comes back whole, bar and all
        assertEquals("Fell last night | hurt her knee", text("edt_comment_one"));
        assertTrue(((android.widget.CompoundButton) phone.find("switch_a", 0)).isChecked());
    }

    @Test
    public void clockOutShowsTheDurationAndTheInfoIconReadsTheVisitAloud() {
        toTimeOut("Ate well");
        assertScreen(TimeOutScreen.class);
        clockOut();
        assertEquals("out", last("punches").optString("time_in_out"));
        assertTrue(text("txt_two_date_difference"), text("txt_two_date_difference").matches("00:0[01]")); // a clock minute may turn
        ShadowTextToSpeech.addLanguageAvailability(Locale.US); // the phone's speech engine speaks US English
        phone.tap("img_visit_info", 0);
        ShadowTextToSpeech engine = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the speech engine is up
        // Lets the work queued after init run before the spoken text is read.
        phone.settle();
        String spoken = Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
        // The spoken text must hold the clinician's name and a zero timer.
        assertTrue(spoken, spoken.contains("Maria Lopez") && spoken.contains("00:00:00"));
    }

    @Test
    public void bothSignaturesAreNeededAndTheUploadKeepsTheVisitAndEndsItsReminder() throws Exception {
        toTimeOut("Ate well");
        clockOut();
        phone.tap("btn_next", 0);
        assertScreen(SignatureScreen.class);
        for (String[] box : new String[][]{{"img_view_sign_patient", "signature_pad"}, {"img_view_sign_staff", "signature_pad2"}}) {
            phone.tap(box[0], 0);
            phone.draw(box[1]);
            phone.tap("btn_clear_patient_sign", 0); // wiped on the pad: no signature
            // Cancel leaves the pad unsaved, so after the loop neither signature is set.
            phone.tap("btn_cancel", 0);
        }
        phone.tap("btn_next", 0);
        shows("toast: \"Please add signature\"");
        phone.tap("img_view_sign_patient", 0);
        phone.draw("signature_pad");
        phone.tap("btn_ok", 0);
        phone.tap("btn_next", 0);
        shows("toast: \"Please add signature\""); // the staff's is missing
        phone.tap("img_view_sign_staff", 0);
        phone.draw("signature_pad2");
        phone.tap("btn_ok", 0);
        // The upload waits on one more location fix.
        fixes(HOME_LAT, HOME_LNG);
        phone.tap("btn_next", 0);

        JSONObject visit = last("visits");
        assertEquals("single", visit.optString("upload"));
        assertEquals("MR1001", visit.optString("mr_number"));
        assertEquals("101", visit.optString("schedule_id"));
        assertEquals("1|2|5|9", visit.optString("activitys"));
        assertEquals("Ate well", visit.optString("additional_comment"));
        assertEquals("no", visit.optString("q1_answer"));
        assertEquals(today(), visit.optString("date_of_service"));
        for (String png : new String[]{"patient_signature_file", "clinician_signature_file"}) {
            byte[] b = Files.readAllBytes(new File(visit.getString(png)).toPath());
            // A PNG file's signature has the ASCII letters PNG at bytes 1 to 3, so reading three
            // bytes from offset 1 checks the format without decoding the image.
            assertEquals("PNG", new String(b, 1, 3, "US-ASCII"));
        }
        phone.tap("btn_ok", 0);
        assertScreen(ClinicianInfoScreen.class);
        assertNull(Shadows.shadowOf(phone.app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm()); // no reminder after the upload

        // After logging out, signing the clinician in again and screening, the day-visit menu must
        // list the uploaded visit for today.
        clinician(MARIA_STAFF_ID);
        screening();
        phone.menu("action_dayvisit");
        assertEquals("Helen Brooks", text("txt_client_name"));
        assertEquals(today(), text("txt_service_date"));
    }

    @Test
    public void theAlarmSetAtClockInPlaysTheVisitEndReminder() {
        toActivities();
        phone.alarm();
        String s = phone.screen();
        assertTrue(s, s.contains("sound: android.resource://com.dravonex.evv/" + R.raw.texttospeech));
    }

    @Test
    public void aRestartAndLoginReopenTheScreenTheVisitWasOn() throws Exception {
        toActivities();
        phone.tap("btn_next", 0);
        assertScreen(WeeklyCommentFirstScreen.class);
        phone.finishAll();
        // The phone's stored data survives, so no company URL step is needed before login.
        phone.launch(new Intent(phone.app, SplashScreen.class));
        login(MARIA, MARIA_PASSWORD);
        assertScreen(WeeklyCommentFirstScreen.class);
    }

    @Test
    public void aRejectedTokenAtClockInLogsInAgainWithTheStoredAccount() {
        pickVisit();
        int port = backend.port();
        backend.stop();
        backend = BackendServer.start(port); // a new server: the app's token is unknown
        // The token is captured before clock in, to prove afterwards that a new one replaced it.
        String rejected = com.dravonex.evv.Dao.Dao.loginToken;
        clockIn(HOME_LAT, HOME_LNG);
        assertTrue(backend.kept("punches").isEmpty());
        // Near midnight this can differ from today(), which uses the default time zone.
        SimpleDateFormat eastern = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        eastern.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
        assertEquals(eastern.format(new Date()), text("txt_select_date")); // the phone's own time instead, as the screen gives it in US/Eastern
        assertFalse(rejected.equals(com.dravonex.evv.Dao.Dao.loginToken));
    }
}
