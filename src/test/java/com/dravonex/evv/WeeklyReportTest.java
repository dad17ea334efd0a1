/*
 * Opens the weekly report from the clinician screen without screening, and checks that a report
 * for the seeded visit is posted with the chosen week, MR number, care-type code, clinician and
 * the visit itself. Weeks are found in the spinner by the visit's date rather than by a fixed
 * position, so the tests keep working as the current date moves. The second test checks the
 * refusals in order: a week without visits disables patient selection, Next without a patient is
 * refused, and Next without a care type is refused, with nothing posted.
 */
package com.dravonex.evv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** Job 1: the weekly report, opened from the clinician screen. */
public class WeeklyReportTest extends AppFlow {
    /**
     * The same pattern parses both the seeded visit's date and each end of a week row.
     */
    private static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    /** The seed's visit of Maria to Helen Brooks (MR1001), yesterday, personal care. */
    private JSONObject seedVisit() throws Exception {
        // Fails with a clear message instead of a null when the seed has no visit 801.
        for (JSONObject v : backend.kept("visits")) if (v.getString("id").equals("801")) return v;
        throw new AssertionError("no seed visit 801");
    }

    /** Position of the week (spinner row "MM/dd/yyyy - MM/dd/yyyy") that holds this date. */
    private int weekOf(String date) {
        LocalDate day = LocalDate.parse(date, US);
        Spinner weeks = (Spinner) phone.find("spinner_report_week_date", 0);
        for (int i = 0; i < weeks.getCount(); i++) {
            String[] range = weeks.getItemAtPosition(i).toString().split(" - ");
            // Both ends count as inside the week, since the checks are not-before and not-after;
            // the first matching row wins.
            if (!day.isBefore(LocalDate.parse(range[0], US)) && !day.isAfter(LocalDate.parse(range[1], US))) return i;
        }
        throw new AssertionError("no week holds " + date);
    }

    private void openReport() {
        companyUrl();
        login(MARIA, MARIA_PASSWORD);
        // The staff id is typed but not submitted; the report button reads it directly.
        phone.type("edt_staff_id", MARIA_STAFF_ID);
        phone.tap("btn_weekly_report", 0);
        assertScreen(Weekly_Report_Screen.class);
    }

    @Test
    public void reportForAPatientVisitedThatWeekIsMadeAndKept() throws Exception {
        openReport();
        JSONObject visit = seedVisit();
        phone.item("spinner_report_week_date", weekOf(visit.getString("date")));
        String week = ((Spinner) phone.find("spinner_report_week_date", 0)).getSelectedItem().toString();
        phone.tap("txt_select_patient", 0);
        // The picker for the seeded week must list exactly the visited patient first.
        assertEquals("Helen Brooks", ((TextView) phone.find("txt_mr_name", 0)).getText().toString());
        phone.tap("txt_mr_name", 0);
        phone.item("spinner_care_type", 1); // Personal Care
        phone.tap("btn_next", 0);

        assertScreen(ClinicianInfoScreen.class);
        List<JSONObject> reports = backend.kept("reports");
        assertEquals(1, reports.size());
        JSONObject report = reports.get(0);
        assertEquals("MR1001", report.getString("mr_number"));
        assertEquals(week, report.getString("week"));
        // The care type chosen in the spinner is sent as its code, PC.
        assertEquals("PC", report.getString("caretype"));
        assertEquals(MARIA_STAFF_ID, report.getString("clinicianid"));
        // The first visit in the report must be the seeded one.
        assertEquals("801", report.getJSONArray("visits").getJSONObject(0).getString("id"));
    }

    @Test
    public void aWeekWithoutVisitsSaysSoAndSendNeedsAPatientAndACareType() throws Exception {
        openReport();
        phone.item("spinner_report_week_date", 51); // a year ago: no visits
        assertEquals("No Patient found for this week.", ShadowToast.getTextOfLatestToast());
        TextView patient = (TextView) phone.find("txt_select_patient", 0);
        // With no patients found, the patient field is made unclickable.
        assertFalse(patient.isClickable());
        phone.tap("btn_next", 0);
        assertEquals("Please Select Patient", ShadowToast.getTextOfLatestToast());

        phone.item("spinner_report_week_date", weekOf(seedVisit().getString("date")));
        // Choosing a week with a visit must make the patient field clickable again.
        assertTrue(patient.isClickable());
        phone.tap("txt_select_patient", 0);
        phone.tap("txt_mr_name", 0);
        // The care type is left unchosen, so Next must be refused.
        phone.tap("btn_next", 0);
        assertEquals("Please Select CareType", ShadowToast.getTextOfLatestToast());
        assertScreen(Weekly_Report_Screen.class);
        // Neither refusal may post a report.
        assertTrue(backend.kept("reports").isEmpty());
    }
}
