/*
 * Shows one yes/no question with an optional comment for the third patient of a multiple-schedule
 * visit, alongside a running elapsed-time clock. On creation it restores the login id and the
 * saved "<comment>|<switch>" value from the default SharedPreferences into the switch, the text
 * field and static Dao fields, and records itself as the screen to resume. The switch listener
 * enables typing when turned on and asks for confirmation before clearing when turned off. Back,
 * Next and the system back key refuse to leave while the switch is on with an empty comment;
 * otherwise saveDataLocal stores the answer before moving to the previous or next screen.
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

public class WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Three extends AppCompatActivity
{
    TextView txt_timer_value,txt_patient_names;
    Handler timerHandler;
    MyReceiver myreceiver;
    Button btn_back,btn_next,dummy;
    Switch switch_d;
    EditText edt_comment_four;
    /**
     * Mirrors the switch only as far as the user has confirmed it: turning the switch off leaves
     * this true until the dialog's OK runs, and saveDataLocal reads this flag rather than the
     * switch.
     */
    boolean switch_d_selected=false;
    ScrollView scr_week_one;
    LinearLayout activity_main;
    LinearLayout ll_sub_layout;
    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_weekly_comment_screen_four_multipleschedule);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A stored login id overrides Dao.loginUderID. Every preference key below is prefixed with
        // that id, so values saved for different users stay separate.
        String logperID=sharedPreferences.getString("loginUderID","");
        if(!logperID.equals("") && logperID!=null)
        {
            Dao.loginUderID=logperID;
        }

        // Records this screen name and a restart flag under the user's keys; commit() writes
        // synchronously, so both are on disk before the layout is filled in.
        sharedPreferences.edit().putString(Dao.loginUderID+"last_stop_activity", "WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Three").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"is_restart_activity", "yes").commit();

        txt_patient_names=(TextView)findViewById(R.id.txt_patient_names);
        // The name is shown only when one was stored; otherwise the layout's own text stays.
        String patient_namesValue=sharedPreferences.getString(Dao.loginUderID+"pt_name_third","");
        if(!patient_namesValue.equals(""))
            txt_patient_names.setText(getString(R.string.Patients_Name)+" "+patient_namesValue);

        switch_d= (Switch) findViewById(R.id.switch_d);
        edt_comment_four=(EditText)findViewById(R.id.edt_comment_four);
        // The field starts non-focusable so nothing can be typed until the switch is on; restoring
        // a true switch below, or turning it on, enables touch focus.
        edt_comment_four.setFocusable(false);

        btn_back=(Button)findViewById(R.id.btn_back);
        btn_next=(Button)findViewById(R.id.btn_next);
        txt_timer_value=(TextView)findViewById(R.id.txt_timer_value);
        dummy=(Button)findViewById(R.id.dummy);
        scr_week_one=(ScrollView)findViewById(R.id.scr_week_one);
        activity_main=(LinearLayout)findViewById(R.id.activity_main);
        ll_sub_layout=(LinearLayout)findViewById(R.id.ll_sub_layout);


        // Stored as "<comment>|<switch state>"
        String roomlistValue=sharedPreferences.getString(Dao.loginUderID+"switch_d_value_three","");
        if(!roomlistValue.equals(""))
        {
            // The stored value is "<comment>|<switch state>", split only on the last literal pipe
            // (escaped because split takes a regex), so a comment that itself contains "|" stays
            // whole and strArray[1] is the boolean; an empty comment saved as "|true" still
            // yields two parts because only trailing empty strings are dropped.
            String strArray[]=roomlistValue.split("\\|(?=[^|]*$)");
            edt_comment_four.setText(strArray[0]);
            // parseBoolean yields true only for "true" in any case, so any other stored tail
            // restores the switch as off.
            switch_d_selected=Boolean.parseBoolean(strArray[1]);
            switch_d.setChecked(switch_d_selected);

            // Copies the restored answer into Dao at once, so those fields hold the saved values
            // even if the user leaves without saving again.
            Dao.commentDFourScreenValueComment_Three=strArray[0];
            if(switch_d_selected)
            {
                edt_comment_four.setFocusableInTouchMode(true);
                Dao.commentDFourScreenValueYesNo_Three="yes";
            }
            else
            {
                Dao.commentDFourScreenValueYesNo_Three="no";
            }

        }



        // setChecked calls from code also reach this listener, including the one in the dialog's
        // Cancel handler.
        switch_d.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

                if(isChecked)
                {   edt_comment_four.setFocusableInTouchMode(true);
                    switch_d_selected=switch_d.isChecked();
                    // Posting defers the scroll until the view has been laid out, so
                    // dummy.getBottom() gives a real position and the comment field scrolls into
                    // view.
                    scr_week_one.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }
                else
                {
                    // switch_d_selected is still true here; only the dialog's OK button turns it
                    // false.
                    showDialog();
                }

            }
        });

        btn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Leaving is blocked only when the answer is yes with no text; a "no" answer
                // always saves and leaves.
                if(switch_d.isChecked() && edt_comment_four.getText().toString().equals(""))

                {
                    Toast.makeText(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Three.this,"Enter Comment",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    saveDataLocal();
                    Intent intent=new Intent(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Three.this,WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Three.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
                    finish();
                }

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(switch_d.isChecked() && edt_comment_four.getText().toString().equals(""))
                    Toast.makeText(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Three.this,"Enter Comment",Toast.LENGTH_SHORT).show();
                else
                {
                    saveDataLocal();
                    Intent intent=new Intent(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Three.this,AdditionalCommentScreen_MultipleSchedule_For_Patient_Three.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
                    finish();
                }
            }
        });

        /*Timer Handler*/
        timerHandler=new Handler()
        {

            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what) {
                    case 0:
                        try
                        {
                            // The time-in string must match the pattern below. If it is missing,
                            // no next message is queued and the clock stays as it is until the
                            // next onResume.
                            String time_in_value_stop_third=sharedPreferences.getString(Dao.loginUderID+"is_Timein_For_TimerCalculate","");
                            if(!time_in_value_stop_third.equals(""))
                            {
                                // Both times use the same pattern and zone, so their difference is
                                // exact to the second; milliseconds are lost by the format
                                // round-trip. A parse failure lands in the catch, which also ends
                                // the loop.
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                                sdf.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                                String  currentDateandTime = sdf.format(Calendar.getInstance().getTime());
                                String sDate1=time_in_value_stop_third;
                                currentDateandTime = currentDateandTime.toUpperCase();
                                Date date1 = sdf.parse(sDate1);
                                Date date2 = sdf.parse(currentDateandTime);
                                /*For Set Time*/
                                printDifferenceTimerValue(date1, date2);
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                           }
                        break;
                }
            }
        };
        /*Timer Handler*/

    }

    /**
     * Splits the millisecond difference into hours, minutes and seconds by division and remainder.
     * For example, 3,725,000 ms gives 1 hour, a remainder of 125,000 gives 2 minutes, and 5,000
     * gives 5 seconds, shown as "01:02:05". Hours do not wrap at 24, so 26 hours shows "26:00:00".
     * A time-in later than now gives negative fields.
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
        txt_timer_value.setText(String.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes, elapsedSeconds));
        // Rescheduling here is what keeps the clock ticking; onPause removes the pending message
        // to stop it.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        Log.e("Resume","Resume");
        // Sends the first tick at once, so the clock is correct as soon as the screen is visible.
        timerHandler.sendEmptyMessage(0);
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        Log.e("Pause","Pause");
        // Removes any queued tick so the loop does no work while the screen is hidden.
        timerHandler.removeMessages(0);

    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.e("Des", "DEs");
        if(timerHandler != null)
        {
            timerHandler = null;
        }
    }


    /**
     * Asks whether to drop the comment after the switch is turned off. Because the dialog is not
     * cancelable, one of its two buttons must be pressed.
     */
    public void showDialog()
    {
        final Dialog dialog = new Dialog(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Three.this);
        dialog.setContentView(R.layout.comment_save_or_not);
        dialog.setCancelable(false);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Turning the switch back on fires the listener again, which scrolls down and
                // forces the keyboard open as on a normal switch-on.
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
                // The switch stays off. The field loses focus and text, and shows the hint
                // instead.
                edt_comment_four.setFocusable(false);
                edt_comment_four.setText("");
                edt_comment_four.setHint("Observation if YES");
                // The switch is off at this point, so this records false and saveDataLocal will
                // store "no".
                switch_d_selected=switch_d.isChecked();
                dialog.dismiss();
            }
        });



        dialog.show();
    }


    @Override
    public void onBackPressed()
    {
        // Applies the same rule as the Back button and goes to the same previous screen.
        if(switch_d.isChecked() && edt_comment_four.getText().toString().equals(""))

        {
            Toast.makeText(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Three.this,"Enter Comment",Toast.LENGTH_SHORT).show();
        }
        else
        {   saveDataLocal();
            Intent intent=new Intent(WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Three.this,WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Three.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
            finish();
        }

    }
    /**
     * Writes the confirmed answer to Dao and to preferences. A "no" answer discards any typed
     * text, so the stored value is "|false". A "yes" answer keeps the text, for example "Swelling
     * noted|true", which onCreate splits on the last pipe.
     */
    private void saveDataLocal()
    {
        if(switch_d_selected)
        {
            Dao.commentDFourScreenValueYesNo_Three="yes";
            Dao.commentDFourScreenValueComment_Three=edt_comment_four.getText().toString();
        }
        else
        {
            Dao.commentDFourScreenValueYesNo_Three="no";
            Dao.commentDFourScreenValueComment_Three="";
        }

        sharedPreferences.edit().putString(Dao.loginUderID+"switch_d_value_three",Dao.commentDFourScreenValueComment_Three+"|"+switch_d_selected).commit();

    }
    /**
     * Sets the force-logout flag whenever the received intent carries a non-empty "frag_type"
     * extra.
     */
    public class MyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String frag_Type=intent.getExtras().getString("frag_type");
            if(!frag_Type.equals(""))
            {
                Dao.isForceLogout=true;
            }
        }
    }

    /**
     * Hides the keyboard only when some view has focus, since the window token is taken from that
     * view.
     */
    public void hideSoftKeyboard()
    {
        if (getCurrentFocus() != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Shakes the field and sets its error text, coloured red by a span that covers the whole
     * message.
     */
    private void erroredit(EditText edttxt, String str_msg)
    {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        edttxt.startAnimation(shake);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(str_msg);
        ssbuilder.setSpan(fgcspan, 0, str_msg.length(), 0);
        edttxt.setError(ssbuilder);
    }
}
