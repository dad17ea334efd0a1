/*
 * Shows the fourth weekly-comment question for the multiple-schedule flow as a yes/no switch with
 * an optional comment box, headed by the stored patient name. Answers are restored from per-user
 * preferences when the screen opens and saved again when it is left. The switch listener and its
 * confirmation dialog keep switch_d_selected, the box's focusability and the keyboard in step.
 * Back, next and system back all require a comment when the switch is on, then call saveDataLocal
 * and move to the neighbouring multiple-schedule screen. A Handler tick loop, running between
 * onResume and onPause, shows the time elapsed since the stored time-in.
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
import android.view.animation.Animation;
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

public class WeeklyCommentFourScreen_MultipleSchedule extends AppCompatActivity
{

    Button              btn_back, btn_next;
    EditText            edt_comment_four;
    TextView            txt_timer_value,txt_patient_names;
    Switch              switch_d;
    Handler             timerHandler;
    /**
     * Scroll target used when the switch turns on, so the comment box is brought into view.
     */
    Button 		        dummy;
    ScrollView 	scr_week_one;
    LinearLayout        activity_main, ll_sub_layout;
    private SharedPreferences   sharedPreferences;
    /**
     * Mirrors the switch for saveDataLocal; the listener and both dialog buttons keep it current.
     */
    boolean switch_d_selected                           =false;
    MyReceiver myreceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_weekly_comment_screen_four_multipleschedule);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored login ID replaces Dao.loginUderID only when non-empty, and it prefixes every
        // preference key used here, so answers are kept per user.
        String tempID =sharedPreferences.getString("loginUderID", "");
        if(!tempID.equals("")&&tempID!=null)
        {
            Dao.loginUderID =tempID;
        }
        // Saving this screen's name with the restart flag lets the app come back here later;
        // commit() writes before continuing.
        sharedPreferences.edit().putString(Dao.loginUderID+"last_stop_activity","WeeklyCommentFourScreen_MultipleSchedule").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"is_restart_activity","yes").commit();

        txt_patient_names=(TextView)findViewById(R.id.txt_patient_names);
        // The patient line is filled only when a per-user pt_name is stored; otherwise the
        // layout's own text stays.
        String temPName = sharedPreferences.getString(Dao.loginUderID+"pt_name", "");
        if (!temPName.equals("")) {
            txt_patient_names.setText(getString(R.string.Patients_Name) + " " + temPName);}

        switch_d=(Switch)findViewById(R.id.switch_d);
        edt_comment_four=(EditText)findViewById(R.id.edt_comment_four);
        // Typing is locked until the switch is turned on.
        edt_comment_four.setFocusable(false);

        btn_back=(Button)findViewById(R.id.btn_back);
        btn_next=(Button)findViewById(R.id.btn_next);

        txt_timer_value=(TextView)findViewById(R.id.txt_timer_value);

        dummy = (Button) findViewById(R.id.dummy);
        scr_week_one = (ScrollView) findViewById(R.id.scr_week_one);
        activity_main = (LinearLayout) findViewById(R.id.activity_main);
        ll_sub_layout = (LinearLayout) findViewById(R.id.ll_sub_layout);

        // Saved as "comment|checked"
        String temp_bacl = sharedPreferences.getString(Dao.loginUderID + "switch_d_value", "");
        // Example: "Skin dry|true" restores text and a checked switch; "|false" splits into "" and
        // "false" since split keeps leading empty strings, so index 1 is always present for values
        // written by saveDataLocal.
        if (!temp_bacl.equals("")) {
            String[] split=temp_bacl.split("\\|(?=[^|]*$)");
            edt_comment_four.setText(split[0]);
            switch_d_selected=Boolean.parseBoolean(split[1]);
            // The listener is attached after this, so restoring a checked switch neither shows the
            // dialog nor toggles the keyboard.
            switch_d.setChecked(switch_d_selected);
            Dao.commentDFourScreenValueComment = split[0];
            Log.e("Value Back--->", Dao.commentDFourScreenValueYesNo + " " + Dao.commentDFourScreenValueComment);
            if(switch_d_selected)
            {
                edt_comment_four.setFocusableInTouchMode(true);
                Dao.commentDFourScreenValueYesNo="yes";
            }else{
                Dao.commentDFourScreenValueYesNo="no";
            }
        }

        // On: typing is enabled, the scroll view moves to the dummy view after layout via post,
        // and the keyboard is toggled; off: showDialog asks whether to drop the comment.
        switch_d.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {

                    edt_comment_four.setFocusableInTouchMode(true);
                    switch_d_selected=switch_d.isChecked();
                    scr_week_one.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }else{
                    showDialog();
                }
            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A checked switch with an empty comment blocks leaving; otherwise the answer is
                // saved and the multiple-schedule third screen replaces this one.
                if(switch_d.isChecked()&&edt_comment_four.getText().toString().equals(""))
                {
                    Toast.makeText(WeeklyCommentFourScreen_MultipleSchedule.this,"Enter Comment",Toast.LENGTH_SHORT).show();
                }else{
                    saveDataLocal();
                    Intent i =new Intent(WeeklyCommentFourScreen_MultipleSchedule.this,WeeklyCommentThirdScreen_MultipleSchedule.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Same check, then forward to AdditionalCommentScreen_MultipleSchedule with a
                // right-to-left animation.
                if(switch_d.isChecked()&&edt_comment_four.getText().toString().equals(""))
                {
                    Toast.makeText(WeeklyCommentFourScreen_MultipleSchedule.this,"Enter Comment",Toast.LENGTH_SHORT).show();
                }else{
                    saveDataLocal();
                    Intent i =new Intent(WeeklyCommentFourScreen_MultipleSchedule.this, AdditionalCommentScreen_MultipleSchedule.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
            }
            }
        });


        // Message 0 is one timer tick: it reads this user's time-in and, when present, hands it
        // with the current time to printDifferenceTimerValue, which posts the next tick.
        timerHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0)
                {
                    try{
                        String temp_timer=sharedPreferences.getString(Dao.loginUderID+"is_Timein_For_TimerCalculate","");
                        // An empty time-in shows nothing and posts no further tick until the next
                        // onResume.
                        if(!temp_timer.equals(""))
                        {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            dateFormat.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            SimpleDateFormat one = dateFormat;
                            // Formatting now and parsing it back in the same pattern and zone
                            // truncates to whole seconds, matching the precision of the stored
                            // time-in.
                            String date = one.format(Calendar.getInstance().getTime()).toUpperCase();
                            Date date2 = one.parse(temp_timer);
                            Date date3 = one.parse(date);
                            printDifferenceTimerValue(date2, date3);
                        }

                    }catch (Exception ex){
                        // A parse failure is printed and, as printDifferenceTimerValue is skipped,
                        // the ticking stops.
                        ex.printStackTrace();
                    }
                }
            }
        };

    }


    /**
     * Divides the millisecond gap down step by step, for example 7,384,000 ms gives 2 hours,
     * remainder 184,000 gives 3 minutes, remainder 4,000 gives 4 seconds, displayed as 02:03:04.
     */
    public void printDifferenceTimerValue(Date startDate, Date endDate)
    {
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

        String   text = String.format("%02d:%02d:%02d",  elapsedHours, elapsedMinutes, elapsedSeconds);
        txt_timer_value.setText(text);
        // Re-posting after Dao.timerINDifferPass milliseconds is what keeps the display ticking.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }


    @Override
    protected void onResume() {

        super.onResume();Log.e("Resume","Resume");
        // Starts the tick loop immediately whenever the screen resumes.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {

        super.onPause();Log.e("Pause","Pause");
        // Clearing pending ticks stops updates while hidden and prevents a second loop after the
        // next resume.
        timerHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();Log.e("Des","DEs");
        if(timerHandler!=null)
        {timerHandler =null;}
    }

    /**
     * Marks Dao.isForceLogout when the incoming intent has a non-empty frag_type extra; the flag
     * is acted on elsewhere.
     */
    public class MyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle bundle = intent.getExtras();
            String fragType = bundle.getString("frag_type");
            if (!fragType.equals(""))
            {
                Dao.isForceLogout=true;
            }
        }
    }

    /**
     * Shown when the switch goes off; it can't be dismissed by back or an outside touch, so the
     * user must pick a button.
     */
    public void showDialog()
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.comment_save_or_not);
        dialog.setCancelable(false);

        Button btn_cancel=(Button)dialog.findViewById(R.id.btn_cancel);
        Button btn_ok=(Button)dialog.findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Setting the switch back on triggers the listener with isChecked true, restoring
                // typing, scroll position and keyboard.
                switch_d.setChecked(true);
                edt_comment_four.setFocusableInTouchMode(true);
                switch_d_selected=switch_d.isChecked();
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirming clears and locks the box; switch_d_selected ends up false because the
                // switch is already off.
                edt_comment_four.setFocusable(false);
                edt_comment_four.setText("");
                edt_comment_four.setHint("Observation if YES");
                switch_d_selected=switch_d.isChecked();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed()
    {
        // Same rule and destination as the back button.
        if(switch_d.isChecked()&&edt_comment_four.getText().toString().equals(""))
        {
            Toast.makeText(WeeklyCommentFourScreen_MultipleSchedule.this,"Enter Comment",Toast.LENGTH_SHORT).show();
        }else{
            saveDataLocal();
            Intent i =new Intent(WeeklyCommentFourScreen_MultipleSchedule.this, WeeklyCommentThirdScreen_MultipleSchedule.class);
            startActivity(i);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        }
    }

    /**
     * Stores "yes" with the typed comment or "no" with an empty one in Dao, then persists
     * "comment|checked" for onCreate to restore.
     */
    private void saveDataLocal()
    {
        if(switch_d_selected)
        {
            Dao.commentDFourScreenValueYesNo="yes";
            Dao.commentDFourScreenValueComment =edt_comment_four.getText().toString();
        }else{
            Dao.commentDFourScreenValueYesNo="no";
            Dao.commentDFourScreenValueComment="";
        }

        sharedPreferences.edit().putString(Dao.loginUderID+"switch_d_value",Dao.commentDFourScreenValueComment+"|"+switch_d_selected).commit();
    }

    public void hideSoftKeyboard() {
        // Needs a focused view for its window token, so it does nothing when none has focus.
        if(getCurrentFocus()!=null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Plays the shake animation on the field and sets a fully coloured error message on it.
     */
    private void erroredit(EditText e,String s)
    {
        Animation shake = AnimationUtils.loadAnimation(WeeklyCommentFourScreen_MultipleSchedule.this, R.anim.shake);
        e.startAnimation(shake);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(s);
        ssbuilder.setSpan(fgcspan, 0, s.length(), 0);
        e.setError(ssbuilder);

    }
}
