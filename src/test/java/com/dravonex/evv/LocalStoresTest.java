package com.dravonex.evv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.Push.LocalDatabase.ClinicanDataBase;
import com.dravonex.evv.Push.LocalDatabase.PatientDataBase;

import org.junit.Test;

/** The local SQLite stores of Push/LocalDatabase. */
public class LocalStoresTest extends AppFlow {

    /** ClinicianInfoScreen fills ClinicanDataBase from api/getstaffs and looks the typed staff id up there. */
    @Test
    public void theClinicianScreenLooksTheStaffIdUpInTheClinicianStore() {
        companyUrl();
        login(MARIA, MARIA_PASSWORD);
        assertScreen(ClinicianInfoScreen.class);
        ClinicanDataBase store = new ClinicanDataBase(phone.app);
        store.createDatabase();
        assertEquals(2, store.getClinicianDataRecords());

        clinician("9999");
        String s = phone.screen();
        assertTrue(s, s.contains("toast: \"" + phone.app.getString(R.string.clinician_screen_staff_id_not_found) + "\""));
        assertScreen(ClinicianInfoScreen.class);

        clinician(JAMES_STAFF_ID);
        assertScreen(CovidQuestionsScreen.class);
        assertEquals("1002|James Carter|PCA",
                PreferenceManager.getDefaultSharedPreferences(phone.app).getString(Dao.loginUderID + "clinician_info", ""));
    }

    /** Nothing in the app uses PatientDataBase yet: the store on its own. */
    @Test
    public void thePatientStoreKeepsNamesByPatientId() {
        PatientDataBase store = new PatientDataBase(phone.app);
        store.createTable();
        store.insertIntoDB("MR1001", "Helen", "Brooks");
        store.insertIntoDB("MR1002", "", "Kim"); // a blank name is not stored
        assertEquals("Helen Brooks", store.getPatientNameFromDb("MR1001"));
        assertEquals(1, PatientDataBase.curservalue);
        assertEquals(" ", store.getPatientNameFromDb("MR1002"));
        assertEquals(0, PatientDataBase.curservalue);
        assertEquals(1, store.getPatientDataRecords());
        assertTrue(new PatientDataBase(phone.app).isTableExists("patient")); // kept in the PatientDB file
        store.deleteTable();
        assertFalse(store.isTableExists("patient"));
    }
}
