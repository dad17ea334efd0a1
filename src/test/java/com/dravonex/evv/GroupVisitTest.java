/*
 * Drives the group-visit screens end to end for one staff login that can serve up to three
 * patients at once, checking each screen against a backend fake that keeps punches, schedules and
 * visits. Each test reaches its starting point through the private steps at the end: toSchedule
 * lands on the group schedule, pick ticks rows, toMrInfo moves on to the patient screen, clockIn
 * and clockOut tap the time field and feed location fixes, and toActivities runs through clock-in
 * to the first patient's activity list. Results are read three ways: screen text and toasts,
 * preferences keyed by the logged-in user id, and rows the backend kept. Steps must follow the
 * app's screen order, because clockIn, clockOut, toMrInfo and toActivities assert the screen they
 * expect.
 */
package com.dravonex.evv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The group visit of one to three patients (james.carter, "gruping" yes; today's schedules 201..203
 * for MR1002..MR1004 at Harbor View, Hoboken), from the group schedule to the uploaded visits.
 */
public class GroupVisitTest extends AppFlow {
    /** Harbor View Residence, where the three patients live (seed.json). */
    private static final double HOBOKEN_LAT = 40.7440, HOBOKEN_LNG = -74.0324;
    /** Helen Brooks' address in Newark, about 7 miles away. */
    private static final double NEWARK_LAT = 40.7357, NEWARK_LNG = -74.1724;

    // ------------------------------------------------------------------ the jobs

    @Test
    public void groupScheduleTicksUpToThreeVisitsRefusesAFourthAndOpensMrInfo() {
        toSchedule(JAMES, JAMES_PASSWORD, JAMES_STAFF_ID);
        assertScreen(SimpleJavaExampleActivity_MultipleSchedule.class);
        // Three rows fill the limit, so ticking the unscheduled box as a fourth choice must raise
        // the toast and leave the box unticked.
        pick(0, 1, 2);
        phone.tap("chk_unschedule_select", 0);
        assertEquals("You can select at most 3 schedules.", toast());
        assertFalse(((CompoundButton) phone.find("chk_unschedule_select", 0)).isChecked());

        phone.tap("btn_next", 0);
        assertScreen(MRInfoScreen_MultipleSchedule.class);
        // The chosen visit type is stored under a key prefixed with the login user id, which uid()
        // supplies.
        assertEquals("scheduled", prefs().getString(uid() + "Scheduled_type", ""));
        // The picked rows fill the three MR fields in row order: rows 0, 1 and 2 give MR1002,
        // MR1003 and MR1004.
        assertEquals("MR1002", text("edt_mrnumber_one"));
        assertEquals("MR1003", text("edt_mrnumber_two"));
        assertEquals("MR1004", text("edt_mrnumber_third"));
    }

    @Test
    public void unscheduledVisitWritesItsTypeTakesTheTypedPatientAndClocksInAsNa() {
        // Reaching the patient screen and backing out first makes this a check of a group picked a
        // second time on the same schedule screen.
        toMrInfo(0); // first a scheduled visit, then back: the group is picked again
        phone.tap("btn_back", 0);
        // Row 1 plus the unscheduled box: the unscheduled visit takes slot one and row 1's patient
        // moves to slot two.
        pick(1);
        phone.tap("chk_unschedule_select", 0);
        phone.tap("btn_next", 0);
        assertScreen(MRInfoScreen_MultipleSchedule.class);
        assertEquals("unscheduled", prefs().getString(uid() + "Scheduled_type", ""));
        assertEquals("Unscheduled Visit", text("edt_mrnumber_one"));
        assertEquals("MR1003", text("edt_mrnumber_two"));

        // The unscheduled slot starts with no patient name, so the typed name is what the clock-in
        // screen shows as patient 1.
        phone.type("edt_patient_name_one", "Samuel Green");
        phone.tap("btn_next", 0);
        assertScreen(TimeINScreen_MultipleSchedule.class);
        assertEquals("Patient's Name 1: Samuel Green", text("txt_time_in_value"));
        assertEquals("Patient's Name 2: Rosa Alvarez", text("txt_time_in_value_two"));
        clockIn(HOBOKEN_LAT, HOBOKEN_LNG);
        assertTrue(phone.screen(), text("txt_select_time_in").matches("\\d\\d:\\d\\d [AP]M"));
        // The punch joins the slot ids with "|", and the unscheduled slot sends "NA", so this
        // group gives "NA|202".
        assertEquals("NA|202", last(backend.kept("punches")).optString("schedule_id"));
    }

