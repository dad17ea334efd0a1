/*
 * Shows one yes/no item (switch D) with an optional comment for the second patient of a
 * multiple-schedule visit, and keeps it in SharedPreferences and static Dao fields. onCreate
 * restores the stored "comment|flag" value before it attaches the switch listener. After that, the
 * listener, the confirm dialog and the three exits (back button, next button, system back) keep
 * switch_d_selected and the comment field in step. Every exit refuses an empty comment while the
 * switch is on, and calls saveDataLocal before it opens the previous or next screen. While the
 * activity is resumed, a Handler re-posts itself to show the time elapsed since a stored time-in
 * value.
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
import android.view.View;
import android.view.animation.AnimationUtils;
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

public class WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two extends AppCompatActivity {
    Button btn_back, btn_next;
    Button dummy;
    MyReceiver myreceiver;
    private SharedPreferences sharedPreferences;
    TextView txt_timer_value;
    Handler timerHandler;
    TextView txt_patient_names;
    Switch switch_d;
    EditText edt_comment_four;
    /**
     * Mirrors the switch for saveDataLocal. It is updated only by the restore, the listener's
     * checked branch and the two dialog buttons, not on every toggle.
     */
    boolean switch_d_selected = false;
    LinearLayout activity_main, ll_sub_layout;
    ScrollView scr_week_one;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_weekly_comment_screen_four_multipleschedule);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two.this);
        String loginuderID = sharedPreferences.getString("loginUderID", "");
        if (!loginuderID.equals("") && loginuderID != null) {
            Dao.loginUderID = loginuderID;
        }
        ////////////////////////// System crash time save activity///////////////////////
        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two").commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();

        txt_patient_names = (TextView) findViewById(R.id.txt_patient_names);
        // The name line is set only when a stored name exists; otherwise the layout's own text
        // stays.
        String GetPatientName = sharedPreferences.getString(Dao.loginUderID + "pt_name_two", "");
        if (!GetPatientName.equals("")) {
            txt_patient_names.setText(getString(R.string.Patients_Name) + " " + GetPatientName);
        }

        switch_d = (Switch) findViewById(R.id.switch_d);

        edt_comment_four = (EditText) findViewById(R.id.edt_comment_four);
        edt_comment_four.setFocusable(false);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);

        // timer
        txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);
        dummy = (Button) findViewById(R.id.dummy);
        scr_week_one = (ScrollView) findViewById(R.id.scr_week_one);
        activity_main = (LinearLayout) findViewById(R.id.activity_main);
        ll_sub_layout = (LinearLayout) findViewById(R.id.ll_sub_layout);

        // The stored value has the form saveDataLocal writes, for example "Tired today|true".
        String get_comment_value = sharedPreferences.getString(Dao.loginUderID + "switch_d_value_two", "");
        if (!get_comment_value.equals("")) {
            // Stored as "<comment>|<true|false>". Splitting on a literal pipe needs the escape,
            // because split takes a regex. Only the last pipe is split on, so a comment that itself
            // contains "|" is restored whole.
            String[] split_value = get_comment_value.split("\\|(?=[^|]*$)");
            edt_comment_four.setText(split_value[0]);
            // parseBoolean yields true only for "true" in any letter case; anything else restores
            // the switch as off.
            boolean switch_value = Boolean.parseBoolean(split_value[1]);
            switch_d_selected=switch_value;
            // The switch is set here, before its listener is attached, so restoring an unchecked
            // state does not open the confirm dialog.
            switch_d.setChecked(switch_value);
            Dao.commentDFourScreenValueComment_Two = split_value[0];
            if (switch_d_selected) {
                // The comment field was made non-focusable above, and becomes editable again only
                // when the restored flag is true.
                edt_comment_four.setFocusableInTouchMode(true);
                Dao.commentDFourScreenValueYesNo_Two = "yes";
        } else {
            Dao.commentDFourScreenValueYesNo_Two = "no";
        }

        }
        switch_d.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked == true) {
                    edt_comment_four.setFocusableInTouchMode(true);
                    // switch_d_selected, not the switch itself, is what saveDataLocal reads.
                    switch_d_selected = switch_d.isChecked();

                    // post() delays the scroll until after layout, so dummy.getBottom() gives the
                    // laid-out position and the comment area comes into view.
                    scr_week_one.post(new Runnable() {
                        @Override public void run() {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                } else {
                    // Unchecking does not clear anything by itself. The dialog decides whether the
                    // comment is dropped or the switch is turned back on.
                    showDialog();
                }
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back, next and system back share this rule: with the switch on, an empty comment
                // blocks leaving and nothing is saved.
                if (switch_d.isChecked() && edt_comment_four.getText().toString().equals("")) {
                    Toast.makeText(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                } else {
                    saveDataLocal();
                    Intent intent = new Intent(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two.this, WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Two.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_d.isChecked() && edt_comment_four.getText().toString().equals("")) {
                    Toast.makeText(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                } else {
                    saveDataLocal();
                    // Next leads forward to the additional-comment screen, while back and system
                    // back return to the third weekly screen. Each path calls finish() so this
                    // screen leaves the back stack.
                    Intent intent = new Intent(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two.this, AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
                }
            }
        });

        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    try {
                        // The time-in string must match the pattern below. If parsing fails, the
                        // catch swallows the error and no new message is queued, so the clock
                        // stops until the next onResume.
                        String GetStartTimerValue = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                        if (!GetStartTimerValue.equals("")) {
                            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH); // Year 4 digit
                            formatter.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            Calendar calender = Calendar.getInstance();
                            // Formatting the current time and parsing it back drops the
                            // milliseconds, so the difference is whole seconds, with both values
                            // read in the same zone.
                            String todayDateTime = formatter.format(calender.getTime()).toUpperCase();
                            Date StartDate = formatter.parse(GetStartTimerValue);
                            Date todayDate = formatter.parse(todayDateTime);
                            printDifferenceTimerValue(StartDate, todayDate);
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }
                }
            }
        };
    }

    // timer function
    public void printDifferenceTimerValue(Date earlierDate, Date laterDate) {
        long differenceInMilliSeconds = laterDate.getTime() - earlierDate.getTime();
        // Hours are not wrapped at 24. For example, 3,725,000 ms gives hours 1, minutes 62 % 60 =
        // 2 and seconds 3725 % 60 = 5, shown as "01:02:05", and 26 hours shows as "26:00:00".
        long hours = differenceInMilliSeconds / (60 * 60 * 1000);
        long minutes = (differenceInMilliSeconds / (60 * 1000)) % 60;
        long seconds = (differenceInMilliSeconds / 1000) % 60;

        txt_timer_value.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        // Each update queues the next message, so the clock refreshes every Dao.timerINDifferPass
        // milliseconds for as long as messages are not removed.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        // Starts the refresh loop at once on every resume.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
        // Removing the queued message breaks the self-rescheduling loop, so the clock does not
        // keep updating while the screen is paused.
        timerHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des", "DEs");
        if (timerHandler != null) {
            // Queued timer messages were already removed in onPause, which always runs before
            // onDestroy.
            timerHandler = null;
        }
    }


    public void showDialog() {
        final Dialog dialog = new Dialog(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two.this);
        dialog.setContentView(R.layout.comment_save_or_not);
        // The dialog can't be dismissed by back or outside touch, so one of the two buttons always
        // runs and leaves switch_d_selected updated.
        dialog.setCancelable(false);
        Button dialogButton_dissmis_without_save = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        dialogButton_dissmis_without_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the switch back on fires the listener's checked branch again, which
                // scrolls down and raises the keyboard.
                switch_d.setChecked(true);
                edt_comment_four.setFocusableInTouchMode(true);

                switch_d_selected = switch_d.isChecked();
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeping the comment: clearing the text and making the field non-focusable means
                // no hidden comment is saved.
                edt_comment_four.setFocusable(false);
                edt_comment_four.setText("");
                edt_comment_four.setHint("Observation if YES");
                // The switch is off at this point, so this stores false and saveDataLocal will
                // write an empty comment.
                switch_d_selected = switch_d.isChecked();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        if (switch_d.isChecked() && edt_comment_four.getText().toString().equals("")) {
            Toast.makeText(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two.this, "Enter Comment", Toast.LENGTH_SHORT).show();
        } else {
            saveDataLocal();
            //-----Intent page called
            Intent intent = new Intent(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two.this, WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Two.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        }
    }

    private void saveDataLocal() {
        // Reads the mirrored flag rather than switch_d.isChecked(), so the saved choice follows
        // the listener and dialog outcomes.
        if (switch_d_selected) {
            Dao.commentDFourScreenValueYesNo_Two = "yes";
            Dao.commentDFourScreenValueComment_Two = edt_comment_four.getText().toString();
        } else {
            Dao.commentDFourScreenValueYesNo_Two = "no";
            Dao.commentDFourScreenValueComment_Two = "";
        }

        // Writes the same "comment|flag" form that onCreate splits on its last pipe. For example,
        // "Tired today|true" when on, or "|false" when off.
        sharedPreferences.edit().putString(Dao.loginUderID + "switch_d_value_two", Dao.commentDFourScreenValueComment_Two + "|" + switch_d_selected).commit();
    }

    /**
     * Turns on Dao.isForceLogout when a broadcast carries a non-empty "frag_type" extra.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String getValueFrummIntent = intent.getExtras().getString("frag_type");
            if (!getValueFrummIntent.equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }

    public void hideSoftKeyboard(){
        // Does nothing when no view has focus, because there is no window token to hide the
        // keyboard from.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void erroredit(EditText e, String s) {
        // Shakes the field, then shows s as its error message, coloured red across the whole
        // string through a span from 0 to s.length().
        e.startAnimation(AnimationUtils.loadAnimation(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two.this, R.anim.shake));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(s);
        ssbuilder.setSpan(foregroundColorSpan, 0, s.length(), 0);
        e.setError(ssbuilder);
    }
}
