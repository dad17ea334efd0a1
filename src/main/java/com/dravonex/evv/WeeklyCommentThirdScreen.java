/*
 * Runs one step of a weekly comment flow: a yes/no switch with an optional comment, restored from
 * and saved to per-user SharedPreferences keys and mirrored into static Dao fields. Leaving
 * through Back, Next or the system back button is blocked while the switch is on and the comment
 * is empty. Otherwise saveDataLocal runs, and the screen moves to WeeklyCommentSecondScreen or
 * WeeklyCommentFourScreen and finishes. A Handler loop shows the time elapsed since a stored
 * time-in value. onResume starts that loop and onPause stops it.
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

public class WeeklyCommentThirdScreen extends AppCompatActivity{

    Switch switch_c;
    /**
     * Tracks the switch state as last set by the listener or the dialog, and saveDataLocal reads
     * it. After the user turns the switch off it stays true until the dialog's OK button sets it
     * to false.
     */
    boolean switch_c_selected = false;
    EditText edt_comment_three;

    TextView txt_timer_value;
    LinearLayout activity_main,ll_sub_layout;
    ScrollView scr_week_one;
    Button dummy;
    Button btn_back,btn_next;

    MyReceiver myreceiver;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_weekly_comment_screen_third);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Dao.loginUderID is replaced only when a non-empty ID is stored; otherwise the existing
        // static value keeps prefixing every preference key used here.
        String value = sharedPreferences.getString("loginUderID", "");
        if (value != null && !value.equals("")) {
            Dao.loginUderID = value;
        }

        // Both writes use commit, so the screen name and restart flag are on disk before the
        // layout is set up.
        sharedPreferences.edit().putString(Dao.loginUderID+"last_stop_activity","WeeklyCommentThirdScreen").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"is_restart_activity","yes").commit();

        switch_c = (Switch) findViewById(R.id.switch_c);
        edt_comment_three = (EditText) findViewById(R.id.edt_comment_three);
        // The field stays unfocusable until the switch turns on; setFocusableInTouchMode(true)
        // later makes it editable again.
        edt_comment_three.setFocusable(false);

        txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        dummy = (Button) findViewById(R.id.dummy);
        scr_week_one = (ScrollView) findViewById(R.id.scr_week_one);
        activity_main = (LinearLayout) findViewById(R.id.activity_main);
        ll_sub_layout = (LinearLayout) findViewById(R.id.ll_sub_layout);

        // Stored as "comment|switchState"
        String value_pref = sharedPreferences.getString(Dao.loginUderID + "switch_c_value", "");
        if (!value_pref.equals("")) {

            // Splitting "comment|state" on the last bar keeps any "|" inside the comment; a value
            // without a bar throws on index 1.
            String[] arrOfStr = value_pref.split("\\|(?=[^|]*$)");
            edt_comment_three.setText(arrOfStr[0]);
            switch_c_selected = Boolean.parseBoolean(arrOfStr[1]);
            switch_c.setChecked(switch_c_selected);

            // Seeds the Dao fields from the restored pair, so they match the stored state before
            // the user changes anything.
            Dao.commentCThirdScreenValueComment = arrOfStr[0];
            if (switch_c_selected) {
                edt_comment_three.setFocusableInTouchMode(true);
                Dao.commentCThirdScreenValueYesNo = "yes";
            } else {
                Dao.commentCThirdScreenValueYesNo = "no";
            }
        }

        // The listener is registered after the restore, so the setChecked call above does not
        // force the keyboard open or show the dialog.
        switch_c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edt_comment_three.setFocusableInTouchMode(true);
                    switch_c_selected = switch_c.isChecked();
                    // Posting defers the scroll until after layout, so dummy.getBottom() gives its
                    // laid-out position.
                    scr_week_one.post(new Runnable() {
                        @Override
                        public void run() {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                } else {
                    // Turning the switch off only asks for confirmation; the comment is cleared
                    // only if the dialog's OK button is pressed.
                    showDialog();
                }
            }
        });

        edt_comment_three.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // An empty comment on Done shakes the field and shows a red error, and the
                    // keyboard stays open. Returning true consumes the Done action either way.
                    if (edt_comment_three.getText().toString().equals("")) {
                        erroredit(edt_comment_three, "Enter Value");
                    } else {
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
                // The single & evaluates both operands, but for two booleans the result equals &&.
                // Navigation is blocked only when the switch is on and the text is empty.
                if (switch_c.isChecked() & edt_comment_three.getText().toString().equals("")) {
                    Toast.makeText(WeeklyCommentThirdScreen.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                } else {

                    // Saving before finish() puts the current answer into Dao and preferences
                    // before the next screen starts.
                    saveDataLocal();
                    Intent intent = new Intent(WeeklyCommentThirdScreen.this, WeeklyCommentSecondScreen.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();

                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switch_c.isChecked() & edt_comment_three.getText().toString().equals("")) {
                    Toast.makeText(WeeklyCommentThirdScreen.this, "Enter Comment", Toast.LENGTH_SHORT).show();
                } else {
                    saveDataLocal();
                    Intent intent = new Intent(WeeklyCommentThirdScreen.this, WeeklyCommentFourScreen.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
                }
            }
        });

        // The no-argument Handler binds to the looper of the thread running onCreate, here the
        // main thread, so handleMessage may update txt_timer_value directly.
        timerHandler = new Handler() {

            @Override

            public void handleMessage(Message msg) {

                switch (msg.what) {

                    case 0:

                        try {
                            String aa = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                            if (!aa.equals("")) {
                                // The stored time-in string must match this 12-hour format with
                                // AM/PM. A parse failure is caught and printed, and then no new
                                // message is queued, so the timer stops until the next onResume.
                                // An empty stored value also stops it.
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                                sdf.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                                String oldTime, currentTime;
                                oldTime = aa;

                                // The current time is formatted and parsed again so that both
                                // dates are truncated to whole seconds in the same zone.
                                // Uppercasing keeps the AM/PM marker in a consistent case.
                                currentTime = sdf.format(Calendar.getInstance().getTime()).toUpperCase();

                                Date oldDate = sdf.parse(oldTime);
                                Date currentDate = sdf.parse(currentTime);

                                printDifferenceTimerValue(oldDate, currentDate);
                            }
                        } catch (Exception e) {

                            e.printStackTrace();

                        }

                        break;

                }

            }

        };

    }

    Handler timerHandler;

    /**
     * Splits the millisecond gap into hours, minutes and seconds. For example, 3,725,000 ms gives
     * 1 hour with 125,000 ms left, then 2 minutes with 5,000 ms left, then 5 seconds, shown as
     * "01:02:05". Hours are not wrapped at 24.
     */
    public void printDifferenceTimerValue(Date startDate, Date endDate) {

        // milliseconds

        long different = endDate.getTime() - startDate.getTime();

        long hours = different / 3600000L;

        long diffremaining = different % 3600000L;

        long totalMin = diffremaining / 60000L;

        long diffsecremaining = diffremaining % 60000L;

        long totalSec = diffsecremaining / 1000L;

        String finalResult = String.format("%02d:%02d:%02d", hours, totalMin, totalSec);

        txt_timer_value.setText(finalResult);

        // Queues message 0 again after Dao.timerINDifferPass milliseconds, which keeps the display
        // refreshing in a loop.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume","Resume");
        // Starts the refresh loop at once. onPause removes any pending message 0, so the loop does
        // not run while the screen is paused.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause","Pause");
        timerHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des","DEs");
      if(timerHandler != null)
      {
          timerHandler = null;
      }
    }

    /**
     * Sets the static Dao.isForceLogout flag whenever a received intent carries a non-empty
     * "frag_type" extra.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String frag_type = (String) intent.getExtras().getString("frag_type");
            if (!frag_type.equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so one of its two buttons must be pressed. Cancel checks the
     * switch again, which runs the listener's checked branch and scrolls and opens the keyboard.
     * OK clears the comment, makes the field unfocusable and records the off state.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.comment_save_or_not);
        dialog.setCancelable(false);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch_c.setChecked(true);
                edt_comment_three.setFocusableInTouchMode(true);
                switch_c_selected = switch_c.isChecked();
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_comment_three.setFocusable(false);
                edt_comment_three.setText("");
                edt_comment_three.setHint("Observation if YES");
                switch_c_selected = switch_c.isChecked();

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Uses the same empty-comment rule as the Back button and starts WeeklyCommentSecondScreen
        // explicitly rather than relying on the default back behaviour.
        if (switch_c.isChecked() & edt_comment_three.getText().toString().equals("")) {
            Toast.makeText(this, "Enter Comment", Toast.LENGTH_SHORT).show();
        } else {
            saveDataLocal();
            Intent intent = new Intent(WeeklyCommentThirdScreen.this, WeeklyCommentSecondScreen.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();

        }
    }

    /**
     * The Dao comment is the field text only when the switch is recorded as on; otherwise it is
     * empty. The preference always stores the field text plus the flag, so text "late" with the
     * switch on is saved as "late|true".
     */
    private void saveDataLocal() {
        if (switch_c_selected) {
            Dao.commentCThirdScreenValueYesNo = "yes";
            Dao.commentCThirdScreenValueComment = edt_comment_three.getText().toString();
        } else {
            Dao.commentCThirdScreenValueYesNo = "no";
            Dao.commentCThirdScreenValueComment = "";
        }

        sharedPreferences.edit().putString(Dao.loginUderID + "switch_c_value", edt_comment_three.getText().toString() + "|" + switch_c_selected).commit();
        Log.e("Value Next--->", Dao.commentCThirdScreenValueComment + " " + Dao.commentCThirdScreenValueYesNo);
    }

    public void hideSoftKeyboard() {
        // Hiding is skipped when no view has focus, because there is then no window token to pass.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void erroredit(EditText etext, String error) {
        etext.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.shake));
        // Colours the whole error message red and shakes the field, so the error stands out beyond
        // the default error icon.
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
        ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
        etext.setError(ssbuilder);
    }
}
