/*
 * Activity for the second weekly comment question: a switch answers yes or no, and a comment box
 * can be typed in only while the switch is on. On start it restores the saved comment and switch
 * state from the default SharedPreferences, using keys prefixed with Dao.loginUderID, and copies
 * them into Dao's static fields. The Back and Next buttons and the system back key check that a
 * "yes" answer has a comment, then call saveDataLocal and move to the first or third screen. A
 * Handler loop, started in onResume and stopped in onPause, updates an elapsed-time label from a
 * stored time-in value.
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

public class WeeklyCommentSecondScreen extends AppCompatActivity {

    Switch switch_b;
    LinearLayout activity_main, ll_sub_layout;
    EditText edt_comment_two;

    TextView txt_timer_value;

    Button btn_back, btn_next, dummy;
    ScrollView scr_week_one;
    /**
     * Holds the yes/no answer that saveDataLocal stores. It is set on restore, when the switch
     * turns on, and by either button in the confirm dialog, not on every switch change.
     */
    boolean switch_b_selected = false;
    /**
     * Runs the once-a-tick elapsed-time refresh: message 0 redraws the label and
     * printDifferenceTimerValue schedules the next message 0.
     */
    Handler timerHandler;

    private SharedPreferences sharedPreferences;
    MyReceiver myreceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_comment_screen_second);

        //save last stop activity name
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        String getLoginUserId = sharedPreferences.getString("loginUderID",  "");
        // Replaces Dao.loginUderID only when a stored id exists; otherwise the value already in
        // Dao is kept and used as the key prefix.
        if (!getLoginUserId.equals("") && getLoginUserId != null) {
            Dao.loginUderID = getLoginUserId;
        }

        // Records this screen as the user's last stopped activity. commit() writes synchronously
        // before the layout is wired up.
        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "WeeklyCommentSecondScreen").commit();

        switch_b = (Switch) findViewById(R.id.switch_b);
        edt_comment_two = (EditText) findViewById(R.id.edt_comment_two);
        // The comment box starts unfocusable, so it cannot be typed into until the switch is on.
        edt_comment_two.setFocusable(false);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);

        dummy = (Button)findViewById(R.id.dummy);
        txt_timer_value = (TextView)findViewById(R.id.txt_timer_value);
        scr_week_one = (ScrollView) findViewById(R.id.scr_week_one);
        activity_main = (LinearLayout) findViewById(R.id.activity_main);
        ll_sub_layout = (LinearLayout) findViewById(R.id.ll_sub_layout);

          // restore the saved comment and switch state



        String getValueBSwitch = sharedPreferences.getString(Dao.loginUderID+"switch_b_value","");

        // The stored value has the form "comment|flag", as written by saveDataLocal, for example
        // "Late visit|true". The last pipe separates the parts, so the comment may contain pipes.
        // An empty comment such as "|false" still gives two parts, the first one empty.
        if(!getValueBSwitch.equals("")) {
            String[] splitBValue = getValueBSwitch.split("\\|(?=[^|]*$)");

            edt_comment_two.setText(splitBValue[0]);

            Dao.commentBSecondScreenValueComment=splitBValue[0];

            // parseBoolean yields true only for "true" in any letter case; any other text yields
            // false.
            switch_b_selected = Boolean.parseBoolean(splitBValue[1]);
            switch_b.setChecked(switch_b_selected);
            Log.e("Value Next--->",Dao.commentBSecondScreenValueYesNo +" " +Dao.commentBSecondScreenValueComment);

            if(switch_b_selected) {
                edt_comment_two.setFocusableInTouchMode(true);
                Dao.commentBSecondScreenValueYesNo= "yes";
            } else {
                Dao.commentBSecondScreenValueYesNo= "no";
            }

        }

        //switch button clickEvent
        switch_b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on enables typing, scrolls down to the dummy button and
                // forces the keyboard open. Turning it off does not clear anything right away:
                // showDialog asks the user first.
                if (isChecked) {
                    edt_comment_two.setFocusableInTouchMode(true);
                    switch_b_selected = switch_b.isChecked();

                    // Posting defers the scroll until after layout, so dummy.getBottom() returns
                    // its laid-out position.
                    scr_week_one.post(new Runnable() {
                        public void run() {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });
                    InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(WeeklyCommentSecondScreen.this.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED,0);
                } else {
                    showDialog();
                }
            }
        });

    //done keyboard check this screen
        edt_comment_two.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // 6 is EditorInfo.IME_ACTION_DONE. An empty box shakes and shows an error, while a
                // filled one closes the keyboard. In both cases the action is consumed.
                if (actionId == 6) {
                    if(edt_comment_two.getText().toString().equals("")) {
                        erroredit(edt_comment_two, "Enter Value");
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

                // A comment is required only while the switch is on. Otherwise the answer is saved
                // and the first screen opens with a left-to-right slide.
                if(switch_b.isChecked() && edt_comment_two.getText().toString().equals("")) {
                    Toast.makeText(WeeklyCommentSecondScreen.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                } else {
                    saveDataLocal();

                    Intent intent_sec = new Intent(WeeklyCommentSecondScreen.this, WeeklyCommentFirstScreen.class);
                    startActivity(intent_sec);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    // finish() keeps this screen from staying on the back stack under the screen
                    // it opens.
                    finish();
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the same check as Back, but moves forward to the third screen with a
                // right-to-left slide.
                if(switch_b.isChecked() && edt_comment_two.getText().toString().equals("")) {
                    Toast.makeText(WeeklyCommentSecondScreen.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                } else {
                    saveDataLocal();

                    Intent intent_sec = new Intent(WeeklyCommentSecondScreen.this, WeeklyCommentThirdScreen.class);
                    startActivity(intent_sec);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();

                }

            }
        });


        //timer task
        timerHandler = new Handler(){
            // The current time is formatted with the same pattern and US/Eastern zone and then
            // parsed again. This puts both dates through one format, so the difference has
            // whole-second precision. toUpperCase makes the AM/PM marker match the stored text.
            public void handleMessage(Message msg){
                switch (msg.what) {
                    case 0:
                        try {
                            String getTimeIn = sharedPreferences.getString(Dao.loginUderID+"is_Timein_For_TimerCalculate","");
                            // With no stored time-in, nothing is rescheduled, so the loop stops
                            // until the next onResume. A parse failure also ends the loop, in the
                            // catch block.
                            if(!getTimeIn.equals("")) {
                                SimpleDateFormat parseFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                                parseFormat.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                                String current_time_new = parseFormat.format(Calendar.getInstance().getTime()).toUpperCase();

                                Date startDate = parseFormat.parse(getTimeIn);
                                Date endDate = parseFormat.parse(current_time_new);
                                printDifferenceTimerValue(startDate, endDate);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };

    }


    /**
     * Splits the millisecond difference into hours, minutes and seconds by division and remainder.
     * Example: 3,725,000 ms gives 1 h with 125,000 left over, then 2 min with 5,000 left over,
     * then 5 s, shown as "01:02:05". Hours do not wrap at 24, so 26 hours shows "26".
     */
    public void printDifferenceTimerValue(Date startDate, Date endDate) {
        long different = endDate.getTime() - startDate.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        long elapsedHours = different / hoursInMilli;

        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;

        different = different % minutesInMilli;
        long elapsedSeconds = different / secondsInMilli;

        String hoursStr = String.format("%02d", elapsedHours);
        String minStr = String.format("%02d", elapsedMinutes);
        String secStr = String.format("%02d", elapsedSeconds);

        txt_timer_value.setText("" + hoursStr + ":" + minStr + ":" + secStr);

        // Rescheduling here keeps the refresh going. The tick interval comes from
        // Dao.timerINDifferPass.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume","Resume");
        // Starts the loop at once on every resume so the label is current without waiting a full
        // interval.
        timerHandler.sendEmptyMessage(0);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause","Pause");
        // Removing pending ticks stops the label updating while the screen is paused. onResume
        // starts the loop again.
        timerHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des","DEs");
        if (timerHandler!= null){
            timerHandler = null;
        }
    }
    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the Back button: it is blocked with a toast
        // while the switch is on and the comment is empty.
        if(switch_b.isChecked() && edt_comment_two.getText().toString().equals("")) {
            Toast.makeText(WeeklyCommentSecondScreen.this, "Enter Comment", Toast.LENGTH_SHORT).show();
        } else {
            saveDataLocal();
            Intent intent_sec = new Intent(WeeklyCommentSecondScreen.this, WeeklyCommentFirstScreen.class);
            startActivity(intent_sec);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
        }
    }

    /**
     * Asks for confirmation after the switch is turned off. The dialog cannot be cancelled, so the
     * user must choose. Cancel turns the switch back on, which fires the checked listener again
     * and so re-scrolls and reopens the keyboard. OK clears the comment and locks the box.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.comment_save_or_not);
        dialog.setCancelable(false);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch_b.setChecked(true);
                edt_comment_two.setFocusableInTouchMode(true);
                switch_b_selected = switch_b.isChecked();
                dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_comment_two.setFocusable(false);
                edt_comment_two.setText("");
                // The switch is already off at this point, so switch_b_selected becomes false and
                // the next save stores "no".
                switch_b_selected = switch_b.isChecked();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Copies the answer into Dao: "yes" with the typed text, or "no" with an empty comment. The
     * preference always stores the current text plus the flag, for example "Late visit|true". The
     * restore code in onCreate reads this same format back.
     */
    private void saveDataLocal() {
        if(switch_b_selected) {
            Dao.commentBSecondScreenValueYesNo = "yes";
            Dao.commentBSecondScreenValueComment = edt_comment_two.getText().toString();
        } else {
            Dao.commentBSecondScreenValueYesNo= "no";
            Dao.commentBSecondScreenValueComment= "";
        }
        
        // store value android
        sharedPreferences.edit().putString(Dao.loginUderID+"switch_b_value", edt_comment_two.getText().toString() + "|" +  switch_b_selected).commit();
        Log.e("Value Next--->",Dao.commentBSecondScreenValueYesNo +" " +Dao.commentBSecondScreenValueComment);

    }
    /**
     * Only acts when some view has focus, because its window token is needed to hide the keyboard.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shakes the field and sets its error text in red. The span covers the whole message, from 0
     * to its length.
     */
    private void erroredit(EditText e, String message) {
        e.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        int errorFontColor = Color.parseColor("#CC0000");
        ForegroundColorSpan forgroundSpan = new ForegroundColorSpan(errorFontColor);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
        ssbuilder.setSpan(forgroundSpan, 0, message.length(), 0);
        e.setError(ssbuilder);

    }


    /**
     * Sets Dao.isForceLogout when a broadcast arrives with a non-empty "frag_type" extra. It does
     * nothing else in the code shown here.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String value = intent.getExtras().getString("frag_type");

            if (!value.equals("")) {
                Dao.isForceLogout = true;
            }

        }


    }


}
