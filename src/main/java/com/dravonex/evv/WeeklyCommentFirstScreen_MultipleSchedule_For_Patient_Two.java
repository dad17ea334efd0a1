/*
 * Activity that asks whether there is a comment for the second patient of a multiple-schedule
 * visit, using a switch that unlocks a text field. The switch state and text are restored from
 * SharedPreferences under the user-prefixed key "switch_a_value_two" and copied into the Dao
 * static fields. Both exits run saveDataLocal before leaving: Next opens the second comment
 * screen, and Back opens the staff screen only when "clinician_valid" is set. A Handler loop shows
 * the time elapsed since a stored time-in; onResume starts it and onPause stops it.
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

public class WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two extends AppCompatActivity {
    TextView txt_patient_names, txt_timer_value;
    EditText edt_comment_one;
    Button btn_next;
    ScrollView scr_week_one;
    Button btn_back;
    LinearLayout activity_main, ll_sub_layout;
    Button dummy;
    MyReceiver myreceiver;
    private SharedPreferences sharedPreferences;
    Handler timerHandler;
    Switch switch_a;
    /**
     * Holds the confirmed switch state. It can differ from switch_a.isChecked() while the
     * confirmation dialog is open, because turning the switch off only changes this flag after a
     * dialog button is pressed.
     */
    boolean switch_a_selected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_comment_screen_first_multipleschedule);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two.this);
        String loginUderIDNew = this.sharedPreferences.getString("loginUderID", "");
        // A stored ID replaces Dao.loginUderID only when it is non-empty; otherwise the static
        // value already in Dao is kept and used as the prefix for every key below.
        if (!loginUderIDNew.equals("") && loginUderIDNew != null) {
            Dao.loginUderID = loginUderIDNew;
        }
        // Records this screen as the last one shown, under keys prefixed with the user ID;
        // commit() writes synchronously before the rest of setup runs.
        this.sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two").commit();
        this.sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();
        txt_patient_names = (TextView) findViewById(R.id.txt_patient_names);
        String patientName = this.sharedPreferences.getString(Dao.loginUderID + "pt_name_two", "");
        if (!patientName.equals("")) {
            txt_patient_names.setText(getString(R.string.Patients_Name) + " " + patientName);
        }
        switch_a = (Switch) findViewById(R.id.switch_a);
        edt_comment_one = (EditText) findViewById(R.id.edt_comment_one);
        // The field starts locked so nothing can be typed until the switch is on;
        // focusableInTouchMode is only turned back on when the switch is, or is restored as,
        // checked.
        edt_comment_one.setFocusable(false);
        dummy = (Button) findViewById(R.id.dummy);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        scr_week_one = (ScrollView) findViewById(R.id.scr_week_one);
        activity_main = (LinearLayout) findViewById(R.id.activity_main);
        ll_sub_layout = (LinearLayout) findViewById(R.id.ll_sub_layout);
        txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);

        // Stored as "comment|selected"
        String comment_two_question = this.sharedPreferences.getString(Dao.loginUderID + "switch_a_value_two", "");
        if (!comment_two_question.equals("")) {
            // The stored form is comment + "|" + flag, written by saveDataLocal. The flag follows
            // the last "|", so an empty comment gives ("", "false") and a comment that itself
            // contains "|" is kept whole.
            String switch_a_value[] = comment_two_question.split("\\|(?=[^|]*$)");
            edt_comment_one.setText(switch_a_value[0]);
            // parseBoolean yields true only for "true", ignoring case, so any other flag text
            // restores the switch as off.
            switch_a_selected = Boolean.parseBoolean(switch_a_value[1]);
            // This runs before the change listener is registered, so restoring a checked state
            // does not scroll, open the keyboard or show the dialog.
            switch_a.setChecked(switch_a_selected);
            Dao.commentAFirstScreenValueComment_Two = switch_a_value[0];
            if (switch_a_selected) {
                edt_comment_one.setFocusableInTouchMode(true);
                Dao.commentAFirstScreenValueYesNo_Two = "yes";
            } else {
                Dao.commentAFirstScreenValueYesNo_Two = "no";
            }
        }

        switch_a.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Log.e("Yess", "Yes");
                    edt_comment_one.setFocusableInTouchMode(true);
                    switch_a_selected = switch_a.isChecked();
                    // Posting defers the scroll until after layout, so dummy.getBottom() reflects
                    // the placed view rather than zero.
                    scr_week_one.post(new Runnable() {
                        public void run() {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                } else {
                    // Turning the switch off does not clear anything here; switch_a_selected stays
                    // true until the user chooses in the dialog.
                    showDialog();
                }
            }
        });

        edt_comment_one.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (edt_comment_one.getText().toString().equals("")) {
                        erroredit(edt_comment_one, "Enter Value");
                    } else {
                        hideSoftKeyboard();
                    }
                    // Consuming DONE keeps the keyboard from running its default action, so an
                    // empty field shows the shake and error instead of closing input.
                    return true;
                }
                return false;
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_a_selected) {
                    if (edt_comment_one.getText().toString().equals("")) {
                        Toast.makeText(WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The data is saved even when the staff screen is not opened, so with
                // "clinician_valid" false the user stays here but the entry is kept.
                saveDataLocal();

                boolean is_clinician_valid = sharedPreferences.getBoolean(Dao.loginUderID + "clinician_valid", false);
                if (is_clinician_valid) {
                    Log.e("This screen-->", "" + is_clinician_valid);
                    Intent i = new Intent(WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two.this, NewStaffActivity_MultipleSchedule_For_Patient_Two.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation here reads the widget itself, while Back reads switch_a_selected.
                if (switch_a.isChecked()) {
                    if (edt_comment_one.getText().toString().equals("")) {
                        Toast.makeText(WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                saveDataLocal();
                Intent i = new Intent(WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two.this, WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Two.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                finish();
            }
        });
        // Message 0 drives a self-rescheduling loop: each message updates the display, and
        // printDifferenceTimerValue queues the next one. The current time is formatted and
        // reparsed with the same formatter, so both dates share the pattern, the US/Eastern zone
        // and whole-second precision. The stored time-in must match "MM/dd/yyyy hh:mm:ss a". If
        // parsing throws, nothing is requeued and the timer stays frozen until the next onResume.
        timerHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    try {
                        String last_isTimein_Time = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                        if (!last_isTimein_Time.equals("")) {
                            SimpleDateFormat formatTime = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            formatTime.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            String currentTime = formatTime.format(Calendar.getInstance().getTime()).toUpperCase();
                            Date last_date = formatTime.parse(last_isTimein_Time);
                            Date current_date = formatTime.parse(currentTime);
                            printDifferenceTimerValue(last_date, current_date);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Splits the gap into hours, minutes and seconds by repeated division and remainder. For
     * example, 3,725,000 ms gives 1 hour with 125,000 left, then 2 minutes with 5,000 left, then 5
     * seconds, shown as "01:02:05". Hours are not wrapped, so 25 hours shows as "25:00:00".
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
        // Queues the next tick after Dao.timerINDifferPass milliseconds, which sets the refresh
        // interval of the display.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        // Sending at once makes the display update as soon as the screen returns instead of after
        // one interval.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
        // Removing the pending message breaks the loop, because only a handled message queues the
        // next one.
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
        // Matches the Back button: the comment is required when the switch is confirmed on.
        // super.onBackPressed() is never called, so without "clinician_valid" the back key only
        // saves.
        if (switch_a_selected) {
            if (edt_comment_one.getText().toString().equals("")) {
                Toast.makeText(WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        saveDataLocal();
        boolean is_clinician_valid = sharedPreferences.getBoolean(Dao.loginUderID + "clinician_valid", false);
        if (is_clinician_valid) {
            Intent i = new Intent(this, NewStaffActivity_MultipleSchedule_For_Patient_Two.class);
            startActivity(i);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        }
    }

    /**
     * Both Dao fields and the stored string are rewritten on every save. When the switch is off,
     * the comment is discarded, so the stored value becomes "|false". A checked switch with the
     * text "pain" stores "pain|true".
     */
    private void saveDataLocal() {
        if (switch_a_selected) {
            Dao.commentAFirstScreenValueYesNo_Two = "yes";
            Dao.commentAFirstScreenValueComment_Two = edt_comment_one.getText().toString();
        } else {
            Dao.commentAFirstScreenValueYesNo_Two = "no";
            Dao.commentAFirstScreenValueComment_Two = "";
        }
        sharedPreferences.edit().putString(Dao.loginUderID + "switch_a_value_two", Dao.commentAFirstScreenValueComment_Two + "|" + switch_a_selected).commit();
    }

    public void hideSoftKeyboard() {
        // Only acts when a view holds focus, since the window token is taken from that view.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void erroredit(EditText text1, String msg) {
        // Shakes the field and sets a red error message on it; the text is left unchanged.
        Animation shake = AnimationUtils.loadAnimation(WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two.this, R.anim.shake);
        text1.startAnimation(shake);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(msg);
        ssbuilder.setSpan(fgcspan, 0, msg.length(), 0);
        text1.setError(ssbuilder);
    }


    /**
     * The dialog cannot be cancelled, so the user must choose. "Cancel" checks the switch again,
     * which fires the listener as checked and so scrolls and reopens the keyboard. "OK" clears and
     * locks the field, and switch_a_selected becomes false because the switch is already off.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two.this);
        dialog.setContentView(R.layout.comment_save_or_not);
        dialog.setCancelable(false);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_ok_yes_no = (Button) dialog.findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch_a.setChecked(true);
                edt_comment_one.setFocusableInTouchMode(true);
                switch_a_selected = switch_a.isChecked();
                dialog.dismiss();
            }
        });
        btn_ok_yes_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_comment_one.setFocusable(false);
                edt_comment_one.setText("");
                edt_comment_one.setHint("Observation if YES");
                switch_a_selected = switch_a.isChecked();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any non-empty "frag_type" extra sets the force-logout flag in Dao; the value itself
            // is not examined further.
            String CHECK_FORCE_LOGOUT = intent.getExtras().getString("frag_type");
            if (!CHECK_FORCE_LOGOUT.equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }
}
