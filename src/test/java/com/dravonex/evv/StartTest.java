/*
 * Runs SplashScreen and LoginActivity directly under Robolectric, without the AppFlow harness.
 * Splash must forward to login, and login with no stored company URL must forward to
 * CompanyUrlClass. The second test replaces the Play update manager with the library's
 * FakeAppUpdateManager through a shadow, so splash can be seen waiting while a flexible update is
 * offered and opening login exactly once when none is.
 */
package com.dravonex.evv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The start: SplashScreen opens login, which first asks for the company URL while none is stored. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensLoginWhichAsksForTheCompanyUrlFirst() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so a second call gives null, which
        // the update test relies on.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Login is built from the very intent splash sent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(CompanyUrlClass.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** A Play Store that answers the update check: the library's own fake update manager. */
    @Implements(value = AppUpdateManagerFactory.class, isInAndroidSdk = false)
    public static class PlayStoreShadow {
        /**
         * Static, because the app calls create itself; it must be set before the activity is
         * built, and it is shared by every test in this class.
         */
        static FakeAppUpdateManager store;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            // Returns the prepared fake whatever context is passed.
            return store;
        }
    }

    @Test
    @Config(shadows = PlayStoreShadow.class)
    public void splashWaitsForTheUpdateCheckAndOpensLoginOnce() {
        PlayStoreShadow.store = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        PlayStoreShadow.store.setUpdateAvailable(2, AppUpdateType.FLEXIBLE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Runs the main thread's queued tasks so the update check's callbacks fire before anything
        // is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayStoreShadow.store.isConfirmationDialogVisible());
        assertFalse(splash.isFinishing());
        // While the update prompt is up, splash must neither finish nor start login.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The same fake now reports no update for a second splash.
        PlayStoreShadow.store.setUpdateNotAvailable();
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A null here proves login was started only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
