/*
 * Launch screen that applies the stored company base URL and then gates entry to LoginActivity on
 * a Google Play in-app update check. onCreate creates the AppUpdateManager through
 * checkForAppUpdate; its result either opens login, when no update is offered or the check fails,
 * or starts a flexible or immediate flow under REQ_CODE_VERSION_UPDATE. onResume queries the same
 * manager again to finish or resume an update, and onActivityResult opens login after a flow
 * reports RESULT_OK. The install listener is registered only for flexible updates and removed
 * after download, when a flexible flow fails to start, or in onDestroy.
 */
package com.dravonex.evv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.rest.ApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

public class SplashScreen extends AppCompatActivity {

    /**
     * Set by getInstance to the application context, so it holds no reference to an activity.
     */
    static Context context;
    /**
     * getInstance returns this object created when the class loads, not the activity instance the
     * system launches.
     */
    private static SplashScreen instance = new SplashScreen();
    /**
     * Both update types use this request code, so onActivityResult handles them in one branch.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 530;

    Drawable[] layers;
    TransitionDrawable transition;
    MediaPlayer mPlayer2;
    public ConnectionDetector cd;
    public Boolean isInternetPresent = false;
    ConnectivityManager connectivityManager;
    NetworkInfo wifiInfo, mobileInfo;
    boolean connected = false;
    ImageView rlsplash_screen;
    public static Handler mHandler;
    private SharedPreferences pref;
    private AppUpdateManager mAppUpdateManager;
    private static final int RC_APP_UPDATE = 11;
    private static int SPLASH_TIME_OUT = 2000;

    public static SplashScreen getInstance(Context ctx) {
        context = ctx.getApplicationContext();
        return instance;
    }

    @Override protected void onResume() {
        super.onResume();
        // onCreate has already assigned appUpdateManager by the time this runs; it also runs on
        // every return to the screen, such as after the update UI closes.
        checkNewAppVersionState();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes only go to super.
        if (requestCode == REQ_CODE_VERSION_UPDATE) {
            // A non-OK result only logs; the CANCELED status check in onResume is the other route
            // on to login.
            if (resultCode != RESULT_OK) {
                Log.e("REQ_CODE_VERSION_UPDATE", "Update flow failed! Result code: " + resultCode);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
    }

    private AppUpdateManager appUpdateManager;
    // Create a listener to track request state updates.
    private InstallStateUpdatedListener installStateUpdatedListener;

    @Override
    protected void onDestroy() {
        // Unregister the install state listener.
        unregisterInstallStateUpdListener();
        super.onDestroy();
    }



    /**
     * Builds the manager and the listener first, then asynchronously asks Play for update info;
     * the success or failure listener decides where the user goes next.
     */
    private void checkForAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(this);

        // Returns a task that checks for an update.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // Create a listener to track request state updates.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                Log.i("0", "InstallStateUpdatedListener: state: " + state.installStatus());
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    // After the update is downloaded, show a notification
                    // and request user confirmation to restart the app.
                    popupSnackbarForCompleteUpdateAndUnregister();
                }
            }
        };

        // Login opens only once the update info has arrived, so an update flow starts on this
        // activity while it is still open.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                // Request the update.
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    // Registered before the flow starts so a DOWNLOADED state reported during the
                    // flow reaches the listener.
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    startAppUpdateFlexible(appUpdateInfo);
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startAppUpdateImmediate(appUpdateInfo);
                }
            }
            else {
                // No update available: login opens here.
                startActivity(new Intent(this, LoginActivity.class));
                finish();}
        });
        // When the update check itself fails (no Play Store, for example), login opens as well.
        appUpdateInfoTask.addOnFailureListener(e -> {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
    }

    /**
     * Play shows its full-screen update UI and reports back to onActivityResult with
     * REQ_CODE_VERSION_UPDATE; if the intent cannot be sent, only the stack trace is printed.
     */
    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            // A flexible flow that never started will report no download, so the listener is
            // removed at once.
            unregisterInstallStateUpdListener();
        }
    }

    /**
     * Reached when a flexible download has finished, either from the listener or from the resume
     * check. The OK button calls completeUpdate and then opens login; the listener is removed as
     * soon as the dialog is shown, before the user taps.
     */
    private void popupSnackbarForCompleteUpdateAndUnregister() {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        alertDialog
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.Alert)
                .setMessage("Application updated successfully")
                .setPositiveButton(R.string.Ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                appUpdateManager.completeUpdate();
                                Intent intent=new Intent(SplashScreen.this,LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                .show();
        unregisterInstallStateUpdListener();
    }

    private void popupSnackbarForCompleteUpdate() {
    }


    /**
     * Each resume re-reads the update state: CANCELED or INSTALLED opens login, DOWNLOADED shows
     * the restart prompt, and a developer-triggered update in progress is resumed as an immediate
     * flow. The checks are separate ifs, so every one is tested.
     */
    private void checkNewAppVersionState() {
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            if (appUpdateInfo.installStatus() == InstallStatus.CANCELED){
                                startActivity(new Intent(this, LoginActivity.class));
                                finish();
                            }

                            if (appUpdateInfo.installStatus() == InstallStatus.INSTALLED){
                                startActivity(new Intent(this, LoginActivity.class));
                                finish();
                            }
                            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                                popupSnackbarForCompleteUpdateAndUnregister();
                            }

                            if (appUpdateInfo.updateAvailability()
                                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                                // If an in-app update is already running, resume the update.
                                startAppUpdateImmediate(appUpdateInfo);
                            }
                        });
    }

    /**
     * Checks both fields so the call is a no-op when either was never assigned.
     */
    private void unregisterInstallStateUpdListener() {
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The company URL stored by CompanyUrlClass is applied at start.
        Dao.company_URL_Data = pref.getString("is_company_url_store", "");
        // Must follow the assignment above so the API client switches to the stored base URL
        // before any request; with nothing stored the value is "".
        ApiClient.changeApiBaseUrl();
        // Runs after the base URL is set, so login, which is opened only from the update
        // callbacks, sees the new URL.
        checkForAppUpdate();


    }

    /**
     * Offers a manual update: Update sends the user to the home screen in a new cleared task and
     * then opens new_app_url in a viewer, while Cancel opens login. The message comes from
     * R.string.update_app_popup; str_alert is not read.
     */
    public void isPopupShow(String str_alert,final String new_app_url) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        alertDialog
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.Alert)
                .setMessage(R.string.update_app_popup)
                .setPositiveButton(R.string.update,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                Intent dialIntent = new Intent(Intent.ACTION_VIEW);
                                dialIntent.setData(Uri.parse(new_app_url));
                                startActivity(dialIntent);
                            }
                        })
                .setNegativeButton(R.string.Cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent=new Intent(SplashScreen.this,LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("call","pause");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the splash cannot be left while the update check decides the
        // route; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
