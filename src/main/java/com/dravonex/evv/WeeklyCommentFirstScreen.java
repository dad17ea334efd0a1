/*
 * Collects one yes/no answer with an optional comment and stores it per user in SharedPreferences,
 * under keys prefixed with Dao.loginUderID, while mirroring it into Dao's static fields. onCreate
 * restores the user id, marks this screen as the last stop, reloads the earlier "comment|boolean"
 * value and wires the switch, editor and buttons. The back and next paths both refuse to leave
 * while the switch is on and the comment is empty; otherwise they call saveDataLocal before
 * navigating. A Handler loop shows elapsed time since a stored time-in; onResume starts it,
 * onPause stops it, and each tick schedules the next.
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

public class WeeklyCommentFirstScreen extends AppCompatActivity {

    Switch switch_a;
    /**
     * Tracks the switch state as last applied by the restore, the listener or the dialog. Turning
     * the switch off leaves it true until a dialog button is pressed, so back and saveDataLocal
     * use this flag while next reads the switch directly.
     */
    boolean switch_a_selected=false;
    EditText edt_comment_EditText;
LinearLayout activity_main,ll_sub_layout;


    Button btn_back,dummy,btn_next;
    ScrollView scr_week_one;
    private SharedPreferences sharedPreferences;

    TextView txt_timer_value;
    Handler timerHandler;
    MyReceiver myreceiver;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.testing_comment_screen_first);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty default means nothing is stored; only a non-empty stored id replaces
        // Dao.loginUderID, so the keys below use the right prefix.
        String prevStatedataIds=sharedPreferences.getString("loginUderID","");

        if(prevStatedataIds.equals("") || prevStatedataIds==null)
        {
        }else{
            Dao.loginUderID=prevStatedataIds;
        }

        // The user-id prefix keeps each login's values apart; these two keys record this screen as
        // the last one shown and flag a restart as "yes".
        sharedPreferences.edit().putString(Dao.loginUderID+"last_stop_activity","WeeklyCommentFirstScreen").commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"is_restart_activity",  "yes").commit();

        //switch
        switch_a=(Switch)findViewById(R.id.switch_a);

        //Comment
        edt_comment_EditText=(EditText)findViewById(R.id.edt_comment_one);
        // The comment box cannot take focus until the switch is on, which calls
        // setFocusableInTouchMode(true).
        edt_comment_EditText.setFocusable(false);

        //dummy
        dummy=(Button)findViewById(R.id.dummy);

        //button
        btn_back=(Button)findViewById(R.id.btn_back);
        btn_next=(Button)findViewById(R.id.btn_next);

        scr_week_one=(ScrollView)findViewById(R.id.scr_week_one);
        activity_main=(LinearLayout)findViewById(R.id.activity_main);
        ll_sub_layout=(LinearLayout)findViewById(R.id.ll_sub_layout);

        txt_timer_value=(TextView)findViewById(R.id.txt_timer_value);

        //get before filled data
