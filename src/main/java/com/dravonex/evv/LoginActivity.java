/*
 * Drives the sign-in screen: it checks that a company server address is stored, puts the app and
 * OS version into shared Dao fields, asks for location and notification permissions, and sends the
 * typed or remembered credentials to the login endpoint through Retrofit. A successful response
 * fills Dao and the default SharedPreferences with the user id, token, time zone and flags. For
 * six device languages it also fills a care-task translation map. When a per-user restart flag is
 * stored, the saved visit state is read back from preferences into Dao and the app reopens the
 * screen named by the last-stop key; otherwise it goes to ClinicianInfoScreen. Dao static fields
 * and the default SharedPreferences are the state shared with other screens, and sharedPreferences
 * must be assigned in onCreate before any listener, callback or helper here reads it.
 */
package com.dravonex.evv;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.dravonex.evv.Dao.CareTypes;
import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.Receivers.Mote;
import com.dravonex.evv.iconstant.GPSTracker;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The only persistent store is the default SharedPreferences. It is read with fixed keys such as
 * uname, pass, token and remember_me, plus keys prefixed by the server-issued user id for the
 * saved visit. The remember-me prefill steps appear in three places (saveLogin, the settings
 * failure listener and onRequestPermissionsResult), so a change to what gets prefilled has to be
 * made in each of them.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Credential fields. When a response succeeds, getLogin reads them again, so their text, not
     * the arguments passed to getLogin, is what gets stored under uname and pass.
     */
    EditText edt_username, edt_password;
    /**
     * saveLoginCheckBox decides whether remember_me is written after a successful login.
     * chk_privacy_policy is mirrored into privacy_policy_checked, which the sign-in handler checks
     * instead of the box itself.
     */
    CheckBox saveLoginCheckBox, chk_privacy_policy;
    Button btn_signin;
    /**
     * Set by the sign-in handler from the active network info just before it decides whether to
     * call the server; nothing else in this class refreshes it.
     */
    Boolean isInternetPresent = false;
    TextView txt_change_url, txt_privacy_policy;
    /**
     * Action string placed in an Intent built by the change-URL handler; being public and static,
     * it is reachable without an instance.
     */
    public static String ALARM_TO_SET = "ALRMTOSEND";
    /**
     * Fixed start time in the MM/dd/yyyy hh:mm a pattern, which printDifference2 parses and shifts
     * by the computed hours and minutes; second_Date uses the same pattern.
     */
    String first_Date = "05/27/2018 10:15 PM";
    String second_Date = "05/27/2018 11:15 AM";
    /**
     * Mirrors chk_privacy_policy. It is set by the checkbox listener and forced to true wherever
     * stored credentials are prefilled, and the sign-in button refuses to log in while it is
     * false.
     */
    boolean privacy_policy_checked = false;

    /**
     * Request code handed to startResolutionForResult when the location settings check fails with
     * a resolvable error.
     */
    private static final int REQUEST_CHECK_SETTINGS = 9000;
    /**
     * Built once in onCreate by createLocationRequest and passed to the settings check, which
     * tests the device settings against it.
     */
    LocationRequest mmLocationRequest;
    /**
     * Request code for the location permission request; onRequestPermissionsResult reacts only to
     * this code.
     */
    private static final int REQUEST_LOCATION = 8000;
    /**
     * Default SharedPreferences, assigned in onCreate before the URL gate; every helper below
     * reads it, so none of them may run before onCreate has reached that assignment.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Holds Build.VERSION.RELEASE as a string, e.g. "13", used in the log and in the version
     * fields stored on Dao.
     */
    String reqDeviceType = "";

    /**
     * Sets up the screen in a fixed order: version info into Dao, view lookups and the privacy
     * listeners, the company URL gate, the first-time flag, the sign-in and change-URL handlers,
     * then the location permission or settings path, and finally the notification permission
     * request. Because the URL gate returns early, the location and notification requests run only
     * once a valid server address is stored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Replaces the thread policy with one that permits everything, so main-thread work done by
        // this screen, such as the commit calls below, is not flagged by StrictMode.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName of this app's own package, e.g. "2.1", which is stored as the support
        // application version.
        String versionNumber = pinfo.versionName;
        reqDeviceType = "" + Build.VERSION.RELEASE;
        Log.e("Version--->", versionNumber + " Android" + reqDeviceType);
        String version = getResources().getString(R.string.Version);
        String android = getResources().getString(R.string.Android);
        // Builds the combined label from two string resources and the two versions. With the
        // resources reading Version and Android, versionName 2.1 and release 13, it becomes
        // "Version 2.1 Android 13".
        Dao.androi_app_and_version = version + " " + versionNumber + " " + android + " " + reqDeviceType;

        // The same pieces are also kept separately; support_Operating_System holds the resource
        // text, while support_OS_Version holds the release number.
        Dao.support_Application_Version = versionNumber;
        Dao.support_Operating_System = android;
        Dao.support_OS_Version = reqDeviceType;

        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        saveLoginCheckBox = findViewById(R.id.saveLoginCheckBox);
        chk_privacy_policy = findViewById(R.id.chk_privacy_policy);
        btn_signin = findViewById(R.id.btn_signin);
        txt_privacy_policy = findViewById(R.id.txt_privacy_policy);

        // Copies the checkbox state into privacy_policy_checked on each click. Programmatic
        // setChecked calls do not fire a click listener, which is why the prefill paths also set
        // the flag directly.
        chk_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chk_privacy_policy.isChecked()) {
                    privacy_policy_checked = true;
                } else {
                    privacy_policy_checked = false;
                }
            }
        });

        // Opens the privacy policy page in whatever app handles ACTION_VIEW for the address. If no
        // app can handle it, startActivity throws ActivityNotFoundException, which the catch logs
        // so the screen stays open.
        txt_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url = "http://policy.example/privacy.html";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Loaded before the URL gate because the gate and everything after it read from this one
        // preferences file.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Until the stored company URL is an http(s) address, it is asked for before login.
        if (HttpUrl.parse(sharedPreferences.getString("is_company_url_store", "")) == null) {
            // Sends the user to enter a company URL and closes this screen. The return stops
            // onCreate here, so the sign-in handler, the permission requests and auto-login are
            // not set up on this pass.
            startActivity(new Intent(this, CompanyUrlClass.class));
            finish();
            return;
        }

        // Sets is_first_time_come to false every time the screen opens past the URL gate. getLogin
        // sets it back to true after a successful login, so it is true only between a successful
        // login and the next time this screen opens.
        SharedPreferences.Editor ed;
        ed = sharedPreferences.edit();
        ed.putBoolean("is_first_time_come", false);
        ed.commit();

        // Validates in this order: empty username, empty password, unchecked privacy policy, no
        // network. Only the first failing check is reported, and each failure leaves the screen
        // without contacting the server.
        btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty field fails; text made only of spaces passes and is sent
                // as typed.
                if (edt_username.getText().toString().equals("")) {
                    erroredit(edt_username, "Enter Name");
                }
                else if (edt_password.getText().toString().equals(""))
                    erroredit(edt_password, "Enter Password");
                else {
                    if (!privacy_policy_checked) {
                        Toast.makeText(LoginActivity.this, "Select Privacy Policy Option", Toast.LENGTH_SHORT).show();
                    } else {
                        // Network state comes from getActiveNetworkInfo. Null means no active
                        // network, and both isAvailable and isConnected must be true before the
                        // login is attempted.
                        ConnectivityManager cm = (ConnectivityManager) getBaseContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                                && cm.getActiveNetworkInfo().isConnected()) {
                            isInternetPresent = true;
                        } else {
                            isInternetPresent = false;
                        }

                        if (!isInternetPresent)
                            Toast.makeText(LoginActivity.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
                        else {
                            // Read here, after all checks have passed, so the values sent match
                            // the fields at click time.
                            String loginUserName = edt_username.getText().toString();
                            String loginPassword = edt_password.getText().toString();

                            // uname holds the last user whose login succeeded, with NA as the
                            // default when the key is absent; this decides whether the stored data
                            // belongs to someone else.
                            String pre_login = sharedPreferences.getString("uname", "NA");
                            Log.e("Pr-->", pre_login);
                            // No previous user: log in directly without touching stored
                            // preferences.
                            if (pre_login.equals("") || pre_login == null || pre_login.equals("NA")) {
                                Log.e("Main", "IF");
                                getLogin(loginUserName, loginPassword);
                            } else {
                                // Same user, compared without regard to case (stored nurse1 and
                                // typed NURSE1 match), so the saved visit data is kept for the
                                // restore in getLogin.
                                if (loginUserName.equalsIgnoreCase(pre_login)) {
                                    Log.e("Prefernce", "Yes");
                                    getLogin(loginUserName, loginPassword);
                                } else {
                                    Log.e("Not Match", "Yes");
                                    // A different user signs in: clear everything except the stored company URL flag
                                    Map<String, ?> keys = sharedPreferences.getAll();
                                    // Each key except is_company_url_store is removed with its own
                                    // commit. This drops remember_me, the stored credentials, the
                                    // markers written by markAsAsked and every user-id-prefixed
                                    // visit key, so the new user starts with no restored session
                                    // while the server address survives.
                                    for (Map.Entry<String, ?> entry : keys.entrySet()) {
                                        if (!entry.getKey().equals("is_company_url_store")) {
                                            sharedPreferences.edit().remove(entry.getKey()).commit();
                                        }
                                    }
                                    getLogin(loginUserName, loginPassword);
                                }
                            }
                        }
                    }
                }
            }
        });

        Log.e("Force Login", "" + Dao.isForceLogout);

        txt_change_url = findViewById(R.id.txt_change_url);
        // Opens the company URL screen without finishing this one. When Dao.alarmTimeOutDate holds
        // a time-out time, it also schedules a broadcast to Mote 15 minutes before that time.
        txt_change_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, CompanyUrlClass.class));
                // An empty alarmTimeOutDate means there is no time-out to remind about, so no
                // alarm is set.
                if (Dao.alarmTimeOutDate.equals("")) {
                    Log.e("Date Else-->", "null");
                } else {
                    // alarmTimeOutDate is parsed with a two-digit month and day, a four-digit
                    // year, a 12-hour clock and an English AM/PM marker. A value in another layout
                    // throws ParseException, which is only logged.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                    Date Date1 = null;
                    try {
                        Date1 = simpleDateFormat.parse(Dao.alarmTimeOutDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Log.e("Date-->", "" + Date1);
                    Calendar now = Calendar.getInstance();
                    now.setTime(Date1);
                    // Moves the time back 15 minutes: a time-out at 05:30 PM gives an alarm at
                    // 05:15 PM, and a time-out at 12:10 AM gives 11:55 PM of the previous day,
                    // because Calendar carries the change across the date.
                    now.add(Calendar.MINUTE, -15);
                    long newTime = now.getTimeInMillis();
                    Log.e("newTime-->", "" + simpleDateFormat.format(now.getTime()));
                    Intent intent = new Intent(ALARM_TO_SET);

                    Intent alermIntent = new Intent(LoginActivity.this, Mote.class);
                    // Explicit broadcast to Mote with a fixed request code and FLAG_IMMUTABLE;
                    // Android 12 and later require a mutability flag. With the same request code
                    // and intent, a later call gets the same PendingIntent, so set replaces the
                    // earlier alarm instead of adding a second one.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(LoginActivity.this.getApplicationContext()
                            , 234324243, alermIntent, PendingIntent.FLAG_IMMUTABLE);
                    // RTC_WAKEUP takes wall-clock milliseconds and may wake the device; since
                    // Android 4.4, the system may deliver alarms made with set later than
                    // requested so it can batch them.
                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // Fire the reminder 15 minutes before the timeout
                    alarmManager.set(
                            AlarmManager.RTC_WAKEUP,
                            newTime,
                            pendingIntent
                    );
                }
            }
        });

        // Built before the branches below because checkLocationSettigs needs it, whether it is
        // reached from here or from onRequestPermissionsResult.
        mmLocationRequest = createLocationRequest();
        // Permission is requested only when neither fine nor coarse location is granted; holding
        // either one skips straight to the enabled check. The answer arrives in
        // onRequestPermissionsResult under REQUEST_LOCATION.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            // With location on, saveLogin may log in automatically right away. With it off, the
            // settings check fills in stored credentials on failure but never calls getLogin.
            if (isLocationEnabled(LoginActivity.this)) {
                saveLogin();
            } else {
                checkLocationSettigs();
            }
        }
        // Runs on every pass past the URL gate, whatever the location outcome.
        askNotificationPermission();
    }

    /**
     * Auto-login path. When remember_me is true, it copies the stored uname, pass and token into
     * the fields and Dao, ticks both checkboxes and calls getLogin. If Dao.isForceLogout is set,
     * it skips the call and the user sees the filled form and must press sign in.
     */
    private void saveLogin() {
        boolean saveLogin = sharedPreferences.getBoolean("remember_me", false);
        if (saveLogin) {
            String pre_login = sharedPreferences.getString("uname", "NA");
            String pre_password = sharedPreferences.getString("pass", "NA");
            // The stored token is placed in Dao before the login call, so Dao.loginToken holds the
            // earlier value until a successful response overwrites it.
            Dao.loginToken = sharedPreferences.getString("token", "NA");
            saveLoginCheckBox.setChecked(true);
            edt_username.setText(pre_login);
            edt_password.setText(pre_password);
            //isPrivacy agreed
            chk_privacy_policy.setChecked(true);
            // Set directly because setChecked does not trigger the click listener that normally
            // keeps this flag in step with the box.
            privacy_policy_checked = true;
            Log.e("Dao.isForceLogout-->", "" + Dao.isForceLogout);
            // Dao.isForceLogout is only read here, never reset, so while it stays true every later
            // opening of the screen also skips the automatic call.
            if (Dao.isForceLogout) {
                Log.e("LOging", "Please");
            } else {
                getLogin(pre_login, pre_password);
            }
        } else {
            Log.e("VaLue-->", "For Login-->" + saveLogin);
        }
    }

    /**
     * Balanced-power priority with one-second normal and fastest intervals. In this class, the
     * request only describes what the settings check must satisfy.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return mLocationRequest;
    }

    /**
     * Asks again for location permission if neither level is held; otherwise it creates a
     * GPSTracker with this activity as its context, without keeping it in a field.
     */
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            GPSTracker gpsTracker = new GPSTracker(this);
        }
    }

    /**
     * Asks Play services whether the device settings satisfy mmLocationRequest. Success goes on to
     * startLocationUpdates. A resolvable failure fills in stored credentials and shows the system
     * dialog for changing the settings. Any other failure is ignored.
     */
    private void checkLocationSettigs() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mmLocationRequest);
        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        // Listeners registered with an activity are removed when it stops, so a result arriving
        // after the screen has stopped is not delivered to them.
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                Log.e("Yes", "ok");
                startLocationUpdates();
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException) {
                    try {
                        Log.e("Yes", "fail");
                        // Fills in the form the same way saveLogin does but without calling
                        // getLogin, so the user must press sign in after the settings dialog.
                        boolean saveLogin = sharedPreferences.getBoolean("remember_me", false);
                        if (saveLogin) {
                            String pre_login = sharedPreferences.getString("uname", "NA");
                            String pre_password = sharedPreferences.getString("pass", "NA");
                            Dao.loginToken = sharedPreferences.getString("token", "NA");
                            saveLoginCheckBox.setChecked(true);
                            edt_username.setText(pre_login);
                            edt_password.setText(pre_password);
                            chk_privacy_policy.setChecked(true);
                            privacy_policy_checked = true;
                        } else {
                            Log.e("VaLue-->", "For Login-->" + saveLogin);
                        }
                        ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                        // Shows the system dialog for changing location settings; its outcome
                        // comes back to the activity under REQUEST_CHECK_SETTINGS.
                        // SendIntentException means the dialog could not be started, and it is
                        // swallowed.
                        resolvableApiException.startResolutionForResult(LoginActivity.this, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        //Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * LocationManagerCompat reports whether location is switched on for the device across API
     * levels; the result says nothing about whether permission is granted.
     */
    private boolean isLocationEnabled(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return LocationManagerCompat.isLocationEnabled(locationManager);
    }

    /**
     * Splits the time between two dates into days, hours, minutes and seconds, shows days, hours
     * and minutes in a toast, then adds the hours and minutes to first_Date and logs the result.
     * If end is before start, the parts come out negative, because Java integer division truncates
     * toward zero.
     */
    public void printDifference2(Date start_date, Date end_date) {
        //milliseconds
        long different = end_date.getTime() - start_date.getTime();

        System.out.println("startDate : " + start_date);
        System.out.println("endDate : " + end_date);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Each unit is taken by integer division and the rest is passed on as the remainder. For
        // 90,061,000 ms: 1 day with 3,661,000 left, then 1 hour with 61,000 left, then 1 minute
        // with 1,000 left, then 1 second.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        // These logs print the remainder left after each step, not the count for that unit.
        Log.e("different Days", "" + different);

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        Log.e("different Hours", "" + different);

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        Log.e("different Minutes", "" + different);

        // %2d pads to two characters with a leading space, so 5 becomes " 5" and 12 stays "12";
        // for the example above, the toast reads "1 :  1 :  1".
        String Min = String.format("%2d", elapsedMinutes);
        String Hours = String.format("%2d", elapsedHours);

        long elapsedSeconds = different / secondsInMilli;

        Log.e("EL_Hours : EL_Minutes", elapsedDays + " :" + elapsedHours + " : " + elapsedMinutes);
        Toast.makeText(LoginActivity.this, elapsedDays + " : " + Hours + " : " + Min,
                Toast.LENGTH_LONG).show();

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
        try {
            Date Date1 = sdf.parse(first_Date);

            Calendar now = Calendar.getInstance();
            now.setTime(Date1);
            // Only hours and minutes are added, never days: with 1 day 1 hour 1 minute, first_Date
            // moves forward by 1 hour 1 minute.
            now.add(Calendar.HOUR, (int) elapsedHours);
            now.add(Calendar.MINUTE, (int) elapsedMinutes);
            String dateString = sdf.format(now.getTime());

            // The formatted text is parsed back with the same pattern, so the result carries no
            // seconds or milliseconds.
            Date d = sdf.parse(dateString);

            Log.e("Date Value------>>", Date1 + " : " + d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-button alert where YES only dismisses and NO has no listener, so both buttons simply
     * close the dialog; the caller supplies the title and message.
     */
    public void showAlert(String title, String message) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        })
                .setNegativeButton("NO", null).show();
    }

    /**
     * Function for calling api login
     *
     * @param loginUserName Calling with username
     * @param loginPassword Calling with password
     */
    private void getLogin(String loginUserName, String loginPassword) {
        // Shows a non-cancelable progress dialog, then enqueues the login call. Retrofit on
        // Android delivers onResponse and onFailure on the main thread, which is why the callbacks
        // can touch views and start activities directly. The dialog is closed in every branch of
        // both callbacks, except in onFailure after the activity is destroyed.
        final ProgressDialog pd = new ProgressDialog(LoginActivity.this);
        pd.setMessage("Please wait...");
        // Non-cancelable, so back does not dismiss it while the request is in flight.
        pd.setCancelable(false);
        pd.show();

        // Create the Retrofit service and send the credentials
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Username and password are passed straight to ApiInterface.getLogin; that interface
        // decides how they are placed in the request.
        Call<JSONObject> call = apiInterface.getLogin(loginUserName, loginPassword);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // isSuccessful covers HTTP 200 to 299. The body is then expected to be a JSON
                // object with a boolean success, a message string and, on success, a data object.
                if (response.isSuccessful()) {
                    try {

                        JSONObject jsonObject1 = response.body();

                        // getBoolean throws if success is missing or not boolean-like, and
                        // getString throws if message is missing. Either exception jumps to the
                        // catch below, leaving the user on this screen with the dialog closed.
                        String sucess_value = "" + jsonObject1.getBoolean("success");
                        String msg = jsonObject1.getString("message");

                        // The boolean is turned into text and compared, so exactly one of the two
                        // branches runs; the false branch shows the server's message.
                        if (sucess_value.equalsIgnoreCase("true")) {
                            Log.e("Success---->", "Login");
                            pd.cancel();
                            // Values come from the fields at response time, not from getLogin's
                            // arguments; on the auto-login path, these are the prefilled stored
                            // values.
                            Dao.loginUserName = edt_username.getText().toString();
                            Dao.loginPassword = edt_password.getText().toString();

                            SharedPreferences.Editor ed;
                            ed = sharedPreferences.edit();
                            // Records that a login has completed since the screen opened; onCreate
                            // resets it to false.
                            ed.putBoolean("is_first_time_come", true);
                            ed.commit();

                            Log.e("loginUserName---->", Dao.loginUserName);
                            // id, token and timezone are read with getString, so a missing data
                            // object or missing key throws and stops the rest of the success
                            // handling before any navigation. Keys read with optString below fall
                            // back to an empty string instead.
                            Dao.loginUderID = jsonObject1.getJSONObject("data").getString("id");

                            // Stored under loginUderID because every saved visit key read below is
                            // prefixed with this id; a different id from the server finds none of
                            // them.
                            ed = sharedPreferences.edit();
                            ed.putString("loginUderID", Dao.loginUderID);
                            ed.commit();
                            Log.e("First Time ID---->", Dao.loginUderID);

                            Dao.loginToken = jsonObject1.getJSONObject("data").getString("token");
                            Log.e("First Time token---->", "received");

                            Dao.timeZoneServer = jsonObject1.getJSONObject("data").getString("timezone");
                            Log.e("Success---->", Dao.loginUderID + "Dao.timeZoneServer" + Dao.timeZoneServer);

                            // optString gives an empty string when the key is absent, so the
                            // stored value may be empty.
                            String fourteendays_visits = jsonObject1.getJSONObject("data").optString("fourteendays_visits");

                            ed = sharedPreferences.edit();
                            ed.putString("fourteendays_visits", fourteendays_visits);
                            ed.commit();

                            // Read from the data key gruping as spelled, and kept in both Dao and
                            // preferences.
                            Dao.isGrouping = jsonObject1.getJSONObject("data").optString("gruping");
                            Log.e("isGrouping---->", Dao.isGrouping);

                            ed = sharedPreferences.edit();
                            ed.putString("isGrouping", Dao.isGrouping);
                            ed.commit();

                            // Reward values are kept only in Dao for this process and are not
                            // written to preferences.
                            Dao.isReward_active = jsonObject1.getJSONObject("data").optString("reward_active");
                            Dao.istotal_reward_point = jsonObject1.getJSONObject("data").optString("total_reward_point");

                            // uname, pass and token are written on every successful login,
                            // whatever the checkbox says; remember_me alone decides whether
                            // onCreate later fills them in and logs in automatically. uname is
                            // also what the sign-in handler compares against when deciding whether
                            // to wipe preferences.
                            SharedPreferences.Editor ed2;
                            ed2 = sharedPreferences.edit();
                            ed2.putString("uname", edt_username.getText().toString());
                            ed2.putString("pass", edt_password.getText().toString());
                            ed2.putString("token", Dao.loginToken);
                            ed2.commit();

                            // getLanguage returns the lower-case ISO 639 code of the default
                            // locale, e.g. es for a Spanish locale. The switch compares it with
                            // six codes, and the default branch covers every other language.
                            String deviceLocale = Locale.getDefault().getLanguage();
                            Log.e("deviceLocale-->", "" + deviceLocale);
                            // Every branch stores the code as deviceLocal in Dao and preferences.
                            // The six named branches also fill Dao.language_key_map, keyed by the
                            // English care-task label, with text for that language.
                            switch (deviceLocale) {
                                case "es":
                                    Log.e("ES-->", "YES");
                                    Dao.deviceLocal = deviceLocale;
                                    ed2 = sharedPreferences.edit();
                                    ed2.putString("deviceLocal", Dao.deviceLocal);
                                    ed2.commit();
                                    // put replaces an existing entry with the same key, so a later
                                    // login in the same process under another language overwrites
                                    // these values. Keys must match the English labels exactly,
                                    // including the typographic apostrophe in Individual’s
                                    // Laundry.
                                    Dao.language_key_map.put("Complete/Partial Bath", "Baño completo / parcial");
                                    Dao.language_key_map.put("Dress/Undress", "Vestido / desnudarse");
                                    Dao.language_key_map.put("Assist with Toileting", "Ayudar con el baño");
                                    Dao.language_key_map.put("Transferring", "Transferencia");
                                    Dao.language_key_map.put("Personal Grooming", "Aseo personal");
                                    Dao.language_key_map.put("Assist with Eating/Feeding","Ayudar con la alimentación / alimentación");
                                    Dao.language_key_map.put("Ambulation", "Deambulación");
                                    Dao.language_key_map.put("Turn/Change Position", "Girar / Cambiar posición");
                                    Dao.language_key_map.put("Vital Signs", "Signos vitales");
                                    Dao.language_key_map.put("Assist with Self-Admin. Medication", "Ayudar con la autoadministración. Medicación");
                                    Dao.language_key_map.put("Bowel/Bladder", "Intestino / vejiga");
                                    Dao.language_key_map.put("Wound Care", "Cuidado de heridas");
                                    Dao.language_key_map.put("ROM", "ROM");
                                    Dao.language_key_map.put("Supervision", "Supervisión");
                                    Dao.language_key_map.put("Prepare Breakfast", "Preparar el desayuno");
                                    Dao.language_key_map.put("Prepare Lunch", "Preparar el almuerzo");
                                    Dao.language_key_map.put("Prepare Dinner", "Preparar la cena");
                                    Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "Limpie la cocina / lave los platos");
                                    Dao.language_key_map.put("Make/Change Bed Linen", "Hacer / Cambiar ropa de cama");
                                    Dao.language_key_map.put("Clean Areas Used by Individual", "Áreas limpias utilizadas por el individuo");
                                    Dao.language_key_map.put("Listing Supplies/Shopping", "Listado de suministros / Compras");
                                    Dao.language_key_map.put("Individual’s Laundry", "Lavandería del individuo");
                                    Dao.language_key_map.put("Medical Appointments", "Citas médicas");
                                    Dao.language_key_map.put("Work/School/Social", "Trabajo / escuela / social");
                                    Dao.language_key_map.put("Other", "Otro");
                                    break;
                                // Same 25 keys as the es branch, in the same order, so a lookup
                                // for any of these labels finds an entry whichever of the six
                                // languages is active.
                                case "ko":
                                    Log.e("Korian-->", "YES");
                                    Dao.deviceLocal = deviceLocale;
                                    ed2 = sharedPreferences.edit();
                                    ed2.putString("deviceLocal", Dao.deviceLocal);
                                    ed2.commit();
                                    Dao.language_key_map.put("Complete/Partial Bath", "목욕/부분목욕/샤워/세수");
                                    Dao.language_key_map.put("Dress/Undress", "옷 입기, 벗기, 단추 와 지퍼 도움");
                                    Dao.language_key_map.put("Assist with Toileting", "대소변 사항과 관련된 모든것들");
                                    Dao.language_key_map.put("Transferring", "눕기, 앉기, 서기, 침대에서 식탁이동 등");
                                    Dao.language_key_map.put("Personal Grooming", "단장; 화장, 머리빗기 등");
                                    Dao.language_key_map.put("Assist with Eating/Feeding", "음식 드시는것 도와드리기/ 먹여드리기");
                                    Dao.language_key_map.put("Ambulation", "걷기 또는휠체어 도움 드리기");
                                    Dao.language_key_map.put("Turn/Change Position", "자세 바꾸기");
                                    Dao.language_key_map.put("Vital Signs", "혈압, 맥박, 호흡, 체온");
                                    Dao.language_key_map.put("Assist with Self-Admin. Medication", "환자가 약 드시는것을 도와 드리기");
                                    Dao.language_key_map.put("Bowel/Bladder", "관장, 베뇨관 삽입/관리, bag 관리 (의사처방)");
                                    Dao.language_key_map.put("Wound Care", "상처치료, 욕창 관리 (의사처방)");
                                    Dao.language_key_map.put("ROM", "관절활동(의사처방)");
                                    Dao.language_key_map.put("Supervision", "간호계획에 따른 시간 (사전승인필요)");
                                    Dao.language_key_map.put("Prepare Breakfast", "아침 식사 준비");
                                    Dao.language_key_map.put("Prepare Lunch", "점심 식사 준비");
                                    Dao.language_key_map.put("Prepare Dinner", "저녁 식사 준비");
                                    Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "주방청소 / 설거지");
                                    Dao.language_key_map.put("Make/Change Bed Linen", "침상 정리 / 교체 및 관리");
                                    Dao.language_key_map.put("Clean Areas Used by Individual", "환자 사용 공간 청소");
                                    Dao.language_key_map.put("Listing Supplies/Shopping", "쇼핑 물품 구매 및 관리");
                                    Dao.language_key_map.put("Individual’s Laundry", "빨래 및 옷 세탁 및 관리");
                                    Dao.language_key_map.put("Medical Appointments", "병원 진료 예약");
                                    Dao.language_key_map.put("Work/School/Social", "일/학교/사회 활동 도움");
                                    Dao.language_key_map.put("Other", "기타");
                                    break;
                                case "fr":
                                    Log.e("France-->", "YES");
                                    Dao.deviceLocal = deviceLocale;
                                    ed2 = sharedPreferences.edit();
                                    ed2.putString("deviceLocal", Dao.deviceLocal);
                                    ed2.commit();
                                    Dao.language_key_map.put("Complete/Partial Bath", "Ranpli / Pasyèl Bath");
                                    Dao.language_key_map.put("Dress/Undress", "Abiye / Dezabiye");
                                    Dao.language_key_map.put("Assist with Toileting", "Ede ak twalèt");
                                    Dao.language_key_map.put("Transferring", "Transfere");
                                    Dao.language_key_map.put("Personal Grooming", "Goumin pèsonèl");
                                    Dao.language_key_map.put("Assist with Eating/Feeding", "Ede ak manje / manje");
                                    Dao.language_key_map.put("Ambulation", "Anbilasyon");
                                    Dao.language_key_map.put("Turn/Change Position", "Vire / Chanje Pozisyon");
                                    Dao.language_key_map.put("Vital Signs", "Siy vital");
                                    Dao.language_key_map.put("Assist with Self-Admin. Medication", "Ede ak Self-Admin. Medikaman");
                                    Dao.language_key_map.put("Bowel/Bladder", "Entesten / blad pipi");
                                    Dao.language_key_map.put("Wound Care", "Swen blesi");
                                    Dao.language_key_map.put("ROM", "ROM");
                                    Dao.language_key_map.put("Supervision", "Sipèvizyon");
                                    Dao.language_key_map.put("Prepare Breakfast", "Prepare Dejene");
                                    Dao.language_key_map.put("Prepare Lunch", "Prepare manje midi");
                                    Dao.language_key_map.put("Prepare Dinner", "Prepare Dine");
                                    Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "Netwaye kwizin / lave asyèt");
                                    Dao.language_key_map.put("Make/Change Bed Linen", "Fè / chanje twal fin blan");
                                    Dao.language_key_map.put("Clean Areas Used by Individual", "Zòn pwòp ki itilize pa moun");
                                    Dao.language_key_map.put("Listing Supplies/Shopping", "Listing Pwodwi pou / Shopping");
                                    Dao.language_key_map.put("Individual’s Laundry", "Lesiv Endividyèl la");
                                    Dao.language_key_map.put("Medical Appointments", "Randevou Medikal");
                                    Dao.language_key_map.put("Work/School/Social", "Travay / Lekòl / Sosyal");
                                    Dao.language_key_map.put("Other", "Lòt");
                                    break;
                                case "ru":
                                    Log.e("RUssian-->", "YES");
                                    Dao.deviceLocal = deviceLocale;
                                    ed2 = sharedPreferences.edit();
                                    ed2.putString("deviceLocal", Dao.deviceLocal);
                                    ed2.commit();
                                    Dao.language_key_map.put("Complete/Partial Bath", "Полная / Частичная Ванна");
                                    Dao.language_key_map.put("Dress/Undress", "Одевать/Раздевать");
                                    Dao.language_key_map.put("Assist with Toileting", "Помочь с туалетом");
                                    Dao.language_key_map.put("Transferring", "Перевозить куда-либо");
                                    Dao.language_key_map.put("Personal Grooming", "Персональный уход");
                                    Dao.language_key_map.put("Assist with Eating/Feeding", "Помочь с едой / кормлением");
                                    Dao.language_key_map.put("Ambulation", "способность передвигаться");
                                    Dao.language_key_map.put("Turn/Change Position", "Повернуться /изменить положение");
                                    Dao.language_key_map.put("Vital Signs", "Жизненно важные признаки");
                                    Dao.language_key_map.put("Assist with Self-Admin. Medication", "Помощь при самостоятельном приеме лекарств");
                                    Dao.language_key_map.put("Bowel/Bladder", "Кишки / мочевой пузырь");
                                    Dao.language_key_map.put("Wound Care", "Уход за раной");
                                    Dao.language_key_map.put("ROM", "ПЗУ");
                                    Dao.language_key_map.put("Supervision", "Наблюдение");
                                    Dao.language_key_map.put("Prepare Breakfast", "Приготовить завтрак");
                                    Dao.language_key_map.put("Prepare Lunch", "Готовить обед");
                                    Dao.language_key_map.put("Prepare Dinner", "Приготовить обед");
                                    Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "Убрать Кухню / Мыть посуду");
                                    Dao.language_key_map.put("Make/Change Bed Linen", "Заправить кровать / поменять постельное белье");
                                    Dao.language_key_map.put("Clean Areas Used by Individual", "Убрать в зонах, используемыех человеком");
                                    Dao.language_key_map.put("Listing Supplies/Shopping", "Привоз товаров / совершение Покупок");
                                    Dao.language_key_map.put("Individual’s Laundry", "Стирать вещи");
                                    Dao.language_key_map.put("Medical Appointments", "Медицинские визиты");
                                    Dao.language_key_map.put("Work/School/Social", "Работа / Школа / Общественные мероприятия");
                                    Dao.language_key_map.put("Other", "Другие");
                                    break;
                                case "zh":
                                    Log.e("Chinese-->", "YES");
                                    Dao.deviceLocal = deviceLocale;
                                    ed2 = sharedPreferences.edit();
                                    ed2.putString("deviceLocal", Dao.deviceLocal);
                                    ed2.commit();
                                    Dao.language_key_map.put("Complete/Partial Bath", "完全/部分沐浴");
                                    Dao.language_key_map.put("Dress/Undress", "着装/脱衣服");
                                    Dao.language_key_map.put("Assist with Toileting", "协助上厕所");
                                    Dao.language_key_map.put("Transferring", "转移中");
                                    Dao.language_key_map.put("Personal Grooming", "个人修饰");
                                    Dao.language_key_map.put("Assist with Eating/Feeding", "协助进食/进食");
                                    Dao.language_key_map.put("Ambulation", "步行");
                                    Dao.language_key_map.put("Turn/Change Position", "转动/改变位置");
                                    Dao.language_key_map.put("Vital Signs", "生命体征");
                                    Dao.language_key_map.put("Assist with Self-Admin. Medication", "协助自助管理。 药物");
                                    Dao.language_key_map.put("Bowel/Bladder", "肠/膀胱");
                                    Dao.language_key_map.put("Wound Care", "伤口护理");
                                    Dao.language_key_map.put("ROM", "只读存储器");
                                    Dao.language_key_map.put("Supervision", "监理");
                                    Dao.language_key_map.put("Prepare Breakfast", "准备早餐");
                                    Dao.language_key_map.put("Prepare Lunch", "准备午餐");
                                    Dao.language_key_map.put("Prepare Dinner", "准备晚餐");
                                    Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "清洁厨房/洗碗碟");
                                    Dao.language_key_map.put("Make/Change Bed Linen", "制作/更改床上用品");
                                    Dao.language_key_map.put("Clean Areas Used by Individual", "个人使用的清洁区");
                                    Dao.language_key_map.put("Listing Supplies/Shopping", "列出用品/购物");
                                    Dao.language_key_map.put("Individual’s Laundry", "个人洗衣");
                                    Dao.language_key_map.put("Medical Appointments", "医疗预约");
                                    Dao.language_key_map.put("Work/School/Social", "工作/学校/社交");
                                    Dao.language_key_map.put("Other", "其他");
                                    break;
                                case "vi":
                                    Log.e("Vietnamese-->", "YES");
                                    Dao.deviceLocal = deviceLocale;
                                    ed2 = sharedPreferences.edit();
                                    ed2.putString("deviceLocal", Dao.deviceLocal);
                                    ed2.commit();
                                    Dao.language_key_map.put("Complete/Partial Bath", "Tắm hoàn chỉnh / một phần");
                                    Dao.language_key_map.put("Dress/Undress", "Mặc / cởi quần áo");
                                    Dao.language_key_map.put("Assist with Toileting", "Hỗ trợ vệ sinh");
                                    Dao.language_key_map.put("Transferring", "Chuyển nhượng");
                                    Dao.language_key_map.put("Personal Grooming", "Chăm sóc cá nhân");
                                    Dao.language_key_map.put("Assist with Eating/Feeding", "Hỗ trợ ăn / cho ăn");
                                    Dao.language_key_map.put("Ambulation", "Tham vọng");
                                    Dao.language_key_map.put("Turn/Change Position", "Xoay / Thay đổi vị trí");
                                    Dao.language_key_map.put("Vital Signs", "Các dấu hiệu sống");
                                    Dao.language_key_map.put("Assist with Self-Admin. Medication", "Hỗ trợ tự quản trị. Thuốc");
                                    Dao.language_key_map.put("Bowel/Bladder", "Ruột / bàng quang");
                                    Dao.language_key_map.put("Wound Care", "Chăm sóc vết thương");
                                    Dao.language_key_map.put("ROM", "ROM");
                                    Dao.language_key_map.put("Supervision", "Giám sát");
                                    Dao.language_key_map.put("Prepare Breakfast", "Chuẩn bị bữa sáng");
                                    Dao.language_key_map.put("Prepare Lunch", "Chuẩn bị bữa trưa");
                                    Dao.language_key_map.put("Prepare Dinner", "Chuẩn bị bữa tối");
                                    Dao.language_key_map.put("Clean Kitchen/Wash Dishes", "Dọn dẹp bếp / rửa chén");
                                    Dao.language_key_map.put("Make/Change Bed Linen", "Làm / Thay đổi khăn trải giường");
                                    Dao.language_key_map.put("Clean Areas Used by Individual", "Khu vực sạch được sử dụng bởi cá nhân");
                                    Dao.language_key_map.put("Listing Supplies/Shopping", "Danh sách vật tư / mua sắm");
                                    Dao.language_key_map.put("Individual’s Laundry", "Giặt ủi cá nhân");
                                    Dao.language_key_map.put("Medical Appointments", "Các cuộc hẹn y tế");
                                    Dao.language_key_map.put("Work/School/Social", "Công việc / Trường học / Xã hội");
                                    Dao.language_key_map.put("Other", "Khác");
                                    break;
                                // Other languages only record deviceLocal and leave
                                // language_key_map untouched, so the map is empty in a fresh
                                // process or keeps entries from an earlier login in the same
                                // process.
                                default:
                                    Dao.deviceLocal = deviceLocale;
                                    ed2 = sharedPreferences.edit();
                                    ed2.putString("deviceLocal", Dao.deviceLocal);
                                    ed2.commit();
                                    Log.e("English Else-->", "YES");
                            }

                            // saveLogin is the stored flag from before this login, and
                            // saveLoginCheck is the box now. Only the change from not remembered
                            // to ticked is written here, so a remember_me that is already true
                            // stays true even if the box is unticked.
                            boolean saveLogin = sharedPreferences.getBoolean("remember_me", false);
                            boolean saveLoginCheck = saveLoginCheckBox.isChecked();

                            if (!saveLogin && saveLoginCheck) {
                                SharedPreferences.Editor sp;
                                sp = sharedPreferences.edit();
                                sp.putBoolean("remember_me", saveLoginCheckBox.isChecked());
                                sp.putString("uname", edt_username.getText().toString());
                                sp.putString("pass", edt_password.getText().toString());
                                sp.putString("token", Dao.loginToken);
                                sp.commit();
                            }

                            // Both keys are prefixed with the user id: id 42 reads
                            // 42last_stop_activity and 42is_restart_activity. The wipe in the
                            // sign-in handler removes them along with all other keys when a
                            // different user signs in.
                            String last_stop_activity = sharedPreferences.getString(Dao.loginUderID + "last_stop_activity", "");
                            String isRestart = sharedPreferences.getString(Dao.loginUderID + "is_restart_activity", "");

                            // An empty is_restart_activity means there is no visit to resume, so
                            // the app goes to ClinicianInfoScreen without reading any saved visit
                            // state.
                            if (isRestart.equals("")) {
                                Intent intent = new Intent(LoginActivity.this, ClinicianInfoScreen.class);
                                // finish only schedules this screen to close, so the following
                                // startActivity still runs and the login screen does not stay
                                // behind the new one on the back stack.
                                finish();
                                startActivity(intent);
                            } else {
                                // Both lists are cleared before the three fixed care types are
                                // added below, so repeated restores in one process do not
                                // duplicate them.
                                Dao.ItemCareType.clear();
                                Dao.care_typeAdapter.clear();

                                // Saved visit state covers up to three patients: base keys for the
                                // first, _two for the second, and _third or _three for the third.
                                // There is also one time-in and one time-out record and, per
                                // patient, four yes/no comments and an extra comment.
                                String mr_no = sharedPreferences.getString(Dao.loginUderID + "mr_info", "");
                                String choose_patient = sharedPreferences.getString(Dao.loginUderID + "schedule_id", "");
                                String pt_name = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
                                String mr_no_two = sharedPreferences.getString(Dao.loginUderID + "mr_info_two", "");
                                String choose_patient_two = sharedPreferences.getString(Dao.loginUderID + "schedule_id_two", "");
                                String pt_name_two = sharedPreferences.getString(Dao.loginUderID + "pt_name_two", "");
                                String mr_no_third = sharedPreferences.getString(Dao.loginUderID + "mr_info_third", "");
                                String choose_patient_third = sharedPreferences.getString(Dao.loginUderID + "schedule_id_third", "");
                                String pt_name_third = sharedPreferences.getString(Dao.loginUderID + "pt_name_third", "");

                                String time_in = sharedPreferences.getString(Dao.loginUderID + "time_in_value", "");

                                String time_in_date_save = sharedPreferences.getString(Dao.loginUderID + "time_in_date", "");
                                String time_out_value = sharedPreferences.getString(Dao.loginUderID + "time_out_value", "");
                                String time_out_value_date = sharedPreferences.getString(Dao.loginUderID + "time_out_save_value", "");
                                String comment_a_value_screen = sharedPreferences.getString(Dao.loginUderID + "switch_a_value", "");
                                String comment_b_value_screen = sharedPreferences.getString(Dao.loginUderID + "switch_b_value", "");
                                String comment_c_value_screen = sharedPreferences.getString(Dao.loginUderID + "switch_c_value", "");
                                String comment_d_value_screen = sharedPreferences.getString(Dao.loginUderID + "switch_d_value", "");
                                String additional_comment_text_Value = sharedPreferences.getString(Dao.loginUderID + "extra_comment", "");

                                String comment_a_value_screen_two = sharedPreferences.getString(Dao.loginUderID + "switch_a_value_two", "");
                                String comment_b_value_screen_two = sharedPreferences.getString(Dao.loginUderID + "switch_b_value_two", "");
                                String comment_c_value_screen_two = sharedPreferences.getString(Dao.loginUderID + "switch_c_value_two", "");
                                String comment_d_value_screen_two = sharedPreferences.getString(Dao.loginUderID + "switch_d_value_two", "");
                                String additional_comment_text_Value_two = sharedPreferences.getString(Dao.loginUderID + "extra_comment_two", "");

                                String comment_a_value_screen_three = sharedPreferences.getString(Dao.loginUderID + "switch_a_value_three", "");
                                String comment_b_value_screen_three = sharedPreferences.getString(Dao.loginUderID + "switch_b_value_three", "");
                                String comment_c_value_screen_three = sharedPreferences.getString(Dao.loginUderID + "switch_c_value_three", "");
                                String comment_d_value_screen_three = sharedPreferences.getString(Dao.loginUderID + "switch_d_value_three", "");
                                String additional_comment_text_Value_three = sharedPreferences.getString(Dao.loginUderID + "extra_comment_three", "");

                                String clinician_info = sharedPreferences.getString(Dao.loginUderID + "clinician_info", "");
                                String care_type = sharedPreferences.getString(Dao.loginUderID + "careType", "");
                                String care_type_two = sharedPreferences.getString(Dao.loginUderID + "careType_two", "");
                                String care_type_three = sharedPreferences.getString(Dao.loginUderID + "careType_third", "");

                                String isEdited = sharedPreferences.getString(Dao.loginUderID + "mr_edited", "");

                                // Each pipe-separated value keeps only its first field: MR100|x
                                // sets mr_number to MR100, and a value without a pipe is used
                                // whole.
                                if (mr_no.equals("") || mr_no == null) {
                                    Log.e("Save Data", "No Value");
                                } else {
                                    String[] separated = mr_no.split("\\|");
                                    Log.e("MR INfo", "Value" + separated);
                                    Dao.mr_number = separated[0];
                                }

                                if (choose_patient.equals("") || choose_patient == null) {
                                    Log.e("Save Data", "No Value");
                                } else {
                                    String[] separated = choose_patient.split("\\|");
                                    Dao.scheduleID = separated[0];
                                }

                                if (pt_name.equals("") || pt_name == null) {
                                    Log.e("Save Data", "No Value");
                                } else {
                                    String[] separated = pt_name.split("\\|");
                                    Dao.patient_name = separated[0];
                                }

                                if (mr_no_two.equals("") || mr_no_two == null) {
                                    Log.e("Save Data", "No Value");
                                } else {
                                    String[] separated = mr_no_two.split("\\|");
                                    Log.e("MR INfo", "Value" + separated);
                                    Dao.mr_number_two = separated[0];
                                }

                                if (choose_patient_two.equals("") || choose_patient_two == null) {
                                    Log.e("Save Data", "No Value");
                                } else {
                                    String[] separated = choose_patient_two.split("\\|");
                                    Dao.scheduleID_two = separated[0];
                                }

                                if (pt_name_two.equals("") || pt_name_two == null) {
                                    Log.e("Save Data", "No Value");
                                } else {
                                    String[] separated = pt_name_two.split("\\|");
                                    Dao.patient_name_two = separated[0];
                                }

                                // Same first-field rule for the third patient, with the condition
                                // inverted and no log for the empty case.
                                if (!mr_no_third.equals("") && mr_no_third != null) {
                                    String[] separated = mr_no_third.split("\\|");
                                    Log.e("MR INfo", "Value" + separated);
                                    Dao.mr_number_three = separated[0];
                                }

                                if (!choose_patient_third.equals("") && choose_patient_third != null) {
                                    String[] separated = choose_patient_third.split("\\|");
                                    Dao.scheduleID_three = separated[0];
                                }

                                if (pt_name_third.equals("") || pt_name_third == null) {
                                    Log.e("Save Data", "No Value");
                                } else {
                                    String[] separated = pt_name_third.split("\\|");
                                    Dao.patient_name_three = separated[0];
                                }

                                // time_in_value holds time, latitude, longitude and date at
                                // indexes 0 to 3, separated by pipes: 09:00 AM|40.1|-74.2 followed
                                // by a date field gives select_time_In 09:00 AM, timeInLati 40.1,
                                // timeInLong -74.2, and the fourth field becomes selectDate. Fewer
                                // than four fields, or a coordinate that is not a number, throws
                                // and ends the restore.
                                if (!time_in.equals("")) {
                                    String[] time_In = time_in.split("\\|");
                                    Dao.timeInLati = Double.parseDouble(time_In[1]);
                                    Dao.timeInLong = Double.parseDouble(time_In[2]);
                                    Dao.selectDate = time_In[3];
                                    Dao.select_time_In = time_In[0];
                                }

                                if (!time_in_date_save.equals("")) {
                                    Dao.inDate_Time_Value = time_in_date_save;
                                }

                                // time_out_value has time, latitude, longitude, then the time-in
                                // to time-out difference, which goes into select_time_In_Out_Diff.
                                if (!time_out_value.equals("")) {
                                    String[] time_Out_Value = time_out_value.split("\\|");
                                    Dao.select_time_Out = time_Out_Value[0];
                                    Dao.timeOutLati = Double.parseDouble(time_Out_Value[1]);
                                    Dao.timeOutLong = Double.parseDouble(time_Out_Value[2]);
                                    Dao.select_time_In_Out_Diff = time_Out_Value[3];
                                }

                                if (!time_out_value_date.equals("")) {
                                    Dao.outDate_Time_Value = time_out_value_date;
                                }

                                // Comment values are split only at the last pipe, so the text may
                                // itself contain pipes: "Ate well | no pain|true" gives the
                                // comment "Ate well | no pain" and the flag true.
                                if (!comment_a_value_screen.equals("")) {
                                    String[] comment_A = comment_a_value_screen.split("\\|(?=[^|]*$)");
                                    // parseBoolean is true only for "true" in any letter case, so
                                    // any other flag text stores no. A value with no pipe at all
                                    // has no index 1 and throws.
                                    boolean check = Boolean.parseBoolean(comment_A[1]);
                                    Dao.commentAFirstScreenValueComment = comment_A[0];
                                    if (check) {
                                        Dao.commentAFirstScreenValueYesNo = "yes";
                                    } else {
                                        Dao.commentAFirstScreenValueYesNo = "no";
                                    }
                                }

                                if (!comment_b_value_screen.equals("")) {
                                    String[] comment_B = comment_b_value_screen.split("\\|(?=[^|]*$)");
                                    Dao.commentBSecondScreenValueComment = comment_B[0];
                                    boolean check = Boolean.parseBoolean(comment_B[1]);
                                    if (check) {
                                        Dao.commentBSecondScreenValueYesNo = "yes";
                                    } else {
                                        Dao.commentBSecondScreenValueYesNo = "no";
                                    }
                                }

                                if (!comment_c_value_screen.equals("")) {
                                    String[] comment_C = comment_c_value_screen.split("\\|(?=[^|]*$)");
                                    boolean check = Boolean.parseBoolean(comment_C[1]);
                                    Dao.commentCThirdScreenValueComment = comment_C[0];
                                    if (check) {
                                        Dao.commentCThirdScreenValueYesNo = "yes";
                                    } else {
                                        Dao.commentCThirdScreenValueYesNo = "no";
                                    }
                                }

                                if (!comment_d_value_screen.equals("")) {
                                    String[] comment_D = comment_d_value_screen.split("\\|(?=[^|]*$)");
                                    boolean check = Boolean.parseBoolean(comment_D[1]);
                                    Dao.commentDFourScreenValueComment = comment_D[0];
                                    if (check) {
                                        Dao.commentDFourScreenValueYesNo = "yes";
                                    } else {
                                        Dao.commentDFourScreenValueYesNo = "no";
                                    }
                                }

                                if (!additional_comment_text_Value.equals("")) {
                                    Dao.additionalComments = additional_comment_text_Value;
                                }

                                // The same last-pipe rule fills the _Two fields for the second
                                // patient's comments.
                                if (!comment_a_value_screen_two.equals("")) {
                                    String[] comment_A = comment_a_value_screen_two.split("\\|(?=[^|]*$)");
                                    boolean check = Boolean.parseBoolean(comment_A[1]);
                                    Dao.commentAFirstScreenValueComment_Two = comment_A[0];
                                    if (check) {
                                        Dao.commentAFirstScreenValueYesNo_Two = "yes";
                                    } else {
                                        Dao.commentAFirstScreenValueYesNo_Two = "no";
                                    }
                                }

                                if (!comment_b_value_screen_two.equals("")) {
                                    String[] comment_B = comment_b_value_screen_two.split("\\|(?=[^|]*$)");
                                    Dao.commentBSecondScreenValueComment_Two = comment_B[0];
                                    boolean check = Boolean.parseBoolean(comment_B[1]);
                                    if (check) {
                                        Dao.commentBSecondScreenValueYesNo_Two = "yes";
                                    } else {
                                        Dao.commentBSecondScreenValueYesNo_Two = "no";
                                    }
                                }

                                if (!comment_c_value_screen_two.equals("")) {
                                    String[] comment_C = comment_c_value_screen_two.split("\\|(?=[^|]*$)");
                                    boolean check = Boolean.parseBoolean(comment_C[1]);
                                    Dao.commentCThirdScreenValueComment_Two = comment_C[0];
                                    if (check) {
                                        Dao.commentCThirdScreenValueYesNo_Two = "yes";
                                    } else {
                                        Dao.commentCThirdScreenValueYesNo_Two = "no";
                                    }
                                }

                                if (!comment_d_value_screen_two.equals("")) {
                                    String[] comment_D = comment_d_value_screen_two.split("\\|(?=[^|]*$)");
                                    boolean check = Boolean.parseBoolean(comment_D[1]);
                                    Dao.commentDFourScreenValueComment_Two = comment_D[0];
                                    if (check) {
                                        Dao.commentDFourScreenValueYesNo_Two = "yes";
                                    } else {
                                        Dao.commentDFourScreenValueYesNo_Two = "no";
                                    }
                                }

                                if (!additional_comment_text_Value_two.equals("")) {
                                    Dao.additionalComments_Two = additional_comment_text_Value_two;
                                }

                                // The same last-pipe rule fills the _Three fields for the third
                                // patient's comments.
                                if (!comment_a_value_screen_three.equals("")) {
                                    String[] comment_A = comment_a_value_screen_three.split("\\|(?=[^|]*$)");
                                    boolean check = Boolean.parseBoolean(comment_A[1]);
                                    Dao.commentAFirstScreenValueComment_Three = comment_A[0];
                                    if (check) {
                                        Dao.commentAFirstScreenValueYesNo_Three = "yes";
                                    } else {
                                        Dao.commentAFirstScreenValueYesNo_Three = "no";
                                    }
                                }

                                if (!comment_b_value_screen_three.equals("")) {
                                    String[] comment_B = comment_b_value_screen_three.split("\\|(?=[^|]*$)");
                                    Dao.commentBSecondScreenValueComment_Three = comment_B[0];
                                    boolean check = Boolean.parseBoolean(comment_B[1]);
                                    if (check) {
                                        Dao.commentBSecondScreenValueYesNo_Three = "yes";
                                    } else {
                                        Dao.commentBSecondScreenValueYesNo_Three = "no";
                                    }
                                }

                                if (!comment_c_value_screen_three.equals("")) {
                                    String[] comment_C = comment_c_value_screen_three.split("\\|(?=[^|]*$)");
                                    boolean check = Boolean.parseBoolean(comment_C[1]);
                                    Dao.commentCThirdScreenValueComment_Three = comment_C[0];
                                    if (check) {
                                        Dao.commentCThirdScreenValueYesNo_Three = "yes";
                                    } else {
                                        Dao.commentCThirdScreenValueYesNo_Three = "no";
                                    }
                                }

                                if (!comment_d_value_screen_three.equals("")) {
                                    String[] comment_D = comment_d_value_screen_three.split("\\|(?=[^|]*$)");
                                    boolean check = Boolean.parseBoolean(comment_D[1]);
                                    Dao.commentDFourScreenValueComment_Three = comment_D[0];
                                    if (check) {
                                        Dao.commentDFourScreenValueYesNo_Three = "yes";
                                    } else {
                                        Dao.commentDFourScreenValueYesNo_Three = "no";
                                    }
                                }

                                if (!additional_comment_text_Value_three.equals("")) {
                                    Dao.additionalComments_Three = additional_comment_text_Value_three;
                                }

                                // clinician_info holds id, name and discipline at indexes 0 to 2,
                                // and each is placed in the matching Dao clinician field.
                                if (!clinician_info.equals("") && clinician_info != null) {
                                    String[] separated = clinician_info.split("\\|");
                                    Log.e("Split", "Value" + separated);
                                    Dao.clinician_id = separated[0];
                                    Dao.clinician_name = separated[1];
                                    Dao.clinician_discipline = separated[2];
                                }

                                // The stored care type text is copied into both care_type and
                                // care_type_name, so after a restore the two hold the same value.
                                if (!care_type.equals("") && care_type != null) {
                                    Dao.care_type = care_type;
                                    Dao.care_type_name = care_type;
                                    Log.e("Login CAre type-->", Dao.care_type + " " + Dao.care_type_name);
                                }

                                if (!care_type_two.equals("") && care_type_two != null) {
                                    Dao.care_type_two = care_type_two;
                                    Dao.care_type_name_two = care_type_two;
                                    Log.e("Login CAre type-->", Dao.care_type + " " + Dao.care_type_name);
                                }

                                if (!care_type_three.equals("") && care_type_three != null) {
                                    Dao.care_type_three = care_type_three;
                                    Dao.care_type_name_three = care_type_three;
                                }

                                // A missing edit marker means NO; otherwise the first pipe field
                                // is used as stored.
                                if (isEdited.equals("") || isEdited == null) {
                                    Dao.isEditedMR = "NO";
                                } else {
                                    String[] separated = isEdited.split("\\|");
                                    Dao.isEditedMR = separated[0];
                                }

                                // Three fixed care types, ids 1 to 3 with codes PC, RC and COMP,
                                // go into ItemCareType, and their names go into care_typeAdapter
                                // in the same order, so index i in one list matches index i in the
                                // other.
                                CareTypes careTypes = new CareTypes();
                                careTypes.setCare_id("1");
                                careTypes.setCare_code("PC");
                                careTypes.setCare_name("Personal Care");
                                Dao.ItemCareType.add(careTypes);

                                CareTypes careTypes_1 = new CareTypes();
                                careTypes_1.setCare_id("2");
                                careTypes_1.setCare_code("RC");
                                careTypes_1.setCare_name("Respite Care");
                                Dao.ItemCareType.add(careTypes_1);

                                CareTypes careTypes_2 = new CareTypes();
                                careTypes_2.setCare_id("3");
                                careTypes_2.setCare_code("COMP");
                                careTypes_2.setCare_name("Companion Care");
                                Dao.ItemCareType.add(careTypes_2);

                                Dao.care_typeAdapter.add("Personal Care");
                                Dao.care_typeAdapter.add("Respite Care");
                                Dao.care_typeAdapter.add("Companion Care");

                                // With a restart flag but no last screen, the restored state stays
                                // in Dao and the app starts from ClinicianInfoScreen.
                                if (last_stop_activity.equals("")) {
                                    Log.e("Null", "No value");
                                    Intent intent = new Intent(LoginActivity.this, ClinicianInfoScreen.class);
                                    finish();
                                    startActivity(intent);
                                } else {
                                    // last_stop_activity is matched without regard to case against
                                    // screen class names, e.g. TimeInScreen opens TimeINScreen.
                                    // Each match finishes this screen and opens that class, so a
                                    // new resumable screen needs its own branch with its exact
                                    // stored name.
                                    if (last_stop_activity.equalsIgnoreCase("TimeInScreen")) {
                                        Intent intent = new Intent(LoginActivity.this, TimeINScreen.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("NewStaffActivity")) {
                                        Intent intent = new Intent(LoginActivity.this, NewStaffActivity.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentFirstScreen")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentFirstScreen.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentSecondScreen")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentSecondScreen.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentThirdScreen")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentThirdScreen.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentFourScreen")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentFourScreen.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("AdditionalCommentScreen")) {
                                        Intent intent = new Intent(LoginActivity.this, AdditionalCommentScreen.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("TimeOutScreen")) {
                                        Intent intent = new Intent(LoginActivity.this, TimeOutScreen.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("TimeINScreen_MultipleSchedule")) {
                                        Intent intent = new Intent(LoginActivity.this, TimeINScreen_MultipleSchedule.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("NewStaffActivity_MultipleSchedule")) {
                                        Intent intent = new Intent(LoginActivity.this, NewStaffActivity_MultipleSchedule.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("NewStaffActivity_MultipleSchedule_For_Patient_Two")) {
                                        Intent intent = new Intent(LoginActivity.this, NewStaffActivity_MultipleSchedule_For_Patient_Two.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("NewStaffActivity_MultipleSchedule_For_Patient_Three")) {
                                        Intent intent = new Intent(LoginActivity.this, NewStaffActivity_MultipleSchedule_For_Patient_Three.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentFirstScreen_MultipleSchedule")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentFirstScreen_MultipleSchedule.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Three")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Three.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentSecondScreen_MultipleSchedule")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentSecondScreen_MultipleSchedule.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Two")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Two.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentThirdScreen_MultipleSchedule")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentThirdScreen_MultipleSchedule.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Two")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Two.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Three")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Three.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentFourScreen_MultipleSchedule")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentFourScreen_MultipleSchedule.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Three")) {
                                        Intent intent = new Intent(LoginActivity.this, WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Three.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("AdditionalCommentScreen_MultipleSchedule")) {
                                        Intent intent = new Intent(LoginActivity.this, AdditionalCommentScreen_MultipleSchedule.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("AdditionalCommentScreen_MultipleSchedule_For_Patient_Two")) {
                                        Intent intent = new Intent(LoginActivity.this, AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("AdditionalCommentScreen_MultipleSchedule_For_Patient_Three")) {
                                        Intent intent = new Intent(LoginActivity.this, AdditionalCommentScreen_MultipleSchedule_For_Patient_Three.class);
                                        finish();
                                        startActivity(intent);
                                    } else if (last_stop_activity.equalsIgnoreCase("TimeOutScreen_MultipleSchedule")) {
                                        Intent intent = new Intent(LoginActivity.this, TimeOutScreen_MultipleSchedule.class);
                                        finish();
                                        startActivity(intent);
                                    } else {
                                        // Any name not matched above falls back to
                                        // ClinicianInfoScreen.
                                        Intent intent = new Intent(LoginActivity.this, ClinicianInfoScreen.class);
                                        finish();
                                        startActivity(intent);
                                    }
                                    Log.e("YEs", last_stop_activity);
                                }
                            }
                        } else if (sucess_value.equalsIgnoreCase("false")) {
                            // The server's message is shown as given.
                            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Closes the dialog for the false branch and after any exception; on the
                    // success path it is already cancelled, and cancelling again has no further
                    // effect.
                    pd.cancel();
                } else {
                    pd.cancel();
                    try {
                        // For non-2xx replies, 401 and 404 show nothing. Any other code expects a
                        // JSON error body with a msg field and shows it in a toast; a body that is
                        // not such JSON is only logged.
                        int status = response.code();
                        if (status != 404 && status != 200 && status != 401) {
                            JSONObject jsonObj = new JSONObject(response.errorBody().string());
                            Toast.makeText(LoginActivity.this, jsonObj.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                Log.e("Fail", "Fail");
                // Returns when the activity is already destroyed, so the dialog tied to it is not
                // touched.
                if (isDestroyed()) {
                    return;
                }
                // Network and conversion failures end here with the dialog closed and no message
                // shown to the user.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }

        });
    }

    /**
     * Function for validation
     *
     * @param et_name_otp calling edit text id
     * @param errormsg    Error msg
     */
    private void erroredit(EditText et_name_otp, String errormsg) {
        // Shakes the field with R.anim.shake and sets a red error message; the span covers the
        // whole text, e.g. Enter Name from index 0 to 10.
        et_name_otp.startAnimation(AnimationUtils.loadAnimation(LoginActivity.this, R.anim.shake));
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errormsg);
        ssbuilder.setSpan(fgcspan, 0, errormsg.length(), 0);
        et_name_otp.setError(ssbuilder);
    }

    /**
     * On API 33 and above, requests POST_NOTIFICATIONS when it is not granted, or shows a toast
     * instead when the system says a rationale should be shown. Below 33 there is no runtime
     * notification permission, so nothing is asked.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED) {
                // Already granted
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // Only a toast is shown in this case and the permission is not requested, so the
                // user has to turn it on in system settings.
                Toast.makeText(LoginActivity.this, "Please enable notification permission", Toast.LENGTH_LONG).show();
            } else {
                // Directly ask for the permission
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * Registered in a field initializer, which runs at construction before the activity starts, as
     * registerForActivityResult requires. The result callback is empty, so a denial changes no
     * state here.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            });


    /**
     * True above API 22, that is on Android 6.0 and later, where runtime permissions exist.
     */
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Reads a boolean stored under the permission name, defaulting to true when it has never been
     * marked; markAsAsked writes false and clearMarkAsAsked writes true under the same key.
     */
    private boolean shouldWeAsk(String permission) {
        return (sharedPreferences.getBoolean(permission, true));
    }

    private void clearMarkAsAsked(String permission) {
        sharedPreferences.edit().putBoolean(permission, true).apply();
    }

    /**
     * apply writes to disk asynchronously, unlike the commit calls used elsewhere in this class.
     */
    private void markAsAsked(String permission) {
        sharedPreferences.edit().putBoolean(permission, false).apply();
    }

    /**
     * On API 23 and above, asks the system; below that it returns true, because permissions there
     * are granted at install time.
     */
    private boolean hasPermission(String permission) {
        if (canMakeSmores() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * Handles only REQUEST_LOCATION. grantResults[0] belongs to ACCESS_COARSE_LOCATION, the first
     * permission in the requested array, so a grant of coarse location alone takes the granted
     * path. Unlike saveLogin, no branch here calls getLogin; they only fill in stored credentials.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == REQUEST_LOCATION) {
            // An empty grantResults, which the system passes when the request is interrupted,
            // takes the denied branch.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isLocationEnabled(LoginActivity.this)) {
                    boolean saveLogin = sharedPreferences.getBoolean("remember_me", false);
                    if (saveLogin) {
                        String pre_login = sharedPreferences.getString("uname", "NA");
                        String pre_password = sharedPreferences.getString("pass", "NA");
                        Dao.loginToken = sharedPreferences.getString("token", "NA");
                        saveLoginCheckBox.setChecked(true);
                        edt_username.setText(pre_login);
                        edt_password.setText(pre_password);
                        //isPrivacy agreed
                        chk_privacy_policy.setChecked(true);
                        privacy_policy_checked = true;
                    } else {
                        Log.e("VaLue-->", "For Login-->" + saveLogin);
                    }
                } else {
                    // Permission granted but location off: the settings check decides whether the
                    // dialog appears, and it does the prefill on failure.
                    checkLocationSettigs();
                }
            } else {
                // Even on denial, the stored credentials are filled in, so the user can still sign
                // in by hand.
                boolean saveLogin = sharedPreferences.getBoolean("remember_me", false);
                if (saveLogin) {
                    String pre_login = sharedPreferences.getString("uname", "NA");
                    String pre_password = sharedPreferences.getString("pass", "NA");
                    Dao.loginToken = sharedPreferences.getString("token", "NA");
                    saveLoginCheckBox.setChecked(true);
                    edt_username.setText(pre_login);
                    edt_password.setText(pre_password);
                    //isPrivacy agreed
                    chk_privacy_policy.setChecked(true);
                    privacy_policy_checked = true;
                } else {
                    Log.e("VaLue-->", "For Login-->" + saveLogin);
                }
                Log.e("Denied", "yes");
            }
        }
    }

    /**
     * Asks before leaving. YES opens the home screen in a new, cleared task and finishes this
     * activity; NO keeps the screen. The app process is not ended.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(LoginActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Quit?")
                .setMessage("Are you sure you want to Quit?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        // NEW_TASK together with CLEAR_TASK starts the launcher as the root of its
                        // own task rather than on top of this app's stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

}
