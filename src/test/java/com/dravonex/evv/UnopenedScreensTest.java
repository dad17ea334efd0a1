/*
 * Starts activities by class name through phone.start, as the system could from the manifest,
 * after the login path has set the values they read, such as the visit's MR number held in static
 * Dao fields. toTimeIn picks today's first visit and passes MRInfoScreen, so those values are set;
 * showsHelensCarePlan checks that the care-plan screen lists exactly that patient's plan. Each
 * test then checks where the started screen leads, including the sign-out offer when a typed staff
 * id differs from the clinician of the login.
 */
package com.dravonex.evv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;


import org.json.JSONObject;
import org.junit.Test;

/**
 * The screens nothing in the app opens, started as the system would (declared in the manifest)
 * once the login path has set what they read.
 */
public class UnopenedScreensTest extends AppFlow {

    private void shows(String what) {
        // The whole dump is the failure message.
        String s = phone.screen();
        assertTrue(s, s.contains(what));
    }

    /** Maria's first visit of today picked and Next on MRInfoScreen: the visit's MR and care type are set. */
    private void toTimeIn() {
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        phone.tap("rl_main", 0);
        phone.tap("btn_next", 0);
        assertScreen(TimeINScreen.class);
    }

    /** Helen Brooks' Personal Care plan, as NewStaffActivity lists it. */
    private void showsHelensCarePlan() {
        assertScreen(NewStaffActivity.class);
        String s = phone.screen();
        for (String a : new String[]{"Complete/Partial Bath", "Dress/Undress", "Personal Grooming", "Vital Signs", "Other"}) {
            // Each label is quoted, so it must match a whole item's text and not part of a longer
            // one.
            assertTrue(s, s.contains("\"" + a + "\""));
        }
        // An activity outside the plan must be absent, so the list is filtered to this plan.
        assertTrue(s, !s.contains("Transferring"));
    }

    @Test
    public void selectStateOffersTheStatesAndOkCloses() throws Exception {
        phone.start("SelectStateActivity");
        // The state spinner must start on its prompt and hold four items.
        shows("sp_url spinner \"Select State\" (4 items)");
        phone.item("sp_url", 1);
        shows("sp_url spinner \"Virginia\"");
        phone.tap("btn_ok", 0);
        assertScreen(CompanyUrlClass.class);
    }

    @Test
    public void staffIdEnterScreenLetsTheSameClinicianBackIn() throws Exception {
        // The staff id screen only needs the clinician of this login, so reaching the schedule
        // first is enough.
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        phone.start("StaffIDEnterScreen");
        phone.type("edt_staffid", MARIA_STAFF_ID);
        phone.tap("btn_ok", 0);
        assertScreen(SimpleJavaExampleActivity.class);
    }

    @Test
    public void newStaffIdEnterScreenLoadsTheVisitsActivities() throws Exception {
        // Runs only after toTimeIn, so the visit's MR and care type are already set for the
        // activity lookup.
        toTimeIn();
        phone.start("NewStaffIDEnterScreenForActivity");
        phone.type("edt_staffid", MARIA_STAFF_ID);
        phone.tap("btn_ok", 0);
        showsHelensCarePlan();
    }

    @Test
    public void newTimeInClickedLoadsTheVisitsActivities() throws Exception {
        toTimeIn();
        phone.start("NewTimeInClickedActivity");
        shows("You are clocked in.");
        phone.tap("btn_next", 0);
        showsHelensCarePlan();
    }

    @Test
    public void testingLocationListsEachFixAsAMapsLink() throws Exception {
        // The location screen must show each fix as a maps link built from the latitude and
        // longitude, and tapping a row must send a VIEW intent out of the app.
        phone.start("TestingLocationClass");
        phone.tap("txt_select_time_in", 0);
        phone.grant();
        phone.location(40.7357, -74.1724);
        assertEquals(phone.screen(), "http://maps.google.com/maps?q=40.7357,-74.1724",
                ((TextView) phone.find("android:text1", 0)).getText().toString());
        phone.item("listView", 0);
        shows("outside the app: Intent { act=android.intent.action.VIEW dat=http://maps.google.com/");
    }

    @Test
    public void mrInfoTwoTakesTheTickedGroupScheduleToTimeIn() throws Exception {
        toSchedule(JAMES, JAMES_PASSWORD, JAMES_STAFF_ID);
        // The first group row is ticked before the screen starts, since the screen reads the
        // ticked schedule.
        phone.tap("chk_schedule_select", 0);
        phone.start("MRInfoScreen_MultipleSchedule_Two");
        String s = phone.screen();
        assertTrue(s, s.contains("edt_mrnumber_one edit \"MR1002\"") && s.contains("edt_patient_name_one edit \"Walter Kim\"")
                && s.contains("spinner_care_type_one spinner \"Personal Care\""));
        phone.tap("btn_next", 0);
        assertScreen(TimeINScreen_MultipleSchedule.class);
        // The ticked schedule's MR number must be stored in the Dao static for the time-in screen.
        assertEquals("MR1002", com.dravonex.evv.Dao.Dao.mr_number_service);
    }

    @Test
    public void messagesForAnyScreenMarksThemReadAndListsThem() throws Exception {
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        phone.start("MessageListActivityForAllActivity");
        shows("listview_message list (2 rows)");
        for (JSONObject m : backend.kept("messages")) {
            if (m.optString("staff_id").equals(MARIA_STAFF_ID)) assertTrue(m.toString(), m.optBoolean("read"));
        }
        phone.tap("btn_back", 0);
        assertScreen(SimpleJavaExampleActivity.class);
    }

    /** Both staff-id screens compare with the clinician of this login; another id offers to sign out. */
    @Test
    public void staffIdMustMatchTheClinician() throws Exception {
        toTimeIn();
        phone.start("NewStaffIDEnterScreenForActivity");
        phone.type("edt_staffid", JAMES_STAFF_ID);
        phone.tap("btn_ok", 0);
        shows("Staff id is not matching.Do you want to Sign Out?");
        phone.dialog("Cancel");
        assertScreen(NewStaffIDEnterScreenForActivity.class);
        // Back leaves the first staff-id screen before the second is started.
        phone.back();

        phone.start("StaffIDEnterScreen");
        phone.type("edt_staffid", JAMES_STAFF_ID);
        phone.tap("btn_ok", 0);
        shows("Staff id is not matching.Do you want to Sign Out?");
        phone.dialog("YES");
        assertScreen(LoginActivity.class);
    }
}