    @Test
    public void mrInfoFillsEachPatientAndLoadsTheirActivities() {
        toMrInfo(0, 1);
        assertEquals("Walter Kim", text("edt_patient_name_one"));
        assertEquals("Rosa Alvarez", text("edt_patient_name_two"));
        // The second patient's care type spinner is set from that patient's record.
        assertEquals("Respite Care", ((android.widget.Spinner) phone.find("spinner_care_type_two", 0)).getSelectedItem());
        // api/getpatientactivitysNewApp: each patient's care plan, ticked from the start.
        assertTrue(prefs().getString(uid() + "is_valid_staff_activity", "").contains("Transferring"));
        assertTrue(prefs().getString(uid() + "is_valid_staff_activity_two", "").contains("Prepare Lunch"));
        // This flag records that patient two's care plan arrived with activities already ticked.
        assertTrue(prefs().getBoolean(uid() + "is_activity_selected_or_not_new_two", false));
    }

    @Test
    public void clockInForTheGroupSendsTheIdsJoinedAndShowsTheServerTime() {
        toMrInfo(0, 1, 2);
        phone.tap("btn_next", 0);
        clockIn(HOBOKEN_LAT, HOBOKEN_LNG);
        assertTrue(phone.screen(), text("txt_select_time_in").matches("\\d\\d:\\d\\d [AP]M"));
        JSONObject punch = last(backend.kept("punches"));
        // All three rows, joined in row order.
        assertEquals("201|202|203", punch.optString("schedule_id"));
        // "true" because both fixes were taken at the patients' residence; the far clock-in test
        // below expects "false".
        assertEquals("true", punch.optString("location"));
        assertEquals("in", punch.optString("time_in_out"));
        for (JSONObject s : backend.kept("schedules")) {
            // Every schedule in the group is marked attended on the backend; rows outside the
            // group are not checked.
            if (List.of("201", "202", "203").contains(s.optString("id"))) assertEquals("YES", s.optString("is_attend"));
        }
    }

    @Test
    public void eachPatientsChainHandsOnToTheNextAsSelectedPatientSays() {
        toActivities(0, 1);
        List<String> seen = new ArrayList<>();
        // Capped at 13 rounds, one more than the twelve screens expected, so a chain that never
        // reaches time-out stops and `seen` shows where it went.
        for (int i = 0; i < 13 && !screen().equals("TimeOutScreen_MultipleSchedule"); i++) {
            seen.add(screen() + ":" + text("txt_patient_names"));
            phone.tap("btn_next", 0);
        }
        // Each patient runs through six screens: activities, four weekly comment pages and the
        // additional comment, with patient two's copies suffixed _For_Patient_Two.
        assertEquals(List.of(
                "NewStaffActivity_MultipleSchedule:Patient's Name: Walter Kim",
                "WeeklyCommentFirstScreen_MultipleSchedule:Patient's Name: Walter Kim",
                "WeeklyCommentSecondScreen_MultipleSchedule:Patient's Name: Walter Kim",
                "WeeklyCommentThirdScreen_MultipleSchedule:Patient's Name: Walter Kim",
                "WeeklyCommentFourScreen_MultipleSchedule:Patient's Name: Walter Kim",
                "AdditionalCommentScreen_MultipleSchedule:Patient's Name: Walter Kim",
                "NewStaffActivity_MultipleSchedule_For_Patient_Two:Patient's Name: Rosa Alvarez",
                "WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two:Patient's Name: Rosa Alvarez",
                "WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Two:Patient's Name: Rosa Alvarez",
                "WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Two:Patient's Name: Rosa Alvarez",
                "WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two:Patient's Name: Rosa Alvarez",
                "AdditionalCommentScreen_MultipleSchedule_For_Patient_Two:Patient's Name: Rosa Alvarez"), seen);
        assertScreen(TimeOutScreen_MultipleSchedule.class);
    }

