package com.dravonex.evv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job: the company URL screen stores the backend's address, every call uses it, and later starts apply it; no address is asked for again. */
public class CompanyUrlTest extends AppFlow {

    @Test
    public void anEmptyAddressIsRefusedABareWordAskedForAgainATypedOneIsStoredUsedAndAppliedAtTheNextStart() {
        assertScreen(CompanyUrlClass.class);
        assertTrue(phone.screen(), phone.dialogs().isEmpty()); // only the system's permission request
        phone.grant();
        assertTrue(phone.screen(), phone.dialogs().isEmpty());
        phone.tap("btn_ok", 0);
        assertScreen(CompanyUrlClass.class);
        assertEquals("Please Enter Company ID", toast());
        phone.type("edt_url", "sunrise"); // no address: kept, and asked for again, now and at the next start
        phone.tap("btn_ok", 0);
        assertScreen(CompanyUrlClass.class);
        restart();
        assertScreen(CompanyUrlClass.class);

        companyUrl();
        assertEquals(backend.url(), prefs().getString("is_company_url_store", ""));
        login(MARIA, MARIA_PASSWORD);
        assertScreen(ClinicianInfoScreen.class); // only the backend's answer opens it

        restart();
        assertScreen(LoginActivity.class);
        phone.tap("txt_change_url", 0); // the address can be typed again from the login screen
        assertScreen(CompanyUrlClass.class);
        companyUrl();
        login(MARIA, MARIA_PASSWORD);
        assertScreen(ClinicianInfoScreen.class);
    }
}
