/*
 * Drives the second step of a comment flow for a second patient: a switch decides whether a
 * free-text comment is needed, and the Back and Next buttons lead to the first and third screens.
 * The "comment|flag" pair is saved in SharedPreferences under keys prefixed with Dao.loginUderID,
 * and it is also mirrored into static Dao fields. That prefix must be restored before any key is
 * built. A Handler loop, started in onResume and stopped in onPause, shows the time elapsed since
 * a stored time-in value.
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

public class WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Two extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    TextView txt_patient_names,txt_timer_value;
    Switch switch_b;
    EditText edt_comment_two;
    Button btn_back,btn_next,dummy;
    /**
     * Tracks the switch state as of its last handled change; saveDataLocal reads this flag rather
     * than the switch itself.
     */
    boolean switch_b_selected = false;
    MyReceiver myreceiver;

    ScrollView scr_week_one;
    LinearLayout activity_main,ll_sub_layout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_comment_screen_second_multipleschedule);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Only a non-empty saved id replaces Dao.loginUderID; otherwise Dao keeps whatever value
        // it already holds, and every key below is built from it.
        String chk_loginID = sharedPreferences.getString("loginUderID", "");
        if((!chk_loginID.equals(""))&&(chk_loginID!=null)){
            Dao.loginUderID = chk_loginID;
        }

        // Records this screen as the last one shown and marks a restart, under this user's keys;
        // commit writes synchronously before the layout is filled in.
        sharedPreferences.edit().putString(Dao.loginUderID+"last_stop_activity","WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Two").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"is_restart_activity","yes").commit();

        txt_patient_names = (TextView)findViewById(R.id.txt_patient_names);
        String get_pt_names = sharedPreferences.getString(Dao.loginUderID+"pt_name_two","");
        if(!get_pt_names.equals("")){
            txt_patient_names.setText(getString(R.string.Patients_Name)+" "+get_pt_names);
        }

        switch_b = (Switch)findViewById(R.id.switch_b);

        edt_comment_two = (EditText)findViewById(R.id.edt_comment_two);
        // The comment field stays untouchable until the switch is turned on or is restored as on.
        edt_comment_two.setFocusable(false);

        btn_back = (Button)findViewById(R.id.btn_back);
        btn_next = (Button)findViewById(R.id.btn_next);
        dummy=(Button)findViewById(R.id.dummy);

        txt_timer_value = (TextView)findViewById(R.id.txt_timer_value);

        scr_week_one=(ScrollView)findViewById(R.id.scr_week_one);
        activity_main=(LinearLayout)findViewById(R.id.activity_main);
        ll_sub_layout=(LinearLayout)findViewById(R.id.ll_sub_layout);

        // Restore the saved "comment|selected" value
        String switch_b_previous_value = sharedPreferences.getString(Dao.loginUderID+"switch_b_value_two","");
        // The saved value has the form "comment|flag", for example "Late arrival|true". It is cut
        // at the last pipe, so the comment may contain pipes: part[0] is "Late arrival" and part[1] is "true".
        // An empty comment saves as "|false", which still splits into two parts.
        if(!switch_b_previous_value.equals("")){
            String[] part = switch_b_previous_value.split("\\|(?=[^|]*$)");
            edt_comment_two.setText(part[0]);
            Dao.commentBSecondScreenValueComment_Two = part[0];

            // parseBoolean yields true only for "true" in any letter case; any other text restores
            // the switch as off.
            switch_b_selected = Boolean.parseBoolean(part[1]);
            // The switch is set before its listener is attached below, so restoring the state does
            // not open the dialog or the keyboard.
            switch_b.setChecked(switch_b_selected);

            if(switch_b_selected){
                edt_comment_two.setFocusableInTouchMode(true);
                Dao.commentBSecondScreenValueYesNo_Two = "yes";
            }else{
                Dao.commentBSecondScreenValueYesNo_Two = "no";
            }
        }


        switch_b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    edt_comment_two.setFocusableInTouchMode(true);
                    switch_b_selected = switch_b.isChecked();



                    // Posting defers the scroll until after layout, when dummy.getBottom() holds a
                    // measured position.
                    scr_week_one.post(new Runnable() {
                        public void run() {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });


                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Forces the soft keyboard open so the user can start typing the now-enabled
                    // comment.
                    imm.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                }else{
                    // By the time the dialog shows, the switch is already off; the dialog decides
                    // whether that stands.
                    showDialog();
                }

            }
        });

        edt_comment_two.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done, an empty comment shakes the field and shows an error while the keyboard
                // stays up. Returning true consumes the action in both cases.
                if(actionId== EditorInfo.IME_ACTION_DONE){

                    if(edt_comment_two.getText().toString().equals("")){
                        erroredit(edt_comment_two,"Enter Value");
                    }else{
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

                // The same guard is used by Back, Next and the system back key: a checked switch
                // with an empty comment blocks leaving the screen.
                if((switch_b.isChecked())&&(edt_comment_two.getText().toString().equals(""))){
                    Toast.makeText(WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Two.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                }else{
                    // Saves before starting the next activity and finishing this one, so the
                    // destination screen sees the updated Dao values.
                    saveDataLocal();

                    Intent i = new Intent(WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Two.this,WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();

                }


            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((switch_b.isChecked())&&(edt_comment_two.getText().toString().equals(""))){
                    Toast.makeText(WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Two.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                }else{
                    saveDataLocal();

                    Intent i = new Intent(WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Two.this,WeeklyCommentThirdScreen_MultipleSchedule_For_Patient_Two.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
                }

            }
        });

        // Message 0 computes the elapsed time since the stored time-in. printDifferenceTimerValue
        // then queues the next message, so the loop runs by itself. With no stored time-in,
        // nothing is queued and the display stops updating.
        timerHandler = new Handler() {
            public void handleMessage(Message msg) {

                if (msg.what == 0) {//Then calculate date difference
                    try {
                        String nowTime = "";
                        String is_Timein_For_TimerCalculate = sharedPreferences.getString(Dao.loginUderID+"is_Timein_For_TimerCalculate", "");
                        if (!is_Timein_For_TimerCalculate.equals("")){
                            // The stored time and the current time are both read in the same
                            // pattern and the US/Eastern zone. Formatting and then reparsing the
                            // current time truncates it to whole seconds.
                            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",Locale.ENGLISH);
                            dateFormatGmt.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                            Calendar calendar = Calendar.getInstance();
                            String date1 = dateFormatGmt.format(calendar.getTime());
                            // Uppercasing makes the AM/PM marker match the pattern.
                            nowTime = date1.toUpperCase();

                            Date d1 = dateFormatGmt.parse(is_Timein_For_TimerCalculate);
                            Date d2 = dateFormatGmt.parse(nowTime);

                            printDifferenceTimerValue(d1, d2);
                        }


                    } catch (Exception e) {
                        // A parse failure is only logged; because the next message is queued in
                        // printDifferenceTimerValue, the timer also stops.
                        e.printStackTrace();
                    }
                }
            }
        };

    }


    Handler timerHandler;
    /**
     * Splits the millisecond gap by repeated division and remainder. For example, 3,725,000 ms
     * gives 1 hour with 125,000 left, then 2 minutes with 5,000 left, then 5 seconds, shown as
     * "01:02:05". Hours are not capped at 24.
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
        // Queues the next tick after Dao.timerINDifferPass milliseconds, which keeps the loop
        // going.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);

    }


    @Override
    protected void onResume() {
        super.onResume();

        Log.e("Resume","Resume");
        // Starts the loop each time the screen becomes visible again.
        timerHandler.sendEmptyMessage(0);

    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.e("Pause","Pause");
        // Removes the queued tick so the display is not updated while the screen is hidden;
        // onResume restarts it.
        timerHandler.removeMessages(0);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e("Des","DEs");
        if (timerHandler != null) {
            timerHandler=null;
        }


    }


    @Override
    public void onBackPressed() {
        // Mirrors the Back button's guard and save, so the system back key leads to the first
        // screen too.
        if((switch_b.isChecked())&&(edt_comment_two.getText().toString().equals(""))){
            Toast.makeText(this, "Enter Comment", Toast.LENGTH_SHORT).show();
        }else{
            saveDataLocal();

            Intent i = new Intent(WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Two.this,WeeklyCommentFirstScreen_MultipleSchedule_For_Patient_Two.class);
            startActivity(i);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();

        }
    }

    public void showDialog() {
        // The dialog cannot be dismissed by touching outside it or by pressing back; the user must
        // choose one of its two buttons.
        final Dialog dialog = new Dialog(WeeklyCommentSecondScreen_MultipleSchedule_For_Patient_Two.this);
        dialog.setContentView(R.layout.comment_save_or_not);

        dialog.setCancelable(false);

        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the switch back on fires the change listener again with isChecked true,
                // so the view scrolls and the keyboard is forced open once more.
                switch_b.setChecked(true);
                edt_comment_two.setFocusableInTouchMode(true);
                switch_b_selected = switch_b.isChecked();

                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming locks the field and clears the comment. The switch is already off, so
                // the flag becomes false.
                edt_comment_two.setFocusable(false);
                edt_comment_two.setText("");
                switch_b_selected = switch_b.isChecked();

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * When the switch is on, Dao gets "yes" and the typed comment; when it is off, Dao gets "no"
     * and an empty comment. Preferences always store the current text plus the flag, for example
     * "|false" after a confirmed switch-off.
     */
    private void saveDataLocal(){
        if(switch_b_selected){
            Dao.commentBSecondScreenValueYesNo_Two = "yes";
            Dao.commentBSecondScreenValueComment_Two = edt_comment_two.getText().toString();
        }else{
            Dao.commentBSecondScreenValueYesNo_Two = "no";
            Dao.commentBSecondScreenValueComment_Two = "";
        }

        sharedPreferences.edit().putString(Dao.loginUderID+"switch_b_value_two",edt_comment_two.getText().toString()+"|"+switch_b_selected).commit();
    }



    public void hideSoftKeyboard() {
        // Hides the keyboard only when a view holds focus, because the window token comes from
        // that view.
        if(getCurrentFocus()!=null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }




    /**
     * Plays a shake animation and sets a field error whose text is coloured red across its whole
     * length.
     */
    private void erroredit(EditText edt_ref, String error_content) {
        edt_ref.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error_content);
        ssbuilder.setSpan(fgcspan, 0, error_content.length(), 0);
        edt_ref.setError(ssbuilder);
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Any non-empty "frag_type" extra sets the global force-logout flag.
            if(!intent.getExtras().getString("frag_type").equals("")){
                Dao.isForceLogout = true;
            }
        }
    }
}