    @Test
    public void clockOutForTheGroupRecordsTheTimeAndTheDuration() {
        toActivities(0);
        // With a single patient, six taps pass its six screens and land on time-out.
        for (int i = 0; i < 6; i++) phone.tap("btn_next", 0);
        assertScreen(TimeOutScreen_MultipleSchedule.class);
        phone.tap("btn_next", 0);
        // Next before a time-out is picked is refused and the screen stays.
        assertEquals("Please select time out", toast());
        clockOut();
        assertTrue(phone.screen(), text("txt_select_time_out").matches("\\d\\d:\\d\\d [AP]M"));
        // The duration is hours:minutes since clock-in, which happened moments earlier, so 00:00,
        // or 00:01 if the clock minute turns between the punches.
        assertTrue(text("txt_two_date_difference"), text("txt_two_date_difference").matches("00:0[01]")); // a clock minute may turn
        JSONObject punch = last(backend.kept("punches"));
        assertEquals("out", punch.optString("time_in_out"));
        // The out punch names the schedule it resolved to, here the single picked row 201.
        assertEquals("201", punch.optString("resolved_schedule_id"));
        phone.tap("btn_next", 0);
        assertScreen(SignatureScreen_MultipleSchedule.class);
    }

    @Test
    public void signaturesAndUploadKeepEachPatientsVisitAndReturnToClinicianInfo() {
        // Counting first lets the test compare only the rows this run adds, whatever the backend
        // already held.
        int before = backend.kept("visits").size();
        toActivities(0, 1, 2);
        // Twelve taps carry the first two patients through their six screens each, onto the third
        // patient's activity list.
        for (int i = 0; i < 12; i++) phone.tap("btn_next", 0);
        // The third patient starts with nothing ticked, so one box must be ticked before the list
        // may page on.
        phone.tap("ckb_cp_1", 0); // Samuel Green's companion care has no plan: nothing starts ticked
        while (screen().equals("NewStaffActivity_MultipleSchedule_For_Patient_Three")) phone.tap("btn_next", 0);
        // Five taps pass the four weekly comment pages and the additional comment, reaching
        // time-out.
        for (int i = 0; i < 5; i++) phone.tap("btn_next", 0);
        clockOut();
        phone.tap("btn_next", 0);
        // The first tap left time-out for the signature screen; this one, with no pad signed, is
        // refused.
        phone.tap("btn_next", 0);
        assertEquals("Please add signature", toast());
        signPad("img_view_sign_patient", "signature_pad");
        signPad("img_view_sign_patient_two", "signature_pad");
        signPad("img_view_sign_patient_three", "signature_pad");
        // The staff signature uses its own pad id, signature_pad2, while the patient boxes share
        // signature_pad.
        signPad("img_view_sign_staff", "signature_pad2");
        phone.tap("btn_next", 0);
        assertEquals(phone.screen(), "Your note was sent successfully.", text("txt_msg"));

        List<JSONObject> visits = backend.kept("visits");
        // One visit row per patient in the group.
        assertEquals(before + 3, visits.size());
        List<String> got = new ArrayList<>();
        for (JSONObject v : visits.subList(before, visits.size())) {
            // Summarises each visit as slot, MR number, schedule id, care type and activity ids
            // joined with "|".
            got.add(v.optString("slot") + " " + v.optString("mr_number") + " " + v.optString("schedule_id") + " "
                    + v.optString("caretype") + " " + v.optString("activitys"));
            // File.length() is 0 for a missing file, so this checks that both signature images
            // were written and are non-empty.
            assertTrue(new java.io.File(v.optString("patient_signature_file")).length() > 0);
            assertTrue(new java.io.File(v.optString("clinician_signature_file")).length() > 0);
        }
        // Slots come in order 1 to 3; the third visit carries only activity 14, the box ticked by
        // hand above.
        assertEquals(List.of("1 MR1002 201 PC 2|4|7|10", "2 MR1003 202 RC 6|7|14|16", "3 MR1004 203 COMP 14"), got);
        phone.tap("btn_ok", 0);
        assertScreen(ClinicianInfoScreen.class);
    }

