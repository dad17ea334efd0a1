/*
 * Sends support tickets from the schedule home's report menu and checks the row the backend keeps.
 * send fills the issue, phone and email fields and taps Next, so one helper serves both accepted
 * and refused input. The ticket must carry the login's user name, staff id and staff name, plus
 * device details, which the test reads from Build and BuildConfig just as it expects the app to.
 * The group home opens its own copy of the screen, which must also post a ticket.
 */
package com.dravonex.evv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 4: a support ticket from the schedule home's menu reaches the backend with the device details. */
public class SupportTest extends AppFlow {

    /**
     * Empty strings leave a field blank, which is how the refusal cases are built.
     */
    private void send(String issue, String phoneNo, String email) {
        phone.type("edt_explain_issue", issue);
        phone.type("edt_best_phone", phoneNo);
        phone.type("edt_email", email);
        phone.tap("btn_next", 0);
    }

    @Test
    public void ticketReachesTheBackendWithTheDeviceDetails() throws Exception {
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        phone.menu("action_report");
        assertScreen(SupportActivity.class);
        send("The schedule did not refresh", "9735550199", "maria@sunrise.test");

        List<JSONObject> tickets = backend.kept("tickets");
        assertEquals(1, tickets.size());
        JSONObject t = tickets.get(0);
        assertEquals("The schedule did not refresh", t.getString("issues"));
        assertEquals("maria@sunrise.test", t.getString("email_id"));
        assertEquals(MARIA, t.getString("user_name"));
        assertEquals(MARIA_STAFF_ID, t.getString("staff_id"));
        assertEquals("Maria Lopez", t.getString("staff_name"));
        assertEquals("Android", t.getString("os_name"));
        assertEquals(Build.VERSION.RELEASE, t.getString("os_version"));
        assertEquals(Build.MANUFACTURER, t.getString("make_name"));
        assertEquals(Build.MODEL, t.getString("model_name"));
        assertEquals(BuildConfig.VERSION_NAME, t.getString("app_version"));
        // The confirmation toast must start with the ticket number.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Support ticket #"));
    }

    @Test
    public void anEmptyIssueOrABadEmailIsRefused() {
        toSchedule(MARIA, MARIA_PASSWORD, MARIA_STAFF_ID);
        phone.menu("action_report");
        // The empty issue is refused first even though the email is valid.
        send("", "", "maria@sunrise.test");
        assertEquals("Please briefly explain the issue", ShadowToast.getTextOfLatestToast());
        send("The app froze", "", "");
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toast so the next check sees the third attempt's toast, not the
        // second's identical text.
        ShadowToast.reset();
        // An address with no dot after the at sign must also be refused.
        send("The app froze", "", "maria@sunrise");
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.kept("tickets").isEmpty());
    }

    @Test
    public void groupHomeOpensTheGroupCopy() throws Exception {
        toSchedule(JAMES, JAMES_PASSWORD, JAMES_STAFF_ID);
        phone.menu("action_report");
        assertScreen(SupportActivity_MultipleSchedule.class);
        // The group copy keeps a ticket with both phone and email empty.
        send("Cannot pick three patients", "", "");
        List<JSONObject> tickets = backend.kept("tickets");
        assertEquals(1, tickets.size());
        assertEquals(JAMES_STAFF_ID, tickets.get(0).getString("staff_id"));
        assertEquals(BuildConfig.VERSION_NAME, tickets.get(0).getString("app_version"));
    }
}
