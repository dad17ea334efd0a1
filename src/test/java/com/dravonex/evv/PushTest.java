/*
 * Checks that each data message pushed to the messaging service shows as a notification that opens
 * NotificationActivity. A plain alert offers only OK, while a shift offer offers Yes, which asks
 * the backend fake to assign the open shift. shiftTakenBy reads who holds a shift, and the second
 * test pushes the same offer twice to check that a shift is only taken once.
 */
package com.dravonex.evv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** Push: MyFirebaseMessagingService shows each data message as a notification that opens NotificationActivity. */
public class PushTest extends AppFlow {
    /**
     * The service is named by class name, as push() takes it.
     */
    private static final String SERVICE = "com.dravonex.evv.Push.MyFirebaseMessagingService";
    /**
     * A shift offer points at open shift 901 in the open_schedules table; both tests push it.
     */
    private static final Map<String, String> OFFER = Map.of("title", "Open shift", "message", "Samuel Green needs a visit.",
            "schedule_id", "901", "schedule_table", "open_schedules");

    private String shiftTakenBy(String id) {
        for (JSONObject s : backend.kept("open_shifts")) if (s.optString("id").equals(id)) return s.optString("taken_by");
        // Fails when the backend holds no open shift with that id.
        throw new AssertionError("no open shift " + id);
    }

    @Test
    public void anAlertJustShowsAndAShiftOffersYesTakesTheShift() throws Exception {
        companyUrl();
        login(MARIA, MARIA_PASSWORD);
        // "first_data" set to "alert" makes a plain alert.
        phone.push(SERVICE, Map.of("title", "MyEVV Alert", "message", "Training session on Friday.", "first_data", "alert"));
        assertTrue(phone.screen().contains("notification: MyEVV Alert | Training session on Friday."));
        phone.notification(0);
        assertScreen(NotificationActivity.class);
        String s = phone.screen();
        // The alert shows OK and no Yes button.
        assertTrue(s, s.contains("b_ok button \"OK\"") && !s.contains("b_yes"));
        phone.tap("b_ok", 0);
        assertScreen(ClinicianInfoScreen.class);

        phone.push(SERVICE, OFFER);
        assertTrue(phone.screen().contains("notification: Open shift | Samuel Green needs a visit."));
        phone.notification(0);
        s = phone.screen();
        assertTrue(s, s.contains("txt_message \"Samuel Green needs a visit.\"") && s.contains("b_yes button"));
        phone.tap("b_yes", 0);
        assertTrue(phone.screen().contains("toast: \"Shift confirmed for "));
        // The shift now records the staff id that accepted it.
        assertEquals("1001", shiftTakenBy("901"));
    }

    @Test
    public void aShiftAlreadyTakenIsRefused() throws Exception {
        companyUrl();
        login(MARIA, MARIA_PASSWORD);
        phone.push(SERVICE, OFFER);
        phone.notification(0);
        phone.tap("b_yes", 0);
        phone.push(SERVICE, OFFER);
        phone.notification(0);
        // The second Yes on the same offer is refused by the backend.
        phone.tap("b_yes", 0);
        assertTrue(phone.screen().contains("toast: \"This shift has already been taken.\""));
        // Exactly one schedule row points at shift 901, so the refused second Yes added none.
        assertEquals(1, backend.kept("schedules").stream().filter(r -> r.optString("open_shift_id").equals("901")).count());
    }
}
