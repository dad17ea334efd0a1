/*
 * Shows the fourth weekly-comment question as a yes/no switch with an optional comment box. It
 * restores the last answer from per-user preferences and saves it again whenever the user leaves.
 * The switch listener and its confirmation dialog keep switch_d_selected, the box's focusability
 * and the keyboard in step. The back button, the next button and system back share one rule: a
 * checked switch needs a comment. When that holds, each calls saveDataLocal before replacing this
 * screen. A Handler loop, started in onResume and stopped in onPause, shows the time elapsed since
 * the stored time-in by re-posting itself through printDifferenceTimerValue.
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

public class WeeklyCommentFourScreen extends AppCompatActivity
{

    Button              btn_back, btn_next;
    EditText            edt_comment_four;
    TextView            txt_timer_value;
    Switch              switch_d;
    Handler             timerHandler;
    /**
     * Scroll target: when the switch turns on, the scroll view is moved down to this view's bottom
     * edge so the comment box comes into view.
     */
    Button 		        dummy;
    ScrollView 	scr_week_one;
    LinearLayout        activity_main, ll_sub_layout;
    private SharedPreferences   sharedPreferences;
    /**
     * Mirrors the switch and is what saveDataLocal reads; the switch listener and both dialog
     * buttons update it.
     */
    boolean switch_d_selected                           =false;
    MyReceiver myreceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_weekly_comment_screen_four);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored login ID replaces Dao.loginUderID only when non-empty; every preference key
        // below is prefixed with that ID, so each user's answers are kept apart.
        String tempID =sharedPreferences.getString("loginUderID", "");
        if(!tempID.equals("")&&tempID!=null)
        {
            Dao.loginUderID =tempID;
        }
        // Recording this screen as the last stopped activity together with the restart flag lets
        // the app reopen it later; commit() writes synchronously before the screen continues.
        sharedPreferences.edit().putString(Dao.loginUderID+"last_stop_activity","WeeklyCommentFourScreen").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"is_restart_activity","yes").commit();

        switch_d=(Switch)findViewById(R.id.switch_d);
        edt_comment_four=(EditText)findViewById(R.id.edt_comment_four);
        // The comment box starts non-focusable, so nothing can be typed until the switch is on.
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
        // Example: "Skin dry|true" restores the text and a checked switch, while "|false" splits
        // into "" and "false" because split keeps leading empty strings, so index 1 exists even
        // with an empty comment.
        if (!temp_bacl.equals("")) {
            String[] split=temp_bacl.split("\\|(?=[^|]*$)");
            edt_comment_four.setText(split[0]);
            switch_d_selected=Boolean.parseBoolean(split[1]);
            // The change listener is attached only after this point, so restoring a checked switch
            // here opens neither the keyboard nor the dialog.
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

        // Turning on enables typing, scrolls to the dummy view once layout has run (hence post)
        // and toggles the soft keyboard; turning off asks through showDialog whether to drop the
        // comment.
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
                // saved and the third screen replaces this one with a left-to-right animation.
                if(switch_d.isChecked()&&edt_comment_four.getText().toString().equals(""))
                {
                    Toast.makeText(WeeklyCommentFourScreen.this,"Enter Comment",Toast.LENGTH_SHORT).show();
                }else{
                    saveDataLocal();
                    Intent i =new Intent(WeeklyCommentFourScreen.this,WeeklyCommentThirdScreen.class);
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
                // Same check as the back button, but a valid answer moves forward to
                // AdditionalCommentScreen with a right-to-left animation.
                if(switch_d.isChecked()&&edt_comment_four.getText().toString().equals(""))
                {
                    Toast.makeText(WeeklyCommentFourScreen.this,"Enter Comment",Toast.LENGTH_SHORT).show();
                }else{
                    saveDataLocal();
                    Intent i =new Intent(WeeklyCommentFourScreen.this, AdditionalCommentScreen.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
            }
            }
        });


        // Message 0 is one tick of the elapsed-time display: it reads this user's stored time-in
        // and, when present, passes it with the current time to printDifferenceTimerValue, which
        // schedules the next tick.
        timerHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0)
                {
                    try{
                        String temp_timer=sharedPreferences.getString(Dao.loginUderID+"is_Timein_For_TimerCalculate","");
                        // With no stored time-in nothing is shown and no further tick is posted
                        // until onResume sends message 0 again.
                        if(!temp_timer.equals(""))
                        {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            dateFormat.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            SimpleDateFormat one = dateFormat;
                            // Formatting the current time and parsing it back with the same
                            // pattern and zone drops milliseconds, so both dates are compared at
                            // whole-second precision.
                            String date = one.format(Calendar.getInstance().getTime()).toUpperCase();
                            Date date2 = one.parse(temp_timer);
                            Date date3 = one.parse(date);
                            printDifferenceTimerValue(date2, date3);
                        }

                    }catch (Exception ex){
                        // A parse failure is only printed; it also ends the ticking, since
                        // printDifferenceTimerValue is never reached.
                        ex.printStackTrace();
                    }
                }
            }
        };

    }


    /**
     * Splits the gap by successive division and remainder, for example 3,725,000 ms gives 1 hour,
     * remainder 125,000 gives 2 minutes, remainder 5,000 gives 5 seconds, shown as 01:02:05; hours
     * are not wrapped at 24.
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
        // This re-post after Dao.timerINDifferPass milliseconds is the only thing that keeps the
        // loop running.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }


    @Override
    protected void onResume() {

        super.onResume();Log.e("Resume","Resume");
        // Starts the tick loop at once on every resume.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {

        super.onPause();Log.e("Pause","Pause");
        // Removing pending ticks stops updates while the screen is hidden and keeps the next
        // onResume from running two loops.
        timerHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();Log.e("Des","DEs");
        if(timerHandler!=null)
        {timerHandler =null;}
    }

    /**
     * Sets Dao.isForceLogout whenever the received intent carries a non-empty frag_type extra;
     * acting on the flag happens elsewhere.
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
     * Shown when the switch is turned off; setCancelable(false) means only one of the two buttons
     * can close it.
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
                // Re-checking fires the switch listener again with isChecked true, which
                // re-enables typing, scrolls down and toggles the keyboard.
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
                // Confirming discards the comment and locks the box; switch_d_selected becomes
                // false because the switch is already off.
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
        // System back follows the same rule and destination as the back button.
        if(switch_d.isChecked()&&edt_comment_four.getText().toString().equals(""))
        {
            Toast.makeText(WeeklyCommentFourScreen.this,"Enter Comment",Toast.LENGTH_SHORT).show();
        }else{
            saveDataLocal();
            Intent i =new Intent(WeeklyCommentFourScreen.this, WeeklyCommentThirdScreen.class);
            startActivity(i);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        }
    }

    /**
     * Copies the answer into Dao and persists it as "comment|checked"; when the switch is off the
     * comment is forced empty, giving "|false", which onCreate reads back.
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
        // The focused view's window token is needed to hide the keyboard, so nothing happens when
        // no view has focus.
        if(getCurrentFocus()!=null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shakes the given field and sets its error message, coloured over the whole message length by
     * a foreground span.
     */
    private void erroredit(EditText e,String s)
    {
        Animation shake = AnimationUtils.loadAnimation(WeeklyCommentFourScreen.this, R.anim.shake);
        e.startAnimation(shake);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(s);
        ssbuilder.setSpan(fgcspan, 0, s.length(), 0);
        e.setError(ssbuilder);

    }


}