String get_shift_commentvalue =sharedPreferences.getString(Dao.loginUderID+"switch_a_value","");
        // The stored value is "comment|true" or "|false"; an empty string means the screen was
        // never saved for this user.
        if(!get_shift_commentvalue.equals("")) {
            // split takes a regex, so the pipe is escaped; "Fell twice|true" gives ["Fell twice",
            // "true"], and "|false" gives ["", "false"] because a leading empty piece is kept.
            String[]separated_comment = get_shift_commentvalue.split("\\|(?=[^|]*$)");
            edt_comment_EditText.setText(separated_comment[0]);
            // parseBoolean yields true only for "true", ignoring case, so any other text restores
            // the switch as off.
            switch_a_selected = Boolean.parseBoolean(separated_comment[1]);
            switch_a.setChecked(switch_a_selected);
            Dao.commentAFirstScreenValueComment=separated_comment[0];

            Log.e("Value--->", Dao.commentAFirstScreenValueYesNo + " " + Dao.commentAFirstScreenValueComment);

            if (switch_a_selected) {
                edt_comment_EditText.setFocusableInTouchMode(true);
                Dao.commentAFirstScreenValueYesNo = "yes";
            } else {
                Dao.commentAFirstScreenValueYesNo = "no";
            }
        }

        // Registered after the restore's setChecked, so reloading a saved value does not open the
        // keyboard or the dialog. Turning the switch off does not clear anything here; the dialog
        // decides.
        switch_a.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Log.e("Yess", "Yes");
                    edt_comment_EditText.setFocusableInTouchMode(true);
                    switch_a_selected=switch_a.isChecked();

                    // Posting defers the scroll until the current event is handled, then brings
                    // the dummy view's bottom edge into view above the keyboard.
                    scr_week_one.post(new Runnable() {
                        @Override
                        public void run() {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }else{
                    showDialog();
                }
            }
        });

        edt_comment_EditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done, an empty comment shakes the field and shows a red error instead of
                // closing the keyboard; returning true consumes the action either way.
                if(actionId==EditorInfo.IME_ACTION_DONE){
                    if(edt_comment_EditText.getText().toString().equals("")){
                        erroredit(edt_comment_EditText, "Enter Value");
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
                // A comment is required only while the switch is on; with the switch off the empty
                // text is accepted and saveDataLocal stores an empty comment.
                if (switch_a_selected==true && edt_comment_EditText.getText().toString().equals(""))
                    Toast.makeText(WeeklyCommentFirstScreen.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                else
                {
                    saveDataLocal();

                    // The flag defaults to false, so a user with no stored value goes back to
                    // ActivityFifthScreen.
                    boolean clinicianNewShiftA=sharedPreferences.getBoolean(Dao.loginUderID+"clinician_valid",false);
                if(clinicianNewShiftA) {
                        Log.e("This screen-->", clinicianNewShiftA + "");
                        Intent intent = new Intent(WeeklyCommentFirstScreen.this, NewStaffActivity.class);
                    startActivity(intent);
                    // Back navigation slides in from the left, the reverse of the next button's
                    // right-to-left transition.
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        finish();
                    }else{
                    Intent intent = new Intent(WeeklyCommentFirstScreen.this, ActivityFifthScreen.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        finish();
                    }
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(switch_a.isChecked()==true && edt_comment_EditText.getText().toString().equals("")){
                    Toast.makeText(WeeklyCommentFirstScreen.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                }else{
                   saveDataLocal();

                   Intent intent = new Intent(WeeklyCommentFirstScreen.this, WeeklyCommentSecondScreen.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
                }
            }
        });

        //handler
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 0 is handled; it is both the start signal from onResume and the
                // repeat sent by printDifferenceTimerValue.
                if (msg.what == 0) {
                    try{
                        // With no stored time-in the timer text stays unchanged and no further
                        // tick is queued, so the loop stops until the next onResume.
                        String gettimerDiffer=sharedPreferences.getString(Dao.loginUderID+"is_Timein_For_TimerCalculate","");
                        if(!gettimerDiffer.equals("")){
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            // Both dates use the same pattern and zone; the current time is
                            // formatted and parsed back, which drops milliseconds before
                            // subtracting.
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            // Upper-casing keeps the AM/PM marker in the same form as the stored
                            // string.
                            String currentTimeNow = simpleDateFormat.format(Calendar.getInstance().getTime()).toUpperCase();

                            Date d1 = simpleDateFormat.parse(gettimerDiffer);
                            Date d2 = simpleDateFormat.parse(currentTimeNow);

                            printDifferenceTimerValue(d1, d2);
                        }
                    } catch (Exception e) {
                        // A parse failure skips printDifferenceTimerValue, so it also ends the
                        // loop.
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("Start","Start");
    }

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
        String txtValue = String.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes, elapsedSeconds);
        txt_timer_value.setText(txtValue);
        // Each display queues the next tick after Dao.timerINDifferPass milliseconds, which keeps
        // the loop running.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume","Resume");
        // Starts the loop at once so the timer is shown without waiting one interval.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause","Pause");
        // Removes any pending tick so the timer stops while the screen is not in front; onResume
        // restarts it.
        timerHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des","DEs");
        if (timerHandler != null) {
            timerHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same check and routing as the back button, so the hardware back key cannot skip
        // saving.
        if (switch_a_selected==true && edt_comment_EditText.getText().toString().equals("")) {
            Toast.makeText(WeeklyCommentFirstScreen.this, "Enter Comment", Toast.LENGTH_SHORT).show();
        }else{
            saveDataLocal();

            boolean clinicianValid=sharedPreferences.getBoolean(Dao.loginUderID+"clinician_valid",false);
            if (clinicianValid) {
                startActivity(new Intent(WeeklyCommentFirstScreen.this, NewStaffActivity.class));
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }else{
                startActivity(new Intent(WeeklyCommentFirstScreen.this, ActivityFifthScreen.class));
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }
        }
    }

    /**
     * Writes the values to Dao and to preferences. When the switch is off the comment is replaced
     * by "", so text typed before turning it off is not kept.
     */
    private void saveDataLocal(){
        if (switch_a_selected==true){
            Dao.commentAFirstScreenValueYesNo = "yes";
            Dao.commentAFirstScreenValueComment=edt_comment_EditText.getText().toString();
        }
        else {
            Dao.commentAFirstScreenValueYesNo="no";
            Dao.commentAFirstScreenValueComment="";
        }

        //store in local
        sharedPreferences.edit().putString(Dao.loginUderID+"switch_a_value", Dao.commentAFirstScreenValueComment+"|"+switch_a_selected).commit();
    }

    //keyboard hide
    public void hideSoftKeyboard() {
        // Hides the keyboard only when some view has focus, since the window token comes from that
        // view.
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    //error edittext
    private void erroredit(EditText editText, String message) {
        // Shakes the field and sets a red error message spanning its full length.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        editText.startAnimation(shake);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(
                Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
        ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
        editText.setError(ssbuilder);
    }


    /**
     * Sets Dao.isForceLogout when a broadcast carries a non-empty "frag_type" extra.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String data = bundle.getString("frag_type");
            if (!data.equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }

    //comments dialog
    public void showDialog() {

        final Dialog dialog = new Dialog(WeeklyCommentFirstScreen.this);
        dialog.setContentView(R.layout.comment_save_or_not);
// Without cancel, the user must press one of the two buttons, so the switch and flag never stay
// out of step.
dialog.setCancelable(false);

        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the switch back on runs the listener's checked branch again, so the
                // scroll and keyboard also return.
                switch_a.setChecked(true);
                edt_comment_EditText.setFocusableInTouchMode(true);
                switch_a_selected=switch_a.isChecked();

                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming turns the box read-only again, clears it and restores the hint; the
                // flag becomes false because the switch is already off.
                edt_comment_EditText.setFocusable(false);
            edt_comment_EditText.setText("");
                edt_comment_EditText.setHint("Observation if YES");
                switch_a_selected=switch_a.isChecked();

                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
