/*
 * Checks the notification history screen, opened from the schedule home's menu, which lists
 * notifications between a from and a to date. toNotifications reaches the screen, pick sets a date
 * field through its picker dialog, and rows counts the list. The tests check the default seven-day
 * range, a wider range, a reversed range the server refuses, and an empty period.
 */
package com.dravonex.evv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.widget.ListView;

import java.time.LocalDate;

import org.junit.Test;

/** Notification history (NotificationListActivity, from the schedule home's menu): notifications between two dates. */
public class NotificationHistoryTest extends AppFlow {

    private void toNotifications() {
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        phone.menu("action_notifications");
        assertScreen(NotificationListActivity.class);
    }

    /** Taps a date field and sets the picker to this day. */
    private void pick(String field, LocalDate day) throws Exception {
        phone.tap(field, 0);
        // The newest dialog is taken, because the tap just opened it.
        DatePickerDialog picker = (DatePickerDialog) phone.dialogs().get(phone.dialogs().size() - 1);
        // DatePickerDialog months run from 0, while LocalDate months run from 1, hence the minus
        // one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        phone.dialog("positive");
    }

    private int rows() {
        ListView list = (ListView) phone.find("listview_notifications", 0);
        // Before any load the list has no adapter, which counts here as zero rows.
        return list.getAdapter() == null ? 0 : list.getCount();
    }

    @Test
    public void theLastSevenDaysShowWhenTheScreenOpens() {
        toNotifications();
        String s = phone.screen();
        assertTrue(s, s.contains("txt_notification_date_from \"" + LocalDate.now().minusDays(7) + "\""));
        assertTrue(s, s.contains("txt_notification_date_to \"" + LocalDate.now() + "\""));
        assertTrue(s, s.contains("Your schedule for next week is ready.") && s.contains("An open shift for Samuel Green is available."));
        // Two of the three seeded notifications fall inside the default seven days.
        assertEquals(s, 2, rows()); // the alert of ten days ago is outside the range
    }

    @Test
    public void dateRange() throws Exception {
        toNotifications();
        pick("txt_notification_date_from", LocalDate.now().minusDays(14));
        phone.tap("btn_go_notification_list", 0);
        // Going back fourteen days also takes in the ten-day-old alert: three rows.
        assertEquals(phone.screen(), 3, rows());

        // A from date after the to date makes a reversed range.
        pick("txt_notification_date_from", LocalDate.now().plusDays(1)); // after "to": the server refuses it
        phone.tap("btn_go_notification_list", 0);
        assertTrue(phone.screen().contains("toast: \"Dates must be yyyy-MM-dd, start before end.\""));
        // After the refusal the list must be empty rather than keep the previous range's rows.
        assertEquals("a refused range leaves no rows of the last one", 0, rows());

        pick("txt_notification_date_from", LocalDate.now().minusDays(60));
        pick("txt_notification_date_to", LocalDate.now().minusDays(30));
        phone.tap("btn_go_notification_list", 0);
        // A valid range with nothing in it yields a toast instead of rows.
        assertTrue(phone.screen().contains("toast: \"No notifications in that period.\""));
    }
}
