/*
 * Records one yes/no observation with an optional comment for the current user and shows an
 * elapsed-time counter. onCreate restores the saved "comment|switch" value, and the switch
 * listener opens the comment field or asks through a dialog whether to discard it. The back and
 * next paths check that an enabled comment is not empty, call saveDataLocal to copy the answer
 * into Dao statics and SharedPreferences, then start the neighbouring screen. A Handler message
 * loop redraws the timer: onResume starts it, printDifferenceTimerValue re-arms it, and onPause
 * cancels it.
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

public class WeeklyCommentFirstScreen_MultipleSchedule extends AppCompatActivity {
    Switch               switch_a;
    EditText             edt_comment_one;
    Button               btn_back;
    Button               btn_next;
    /**
     * Tracks the accepted switch answer. It becomes false only when the discard dialog's OK is
     * pressed, so it stays true while that dialog is open.
     */
    boolean              switch_a_selected = false;
    ScrollView           scr_week_one;
    LinearLayout         activity_main, ll_sub_layout;
    private SharedPreferences sharedPreferences;
    String activitiesWithSpac = "";
    Button dummy;
    Handler timerHandler;
    MyReceiver myreceiver;
    TextView txt_patient_names;
    TextView txt_timer_value;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_comment_screen_first_multipleschedule);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(WeeklyCommentFirstScreen_MultipleSchedule.this);
        // Dao.loginUderID is replaced only when a non-empty id is stored. Otherwise the earlier
        // static value is kept. Every preference key below is prefixed with it, so this must run
        // first.
        String loginUderID = sharedPreferences.getString("loginUderID","");
        
        if (!loginUderID.equals("") && loginUderID != null) {
            Dao.loginUderID = loginUderID;
        }
        // Stores this screen's name and a restart flag under user-prefixed keys; commit() writes
        // them synchronously.
        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "WeeklyCommentFirstScreen_MultipleSchedule").commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();
        txt_patient_names = (TextView)findViewById(R.id.txt_patient_names);
        String pt_name = sharedPreferences.getString(Dao.loginUderID + "pt_name","");
        
        
        if (!pt_name.equals("")){
            txt_patient_names.setText(getString(R.string.Patients_Name) + " " + pt_name);
        }
        
        switch_a = (Switch) this.findViewById(R.id.switch_a);
        edt_comment_one = (EditText) this.findViewById(R.id.edt_comment_one);
        // The field starts non-focusable and becomes editable only when the switch is on, here
        // through the restore path or the checked listener.
        edt_comment_one.setFocusable(false);
        dummy = (Button) findViewById(R.id.dummy);
        btn_back = (Button) this.findViewById(R.id.btn_back);
        btn_next = (Button) this.findViewById(R.id.btn_next);
        scr_week_one = (ScrollView) this.findViewById(R.id.scr_week_one);
        activity_main = (LinearLayout) this.findViewById(R.id.activity_main);
        ll_sub_layout = (LinearLayout) this.findViewById(R.id.ll_sub_layout);
        txt_timer_value =(TextView)findViewById(R.id.txt_timer_value);


        
        // Stored as "<comment>|<switch state>"
        String commentInfo = sharedPreferences.getString(Dao.loginUderID + "switch_a_value", "");
        if (!commentInfo.equals("")) {
            // The value is split on the last '|', so a comment that itself contains '|' stays
            // whole in s[0]. parseBoolean of anything
            // except "true" (case-insensitive) gives false.
            String[] s = commentInfo.split("\\|(?=[^|]*$)");
            edt_comment_one.setText(s[0]);
            // With the stored value "a|b|true", s[0] is "a|b" and s[1] is "true", so the switch is
            // restored as on with the comment "a|b".
            switch_a_selected = Boolean.parseBoolean(s[1]);
            // The checked listener is registered after this call, so restoring an unchecked switch
            // does not open the discard dialog.
            switch_a.setChecked(switch_a_selected);
            Dao.commentAFirstScreenValueComment = s[0];
            Log.e("Value--->", Dao.commentAFirstScreenValueYesNo + " " + Dao.commentAFirstScreenValueComment);
            if (switch_a_selected) {
                
                edt_comment_one.setFocusableInTouchMode(true);
                Dao.commentAFirstScreenValueYesNo = "yes";
            } else {
                
                Dao.commentAFirstScreenValueYesNo = "no";
            }
        }
        
        
        switch_a.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    Log.e("Yess", "Yes");
                    edt_comment_one.setFocusableInTouchMode(true);
                    switch_a_selected = switch_a.isChecked();
                    
                    // Posting defers the scroll until layout has run, so dummy.getBottom() gives
                    // the real position of the view at the end of the form.
                    scr_week_one.post(new Runnable() {
                        @Override
                        public void run() {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                            
                        }
                    });
                    
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Forces the soft keyboard open so the user can start typing the comment at
                    // once.
                    imm.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                } else {
                    // Unchecking does not clear anything yet; the dialog's buttons decide whether
                    // the comment is dropped or the switch is turned back on.
                    showDialog();
                    
                }
                
            }
        });
        
        
        edt_comment_one.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Done action is handled. Other actions return false and keep their
                // default behaviour.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    if (edt_comment_one.getText().toString().equals("")) {
                        // On an empty comment the field shakes and shows an error, and the
                        // keyboard stays open.
                        erroredit(edt_comment_one, "Enter Value");
                    } else {
                        hideSoftKeyboard();
                        
                    }
                    handled = true;
                }
                return handled;
            }
        });
        
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks leaving while the switch answer is yes but no comment has been typed.
                if (switch_a_selected && edt_comment_one.getText().toString().equals("")){
                    Toast.makeText(WeeklyCommentFirstScreen_MultipleSchedule.this,"Enter Comment",Toast.LENGTH_SHORT).show();
                    return;
                }
                saveDataLocal();
                // The answer is always saved, but the screen goes back only when clinician_valid
                // is true. Otherwise the user stays here.
                boolean s = sharedPreferences.getBoolean(Dao.loginUderID + "clinician_valid", false);
                
                
                if (s) {
                    Log.e("This screen-->", "" + s);
                    Intent shift = new Intent(WeeklyCommentFirstScreen_MultipleSchedule.this, NewStaffActivity_MultipleSchedule.class);
                    startActivity(shift);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                }
                
                
            }
        });
        
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the switch's live state rather than switch_a_selected before moving
                // forward.
                if (switch_a.isChecked() && edt_comment_one.getText().toString().equals("")){
                    Toast.makeText(WeeklyCommentFirstScreen_MultipleSchedule.this,"Enter Comment",Toast.LENGTH_SHORT).show();
                    return;
                }
                saveDataLocal();
                Intent shift = new Intent(WeeklyCommentFirstScreen_MultipleSchedule.this, WeeklyCommentSecondScreen_MultipleSchedule.class);
                startActivity(shift);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                finish();
                
            }
        });

        // Created on the main thread without a Looper argument, so messages run on the main
        // looper. Message 0 is the only one handled.
        timerHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Date date1 = null;
                    Date date2 = null;
                    try {
                        String st_time = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                        if (!st_time.equals("")) {
                                    // The current time is formatted with the same pattern and
                                    // US/Eastern zone, then parsed back, so both dates pass
                                    // through identical parsing at second precision.
                                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                                    dateFormat1.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                                    Calendar cal = Calendar.getInstance();
                                    String one = (dateFormat1).format(cal.getTime()).toUpperCase();
                                    // The stored time-in string must match "MM/dd/yyyy hh:mm:ss
                                    // a". A parse failure is caught and the loop stops, because
                                    // re-arming happens only in printDifferenceTimerValue.
                                    date1 = dateFormat1.parse(st_time);
                                    date2 = dateFormat1.parse(one);
                                    printDifferenceTimerValue(date1, date2);
                                }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };


    }
    /**
     * Splits the millisecond difference into hours, minutes and seconds. For example, 3,725,000 ms
     * gives 1 hour, then a remainder of 125,000 gives 2 minutes, then 5,000 gives 5 seconds, shown
     * as "01:02:05". Hours are not wrapped at 24, so 26 hours shows as "26:..".
     */
    public void printDifferenceTimerValue(Date d_time, Date c_time) {
        long different = c_time.getTime() - d_time.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        long elapsedSeconds = different / secondsInMilli;
        String value = String.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes, elapsedSeconds);
        txt_timer_value.setText(value);
        // Re-arms message 0 after Dao.timerINDifferPass milliseconds, which keeps the timer loop
        // running with handleMessage.
        timerHandler.sendEmptyMessageDelayed(0,Dao.timerINDifferPass);
    }
    @Override
    protected void onResume(){
        super.onResume();
        Log.e("Resume","Resume");
        // Sends message 0 at once, so the timer is redrawn as soon as the screen returns to the
        // foreground.
        timerHandler.sendEmptyMessage(0);
    }
    @Override
    protected void onPause(){
        super.onPause();
        Log.e("Pause","Pause");
        // Removes pending messages so the loop stops while the screen is not visible. onResume
        // starts it again.
        timerHandler.removeMessages(0);
    }
    @Override
    protected  void onDestroy(){
        super.onDestroy();
        Log.e("Des","DEs");
        // Only drops the reference. Pending messages were already removed in onPause, which runs
        // before onDestroy.
        if (timerHandler != null){
            timerHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rules as btn_back: an enabled comment must not be
        // empty, and navigation needs clinician_valid.
        if (switch_a_selected && edt_comment_one.getText().toString().equals("")){
            Toast.makeText(WeeklyCommentFirstScreen_MultipleSchedule.this,"Enter Comment",Toast.LENGTH_SHORT).show();
            return;
        }
        saveDataLocal();
        boolean s = sharedPreferences.getBoolean(Dao.loginUderID + "clinician_valid", false);
        if (s) {
            Intent shift = new Intent(WeeklyCommentFirstScreen_MultipleSchedule.this, NewStaffActivity_MultipleSchedule.class);
            startActivity(shift);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        }
    }
    
    /**
     * When the answer is no, the comment is cleared, so the stored value becomes "|false". A yes
     * with "Pain noted" is stored as "Pain noted|true", the format onCreate splits on the last
     * '|'.
     */
    private void saveDataLocal() {
        if (switch_a_selected) {
            Dao.commentAFirstScreenValueYesNo = "yes";
            Dao.commentAFirstScreenValueComment = edt_comment_one.getText().toString();
        } else {
            Dao.commentAFirstScreenValueYesNo = "no";
            Dao.commentAFirstScreenValueComment = "";
        }
        
        Log.e("Comment Value", Dao.commentAFirstScreenValueComment);
        
        // commit() writes synchronously before the caller starts the next activity and finishes
        // this one.
        sharedPreferences.edit().putString(Dao.loginUderID + "switch_a_value", Dao.commentAFirstScreenValueComment + "|" + switch_a_selected).commit();
    }
    
    
    public void hideSoftKeyboard() {
        
        // Does nothing when no view has focus, since there is then no window token to hide the
        // keyboard from.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(WeeklyCommentFirstScreen_MultipleSchedule.this.INPUT_METHOD_SERVICE);
            
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    
    
    /**
     * Shakes the field and sets a red error message built from a span that covers the whole
     * message text.
     */
    private void erroredit(EditText etext, String merror) {
        etext.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(merror);
        ssbuilder.setSpan(fgcspan, 0, merror.length(), 0);
        etext.setError(ssbuilder);
    }
    
    public void showDialog() {
        
        
        // The dialog cannot be cancelled, so one of its two buttons must close it.
        // switch_a_selected is updated only in those buttons.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.comment_save_or_not);
        dialog.setCancelable(false);
        
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = dialog.findViewById(R.id.btn_ok);
        
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                // Re-checking the switch fires the checked listener again with true, so the form
                // scrolls down and the keyboard reopens.
                switch_a.setChecked(true);
                edt_comment_one.setFocusableInTouchMode(true);
                switch_a_selected = switch_a.isChecked();
                
                
                dialog.dismiss();
            }
        });
        
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming the discard clears the text and locks the field. The switch stays
                // off, so switch_a_selected becomes false.
                edt_comment_one.setFocusable(false);
                edt_comment_one.setText("");
                edt_comment_one.setHint("Observation if YES");
                switch_a_selected = switch_a.isChecked();
                
                dialog.dismiss();
            }
        });
        
        
        dialog.show();
        
        
    }
    
    
    
    
    /**
     * Sets Dao.isForceLogout when the broadcast carries a non-empty "frag_type" extra.
     */
    public class MyReceiver extends  BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type= intent.getExtras().getString("frag_type");
            if (!type.equals("")){
                Dao.isForceLogout = true;
            }


        }
    }



}
