/*
 * Runs the clock-in step of a visit. It restores the session from SharedPreferences into static
 * Dao fields, takes one fused location fix after the time-in label is tapped, and sends it with
 * the schedule or patient details to the server. The server's date and time fill the labels. When
 * the call is offline, fails or is refused, the device clock in US/Eastern is used instead.
 * saveDataLocal then persists the time-in, starts the elapsed-time ticker and may set an alarm
 * before the scheduled end. A full-screen popup leads on to the activity list, the clock-out
 * screen or the offline checklist.
 */
package com.dravonex.evv;

import android.Manifest;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateFormat;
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
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the screen's UI, location and timer state. Button clicks, the handler, the location
 * callback (registered from the main thread with no looper) and Retrofit's Android callbacks all
 * run on the main thread, so the fields below are read and written without locking.
 */
public class TimeINScreen extends AppCompatActivity {

 Button btn_back, btn_next;
 TextView txt_select_date, txt_select_time_in, txt_timer_value;
 Dialog dialog;
 TextView txt_time_in_latitude;
 Handler timerHandler;
 AlarmManager alarmManager;
 /**
  * Refreshed by each request method's own connectivity check, just before that method decides
  * between the offline branch and the request.
  */
 Boolean isInternetPresent = false;

 /**
  * Request code for the location-settings resolution dialog started in checkLocationSettigs;
  * onActivityResult restarts updates only for this code together with RESULT_OK.
  */
 private static final int REQUEST_CHECK_SETTINGS = 9000;
 /**
  * Request code for the runtime location permission prompt; onRequestPermissionsResult acts only
  * on this code and ignores any other.
  */
 private static final int REQUEST_LOCATION = 8000;
 /**
  * Set by a tap on the placeholder time-in label and cleared by a tap that finds the label filled.
  * The location callback and the server callbacks write clock-in values only while it is set, so a
  * fix from the settings check in onCreate does not clock in by itself.
  */
 private boolean isTimeInClicked = false;
 private boolean locationavailbale = false;
 /**
  * True while a tapped clock-in still waits for a usable fix. The null-result counter in the
  * location callback only counts while it is set. It is cleared on a non-zero fix, after five
  * empty results, or when saveDataLocal runs.
  */
 private boolean isTimeInClickedAndGetLocation = false;
 private double currentLatitude, currentLongitude, timeInLatitude, timeInLongitude;
 /**
  * Built once in onCreate by createLocationRequest and shared by the settings check and
  * startLocationUpdates, so it must exist before either of them runs.
  */
 LocationRequest mmLocationRequest;
 private String getPrefrenceDate = null;
 private String getPrefrenceTimeIn = null;
 boolean isPreferenceThere = false;
 String deviceLocale = "";

 /**
  * Raises the static force-logout flag when a broadcast carries a non-empty frag_type extra.
  * getExtras() returns null for an intent without extras, and a missing key gives a null string;
  * either way this method throws instead of returning.
  */
 public class MyReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
   String showMessage_Force_Logout = "";

   showMessage_Force_Logout = intent.getExtras().getString("frag_type");

