/*
 * Shows a yes/no switch with an optional comment for the third patient and keeps that answer in
 * SharedPreferences under the logged-in user's id, as "comment|true" or "|false", and also in
 * Dao's static fields. onCreate marks this screen as the last one stopped, restores the saved
 * answer and wires the listeners. Next saves the answer and opens the second comment screen. Back
 * saves the answer and returns to the staff screen only when the clinician_valid flag is set.
 * While the screen is resumed, a Handler loop redraws the elapsed time since the stored time-in
 * every Dao.timerINDifferPass milliseconds.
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

public class WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Three extends AppCompatActivity {
    TextView txt_patient_names;
    Switch switch_a;
    EditText edt_comment_one;
    Button btn_back, btn_next,dummy;
    private SharedPreferences sharedPreferences;
    ScrollView scr_week_one;
    LinearLayout activity_main, ll_sub_layout;
    /**
     * Tracks whether the switch is on. The switch listener and both dialog buttons set it, and
     * back and saveDataLocal read it.
     */
    boolean switch_a_selected = false;
    MyReceiver myreceiver;
    TextView txt_timer_value;
    /**
     * Message 0 drives the timer. onResume starts the loop, printDifferenceTimerValue reschedules
     * it and onPause stops it.
     */
    Handler timerHandler ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_comment_screen_first_multipleschedule);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String loginUderID = sharedPreferences.getString("loginUderID", "");
        // An empty stored id leaves Dao.loginUderID unchanged, so every key built below uses
        // whatever id Dao already holds.
        if (!loginUderID.equals("") && loginUderID != null) {
            Dao.loginUderID = loginUderID;
        }
        // Each key starts with the user id, so several users on one device keep separate screen
        // state.
        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Three").commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();
        txt_patient_names = (TextView) findViewById(R.id.txt_patient_names);
        String patient_names = sharedPreferences.getString(Dao.loginUderID+"pt_name_third", "");
        if (!patient_names.equals("")) {
            txt_patient_names.setText(getString(R.string.Patients_Name) + " " + patient_names);
        }
        switch_a = (Switch) findViewById(R.id.switch_a);
        edt_comment_one = (EditText) findViewById(R.id.edt_comment_one);

        // The comment stays uneditable until the switch is on, either restored below or turned on
        // by the user.
        edt_comment_one.setFocusable(false);
        dummy=(Button)findViewById(R.id.dummy);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        scr_week_one = (ScrollView) findViewById(R.id.scr_week_one);
        activity_main = (LinearLayout) findViewById(R.id.activity_main);
        ll_sub_layout = (LinearLayout) findViewById(R.id.ll_sub_layout);
        txt_timer_value=(TextView)findViewById(R.id.txt_timer_value);

        //========Local Value========
        String Switch_a_value = sharedPreferences.getString(Dao.loginUderID+"switch_a_value_three", "");
        if (!Switch_a_value.equals("")) {
            // The lookahead splits only at the last pipe, so a comment that contains '|' survives.
            // "left early|today|true" gives "left early|today" and "true". saveDataLocal always
            // adds the pipe and a boolean.
            String[] split = Switch_a_value.split("\\|(?=[^|]*$)");
            edt_comment_one.setText(split[0]);
            // Boolean.parseBoolean returns true only for "true", ignoring case; any other text
            // restores the switch as off.
            switch_a_selected = Boolean.parseBoolean(split[1]);
            switch_a.setChecked(switch_a_selected);

            Dao.commentAFirstScreenValueComment_Three = split[0];
            if (switch_a_selected) {
                edt_comment_one.setFocusableInTouchMode(true);
                Dao.commentAFirstScreenValueYesNo_Three = "yes";
            } else {
                Dao.commentAFirstScreenValueYesNo_Three = "no";
            }
        }

        //========yes no and get Focus========
        switch_a.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on makes the comment editable, scrolls to the bottom of the
                // dummy button and forces the soft keyboard open.
                if (isChecked) {
                    Log.e("Yess", "Yes");
                    edt_comment_one.setFocusableInTouchMode(true);
                    switch_a_selected = switch_a.isChecked();
                    // Posting the scroll defers it to the message queue, so getBottom is read
                    // after the layout pass.
                    scr_week_one.post(new Runnable() {
                        public void run() {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });
                    InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMgr.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                } else {
                    // Turning the switch off does not clear anything here; the dialog decides
                    // whether to discard the comment or turn the switch back on.
                    showDialog();

                }
            }
        });
        edt_comment_one.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the Done key an empty comment shakes and shows a red error with the keyboard
                // left open, and a filled one hides the keyboard. Returning true consumes Done
                // either way.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(edt_comment_one.getText().toString().equals("")){
                        erroredit(edt_comment_one, "Enter Value");
                    }else{
                        hideSoftKeyboard();
                    }
                    return true;
                }
                return false;
            }
        });
