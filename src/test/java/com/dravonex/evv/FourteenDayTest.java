/*
 * Tests the 14-day visit list that opens from the schedule's action_dayvisit menu item. Helpers
 * compute dates relative to today, read the list's rows by index, set a date field's picker and
 * confirm its dialog, and build a fresh options menu to see whether the item is visible. The tests
 * cover the default last-week range, the pickers' bounds, a reversed or empty range, and an
 * account whose backend flag hides the item.
 */
package com.dravonex.evv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.DatePicker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

/** Job: the 14-day visit list (FifteenDay), the staff's visits the backend holds between two dates. */
public class FourteenDayTest extends AppFlow {

    /**
     * For example, fromToday -7 with "yyyy-MM-dd" gives the date a week back; Calendar.add rolls
     * over month and year ends.
     */
    private static String day(int fromToday, String format) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat(format, Locale.ENGLISH).format(c.getTime());
    }

    /** Each row of the list as "client date total". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        try {
            // The loop has no bound; it ends only when phone.find throws for the first missing row
            // index, so an empty list yields an empty result.
            for (int n = 0; ; n++) {
                rows.add(((android.widget.TextView) phone.find("txt_client_name", n)).getText() + " "
                        + ((android.widget.TextView) phone.find("txt_service_date", n)).getText() + " "
                        + ((android.widget.TextView) phone.find("txt_time_total", n)).getText());
            }
        } catch (NoSuchElementException end) {
            return rows;
        }
    }

    private DatePicker picker(String field) {
        phone.tap(field, 0);
        return (DatePicker) phone.find("android:datePicker", 0);
    }

    /** Picks a day in the date field's picker, as a finger on the calendar would. */
    private void pick(String field, int fromToday) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        picker(field).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The picked date counts only once the dialog's positive button is pressed; the bounds
        // test presses negative instead.
        phone.dialog("positive");
    }

    private boolean fourteenDayItemShown() {
        // onCreateOptionsMenu is called on a new RoboMenu, so visibility reflects what the
        // activity sets when it builds its menu.
        Menu menu = new RoboMenu(phone.top());
        phone.top().onCreateOptionsMenu(menu);
        return menu.findItem(R.id.action_dayvisit).isVisible();
    }

    @Test
    public void theListOpensOnTheLastWeekAndGoShowsThePickedRange() throws Exception {
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        assertTrue(fourteenDayItemShown());
        phone.menu("action_dayvisit");
        assertScreen(FifteenDay.class);
        assertEquals(day(-7, "yyyy-MM-dd"), text("txt_forteendays_date_from"));
        assertEquals(day(0, "yyyy-MM-dd"), text("txt_forteendays_date_to"));
        // The default range runs from day -7 to today, so only the visits of days -1 and -3 show,
        // newest first; the day -9 visit appears once the start moves to -10.
        assertEquals(List.of("Helen Brooks " + day(-1, "MM/dd/yyyy") + " 01:59", "Walter Kim " + day(-3, "MM/dd/yyyy") + " 01:55"), rows());

        pick("txt_forteendays_date_from", -10);
        phone.tap("btn_go_forteendays_list", 0);
        assertEquals(List.of("Helen Brooks " + day(-1, "MM/dd/yyyy") + " 01:59", "Walter Kim " + day(-3, "MM/dd/yyyy") + " 01:55",
                "Helen Brooks " + day(-9, "MM/dd/yyyy") + " 02:00"), rows());

        phone.back();
        assertScreen(SimpleJavaExampleActivity.class);
    }

    @Test
    public void thePickersOfferTheLastFifteenDaysAndARefusedOrEmptyRangeEmptiesTheList() throws Exception {
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        phone.menu("action_dayvisit");
        for (String field : List.of("txt_forteendays_date_from", "txt_forteendays_date_to")) {
            DatePicker p = picker(field);
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // Dates are compared as formatted days, so the time of day inside the min and max
            // millis does not matter.
            assertEquals(day(-15, "yyyy-MM-dd") + " " + day(0, "yyyy-MM-dd"), iso.format(p.getMinDate()) + " " + iso.format(p.getMaxDate()));
            phone.dialog("negative");
        }
        assertEquals(2, rows().size());

        // From -1 and to -2 puts the start after the end; Go must then toast and clear the old
        // rows.
        pick("txt_forteendays_date_from", -1); // after the end date
        pick("txt_forteendays_date_to", -2);
        phone.tap("btn_go_forteendays_list", 0);
        assertEquals("The start date is after the end date.", toast());
        assertEquals(List.of(), rows());

        pick("txt_forteendays_date_from", -3);
        phone.tap("btn_go_forteendays_list", 0);
        assertEquals(1, rows().size());
        pick("txt_forteendays_date_from", -2); // a day with no visit
        phone.tap("btn_go_forteendays_list", 0);
        assertEquals("No visits between " + day(-2, "yyyy-MM-dd") + " and " + day(-2, "yyyy-MM-dd") + ".", toast());
        assertEquals(List.of(), rows());
    }

    @Test
    public void anAccountWithoutTheFourteenDayListHasNoMenuItemForIt() throws Exception {
        // Maria's backend account is changed before login, so the flag arrives with the login
        // answer and lands in preferences.
        List<JSONObject> accounts = ReflectionHelpers.getField(ReflectionHelpers.getField(backend, "agency"), "accounts");
        for (JSONObject account : accounts) {
            if (account.getString("email").equals(MARIA)) account.put("fourteendays_visits", "no");
        }
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        assertEquals("no", prefs().getString("fourteendays_visits", ""));
        assertFalse(fourteenDayItemShown());
    }
}
