/*
 * Shows a free-text additional comment screen in the multiple-schedule visit flow, with a running
 * time-in clock, and routes the caregiver onward based on which patient is selected. onCreate
 * restores the user id, care type, patient name and any saved comment from default
 * SharedPreferences, then wires the comment field and the buttons. Each navigation path calls
 * saveDataLocal first, so the comment is in both Dao and preferences before this activity
 * finishes. The clock is a Handler loop: onResume posts message 0, handleMessage computes the
 * elapsed time, and printDifferenceTimerValue reposts the message until onPause removes it.
 */
package com.dravonex.evv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdditionalCommentScreen_MultipleSchedule extends AppCompatActivity {
    LinearLayout ll_sub_layout, activity_main;
    ScrollView scr_week_one;
    Button btn_back, btn_next,dummy;
    EditText edt_comment_aditional;
    TextView txt_patient_names,txt_timer_value;
    /**
     * Default preferences, set in onCreate. Most keys read or written here are prefixed with
     * Dao.loginUderID, so each logged-in user keeps separate values.
     */
    private SharedPreferences sharedPreferences;
    //Receiver for forced logout
    MyReceiver myreceiver;

    //Timer to show diff between Time In Out
    Handler timerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_addition_comments_multipleschedule);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AdditionalCommentScreen_MultipleSchedule.this);
        // The user id itself is stored without a prefix. It becomes the prefix for the per-user
        // keys read below, so it has to be restored before them.
        String loginUderID = sharedPreferences.getString("loginUderID", "");
        if (!loginUderID.equals("") && loginUderID != null) {
            Dao.loginUderID = loginUderID;
        }

        // The patient-two care type is copied into both care_type_two and care_type_name_two. An
        // empty stored value leaves those Dao fields as they were.
        String care_type_one = sharedPreferences.getString(Dao.loginUderID + "careType_two", "");
        if (!care_type_one.equals("") && care_type_one != null) {
            Dao.care_type_two = care_type_one;
            Dao.care_type_name_two = care_type_one;
            Log.e("Login CAre type-->", Dao.care_type + " " + Dao.care_type_name);
        }

        // Records this screen as the last stopped activity and sets the restart flag to "yes".
        // commit() writes synchronously, so both values are stored before the layout is built.
        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "AdditionalCommentScreen_MultipleSchedule").commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();

        txt_patient_names = (TextView) findViewById(R.id.txt_patient_names);
        String pt_name = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
        if (!pt_name.equals("")) {
            txt_patient_names.setText(getString(R.string.Patients_Name) + " " + pt_name);
        }

        edt_comment_aditional = (EditText) findViewById(R.id.edt_comment_aditional);
        txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        dummy = (Button) findViewById(R.id.dummy);
        scr_week_one = (ScrollView) findViewById(R.id.scr_week_one);
        activity_main = (LinearLayout) findViewById(R.id.activity_main);

        ll_sub_layout = (LinearLayout) findViewById(R.id.ll_sub_layout);

        // A comment saved by an earlier visit to this screen is put back into the field and into
        // Dao. An empty saved value leaves the field blank and Dao untouched.
        String extra_comment = sharedPreferences.getString(Dao.loginUderID + "extra_comment", "");
        if (!extra_comment.equals("")) {
            edt_comment_aditional.setText(extra_comment);
            Dao.additionalComments = extra_comment;
        }

        edt_comment_aditional.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the Done action. With an empty field the keyboard stays
                // open and the shake error is shown; otherwise the keyboard is hidden. Any other
                // action returns false, so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edt_comment_aditional.getText().toString().equals("")) {
                        erroredit(edt_comment_aditional, "Enter Value");
                    } else {
                        hideSoftKeyboard();
                    }
                    return true;
                }
                return false;
            }
        });

        edt_comment_aditional.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The scroll is posted so it runs after the pending layout pass. Scrolling to
                    // the bottom of the dummy button brings the comment field into view as the
                    // keyboard is forced open.
                    scr_week_one.post(new Runnable() {
                        @Override
                        public void run() {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment is saved before finishing, so the text is restored if the user comes
                // back to this screen.
                saveDataLocal();
                Intent intent = new Intent(AdditionalCommentScreen_MultipleSchedule.this, WeeklyCommentFourScreen_MultipleSchedule.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveDataLocal();
                // Selected_Patient picks the next screen. "one" goes to the time-out screen. "two"
                // and "three" both reset the patient-two activity flags and go to the patient-two
                // staff activity screen. Any other value, including empty, only saves the comment,
                // and the screen stays open.
                String selected_patient = sharedPreferences.getString(Dao.loginUderID + "Selected_Patient", "");

                if(selected_patient.equalsIgnoreCase("one")){
                    Intent intent = new Intent(AdditionalCommentScreen_MultipleSchedule.this, TimeOutScreen_MultipleSchedule.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
                }else if(selected_patient.equalsIgnoreCase("two")){
                    liveActivityListForTwo();
                    Intent intent = new Intent(AdditionalCommentScreen_MultipleSchedule.this, NewStaffActivity_MultipleSchedule_For_Patient_Two.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
                }else if(selected_patient.equalsIgnoreCase("three")){
                    liveActivityListForTwo();
                    Intent intent = new Intent(AdditionalCommentScreen_MultipleSchedule.this, NewStaffActivity_MultipleSchedule_For_Patient_Two.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
                }
            }
        });

        // Message 0 drives the clock. When no time in is stored, or parsing throws, nothing is
        // reposted, so the clock stays frozen until the next onResume.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    try {
                        String time_in = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                        if (!time_in.equals("")) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            Date currentTime = Calendar.getInstance().getTime();
                            // Formatting the current time and parsing it back drops the
                            // milliseconds and sends both dates through the same pattern and time
                            // zone, so the difference comes out in whole seconds.
                            String currantDate = simpleDateFormat.format(currentTime).toUpperCase();
                            Date startDate = simpleDateFormat.parse(time_in);
                            Date endDate = simpleDateFormat.parse(currantDate);
                            printDifferenceTimerValue(startDate, endDate);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /*Resets the stored activity selections for the second patient's care plan ("Other" is always cleared)*/
    private void liveActivityListForTwo() {

        String select_schedule_care_type_two = sharedPreferences.getString(Dao.loginUderID + "select_schedule_care_type_two", "");
        String current_caretype_two = sharedPreferences.getString(Dao.loginUderID+"careType_two","");

        Log.e("Types 1st-->",select_schedule_care_type_two+"---->  "+current_caretype_two);


            // The other-checkbox value is cleared before the parse. It is therefore emptied even
            // when the stored activity list is empty or not valid JSON. In that case the JSONArray
            // constructor throws, the catch prints the error, and no activity flags change.
            String mySharedLiveValueJSONListTwo = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity_two", "");
            sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_value_two", "").commit();

            try {
                JSONArray jsonArray = new JSONArray(mySharedLiveValueJSONListTwo);
                String staff_schedule_id = sharedPreferences.getString(Dao.loginUderID + "schedule_id_two", "");
                boolean isActivitySelected = sharedPreferences.getBoolean(Dao.loginUderID + "is_activity_selected_or_not_new_two", false);
                Log.e("CareType--->", "Not Equal");

                // Every activity except Other takes the same flag: true when activities were
                // marked selected for patient two, otherwise false. Example: with
                // is_activity_selected_or_not_new_two true and activities Bathing and Other,
                // Bathing's id is set to true and Other's id to false.
                boolean old_care_bool = false;
                if (isActivitySelected) {
                    old_care_bool = true;
                }
                Log.e("old_care_bool-->", "" + old_care_bool);
                sharedPreferences.edit().putString("validOtherText_two", "").commit();

                for (int i = 1; i <= jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i - 1);
                    String json_id = jsonObject.getString("id");
                    String json_activity_name = jsonObject.getString("activity_name");
                    if (json_activity_name.equalsIgnoreCase("Other")) {
                        Log.e("json_activity_name-->", "If" + json_activity_name);
                        // Activity flags are keyed by the raw activity id, with no user prefix.
                        sharedPreferences.edit().putBoolean(json_id, false).commit();
                    } else {
                        Log.e("json_activity_name-->", "ELse" + json_activity_name);
                        sharedPreferences.edit().putBoolean(json_id, old_care_bool).commit();
                    }
                }
                // Stored without a user prefix, taken from the Dao value set in onCreate.
                sharedPreferences.edit().putString("care_type_name_two", Dao.care_type_name_two).commit();

            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /*Shows the elapsed time since time in and schedules the next update*/
    public void printDifferenceTimerValue(Date startDate, Date endDate) {
        // Example: a difference of 3,725,000 ms gives 1 hour. The remainder of 125,000 gives 2
        // minutes, and the remainder of 5,000 gives 5 seconds, shown as 01:02:05. Hours are not
        // wrapped at 24, and a time in later than now gives negative parts.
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

        // Reposting message 0 after Dao.timerINDifferPass milliseconds keeps the loop running
        // until onPause removes it.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        // Starts the clock at once each time the screen becomes visible.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
        // Removing pending message 0 stops the loop while the screen is hidden.
        timerHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des", "DEs");
        if (timerHandler != null) {
            timerHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key mirrors the back button: it saves, then opens the weekly comment
        // screen with the left-to-right transition.
        saveDataLocal();
        Intent intent = new Intent(AdditionalCommentScreen_MultipleSchedule.this, WeeklyCommentFourScreen_MultipleSchedule.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }

    /*Keeps the comment when changing the Screen*/
    private void saveDataLocal() {
        // The same text goes to Dao for the in-memory flow and to preferences, where onCreate
        // reads it back under the user-prefixed extra_comment key.
        Dao.additionalComments = edt_comment_aditional.getText().toString();
        sharedPreferences.edit().putString(Dao.loginUderID + "extra_comment", edt_comment_aditional.getText().toString()).commit();
    }

    /*For Hide the soft Key Board*/
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /*Shakes the edit text and shows the error in red*/
    private void erroredit(EditText editText, String error) {
        // The error span covers the whole message, from 0 to its length, in red.
        editText.startAnimation(AnimationUtils.loadAnimation(AdditionalCommentScreen_MultipleSchedule.this, R.anim.shake));
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
        ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
        editText.setError(ssbuilder);
    }


    /*Broadcast Receiver used for Logout from Server*/
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Any non-empty frag_type extra marks a forced logout in Dao. The receiver only sets
            // that flag.
            String data = bundle.getString("frag_type");
            if (!data.equals("")) {
                Dao.isForceLogout=true;
            }
        }
    }
}
