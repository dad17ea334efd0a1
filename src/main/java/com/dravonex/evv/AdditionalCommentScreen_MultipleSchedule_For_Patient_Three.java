/*
 * Collects the additional comment for the third patient in the multiple-schedule visit and shows a
 * running time-in clock. onCreate restores the user id, the third patient's name and any saved
 * comment from user-prefixed preference keys, then wires the field and the buttons. Both
 * navigation paths save the comment first. The clock reads the same is_Timein_For_TimerCalculate
 * key as AdditionalCommentScreen_MultipleSchedule, so both screens show time since the same stored
 * time in. A Handler loop, started in onResume and stopped in onPause, refreshes it.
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

public class AdditionalCommentScreen_MultipleSchedule_For_Patient_Three extends AppCompatActivity {
    LinearLayout ll_sub_layout, activity_main ;
    ScrollView scr_week_one;
    Button btn_back, btn_next, dummy;
    EditText edt_comment_aditional;
    TextView txt_patient_names, txt_timer_value;
    private SharedPreferences sharedPreferences;
    //Receiver for forced logout
    MyReceiver myreceiver;

    //Timer to show diff between Time In Out
    Handler timerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_addition_comments_multipleschedule);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AdditionalCommentScreen_MultipleSchedule_For_Patient_Three.this);
        String loginUderID = sharedPreferences.getString("loginUderID", "");
        if (!loginUderID.equals("") && loginUderID != null) {
            Dao.loginUderID = loginUderID;
        }

        // Stores this class's name as the last stopped activity and sets the restart flag. Both
        // values are written synchronously with commit().
        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "AdditionalCommentScreen_MultipleSchedule_For_Patient_Three").commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();

        txt_patient_names = (TextView) findViewById(R.id.txt_patient_names);
        // The third patient's name comes from pt_name_third. When it is empty, the label keeps its
        // layout text.
        String pt_name = sharedPreferences.getString(Dao.loginUderID + "pt_name_third", "");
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

        // The saved comment lives under extra_comment_three and in Dao.additionalComments_Three,
        // apart from the first patient's extra_comment, so saving here does not touch that
        // comment.
        String extra_comment = sharedPreferences.getString(Dao.loginUderID + "extra_comment_three", "");
        if (!extra_comment.equals("")) {
            edt_comment_aditional.setText(extra_comment);
            Dao.additionalComments_Three = extra_comment;
        }

        edt_comment_aditional.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on an empty field shakes it and shows a red error while keeping the
                // keyboard up; with text, it hides the keyboard. Returning true consumes Done, and
                // other actions fall through with false.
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
                    // Posted so the scroll runs after layout. Scrolling to the dummy button's
                    // bottom keeps the field visible above the keyboard that is forced open next.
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
                saveDataLocal();
                Intent intent = new Intent(AdditionalCommentScreen_MultipleSchedule_For_Patient_Three.this, WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Three.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveDataLocal();
                // Unlike the first patient's screen, next does not check Selected_Patient: it
                // always saves and goes to the time-out screen.
                Intent intent = new Intent(AdditionalCommentScreen_MultipleSchedule_For_Patient_Three.this, TimeOutScreen_MultipleSchedule.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                finish();
            }
        });

        // Message 0 is the only message handled. With no stored time in, or a parse failure caught
        // below, nothing is reposted and the clock stays frozen until onResume.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    try {
                        String time_in = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                        if (!time_in.equals("")) {

                            Log.e("Time in Date Time--->", time_in);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            Date currentTime = Calendar.getInstance().getTime();
                            // Formatting the current time and parsing it back truncates it to
                            // whole seconds, in the same US/Eastern pattern used for the stored
                            // time in.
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

    /*Shows the elapsed time since time in and schedules the next update*/
    public void printDifferenceTimerValue(Date startDate, Date endDate) {
        // Example: 7,384,000 ms is 2 hours. The remainder of 184,000 is 3 minutes, and the
        // remainder of 4,000 is 4 seconds, so the label shows 02:03:04. Hours keep growing past 24
        // rather than wrapping.
        long different = endDate.getTime() - startDate.getTime();
        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        long elapsedSeconds = different / secondsInMilli;
        txt_timer_value.setText(String.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes, elapsedSeconds));
        Log.e("Addition Comment--->", elapsedHours + " : " + elapsedMinutes);
        // Schedules the next tick after Dao.timerINDifferPass milliseconds. This repost is what
        // keeps the loop alive.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        // Starts the clock at once on each resume.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
        // Clears pending ticks so no update runs while the screen is paused.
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
        // The back key behaves like the back button: it saves, then returns to the patient-three
        // weekly comment screen.
        saveDataLocal();
        Intent intent = new Intent(AdditionalCommentScreen_MultipleSchedule_For_Patient_Three.this, WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Three.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }

    /*Keeps the comment when changing the Screen*/
    private void saveDataLocal() {
        // The text goes to Dao for the current flow and to preferences, for onCreate to restore on
        // the next visit.
        Dao.additionalComments_Three = edt_comment_aditional.getText().toString();
        sharedPreferences.edit().putString(Dao.loginUderID + "extra_comment_three", edt_comment_aditional.getText().toString()).commit();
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
        editText.startAnimation(AnimationUtils.loadAnimation(AdditionalCommentScreen_MultipleSchedule_For_Patient_Three.this, R.anim.shake));
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
        // The red span runs over the full error text.
        ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
        editText.setError(ssbuilder);
    }


    /*Broadcast Receiver used for Logout from Server*/
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String data = bundle.getString("frag_type");
            // A non-empty frag_type extra sets Dao.isForceLogout; nothing else happens here.
            if (!data.equals("")) {
                Dao.isForceLogout=true;
            }
        }
    }
}
