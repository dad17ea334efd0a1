/*
 * Drives the schedule home through the harness inherited from AppFlow: each test reaches the
 * schedule with toSchedule, taps views by id on the phone, and checks the screen's text or the
 * rows the stub backend kept. The date header is compared with day(n), so the expected values
 * follow the real clock rather than fixed dates. rows gathers one view id's text from every list
 * row, so a whole page is checked with one list comparison. Two tests restart the backend on its
 * old port, so the token the app holds is no longer known to it.
 */
package com.dravonex.evv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import evvstub.backend.BackendServer;

/** Job: the schedule week, one page per date from the backend; open shifts; the token rule. */
public class ScheduleWeekTest extends AppFlow {

    /**
     * Builds the expected header text for a date n days from today, as MM/dd/yyyy in the English
     * locale and the default time zone; Calendar.add carries over, so fromToday 1 on a month's
     * last day gives the next month's first.
     */
    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(c.getTime());
    }

    /** The texts of a view id in every row shown. */
    private List<String> rows(String id) {
        // Asks for the view at index 0, 1, 2 and so on until the lookup throws
        // NoSuchElementException, then returns what it has; a page with no rows therefore gives an
        // empty list instead of an error.
        List<String> texts = new ArrayList<>();
        try {
            for (int n = 0; ; n++) texts.add(((android.widget.TextView) phone.find(id, n)).getText().toString());
        } catch (NoSuchElementException end) {
            return texts;
        }
    }

    @Test
    public void todaysPageListsTodaysVisitsAndTheArrowsPageThroughTheDates() {
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        assertEquals(day(0), text("text_view"));
        assertEquals(List.of("Helen Brooks   PC", "Walter Kim   PC", "Rosa Alvarez   RC"), rows("txt_mr_name"));
        phone.tap("img_next", 0);
        assertEquals(day(1), text("text_view"));
        assertEquals(List.of("Helen Brooks   COMP"), rows("txt_mr_name"));
        phone.tap("img_next", 0);
        assertEquals(day(2), text("text_view"));
        assertEquals(List.of(), rows("txt_mr_name"));
        phone.tap("img_back", 0);
        phone.tap("img_back", 0);
        assertEquals(day(0), text("text_view"));
    }

    @Test
    public void openShiftsAreListedAndAnOfferTakenBecomesTheStaffsVisit() throws Exception {
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        // The open list is expected on dates two and four days ahead, in that order.
        phone.tap("btn_open_schedule", 0);
        assertScreen(OpenSchedule.class);
        assertEquals(List.of(day(2), day(4)), rows("txt_date"));

        // The data map carries the shift id and its table; tapping the posted notification must
        // open NotificationActivity.
        phone.push("com.dravonex.evv.Push.MyFirebaseMessagingService", Map.of("title", "Open shift",
                "message", "Samuel Green needs a visit", "schedule_id", "901", "schedule_table", "open_schedules"));
        phone.notification(0);
        assertScreen(NotificationActivity.class);
        phone.tap("b_yes", 0);
        assertScreen(OpenSchedule.class);
        JSONObject shift = backend.kept("open_shifts").get(0);
        // Id and taker are joined so one assertion reports both; the yes answer must mark shift
        // 901 as taken by staff id 1001.
        assertEquals("901 1001", shift.getString("id") + " " + shift.getString("taken_by"));

        phone.tap("btn_back", 0);
        assertScreen(SimpleJavaExampleActivity.class);
        // Two taps reach day(2), the date of the shift just taken, which must now list it as this
        // staff's visit.
        phone.tap("img_next", 0);
        phone.tap("img_next", 0);
        assertEquals(List.of("Samuel Green   PC"), rows("txt_mr_name"));
        phone.tap("btn_open_schedule", 0);
        // The taken shift must have left the open list, so only the day-four shift remains.
        assertEquals(List.of(day(4)), rows("txt_date"));
    }

    @Test
    public void anUnknownTokenIsRefusedAndTheScheduleScreenSendsBackToScreening() throws Exception {
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        // The port is read before stopping so the new server listens where the app already sends
        // its requests.
        int port = backend.port();
        backend.stop(); // the backend restarts: the tokens it issued are gone
        backend = BackendServer.start(port);

        phone.tap("btn_open_schedule", 0);
        assertScreen(OpenSchedule.class);
        // With the token refused, the open list stays empty rather than showing stale shifts.
        assertEquals(List.of(), rows("txt_date"));
        phone.tap("btn_back", 0);
        assertScreen(SimpleJavaExampleActivity.class);
        // The refusal surfaces as an error dialog on the schedule screen, and its positive button
        // must lead back to screening.
        assertEquals(phone.app.getString(R.string.something_wrong), text("android:message"));
        phone.dialog("positive");
        assertScreen(CovidQuestionsScreen.class);
    }

    @Test
    public void aScheduleScreenRecreatedFromSavedStateOnlyGoesBackToScreening() {
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        // A non-null Bundle passed to setup reaches onCreate as saved state, as when the system
        // recreates the screen.
        SimpleJavaExampleActivity recreated = Robolectric.buildActivity(SimpleJavaExampleActivity.class).setup(new Bundle()).get();
        assertTrue(recreated.isFinishing());
        Dialog latest = ShadowDialog.getLatestDialog();
        // latest is null when no dialog was ever made; the check fails only if one exists and is
        // still showing.
        assertFalse("a request's progress dialog on the finished screen", latest != null && latest.isShowing());
    }
}
