/*
 * Records the clock-in for a visit that covers one to three patients. On creation it copies saved
 * login, patient, schedule and care-type values from SharedPreferences into static Dao fields,
 * then fetches each patient's activity list from the server and stores it back into preferences. A
 * tap on the time field takes a fused location fix and sends it to the server for the official
 * date and time. If there is no network, the call fails or the server answers badly, the device
 * clock in US/Eastern is used instead. saveDataLocal persists the result, starts the elapsed-time
 * Handler loop and may schedule a reminder alarm, after which a full-screen popup leads either to
 * the staff-activity screens or straight to the time-out screen. Nearly all state shared with
 * other screens lives in Dao statics and in preference keys prefixed with Dao.loginUderID, so that
 * id must be set before any key is read or written.
 */
package com.dravonex.evv;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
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
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Per-visit state held here is short-lived: location coordinates, tap flags and the timer Handler.
 * Values that must survive leaving the screen go to SharedPreferences or to static Dao fields
 * instead.
 */
public class TimeINScreen_MultipleSchedule extends AppCompatActivity {

    MyReceiver myreceiver = null;
    Button btn_back, btn_next;
    TextView txt_select_date, txt_select_time_in;
    Dialog dialog;

    /**
     * Recomputed from ConnectivityManager at the start of each network method, so it only reflects
     * the state at the most recent call.
     */
    Boolean isInternetPresent = false;
    /**
     * Set when the user taps the time field while it still shows the placeholder. The location
     * callback requests the server time only while this is true, and a successful server reply
     * writes the time into the fields only while it is true. Restoring a saved time-in in onCreate
     * clears it.
     */
    private boolean isTimeInClicked = false;
    private boolean locationavailbale = false;
    /**
     * Marks a tap that is still waiting for a usable location. Null location results are counted
     * only while it is true. It is cleared when a nonzero fix arrives, after five null results, or
     * in saveDataLocal.
     */
    private boolean isTimeInClickedAndGetLocation = false;



    /**
     * Holds the last fix from the location callback. It is reset to 0.0 before updates start, so
     * 0.0 for both coordinates means no fix yet. That is why the callback rejects a fix whose
     * latitude or longitude is exactly zero.
     */
    private double timeInLatitude;
    private double timeInLongitude;
    private double currentLatitude;
    private double currentLongitude;

    String inDateTime;


    TextView txt_timer_value, txt_time_in_value;
    Handler timerHandler;
    AlarmManager alarmManager;

    private String getPrefrenceDate = null;
    private String getPrefrenceTimeIn = null;

    boolean isPreferenceThere = false;
    private SharedPreferences sharedPreferences;
    String deviceLocale = "";
    ProgressDialog p_dilog;
    /**
     * Counts null location results during a pending tap. It goes back to 0 when it reaches 5, so
     * every failed attempt gets a fresh budget of five.
     */
    int locationCounter = 0;
    TextView txt_time_in_value_two, txt_time_in_value_three;
    /**
     * Records which patient-slot variant ("one", "two" or "three") getServiceData asked the server
     * for.
     */
    private String selected_patient_list = "";

    /**
     * Time in milliseconds of the last accepted tap on the time field. It starts at 0, so the
     * first tap always passes the five-second debounce.
     */
    long oldTimeInTimeStamp = 0;


    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Request code for runtime location permission requests. onRequestPermissionsResult matches it
     * to restart location updates.
     */
    private static final int REQUEST_LOCATION = 8000;
    /**
     * Request code for the system dialog that turns on location settings. onActivityResult matches
     * it and starts updates when the result is RESULT_OK.
     */
    private static final int REQUEST_CHECK_SETTINGS = 9000;
    /**
     * The first non-null location result is thrown away and only later results are used. The flag
     * is never set back to true, so this happens once for each activity instance.
     */
    boolean firstIndexLocation = true;


