/*
 * Drives the app to the clinician screen through the company URL and login, then checks that the
 * staff the backend keeps were stored row by row in the local ClinicianDB database. It then checks
 * the toast for an empty staff id and for an unknown one, and that a known id reaches the
 * screening screen and stores "id|first last|discipline" in preferences.
 */
package com.dravonex.evv;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Job: the clinician screen keeps the agency's staff locally and takes only a known staff id. */
public class ClinicianTest extends AppFlow {

    @Test
    public void theStaffListIsKeptLocallyAndOnlyAKnownIdGoesOn() throws Exception {
        companyUrl();
        login(MARIA, MARIA_PASSWORD);
        assertScreen(ClinicianInfoScreen.class);
        List<String> expected = new ArrayList<>(), kept = new ArrayList<>();
        for (JSONObject s : backend.kept("staff")) {
            expected.add(s.getString("id") + " " + s.getString("first_name") + " " + s.getString("last_name") + " " + s.getString("discipline"));
        }
        SQLiteDatabase db = phone.app.openOrCreateDatabase("ClinicianDB", 0, null);
        try (Cursor c = db.rawQuery("SELECT clinicianid, First_Name, Last_Name, clinician_Discipline FROM clinician", null)) {
            while (c.moveToNext()) kept.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
        }
        // Both lists are built in the order they are read, so the stored rows must match the
        // backend's staff in content and in order.
        assertEquals(expected, kept);

        phone.tap("btn_next", 0);
        assertEquals(phone.app.getString(R.string.clinician_screen_enter_staff_id), toast());
        clinician("9999");
        assertScreen(ClinicianInfoScreen.class);
        assertEquals(phone.app.getString(R.string.clinician_screen_staff_id_not_found), toast());

        clinician(MARIA_STAFF_ID);
        assertScreen(CovidQuestionsScreen.class);
        // The stored clinician info's key starts with the logged-in user's id, so that id is read
        // from preferences first.
        String userId = prefs().getString("loginUderID", "");
        assertEquals("1001|Maria Lopez|HHA", prefs().getString(userId + "clinician_info", ""));
    }
}
