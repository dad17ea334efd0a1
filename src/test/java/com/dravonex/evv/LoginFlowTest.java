package com.dravonex.evv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job: login with e-mail, password and the privacy box; refusals; "remember me" at the next start. */
public class LoginFlowTest extends AppFlow {

    private String error(String id) {
        CharSequence e = ((android.widget.TextView) phone.find(id, 0)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void emptyFieldsTheUncheckedPrivacyBoxAndAWrongPasswordAreRefused() {
        companyUrl();
        phone.tap("btn_signin", 0);
        assertEquals("Enter Name", error("edt_username"));
        phone.type("edt_username", MARIA);
        phone.tap("btn_signin", 0);
        assertEquals("Enter Password", error("edt_password"));
        phone.type("edt_password", MARIA_PASSWORD);
        phone.tap("btn_signin", 0);
        assertEquals("Select Privacy Policy Option", toast());

        login(MARIA, "maria999");
        assertScreen(LoginActivity.class);
        assertEquals("Invalid email or password.", toast());
    }

    @Test
    public void rememberMeSignsInByItselfAtTheNextStart() {
        phone.grant(); // the company URL screen asks for location, which the login's own check needs
        companyUrl();
        phone.tap("saveLoginCheckBox", 0);
        login(MARIA, MARIA_PASSWORD);
        assertScreen(ClinicianInfoScreen.class);

        restart();
        assertScreen(ClinicianInfoScreen.class);
    }
}
