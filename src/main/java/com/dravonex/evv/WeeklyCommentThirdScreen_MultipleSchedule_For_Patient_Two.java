/*
 * Runs the third weekly comment screen for the second patient: a yes/no switch with a comment
 * field, restored from and saved to SharedPreferences under keys prefixed with the logged-in user
 * ID, and copied into static fields on Dao. onCreate marks this screen as the last stopped
 * activity, restores the saved "comment|flag" string, then wires up the switch, the editor action,
 * the navigation buttons and a timer Handler. Back, Next and the system back key all refuse to
 * leave while the switch is on and the comment is empty. Otherwise they call saveDataLocal, start
 * the previous or next screen and finish. The Handler redraws the time elapsed since the stored
 * time-in and schedules itself again after each draw; onResume starts that loop and onPause stops
 * it.
 */
package com.dravonex.evv;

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

public class WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Two extends AppCompatActivity {

    TextView txt_patient_names, txt_timer_value;
    Button btn_back, btn_next, dummy;
    EditText edt_comment_three;
    LinearLayout activity_main, ll_sub_layout;
    Switch switch_c;
    /**
     * Mirrors the switch state. saveDataLocal reads this field rather than switch_c, so every path
     * that changes the switch also updates it.
     */
    boolean switch_c_selected = false;
    ScrollView scr_week_one;
    Handler timerHandler;
    private SharedPreferences sharedPreferences;
    MyReceiver myreceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_weekly_comment_screen_third_multipleschedule);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String loginUserID = sharedPreferences.getString("loginUderID", "");
        // Only a non-empty stored ID replaces Dao.loginUderID; otherwise whatever value Dao
        // already holds is used as the prefix for every key below.
        if (!loginUserID.equals("") && loginUserID != null) {
            Dao.loginUderID = loginUserID;
        }

        // commit writes these synchronously, so the activity name and restart flag are stored
        // before the screen goes on.
        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Two").commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();

        txt_patient_names = (TextView) findViewById(R.id.txt_patient_names);
        String patient_name = sharedPreferences.getString(Dao.loginUderID + "pt_name_two", "");
        if (!patient_name.equals("")) {
            txt_patient_names.setText(getString(R.string.Patients_Name) + " " + patient_name);
        }

        switch_c = findViewById(R.id.switch_c);
        edt_comment_three = findViewById(R.id.edt_comment_three);
        // The comment field starts non-focusable, so it cannot be typed into until the switch is
        // on, which enables focus in touch mode.
        edt_comment_three.setFocusable(false);
        txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);

        dummy = (Button) findViewById(R.id.dummy);
        scr_week_one = (ScrollView) findViewById(R.id.scr_week_one);
        activity_main = (LinearLayout) findViewById(R.id.activity_main);
        ll_sub_layout = (LinearLayout) findViewById(R.id.ll_sub_layout);

        // Stored as "<comment>|<switch selected>"
        String stringArraySwitch = sharedPreferences.getString(Dao.loginUderID + "switch_c_value_two", "");
        if (!stringArraySwitch.equals("")) {
            // The flag follows the last pipe, so a comment may itself contain pipes. "needs help|true"
            // gives ["needs help", "true"], and "|false" gives ["", "false"].
            String[] arrayStringValueArray = stringArraySwitch.split("\\|(?=[^|]*$)");
            edt_comment_three.setText(arrayStringValueArray[0]);
            // parseBoolean returns true only for "true", ignoring case; any other text restores
            // the switch as off.
            switch_c_selected = Boolean.parseBoolean(arrayStringValueArray[1]);
            switch_c.setChecked(switch_c_selected);

            // Dao is filled from the restored string here, so it holds the saved answer even
            // before the next save.
            Dao.commentCThirdScreenValueComment_Two = arrayStringValueArray[0];

            if (switch_c_selected) {
                edt_comment_three.setFocusableInTouchMode(true);
                Dao.commentCThirdScreenValueYesNo_Two = "yes";
            } else {
                Dao.commentCThirdScreenValueYesNo_Two = "no";
            }
        }

        switch_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edt_comment_three.setFocusableInTouchMode(true);
                    switch_c_selected = switch_c.isChecked();

                    // post defers the scroll until after layout, so dummy.getBottom() is its
                    // laid-out position and the view scrolls down to show the comment area.
                    scr_week_one.post(new Runnable() {
                        @Override
                        public void run() {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });

                    InputMethodManager imm_new = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED opens the keyboard at once so the user can type the newly
                    // enabled comment.
                    imm_new.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                } else {
                    // Turning the switch off does not clear anything here; the dialog decides
                    // whether the comment is kept or discarded.
                    showDialog();
                }


            }
        });

        edt_comment_three.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With an empty comment the Done key shows an error and leaves the keyboard open.
                // Returning true consumes the action in both cases.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edt_comment_three.getText().toString().equals("")) {
                        erroredit(edt_comment_three, "Enter Value");
                    } else {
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
                // The same guard as Next and onBackPressed: a "yes" answer needs a comment before
                // the screen can be left.
                if (switch_c.isChecked() && edt_comment_three.getText().toString().equals("")) {
                    Toast.makeText(WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Two.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                } else {
                    saveDataLocal();
                    Intent i = new Intent(WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Two.this, WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Two.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_c.isChecked() && edt_comment_three.getText().toString().equals("")) {
                    Toast.makeText(WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Two.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                } else {
                    saveDataLocal();
                    Intent i = new Intent(WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Two.this, WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
                }
            }
        });


        // Refreshes the elapsed time since time-in
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message code 0 is the only one sent and the only one removed in onPause, so it
                // stands for the whole timer loop.
                if (msg.what == 0) {
                    try {
                        String timeIn = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                        if (!timeIn.equals("")) {
                            // The stored time-in and the current time go through the same pattern
                            // and US/Eastern zone. Uppercasing keeps the AM/PM text consistent
                            // with the stored value. If time-in is empty or parsing throws,
                            // printDifferenceTimerValue is never reached, so nothing is
                            // rescheduled and the timer stays still until the next onResume.
                            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            sdf.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                            currentDateandTime = currentDateandTime.toUpperCase();
                            Date d1 = sdf.parse(timeIn);
                            Date d2 = sdf.parse(currentDateandTime);
                            printDifferenceTimerValue(d1, d2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Splits the millisecond gap into hours, minutes and seconds by successive division and
     * remainder. For example, 3,725,000 ms gives 1 hour with 125,000 left, then 2 minutes with
     * 5,000 left, then 5 seconds, shown as "01:02:05". Hours are not wrapped at 24. Sending the
     * next delayed message at the end is what keeps the loop running.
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

        String timer = String.format("%02d:%02d:%02d",

                elapsedHours, elapsedMinutes, elapsedSeconds);

        txt_timer_value.setText(timer);

        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("Resume", "Resume");
        // Sends the first tick without delay so the timer shows at once when the screen returns.
        timerHandler.sendEmptyMessage(0);

    }


    @Override
    protected void onPause() {
        super.onPause();

        Log.e("Pause", "Pause");
        // Dropping the pending message stops the self-rescheduling loop while the screen is
        // paused.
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

    /**
     * Shown when the switch is turned off, to confirm discarding the comment.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Two.this);
        dialog.setContentView(R.layout.comment_save_or_not);
        dialog.setCancelable(false);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecked(true) fires the switch listener again with isChecked true, which also
                // scrolls down and opens the keyboard.
                switch_c.setChecked(true);
                edt_comment_three.setFocusableInTouchMode(true);
                switch_c_selected = switch_c.isChecked();
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK accepts "no": the field is cleared, made non-focusable again, and the flag is
                // read back from the now-off switch.
                edt_comment_three.setFocusable(false);
                edt_comment_three.setText("");
                edt_comment_three.setHint("Observation if YES");
                switch_c_selected = switch_c.isChecked();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        if (switch_c.isChecked() && edt_comment_three.getText().toString().equals("")) {
            Toast.makeText(this, "Enter Comment", Toast.LENGTH_SHORT).show();
        } else {
            saveDataLocal();
            Intent i = new Intent(WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Two.this, WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Two.class);
            startActivity(i);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        }
    }

    private void saveDataLocal() {
        // A "no" answer always stores an empty comment in Dao, whatever text the field holds.
        if (switch_c_selected) {
            Dao.commentCThirdScreenValueYesNo_Two = "yes";
            Dao.commentCThirdScreenValueComment_Two = edt_comment_three.getText().toString();
        } else {
            Dao.commentCThirdScreenValueYesNo_Two = "no";
            Dao.commentCThirdScreenValueComment_Two = "";
        }


        // Written in the same "comment|flag" form that onCreate parses, for example
        // "Observed|true". It uses the field text whatever the flag is.
        String switch_c_value = edt_comment_three.getText().toString() + "|" +
                switch_c_selected;

        sharedPreferences.edit().putString(Dao.loginUderID + "switch_c_value_two", switch_c_value).commit();
    }

    public void hideSoftKeyboard() {
        // getCurrentFocus can be null when no view has focus; in that case there is no window
        // token and nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shakes the field and sets its error message in red across the full length of the text.
     */
    private void erroredit(EditText etar, String errorstr) {
        etar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorstr);
        ssbuilder.setSpan(fgcspan, 0, errorstr.length(), 0);
        etar.setError(ssbuilder);
    }

    /**
     * A broadcast whose "frag_type" extra is non-empty sets Dao.isForceLogout to true.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String receive = intent.getExtras().getString("frag_type");
            if (!receive.equals("")) {
                Dao.isForceLogout = true;
            }

        }

    }


}