   if (!showMessage_Force_Logout.equals("")) {
    Dao.isForceLogout = true;
   }

  }

 }


 String inDateTime;

 /**
  * Assigned in onCreate before checkLocationSettigs can start updates. The same instance is passed
  * to removeLocationUpdates, which is how stopLocationUpdates ends the stream it registered.
  */
 private LocationCallback mLocationCallback;
 /**
  * Created first in onCreate, because stopLocationUpdates in onPause and every start of updates
  * use this client.
  */
 private FusedLocationProviderClient mFusedLocationClient;

 /**
  * Restores session values, builds the clock-in popup, wires the three click handlers, creates the
  * location callback and timer handler, then starts the location-settings check and the
  * staff-activity download. The order matters: sharedPreferences is assigned before any read, and
  * loginUderID is restored before any key built from it. The popup dialog exists before
  * isPopupShow runs for a saved time-in.
  */
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.time_in_screen);
  Log.e("OnCreate--->", "CaLL");
  mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
  // Must be assigned before any preference read in this method; the field itself is declared near
  // the end of the class.
  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TimeINScreen.this);

  if (savedInstanceState != null) {
   // Runs only when the system recreates this activity from saved state. Both static care-type
   // lists are cleared and refilled with the same three entries in the same order, so positions
   // match between the objects and the names. Example: index 1 is code RC in ItemCareType and the
   // name Respite Care in care_typeAdapter.
   Dao.ItemCareType.clear();
   Dao.care_typeAdapter.clear();
   CareTypes getDataDao_new = new CareTypes();
   getDataDao_new.setCare_id("1");
   getDataDao_new.setCare_code("PC");
   getDataDao_new.setCare_name("Personal Care");
   Dao.ItemCareType.add(getDataDao_new);
   CareTypes getDataDao_new1 = new CareTypes();
   getDataDao_new1.setCare_id("2");
   getDataDao_new1.setCare_code("RC");
   getDataDao_new1.setCare_name("Respite Care");
   Dao.ItemCareType.add(getDataDao_new1);
   CareTypes getDataDao_new2 = new CareTypes();
   getDataDao_new2.setCare_id("3");
   getDataDao_new2.setCare_code("COMP");
   getDataDao_new2.setCare_name("Companion Care");
   Dao.ItemCareType.add(getDataDao_new2);


   Dao.care_typeAdapter.add("Personal Care");
   Dao.care_typeAdapter.add("Respite Care");
   Dao.care_typeAdapter.add("Companion Care");
  }

  // Restored first because most keys read below start with this id. With no saved id, those keys
  // are built from whatever Dao.loginUderID already holds.
  String old_loginUid = sharedPreferences.getString("loginUderID", "");
  if (!old_loginUid.equals("") && old_loginUid != null) {
   Dao.loginUderID = old_loginUid;
  }
  String old_token = sharedPreferences.getString("token", "");
  if (!old_token.equals("") && old_token != null) {
   Dao.loginToken = old_token;
  }

  // Saved values are pipe-separated and only the first segment is kept. A value without a pipe
  // gives the whole string as items[0]. Example: a stored value 'A|B' restores scheduleID as 'A'.
  String old_scheduleID = sharedPreferences.getString(Dao.loginUderID + "schedule_id", "");
  if (!old_scheduleID.equals("") && old_scheduleID != null) {
   String[] items = old_scheduleID.split("\\|");
   Dao.scheduleID = items[0];
  } else {
   Log.e("Save Data", "No Value");
  }

  String old_mr_info = sharedPreferences.getString(Dao.loginUderID + "mr_info", "");
  if (!old_mr_info.equals("") && old_mr_info != null) {
   String[] items = old_mr_info.split("\\|");
   Log.e("MR INfo", "Value" + items);
   Dao.mr_number = items[0];
  } else {
   Log.e("Save Data", "No Value");
  }

  String old_pt_name = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
  if (!old_pt_name.equals("") && old_pt_name != null) {
   String[] items = old_pt_name.split("\\|");
   Dao.patient_name = items[0];
  } else {
   Log.e("Save Data", "No Value");
  }

  String old_info = sharedPreferences.getString(Dao.loginUderID + "clinician_info", "");
  // Needs at least three pipe-separated parts in the order id, name, discipline. A saved value
  // with fewer parts throws ArrayIndexOutOfBoundsException here and stops onCreate.
  if (!old_info.equals("") && old_info != null) {
   String[] items = old_info.split("\\|");
   Log.e("Split", "Value" + items);
   Dao.clinician_id = items[0];
   Dao.clinician_name = items[1];
   Dao.clinician_discipline = items[2];
  }

  String old_careTypeSelect = sharedPreferences.getString(Dao.loginUderID + "careType", "");
  // The one stored value fills both the care type code and its display name.
  if (!old_careTypeSelect.equals("") && old_careTypeSelect != null) {
   Dao.care_type = old_careTypeSelect;
   Dao.care_type_name = old_careTypeSelect;
  }

  // Alarm window ends are later parsed with the MM/dd/yyyy hh:mm a pattern by the clock-in
  // callbacks. An empty stored value keeps the Dao value already in memory.
  String old_careTypeName = sharedPreferences.getString(Dao.loginUderID + "alarmTimeInDate", "");
  if (!old_careTypeName.equals("")) {
   Dao.alarmTimeInDate = old_careTypeName;
  }

  String old_days = sharedPreferences.getString(Dao.loginUderID + "alarmTimeOutDate", "");
  if (!old_days.equals("")) {
   Dao.alarmTimeOutDate = old_days;
  }

  // User name and password are restored so getRefereshToken can log in again after a 401 from a
  // clock-in request.
  String old_uName = sharedPreferences.getString("uname", "");
  if (!old_uName.equals("") && old_uName != null) {
   Dao.loginUserName = old_uName;
  }

  String old_pass = sharedPreferences.getString("pass", "");
  if (!old_pass.equals("") && old_pass != null) {
   Dao.loginPassword = old_pass;
  }
  // One full-screen, non-cancelable popup, reused by every isPopupShow call. onStart and onResume
  // test isShowing on this instance so it is not stacked twice.
  dialog = new Dialog(TimeINScreen.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
  dialog.setContentView(R.layout.clocked_in_popup);
  dialog.setCancelable(false);

  Locale locale = Locale.getDefault();
  deviceLocale = locale.getLanguage();

  Log.e("Language-->", deviceLocale);

  txt_select_date = (TextView) findViewById(R.id.txt_select_date);
  txt_select_time_in = (TextView) findViewById(R.id.txt_select_time_in);
  btn_back = (Button) findViewById(R.id.btn_back);
  btn_next = (Button) findViewById(R.id.btn_next);
  txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);
  txt_time_in_latitude = (TextView) findViewById(R.id.txt_time_in_latitude);

  String timeValue = sharedPreferences.getString(Dao.loginUderID + "time_in_value", "");

  // A saved time-in means clock-in already happened, so the labels and Dao values are refilled and
  // the popup is shown again. saveDataLocal writes the value as time|latitude|longitude|date.
  // Example: a value starting '09:05 AM|40.5|-74.2|' gives time label '09:05 AM', latitude 40.5
  // and longitude -74.2, and the fourth part becomes the date.
  if (!timeValue.equals("")) {

   String[] items = timeValue.split("\\|");
   txt_select_time_in.setText(items[0]);
   Dao.timeInLati = Double.parseDouble(items[1]);
   Dao.timeInLong = Double.parseDouble(items[2]);
   txt_select_date.setText(items[3]);
   Dao.selectDate = items[3];
   Dao.select_time_In = items[0];
   Log.e("NewDate--->", items[3] + " " + items[0]);

   // Both flags are cleared so a location result from the onCreate settings check cannot send
   // another clock-in for a screen that is already clocked in.
   isTimeInClicked = false;
   isTimeInClickedAndGetLocation = false;
   isPopupShow();

   Log.e("VAlue next--->", Dao.timeInLong + "" + Dao.timeInLati + "----" + Dao.inDate_Time_Value + "--" + Dao.selectDate + Dao.select_time_In);
  }

  String timeDate = sharedPreferences.getString(Dao.loginUderID + "time_in_date", "");

  // Full date and time of the earlier clock-in. The unscheduled popup text and the alarm
  // calculation read it from Dao.inDate_Time_Value.
  if (!timeDate.equals("")) {
   Dao.inDate_Time_Value = timeDate;
   Log.e("Time in Date Time--->", Dao.inDate_Time_Value);
  }

  // Starts a clock-in attempt. Taps less than 5 seconds apart are dropped. Otherwise it acts only
  // when the label still shows its placeholder in one of the listed languages: it flags the
  // attempt and reaches a fix through the permission prompt, the settings resolution or direct
  // location updates.
  txt_select_time_in.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View arg0) {



  long tsLong = System.currentTimeMillis();
  // oldTimeInTimeStamp starts at 0, so the first tap gives a very large difference and passes.
  // Example: a second tap 3 000 ms later gives diff_seconds 3 and returns at once. A tap 6 000 ms
  // later passes and becomes the new reference time.
  int diff_seconds = (int) ((tsLong - oldTimeInTimeStamp) / 1000);

  Log.e("diff_seconds--->", "Start " + diff_seconds);

  if (diff_seconds < 5) {
   //Do Nothing
   return;
  } else {
   Log.e("diff_seconds--->", "End " + diff_seconds);
   oldTimeInTimeStamp = tsLong;
  }



    // The placeholder text marks the unclocked state. Once a real time is written to the label,
    // taps only clear the two flags.
    if (txt_select_time_in.getText().toString().equals("Click Here") ||
            txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.") ||
            txt_select_time_in.getText().toString().equals("Haga clic aquí") ||
            txt_select_time_in.getText().toString().equals("Кликните сюда") ||
            txt_select_time_in.getText().toString().equals("Bấm vào đây") ||
            txt_select_time_in.getText().toString().equals("点击这里") ||
            txt_select_time_in.getText().toString().equals("Klike la a")) {

isTimeInClicked = true;
isTimeInClickedAndGetLocation = true;

// Updates are requested only when fine or coarse permission is held. With neither, the prompt
// opens and onRequestPermissionsResult continues the attempt.
if (ActivityCompat.checkSelfPermission(TimeINScreen.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
        ActivityCompat.checkSelfPermission(TimeINScreen.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
 ActivityCompat.requestPermissions(TimeINScreen.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
} else {
 // With device location switched off, the settings check asks the system to turn it on and
 // onActivityResult resumes. Otherwise the old coordinates are zeroed, so the callback cannot send
 // a stale fix.
 if (!isLocationEnabled(TimeINScreen.this)) {
  checkLocationSettigs();
 } else {
  timeInLatitude = 0;
  timeInLongitude = 0;
  startLocationUpdates();
 }
}


   } else {
    // The label already holds a time, so the screen is clocked in and the tap starts nothing.
    isTimeInClicked = false;
    isTimeInClickedAndGetLocation = false;
   }

   }
  });

  // Clears Dao.isClicked, opens MRInfoScreen with the left-slide animation and finishes this
  // screen. Navigation happens in every case, whatever the labels show.
  btn_back.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View arg0) {



    if (txt_select_date.getText().toString().equals("")
            && txt_select_date.getText().toString().equals("Click Here")
            && txt_select_date.getText().toString().equals("여기를 클릭하십시오.")
            && txt_select_time_in.getText().toString().equals("")
            && txt_select_time_in.getText().toString().equals("Click Here")
            && txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.")
            && txt_select_time_in.getText().toString().equals("点击这里")
            && txt_select_time_in.getText().toString().equals("Klike la a")) {

   }
   Dao.isClicked = false;

   Intent MRInfoScreen = new Intent(TimeINScreen.this, MRInfoScreen.class);
   startActivity(MRInfoScreen);
   TimeINScreen.this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
   finish();
  }
 });

  // Re-opens the clock-in popup only when both labels hold real values. An empty or placeholder
  // date or time shows the localized please_select_time_in toast instead.
  btn_next.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {

    String toastMessage = getResources().getString(R.string.please_select_time_in);

    if (txt_select_date.getText().toString().equals("")
            || txt_select_date.getText().toString().equals("Click Here")
            || txt_select_date.getText().toString().equals("여기를 클릭하십시오.")
            || txt_select_time_in.getText().toString().equals("")
            || txt_select_time_in.getText().toString().equals("Click Here")
            || txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.")
            || txt_select_time_in.getText().toString().equals("Haga clic aquí")
            || txt_select_time_in.getText().toString().equals("Кликните сюда")
            || txt_select_time_in.getText().toString().equals("Bấm vào đây")
            || txt_select_time_in.getText().toString().equals("点击这里")
            || txt_select_time_in.getText().toString().equals("Klike la a")) {

     Toast.makeText(TimeINScreen.this, toastMessage + "", Toast.LENGTH_SHORT).show();
    } else {
     isPopupShow();
    }
   }
  });


  //Get Time In Current Location

  mLocationCallback = new LocationCallback() {
   // Receives each batch from the fused provider. It counts empty results while a tap waits, drops
   // the first batch, keeps the newest location, and starts the server call when a tap is pending.
   // Updates stop once a non-zero fix arrives.
   @Override
   public void onLocationResult(LocationResult locationResult) {
    // A null result during a pending tap counts toward a limit of five. On the fifth, the counter
    // resets, the wait flag clears, a toast asks the user to reset GPS and updates stop. Example:
    // four nulls leave locationCounter at 4 and keep updates running.
    if (locationResult == null) {
     if (isTimeInClickedAndGetLocation) {
      locationCounter = locationCounter + 1;
      if (locationCounter == 5) {
       locationCounter = 0;
       isTimeInClickedAndGetLocation = false;
       Toast.makeText(TimeINScreen.this, "Unable to get location. Please reset your GPS and try again.", Toast.LENGTH_SHORT).show();
       stopLocationUpdates();
      }

     }
     return;
    }

    // The first non-null batch after this activity is created is discarded. Nothing here sets
    // firstIndexLocation back to true, so every later batch is used.
    if (firstIndexLocation) {
     firstIndexLocation = false;
    } else {
     // Coordinates are zeroed before the loop, so an empty batch leaves 0,0. The loop keeps the
     // last entry, which the fused provider orders as the newest.
     timeInLatitude = 0;
     timeInLongitude = 0;
     for (Location location : locationResult.getLocations()) {
      timeInLatitude = location.getLatitude();
      timeInLongitude = location.getLongitude();
     }


     if (isTimeInClicked) {
      // A latitude or longitude of exactly 0 counts as no fix: the user is asked to try again and
      // updates keep running.
      if (timeInLatitude == 0 || timeInLongitude == 0) {
       Toast.makeText(TimeINScreen.this, "Please try again", Toast.LENGTH_SHORT).show();
      } else {
       isTimeInClickedAndGetLocation = false;
       Log.e("Location--->", timeInLatitude + "--->" + timeInLongitude);

       Dao.timeInLati = timeInLatitude;
       Dao.timeInLong = timeInLongitude;

       // A non-empty schedule id sends a scheduled clock-in with attendance "YES". Otherwise the
       // unscheduled form sends MR number, patient, clinician and care type with an empty schedule
       // id.
       if (!Dao.scheduleID.equals("")) {
        getServerDate(Dao.scheduleID, "YES", "", "", "", "");
       } else {
        getServerDate("", "", Dao.mr_number, Dao.patient_name, Dao.clinician_name, Dao.care_type);
       }
      }
     }

     // Updates stop after the first usable fix, whether or not a tap was pending. The fix from the
     // onCreate settings check therefore ends the stream until the next tap restarts it.
     if (timeInLatitude != 0 && timeInLongitude != 0) {
      isTimeInClickedAndGetLocation = false;
      stopLocationUpdates();
     }

    }
   }

  };

  // The request must exist before checkLocationSettigs builds its settings query from it. A
  // successful check also starts updates at once, before any tap.
  mmLocationRequest = createLocationRequest();
  checkLocationSettigs();

  // Message 0 drives the elapsed-time display. It reads the clock-in moment saved by
  // saveDataLocal, formats the current time with the same pattern and zone, and lets
  // printDifferenceTimerValue render the difference and queue the next message. With no saved
  // moment, or on a parse error, no new message is queued, so the loop stops until onResume or
  // saveDataLocal posts 0.
  timerHandler = new Handler() {
   @Override
   public void handleMessage(Message msg) {
    switch (msg.what) {
     case 0: {

      try {
       String getData = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
       if (!getData.equals("")) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
        formatter.setTimeZone(eastern);

        // Formatting and parsing the current time drops its milliseconds, so the difference is a
        // whole number of seconds, like the saved start.
        String strDate7 = formatter.format(Calendar.getInstance().getTime()).toUpperCase();
        Date d1 = formatter.parse(getData);
        Date d2 = formatter.parse(strDate7);
        printDifferenceTimerValue(d1, d2);

       }
      } catch (Exception e) {
       e.printStackTrace();
      }

     }
     break;
    }
   }
  };

  // Downloads the activity list for the scheduled patient when an MR number is known. An empty
  // number or the literal Unscheduled Visit uses the unscheduled request.
  if (!Dao.mr_number.equals("") && !Dao.mr_number.equalsIgnoreCase("Unscheduled Visit")) {
   Log.e("Scheduled-->", "Call");
   getStaffActivity(Dao.mr_number, Dao.care_type);

  } else {
   Log.e("Unscheduled-->", "Call");
   getStaffActivityForUnschedule("", Dao.care_type);
  }


 }


 /**
  * Shows endDate minus startDate as HH:MM:SS and queues message 0 again after
  * Dao.timerINDifferPass milliseconds, so each render schedules the next one. Hours do not wrap at
  * 24. Example: 3 725 000 ms gives 1 hour, then 125 000 ms gives 2 minutes, then 5 000 ms gives 5
  * seconds, shown as 01:02:05. A start later than the end gives negative parts.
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

  txt_timer_value.setText(String.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes, elapsedSeconds));
  timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
 }


 //Code for the clock in popup

 public void isPopupShow() {

  // Fills and shows the shared clock-in popup. A scheduled visit names the patient and the alarm
  // window; an unscheduled one shows Dao.inDate_Time_Value. Listeners are set again on every call
  // and replace the earlier ones, so each button keeps a single handler.
  final Button btn_go_time_out, btn_ok;
  final TextView txt_msg, txt_status, txt_or;

  btn_go_time_out = (Button) dialog.findViewById(R.id.btn_go_time_out);
  btn_ok = (Button) dialog.findViewById(R.id.btn_ok);

  txt_msg = (TextView) dialog.findViewById(R.id.txt_msg);
  txt_status = (TextView) dialog.findViewById(R.id.txt_status);
  txt_or = (TextView) dialog.findViewById(R.id.txt_or);

  txt_status.setText(R.string.thank_you);

  if (Dao.scheduleID.equals("")) {
   String x1 = "You are successfully clocked in for unscheduled visit ";
   x1 = x1 + Dao.inDate_Time_Value;
   txt_msg.setText(x1);
  } else {
   String is_Suc = "You are successfully clocked in for " + Dao.patient_name;
   is_Suc = is_Suc + " for ";
   is_Suc = is_Suc + Dao.alarmTimeInDate;
   is_Suc = is_Suc + " TO ";
   is_Suc = is_Suc + Dao.alarmTimeOutDate;
   txt_msg.setText(is_Suc);
  }
  String old_mr_edited = sharedPreferences.getString(Dao.loginUderID + "mr_edited", "");
  String old_CareType = sharedPreferences.getString(Dao.loginUderID + "careType", "");
  String is_activity_selected_or_not_new = sharedPreferences.getString(Dao.loginUderID + "is_activity_selected_or_not_new", "");

  Log.e("Popup Value--->", old_mr_edited + "    " + old_CareType);


  // The go-to-clock-out button and its "or" text are hidden when mr_edited is 'No' in any case, or
  // when the downloaded activity flag is 'false'. Any other value, including an empty one, shows
  // them.
  if (old_mr_edited.equalsIgnoreCase("No")) {

   txt_or.setVisibility(View.INVISIBLE);
   btn_go_time_out.setVisibility(View.INVISIBLE);

  } else {
   if (is_activity_selected_or_not_new.equalsIgnoreCase("false")) {
    txt_or.setVisibility(View.INVISIBLE);
    btn_go_time_out.setVisibility(View.INVISIBLE);
   } else {
    txt_or.setVisibility(View.VISIBLE);
    btn_go_time_out.setVisibility(View.VISIBLE);
   }
  }


  // Records the direct-to-clock-out choice, then seeds the activity flags and opens TimeOutScreen.
  btn_go_time_out.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    dialog.dismiss();
    sharedPreferences.edit().putString(Dao.loginUderID + "is_direct_go_clock_out_screen", "yes").commit();
    liveActivityListForDirectGotClockOutScreen();
   }
  });

  // Records the normal path. It opens the online activity list when is_show_service_activity is
  // true; when that flag is false or missing it opens the fixed offline checklist.
  btn_ok.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    dialog.dismiss();
    sharedPreferences.edit().putString(Dao.loginUderID + "is_direct_go_clock_out_screen", "no").commit();
    boolean ckb_two = sharedPreferences.getBoolean(Dao.loginUderID + "is_show_service_activity", false);

    Log.e("DATA--->", "" + ckb_two);
    if (ckb_two) {
     liveActivityList();
    } else {
     offlineActivityFind();
    }

   }
  });

  dialog.show();

 }


 /**
  * Parses both times with the MM/dd/yyyy hh:mm a pattern in the device time zone and passes them
  * to printDifference2. A string in another layout is only logged, and no toast appears.
  */
 public void calCulateAndAddTime(String StartTime, String endTime) {
  SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);

  try {
   Date d1 = sdf.parse(StartTime);
   Date d2 = sdf.parse(endTime);
   Log.e("Date Value------>>", d1 + " : " + d2);
   printDifference2(d1, d2);
  } catch (ParseException e) {
   e.printStackTrace();
  }


 }

 /**
  * Sets one wake-up broadcast to Mote 15 minutes before the visit end. An end earlier than the
  * start is moved one day later, so a window across midnight ends the next day. Example: start
  * 10:00 PM, end 6:00 AM on the same date, clock-in at 11:00 PM. The end moves to 6:00 AM the next
  * day, 7 hours remain, minus 15 minutes gives 24 300 000 ms. With 15 minutes or less left, no
  * alarm is set.
  */
 public void printDifferenceAndAddAlarm(Date startDate, Date endDate, Date nowDate) {

  if (startDate.getTime() > endDate.getTime()) {
   Calendar cal = Calendar.getInstance();
   cal.setTime(endDate);
   cal.add(Calendar.DATE, 1);

   endDate = cal.getTime();
  }
  //milliseconds
  long different = endDate.getTime() - nowDate.getTime();

  different = different - (60 * 15 * 1000); //15 Minutes less for set alam

  if (different <= 0) {
   return;
  }

  Log.e("Dirrerence -->", "" + different);

  // The remaining time is added to the device clock, so nowDate only decides how long remains, not
  // which clock the alarm uses.
  long alarmSetTime = Calendar.getInstance().getTimeInMillis() + different;

  // The fixed request code 234324243 and the same intent give the same PendingIntent each time.
  // AlarmManager then replaces the previous alarm instead of adding a second one.
  Intent myIntent = new Intent(TimeINScreen.this, Mote.class);
  PendingIntent pendingIntent;
  // Android 12 and later require a mutability flag on every PendingIntent, so FLAG_IMMUTABLE is
  // passed there; older versions get no flags.
  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
   pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 234324243, myIntent, PendingIntent.FLAG_IMMUTABLE);
  } else {
   pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 234324243, myIntent, 0);
  }

  alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
  // On API 19 and later, set lets the system defer or batch the alarm, so it may fire somewhat
  // after alarmSetTime.
  alarmManager.set(AlarmManager.RTC_WAKEUP, alarmSetTime, pendingIntent);

 }

 /**
  * Logs the alarm time in the device zone and sets an exact RTC wake-up on API 19 and later, where
  * plain set may be inexact. alarmManager must already be assigned, which
  * printDifferenceAndAddAlarm does.
  */
 private void setSingleExactAlarm(long alarmSetTime, PendingIntent pendingIntent) {
  Calendar cal = Calendar.getInstance();
  cal.setTimeInMillis(alarmSetTime);
  String date = DateFormat.format("MM/dd/yyyy hh:mm a", cal).toString();
  Log.e("Time--->", date);

  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
   alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmSetTime, pendingIntent);
  } else {
   alarmManager.set(AlarmManager.RTC_WAKEUP, alarmSetTime, pendingIntent);
  }
 }

 /**
  * 1 minute = 60 seconds
  * 1 hour = 60 x 60 = 3600
  * 1 day = 3600 x 24 = 86400
  */
 public void printDifference2(Date startDate, Date endDate) {
  //milliseconds
  long different = endDate.getTime() - startDate.getTime();

  // Splits the difference into days, hours and minutes and shows them in a long toast. Example:
  // 9:00 AM to 10:20 AM is 4 800 000 ms, giving 0 days, 1 hour and 20 minutes, shown as '0 :  1 :
  // 20', because %2d pads to two characters with a space. The branches after the toast only log.
  System.out.println("startDate : " + startDate);
  System.out.println("endDate : " + endDate);
  System.out.println("different : " + different);

  long secondsInMilli = 1000;
  long minutesInMilli = secondsInMilli * 60;
  long hoursInMilli = minutesInMilli * 60;
  long daysInMilli = hoursInMilli * 24;

  long elapsedDays = different / daysInMilli;
  different = different % daysInMilli;
  Log.e("different Days", "" + different);

  long elapsedHours = different / hoursInMilli;
  different = different % hoursInMilli;
  Log.e("different Hours", "" + different);

  long elapsedMinutes = different / minutesInMilli;

  different = different % minutesInMilli;
  Log.e("different Minutes", "" + different);

  String s1 = String.format("%2d", elapsedMinutes);
  String s2 = String.format("%2d", elapsedHours);


  long elapsedSeconds = different / secondsInMilli;

  Log.e("EL_Hours : EL_Minutes", elapsedDays + " :" + elapsedHours + " : " + elapsedMinutes);


  Toast.makeText(TimeINScreen.this, elapsedDays + " : " + s2 + " : " + s1, Toast.LENGTH_LONG).show();
  if (elapsedHours > 0) {
   Log.e("Hours Not Zero ------>>", "else");
  } else {

   if (elapsedMinutes <= 15) {
    Log.e("Date Value------>>", "call Speech");

   }
  }

 }

 //For Location
 private void stopLocationUpdates() {
  // Removes the callback registered in startLocationUpdates. It runs from onPause, after the first
  // usable fix and after five null results during a tap.
  mFusedLocationClient.removeLocationUpdates(mLocationCallback);
 }

 private void startLocationUpdates() {
  // Permission is checked again because the settings-success and activity-result paths reach here
  // without the click handler's check. requestLocationUpdates throws a SecurityException when
  // neither permission is held.
  if (ActivityCompat.checkSelfPermission(TimeINScreen.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
          ActivityCompat.checkSelfPermission(TimeINScreen.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
   ActivityCompat.requestPermissions(TimeINScreen.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
  } else {
   // A GPSTracker is constructed for this activity before the fused request; the instance is not
   // kept. The null looper delivers results on the calling thread's looper, which here is the main
   // thread.
   GPSTracker gpsTracker = new GPSTracker(TimeINScreen.this);
   mFusedLocationClient.requestLocationUpdates(mmLocationRequest, mLocationCallback, null);
  }
 }

 private boolean isLocationEnabled(Context context) {
  // LocationManagerCompat answers, across API levels, whether the device's location switch is on.
  LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
  return LocationManagerCompat.isLocationEnabled(locationManager);
 }

 /**
  * Asks the location settings client whether current settings satisfy mmLocationRequest. If they
  * do, coordinates are zeroed and updates start at once. If they can be resolved, the system
  * dialog opens and onActivityResult continues with REQUEST_CHECK_SETTINGS. Other failures, and a
  * failed dialog launch, do nothing. Both listeners are scoped to this activity and are dropped
  * when it stops.
  */
 private void checkLocationSettigs() {
  LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mmLocationRequest);
  SettingsClient settingsClient = LocationServices.getSettingsClient(this);

  Task<LocationSettingsResponse> settingsClientTask = settingsClient.checkLocationSettings(builder.build());

  settingsClientTask.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
   @Override
   public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

    timeInLatitude = 0;
    timeInLongitude = 0;
    startLocationUpdates();
   }
  });

  settingsClientTask.addOnFailureListener(this, new OnFailureListener() {
   @Override
   public void onFailure(Exception e) {
    if (e instanceof ResolvableApiException) {
     try {
      ((ResolvableApiException) e).startResolutionForResult(TimeINScreen.this, REQUEST_CHECK_SETTINGS);
     } catch (IntentSender.SendIntentException ex) {

     }
    }
   }
  });
 }

 /**
  * One-second interval and fastest interval with balanced power priority. The same request drives
  * both the settings check and the location updates.
  */
 protected LocationRequest createLocationRequest() {
  LocationRequest locationRequest = LocationRequest.create();
  locationRequest.setInterval(1000);
  locationRequest.setFastestInterval(1000);
  locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
  return locationRequest;
 }

 //For Location end
 private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
  // Registered in onResume and unregistered in onPause. It only looks up the active network; each
  // request method repeats its own connectivity check before sending.
  @Override
  public void onReceive(Context context, Intent intent) {
   ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
   NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
  }
 };


 /**
  * Shows the popup again when a time-in is saved and the popup is not already up, so returning to
  * a clocked-in screen lands on the popup.
  */
 @Override
 public void onStart() {
  super.onStart();

  Log.e("OnStart--->", "CaLL");

  if (dialog.isShowing()) {
   Log.e("Popup--->", "Show");
  } else {
   Log.e("Popup--->", "Not Show");
   String old_timeValue = sharedPreferences.getString(Dao.loginUderID + "time_in_value", "");
   if (!old_timeValue.equals("")) {
    isPopupShow();
   }
  }


 }

 @Override
 protected void onResume() {
  super.onResume();
  Log.e("OnResume--->", "CaLL");

  // Paired with unregisterReceiver in onPause. Unregistering a receiver that was never registered
  // throws IllegalArgumentException, so the two calls must stay in these lifecycle methods.
  registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

  if (dialog.isShowing()) {
   Log.e("Resume Popup--->", "Show");
  } else {
   Log.e("Resume Popup--->", "Not Show");
   String old_timeValue = sharedPreferences.getString(Dao.loginUderID + "time_in_value", "");
   if (!old_timeValue.equals("")) {
    isPopupShow();
   }
  }

  // Restarts the elapsed-time loop that onPause stopped. It renders only if a clock-in moment is
  // saved.
  timerHandler.sendEmptyMessage(0);

 }

 /**
  * Undoes what onResume and the location flow started: the receiver, the timer loop and the
  * location updates. onResume does not restart updates, so a clock-in interrupted here needs a new
  * tap.
  */
 @Override
 protected void onPause() {
  super.onPause();
  Log.e("OnPause--->", "CaLL");
  unregisterReceiver(networkStateReceiver);
  Log.v(this.getClass().getSimpleName(), "onPause()");
  timerHandler.removeMessages(0);
  stopLocationUpdates();
 }

 /**
  * Removes pending timer messages and drops the handler. saveDataLocal tests it for null before
  * posting.
  */
 @Override
 protected void onDestroy() {
  super.onDestroy();
  Log.e("Des", "DEs");

  if (timerHandler != null) {
   timerHandler.removeMessages(0);
   timerHandler = null;
  }
 }

 /**
  * Same route as the back button: clears Dao.isClicked, opens MRInfoScreen with the left-slide
  * animation and finishes this screen without calling super.
  */
 @Override
 public void onBackPressed() {
  Dao.isClicked = false;

  if (txt_select_date.getText().toString().equals("")
          && txt_select_date.getText().toString().equals("Click Here")
          && txt_select_date.getText().toString().equals("여기를 클릭하십시오.")
          && txt_select_time_in.getText().toString().equals("")
          && txt_select_time_in.getText().toString().equals("Click Here")
          && txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.")
          && txt_select_time_in.getText().toString().equals("点击这里")
          && txt_select_time_in.getText().toString().equals("Klike la a")) {
  }

  Intent MRInfoScreen = new Intent(TimeINScreen.this, MRInfoScreen.class);
  startActivity(MRInfoScreen);
  TimeINScreen.this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
  finish();
 }

 /**
  * Default shared preferences, assigned at the start of onCreate. User-specific keys carry
  * Dao.loginUderID as a prefix. Some keys are stored without it: token, uname, pass, loginUderID,
  * validOtherText, care_type_name and the per-activity id flags.
  */
 private SharedPreferences sharedPreferences;

 /**
  * Persists a completed clock-in from the labels and the last fix. It marks TimeInScreen as the
  * screen to restart, saves the current US/Eastern time with seconds as the timer start, and posts
  * message 0. Coordinates come from the double fields, so the fallbacks also store the device's
  * own fix. Each key is written with its own synchronous commit.
  */
 private void saveDataLocal() {

  isTimeInClickedAndGetLocation = false;

  String getDate = txt_select_date.getText().toString();
  String getTimeIn = txt_select_time_in.getText().toString();

  Dao.selectDate = getDate;
  Dao.select_time_In = getTimeIn;
  Dao.timeInLati = timeInLatitude;
  Dao.timeInLong = timeInLongitude;

  // Layout that onCreate splits back. Example: label '09:05 AM' and fix 40.5, -74.2 give '09:05
  // AM|40.5|-74.2|' followed by the date label text.
  sharedPreferences.edit().putString(Dao.loginUderID + "time_in_value", getTimeIn +
          "|" + timeInLatitude + "|" + timeInLongitude + "|" + getDate).commit();

  sharedPreferences.edit().putString(Dao.loginUderID + "time_in_date", Dao.inDate_Time_Value).commit();

  Log.e("VAlue next--->", timeInLatitude + "" + timeInLongitude + "----" + Dao.inDate_Time_Value + "--" + Dao.selectDate + Dao.select_time_In);

  sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "TimeInScreen").commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();


  SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
  TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
  formatter.setTimeZone(eastern);

  // Same pattern and zone as the timer handler's parse, so a change here must also be made there.
  String strDate = formatter.format(Calendar.getInstance().getTime()).toUpperCase();
  sharedPreferences.edit().putString(Dao.loginUderID + "is_Timein_For_TimerCalculate", strDate).commit();

  if (timerHandler != null) {
   timerHandler.sendEmptyMessage(0);
  }

 }

 /**
  * Seeds one boolean per downloaded activity and opens NewStaffActivity. Each activity id, stored
  * without a prefix, gets false when its name is Other in any case. Otherwise it gets true, unless
  * the saved activity flag is 'false'. An empty or non-array stored list throws JSONException,
  * which skips the seeding, but the navigation still runs.
  */
 private void liveActivityList() {
  String care_type = sharedPreferences.getString(Dao.loginUderID + "select_schedule_care_type", "");
  String old_careTypeSelect = sharedPreferences.getString(Dao.loginUderID + "careType", "");

  String is_activity_selected_or_not_new = sharedPreferences.getString(Dao.loginUderID + "is_activity_selected_or_not_new", "");
  String is_valid_staff_activity = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity", "");


  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_value", "").commit();

  try {
   JSONArray jsonArray = new JSONArray(is_valid_staff_activity);

   String scheduleID = sharedPreferences.getString(Dao.loginUderID + "schedule_id", "");

   {
    Log.e("CareType--->", "Not Equal");

    boolean old_care_bool;

    if (is_activity_selected_or_not_new.equalsIgnoreCase("false")) {
     old_care_bool = false;
    } else {
     old_care_bool = true;
    }

    Log.e("old_care_bool-->", "" + old_care_bool);

    sharedPreferences.edit().putString("validOtherText", "").commit();
    // i runs from 1 to length and reads index i - 1, so every element is visited once. An element
    // without id or activity_name throws and stops the loop; flags written before that stay.
    for (int i = 1; i <= jsonArray.length(); i++) {

     JSONObject jsonObject = jsonArray.getJSONObject(i - 1);

     String json_activity_id = jsonObject.getString("id");
     String json_activity_name = jsonObject.getString("activity_name");

     if (json_activity_name.equalsIgnoreCase("Other")) {
      Log.e("json_activity_name-->", "If" + json_activity_name);
      sharedPreferences.edit().putBoolean(json_activity_id, false).commit();
     } else {
      Log.e("json_activity_name-->", "ELse" + json_activity_name);
      sharedPreferences.edit().putBoolean(json_activity_id, old_care_bool).commit();
     }
    }
    sharedPreferences.edit().putString("care_type_name", Dao.care_type_name).commit();

   }

  } catch (JSONException e) {
   e.printStackTrace();
  }


  Intent serviceList = new Intent(TimeINScreen.this, NewStaffActivity.class);
  startActivity(serviceList);
  TimeINScreen.this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
  finish();
 }

 /**
  * Same seeding as liveActivityList, then it opens TimeOutScreen. A change to either seeding loop
  * needs the same change in the other.
  */
 private void liveActivityListForDirectGotClockOutScreen() {
  String care_type = sharedPreferences.getString(Dao.loginUderID + "select_schedule_care_type", "");
  String old_careTypeSelect = sharedPreferences.getString(Dao.loginUderID + "careType", "");

  String is_activity_selected_or_not_new = sharedPreferences.getString(Dao.loginUderID + "is_activity_selected_or_not_new", "");
  String is_valid_staff_activity = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity", "");


  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_value", "").commit();

  try {
   JSONArray jsonArray = new JSONArray(is_valid_staff_activity);

   String scheduleID = sharedPreferences.getString(Dao.loginUderID + "schedule_id", "");

   {
    Log.e("CareType--->", "Not Equal");

    boolean old_care_bool;

    if (is_activity_selected_or_not_new.equalsIgnoreCase("false")) {
     old_care_bool = false;
    } else {
     old_care_bool = true;
    }

    Log.e("old_care_bool-->", "" + old_care_bool);

    sharedPreferences.edit().putString("validOtherText", "").commit();
    for (int i = 1; i <= jsonArray.length(); i++) {

     JSONObject jsonObject = jsonArray.getJSONObject(i - 1);

     String json_activity_id = jsonObject.getString("id");
     String json_activity_name = jsonObject.getString("activity_name");

     if (json_activity_name.equalsIgnoreCase("Other")) {
      Log.e("json_activity_name-->", "If" + json_activity_name);
      sharedPreferences.edit().putBoolean(json_activity_id, false).commit();
     } else {
      Log.e("json_activity_name-->", "ELse" + json_activity_name);
      sharedPreferences.edit().putBoolean(json_activity_id, old_care_bool).commit();
     }
    }
    sharedPreferences.edit().putString("care_type_name", Dao.care_type_name).commit();

   }

  } catch (JSONException e) {
   e.printStackTrace();
  }


  Intent serviceList = new Intent(TimeINScreen.this, TimeOutScreen.class);
  startActivity(serviceList);
  TimeINScreen.this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
  finish();
 }

 /**
  * Prepares the fixed offline checklist and opens ActivityFirstScreen. It clears the downloaded
  * list and the Other text, and marks the clinician invalid. It then writes 25 checkbox tags as
  * 'number| flag': tags 1 to 24 share one flag and tag 25, Other, is always false.
  */
 public void offlineActivityFind() {

  sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity", "").commit();
  sharedPreferences.edit().putString("validOtherText", "").commit();
  sharedPreferences.edit().putBoolean(Dao.loginUderID + "clinician_valid", false).commit();

  String is_activity_selected_or_not_new = sharedPreferences.getString(Dao.loginUderID + "is_activity_selected_or_not_new", "");
  String care_type = sharedPreferences.getString(Dao.loginUderID + "careType", "");

  String scheduleID = sharedPreferences.getString(Dao.loginUderID + "schedule_id", "");

  boolean old_bool;

  // The flag is false only for the string 'false' in any case, so an empty value from a failed
  // download gives true. Example: 'true' writes '1| true' for ckb_cp_tag, with a space after the
  // pipe. Dao.isofflineActivityClicked gets the same value.
  if (is_activity_selected_or_not_new.equalsIgnoreCase("false")) {
   old_bool = false;
   Dao.isofflineActivityClicked = false;
  } else {
   old_bool = true;
   Dao.isofflineActivityClicked = true;
  }

  Log.e("Old bool-->", "" + old_bool);

  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_cp_tag", "1| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_dp_tag", "2| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_awt_tag", "3| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_t_tag", "4| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_pg_tag", "5| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_awef_tag", "6| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_a_tag", "7| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_tcp_tag", "8| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_vs_tag", "9| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_awsam_tag", "10| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_bb_tag", "11| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_wc_tag", "12| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_rom_tag", "13| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_sup_tag", "14| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_pb_tag", "15| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_pl_tag", "16| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_pd_tag", "17| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_ckwd_tag", "18| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_mcbl_tag", "19| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_caubi_tag", "20| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_lss_tag", "21| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_il_tag", "22| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_ma_tag", "23| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_wss_tag", "24| " + old_bool).commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_tag", "25| false").commit();
  sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_value", "").commit();

  Intent CopyToServerScreen = new Intent(TimeINScreen.this, ActivityFirstScreen.class);
  startActivity(CopyToServerScreen);
  TimeINScreen.this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
  finish();

 }

 /*For Time In API*/
 private void getServerDate(final String schedule_id, String is_attend, String mrNumber, String patientName, String clinicianName, String careTypeValue) {

  // Sends the clock-in to the server. When offline with a pending tap and an unset label, it first
  // clocks in from the device clock. The request is then enqueued in every case. Each callback
  // fallback writes only while the placeholder shows, so it never replaces a time already set; a
  // successful response during a pending tap does replace it.
  ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
  if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
   isInternetPresent = true;
  } else {
   isInternetPresent = false;
  }

  if (!isInternetPresent) {
   if (isTimeInClicked) {
    if (!txt_select_time_in.getText().toString().equals("Click Here")
            && !txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.")
            && !txt_select_time_in.getText().toString().equals("Haga clic aquí")
            && !txt_select_time_in.getText().toString().equals("Кликните сюда")
            && !txt_select_time_in.getText().toString().equals("Bấm vào đây")
            && !txt_select_time_in.getText().toString().equals("点击这里")
            && !txt_select_time_in.getText().toString().equals("Klike la a")) {

    } else {
     // An offline clock-in uses the device clock formatted in US/Eastern. Splitting on whitespace
     // gives date, time and AM/PM. Example: a value ending in '09:05 AM' splits into the date,
     // '09:05' and 'AM', and the time label gets '09:05 AM'.
     SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
     TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
     formatterUTC.setTimeZone(eastern);

     Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();
     Log.e("Date Time", Dao.inDate_Time_Value);

     String datetime = Dao.inDate_Time_Value;
     String[] items = datetime.split("\\s+");
     txt_select_date.setText(items[0]);
     Log.e("dateSpilt", items[1] + " " + items[2]);
     txt_select_time_in.setText(items[1] + " " + items[2]);
     saveDataLocal();

     // Add Local Notification
     if (!Dao.alarmTimeInDate.equals("") && !Dao.alarmTimeOutDate.equals("")) {
      // Runs only when both alarm window ends are known. The window ends and the clock-in time are
      // parsed with the same Eastern formatter that produced the clock-in time.
      try {
       Date d1 = formatterUTC.parse(Dao.alarmTimeInDate);
       Date d2 = formatterUTC.parse(Dao.alarmTimeOutDate);
       Date d3 = formatterUTC.parse(Dao.inDate_Time_Value);
       Log.e("Date Value------>>", d1 + " : " + d2);
       printDifferenceAndAddAlarm(d1, d2, d3);
      } catch (ParseException e) {
       e.printStackTrace();
      }
     }

    }

   }
  }

   // Latitude and longitude are the last fix from the location callback, sent as decimal strings,
   // with the bearer token taken from Dao.loginToken.
   ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

   String timeLatitude = String.valueOf(timeInLatitude);
   String timeLongitude = String.valueOf(timeInLongitude);

   Call<JSONObject> call = apiService.getdatetimeWithSchedule("Bearer " + Dao.loginToken, schedule_id, is_attend, timeLatitude, timeLongitude, mrNumber, patientName, clinicianName, careTypeValue, "in");
   call.enqueue(new Callback<JSONObject>() {
    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
     if (response.isSuccessful()) {

      if (response != null) {
       // The body must hold success and message. success is read with getString, which turns a
       // JSON boolean true into 'true'.
       try {
        JSONObject jsonUser = response.body();
        String msg = jsonUser.getString("success");
        String msg_one = "" + msg;
        String message = jsonUser.getString("message");


        if (msg_one.equalsIgnoreCase("true")) {
         String dateTime = jsonUser.getJSONObject("data").getString("date");
         String timeIn = jsonUser.getJSONObject("data").getString("time");
         String locaationNat = jsonUser.getJSONObject("data").getString("location");
         // These locals shadow the double fields with the same names. The server's coordinates go
         // only to the mismatch dialog, while saveDataLocal keeps using the fields.
         String timeInLatitude = jsonUser.getJSONObject("data").getString("timein_lat");
         String timeInLongitude = jsonUser.getJSONObject("data").getString("timein_log");
         String distance_in = jsonUser.getJSONObject("data").getString("distance_in");

         // An unscheduled clock-in receives a schedule id from the server, saved under the user's
         // unschedule_id key.
         if (Dao.scheduleID.equals("") || Dao.scheduleID == null) {

          String unschedule_id = jsonUser.getJSONObject("data").getString("schedule_id");
          sharedPreferences.edit().putString(Dao.loginUderID + "unschedule_id", unschedule_id).commit();

         }

         // location 'false', in any case, means the server did not accept the position. The user
         // decides in CheckLocaionNotMatch, and no time is written now.
         if (locaationNat.equalsIgnoreCase("false")) {
          CheckLocaionNotMatch(schedule_id, is_attend, timeInLatitude, timeInLongitude, distance_in);
         } else {
          // Server date and time replace the labels. Their combination becomes
          // Dao.inDate_Time_Value for the popup text and the alarm calculation.
          if (isTimeInClicked) {
           txt_select_time_in.setText(timeIn);
           txt_select_date.setText(dateTime);

           Dao.inDate_Time_Value = dateTime + " " + timeIn;

           saveDataLocal();


           // Add Local Notification
           if (!Dao.alarmTimeInDate.equals("") && !Dao.alarmTimeOutDate.equals("")) {
            // This formatter has no zone set, so the device zone applies. A value not in
            // MM/dd/yyyy hh:mm a form is logged and no alarm is set.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
            try {
             Date d1 = sdf.parse(Dao.alarmTimeInDate);
             Date d2 = sdf.parse(Dao.alarmTimeOutDate);
             Date d3 = sdf.parse(Dao.inDate_Time_Value);
             Log.e("Date Value------>>", d1 + " : " + d2);
             printDifferenceAndAddAlarm(d1, d2, d3);
            } catch (ParseException e) {
             e.printStackTrace();
            }
           }
          }

         }

        } else if (msg_one.equalsIgnoreCase("false")) {

         // success 'false' falls back to the device clock only while the label still shows its
         // placeholder.
         if (!txt_select_time_in.getText().toString().equals("Click Here")
                 && !txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.")
                 && !txt_select_time_in.getText().toString().equals("Haga clic aquí")
                 && !txt_select_time_in.getText().toString().equals("Кликните сюда")
                 && !txt_select_time_in.getText().toString().equals("Bấm vào đây")
                 && !txt_select_time_in.getText().toString().equals("点击这里")
                 && !txt_select_time_in.getText().toString().equals("Klike la a")) {

         } else {

          SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
          TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
          formatterUTC.setTimeZone(eastern);

          Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();
          Log.e("Date Time", Dao.inDate_Time_Value);

          String datetime = Dao.inDate_Time_Value;
          String[] items = datetime.split("\\s+");
          txt_select_date.setText(items[0]);
          Log.e("dateSpilt", items[1] + " " + items[2]);
          txt_select_time_in.setText(items[1] + " " + items[2]);
          saveDataLocal();
         }

        }

       } catch (Exception e) {
        // Any exception while reading the body, such as a missing data field, also falls back to
        // the device clock when the label is unset.
        e.printStackTrace();
        if (txt_select_time_in.getText().toString().equals("Click Here") ||
                txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.") ||
                txt_select_time_in.getText().toString().equals("Haga clic aquí") ||
                txt_select_time_in.getText().toString().equals("Кликните сюда") ||
                txt_select_time_in.getText().toString().equals("Bấm vào đây") ||
                txt_select_time_in.getText().toString().equals("点击这里") ||
                txt_select_time_in.getText().toString().equals("Klike la a")) {

         SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
         TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
         formatterUTC.setTimeZone(eastern);

         Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();
         Log.e("Date Time", Dao.inDate_Time_Value);

         String datetime = Dao.inDate_Time_Value;
         String[] items = datetime.split("\\s+");
         txt_select_date.setText(items[0]);
         Log.e("dateSpilt", items[1] + " " + items[2]);
         txt_select_time_in.setText(items[1] + " " + items[2]);
         saveDataLocal();
        }

       }
      } else {
       if (txt_select_time_in.getText().toString().equals("Click Here") ||
               txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.") ||
               txt_select_time_in.getText().toString().equals("Haga clic aquí") ||
               txt_select_time_in.getText().toString().equals("Кликните сюда") ||
               txt_select_time_in.getText().toString().equals("Bấm vào đây") ||
               txt_select_time_in.getText().toString().equals("点击这里") ||
               txt_select_time_in.getText().toString().equals("Klike la a")) {

        SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
        TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
        formatterUTC.setTimeZone(eastern);

        Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();
        Log.e("Date Time", Dao.inDate_Time_Value);

        String datetime = Dao.inDate_Time_Value;
        String[] items = datetime.split("\\s+");
        txt_select_date.setText(items[0]);
        Log.e("dateSpilt", items[1] + " " + items[2]);
        txt_select_time_in.setText(items[1] + " " + items[2]);
        saveDataLocal();
       }
      }
     } else {
      try {
       // A 404 leaves the screen untouched, so the placeholder stays and the user can tap again.
       // Other error codes fall back to the device clock when the label is unset. A 401 does so
       // too, and then logs in again with the saved user name and password.
       if (response.code() == 404 || response.code() == 200) {
        // Nothing to do for these codes
       } else if (response.code() == 401) {
        //Call Referesh Token

        if (txt_select_time_in.getText().toString().equals("Click Here") ||
                txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.") ||
                txt_select_time_in.getText().toString().equals("Haga clic aquí") ||
                txt_select_time_in.getText().toString().equals("Кликните сюда") ||
                txt_select_time_in.getText().toString().equals("Bấm vào đây") ||
                txt_select_time_in.getText().toString().equals("点击这里") ||
                txt_select_time_in.getText().toString().equals("Klike la a")) {

         SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
         TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
         formatterUTC.setTimeZone(eastern);

         Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();
         Log.e("Date Time", Dao.inDate_Time_Value);

         String datetime = Dao.inDate_Time_Value;
         String[] items = datetime.split("\\s+");
         txt_select_date.setText(items[0]);
         Log.e("dateSpilt", items[1] + " " + items[2]);
         txt_select_time_in.setText(items[1] + " " + items[2]);
         saveDataLocal();
        }

        getRefereshToken(Dao.loginUserName, Dao.loginPassword);
       } else {
        if (txt_select_time_in.getText().toString().equals("Click Here") ||
                txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.") ||
                txt_select_time_in.getText().toString().equals("Haga clic aquí") ||
                txt_select_time_in.getText().toString().equals("Кликните сюда") ||
                txt_select_time_in.getText().toString().equals("Bấm vào đây") ||
                txt_select_time_in.getText().toString().equals("点击这里") ||
                txt_select_time_in.getText().toString().equals("Klike la a")) {

         SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
         TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
         formatterUTC.setTimeZone(eastern);

         Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();

         Log.e("Date Time", Dao.inDate_Time_Value);

         String datetime = Dao.inDate_Time_Value;
         String[] items = datetime.split("\\s+");
         txt_select_date.setText(items[0]);
         Log.e("dateSpilt", items[1] + " " + items[2]);
         txt_select_time_in.setText(items[1] + " " + items[2]);
         saveDataLocal();
        }
       }
      } catch (Exception e) {
       e.printStackTrace();
       if (txt_select_time_in.getText().toString().equals("Click Here") ||
               txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.") ||
               txt_select_time_in.getText().toString().equals("Haga clic aquí") ||
               txt_select_time_in.getText().toString().equals("Кликните сюда") ||
               txt_select_time_in.getText().toString().equals("Bấm vào đây") ||
               txt_select_time_in.getText().toString().equals("点击这里") ||
               txt_select_time_in.getText().toString().equals("Klike la a")) {

        SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
        TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
        formatterUTC.setTimeZone(eastern);

        Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();
        Log.e("Date Time", Dao.inDate_Time_Value);

        String datetime = Dao.inDate_Time_Value;
        String[] items = datetime.split("\\s+");
        txt_select_date.setText(items[0]);
        Log.e("dateSpilt", items[1] + " " + items[2]);
        txt_select_time_in.setText(items[1] + " " + items[2]);
        saveDataLocal();
       }
      }

     }

    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {

     // Transport failures, including having no network, use the same device-clock fallback.
     if (txt_select_time_in.getText().toString().equals("Click Here") ||
             txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.") ||
             txt_select_time_in.getText().toString().equals("Haga clic aquí") ||
             txt_select_time_in.getText().toString().equals("Кликните сюда") ||
             txt_select_time_in.getText().toString().equals("Bấm vào đây") ||
             txt_select_time_in.getText().toString().equals("点击这里") ||
             txt_select_time_in.getText().toString().equals("Klike la a")) {

      SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
      TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
      formatterUTC.setTimeZone(eastern);

      Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();

      Log.e("Date Time", Dao.inDate_Time_Value);

      String datetime = Dao.inDate_Time_Value;
      String[] items = datetime.split("\\s+");
      txt_select_date.setText(items[0]);
      Log.e("dateSpilt", items[1] + " " + items[2]);
      txt_select_time_in.setText(items[1] + " " + items[2]);
      saveDataLocal();
     }

    }
   });

 }

 /**
  * Confirms a clock-in after the user accepts a location mismatch, sending the server's own
  * coordinates and distance back. Its flow matches getServerDate: an offline fallback, then the
  * request, with device-clock fallbacks that only fill an unset label. The response is not checked
  * for location again.
  */
 private void getServerDateTwo(String scheduleId, String isAttend, String timeInLatitude, String timeInLongitude, String distance) {

  ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
  if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
   isInternetPresent = true;
  } else {
   isInternetPresent = false;
  }

  if (!isInternetPresent) {
   if (isTimeInClicked) {
    if (!txt_select_time_in.getText().toString().equals("Click Here")
            && !txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.")
            && !txt_select_time_in.getText().toString().equals("Haga clic aquí")
            && !txt_select_time_in.getText().toString().equals("Кликните сюда")
            && !txt_select_time_in.getText().toString().equals("Bấm vào đây")
            && !txt_select_time_in.getText().toString().equals("点击这里")
            && !txt_select_time_in.getText().toString().equals("Klike la a")) {

    } else {
     SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
     TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
     formatterUTC.setTimeZone(eastern);

     Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();

     Log.e("Date Time", Dao.inDate_Time_Value);

     String datetime = Dao.inDate_Time_Value;
     String[] items = datetime.split("\\s+");
     txt_select_date.setText(items[0]);
     Log.e("dateSpilt", items[1] + " " + items[2]);
     txt_select_time_in.setText(items[1] + " " + items[2]);
     saveDataLocal();

     // Add Local Notification
     if (!Dao.alarmTimeInDate.equals("") && !Dao.alarmTimeOutDate.equals("")) {
      try {
       Date d1 = formatterUTC.parse(Dao.alarmTimeInDate);
       Date d2 = formatterUTC.parse(Dao.alarmTimeOutDate);
       Date d3 = formatterUTC.parse(Dao.inDate_Time_Value);
       Log.e("Date Value------>>", d1 + " : " + d2);
       printDifferenceAndAddAlarm(d1, d2, d3);
      } catch (ParseException e) {
       e.printStackTrace();
      }
     }

    }

   }
  }

   ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

   // The scheduleId, isAttend, coordinates and distance come from the first response through
   // CheckLocaionNotMatch.
   Call<JSONObject> call = apiService.getTimeOUTWithAddressNewschdule("Bearer " + Dao.loginToken, scheduleId, isAttend, timeInLatitude, timeInLongitude, distance, "in");
   call.enqueue(new Callback<JSONObject>() {
    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
     if (response.isSuccessful()) {

      if (response != null) {
       try {
        JSONObject jsonUser = response.body();
        String msg = jsonUser.getString("success");
        String msg_one = "" + msg;
        String message = jsonUser.getString("message");


        if (msg_one.equalsIgnoreCase("true")) {
         String dateTime = jsonUser.getJSONObject("data").getString("date");
         String timeIn = jsonUser.getJSONObject("data").getString("time");

         // isTimeInClicked is still set from the original tap while the mismatch dialog was open,
         // so the server time is written here.
         if (isTimeInClicked) {
          txt_select_time_in.setText(timeIn);
          txt_select_date.setText(dateTime);
          Dao.inDate_Time_Value = dateTime + " " + timeIn;
          saveDataLocal();
          // Add Local Notification
          if (!Dao.alarmTimeInDate.equals("") && !Dao.alarmTimeOutDate.equals("")) {
           SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
           try {
            Date d1 = sdf.parse(Dao.alarmTimeInDate);
            Date d2 = sdf.parse(Dao.alarmTimeOutDate);
            Date d3 = sdf.parse(Dao.inDate_Time_Value);
            Log.e("Date Value------>>", d1 + " : " + d2);
            printDifferenceAndAddAlarm(d1, d2, d3);
           } catch (ParseException e) {
            e.printStackTrace();
           }
          }
         }
        } else if (msg_one.equalsIgnoreCase("false")) {

         if (!txt_select_time_in.getText().toString().equals("Click Here")
                 && !txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.")
                 && !txt_select_time_in.getText().toString().equals("Haga clic aquí")
                 && !txt_select_time_in.getText().toString().equals("Кликните сюда")
                 && !txt_select_time_in.getText().toString().equals("Bấm vào đây")
                 && !txt_select_time_in.getText().toString().equals("点击这里")
                 && !txt_select_time_in.getText().toString().equals("Klike la a")) {

         } else {
          SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
          TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
          formatterUTC.setTimeZone(eastern);

          Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();

          Log.e("Date Time", Dao.inDate_Time_Value);

          String datetime = Dao.inDate_Time_Value;
          String[] items = datetime.split("\\s+");
          txt_select_date.setText(items[0]);
          Log.e("dateSpilt", items[1] + " " + items[2]);
          txt_select_time_in.setText(items[1] + " " + items[2]);
          saveDataLocal();
         }

        }

       } catch (Exception e) {
        e.printStackTrace();
        if (txt_select_time_in.getText().toString().equals("Click Here") ||
                txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.") ||
                txt_select_time_in.getText().toString().equals("Haga clic aquí") ||
                txt_select_time_in.getText().toString().equals("Кликните сюда") ||
                txt_select_time_in.getText().toString().equals("Bấm vào đây") ||
                txt_select_time_in.getText().toString().equals("点击这里") ||
                txt_select_time_in.getText().toString().equals("Klike la a")) {

         SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
         TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
         formatterUTC.setTimeZone(eastern);

         Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();

         Log.e("Date Time", Dao.inDate_Time_Value);

         String datetime = Dao.inDate_Time_Value;
         String[] items = datetime.split("\\s+");
         txt_select_date.setText(items[0]);
         Log.e("dateSpilt", items[1] + " " + items[2]);
         txt_select_time_in.setText(items[1] + " " + items[2]);
         saveDataLocal();
        }

       }
      } else {
       if (txt_select_time_in.getText().toString().equals("Click Here") ||
               txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.") ||
               txt_select_time_in.getText().toString().equals("Haga clic aquí") ||
               txt_select_time_in.getText().toString().equals("Кликните сюда") ||
               txt_select_time_in.getText().toString().equals("Bấm vào đây") ||
               txt_select_time_in.getText().toString().equals("点击这里") ||
               txt_select_time_in.getText().toString().equals("Klike la a")) {

        SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
        TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
        formatterUTC.setTimeZone(eastern);

        Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();

        Log.e("Date Time", Dao.inDate_Time_Value);

        String datetime = Dao.inDate_Time_Value;
        String[] items = datetime.split("\\s+");
        txt_select_date.setText(items[0]);
        Log.e("dateSpilt", items[1] + " " + items[2]);
        txt_select_time_in.setText(items[1] + " " + items[2]);
        saveDataLocal();
       }
      }
     } else {
      try {
       // Same status handling as the first request: 404 changes nothing, 401 falls back and logs
       // in again, and other codes only fall back.
       if (response.code() == 404 || response.code() == 200) {
        // Nothing to do for these codes
       } else if (response.code() == 401) {
        //Call Referesh Token

        if (txt_select_time_in.getText().toString().equals("Click Here") ||
                txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.") ||
                txt_select_time_in.getText().toString().equals("Haga clic aquí") ||
                txt_select_time_in.getText().toString().equals("Кликните сюда") ||
                txt_select_time_in.getText().toString().equals("Bấm vào đây") ||
                txt_select_time_in.getText().toString().equals("点击这里") ||
                txt_select_time_in.getText().toString().equals("Klike la a")) {

         SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
         TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
         formatterUTC.setTimeZone(eastern);

         Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();

         Log.e("Date Time", Dao.inDate_Time_Value);

         String datetime = Dao.inDate_Time_Value;
         String[] items = datetime.split("\\s+");
         txt_select_date.setText(items[0]);
         Log.e("dateSpilt", items[1] + " " + items[2]);
         txt_select_time_in.setText(items[1] + " " + items[2]);
         saveDataLocal();
        }

        getRefereshToken(Dao.loginUserName, Dao.loginPassword);
       } else {
        if (txt_select_time_in.getText().toString().equals("Click Here") ||
                txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.") ||
                txt_select_time_in.getText().toString().equals("Haga clic aquí") ||
                txt_select_time_in.getText().toString().equals("Кликните сюда") ||
                txt_select_time_in.getText().toString().equals("Bấm vào đây") ||
                txt_select_time_in.getText().toString().equals("点击这里") ||
                txt_select_time_in.getText().toString().equals("Klike la a")) {

         SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
         TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
         formatterUTC.setTimeZone(eastern);

         Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();

         Log.e("Date Time", Dao.inDate_Time_Value);

         String datetime = Dao.inDate_Time_Value;
         String[] items = datetime.split("\\s+");
         txt_select_date.setText(items[0]);
         Log.e("dateSpilt", items[1] + " " + items[2]);
         txt_select_time_in.setText(items[1] + " " + items[2]);
         saveDataLocal();
        }
       }
      } catch (Exception e) {
       e.printStackTrace();
       if (txt_select_time_in.getText().toString().equals("Click Here") ||
               txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.") ||
               txt_select_time_in.getText().toString().equals("Haga clic aquí") ||
               txt_select_time_in.getText().toString().equals("Кликните сюда") ||
               txt_select_time_in.getText().toString().equals("Bấm vào đây") ||
               txt_select_time_in.getText().toString().equals("点击这里") ||
               txt_select_time_in.getText().toString().equals("Klike la a")) {

        SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
        TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
        formatterUTC.setTimeZone(eastern);

        Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();

        Log.e("Date Time", Dao.inDate_Time_Value);

        String datetime = Dao.inDate_Time_Value;
        String[] items = datetime.split("\\s+");
        txt_select_date.setText(items[0]);
        Log.e("dateSpilt", items[1] + " " + items[2]);
        txt_select_time_in.setText(items[1] + " " + items[2]);
        saveDataLocal();
       }
      }

     }

    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
     // Transport failure fills an unset label from the device clock, as in getServerDate.
     if (txt_select_time_in.getText().toString().equals("Click Here") ||
             txt_select_time_in.getText().toString().equals("여기를 클릭하십시오.") ||
             txt_select_time_in.getText().toString().equals("Haga clic aquí") ||
             txt_select_time_in.getText().toString().equals("Кликните сюда") ||
             txt_select_time_in.getText().toString().equals("Bấm vào đây") ||
             txt_select_time_in.getText().toString().equals("点击这里") ||
             txt_select_time_in.getText().toString().equals("Klike la a")) {

      SimpleDateFormat formatterUTC = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
      TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
      formatterUTC.setTimeZone(eastern);

      Dao.inDate_Time_Value = formatterUTC.format(Calendar.getInstance().getTime()).toUpperCase();

      Log.e("Date Time", Dao.inDate_Time_Value);

      String datetime = Dao.inDate_Time_Value;
      String[] items = datetime.split("\\s+");
      txt_select_date.setText(items[0]);
      Log.e("dateSpilt", items[1] + " " + items[2]);
      txt_select_time_in.setText(items[1] + " " + items[2]);
      saveDataLocal();
     }

    }
   });

 }


 /**
  * Shows a non-cancelable dialog for a location the server flagged. Cancel only closes it, leaving
  * the label unset so a new tap starts over. Continue calls getServerDateTwo with the values
  * captured from the first response. The local dialog shadows the popup field, so the clock-in
  * popup is not affected.
  */
 private void CheckLocaionNotMatch(final String sc_id, final String isAttand, final String c_timein_lat, final String c_timein_long, final String c_timein_distance) {
  Dialog dialog;
  dialog = new Dialog(TimeINScreen.this);
  dialog.setContentView(R.layout.update_locaion_alert_popup);
  dialog.setCancelable(false);

  Button b_cancel = (Button) dialog.findViewById(R.id.b_cancel);
  Button b_continue = (Button) dialog.findViewById(R.id.b_continue);

  dialog.show();

  b_cancel.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    dialog.dismiss();
   }
  });
  b_continue.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
    dialog.dismiss();
    getServerDateTwo(sc_id, isAttand, c_timein_lat, c_timein_long, c_timein_distance);
   }
  });
 }


 /*Start Referesh token API*/
 private void getRefereshToken(String loginUserName, String loginPassword) {

  // Logs in again after a 401. On success it replaces the static user id and token and persists
  // only the token. Most keys in this screen are prefixed with Dao.loginUderID, so a different id
  // from the server changes which keys later reads use. Failures only log, and the clock-in is not
  // sent again here.
  ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
  Call<JSONObject> call = apiService.getLogin(loginUserName, loginPassword);
  call.enqueue(new Callback<JSONObject>() {
   @Override
   public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

    if (response.isSuccessful()) {
     try {
      JSONObject jsonUser = (JSONObject) response.body();
      // success is read with getBoolean here, while the clock-in calls use getString. org.json
      // turns the string 'true' into a boolean, so either form passes.
      String msg = "" + jsonUser.getBoolean("success");
      String message = jsonUser.getString("message");

      if (msg.equalsIgnoreCase("true")) {
       Log.e("Success---->", "Login");
       Dao.loginUderID = jsonUser.getJSONObject("data").getString("id");
       Dao.loginToken = jsonUser.getJSONObject("data").getString("token");
       sharedPreferences.edit().putString("token", Dao.loginToken).commit();

       Log.e("Update ID---->", Dao.loginUderID);
       Log.e("First Time token---->", "Updated");

      }


     } catch (Exception e) {
      e.printStackTrace();
     }

    }
   }

   @Override
   public void onFailure(Call<JSONObject> call, Throwable t) {

    Log.e("Fail", "Fail");
   }
  });


 }

 /*END Referesh token API*/
 public void getStaffActivity(String mr_number, String caretype) {
  // Downloads the activities for a patient and care type behind a blocking progress dialog. On
  // success the message text is saved as is_activity_selected_or_not_new and the data array as
  // is_valid_staff_activity; the popup and the seeding methods read both. Every other outcome,
  // including no network, only closes the dialog and keeps the earlier values.
  ProgressDialog dialog = new ProgressDialog(TimeINScreen.this);
  dialog.setMessage("Please wait...");
  dialog.setCancelable(false);
  dialog.show();

  ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
  if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
   isInternetPresent = true;
  } else {
   isInternetPresent = false;
  }

  if (!isInternetPresent) {
   dialog.cancel();
  } else {

   ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
   Call<JSONObject> call = apiService.getpatientactivitysApp("Bearer " + Dao.loginToken, mr_number, caretype, "");
   call.enqueue(new Callback<JSONObject>() {
    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
     if (response.isSuccessful()) {
      if (response != null) {
       Log.e("Success-->", "Yes");
       try {
        JSONObject jsonUser = (JSONObject) response.body();
        String msg = "" + jsonUser.getString("success");
        String isActivity = jsonUser.getString("message");
        // data must be a JSON array. When it is missing, the exception path closes the dialog
        // without saving anything.
        JSONArray jsonArray = response.body().getJSONArray("data");
        Log.d("TAG", "response: " + response.body().toString());

        if (msg.equalsIgnoreCase("true")) {
         dialog.cancel();
         sharedPreferences.edit().putString(Dao.loginUderID + "is_activity_selected_or_not_new", isActivity).commit();
         sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity", jsonArray.toString()).commit();
        } else {
         dialog.cancel();
        }
       } catch (Exception e) {
        dialog.cancel();
        e.printStackTrace();
       }
      } else {
       dialog.cancel();
      }
     } else {
      dialog.cancel();
     }

    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
     dialog.cancel();
    }
   });
  }
 }

 //Unschedule Valid Response
 public void getStaffActivityForUnschedule(String mr_number, String caretype) {
  // Same as getStaffActivity, but the request always carries the literal Unscheduled Visit where
  // the MR number goes, together with the given care type.
  ProgressDialog dialog = new ProgressDialog(TimeINScreen.this);
  dialog.setMessage("Please wait...");
  dialog.setCancelable(false);
  dialog.show();

  ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
  if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
   isInternetPresent = true;
  } else {
   isInternetPresent = false;
  }

  if (!isInternetPresent) {
   dialog.cancel();
  } else {

   ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
   Call<JSONObject> call = apiService.getpatientactivitysApp("Bearer " + Dao.loginToken, "Unscheduled Visit", caretype, "");
   call.enqueue(new Callback<JSONObject>() {
    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
     if (response.isSuccessful()) {
      if (response != null) {
       Log.e("Success-->", "Yes");
       try {
        JSONObject jsonUser = (JSONObject) response.body();
        String msg = "" + jsonUser.getString("success");
        String isActivity = jsonUser.getString("message");
        JSONArray jsonArray = response.body().getJSONArray("data");
        Log.d("TAG", "response: " + response.body().toString());

        if (msg.equalsIgnoreCase("true")) {
         dialog.cancel();
         sharedPreferences.edit().putString(Dao.loginUderID + "is_activity_selected_or_not_new", isActivity).commit();
         sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity", jsonArray.toString()).commit();
        } else {
         dialog.cancel();
        }
       } catch (Exception e) {
        dialog.cancel();
        e.printStackTrace();
       }
      } else {
       dialog.cancel();
      }
     } else {
      Log.e("Success-->", "Not");
      dialog.cancel();
     }

    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
     dialog.cancel();
    }
   });
  }
 }

 @Override
 public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
  Log.e("Permission RE-->", "" + requestCode);
  if (requestCode == REQUEST_LOCATION) {

   if (grantResults != null && (grantResults.length > 0)
           && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
    startLocationUpdates();

   } else {

    new AlertDialog.Builder(this)
            .setTitle(R.string.Alert).setCancelable(false)
            .setMessage(R.string.Please_allow_location_permission)
            .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialogInterface, int i) {
              Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
              intent.setData(Uri.fromParts("package", TimeINScreen.this.getPackageName(), null));
              TimeINScreen.this.startActivityForResult(intent, 101);
             }
            })
            .setNegativeButton(R.string.Cancel, null)
            .show();

   }
  }
 }

 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  Log.e("requestCode-->", "" + requestCode);
  Log.e("resultCode-->", "" + resultCode);
  // Only an accepted settings resolution restarts updates, with coordinates zeroed first. A
  // declined one leaves the attempt waiting until the next tap.
  if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
   Log.e("Yes", "Yes");
   timeInLatitude = 0;
   timeInLongitude = 0;
   startLocationUpdates();
  }
 }


 /**
  * Time of the last accepted time-in tap, used for the 5-second debounce; the initial 0 lets the
  * first tap through.
  */
 long oldTimeInTimeStamp = 0;
 /**
  * Number of null location results during a pending clock-in; it returns to 0 on reaching 5.
  */
 int locationCounter = 0;
 /**
  * True until the first non-null location batch for this activity instance has been dropped.
  */
 boolean firstIndexLocation = true;

 @Override
 protected void onSaveInstanceState(Bundle outState) {
  super.onSaveInstanceState(outState);
  // Stores the user id under the literal key 'Dao.loginUderID'. onCreate takes the id from
  // preferences, not from this bundle.
  outState.putString("Dao.loginUderID", Dao.loginUderID);
 }

}
