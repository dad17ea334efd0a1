/*
 * Runs the third page of a weekly comment flow for multiple schedules: a yes/no switch paired with
 * a comment box that must not be empty while the switch is on. onCreate restores the saved
 * "comment|flag" pair from per-user shared preferences and copies it into static Dao fields. Back,
 * next and the hardware back key all run the same check, then saveDataLocal writes Dao and the
 * preference before moving to the second or fourth screen. While the activity is resumed, a
 * Handler message loop redraws the elapsed time since the stored time-in every
 * Dao.timerINDifferPass milliseconds.
 */
package com.dravonex.evv;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class WeeklyCommentThirdScreen_MultipleSchedule extends AppCompatActivity {
    Switch switch_c;
    EditText edt_comment_three;
    Button btn_back, btn_next, dummy;

    //Broadcast Receiver
    MyReceiver myreceiver;

    LinearLayout activity_main;
    ScrollView scr_week_one;

    //Shared Preference
    private SharedPreferences sharedPreferences;

    Handler timerHandler;
    TextView txt_timer_value, txt_patient_names;
    /**
     * Mirrors the switch for saveDataLocal, which reads this flag rather than the switch itself;
     * it is refreshed on switch-on and in both dialog buttons.
     */
    boolean switch_c_selected = false;
    LinearLayout ll_sub_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_weekly_comment_screen_third_multipleschedule);

        //Shared Preference
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Every preference key below is prefixed with Dao.loginUderID, so each login keeps its own
        // saved answers and timer start.
        String loginUserID = sharedPreferences.getString("loginUderID", "");

        // A stored ID replaces Dao.loginUderID; when none is stored, whatever Dao.loginUderID
        // already holds keys the preferences instead.
        if (!loginUserID.equals("") && loginUserID != null)
            Dao.loginUderID = loginUserID;

        // Both flags are committed synchronously under the user-prefixed keys before the screen is
        // built.
        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "WeeklyCommentThirdScreen_MultipleSchedule").commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();

        txt_patient_names = (TextView) findViewById(R.id.txt_patient_names);

        String pt_name = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
        if (!pt_name.equals(""))
            txt_patient_names.setText(getString(R.string.Patients_Name) + " " + pt_name);

        switch_c = (Switch) findViewById(R.id.switch_c);
        edt_comment_three = (EditText) findViewById(R.id.edt_comment_three);
        // The box starts non-focusable so nothing can be typed until the switch is on;
        // setFocusableInTouchMode(true) re-enables it on restore, on switch-on and on dialog
        // cancel.
        edt_comment_three.setFocusable(false);

        //Timer Value
        txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        dummy = (Button) findViewById(R.id.dummy);

        scr_week_one = (ScrollView) findViewById(R.id.scr_week_one);
        activity_main = (LinearLayout) findViewById(R.id.activity_main);
        ll_sub_layout = (LinearLayout) findViewById(R.id.ll_sub_layout);

        //Set Preference Value
        String temp = sharedPreferences.getString(Dao.loginUderID + "switch_c_value", "");

        if (!temp.equals("")) {
            // String.split takes a regex where a bare pipe means alternation, so it is quoted;
            // "|false" splits into "" and "false" because only trailing empty strings are dropped.
            String split[] = temp.split(Pattern.quote("|") + "(?=[^|]*$)");
            edt_comment_three.setText(split[0]);
            switch_c_selected = Boolean.parseBoolean(split[1]);
            switch_c.setChecked(switch_c_selected);

            Dao.commentCThirdScreenValueComment = split[0];

            if (switch_c_selected == true) {
                edt_comment_three.setFocusableInTouchMode(true);
                Dao.commentCThirdScreenValueYesNo = "yes";
            } else {
                Dao.commentCThirdScreenValueYesNo = "no";
            }
        }

        // Turning the switch on unlocks typing, scrolls down and forces the keyboard open; turning
        // it off clears nothing yet and defers to the confirmation dialog.
        switch_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edt_comment_three.setFocusableInTouchMode(true);
                    switch_c_selected = switch_c.isChecked();

                    // This logic is implemented for scroll the scrollview content when entering data in edittext
                    scr_week_one.post(new Runnable() {
                        @Override
                        public void run() {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });

                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                } else {
                    showDialog();
                }
            }
        });

        // On Done, an empty box gets the shake and error and the keyboard stays up; either way the
        // action is consumed by returning true.
        edt_comment_three.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edt_comment_three.getText().toString().equals(""))
                        erroredit(edt_comment_three, "Enter Value");
                    else {
                        hideSoftKeyboard();
                    }
                    return true;
                }
                return false;
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same check guards next and onBackPressed: only switch on with an empty
                // comment blocks leaving, and switch off may leave with any text.
                if (switch_c.isChecked() && edt_comment_three.getText().toString().equals("")) {
                    Toast.makeText(WeeklyCommentThirdScreen_MultipleSchedule.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                } else {
                    saveDataLocal();

                    Intent intent = new Intent(WeeklyCommentThirdScreen_MultipleSchedule.this, WeeklyCommentSecondScreen_MultipleSchedule.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_c.isChecked() && edt_comment_three.getText().toString().equals("")) {
                    Toast.makeText(WeeklyCommentThirdScreen_MultipleSchedule.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                } else {
                    saveDataLocal();

                    Intent intent = new Intent(WeeklyCommentThirdScreen_MultipleSchedule.this, WeeklyCommentFourScreen_MultipleSchedule.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
                }
            }
        });

        // Message 0 is one timer tick; printDifferenceTimerValue queues the next tick, so the loop
        // keeps itself going until onPause removes pending messages.
        timerHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        try {
                            String Time_in = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");

                            if (!Time_in.equals("")) {
                                // The stored time-in and the current time are both formatted and
                                // parsed with the same pattern and US/Eastern zone, so they are
                                // compared in one frame; reparsing the current time drops its
                                // milliseconds.
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                                TimeZone eastern = TimeZone.getTimeZone("US/Eastern");
                                sdf.setTimeZone(eastern);

                                Calendar c = Calendar.getInstance();
                                String date1 = sdf.format(c.getTime());
                                date1 = date1.toUpperCase();

                                // A stored time-in that does not match the pattern throws here,
                                // and the catch queues no next tick, so the timer stays frozen
                                // until the next onResume; an empty time-in likewise schedules
                                // nothing.
                                Date d1 = sdf.parse(Time_in);
                                Date d2 = sdf.parse(date1);

                                printDifferenceTimerValue(d1, d2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Splits the millisecond gap into hours, minutes and seconds by division and remainder;
     * 3,725,000 ms gives 1 h, then 125,000 gives 2 min, then 5,000 gives 5 s, shown as "01:02:05".
     * Hours are not wrapped at 24, so a 26-hour gap shows 26.
     */
    public void printDifferenceTimerValue(Date startDate, Date endDate) {
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        String timerText = String.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes, elapsedSeconds);
        txt_timer_value.setText(timerText);

        //Update Timer Value
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");

        //Restart Timer
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
        // Removing pending ticks stops the loop while the screen is hidden, so onResume never
        // stacks a second loop on top of an old one.
        timerHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des", "DEs");
        if (timerHandler != null)
            timerHandler = null;
    }

    /**
     * Cancel keeps the answer as yes by turning the switch back on, which fires the checked
     * listener again, so it scrolls and toggles the keyboard once more. OK accepts no by locking
     * the box and clearing its text.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(WeeklyCommentThirdScreen_MultipleSchedule.this);
        dialog.setContentView(R.layout.comment_save_or_not);
        dialog.setCancelable(false);

        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch_c.setChecked(true);
                edt_comment_three.setFocusableInTouchMode(true);
                switch_c_selected = switch_c.isChecked();
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edt_comment_three.setFocusable(false);
                edt_comment_three.setText("");
                edt_comment_three.setHint("Observation if YES");
                switch_c_selected = switch_c.isChecked();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Hardware back follows the same check and save as the back button and returns to the second
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (switch_c.isChecked() && edt_comment_three.getText().toString().equals("")) {
            Toast.makeText(WeeklyCommentThirdScreen_MultipleSchedule.this, "Enter Comment", Toast.LENGTH_SHORT).show();
        } else {
            saveDataLocal();

            Intent intent = new Intent(WeeklyCommentThirdScreen_MultipleSchedule.this, WeeklyCommentSecondScreen_MultipleSchedule.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        }
    }

    /**
     * Yes stores the typed comment in Dao, and no stores an empty comment. The preference always
     * gets the current box text plus the flag, so after OK in the dialog it holds "|false".
     */
    private void saveDataLocal() {
        if (switch_c_selected == true) {
            Dao.commentCThirdScreenValueYesNo = "yes";
            Dao.commentCThirdScreenValueComment = edt_comment_three.getText().toString();
        } else {
            Dao.commentCThirdScreenValueYesNo = "no";
            Dao.commentCThirdScreenValueComment = "";
        }

        //Set Shared Preference
        sharedPreferences.edit().putString(Dao.loginUderID +
                "switch_c_value", edt_comment_three.getText().toString() + "|" + switch_c_selected).commit();

        Log.e("Value Next--->", Dao.commentCThirdScreenValueComment + " " + Dao.commentCThirdScreenValueYesNo);
    }

    public void hideSoftKeyboard() {
        // When no view has focus there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shakes the field and sets its error message in red; the span covers the whole message from
     * index 0 to its length.
     */
    private void erroredit(EditText editdata, String rightkey) {
        editdata.startAnimation(AnimationUtils.loadAnimation(WeeklyCommentThirdScreen_MultipleSchedule.this, R.anim.shake));
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(rightkey);
        ssbuilder.setSpan(fgcspan, 0, rightkey.length(), 0);
        editdata.setError(ssbuilder);
    }

    /**
     * An intent whose "frag_type" extra is non-empty sets Dao.isForceLogout to true; an empty
     * value leaves it unchanged.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getExtras().getString("frag_type");
            if (!type.equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }
}
