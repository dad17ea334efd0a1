package com.dravonex.evv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.widget.TextView;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.rest.ApiClient;

import evvstub.backend.BackendServer;
import evvstub.host.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs the app from SplashScreen against a fresh backend replacement, as a person would: the steps
 * every job starts with (company URL, login, clinician, screening) are here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFlow {
    protected static final String MARIA = "maria.lopez@sunrise.test", MARIA_PASSWORD = "maria123", MARIA_STAFF_ID = "1001";
    protected static final String JAMES = "james.carter@sunrise.test", JAMES_PASSWORD = "james123", JAMES_STAFF_ID = "1002";

    /** Dao's statics as a new process has them (the tests share one JVM, a phone's starts are new processes). */
    private static final Map<Field, Object> DAO_AT_START = new HashMap<>();

    static {
        for (Field f : Dao.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                DAO_AT_START.put(f, copy(ReflectionHelpers.getStaticField(f)));
            }
        }
    }

    protected BackendServer backend;
    protected Phone phone;

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object copy(Object value) {
        if (value instanceof ArrayList) return new ArrayList((ArrayList) value);
        if (value instanceof HashMap) return new HashMap((HashMap) value);
        if (value instanceof SparseArray) return ((SparseArray) value).clone();
        return value;
    }

    /** What the app's process held in memory goes, as when it dies. */
    private static void newProcess() {
        DAO_AT_START.forEach((f, v) -> ReflectionHelpers.setStaticField(f, copy(v)));
        ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", null);
    }

    @Before
    public void startBackendAndApp() throws Exception {
        newProcess();
        backend = BackendServer.start(0);
        phone = new Phone();
        phone.launch(new Intent(phone.app, SplashScreen.class));
    }

    @After
    public void stopBackend() {
        phone.finishAll();
        backend.stop();
    }

    protected String screen() {
        return phone.top().getClass().getSimpleName();
    }

    protected void assertScreen(Class<?> expected) {
        assertEquals(phone.screen(), expected.getSimpleName(), screen());
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(phone.app);
    }

    /** The text of the latest toast. */
    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String text(String id) {
        return ((TextView) phone.find(id, 0)).getText().toString();
    }

    /**
     * The app's process dies and the launcher starts it again: preferences, databases and granted
     * permissions stay; the address the process held in memory goes.
     */
    protected void restart() {
        phone.finishAll();
        newProcess();
        phone.launch(new Intent(phone.app, SplashScreen.class));
    }

    /** Types the backend's address on the company URL screen that opens before the first login. */
    protected void companyUrl() {
        phone.type("edt_url", backend.url());
        phone.tap("btn_ok", 0);
    }

    protected void login(String email, String password) {
        phone.type("edt_username", email);
        phone.type("edt_password", password);
        if (!((android.widget.CheckBox) phone.find("chk_privacy_policy", 0)).isChecked()) phone.tap("chk_privacy_policy", 0);
        phone.tap("btn_signin", 0);
    }

    protected void clinician(String staffId) {
        phone.type("edt_staff_id", staffId);
        phone.tap("btn_next", 0);
    }

    /** Answers no to the three screening questions and goes on to the schedule. */
    protected void screening() {
        phone.tap("rb_question_one_no", 0);
        phone.tap("rb_question_two_no", 0);
        phone.tap("rb_question_three_no", 0);
        phone.tap("btn_next", 0);
    }

    /** From the start to the schedule home of the given account. */
    protected void toSchedule(String email, String password, String staffId) {
        companyUrl();
        login(email, password);
        clinician(staffId);
        screening();
    }
}