    /**
     * Registered in onResume and unregistered in onPause. Keeping these calls paired matters,
     * because unregistering a receiver that is not registered throws.
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        }
    };


    /**
     * The fused client, callback and request are created in onCreate and reused by start and stop.
     * removeLocationUpdates must receive the same callback object that was registered.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    LocationRequest mmLocationRequest;
    /**
     * Runs in a fixed order: restore preferences into Dao, build the dialogs, bind the views,
     * restore any saved time-in, attach the listeners, create the location request and check
     * settings, build the timer Handler, and finally fetch activities. Later steps read Dao values
     * that the earlier steps set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_in_screen_multipleschedule);

        Log.e("OnCreate--->","CaLL");
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TimeINScreen_MultipleSchedule.this);
        // When the activity is recreated with saved state, the static care-type lists are rebuilt
        // with three fixed entries. They are cleared first so that repeated recreation does not
        // add duplicates; afterward each list holds exactly three items, in the same order.
        if (savedInstanceState != null) {

            Dao.ItemCareType.clear();
            Dao.care_typeAdapter.clear();
            CareTypes model = new CareTypes();
            model.setCare_id("1");
            model.setCare_code("PC");
            model.setCare_name("Personal Care");
            Dao.ItemCareType.add(model);
            CareTypes model_one = new CareTypes();
            model_one.setCare_id("2");
            model_one.setCare_code("RC");
            model_one.setCare_name("Respite Care");
            Dao.ItemCareType.add(model_one);
            CareTypes model_two = new CareTypes();
            model_two.setCare_id("3");
            model_two.setCare_code("COMP");
            model_two.setCare_name("Companion Care");
            Dao.ItemCareType.add(model_two);

            Dao.care_typeAdapter.add("Personal Care");
            Dao.care_typeAdapter.add("Respite Care");
            Dao.care_typeAdapter.add("Companion Care");

        }

        // Each restore below overwrites a Dao field only when the stored value is non-empty. An
        // empty preference leaves whatever value the Dao field already held.
        String login_user_id = sharedPreferences.getString("loginUderID", "");
        if (login_user_id.equals("") || login_user_id == null) {

        } else {
            Dao.loginUderID = login_user_id;
        }

        // All per-user keys are built as Dao.loginUderID plus a suffix, so the login id must be
        // restored above before these reads. Otherwise they would look under the wrong prefix.
        String strPt_name = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
        if (strPt_name.equals("") || strPt_name == null) {
            Log.e("Save Data", "No Value");
        } else {
            // Stored values are pipe-separated and only the first field is used here; for example,
            // "Name|extra" gives "Name". The pipe is escaped because split takes a regex, in which
            // a bare | means alternation.
            String[] strPt_name_split = strPt_name.split("\\|");
            Dao.patient_name = strPt_name_split[0];
        }

        String strPt_clinician = sharedPreferences.getString(Dao.loginUderID + "clinician_info", "");
        if (strPt_clinician.equals("") || strPt_clinician == null) {

        } else {
            // clinician_info must contain at least three pipe-separated fields (id, name,
            // discipline). A shorter value throws ArrayIndexOutOfBoundsException here.
            String[] strPt_clinician_split = strPt_clinician.split("\\|");
            Log.e("Split", "Value" + strPt_clinician_split);
            Dao.clinician_id = strPt_clinician_split[0];
            Dao.clinician_name = strPt_clinician_split[1];
            Dao.clinician_discipline = strPt_clinician_split[2];
        }

        String strMr_info = sharedPreferences.getString(Dao.loginUderID + "mr_info", "");
        if (strMr_info.equals("") || strMr_info == null) {
            Log.e("Save Data", "No Value");
        } else {
            String[] strMr_info_split = strMr_info.split("\\|");
            Log.e("MR INfo", "Value" + strMr_info_split);
            Dao.mr_number = strMr_info_split[0];
        }

        String strMr_info_two = sharedPreferences.getString(Dao.loginUderID + "mr_info_two", "");
        if (strMr_info_two.equals("") || strMr_info_two == null) {
            Log.e("Save Data", "No Value");
        } else {
            String[] strMr_info_split_two = strMr_info_two.split("\\|");
            Log.e("MR INfo", "Value" + strMr_info_split_two);
            Dao.mr_number_two = strMr_info_split_two[0];
        }

        String strMr_info_three = sharedPreferences.getString(Dao.loginUderID + "mr_info_third", "");
        if (strMr_info_three.equals("") || strMr_info_three == null) {
        } else {
            String[] strMr_info_split_three = strMr_info_three.split("\\|");
            Log.e("MR INfo", "Value" + strMr_info_split_three);
            Dao.mr_number_three = strMr_info_split_three[0];
        }


        // The stored care type is copied into both the code and the name fields. isPopupShow
        // compares these values with "RC".
        String care_type_str = sharedPreferences.getString(Dao.loginUderID + "careType", "");
        if (care_type_str.equals("") || care_type_str == null) {

        } else {
            Dao.care_type = care_type_str;
            Dao.care_type_name = care_type_str;
            Log.e("Login CAre type-->", Dao.care_type + " " + Dao.care_type_name);
        }

        String care_type_str_two = sharedPreferences.getString(Dao.loginUderID + "careType_two", "");
        if (care_type_str_two.equals("") || care_type_str_two == null) {

        } else {
            Dao.care_type_two = care_type_str_two;
            Dao.care_type_name_two = care_type_str_two;
            Log.e("Login CAre type-->", Dao.care_type + " " + Dao.care_type_name);
        }

        String care_type_str_three = sharedPreferences.getString(Dao.loginUderID + "careType_third", "");
        if (care_type_str_three.equals("") || care_type_str_three == null) {

        } else {

            Dao.care_type_three = care_type_str_three;
            Dao.care_type_name_three = care_type_str_three;

        }


        // The first schedule id decides the branch taken in the location callback. A non-empty id
        // sends scheduled ids to the server; an empty one sends patient details as an unscheduled
        // visit.
        String strSchedule_one = sharedPreferences.getString(Dao.loginUderID + "schedule_id", "");
        if (strSchedule_one.equals("") || strSchedule_one == null) {
            Log.e("Save Data", "No Value");
        } else {
            String[] strSchedule_one_split = strSchedule_one.split("\\|");
            Dao.scheduleID = strSchedule_one_split[0];
        }

        String strSchedule_two = sharedPreferences.getString(Dao.loginUderID + "schedule_id_two", "");
        if (strSchedule_two.equals("") || strSchedule_two == null) {
            Log.e("Save Data", "No Value");
        } else {
            String[] strSchedule_one_split = strSchedule_two.split("\\|");
            Dao.scheduleID_two = strSchedule_one_split[0];
        }

        String strSchedule_three = sharedPreferences.getString(Dao.loginUderID + "schedule_id_third", "");
        if (strSchedule_three.equals("") || strSchedule_three == null) {

        } else {
            String[] strSchedule_one_split = strSchedule_three.split("\\|");
            Dao.scheduleID_three = strSchedule_one_split[0];
        }


        String login_user_name = sharedPreferences.getString("uname", "");
        if (login_user_name.equals("") || login_user_name == null) {

        } else {
            Dao.loginUserName = login_user_name;
        }


        // The token is sent as a Bearer header on every API call. getRefereshToken replaces it
        // after a 401 reply.
        String login_token = sharedPreferences.getString("token", "");
        if (login_token.equals("") || login_token == null) {

        } else {
            Dao.loginToken = login_token;
        }

        String login_pass = sharedPreferences.getString("pass", "");
        if (login_pass.equals("") || login_pass == null) {

        } else {
            Dao.loginPassword = login_pass;
        }


        // Both alarm dates must be non-empty before a time-in schedules the reminder in
        // printDifferenceAndAddAlarm.
        String alarm_time_in_db = sharedPreferences.getString(Dao.loginUderID + "alarmTimeInDate", "");
        if (!alarm_time_in_db.equals("")) {
            Dao.alarmTimeInDate = alarm_time_in_db;
        }

        String alarm_time_out_db = sharedPreferences.getString(Dao.loginUderID + "alarmTimeOutDate", "");
        if (!alarm_time_out_db.equals("")) {
            Dao.alarmTimeOutDate = alarm_time_out_db;
        }



        // One full-screen popup is reused for the life of the activity and cannot be dismissed
        // with Back. onStart and onResume check isShowing so that it is not shown a second time.
        dialog = new Dialog(TimeINScreen_MultipleSchedule.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.clocked_in_popup);
        dialog.setCancelable(false);


        // This progress dialog is cancelled in the time-in and location paths. The activity-fetch
        // methods create their own local dialog instead.
        p_dilog = new ProgressDialog(TimeINScreen_MultipleSchedule.this);
        p_dilog.setMessage("Please wait...");
        p_dilog.setCancelable(false);


        Locale current = Locale.getDefault();
        String lang = current.getLanguage();
        deviceLocale = lang;

        Log.e("Language-->", lang);

        txt_select_date = (TextView) findViewById(R.id.txt_select_date);
        txt_select_time_in = (TextView) findViewById(R.id.txt_select_time_in);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);


        txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);
        txt_time_in_value = (TextView) findViewById(R.id.txt_time_in_value);
        txt_time_in_value_two = (TextView) findViewById(R.id.txt_time_in_value_two);
        txt_time_in_value_three = (TextView) findViewById(R.id.txt_time_in_value_three);

        // Selected_Patient controls how many name rows are filled. "one" fills row 1, "two" fills
        // rows 1–2 and "three" fills rows 1–3. An empty value or "Unscheduled Visit" fills none.
        String strSelectedPatient = sharedPreferences.getString(Dao.loginUderID + "Selected_Patient", "");
        if (strSelectedPatient.equals("") || strSelectedPatient == null || strSelectedPatient.equalsIgnoreCase("Unscheduled Visit")) {

        } else {
            if (strSelectedPatient.equalsIgnoreCase("one")) {
                String strPtName = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
                txt_time_in_value.setText(getString(R.string.Patients_Name_1)+" "+strPtName);

            } else if (strSelectedPatient.equalsIgnoreCase("two")) {
                String strPtName = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
                txt_time_in_value.setText(getString(R.string.Patients_Name_1)+" "+strPtName);

                String strPtNameTwo = sharedPreferences.getString(Dao.loginUderID + "pt_name_two", "");
                txt_time_in_value_two.setText(getString(R.string.Patients_Name_2)+" "+strPtNameTwo);

            } else if (strSelectedPatient.equalsIgnoreCase("three")) {
                String strPtName = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
                txt_time_in_value.setText(getString(R.string.Patients_Name_1)+" "+strPtName);

                String strPtNameTwo = sharedPreferences.getString(Dao.loginUderID + "pt_name_two", "");
                txt_time_in_value_two.setText(getString(R.string.Patients_Name_2)+" "+strPtNameTwo);

                String strPtNameThreee = sharedPreferences.getString(Dao.loginUderID + "pt_name_third", "");
                txt_time_in_value_three.setText(getString(R.string.Patients_Name_3)+" "+strPtNameThreee);
            }
        }


        // saveDataLocal writes time_in_value as time|lat|lon|date. A non-empty value means a
        // time-in already exists, so the fields are refilled from index 0 (time) and index 3
        // (date), and the coordinates are parsed back into Dao. A value with fewer than four
        // parts, or with non-numeric coordinates, throws.
        String saved_data_in_timeIn = sharedPreferences.getString(Dao.loginUderID + "time_in_value", "");
        if (saved_data_in_timeIn.equals("")) {

        } else {

            String[] splitedData = saved_data_in_timeIn.split("\\|");
            txt_select_time_in.setText(splitedData[0]);
            Dao.timeInLati = Double.parseDouble(splitedData[1]);
            Dao.timeInLong = Double.parseDouble(splitedData[2]);
            txt_select_date.setText(splitedData[3]);

            Dao.selectDate = splitedData[3];
            Dao.select_time_In = splitedData[0];


            Log.e("NewDate--->", splitedData[3] + " " + splitedData[0]);


            // Clearing both flags keeps a location fix from triggering a second server time
            // request for a visit that has already clocked in.
            isTimeInClicked = false;
            isTimeInClickedAndGetLocation = false;

            // A screen that already has a saved time-in reopens on the popup, so the user can
            // continue with activities or go to time-out.
            isPopupShow();

            Log.e("VAlue next--->", "" + Dao.timeInLong + Dao.timeInLati + "----" + Dao.inDate_Time_Value + "--" + Dao.selectDate + Dao.select_time_In);

        }


        // time_in_date holds the combined date and time string used elsewhere as
        // Dao.inDate_Time_Value.
        String saved_data_IntimeDate = sharedPreferences.getString(Dao.loginUderID + "time_in_date", "");
        if (saved_data_IntimeDate.equals("")) {
        } else {

            Dao.inDate_Time_Value = saved_data_IntimeDate;

            Log.e("Time in Date Time--->", Dao.inDate_Time_Value);
        }


        // Tapping the time field starts a clock-in only when the field still shows a placeholder
        // and the tap is not a quick repeat.
        txt_select_time_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                long current_timestamp = System.currentTimeMillis();

                // Taps less than five seconds after the last accepted tap are ignored. For
                // example, an accepted tap at 10000 ms followed by one at 13000 ms gives a
                // difference of 3 and returns. The stored time stays at 10000, so a tap at 15500
                // ms gives 5 and is accepted.
                int diff_seconds = (int) ((current_timestamp - oldTimeInTimeStamp) / 1000);

                Log.e("diff_seconds--->", "Start " + diff_seconds);

                if (diff_seconds >= 5) {
                    Log.e("diff_seconds--->", "End " + diff_seconds);
                    // KEEP THE TIME STAMP FOR NEXT TIME
                    oldTimeInTimeStamp = current_timestamp;

                } else {
                    return;
                }


                // The field counts as empty while it shows the placeholder in any of the listed
                // languages. Once it holds a time, a tap only cancels the progress dialog and
                // clears the flags.
                if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {
                    isTimeInClicked = true;
                    isTimeInClickedAndGetLocation = true;


                    // Permission is requested only when both fine and coarse are missing. Holding
                    // either one lets the code go on to the location checks.
                    if (ActivityCompat.checkSelfPermission(TimeINScreen_MultipleSchedule.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(TimeINScreen_MultipleSchedule.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(TimeINScreen_MultipleSchedule.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);

                    } else {
                        // With location services off, the settings check may show the system
                        // dialog to enable them. With them on, the coordinates are reset to the
                        // 0.0 "no fix" value and updates start.
                        if (!isLocationEnabled(TimeINScreen_MultipleSchedule.this)) {


                            checkLocationSettigs();

                        } else {
                            timeInLatitude = 0.0;
                            timeInLongitude = 0.0;

                            startLocationUpdates();
                        }
                    }

                } else {
                    p_dilog.cancel();
                    isTimeInClicked = false;
                    isTimeInClickedAndGetLocation = false;
                }
            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ((txt_select_date.getText().toString().equals(""))
                        || (txt_select_date.getText().toString().equals("Click Here"))
                        || (txt_select_date.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.")
                )  && (txt_select_time_in.getText().toString().equals(""))
                        || (txt_select_time_in.getText().toString().equals("Click Here"))
                        || (txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.")) || (txt_select_time_in.getText().toString().equals("点击这里"))
                        || (txt_select_time_in.getText().toString().equals("Klike la a"))) {

                }
                // Leaving this screen resets the Dao click flags and returns to the MR info
                // screen. finish removes this screen from the back stack.
                Dao.isClicked = false;
                Dao.isClickedNext = false;

                Intent in = new Intent(TimeINScreen_MultipleSchedule.this, MRInfoScreen_MultipleSchedule.class);
                startActivity(in);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                String alert_select_time_in = getResources().getString(R.string.please_select_time_in);


                // The date check compares against fewer placeholder strings than the time check.
                // Both fields must hold real values before Next shows the popup again; otherwise a
                // toast asks the user to take the time-in.
                if ((txt_select_date.getText().toString().equals(""))
                        || (txt_select_date.getText().toString().equals("Click Here"))
                        || (txt_select_date.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.")))
                {

                    Toast.makeText(TimeINScreen_MultipleSchedule.this, "" + alert_select_time_in, Toast.LENGTH_SHORT).show();

                } else if ((txt_select_time_in.getText().toString().equals(""))
                        || (txt_select_time_in.getText().toString().equals("Click Here"))
                        || (txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.")) || (txt_select_time_in.getText().toString().equals("Haga clic aquí")) || (txt_select_time_in.getText().toString().equals("Кликните сюда")) || (txt_select_time_in.getText().toString().equals("Bấm vào đây")) || (txt_select_time_in.getText().toString().equals("点击这里")) || (txt_select_time_in.getText().toString().equals("Klike la a"))) {

                    Toast.makeText(TimeINScreen_MultipleSchedule.this, "" + alert_select_time_in, Toast.LENGTH_SHORT).show();

                } else {
                    isPopupShow();
                }
            }
        });







        // Receives fused location batches. During a pending tap it requests the server time once a
        // nonzero fix arrives, then stops updates.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A null result is counted only during a pending tap. After the fifth one the tap
                // gives up: the flag clears, the user is told, and updates stop until another tap.
                if (locationResult == null) {
                    if (isTimeInClickedAndGetLocation) {
                        locationCounter++;
                        if (locationCounter == 5) {
                            locationCounter = 0;

                            isTimeInClickedAndGetLocation = false;
                            p_dilog.cancel();
                            Toast.makeText(TimeINScreen_MultipleSchedule.this, "Unable to get location. Please reset your GPS and try again.", Toast.LENGTH_SHORT).show();
                            stopLocationUpdates();

                        }
                    }

                    return;
                }

                // The first batch after screen creation is skipped, and only later batches set
                // coordinates.
                if (firstIndexLocation) {
                    firstIndexLocation = false;
                } else {
                    // The coordinates are reset and the batch is then walked in order, so the last
                    // location in the batch wins.
                    timeInLatitude=0.0;
                    timeInLongitude=0.0;

                    for (Location location : locationResult.getLocations()) {
                        timeInLatitude = location.getLatitude();
                        timeInLongitude = location.getLongitude();

                    }


                    // A nonzero fix during a tap requests the server time. Because updates stop
                    // just below once a fix is nonzero, each tap sends one request.
                    if (isTimeInClicked) {
                        if (timeInLatitude != 0.0 && timeInLongitude != 0.0) {
                            p_dilog.cancel();
                            isTimeInClickedAndGetLocation = false;
                            // In a scheduled visit the schedule ids are joined with "|". With ids
                            // A, B and C, "three" sends "A|B|C" with the attendance flag "YES" and
                            // empty patient fields.
                            if (!Dao.scheduleID.equals("")) {

                                String strSelectedPatient = sharedPreferences.getString(Dao.loginUderID + "Selected_Patient", "");
                                if (strSelectedPatient.equalsIgnoreCase("one")) {

                                    getServerDate(Dao.scheduleID, "YES", "", "", "", "");

                                } else if (strSelectedPatient.equalsIgnoreCase("two")) {
                                    getServerDate(Dao.scheduleID + "|" + Dao.scheduleID_two, "YES", "", "", "", "");

                                } else if (strSelectedPatient.equalsIgnoreCase("three")) {
                                    getServerDate(Dao.scheduleID + "|" + Dao.scheduleID_two + "|" + Dao.scheduleID_three, "YES", "", "", "", "");
                                }

                            } else {

                                // In an unscheduled visit the single-patient call sends an empty
                                // schedule id and empty attendance flag along with patient
                                // details. The two- and three-patient calls put "NA" in the first
                                // slot, for example "NA|B".
                                String strSelectedPatient = sharedPreferences.getString(Dao.loginUderID + "Selected_Patient", "");
                                if (strSelectedPatient.equalsIgnoreCase("one")) {
                                    getServerDate("", "", Dao.mr_number, Dao.patient_name, Dao.clinician_name, Dao.care_type);
                                } else if (strSelectedPatient.equalsIgnoreCase("two")) {
                                    getServerDate("NA" + "|" + Dao.scheduleID_two, "YES", Dao.mr_number, Dao.patient_name, Dao.clinician_name, Dao.care_type);
                                } else if (strSelectedPatient.equalsIgnoreCase("three")) {
                                    getServerDate("NA" + "|" + Dao.scheduleID_two + "|" + Dao.scheduleID_three, "YES", Dao.mr_number, Dao.patient_name, Dao.clinician_name, Dao.care_type);
                                }
                            }
                        } else {

                            // When the batch ends on a zero coordinate, the user is asked to retry
                            // and updates keep running, so a later batch can still complete the
                            // tap.
                            Toast.makeText(TimeINScreen_MultipleSchedule.this, "Please try again", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Any usable fix stops updates, including fixes taken when no tap is pending.
                    if (timeInLatitude != 0.0 && timeInLongitude != 0.0) {
                        p_dilog.cancel();
                        isTimeInClickedAndGetLocation = false;
                        stopLocationUpdates();
                    }
                }

            };
        };


        // The request must exist before checkLocationSettigs, which reads mmLocationRequest. If
        // the settings are already satisfied, updates start as soon as the screen opens, before
        // any tap.
        mmLocationRequest = createLocationRequest();
        checkLocationSettigs();


        // Message 0 redraws the elapsed time since the stored clock-in. printDifferenceTimerValue
        // posts the next message, so the loop keeps going until messages are removed in onPause or
        // onDestroy.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 0) {
                    try {
                        // saveDataLocal writes this start time. While it is empty no time is drawn
                        // and nothing is reposted, so the loop stops until saveDataLocal or
                        // onResume sends message 0 again.
                        String Data_timein_Timer = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                        if (!Data_timein_Timer.equals("")) {


                            // The start time and "now" are formatted and parsed with the same
                            // pattern and zone, so both come out in whole seconds and their
                            // difference is exact to the second. A start string in another format
                            // throws and is only logged.
                            SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                            // Current date with time
                            String format = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();

                            // Convert String to Date
                            Date date1 = formatter1.parse(Data_timein_Timer);
                            Date date2 = formatter1.parse(format);

                            printDifferenceTimerValue(date1, date2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Called last so that the Dao patient and care-type values restored above are in place
        // before the activity request is built.
        getServiceData();


    }



    /**
     * Splits the gap into hours, minutes and seconds. For example, 09:00:00 to 10:05:07 is 3907000
     * ms, which gives 1 h, then 307000 ms gives 5 min, then 7000 ms gives 7 s, shown as
     * "01:05:07". Hours do not wrap at 24, so 26 hours shows "26:…".
     */
    public void printDifferenceTimerValue(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        String timerValue = String.format("%02d:%02d:%02d",elapsedHours, elapsedMinutes,elapsedSeconds);


        txt_timer_value.setText(timerValue);


        // Reposts message 0 after Dao.timerINDifferPass milliseconds, which keeps the display
        // ticking. Only one chain runs because onPause removes pending messages before onResume
        // starts a new one.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }


    /**
     * Fills in the clocked-in popup, decides whether the shortcut to time-out is offered, binds
     * the two buttons and shows the dialog. Listeners are set again on each call, replacing the
     * earlier ones.
     */
    public void isPopupShow() {

        Button btn_go_time_out = (Button) dialog.findViewById(R.id.btn_go_time_out);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        TextView txt_msg = (TextView) dialog.findViewById(R.id.txt_msg);
        TextView txt_status = (TextView) dialog.findViewById(R.id.txt_status);
        TextView txt_other_msg = (TextView) dialog.findViewById(R.id.txt_other_msg);
        TextView txt_or = (TextView) dialog.findViewById(R.id.txt_or);

        txt_status.setText(R.string.thank_you);
        txt_msg.setText(R.string.start_your_service);

        String strMRInfoEdited = sharedPreferences.getString(Dao.loginUderID + "mr_edited", "");
        String strSCheduleCareType = sharedPreferences.getString(Dao.loginUderID + "careType", "");
        String strSCheduleCareTypeTwo = sharedPreferences.getString(Dao.loginUderID + "careType_two", "");
        String strSCheduleCareTypeThird = sharedPreferences.getString(Dao.loginUderID + "careType_third", "");

        Log.e("Popup Value--->", strMRInfoEdited + "    " + strSCheduleCareType);

        // The go-to-time-out shortcut and its "or" label are hidden when mr_edited is "No", or
        // when any of the three slot care types is "RC". In all other cases they are visible.
        if (strMRInfoEdited.equalsIgnoreCase("No")) {
            txt_or.setVisibility(View.INVISIBLE);
            btn_go_time_out.setVisibility(View.INVISIBLE);
        } else {

            if (strSCheduleCareType.equalsIgnoreCase("RC") || strSCheduleCareTypeTwo.equalsIgnoreCase("RC") || strSCheduleCareTypeThird.equalsIgnoreCase("RC")) {
                txt_or.setVisibility(View.INVISIBLE);
                btn_go_time_out.setVisibility(View.INVISIBLE);


            } else {
                txt_or.setVisibility(View.VISIBLE);
                btn_go_time_out.setVisibility(View.VISIBLE);
            }
        }

        // Going straight to time-out stores "yes" for is_direct_go_clock_out_screen. It first
        // works out the selected activity ids for each selected patient, so the values exist
        // before the time-out screen opens.
        btn_go_time_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                sharedPreferences.edit().putString(Dao.loginUderID + "is_direct_go_clock_out_screen", "yes").commit();

                String strSelectedPatient = sharedPreferences.getString(Dao.loginUderID + "Selected_Patient", "");
                if (strSelectedPatient.equalsIgnoreCase("one")) {
                    // "two" runs the builders for patients one and two, and "three" runs all
                    // three. Any other value skips the builders but still navigates.
                    liveActivityListForDirectGotClockOutScreenForPatientOne();
                } else if (strSelectedPatient.equalsIgnoreCase("two")) {
                    liveActivityListForDirectGotClockOutScreenForPatientOne();
                    liveActivityListForDirectGotClockOutScreenForPatientTwo();
                } else if (strSelectedPatient.equalsIgnoreCase("three")) {
                    liveActivityListForDirectGotClockOutScreenForPatientOne();
                    liveActivityListForDirectGotClockOutScreenForPatientTwo();
                    liveActivityListForDirectGotClockOutScreenForPatientThree();
                }


                Intent in = new Intent(TimeINScreen_MultipleSchedule.this, TimeOutScreen_MultipleSchedule.class);
                startActivity(in);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                finish();

            }
        });

        // OK stores "no" for the direct-to-time-out flag, then opens a staff-activity screen. When
        // is_show_service_activity is false, it takes the offline path instead.
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
                sharedPreferences.edit().putString(Dao.loginUderID + "is_direct_go_clock_out_screen", "no").commit();

                boolean isDisplayServiceActivity = sharedPreferences.getBoolean(Dao.loginUderID + "is_show_service_activity", false);

                Log.e("DATA--->", "" + isDisplayServiceActivity);

                if (isDisplayServiceActivity) {

                    String strLastAction = sharedPreferences.getString(Dao.loginUderID + "Last_Staff_Activity_Screen", "");
                    // Last_Staff_Activity_Screen picks the patient screen: "one", "Two" or
                    // "Three", compared case-insensitively. Any other value opens patient one's
                    // screen.
                    if (strLastAction.equals("") || strLastAction != null) {
                        if (strLastAction.equalsIgnoreCase("one")) {
                            liveActivityList();
                        } else if (strLastAction.equalsIgnoreCase("Two")) {
                            liveActivityListForTwo();
                        } else if (strLastAction.equalsIgnoreCase("Three")) {
                            liveActivityListForThree();
                        } else {
                            liveActivityList();
                        }
                    } else {
                        liveActivityList();
                    }

                } else {
                    // With service activities hidden, show_offline_activity is set to "yes" before
                    // opening patient one's activity screen.
                    sharedPreferences.edit().putString(Dao.loginUderID + "show_offline_activity", "yes").commit();
                    liveButAsAnOfflineActivityList("yes");
                }
            }
        });

        // The dialog is shown only after both listeners are attached, so no tap can reach an
        // unbound button.
        dialog.show();
    }

    /**
     * Schedules one wake-up alarm that fires 15 minutes before the length of the scheduled window
     * has passed, counted from now rather than from the schedule's start.
     */
    public void printDifferenceAndAddAlarm(Date startDate, Date endDate, Date inTDate) {

        // An end earlier than the start is taken to mean the window crosses midnight, so one day
        // is added. For example, 10:00 PM to 02:00 AM becomes a four-hour window.
        if (startDate.getTime() > endDate.getTime()) {
            Calendar c = Calendar.getInstance();
            c.setTime(endDate);
            c.add(Calendar.DATE, 1);
            endDate = c.getTime();
        }


        // 900000 ms is 15 minutes. For a four-hour window, 14400000 − 900000 gives 13500000 ms, so
        // the alarm is set 3 h 45 min from now. A window of 15 minutes or less gives a time at or
        // before now, which AlarmManager delivers right away.
        long different = (endDate.getTime() - startDate.getTime()) - 900000;
        Log.e("Dirrerence -->", "" + different);
        long output = different;


        Calendar cal = Calendar.getInstance();
        long presentDateTimeValue = cal.getTimeInMillis();
        long alarmTime = presentDateTimeValue + output;


        Intent myIntent = new Intent(this, Mote.class);
        // A fixed request code with the same target Intent gives the same PendingIntent each time.
        // AlarmManager.set then replaces any earlier alarm, so at most one such alarm is pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 234324243, myIntent, PendingIntent.FLAG_IMMUTABLE);

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // RTC_WAKEUP uses wall-clock time and wakes the device. On current Android versions set is
        // not exact, so delivery can be somewhat late.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);


    }


    // Logs and shows the days, hours and minutes between two dates
    public void printDifference2(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        // Days, hours, minutes and seconds come from repeated division and remainder. For example,
        // 90061000 ms gives 1 day, then 1 h, 1 min and 1 s.
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        Log.e("different Days", "" + different);

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        Log.e("different Hours", "" + different);


        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        Log.e("different Minutes", "" + different);

        long elapsedSeconds = different / secondsInMilli;

        // %2d pads single digits with a space, not a zero, so 5 minutes shows as " 5".
        String formattedString = String.format("%2d", elapsedMinutes);
        String formattedStringHours = String.format("%2d", elapsedHours);

        Log.e("EL_Hours : EL_Minutes", elapsedDays + " :" + elapsedHours + " : " + elapsedMinutes);
        Toast.makeText(this, elapsedDays + " : " + formattedStringHours + " : " + formattedString, Toast.LENGTH_LONG).show();

        if (elapsedHours > 0) {
            Log.e("Hours Not Zero ------>>", "else");

        } else {
            if (elapsedMinutes > 15) {


            } else {
                Log.e("Date Value------>>", "call Speech");

            }

        }


    }


    /**
     * Removes the shared callback. It is called from onPause, after a usable fix and after five
     * null results. onResume does not restart updates; they restart only through a tap, a
     * successful settings check, a settings-dialog result or a permission grant.
     */
    private void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }


    /**
     * Asks the settings client whether the device settings satisfy mmLocationRequest. If so, it
     * resets the coordinates and starts updates; if not, it may show the system dialog to fix
     * them.
     */
    private void checkLocationSettigs(){

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mmLocationRequest);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
                task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        timeInLatitude = 0.0;
                        timeInLongitude = 0.0;
                        startLocationUpdates();
                    }
                });
                task.addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Only resolvable failures show the system dialog, whose result arrives in
                        // onActivityResult with REQUEST_CHECK_SETTINGS. Other failures are dropped
                        // with no location updates.
                        if (e instanceof ResolvableApiException) {
                            try {
                                ResolvableApiException resolvable = (ResolvableApiException) e;
                                resolvable.startResolutionForResult(TimeINScreen_MultipleSchedule.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException sendEx) {
                                // Ignore the error.
                            }
                        }
                    }
                });



    }
    /**
     * Asks for a fix about every second at balanced power accuracy. This is the rate at which null
     * results are counted toward the five-attempt limit.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest createLocationRequest = LocationRequest.create();
        createLocationRequest.setInterval(1000);
        createLocationRequest.setFastestInterval(1000);
        createLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return createLocationRequest;
    }

    /**
     * When a saved time-in exists and the popup is not already showing, the popup is shown again.
     * onResume repeats the check, sees isShowing is true and skips.
     */
    @Override
    public void onStart() {
        super.onStart();

        Log.e("OnStart--->","CaLL");

        boolean isShow = dialog.isShowing();
        if (isShow) {
            Log.e("Popup--->", "Show");
        } else {
            Log.e("Popup--->", "Not Show");

            String saved_data_in_timeIn = sharedPreferences.getString(Dao.loginUderID + "time_in_value", "");
            if (saved_data_in_timeIn.equals("")) {

            } else {
                isPopupShow();
            }
        }

    }


    /**
     * Registers the network receiver and re-shows the popup for a saved time-in. It then sends
     * message 0, which restarts the elapsed timer stopped in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.e("OnResume--->","CaLL");


        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        boolean isShow = dialog.isShowing();
        if (isShow) {
            Log.e("Resume Popup--->", "Show");
        } else {
            Log.e("Resume Popup--->", "Not Show");
            String saved_data_in_timeIn = sharedPreferences.getString(Dao.loginUderID + "time_in_value", "");
            if (saved_data_in_timeIn.equals("")) {

            } else {

                isPopupShow();
            }
        }


        // Starts the timer loop. Nothing is reposted if no clock-in start time has been stored.
        timerHandler.sendEmptyMessage(0);

    }


    /**
     * Undoes what onResume and the location code set up: it unregisters the receiver, stops the
     * timer chain and removes location updates.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Log.e("OnPause--->","CaLL");

        unregisterReceiver(networkStateReceiver);


        Log.v(getClass().getSimpleName(), "onPause()");

        timerHandler.removeMessages(0);

        stopLocationUpdates();



    }

    /**
     * Setting the Handler to null makes the check in saveDataLocal skip a timer restart after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des","DEs");

        if (timerHandler != null){
            timerHandler.removeMessages(0);
            timerHandler = null;
        }
    }


    /**
     * Behaves like the Back button. It clears the Dao click flags and returns to the MR info
     * screen, finishing this one.
     */
    @Override
    public void onBackPressed() {
        Dao.isClickedNext = false;
        Dao.isClicked = false;

        if ((txt_select_date.getText().toString().equals(""))
                || (txt_select_date.getText().toString().equals("Click Here"))
                || (txt_select_date.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.")
        )  && (txt_select_time_in.getText().toString().equals(""))
                || (txt_select_time_in.getText().toString().equals("Click Here"))
                || (txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.")) || (txt_select_time_in.getText().toString().equals("点击这里"))
                || (txt_select_time_in.getText().toString().equals("Klike la a"))) {


        }


        Intent in = new Intent(TimeINScreen_MultipleSchedule.this, MRInfoScreen_MultipleSchedule.class);
        startActivity(in);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }

    /**
     * Copies the shown date and time, plus the current coordinates, into Dao and into preferences.
     * It records that the screen was left on time-in and stores a seconds-precision start time for
     * the timer. Every branch that settles a time-in ends here.
     */
    private void saveDataLocal() {

        isTimeInClickedAndGetLocation = false;

        String inDate = txt_select_date.getText().toString();
        String inTime = txt_select_time_in.getText().toString();

        Dao.selectDate = inDate;
        Dao.select_time_In = inTime;

        Dao.timeInLati = timeInLatitude;
        Dao.timeInLong = timeInLongitude;


        // The order here must match the reader in onCreate, which takes index 0 as time, 1 and 2
        // as coordinates and 3 as date. For example "09:05 AM|40.1|-75.2|<date>". The time
        // contains a space but no pipe, so the split still gives four parts.
        sharedPreferences.edit().putString(Dao.loginUderID + "time_in_value", inTime + "|" + timeInLatitude + "|" + timeInLongitude + "|" + inDate).commit();


        // Dao.inDate_Time_Value must already hold the combined date and time. Each caller sets it
        // before calling this method.
        sharedPreferences.edit().putString(Dao.loginUderID + "time_in_date", Dao.inDate_Time_Value).commit();

        Log.e("VAlue next--->", "" + timeInLatitude + timeInLongitude + "----" + Dao.inDate_Time_Value + "--" + Dao.selectDate + Dao.select_time_In);


        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "TimeINScreen_MultipleSchedule").commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();

        // The timer start always comes from the device clock at the moment of saving, even when
        // the shown time came from the server. The running timer therefore counts from the local
        // save.
        SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

        // Current date with time
        String format = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();

        sharedPreferences.edit().putString(Dao.loginUderID + "is_Timein_For_TimerCalculate", format+"").commit();

        // The Handler is null after onDestroy. A late network callback can still land here, so the
        // null check keeps it from posting to a destroyed screen.
        if (timerHandler != null) {
            timerHandler.sendEmptyMessage(0);
        }
    }


    /**
     * Resets the per-activity checkbox flags for patient one from the stored activity list, then
     * opens patient one's staff-activity screen. A missing or malformed list is only logged, and
     * navigation still happens.
     */
    private void liveActivityList(){

        String strTimeInCareType = sharedPreferences.getString(Dao.loginUderID + "select_schedule_care_type", "");
        String strTimeInCareTypeNew = sharedPreferences.getString(Dao.loginUderID + "careType", "");
        String strValidActivities = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity", "");


        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_value","").commit();

        // This flag is the activity1_check value saved by getStaffActivity. It becomes the default
        // checked state for every activity except "Other".
        boolean old_care_bool = sharedPreferences.getBoolean(Dao.loginUderID + "is_activity_selected_or_not_new", false);


        Log.e("What Display-->",""+old_care_bool);



        //Save the live activity
        try {
            JSONArray jsonArray = new JSONArray(strValidActivities);
            String schedule_id_five = sharedPreferences.getString(Dao.loginUderID + "schedule_id", "");

            Log.e("CareType--->", "Not Equal");


            boolean old_care_bool_value = false;
            if (old_care_bool) {
                old_care_bool_value = true;
            }


            Log.e("old_care_bool-->", "" + old_care_bool_value);
            sharedPreferences.edit().putString("validOtherText", "").commit();

            // The loop runs from 1 to length and reads index i-1, which covers every element from
            // 0 to length-1.
            for (int i = 1; i <= jsonArray.length(); i++) {

                JSONObject childJSONObject= jsonArray.getJSONObject(i-1);

                String json_id = childJSONObject.getString("id");
                String json_activity_name = childJSONObject.getString("activity_name");

                if (json_activity_name.equalsIgnoreCase("Other")) {
                    Log.e("json_activity_name-->", "If" + json_activity_name);
                    // "Other" always starts unchecked. The flag key is the bare activity id
                    // without the user prefix, so an id that appears in several patients' lists
                    // maps to a single preference entry.
                    sharedPreferences.edit().putBoolean(json_id, false).commit();
                } else {
                    Log.e("json_activity_name-->", "ELse" + json_activity_name);
                    sharedPreferences.edit().putBoolean(json_id, old_care_bool_value).commit();
                }
            }

            // The care-type name is stored under a key without the user prefix.
            sharedPreferences.edit().putString("care_type_name", Dao.care_type_name).commit();


        } catch (JSONException e) {
            e.printStackTrace();
        }


        Intent in = new Intent(TimeINScreen_MultipleSchedule.this, NewStaffActivity_MultipleSchedule.class);
        startActivity(in);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        finish();
    }

    /**
     * Does the same as liveActivityList for patient two, using the "_two" keys and
     * activity2_check, then opens patient two's staff-activity screen.
     */
    private void liveActivityListForTwo(){

        String strTimeInCareType = sharedPreferences.getString(Dao.loginUderID + "select_schedule_care_type_two", "");
        String strTimeInCareTypeNew = sharedPreferences.getString(Dao.loginUderID + "careType_two", "");
        String strValidActivities = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity_two", "");

        Log.e("Types 1st-->",strTimeInCareType+"---->  "+strTimeInCareTypeNew);


        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_value_two","").commit();

        boolean old_care_bool = sharedPreferences.getBoolean(Dao.loginUderID + "is_activity_selected_or_not_new_two", false);

        //Save the live activity
        try {
            JSONArray jsonArray = new JSONArray(strValidActivities);
            String schedule_id_five = sharedPreferences.getString(Dao.loginUderID + "schedule_id_two", "");

            Log.e("CareType--->", "Not Equal");

            boolean old_care_bool_value = false;
            if (old_care_bool) {
                old_care_bool_value = true;
            }
            Log.e("old_care_bool-->", "" + old_care_bool_value);
            sharedPreferences.edit().putString("validOtherText_two", "").commit();


            for (int i = 1; i <= jsonArray.length(); i++) {

                JSONObject childJSONObject= jsonArray.getJSONObject(i-1);

                String json_id = childJSONObject.getString("id");
                String json_activity_name = childJSONObject.getString("activity_name");

                if (json_activity_name.equalsIgnoreCase("Other")) {
                    Log.e("json_activity_name-->", "If" + json_activity_name);
                    sharedPreferences.edit().putBoolean(json_id, false).commit();
                } else {
                    Log.e("json_activity_name-->", "ELse" + json_activity_name);
                    sharedPreferences.edit().putBoolean(json_id, old_care_bool_value).commit();
                }
            }

            sharedPreferences.edit().putString("care_type_name_two", Dao.care_type_name_two).commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Intent in = new Intent(TimeINScreen_MultipleSchedule.this, NewStaffActivity_MultipleSchedule_For_Patient_Two.class);
        startActivity(in);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        finish();
    }


    /**
     * Does the same as liveActivityList for patient three, using the "_three" keys and
     * activity3_check, then opens patient three's staff-activity screen.
     */
    private void liveActivityListForThree(){


        String strTimeInCareType = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity_three", "");
        String strTimeInCareTypeNew = sharedPreferences.getString(Dao.loginUderID + "careType_third", "");
        String strLiveOffline = sharedPreferences.getString(Dao.loginUderID + "show_offline_activity", "");
        String strValidActivities = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity_three", "");

        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_value_three","").commit();

        boolean old_care_bool = sharedPreferences.getBoolean(Dao.loginUderID + "is_activity_selected_or_not_new_three", false);
        //Save the live activity
        try {
            JSONArray jsonArray = new JSONArray(strValidActivities);
            String schedule_id_five = sharedPreferences.getString(Dao.loginUderID + "schedule_id_third", "");

            Log.e("schedule_id_three-->",schedule_id_five);

            Log.e("CareType--->", "Not Equal");
            boolean old_care_bool_value = false;
            if (old_care_bool) {
                old_care_bool_value = true;
            }

            Log.e("old_care_bool-->", "" + old_care_bool_value);
            sharedPreferences.edit().putString("validOtherText_three", "").commit();

            for (int i = 1; i <= jsonArray.length(); i++) {

                JSONObject childJSONObject= jsonArray.getJSONObject(i-1);

                String json_id = childJSONObject.getString("id");
                String json_activity_name = childJSONObject.getString("activity_name");

                if (json_activity_name.equalsIgnoreCase("Other")) {
                    Log.e("json_activity_name-->", "If" + json_activity_name);
                    sharedPreferences.edit().putBoolean(json_id, false).commit();
                } else {
                    Log.e("json_activity_name-->", "ELse" + json_activity_name);
                    sharedPreferences.edit().putBoolean(json_id, old_care_bool_value).commit();
                }
            }

            sharedPreferences.edit().putString("care_type_name_three", Dao.care_type_name_three).commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }


        Intent in = new Intent(TimeINScreen_MultipleSchedule.this, NewStaffActivity_MultipleSchedule_For_Patient_Three.class);
        startActivity(in);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        finish();
    }


    /**
     * Takes the same reset steps as liveActivityList, reading patient one's list and
     * activity1_check flag, then opens patient one's staff-activity screen. It is used when
     * service activities are hidden and the offline flag has just been set.
     */
    private void liveButAsAnOfflineActivityList(String isOfflineButLiveActivity){

        String strTimeInCareType = sharedPreferences.getString(Dao.loginUderID + "select_schedule_care_type", "");
        String strTimeInCareTypeNew = sharedPreferences.getString(Dao.loginUderID + "careType", "");
        String strValidActivities = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity", "");


        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_value","").commit();

        //Save the live activity
        try {
            JSONArray jsonArray = new JSONArray(strValidActivities);
            String schedule_id_five = sharedPreferences.getString(Dao.loginUderID + "schedule_id", "");
            boolean old_care_bool = sharedPreferences.getBoolean(Dao.loginUderID + "is_activity_selected_or_not_new", false);

            Log.e("CareType--->", "Not Equal");


            boolean old_care_bool_value = false;
            if (old_care_bool) {
                old_care_bool_value = true;
            }


            Log.e("old_care_bool-->", "" + old_care_bool_value);
            sharedPreferences.edit().putString("validOtherText", "").commit();

            for (int i = 1; i <= jsonArray.length(); i++) {

                JSONObject childJSONObject= jsonArray.getJSONObject(i-1);

                String json_id = childJSONObject.getString("id");
                String json_activity_name = childJSONObject.getString("activity_name");

                if (json_activity_name.equalsIgnoreCase("Other")) {
                    Log.e("json_activity_name-->", "If" + json_activity_name);
                    sharedPreferences.edit().putBoolean(json_id, false).commit();
                } else {
                    Log.e("json_activity_name-->", "ELse" + json_activity_name);
                    sharedPreferences.edit().putBoolean(json_id, old_care_bool_value).commit();
                }
            }

            sharedPreferences.edit().putString("care_type_name", Dao.care_type_name).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent in = new Intent(TimeINScreen_MultipleSchedule.this, NewStaffActivity_MultipleSchedule.class);
        startActivity(in);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        finish();
    }


    /**
     * Resets patient one's activity flags as liveActivityList does, then joins the ids and names
     * of the checked activities with "|". It stores both strings and does not navigate; the caller
     * does.
     */
    private void liveActivityListForDirectGotClockOutScreenForPatientOne(){

        String strTimeInCareType = sharedPreferences.getString(Dao.loginUderID + "select_schedule_care_type", "");
        String strTimeInCareTypeNew = sharedPreferences.getString(Dao.loginUderID + "careType", "");
        String strValidActivities = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity", "");

        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_value","").commit();

        //Save the live activity
        try {
            JSONArray jsonArrayActivity = new JSONArray(strValidActivities);
            String strSchedule = sharedPreferences.getString(Dao.loginUderID + "schedule_id", "");
            boolean isSelectedOrNot = sharedPreferences.getBoolean(Dao.loginUderID + "is_activity_selected_or_not_new", false);


            Log.e("CareType--->", "Not Equal");


            boolean old_care_bool_value = false;
            if (isSelectedOrNot) {
                old_care_bool_value = true;
            }


            Log.e("old_care_bool-->", "" + old_care_bool_value);
            sharedPreferences.edit().putString("validOtherText", "").commit();

            for (int i = 1; i <= jsonArrayActivity.length(); i++) {

                JSONObject childJSONObject= jsonArrayActivity.getJSONObject(i-1);

                String json_id = childJSONObject.getString("id");
                String json_activity_name = childJSONObject.getString("activity_name");

                if (json_activity_name.equalsIgnoreCase("Other")) {
                    Log.e("json_activity_name-->", "If" + json_activity_name);
                    sharedPreferences.edit().putBoolean(json_id, false).commit();
                } else {
                    Log.e("json_activity_name-->", "ELse" + json_activity_name);
                    sharedPreferences.edit().putBoolean(json_id, old_care_bool_value).commit();
                }
            }

            sharedPreferences.edit().putString("care_type_name", Dao.care_type_name).commit();



            String activity_ids = "";
            String activity_names = "";

            // The second pass reads back the flags written by the first pass. With [5 Bath, 7
            // Other, 9 Meal] and the check set to true, flags 5 and 9 are true, giving "5|9" and
            // "Bath|Meal". With the check false, both strings are empty.
            for (int i = 1; i <= jsonArrayActivity.length(); i++) {

                JSONObject childJSONObject= jsonArrayActivity.getJSONObject(i-1);
                String json_id = childJSONObject.getString("id");
                String json_activity_name = childJSONObject.getString("activity_name");

                boolean isSelectedActivity= sharedPreferences.getBoolean(json_id, false);

                if (isSelectedActivity) {
                    if (activity_ids.equals("")){
                        activity_ids=json_id;
                        activity_names=json_activity_name;
                    }
                    else {
                        activity_ids=activity_ids+"|"+json_id;
                        activity_names=activity_names+"|"+json_activity_name;

                    }
                }
            }


            Log.e("activitiesWithSpac-->",activity_ids);
            Log.e("SpacActivityName-->",activity_names);

            // Saved under user-prefixed keys that are separate for each patient slot, so patient
            // two's and three's builders do not overwrite these values.
            sharedPreferences.edit().putString(Dao.loginUderID + "patient_one_activity", activity_ids).commit();
            sharedPreferences.edit().putString(Dao.loginUderID + "patient_one_activity_name", activity_names).commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds patient two's selection strings the same way, from the "_two" activity list and
     * activity2_check flag, and stores them under the patient_two keys.
     */
    private void liveActivityListForDirectGotClockOutScreenForPatientTwo(){

        String strTimeInCareType = sharedPreferences.getString(Dao.loginUderID + "select_schedule_care_type_two", "");
        String strTimeInCareTypeNew = sharedPreferences.getString(Dao.loginUderID + "careType_two", "");
        String strValidActivities = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity_two", "");

        Log.e("Types 1st-->",strTimeInCareType+"---->  "+strTimeInCareTypeNew);


        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_value_two","").commit();


        //Save the live activity
        try {
            JSONArray jsonArrayActivity = new JSONArray(strValidActivities);
            String strSchedule = sharedPreferences.getString(Dao.loginUderID + "schedule_id_two", "");
            boolean isSelectedOrNot = sharedPreferences.getBoolean(Dao.loginUderID + "is_activity_selected_or_not_new_two", false);

            Log.e("CareType--->", "Not Equal");

            boolean old_care_bool_value = false;
            if (isSelectedOrNot) {
                old_care_bool_value = true;
            }
            Log.e("old_care_bool-->", "" + old_care_bool_value);
            sharedPreferences.edit().putString("validOtherText_two", "").commit();


            for (int i = 1; i <= jsonArrayActivity.length(); i++) {

                JSONObject childJSONObject= jsonArrayActivity.getJSONObject(i-1);

                String json_id = childJSONObject.getString("id");
                String json_activity_name = childJSONObject.getString("activity_name");

                if (json_activity_name.equalsIgnoreCase("Other")) {
                    Log.e("json_activity_name-->", "If" + json_activity_name);
                    sharedPreferences.edit().putBoolean(json_id, false).commit();
                } else {
                    Log.e("json_activity_name-->", "ELse" + json_activity_name);
                    sharedPreferences.edit().putBoolean(json_id, old_care_bool_value).commit();
                }
            }

            sharedPreferences.edit().putString("care_type_name_two", Dao.care_type_name_two).commit();



            String activity_ids = "";
            String activity_names = "";

            for (int i = 1; i <= jsonArrayActivity.length(); i++) {

                JSONObject childJSONObject= jsonArrayActivity.getJSONObject(i-1);
                String json_id = childJSONObject.getString("id");
                String json_activity_name = childJSONObject.getString("activity_name");

                boolean isSelectedActivity= sharedPreferences.getBoolean(json_id, false);

                if (isSelectedActivity) {
                    if (activity_ids.equals("")){
                        activity_ids=json_id;
                        activity_names=json_activity_name;
                    }
                    else {
                        activity_ids=activity_ids+"|"+json_id;
                        activity_names=activity_names+"|"+json_activity_name;

                    }
                }
            }


            Log.e("activitiesWithSpac-->",activity_ids);
            Log.e("SpacActivityName-->",activity_names);

            sharedPreferences.edit().putString(Dao.loginUderID + "patient_two_activity", activity_ids).commit();
            sharedPreferences.edit().putString(Dao.loginUderID + "patient_two_activity_name", activity_names).commit();


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds patient three's selection strings the same way, from the "_three" activity list and
     * activity3_check flag, and stores them under the patient_three keys.
     */
    private void liveActivityListForDirectGotClockOutScreenForPatientThree(){

        String strTimeInCareType = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity_three", "");
        String strTimeInCareTypeNew = sharedPreferences.getString(Dao.loginUderID + "careType_third", "");
        String strLiveOffline = sharedPreferences.getString(Dao.loginUderID + "show_offline_activity", "");
        String strValidActivities = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity_three", "");

        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_value_three","").commit();

        //Save the live activity
        try {
            JSONArray jsonArray = new JSONArray(strValidActivities);
            String schedule_id_five = sharedPreferences.getString(Dao.loginUderID + "schedule_id_third", "");
            boolean old_care_bool = sharedPreferences.getBoolean(Dao.loginUderID + "is_activity_selected_or_not_new_three", false);

            Log.e("CareType--->", "Not Equal");
            boolean old_care_bool_value = false;
            if (old_care_bool) {
                old_care_bool_value = true;
            }

            Log.e("old_care_bool-->", "" + old_care_bool_value);
            sharedPreferences.edit().putString("validOtherText_three", "").commit();

            for (int i = 1; i <= jsonArray.length(); i++) {

                JSONObject childJSONObject= jsonArray.getJSONObject(i-1);

                String json_id = childJSONObject.getString("id");
                String json_activity_name = childJSONObject.getString("activity_name");

                if (json_activity_name.equalsIgnoreCase("Other")) {
                    Log.e("json_activity_name-->", "If" + json_activity_name);
                    sharedPreferences.edit().putBoolean(json_id, false).commit();
                } else {
                    Log.e("json_activity_name-->", "ELse" + json_activity_name);
                    sharedPreferences.edit().putBoolean(json_id, old_care_bool_value).commit();
                }
            }

            sharedPreferences.edit().putString("care_type_name_three", Dao.care_type_name_three).commit();



            String activity_ids = "";
            String activity_names = "";

            for (int i = 1; i <= jsonArray.length(); i++) {

                JSONObject childJSONObject= jsonArray.getJSONObject(i-1);
                String json_id = childJSONObject.getString("id");
                String json_activity_name = childJSONObject.getString("activity_name");

                boolean isSelectedActivity= sharedPreferences.getBoolean(json_id, false);

                if (isSelectedActivity) {
                    if (activity_ids.equals("")){
                        activity_ids=json_id;
                        activity_names=json_activity_name;
                    }
                    else {
                        activity_ids=activity_ids+"|"+json_id;
                        activity_names=activity_names+"|"+json_activity_name;

                    }
                }
            }


            Log.e("activitiesWithSpac-->",activity_ids);
            Log.e("SpacActivityName-->",activity_names);

            sharedPreferences.edit().putString(Dao.loginUderID + "patient_three_activity", activity_ids).commit();
            sharedPreferences.edit().putString(Dao.loginUderID + "patient_three_activity_name", activity_names).commit();


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }





    /**
     * Sends the location and the schedule or patient details to get the official time-in. If the
     * server reports a location mismatch, the user is asked to confirm. On an offline device or
     * any failure the device clock is used instead. Once the time is settled, saveDataLocal and,
     * where both alarm dates exist, the reminder alarm follow.
     */
    private void getServerDate(String scheduleId,String IsAttandent,String mR_number,String pt_Name,String pt_Che_Name,String patientCareType) {


        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo()
                .isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }


        // Offline, the device time is taken and saved at once, but the method does not return, so
        // the request below is still queued. If it later succeeds with a matching location, the
        // server time overwrites the local one. The other branches check for the placeholder,
        // which has already been replaced, so they change nothing.
        if (!isInternetPresent) {
            // Offline: take the time in from the device clock
            if (isTimeInClicked) {
                if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                    // "hh:mm a" yields a 12-hour time with an AM/PM marker, so splitting on
                    // whitespace gives three parts: date, time and marker. For example, "<date>
                    // 09:05 AM" shows the date and then "09:05 AM". toUpperCase makes the marker
                    // uppercase.
                    SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                    formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                    Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                    Log.e("Date Time", Dao.inDate_Time_Value);

                    String input = Dao.inDate_Time_Value;
                    String[] daysArray = input.split("\\s+");

                    txt_select_date.setText(daysArray[0]);
                    Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                    txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                    saveDataLocal();





                    // The stored alarm dates are parsed with this same pattern and zone. A value
                    // in any other format throws ParseException, which is logged, and no alarm is
                    // set.
                    if (!Dao.alarmTimeInDate.equals("") && !Dao.alarmTimeOutDate.equals("")) {

                        try {
                            Date startDate = formatter1.parse(Dao.alarmTimeInDate);
                            Date endDate = formatter1.parse(Dao.alarmTimeOutDate);
                            Date inTDate = formatter1.parse(Dao.inDate_Time_Value);

                            Log.e("Date Value------>>", startDate + " : " + endDate);
                            printDifferenceAndAddAlarm(startDate, endDate, inTDate);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        String latitude = String.valueOf(timeInLatitude);
        String longitude = String.valueOf(timeInLongitude);



        // The device coordinates go as strings, so the unfixed value is sent as "0.0". The final
        // "in" argument marks this as a clock-in request.
        Call<JSONObject> objectCall = apiInterface.getdatetimeWithScheduleGroup("Bearer " + Dao.loginToken, scheduleId, IsAttandent, latitude, longitude,mR_number,pt_Name,pt_Che_Name,patientCareType,"in");
        objectCall.enqueue(new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(@NonNull Call<JSONObject> call, @NonNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    if (response != null) {
                        try {

                            JSONObject jsonObject = response.body();
                            // "success" is read as a string and compared case-insensitively. A
                            // JSON boolean true reads as "true" and matches.
                            String success = "" + jsonObject.getString("success");
                            String message = jsonObject.getString("message");


                            if (success.equalsIgnoreCase("true")) {

                                String date = jsonObject.getJSONObject("data").getString("date");
                                String time = jsonObject.getJSONObject("data").getString("time");

                                String isLocationMatchOrNot = jsonObject.getJSONObject("data").getString("location");

                                String c_timein_lat = jsonObject.getJSONObject("data").getString("timein_lat");
                                String c_timein_long = jsonObject.getJSONObject("data").getString("timein_log");
                                String c_timein_distance = jsonObject.getJSONObject("data").getString("distance_in");


                                // With an unscheduled first slot, the server's schedule_id is kept
                                // as unschedule_id. In that case the id is also placed first in
                                // the confirmation request below.
                                String strSCHID="";

                                if (!Dao.scheduleID.equals("") && Dao.scheduleID != null) {
                                    strSCHID="";

                                } else {
                                    strSCHID= jsonObject.getJSONObject("data").getString("schedule_id");
                                    sharedPreferences.edit().putString(Dao.loginUderID + "unschedule_id", strSCHID).commit();
                                }

                                // A location value of "false" skips the time-in and asks the user
                                // to confirm. For an unscheduled visit with two or three patients,
                                // the id sent is the server id, then "|", then the original ids;
                                // for example "U" and "NA|B" give "U|NA|B".
                                if (isLocationMatchOrNot.equalsIgnoreCase("false")) {
                                    Log.e("schedule_id-->",scheduleId+"---->"+strSCHID);
                                    if (!Dao.scheduleID.equals("") && Dao.scheduleID != null) {
                                        Log.e("First ID---->","Value---->"+Dao.scheduleID);
                                        CheckLocaionNotMatch(scheduleId, IsAttandent,c_timein_lat,c_timein_long,c_timein_distance);
                                    }else {
                                        Log.e("First ID---->","Blank---->"+Dao.scheduleID);
                                        String strSelectedPatient = sharedPreferences.getString(Dao.loginUderID + "Selected_Patient", "");
                                        if (strSelectedPatient.equalsIgnoreCase("one")) {
                                            CheckLocaionNotMatch(scheduleId, IsAttandent,c_timein_lat,c_timein_long,c_timein_distance);
                                        } else if (strSelectedPatient.equalsIgnoreCase("two")) {
                                            CheckLocaionNotMatch(strSCHID +"|"+ scheduleId, IsAttandent,c_timein_lat,c_timein_long,c_timein_distance);
                                        } else if (strSelectedPatient.equalsIgnoreCase("three")) {
                                            CheckLocaionNotMatch(strSCHID +"|"+ scheduleId, IsAttandent,c_timein_lat,c_timein_long,c_timein_distance);
                                        }
                                    }
                                } else {

                                    // With a matching location, the server's date and time are
                                    // shown and joined with a space into Dao.inDate_Time_Value
                                    // before saveDataLocal persists them.
                                    if (isTimeInClicked) {


                                        txt_select_time_in.setText(time);
                                        txt_select_date.setText(date);

                                        Dao.inDate_Time_Value = date + " " + time;


                                        saveDataLocal();


                                        if (!Dao.alarmTimeInDate.equals("") && !Dao.alarmTimeOutDate.equals("")) {

                                            // No time zone is set on this formatter, so the alarm
                                            // dates and time-in are parsed in the device's default
                                            // zone, unlike the device-clock branches, which use
                                            // US/Eastern.
                                            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);

                                            try {
                                                Date startDate = formatter.parse(Dao.alarmTimeInDate);
                                                Date endDate = formatter.parse(Dao.alarmTimeOutDate);
                                                Date inTDate = formatter.parse(Dao.inDate_Time_Value);

                                                Log.e("Date Value------>>", startDate + " : " + endDate);
                                                printDifferenceAndAddAlarm(startDate, endDate, inTDate);

                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }
                                }
                            } else if (success.equalsIgnoreCase("false")) {

                                if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                                    SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                    formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                                    Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                                    Log.e("Date Time", Dao.inDate_Time_Value);

                                    String input = Dao.inDate_Time_Value;
                                    String[] daysArray = input.split("\\s+");

                                    txt_select_date.setText(daysArray[0]);
                                    Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                                    txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                                    saveDataLocal();
                                }
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                                SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                                Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                                Log.e("Date Time", Dao.inDate_Time_Value);

                                String input = Dao.inDate_Time_Value;
                                String[] daysArray = input.split("\\s+");

                                txt_select_date.setText(daysArray[0]);
                                Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                                txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                                saveDataLocal();
                            }
                        }
                    } else if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                        SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                        Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                        Log.e("Date Time", Dao.inDate_Time_Value);

                        String input = Dao.inDate_Time_Value;
                        String[] daysArray = input.split("\\s+");

                        txt_select_date.setText(daysArray[0]);
                        Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                        txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                        saveDataLocal();
                    }
                } else {


                    // A 404 keeps the placeholder, so the user can tap again. A 401 first falls
                    // back to the device clock and then logs in again for a new token; the
                    // clock-in request itself is not retried. Any other status falls back to the
                    // device clock.
                    try {
                        int statusCode = response.code();

                        if (statusCode == 404) {
                        } else if (statusCode == 200) {
                        } else if (statusCode == 401) {

                            if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                                SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                                Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                                Log.e("Date Time", Dao.inDate_Time_Value);

                                String input = Dao.inDate_Time_Value;
                                String[] daysArray = input.split("\\s+");

                                txt_select_date.setText(daysArray[0]);
                                Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                                txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                                saveDataLocal();
                            }

                            getRefereshToken(Dao.loginUserName, Dao.loginPassword);

                        } else {
                            if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                                SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                                Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                                Log.e("Date Time", Dao.inDate_Time_Value);

                                String input = Dao.inDate_Time_Value;
                                String[] daysArray = input.split("\\s+");

                                txt_select_date.setText(daysArray[0]);
                                Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                                txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                                saveDataLocal();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                            SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                            formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                            Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                            Log.e("Date Time", Dao.inDate_Time_Value);

                            String input = Dao.inDate_Time_Value;
                            String[] daysArray = input.split("\\s+");

                            txt_select_date.setText(daysArray[0]);
                            Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                            txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                            saveDataLocal();
                        }
                    }
                }
            }

            // A transport failure such as a timeout or no connection falls back to the device
            // clock when the field is still empty.
            @Override
            public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {

                if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                    SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                    formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                    Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                    Log.e("Date Time", Dao.inDate_Time_Value);

                    String input = Dao.inDate_Time_Value;
                    String[] daysArray = input.split("\\s+");

                    txt_select_date.setText(daysArray[0]);
                    Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                    txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                    saveDataLocal();
                }
            }
        });
    }

    /**
     * Called after the user confirms a location mismatch. It resends the server's own time-in
     * coordinates and distance rather than the device fix. A successful reply is used without
     * another location check, and every failure path falls back to the device clock as
     * getServerDate does.
     */
    private void getServerDateTwo(String scheduleId,String IsAttandent,String c_timein_lat,String c_timein_long,String c_timein_distance) {


        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo()
                .isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }


        if (!isInternetPresent) {
            // Offline: take the time in from the device clock
            if (isTimeInClicked) {
                if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                    SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                    formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                    Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                    Log.e("Date Time", Dao.inDate_Time_Value);

                    String input = Dao.inDate_Time_Value;
                    String[] daysArray = input.split("\\s+");

                    txt_select_date.setText(daysArray[0]);
                    Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                    txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                    saveDataLocal();





                    if (!Dao.alarmTimeInDate.equals("") && !Dao.alarmTimeOutDate.equals("")) {

                        try {
                            Date startDate = formatter1.parse(Dao.alarmTimeInDate);
                            Date endDate = formatter1.parse(Dao.alarmTimeOutDate);
                            Date inTDate = formatter1.parse(Dao.inDate_Time_Value);

                            Log.e("Date Value------>>", startDate + " : " + endDate);
                            printDifferenceAndAddAlarm(startDate, endDate, inTDate);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);



        // Sends the server-supplied coordinates and distance unchanged, along with the "in"
        // marker.
        Call<JSONObject> objectCall = apiInterface.getdatetimeScheduleGroup("Bearer " + Dao.loginToken, scheduleId, IsAttandent, c_timein_lat, c_timein_long,c_timein_distance,"in");
        objectCall.enqueue(new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(@NonNull Call<JSONObject> call, @NonNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    if (response != null) {
                        try {

                            JSONObject jsonObject = response.body();
                            String success = "" + jsonObject.getString("success");
                            String message = jsonObject.getString("message");


                            if (success.equalsIgnoreCase("true")) {

                                String date = jsonObject.getJSONObject("data").getString("date");
                                String time = jsonObject.getJSONObject("data").getString("time");



                                // Only a still-pending tap accepts the server time. The time is
                                // then saved and the alarm scheduled as in getServerDate.
                                if (isTimeInClicked) {


                                    txt_select_time_in.setText(time);
                                    txt_select_date.setText(date);

                                    Dao.inDate_Time_Value = date + " " + time;


                                    saveDataLocal();


                                    if (!Dao.alarmTimeInDate.equals("") && !Dao.alarmTimeOutDate.equals("")) {

                                        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);

                                        try {
                                            Date startDate = formatter.parse(Dao.alarmTimeInDate);
                                            Date endDate = formatter.parse(Dao.alarmTimeOutDate);
                                            Date inTDate = formatter.parse(Dao.inDate_Time_Value);

                                            Log.e("Date Value------>>", startDate + " : " + endDate);
                                            printDifferenceAndAddAlarm(startDate, endDate, inTDate);

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            } else if (success.equalsIgnoreCase("false")) {

                                if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                                    SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                    formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                                    Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                                    Log.e("Date Time", Dao.inDate_Time_Value);

                                    String input = Dao.inDate_Time_Value;
                                    String[] daysArray = input.split("\\s+");

                                    txt_select_date.setText(daysArray[0]);
                                    Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                                    txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                                    saveDataLocal();
                                }
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                            if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                                SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                                Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                                Log.e("Date Time", Dao.inDate_Time_Value);

                                String input = Dao.inDate_Time_Value;
                                String[] daysArray = input.split("\\s+");

                                txt_select_date.setText(daysArray[0]);
                                Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                                txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                                saveDataLocal();
                            }
                        }
                    } else if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                        SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                        formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                        Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                        Log.e("Date Time", Dao.inDate_Time_Value);

                        String input = Dao.inDate_Time_Value;
                        String[] daysArray = input.split("\\s+");

                        txt_select_date.setText(daysArray[0]);
                        Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                        txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                        saveDataLocal();
                    }
                } else {


                    try {
                        int statusCode = response.code();

                        if (statusCode == 404) {
                        } else if (statusCode == 200) {
                        } else if (statusCode == 401) {

                            if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                                SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                                Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                                Log.e("Date Time", Dao.inDate_Time_Value);

                                String input = Dao.inDate_Time_Value;
                                String[] daysArray = input.split("\\s+");

                                txt_select_date.setText(daysArray[0]);
                                Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                                txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                                saveDataLocal();
                            }

                            getRefereshToken(Dao.loginUserName, Dao.loginPassword);

                        } else {
                            if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                                SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                                formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                                Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                                Log.e("Date Time", Dao.inDate_Time_Value);

                                String input = Dao.inDate_Time_Value;
                                String[] daysArray = input.split("\\s+");

                                txt_select_date.setText(daysArray[0]);
                                Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                                txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                                saveDataLocal();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                            SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                            formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                            Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                            Log.e("Date Time", Dao.inDate_Time_Value);

                            String input = Dao.inDate_Time_Value;
                            String[] daysArray = input.split("\\s+");

                            txt_select_date.setText(daysArray[0]);
                            Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                            txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                            saveDataLocal();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {

                if (txt_select_time_in.getText().toString().equals("Click Here") || txt_select_time_in.getText().toString().equals("\uC5EC\uAE30\uB97C \uD074\uB9AD\uD558\uC2ED\uC2DC\uC624.") || txt_select_time_in.getText().toString().equals("Haga clic aquí") || txt_select_time_in.getText().toString().equals("Кликните сюда") || txt_select_time_in.getText().toString().equals("Bấm vào đây") || txt_select_time_in.getText().toString().equals("点击这里") || txt_select_time_in.getText().toString().equals("Klike la a")) {

                    SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
                    formatter1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                    Dao.inDate_Time_Value = formatter1.format(Calendar.getInstance().getTime()).toUpperCase();
                    Log.e("Date Time", Dao.inDate_Time_Value);

                    String input = Dao.inDate_Time_Value;
                    String[] daysArray = input.split("\\s+");

                    txt_select_date.setText(daysArray[0]);
                    Log.e("dateSpilt", daysArray[1] + " " + daysArray[2]);
                    txt_select_time_in.setText(daysArray[1] + " " + daysArray[2]);

                    saveDataLocal();
                }
            }
        });
    }

    /**
     * Asks the user whether to continue despite the location mismatch. A local dialog is used
     * here, separate from the clocked-in popup field.
     */
    private void CheckLocaionNotMatch(String scheduleId,String IsAttandent,String c_timein_lat,String c_timein_long,String c_timein_distance) {


        Dialog dialog = new Dialog(TimeINScreen_MultipleSchedule.this);
        dialog.setContentView(R.layout.update_locaion_alert_popup);
        dialog.setCancelable(false);

        Button b_cancel = (Button) dialog.findViewById(R.id.b_cancel);
        Button b_continue = (Button) dialog.findViewById(R.id.b_continue);


        dialog.show();


        // Cancel only closes the dialog. The time field keeps its placeholder, so the next tap
        // that passes the debounce starts a fresh attempt.
        b_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        // Continue resends the request through getServerDateTwo with the server-provided
        // coordinates.
        b_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getServerDateTwo(scheduleId,IsAttandent,c_timein_lat,c_timein_long,c_timein_distance);
            }
        });
    }


    /**
     * Logs in again with the stored user name and password. On success it replaces the user id and
     * token in Dao and saves the token. Because every per-user preference key starts with
     * Dao.loginUderID, a different id returned here changes which keys are read afterward.
     */
    private void getRefereshToken(String gUserName, String gPassword) {

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JSONObject> objectCall = apiInterface.getLogin(gUserName, gPassword);
        objectCall.enqueue(new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(@NonNull Call<JSONObject> call, @NonNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    try {

                        JSONObject jsonObject = response.body();
                        // Here "success" is read with getBoolean and then turned into a string, so
                        // the reply must hold a real boolean or a string that parses as one.
                        // Anything else throws and is only logged.
                        String success = "" + jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");


                        if (success.equalsIgnoreCase("true")) {
                            Log.e("Success---->", "Login");



                            Dao.loginUderID = jsonObject.getJSONObject("data").getString("id");

                            Dao.loginToken = jsonObject.getJSONObject("data").getString("token");
                            sharedPreferences.edit().putString("token", Dao.loginToken).commit();

                            Log.e("Update ID---->", Dao.loginUderID);

                        } else if (success.equalsIgnoreCase("false")) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {

                Log.e("Fail", "Fail");

            }
        });
    }

    /**
     * Sets the static force-logout flag whenever a broadcast carries a non-empty "frag_type"
     * extra.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String alarm_status = intent.getExtras().getString("frag_type");
            if (!alarm_status.equals("")) {

                Dao.isForceLogout = true;
            }
        }
    }


    /**
     * Chooses how many patient activity lists to request. Scheduled visits use the size of
     * Dao.mrInfoScreenDetails (1 to 3), and other sizes request nothing. Otherwise the first slot
     * is "Unscheduled Visit" and the existing entries move up one slot, so size 1 becomes "two",
     * size 2 becomes "three" and any other size becomes "one".
     */
    private void getServiceData() {

        String scheduledType = sharedPreferences.getString(Dao.loginUderID + "Scheduled_type", "");

        Log.e("TYPES__",scheduledType);

        if (scheduledType.equalsIgnoreCase("scheduled")) {

            Log.e("IF  TYPES__",scheduledType);

            if (Dao.mrInfoScreenDetails.size() == 1) {


                selected_patient_list = "one";
                getStaffActivity(Dao.mr_number, Dao.care_type, "", "", "", "","one");

            } else if (Dao.mrInfoScreenDetails.size() == 2) {

                selected_patient_list = "two";
                getStaffActivity(Dao.mr_number, Dao.care_type, Dao.mr_number_two, Dao.care_type_two, "", "","two");

            } else if (Dao.mrInfoScreenDetails.size() == 3) {

                selected_patient_list = "three";
                getStaffActivity(Dao.mr_number, Dao.care_type, Dao.mr_number_two, Dao.care_type_two, Dao.mr_number_three, Dao.care_type_three,"three");

            }

        } else {

            Log.e("Else  TYPES__",scheduledType);
            if (Dao.mrInfoScreenDetails.size() == 1) {

                selected_patient_list = "two";
                getStaffActivityWithUnschedule("Unscheduled Visit", Dao.care_type, Dao.mr_number_two, Dao.care_type_two, "", "","two");

            } else if (Dao.mrInfoScreenDetails.size() == 2) {

                selected_patient_list = "three";
                getStaffActivityWithUnschedule("Unscheduled Visit", Dao.care_type, Dao.mr_number_two, Dao.care_type_two, Dao.mr_number_three, Dao.care_type_three,"three");

            } else {

                selected_patient_list = "one";
                getStaffActivityWithUnschedule("Unscheduled Visit", Dao.care_type, "", "", "", "","one");

            }
        }

    }

    // Loads the staff activities for up to three patients
    public void getStaffActivity(String mr_number_schedule, String mr_number_care_type, String mr_number_two_schedule, String mr_number_care_type_two, String mr_number_schedule_three, String mr_number_care_type_three,String howsecheduleselect) {


        // A local progress dialog is shown for this request only, separate from the p_dilog field.
        // Every exit path of the callback cancels it.
        ProgressDialog p_dilog = new ProgressDialog(TimeINScreen_MultipleSchedule.this);
        p_dilog.setMessage("Please wait...");
        p_dilog.setCancelable(false);
        p_dilog.show();

        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo()
                .isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }


        // Offline, nothing is fetched, and the activity lists saved by an earlier run stay in
        // preferences for the liveActivity methods.
        if (!isInternetPresent) {
            p_dilog.cancel();
            return;
        }


        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JSONObject> objectCall = apiInterface.getpatientactivitysNewApp("Bearer " + Dao.loginToken, mr_number_schedule, mr_number_care_type, mr_number_two_schedule, mr_number_care_type_two, mr_number_schedule_three, mr_number_care_type_three);
        objectCall.enqueue(new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(@NonNull Call<JSONObject> call, @NonNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    if (response != null) {
                        Log.e("Success-->", "Yes");
                        try {

                            JSONObject jsonObject = response.body();
                            String success = "" + jsonObject.getString("success");
                            String message = jsonObject.getString("message");
                            JSONObject jsonMainNode = response.body().getJSONObject("data");
                            Log.d("TAG", "response: " + response.body().toString());


                            if (success.equalsIgnoreCase("true")) {

                                p_dilog.cancel();


                                // For each requested slot, the activityN array is saved as a JSON
                                // string and the activityN_check boolean as the default checked
                                // state. These are the exact keys the liveActivity methods read.
                                // If a slot's key is missing, an exception ends storage for that
                                // reply.
                                if (howsecheduleselect.equalsIgnoreCase("one")){

                                    JSONArray jsonActivityOne = jsonMainNode.getJSONArray("activity1");
                                    boolean old_care_bool = jsonMainNode.getBoolean("activity1_check");

                                    Log.e("activity1_check-->",""+old_care_bool);

                                    sharedPreferences.edit().putBoolean(Dao.loginUderID + "is_activity_selected_or_not_new", old_care_bool).commit();

                                    // save all the activity in local db
                                    sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity", jsonActivityOne.toString()).commit();

                                    Log.e("One call","Yes");
                                }
                                else if (howsecheduleselect.equalsIgnoreCase("two")){

                                    JSONArray jsonActivityOne = jsonMainNode.getJSONArray("activity1");
                                    JSONArray jsonActivityTwo = jsonMainNode.getJSONArray("activity2");
                                    boolean old_care_bool = jsonMainNode.getBoolean("activity1_check");
                                    boolean old_care_bool_two = jsonMainNode.getBoolean("activity2_check");

                                    sharedPreferences.edit().putBoolean(Dao.loginUderID + "is_activity_selected_or_not_new", old_care_bool).commit();
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID + "is_activity_selected_or_not_new_two", old_care_bool_two).commit();
                                    // save all the activity in local db
                                    sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity", jsonActivityOne.toString()).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity_two", jsonActivityTwo.toString()).commit();
                                    Log.e("Two call","Yes");

                                }
                                else if(howsecheduleselect.equalsIgnoreCase("three")){

                                    JSONArray jsonActivityOne = jsonMainNode.getJSONArray("activity1");
                                    JSONArray jsonActivityTwo = jsonMainNode.getJSONArray("activity2");
                                    JSONArray jsonActivityThree = jsonMainNode.getJSONArray("activity3");
                                    boolean old_care_bool = jsonMainNode.getBoolean("activity1_check");
                                    boolean old_care_bool_two = jsonMainNode.getBoolean("activity2_check");
                                    boolean old_care_bool_three = jsonMainNode.getBoolean("activity3_check");
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID + "is_activity_selected_or_not_new", old_care_bool).commit();
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID + "is_activity_selected_or_not_new_two", old_care_bool_two).commit();
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID + "is_activity_selected_or_not_new_three", old_care_bool_three).commit();
                                    // save all the activity in local db
                                    sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity", jsonActivityOne.toString()).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity_two", jsonActivityTwo.toString()).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity_three", jsonActivityThree.toString()).commit();

                                }

                            } else {
                                p_dilog.cancel();

                            }
                        } catch (Exception e) {
                            p_dilog.cancel();
                            e.printStackTrace();
                        }
                    } else {
                        p_dilog.cancel();

                    }
                } else {
                    Log.e("Success-->", "Not");
                    p_dilog.cancel();

                }
            }

            @Override
            public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {
                p_dilog.cancel();

            }
        });

    }

    /**
     * Sends the same request and stores the same keys as getStaffActivity. The only difference is
     * its caller, which passes "Unscheduled Visit" as the first slot's record number.
     */
    public void getStaffActivityWithUnschedule(String mr_number_schedule, String mr_number_care_type, String mr_number_two_schedule, String mr_number_care_type_two, String mr_number_schedule_three, String mr_number_care_type_three,String howsecheduleselect) {


        ProgressDialog p_dilog = new ProgressDialog(TimeINScreen_MultipleSchedule.this);
        p_dilog.setMessage("Please wait...");
        p_dilog.setCancelable(false);
        p_dilog.show();

        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo()
                .isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }


        if (!isInternetPresent) {
            p_dilog.cancel();
            return;
        }


        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JSONObject> objectCall = apiInterface.getpatientactivitysNewApp("Bearer " + Dao.loginToken, mr_number_schedule, mr_number_care_type, mr_number_two_schedule, mr_number_care_type_two, mr_number_schedule_three, mr_number_care_type_three);
        objectCall.enqueue(new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(@NonNull Call<JSONObject> call, @NonNull Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    if (response != null) {
                        Log.e("Success-->", "Yes");
                        try {

                            JSONObject jsonObject = response.body();
                            String success = "" + jsonObject.getString("success");
                            String message = jsonObject.getString("message");
                            JSONObject jsonMainNode = response.body().getJSONObject("data");
                            Log.d("TAG", "response: " + response.body().toString());


                            if (success.equalsIgnoreCase("true")) {

                                p_dilog.cancel();

                                if (howsecheduleselect.equalsIgnoreCase("one")){

                                    JSONArray jsonActivityOne = jsonMainNode.getJSONArray("activity1");
                                    boolean old_care_bool = jsonMainNode.getBoolean("activity1_check");

                                    sharedPreferences.edit().putBoolean(Dao.loginUderID + "is_activity_selected_or_not_new", old_care_bool).commit();
                                    // save all the activity in local db
                                    sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity", jsonActivityOne.toString()).commit();
                                    Log.e("One call","Yes");
                                }
                                else if (howsecheduleselect.equalsIgnoreCase("two")){


                                    // In the two-slot case, slot one comes from activity1 and slot
                                    // two from activity2, each stored under its own user-prefixed
                                    // keys.
                                    JSONArray jsonActivityOne_U = jsonMainNode.getJSONArray("activity1");
                                    boolean old_care_bool_U = jsonMainNode.getBoolean("activity1_check");

                                    sharedPreferences.edit().putBoolean(Dao.loginUderID + "is_activity_selected_or_not_new", old_care_bool_U).commit();

                                    // save all the activity in local db
                                    sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity", jsonActivityOne_U.toString()).commit();



                                    JSONArray jsonActivityTwo = jsonMainNode.getJSONArray("activity2");
                                    boolean old_care_bool_two = jsonMainNode.getBoolean("activity2_check");
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID + "is_activity_selected_or_not_new_two", old_care_bool_two).commit();

                                    // save all the activity in local db
                                    sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity_two", jsonActivityTwo.toString()).commit();
                                    Log.e("Two call","Yes");

                                }
                                else if(howsecheduleselect.equalsIgnoreCase("three")){

                                    JSONArray jsonActivityOne_U = jsonMainNode.getJSONArray("activity1");
                                    boolean old_care_bool_U = jsonMainNode.getBoolean("activity1_check");
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID + "is_activity_selected_or_not_new", old_care_bool_U).commit();

                                    // save all the activity in local db
                                    sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity", jsonActivityOne_U.toString()).commit();



                                    JSONArray jsonActivityTwo = jsonMainNode.getJSONArray("activity2");
                                    JSONArray jsonActivityThree = jsonMainNode.getJSONArray("activity3");
                                    boolean old_care_bool_two = jsonMainNode.getBoolean("activity2_check");
                                    boolean old_care_bool_three = jsonMainNode.getBoolean("activity3_check");
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID + "is_activity_selected_or_not_new_two", old_care_bool_two).commit();
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID + "is_activity_selected_or_not_new_three", old_care_bool_three).commit();
                                    // save all the activity in local db
                                    sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity_two", jsonActivityTwo.toString()).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity_three", jsonActivityThree.toString()).commit();

                                }

                            } else {
                                p_dilog.cancel();

                            }
                        } catch (Exception e) {
                            p_dilog.cancel();
                            e.printStackTrace();
                        }
                    } else {
                        p_dilog.cancel();

                    }
                } else {
                    Log.e("Success-->", "Not");
                    p_dilog.cancel();

                }
            }

            @Override
            public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {
                p_dilog.cancel();

            }
        });

    }


    /**
     * Only the location-settings result is handled. RESULT_OK starts updates; a refusal leaves
     * them off until the next tap, which runs the settings check again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                if (resultCode == RESULT_OK){
                    Log.e("Yes","Yes");
                    startLocationUpdates();

                }
                break;
        }
    }


    /**
     * Reports whether any location provider is switched on. A false result sends a tap through the
     * settings check instead of straight to updates.
     */
    private boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        return LocationManagerCompat.isLocationEnabled(lm);
    }

    /**
     * Permission is checked again because this method is also reached from the settings callbacks.
     * Passing a null Looper delivers callbacks on the calling thread's looper, which here is the
     * main thread, so the callback can update views directly.
     */
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(TimeINScreen_MultipleSchedule.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(TimeINScreen_MultipleSchedule.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(TimeINScreen_MultipleSchedule.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        else {
            GPSTracker gpsTracker = new GPSTracker(TimeINScreen_MultipleSchedule.this);
            mFusedLocationClient.requestLocationUpdates(mmLocationRequest, mLocationCallback, null );
        }
    }

    /**
     * Only the first grant result is checked, and it belongs to coarse location, the first
     * permission requested. A denial shows a dialog that opens the app's system settings page.
     * Request code 101 is not matched in onActivityResult, so coming back from that page does not
     * restart updates by itself.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        Log.e("Permission RE-->",requestCode+"");
        if (requestCode == REQUEST_LOCATION) {
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {



                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(R.string.Alert).setMessage(R.string.Please_allow_location_permission).setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 101);
                    }
                })
                        .setNegativeButton(R.string.Cancel, null)
                        .show();

            } else {
                startLocationUpdates();

            }
        } else {
        }
    }


    /**
     * The login id is saved in the bundle, but onCreate only checks whether the bundle is non-null
     * and restores the id from preferences.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("Dao.loginUderID" , Dao.loginUderID);
    }
}
