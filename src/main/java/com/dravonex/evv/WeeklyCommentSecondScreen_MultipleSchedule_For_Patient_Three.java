/*
 * Shows a yes/no switch and a comment box for the patient whose name is stored under
 * "pt_name_third". It restores both from this user's preferences, keeps them in step with static
 * Dao fields, and saves them before moving to the previous or next screen. Leaving by either
 * button or by system back requires a comment whenever the switch is on. While the activity is
 * resumed, a self-rescheduling Handler shows the time elapsed since a stored time-in as HH:MM:SS.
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

public class WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three extends AppCompatActivity {

    /**
     * Every key read or written here is prefixed with Dao.loginUderID, so each signed-in user
     * keeps separate values on the same device.
     */
    private SharedPreferences sharedPreferences;
    TextView txt_patient_names,txt_timer_value;
    ScrollView scr_week_one;
    Switch switch_b;
    MyReceiver myreceiver;
    EditText edt_comment_two;
    Button btn_back,btn_next;
    /**
     * Mirrors the switch, but saveDataLocal reads this flag rather than the switch. Turning the
     * switch off leaves it true until the dialog's OK button copies the now unchecked state.
     */
    boolean switch_b_selected=false;
    LinearLayout activity_main,ll_sub_layout;
    /**
     * Used only as a scroll target: its bottom edge is where the view scrolls when the switch
     * turns on.
     */
    Button dummy;
    /**
     * Each handled message schedules the next, so onResume starts the chain and onPause breaks it.
     */
    Handler timerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_comment_screen_second_multipleschedule);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three.this);

        // When nothing is stored, Dao.loginUderID keeps whatever value it already holds, and every
        // key below is built from that value.
        String userID=sharedPreferences.getString("loginUderID","");
        if(!userID.equals("") && userID!=null)
        {
            Dao.loginUderID=userID;
        }

        // Both writes use commit, so they are on disk before the screen continues building.
        sharedPreferences.edit().putString(Dao.loginUderID+"last_stop_activity", "WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"is_restart_activity","yes").commit();

        txt_patient_names=(TextView) findViewById(R.id.txt_patient_names);

        String meetng=sharedPreferences.getString(Dao.loginUderID+"pt_name_third", "");
        if(!meetng.equals(""))
        {
            txt_patient_names.setText(getString(R.string.Patients_Name)+" "+meetng);
        }

        switch_b=findViewById(R.id.switch_b);
        edt_comment_two=findViewById(R.id.edt_comment_two);
        // Typing stays blocked until the switch turns on, either from the restored state or from
        // the listener.
        edt_comment_two.setFocusable(false);
        btn_back=findViewById(R.id.btn_back);
        btn_next=findViewById(R.id.btn_next);
        dummy=findViewById(R.id.dummy);
        txt_timer_value=findViewById(R.id.txt_timer_value);


        scr_week_one=(ScrollView) findViewById(R.id.scr_week_one);
        activity_main=(LinearLayout)findViewById(R.id.activity_main);
        ll_sub_layout=(LinearLayout)findViewById(R.id.ll_sub_layout);


        // Stored as "comment|switchState"
        String switch_b_value=sharedPreferences.getString(Dao.loginUderID+"switch_b_value_three","");
        // The stored form is "comment|state", so "Late arrival|true" restores the text "Late
        // arrival" with the switch on, and "|false" restores an empty box with it off. setChecked
        // runs before the listener is attached, so restoring fires neither the keyboard nor the
        // dialog.
        if(!switch_b_value.equals(""))
        {
            String[] separated = switch_b_value.split("\\|(?=[^|]*$)");
            String comment=separated[0];
            boolean yesNo=Boolean.parseBoolean(separated[1]);;
            edt_comment_two.setText(comment);
            Dao.commentBSecondScreenValueComment_Three=comment;
            switch_b_selected=yesNo;
            switch_b.setChecked(switch_b_selected);
            if(switch_b_selected)
            {
                edt_comment_two.setFocusableInTouchMode(true);
                Dao.commentBSecondScreenValueYesNo_Three="yes";
            }
            else
            {
                Dao.commentBSecondScreenValueYesNo_Three="no";
            }
        }

        // Turning the switch on enables editing, scrolls down and raises the keyboard. Turning it
        // off does not clear anything itself; the confirmation dialog decides.
        switch_b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    edt_comment_two.setFocusableInTouchMode(true);
                    switch_b_selected=switch_b.isChecked();
                    // Posted so the scroll runs after layout, when dummy.getBottom() has a real
                    // value.
                    scr_week_one.post(new Runnable() {
                        @Override
                        public void run() {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                }
                else
                {
                    showDialog();
                }
            }
        });

        // Returning true for Done consumes the action. An empty box gets the shake and error and
        // keeps the keyboard; otherwise the keyboard is hidden.
        edt_comment_two.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if(edt_comment_two.getText().toString().equals(""))
                    {
                        erroredit(edt_comment_two,"Enter Value");
                    }
                    else
                    {
                        hideSoftKeyboard();
                    }
                    return true;
                }
                return false;
            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Blocks leaving with the switch on and an empty box; with the switch off, an
                // empty comment is allowed.
                if(switch_b.isChecked() && edt_comment_two.getText().toString().equals(""))
                {
                    Toast.makeText(WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Saving comes before navigation so the preferences and Dao fields hold the latest
                // text. finish() keeps this screen off the back stack.
                saveDataLocal();
                Intent intent = new Intent(WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three.this,WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Three.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(switch_b.isChecked() && edt_comment_two.getText().toString().equals(""))
                {
                    Toast.makeText(WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                    return;
                }

                saveDataLocal();
                Intent intent = new Intent(WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three.this,WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Three.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                finish();
            }
        });

        // Formats the current time with the same pattern and zone as the stored start, then parses
        // both strings back. Both dates therefore carry whole seconds on the same clock. If the
        // start is empty or parsing throws, printDifferenceTimerValue is not reached, no next tick
        // is queued, and the loop waits for the next onResume.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    try {

                        String starttime = sharedPreferences.getString(Dao.loginUderID+"is_Timein_For_TimerCalculate", "");
                        if (!starttime.equals("")) {


                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            dateFormat.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            String formattedDate = dateFormat.format(Calendar.getInstance().getTime()).toUpperCase();

                            Date system_date = dateFormat.parse(starttime);
                            Date user_date = dateFormat.parse(formattedDate);

                            printDifferenceTimerValue(system_date, user_date);

                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };

    }

    /**
     * Splits a millisecond gap into hours, minutes and seconds by division and remainder. For
     * example, 3,725,000 ms gives 1 hour, then 125,000 ms gives 2 minutes, then 5,000 ms gives 5
     * seconds, shown as "01:02:05". Hours do not wrap at 24, so a 26-hour gap shows "26". A start
     * later than now yields negative fields. The method always queues the next tick after
     * Dao.timerINDifferPass milliseconds.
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

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        // Paints the timer immediately on return instead of waiting one interval.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
        // Removing the pending tick keeps a single chain alive across pause and resume cycles.
        timerHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des", "DEs");
        if(timerHandler!=null)
        {
            timerHandler=null;
        }

    }

    @Override
    public void onBackPressed() {
                // Follows the same rule and path as the back button: validate, save, then return
                // to the first screen with the backward animation.
                if(switch_b.isChecked() && edt_comment_two.getText().toString().equals(""))
                {
                    Toast.makeText(WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                    return;
                }

                saveDataLocal();
                Intent intent = new Intent(WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three.this,WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Three.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of its two buttons after switching
     * off.
     */
    public void showDialog(){
        final Dialog dialog = new Dialog(WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three.this);
        dialog.setContentView(R.layout.comment_save_or_not);

        dialog.setCancelable(false);

        Button no_continue=(Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_stop=(Button) dialog.findViewById(R.id.btn_ok);


        no_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Re-checking the switch fires its listener again, which scrolls and raises the
                // keyboard once more. The existing text is kept.
                switch_b.setChecked(true);
                edt_comment_two.setFocusableInTouchMode(true);
                switch_b_selected=switch_b.isChecked();

                dialog.dismiss();
            }
        });

        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt_comment_two.setFocusable(false);
                edt_comment_two.setText("");
                // The switch is already off here, so this stores false, and saveDataLocal will
                // then record "no" with an empty comment.
                switch_b_selected=switch_b.isChecked();
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Dao gets "yes" plus the text, or "no" with an empty comment. The preference always stores
     * the box's current text with the flag, for example "Late arrival|true". That is the same form
     * onCreate splits on the pipe.
     */
    private void saveDataLocal()
    {
        if(switch_b_selected)
        {
            Dao.commentBSecondScreenValueYesNo_Three="yes";
            Dao.commentBSecondScreenValueComment_Three=edt_comment_two.getText().toString();
        }
        else
        {
            Dao.commentBSecondScreenValueYesNo_Three="no";
            Dao.commentBSecondScreenValueComment_Three="";
        }

        sharedPreferences.edit().putString(Dao.loginUderID+"switch_b_value_three",edt_comment_two.getText().toString()+"|"+switch_b_selected).commit();
    }

    /**
     * Does nothing when no view has focus, since there is no window token to hide the keyboard
     * from.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shakes the field and sets its error text in red. The span covers the whole message from
     * index 0 to its length.
     */
    private void erroredit(final EditText text, final String error) {
        final Animation shake = AnimationUtils.loadAnimation(WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Three.this, R.anim.shake);
        text.startAnimation(shake);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
        ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
        text.setError(ssbuilder);
    }


    /**
     * Any non-empty "frag_type" extra sets the shared Dao.isForceLogout flag. An empty value
     * leaves the flag unchanged.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent i) {
            String resultcode = i.getExtras().getString("frag_type");
            if (!resultcode.equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }
}
