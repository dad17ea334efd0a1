/*
 * Runs the third comment step of a patient's weekly visit, where a switch says whether an
 * observation applies and an edit text holds its wording. onCreate restores the last saved
 * "comment|flag" pair for the logged-in user, copies it into Dao fields, and then wires up the
 * switch, the keyboard and the navigation buttons. Back, Next and the system back key all refuse
 * to leave while the switch is on and the comment is empty. Otherwise saveDataLocal writes the Dao
 * fields and preferences before opening the second or fourth screen. A Handler loop, started in
 * onResume and stopped in onPause, shows the time elapsed since the stored time-in.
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

public class WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Three extends AppCompatActivity {
    /**
     * Default preferences; every key read or written here is prefixed with Dao.loginUderID, so
     * each user's values are kept apart.
     */
    private SharedPreferences sharedPreferences;
    EditText edt_comment_three;
    Button btn_next, btn_back, dummy;
    Switch switch_c;
    /**
     * The switch state that saveDataLocal reads. It is set from the switch only in the checked
     * branch of the listener and by the two dialog buttons.
     */
    boolean switch_c_selected = false;
    LinearLayout activity_main, ll_sub_layout;
    TextView txt_timer_value, txt_patient_names;
    Handler timerHandler;
    ScrollView scr_week_one;
    MyReceiver myreceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_weekly_comment_screen_third_multipleschedule);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A non-empty stored login id replaces Dao.loginUderID, so all the key prefixes below use
        // it.
        String loiginID = sharedPreferences.getString("loginUderID", "");

        if (!loiginID.equals("") && loiginID != null) {
            Dao.loginUderID = loiginID;
        }
        // Records this screen's name under the user's last_stop_activity key and sets
        // is_restart_activity to yes; commit writes each value synchronously.
        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Three").commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();

        txt_patient_names = findViewById(R.id.txt_patient_names);

        // The patient label is filled only when a name was stored under pt_name_third.
        String pt_name = sharedPreferences.getString(Dao.loginUderID + "pt_name_third", "");

        if (!pt_name.equals("")) {
            String patients_name = getString(R.string.Patients_Name) + " " + pt_name;
            txt_patient_names.setText(patients_name);
        }

        switch_c = findViewById(R.id.switch_c);
        edt_comment_three = findViewById(R.id.edt_comment_three);
        // The comment starts out non-focusable, so it cannot be typed into until the switch is on.
        edt_comment_three.setFocusable(false);
        txt_timer_value = findViewById(R.id.txt_timer_value);

        btn_back = findViewById(R.id.btn_back);
        btn_next = findViewById(R.id.btn_next);
        dummy = findViewById(R.id.dummy);
        scr_week_one = findViewById(R.id.scr_week_one);
        activity_main = findViewById(R.id.activity_main);
        ll_sub_layout = findViewById(R.id.ll_sub_layout);

        // Stored as "<comment>|<switch state>"
        String scehdule_is_value = sharedPreferences.getString(Dao.loginUderID + "switch_c_value_three", "");
        String[] splited = null;
        if (!scehdule_is_value.equals("")) {
            // split takes a regex, so the pipe is escaped, and only the last pipe splits so a
            // comment may contain pipes. For example, "Fell twice|true" gives the comment
            // "Fell twice" with the switch on, and "|false" gives ["", "false"], an empty comment
            // with the switch off.
            splited = scehdule_is_value.split("\\|(?=[^|]*$)");
            edt_comment_three.setText(splited[0]);
            switch_c_selected = Boolean.parseBoolean(splited[1]);
            switch_c.setChecked(switch_c_selected);
            // The shared Dao fields take the restored values on entry; the yes/no field is "yes"
            // only when the restored flag is true.
            Dao.commentCThirdScreenValueComment_Three = splited[0];
            if (switch_c_selected) {
                edt_comment_three.setFocusableInTouchMode(true);
                Dao.commentCThirdScreenValueYesNo_Three = "yes";
            } else {
                Dao.commentCThirdScreenValueYesNo_Three = "no";
            }
        }
        // The listener is attached after the restore above, so that setChecked call opens neither
        // the dialog nor the keyboard. Turning the switch on makes the field editable, scrolls
        // down and forces the keyboard; turning it off asks through showDialog before anything is
        // cleared.
        switch_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edt_comment_three.setFocusableInTouchMode(true);
                    switch_c_selected = switch_c.isChecked();
                    // Posting defers the scroll until after layout, so dummy.getBottom() holds its
                    // laid-out position.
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

        // On the Done action, an empty field gets a red shake error and the keyboard stays up;
        // otherwise the keyboard is hidden. Returning true consumes Done either way.
        edt_comment_three.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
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

        // Uses the same guard and save as onBackPressed and slides back to the second screen.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_c.isChecked() && edt_comment_three.getText().toString().equals("")) {
                    Toast.makeText(WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Three.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                } else {
                    saveDataLocal();
                    Intent intent_con = new Intent(WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Three.this, WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three.class);
                    startActivity(intent_con);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                }
            }
        });

        // Uses the same guard, then saves and slides forward to the fourth screen.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_c.isChecked() && edt_comment_three.getText().toString().equals("")) {
                    Toast.makeText(WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Three.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                } else {
                    saveDataLocal();
                    Intent intent_con = new Intent(WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Three.this, WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Three.class);
                    startActivity(intent_con);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
                }
            }
        });

        // Message 0 is one timer tick. printDifferenceTimerValue queues the next tick, so the loop
        // continues until the messages are removed.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        try {
                            String time1 = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                            if (!time1.equals("")) {
                                // The current time is formatted and parsed again with the same
                                // US/Eastern pattern as the stored time-in, so both dates compare
                                // at whole-second precision. toUpperCase matches the AM/PM marker.
                                // If parsing throws, the exception is only logged and no next tick
                                // is queued, so the timer stays still until the next onResume.
                                SimpleDateFormat oSDF = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                                TimeZone etst = TimeZone.getTimeZone("US/Eastern");
                                oSDF.setTimeZone(etst);
                                String CTime = oSDF.format(Calendar.getInstance().getTime()).toUpperCase();
                                Date oDate1 = oSDF.parse(time1);
                                Date oDate2 = oSDF.parse(CTime);
                                printDifferenceTimerValue(oDate1, oDate2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        // Starts the tick loop each time the screen comes to the front.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
        // Drops any queued tick so the loop does not run while the screen is paused.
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
     * Splits the millisecond difference into whole hours, minutes and seconds. For example,
     * 3,725,000 ms gives 1 h, then 125,000 ms left gives 2 min, then 5,000 ms gives 5 s, shown as
     * "01:02:05". Hours are not capped at 24, and a start after the end gives negative parts.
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
        // Queues the next tick after Dao.timerINDifferPass milliseconds.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    /**
     * Asks whether to drop the observation after the switch was turned off.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.comment_save_or_not);
        dialog.setCancelable(false);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the switch back on fires the listener's checked branch again, which
                // repeats the scroll and the forced keyboard.
                switch_c.setChecked(true);
                edt_comment_three.setFocusableInTouchMode(true);
                switch_c_selected = switch_c.isChecked();
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK clears the text and locks the field again, and records the switch as off.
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
            Toast.makeText(WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Three.this, "Enter Comment", Toast.LENGTH_SHORT).show();
        } else {
            saveDataLocal();
            Intent intent_con = new Intent(WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Three.this, WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three.class);
            startActivity(intent_con);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        }
    }

    private void saveDataLocal() {
        // Dao gets "yes" with the text, or "no" with an empty comment. Preferences get the current
        // text and flag as one pair, read back by onCreate on the next visit.
        if (switch_c_selected) {
            Dao.commentCThirdScreenValueYesNo_Three = "yes";
            Dao.commentCThirdScreenValueComment_Three = edt_comment_three.getText().toString();
        } else {
            Dao.commentCThirdScreenValueYesNo_Three = "no";
            Dao.commentCThirdScreenValueComment_Three = "";
        }

        sharedPreferences.edit().putString(Dao.loginUderID + "switch_c_value_three", edt_comment_three.getText().toString() + "|" + switch_c_selected).commit();
    }

    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shakes the field and shows msg as its error, with a red span covering the whole message.
     */
    private void erroredit(EditText editText, String msg) {
        editText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        int color = Color.parseColor("#CC0000");
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(color);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(msg);
        ssbuilder.setSpan(fgcspan, 0, msg.length(), 0);
        editText.setError(ssbuilder);
    }

    /**
     * When the incoming bundle has a non-empty frag_type, this receiver sets Dao.isForceLogout.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String frag_type = bundle.getString("frag_type");
            if (!frag_type.equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }
}