    @Test
    public void restartAndLoginReopenTheGroupScreenWhereTheVisitStopped() throws Exception {
        toActivities(0, 1);
        phone.tap("btn_next", 0);
        assertScreen(WeeklyCommentFirstScreen_MultipleSchedule.class);
        // The app records the current screen's class name under last_stop_activity as the visit
        // moves on.
        assertEquals("WeeklyCommentFirstScreen_MultipleSchedule", prefs().getString(uid() + "last_stop_activity", ""));

        // Closing every screen and starting again from the splash makes the login the only way
        // back to that stored screen.
        phone.finishAll();
        phone.launch(new Intent(phone.app, SplashScreen.class));
        login(JAMES, JAMES_PASSWORD);
        assertScreen(WeeklyCommentFirstScreen_MultipleSchedule.class);
        // The reopened screen still shows the first patient, not just the right screen class.
        assertEquals("Patient's Name: Walter Kim", text("txt_patient_names"));
    }

    @Test
    public void groupHomeMenuOpensRewardsMessagesAndSupport() {
        toSchedule(JAMES, JAMES_PASSWORD, JAMES_STAFF_ID);
        phone.menu("action_rewards");
        assertScreen(RewardListActivityOne_MultipleSchedule.class);
        phone.back();
        // Back from each menu screen returns to the group schedule, so the next menu item is
        // tapped from there.
        assertScreen(SimpleJavaExampleActivity_MultipleSchedule.class);
        phone.menu("action_message");
        assertScreen(MessageListActivity_MultipleSchedule.class);
        phone.back();
        assertScreen(SimpleJavaExampleActivity_MultipleSchedule.class);
        phone.menu("action_report");
        assertScreen(SupportActivity_MultipleSchedule.class);
    }

    // ------------------------------------------------------------------ the rules

    @Test
    public void scheduleAndMrInfoRefuseAnEmptyOrOversizedGroup() {
        toSchedule(JAMES, JAMES_PASSWORD, JAMES_STAFF_ID);
        phone.tap("btn_next", 0);
        // Next with nothing ticked is refused before any screen change.
        assertEquals("Please select schedule.", toast());
        assertScreen(SimpleJavaExampleActivity_MultipleSchedule.class);

        // Two visits and the unscheduled box make three: a third visit is refused.
        pick(0, 1);
        phone.tap("chk_unschedule_select", 0);
        // Two rows plus the unscheduled box already make three, so row 2 is refused.
        phone.tap("chk_schedule_select", 2);
        assertEquals("You can select at most 3 schedules.", toast());

        phone.tap("btn_next", 0);
        assertScreen(MRInfoScreen_MultipleSchedule.class);
        assertEquals("Unscheduled Visit", text("edt_mrnumber_one"));
        // The unscheduled visit takes slot one and pushes rows 0 and 1 down one slot each, leaving
        // row 1's MR1003 in the third field.
        assertEquals("MR1003", text("edt_mrnumber_third"));
        phone.tap("btn_next", 0); // the unscheduled patient's name is still empty
        // Next is refused while any unscheduled patient name is empty, and the screen stays.
        assertEquals("Enter Value", toast());
        assertScreen(MRInfoScreen_MultipleSchedule.class);
    }