//=====BACK==========
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is blocked while the switch is on and the comment is empty. Otherwise the
                // answer is saved first, so even when clinician_valid is false and the screen
                // stays open, the value is already stored.
                if (switch_a_selected && edt_comment_one.getText().toString().equals("")) {
                    Toast.makeText(WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Three.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                } else {
                    saveDataLocal();
                    boolean clinician_valid = sharedPreferences.getBoolean(Dao.loginUderID+"clinician_valid", false);
                    if (clinician_valid) {
                        Log.e("This screen-->", "" + clinician_valid);
                        Intent it = new Intent(WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Three.this, NewStaffActivity_MultipleSchedule_For_Patient_Three.class);
                        startActivity(it);
                        overridePendingTransition(R.anim.enter_from_left,
                                R.anim.exit_to_right);
                        finish();
                    }
                }
            }
        });


        //========NEXT===========
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reads the switch's live state, not switch_a_selected.
                if (switch_a.isChecked() && edt_comment_one.getText().toString().equals("")) {
                    Toast.makeText(WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Three.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                } else {
                    saveDataLocal();
                    Intent it = new Intent(WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Three.this, WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three.class);
                    startActivity(it);
                    overridePendingTransition(R.anim.enter_from_right,
                            R.anim.exit_to_left);
                    finish();
                }
            }
        });


        // The stored time-in and the current time are compared in the same pattern and zone.
        // Formatting now and parsing it back drops the milliseconds, so both dates have
        // whole-second precision. An empty start time or any parse exception skips
        // printDifferenceTimerValue, so no next tick is scheduled and the timer stops updating.
        timerHandler = new Handler() {
            public void handleMessage(Message m) {
                switch (m.what) {
                    case 0:
                        try {
                            final String  start_time=sharedPreferences.getString(Dao.loginUderID+"is_Timein_For_TimerCalculate","");
                            if(!start_time.equals("")){
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                                sdf.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                                String  newTime = sdf.format(Calendar.getInstance().getTime()).toUpperCase();
                                Date dt1 = sdf.parse(start_time);
                                Date dt2 = sdf.parse(newTime);
                                printDifferenceTimerValue(dt1,dt2);
                            }
                        }catch (Exception e){ e.printStackTrace(); }
                        break;
                }
            }
        };
    }


    //=======TIMER VALUE============
    public void printDifferenceTimerValue(Date startDate, Date endDate){
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        // Whole hours are taken first and the remainder gives minutes and then seconds. 3,725,000
        // ms is 1 h with 125,000 left, which is 2 min with 5,000 left, which is 5 s, shown as
        // "01:02:05". Hours are not wrapped at 24, so 25 hours shows "25:00:00".
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        long elapsedSeconds = different / secondsInMilli;
        txt_timer_value.setText(String.format("%02d:%02d:%02d",
                elapsedHours, elapsedMinutes, elapsedSeconds));
        // Each tick queues the next one, which keeps the loop running until onPause removes the
        // pending message.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        // The first tick runs at once, so the timer shows a value as soon as the screen resumes.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause","Pause");
        // Removing pending message 0 ends the self-rescheduling loop, so no redraws happen while
        // the screen is paused.
        timerHandler.removeMessages(0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des","DEs");
        // onPause has already removed the pending ticks before this point, so dropping the
        // reference leaves no queued work on it.
        if(timerHandler!=null){ timerHandler=null; }
    }

    //============Onback====
    @Override
    public void onBackPressed() {
        // The hardware back key applies the same rule and the same navigation as btn_back.
        if (switch_a_selected && edt_comment_one.getText().toString().equals("")) {
            Toast.makeText(WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Three.this, "Enter Comment", Toast.LENGTH_SHORT).show();
        } else {
            saveDataLocal();
            boolean clinician_valid = sharedPreferences.getBoolean(Dao.loginUderID+"clinician_valid", false);
            if (clinician_valid) {
                Intent it = new Intent(WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Three.this, NewStaffActivity_MultipleSchedule_For_Patient_Three.class);
                startActivity(it);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }
        }
    }
    //======Save Local========
    private void saveDataLocal() {
        // A "no" answer discards the comment, so "no" is always stored as "|false". A "yes" with
        // "Fell" is stored as "Fell|true", which is the form onCreate splits back apart.
        if (switch_a_selected) {
            Dao.commentAFirstScreenValueYesNo_Three = "yes";
            Dao.commentAFirstScreenValueComment_Three = edt_comment_one.getText().toString();
        } else {
            Dao.commentAFirstScreenValueYesNo_Three = "no";
            Dao.commentAFirstScreenValueComment_Three = "";
        }
        sharedPreferences.edit().putString(Dao.loginUderID+"switch_a_value_three", Dao.commentAFirstScreenValueComment_Three + "|" + switch_a_selected).commit();
    }

    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shakes the field and sets its error text, with the red colour spanning the whole message.
     */
    private void erroredit(EditText et, String msg) {
        //---set the animation---//
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        et.startAnimation(shake);

        //---set the color for the hint---//
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000")); // red
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(msg);
        ssbuilder.setSpan(fgcspan, 0, msg.length(), 0);
        et.setError(ssbuilder);
    }

    /**
     * Sets Dao.isForceLogout when the broadcast's "frag_type" extra is non-empty. An empty value
     * leaves the flag unchanged.
     */
    public class MyReceiver extends BroadcastReceiver {
        public MyReceiver() { }
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getExtras().getString("frag_type").equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }

    //===DIALOG SHOW
    public void showDialog() {
        // The dialog cannot be cancelled, so the user must pick one of its two buttons.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.comment_save_or_not);
        dialog.setCancelable(false);
        Button btn_cancel=(Button)dialog.findViewById(R.id.btn_cancel);
        Button btn_ok=(Button)dialog.findViewById(R.id.btn_ok);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-checking the switch fires the checked-change listener again, so the field
                // also scrolls into view and the keyboard opens.
                switch_a.setChecked(true);
                edt_comment_one.setFocusableInTouchMode(true);
                switch_a_selected = switch_a.isChecked();
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK keeps the switch off and clears and locks the comment. Preferences stay
                // unchanged until saveDataLocal runs from back or next.
                edt_comment_one.setFocusable(false);
                edt_comment_one.setText("");
                edt_comment_one.setHint("Observation if YES");
                switch_a_selected = switch_a.isChecked();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
