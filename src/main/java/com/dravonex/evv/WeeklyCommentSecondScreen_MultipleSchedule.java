/*
 * Second page of a multi-page weekly comment flow, where a switch decides whether a free-text
 * comment is required. The comment text and switch state persist in SharedPreferences as one
 * string under a key prefixed by the login user id, and are mirrored into static fields on Dao.
 * Every route out (back button, next button, system back) first checks for a comment when the
 * switch is on, then calls saveDataLocal and finishes. Separately, a Handler loop refreshes an
 * elapsed-time label from a stored time-in stamp. onResume starts that loop and onPause stops it.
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
import android.view.animation.Animation;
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

public class WeeklyCommentSecondScreen_MultipleSchedule extends AppCompatActivity {
    /**
     * Every key read or written here is prefixed with Dao.loginUderID, so values belonging to
     * different users stay separate.
     */
    private SharedPreferences sharedPreferences;
    TextView txt_patient_names, txt_timer_value;
    Switch switch_b;
    EditText edt_comment_two;
    Button btn_back, btn_next, dummy;
    LinearLayout activity_main, ll_sub_layout;
    ScrollView scr_week_one;
    /**
     * Tracks the switch as set by the check listener and the dialog buttons; saveDataLocal reads
     * this flag, not the switch itself.
     */
    boolean switch_b_selected = false;
    /**
     * Handles only message 0, which refreshes the timer label and schedules the next refresh.
     */
    Handler timerHandler;

    // Forcefully Logout
    MyReceiver myreceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_comment_screen_second_multipleschedule);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Copies the stored user id into Dao before any prefixed key is built, so the keys below
        // use it.
        String loginUderID = sharedPreferences.getString("loginUderID", "");
        if (!loginUderID.equals("") && loginUderID != null) {
            Dao.loginUderID = loginUderID;
        }
        // Both writes use commit, which stores the value synchronously before the screen is built
        // further.
        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "WeeklyCommentSecondScreen_MultipleSchedule").commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();

        txt_patient_names = (TextView) findViewById(R.id.txt_patient_names);
        String txt_patient_names_string = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
        if (!txt_patient_names_string.equals("")) {
            txt_patient_names.setText(getString(R.string.Patients_Name) + " " + txt_patient_names_string);
        }

        switch_b = (Switch) findViewById(R.id.switch_b);
        edt_comment_two = (EditText) findViewById(R.id.edt_comment_two);
        // The comment field starts non-editable and becomes editable only when the switch is on,
        // either restored below or turned on by the user.
        edt_comment_two.setFocusable(false);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        dummy = (Button) findViewById(R.id.dummy);

        txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);
        scr_week_one = (ScrollView) findViewById(R.id.scr_week_one);
        activity_main = (LinearLayout) findViewById(R.id.activity_main);
        ll_sub_layout = (LinearLayout) findViewById(R.id.ll_sub_layout);

        // Stored as "comment|switchState"
        String switch_b_value = sharedPreferences.getString(Dao.loginUderID + "switch_b_value", "");
        if (!switch_b_value.equals("")) {
            // The lookahead splits only at the last pipe, so a comment that contains "|" survives,
            // e.g. "a|b|true" gives ["a|b", "true"]. An empty comment is stored as "|false", which
            // gives ["", "false"].
            String[] arr = switch_b_value.split("\\|(?=[^|]*$)");
            edt_comment_two.setText(arr[0]);
            Dao.commentBSecondScreenValueComment = arr[0];

            // parseBoolean returns true only for "true" (any case); anything else restores the
            // switch as off.
            switch_b_selected = Boolean.parseBoolean(arr[1]);
            // Runs before the listener is attached, so restoring the state does not scroll, open
            // the keyboard or show the dialog.
            switch_b.setChecked(switch_b_selected);

            Log.e("Value Next--->", Dao.commentBSecondScreenValueYesNo + " " + Dao.commentBSecondScreenValueComment);
            if (switch_b_selected) {
                edt_comment_two.setFocusableInTouchMode(true);
                Dao.commentBSecondScreenValueYesNo = "yes";
            } else {
                Dao.commentBSecondScreenValueYesNo = "no";
            }
        }

        // Turning the switch on makes the field editable and opens the keyboard. Turning it off
        // asks for confirmation instead of clearing the comment at once.
        switch_b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    edt_comment_two.setFocusableInTouchMode(true);
                    switch_b_selected = switch_b.isChecked();
                    // Posted so the scroll runs after layout, when dummy.getBottom() holds a
                    // measured value.
                    scr_week_one.post(new Runnable() {
                        @Override
                        public void run() {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                } else {
                    showDialog();
                }
            }
        });

        edt_comment_two.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionID, KeyEvent keyEvent) {
                // On the Done key, empty text shakes the field and shows an error; otherwise the
                // keyboard closes. Returning true consumes the action, and other actions fall
                // through.
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    if (edt_comment_two.getText().toString().equals("")) {
                        erroredit(edt_comment_two, "Enter Value");
                    } else {
                        hideSoftKeyboard();
                    }
                    return true;
                }
                return false;
            }
        });

        // With the switch on, an empty comment blocks leaving. Otherwise the state is saved, the
        // first screen opens with a left-to-right animation, and this one finishes.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_b.isChecked()) {
                    if (edt_comment_two.getText().toString().equals("")) {
                        Toast.makeText(WeeklyCommentSecondScreen_MultipleSchedule.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                    } else {
                        saveDataLocal();
                        Intent i = new Intent(WeeklyCommentSecondScreen_MultipleSchedule.this, WeeklyCommentFirstScreen_MultipleSchedule.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        WeeklyCommentSecondScreen_MultipleSchedule.this.finish();
                    }
                } else {
                    saveDataLocal();
                    Intent i = new Intent(WeeklyCommentSecondScreen_MultipleSchedule.this, WeeklyCommentFirstScreen_MultipleSchedule.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    WeeklyCommentSecondScreen_MultipleSchedule.this.finish();
                }
            }
        });

        // Same check and save as the back button, but it moves forward to the third screen with
        // the opposite animation.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_b.isChecked()) {
                    if (edt_comment_two.getText().toString().equals("")) {
                        Toast.makeText(WeeklyCommentSecondScreen_MultipleSchedule.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                    } else {
                        saveDataLocal();
                        Intent i = new Intent(WeeklyCommentSecondScreen_MultipleSchedule.this, WeeklyCommentThirdScreen_MultipleSchedule.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        WeeklyCommentSecondScreen_MultipleSchedule.this.finish();
                    }
                } else {
                    saveDataLocal();
                    Intent i = new Intent(WeeklyCommentSecondScreen_MultipleSchedule.this, WeeklyCommentThirdScreen_MultipleSchedule.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    WeeklyCommentSecondScreen_MultipleSchedule.this.finish();
                }
            }
        });

        // Reads the stored time-in stamp, then formats the current time in the same pattern and
        // zone and parses both strings. Round-tripping through the pattern drops milliseconds, so
        // the two Dates differ in whole seconds. When the stamp is empty or parsing throws,
        // printDifferenceTimerValue is not reached and nothing reschedules, so the loop stops
        // until the next onResume.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        try {
                            String timer_value_two = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                            if (!timer_value_two.equals("")) {
                                SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                                simpleDateFormat1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                                String currentDate = simpleDateFormat1.format(Calendar.getInstance().getTime()).toUpperCase();
                                Date d2 = simpleDateFormat1.parse(timer_value_two);
                                Date d3 = simpleDateFormat1.parse(currentDate);
                                printDifferenceTimerValue(d2, d3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Splits the millisecond gap into hours, minutes and seconds using division and remainder. For
     * example, 3,725,000 ms gives 1 h, a remainder of 125,000 gives 2 min, and 5,000 gives 5 s,
     * shown as "01:02:05". Hours are not wrapped at 24, so 90,000,000 ms shows "25:00:00". It then
     * queues message 0 again after Dao.timerINDifferPass milliseconds, which keeps the loop going.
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

        String output = String.format("%02d:%02d:%02d",
                elapsedHours,
                elapsedMinutes,
                elapsedSeconds);

        txt_timer_value.setText(output);

        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        // Starts the refresh loop immediately each time the screen becomes active.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
        // Removing the pending message stops the loop while paused, and the next onResume does not
        // start a second loop alongside it.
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
        // Same rules as the back button: a non-empty comment is required while the switch is on.
        if (switch_b.isChecked()) {
            if (edt_comment_two.getText().toString().equals("")) {
                Toast.makeText(WeeklyCommentSecondScreen_MultipleSchedule.this, "Enter Comment", Toast.LENGTH_SHORT).show();
            } else {
                saveDataLocal();
                startActivity(new Intent(WeeklyCommentSecondScreen_MultipleSchedule.this, WeeklyCommentFirstScreen_MultipleSchedule.class));
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                WeeklyCommentSecondScreen_MultipleSchedule.this.finish();
            }
        } else {
            saveDataLocal();
            startActivity(new Intent(WeeklyCommentSecondScreen_MultipleSchedule.this, WeeklyCommentFirstScreen_MultipleSchedule.class));
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            WeeklyCommentSecondScreen_MultipleSchedule.this.finish();
        }
    }

    /**
     * The dialog cannot be cancelled, so one of its two buttons must be pressed. Cancel turns the
     * switch back on, which fires the check listener again (scroll and keyboard). OK leaves the
     * switch off, clears the text and makes the field non-editable, so switch_b_selected ends up
     * false.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.comment_save_or_not);
        dialog.setCancelable(false);

        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch_b.setChecked(true);
                edt_comment_two.setFocusableInTouchMode(true);
                switch_b_selected = switch_b.isChecked();
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_comment_two.setFocusable(false);
                edt_comment_two.setText("");
                switch_b_selected = switch_b.isChecked();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Sets Dao's yes/no and comment from switch_b_selected; when it is off, Dao's comment is
     * forced to empty. The stored string always joins the current text and the flag with a pipe,
     * e.g. "Left early|true", which onCreate splits at the last pipe.
     */
    private void saveDataLocal() {

        if (switch_b_selected) {
            Dao.commentBSecondScreenValueYesNo = "yes";
            Dao.commentBSecondScreenValueComment = edt_comment_two.getText().toString();
        } else {
            Dao.commentBSecondScreenValueYesNo = "no";
            Dao.commentBSecondScreenValueComment = "";
        }
        sharedPreferences.edit().putString(Dao.loginUderID + "switch_b_value", edt_comment_two.getText().toString() + "|" + switch_b_selected).commit();
        Log.e("Value Next--->", Dao.commentBSecondScreenValueYesNo + " " + Dao.commentBSecondScreenValueComment);

    }

    public void hideSoftKeyboard() {
        // When nothing has focus there is no window token to use, so nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shakes the field and sets its error text. The text is wrapped in a span that colours the
     * whole message, from index 0 to message.length().
     */
    private void erroredit(EditText editText, String message) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        editText.startAnimation(shake);
        String hexColor = "#CC0000";
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(hexColor));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
        spannableStringBuilder.setSpan(foregroundColorSpan, 0, message.length(), 0);
        editText.setError(spannableStringBuilder);
    }

    /**
     * Sets Dao.isForceLogout whenever the received intent's "frag_type" extra is a non-empty
     * string.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg_data = intent.getExtras().getString("frag_type");
            if (!msg_data.equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }
}