    @Test
    public void clockInFarFromThePatientsAsksBeforeRecordingAndNeedsATimeToGoOn() throws Exception {
        toMrInfo(0, 1);
        phone.tap("btn_next", 0);
        // The first tap moved from patient info to the clock-in screen; this one, with no time
        // picked, is refused.
        phone.tap("btn_next", 0);
        assertEquals("Please select time in", toast());

        // Fixes miles from the residence: the punch is kept with location "false", schedule 201
        // stays unattended, and the time field keeps its prompt.
        clockIn(NEWARK_LAT, NEWARK_LNG);
        assertEquals(phone.screen(), "Click Here", text("txt_select_time_in"));
        JSONObject punch = last(backend.kept("punches"));
        assertEquals("false", punch.optString("location"));
        for (JSONObject s : backend.kept("schedules")) {
            if (s.optString("id").equals("201")) assertEquals("NO", s.optString("is_attend"));
        }
        // Confirming keeps a second punch, marked confirmed, with the group's joined ids, and the
        // time is then shown.
        phone.tap("b_continue", 0);
        assertTrue(phone.screen(), text("txt_select_time_in").matches("\\d\\d:\\d\\d [AP]M"));
        punch = last(backend.kept("punches"));
        assertEquals("201|202", punch.optString("schedule_id"));
        assertEquals(true, punch.optBoolean("confirmed"));
    }

    @Test
    public void aPatientWithNoActivityTickedIsRefused() {
        // Row 2 alone: a patient whose care type has no plan, so no activity starts ticked.
        toActivities(2);
        assertEquals("Patient's Name: Samuel Green", text("txt_patient_names"));
        // Twelve activities at five a page make pages of 5, 5 and 2; the third tap, on the last
        // page with nothing ticked, is refused.
        for (int page = 0; page < 3; page++) phone.tap("btn_next", 0); // 12 activities, 5 a page
        assertScreen(NewStaffActivity_MultipleSchedule.class);
        assertEquals("Please select an activity", toast());
    }

    // ------------------------------------------------------------------ steps

    private String uid() {
        // The logged-in user id that prefixes every per-user preference key read here.
        return com.dravonex.evv.Dao.Dao.loginUderID;
    }

    private static JSONObject last(List<JSONObject> rows) {
        // The most recently kept row; an empty list throws, which fails the test.
        return rows.get(rows.size() - 1);
    }

    /** Ticks today's visits at these rows. */
    private void pick(int... rows) {
        // Each row's box is tapped once, in the order given.
        for (int row : rows) phone.tap("chk_schedule_select", row);
    }

    private void toMrInfo(int... rows) {
        toSchedule(JAMES, JAMES_PASSWORD, JAMES_STAFF_ID);
        pick(rows);
        phone.tap("btn_next", 0);
        assertScreen(MRInfoScreen_MultipleSchedule.class);
    }

    /** Allows location when asked, taps Time In and lets the GPS give fixes here. */
    private void clockIn(double lat, double lng) {
        assertScreen(TimeINScreen_MultipleSchedule.class);
        // Location is granted before the tap so the time field's location request can go ahead.
        phone.grant();
        phone.tap("txt_select_time_in", 0);
        // The same point is reported twice in a row.
        phone.location(lat, lng);
        phone.location(lat, lng);
    }

    /** From the start, clocked in at Harbor View, to the first patient's activities. */
    private void toActivities(int... rows) {
        toMrInfo(rows);
        // Leaves patient info for the clock-in screen.
        phone.tap("btn_next", 0);
        clockIn(HOBOKEN_LAT, HOBOKEN_LNG);
        // After clock-in, next and the dialog's OK lead to the first patient's activity list.
        phone.tap("btn_next", 0);
        phone.tap("btn_ok", 0);
        assertScreen(NewStaffActivity_MultipleSchedule.class);
    }

    private void clockOut() {
        assertScreen(TimeOutScreen_MultipleSchedule.class);
        phone.tap("txt_select_time_out", 0);
        // Clock-out fixes are always at the residence, so the out punch is taken near the
        // patients.
        phone.location(HOBOKEN_LAT, HOBOKEN_LNG);
        phone.location(HOBOKEN_LAT, HOBOKEN_LNG);
    }

    /** Opens a signature pop-up, draws a stroke on its pad with the finger and confirms. */
    private void signPad(String box, String pad) {
        // The box opens the pop-up, the finger stroke fills its pad, and OK confirms it.
        phone.tap(box, 0);
        phone.draw(pad);
        phone.tap("btn_ok", 0);
    }
}
