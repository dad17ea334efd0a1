/*
 * Edits a free-text additional comment for the visit: it restores the comment from per-user
 * SharedPreferences on open and saves it to Dao.additionalComments and preferences before leaving
 * for the previous or next screen. On open it also records this screen as the user's last stopped
 * screen. The elapsed-time clock is a Handler loop started in onResume and cleared in onPause,
 * which recomputes the time since the stored time-in and reschedules itself from
 * printDifferenceTimerValue.
 */
package com.dravonex.evv;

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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AdditionalCommentScreen extends AppCompatActivity {
    EditText edt_comment_aditional;
    Button btn_next, btn_back, dummy;
    LinearLayout activity_main, ll_sub_layout;
    ScrollView scr_week_one;
    TextView txt_timer_value;
    Handler timerHandler;
    private SharedPreferences sharedPreferences;
    MyReceiver myreceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_addition_comments);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Loads the stored user id into Dao.loginUderID before any key below is built from it; an
        // empty stored id leaves Dao's current value in place.
        String loginUderID = sharedPreferences.getString("loginUderID", "");
        if (!loginUderID.equals("") && loginUderID != null) {
            Dao.loginUderID = loginUderID;
        }
        // Marks this screen as "last_stop_activity" and sets "is_restart_activity" to "yes" under
        // user-scoped keys, written synchronously by commit().
        sharedPreferences.edit().putString(Dao.loginUderID + "last_stop_activity", "AdditionalCommentScreen").commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "is_restart_activity", "yes").commit();
        edt_comment_aditional = findViewById(R.id.edt_comment_aditional);
        txt_timer_value = findViewById(R.id.txt_timer_value);
        btn_back = findViewById(R.id.btn_back);
        btn_next = findViewById(R.id.btn_next);
        dummy = findViewById(R.id.dummy);
        scr_week_one = findViewById(R.id.scr_week_one);
        activity_main = findViewById(R.id.activity_main);
        ll_sub_layout = findViewById(R.id.ll_sub_layout);
        // A saved non-empty comment fills both the field and Dao; an empty one leaves both as they
        // are.
        String extra_comment = sharedPreferences.getString(Dao.loginUderID + "extra_comment", "");
        if (!extra_comment.equals("")) {
            edt_comment_aditional.setText(extra_comment);
            Dao.additionalComments = extra_comment;
        }
        edt_comment_aditional.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only Done is handled: an empty field shakes and shows an error, otherwise the
                // keyboard hides. Returning true consumes Done in both cases, while other actions
                // return false and keep their default handling.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    if (edt_comment_aditional.getText().toString().equals("")) {
                        erroredit(edt_comment_aditional, "Enter Value");
                    } else {
                        hideSoftKeyboard();
                    }
                    return true;
                }
                return false;
            }
        });

        edt_comment_aditional.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus acts. The scroll is posted so it runs after pending layout,
                // when dummy.getBottom() holds its laid-out position, and the keyboard is then
                // forced open.
                if (b) {

                    scr_week_one.post(new Runnable() {
                        @Override
                        public void run() {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });
        // Saves, opens WeeklyCommentFourScreen with the left-to-right transition and finishes this
        // screen; btn_next does the same toward TimeOutScreen.
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdditionalCommentScreen.this.saveDataLocal();
                Intent intent = new Intent(AdditionalCommentScreen.this, WeeklyCommentFourScreen.class);
                AdditionalCommentScreen.this.startActivity(intent);
                AdditionalCommentScreen.this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                AdditionalCommentScreen.this.finish();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdditionalCommentScreen.this.saveDataLocal();
                Intent intent = new Intent(AdditionalCommentScreen.this, TimeOutScreen.class);
                AdditionalCommentScreen.this.startActivity(intent);
                AdditionalCommentScreen.this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                AdditionalCommentScreen.this.finish();
            }
        });

        // Runs on the main thread's looper and stops rescheduling when the stored time-in is empty
        // or cannot be parsed.
        timerHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    try {
                        String timeInDatetime = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                        if (!timeInDatetime.equals("")) {
                            Log.e("Time in Date Time--->", timeInDatetime);

                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            dateFormat.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            String timein_times = timeInDatetime;
                            // Formatting now and parsing it back with the same pattern and zone
                            // drops the milliseconds, matching the stored time-in's precision.
                            String timeout_times = dateFormat.format(Calendar.getInstance().getTime()).toUpperCase();
                            Date timein_time = dateFormat.parse(timein_times);
                            Date timeout_time = dateFormat.parse(timeout_times);
                            printDifferenceTimerValue(timein_time, timeout_time);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Example: a gap of 7,384,000 ms is 2 hours with 184,000 left, then 3 minutes with 4,000 left,
     * then 4 seconds, shown as "02:03:04". The message queued at the end repeats this every
     * Dao.timerINDifferPass milliseconds.
     */
    public void printDifferenceTimerValue(Date startDate, Date endDate) {
        long different = endDate.getTime() - startDate.getTime();
        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);

        System.out.println("different : " + different);

        long elapsedHours = different / 3600000;
        different = different % 3600000;
        long elapsedMinutes = different / 60000;
        different = different % 60000;

        long elapsedSeconds = different / 1000;
        String timer = String.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes, elapsedSeconds);
        txt_timer_value.setText(timer);

        Log.e("Addition Comment--->", elapsedHours + " : " + elapsedMinutes);
        timerHandler.sendEmptyMessageDelayed(0,Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        timerHandler.sendEmptyMessage(0);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
        // Removing queued ticks stops the clock while the screen is hidden until onResume restarts
        // it.
        timerHandler.removeMessages(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des", "DEs");
        if (timerHandler != null) {
            timerHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // System back does the same as btn_back instead of the default back-stack behaviour.
        saveDataLocal();
        Intent intent = new Intent(AdditionalCommentScreen.this, WeeklyCommentFourScreen.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }

    /**
     * Stores the text as is, even when empty, so clearing the field also clears the saved comment
     * and onCreate then restores nothing.
     */
    private void saveDataLocal() {
        Dao.additionalComments = edt_comment_aditional.getText().toString();
        sharedPreferences.edit().putString(Dao.loginUderID + "extra_comment", edt_comment_aditional.getText().toString()).commit();

    }

    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shakes the field and shows the message as its error in red.
     */
    private void erroredit(EditText editText, String errormessage) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        editText.startAnimation(shake);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errormessage);
        ssbuilder.setSpan(fgcspan, 0, errormessage.length(), 0);
        editText.setError(ssbuilder);
    }

    /**
     * Sets Dao.isForceLogout when the broadcast carries a non-empty "frag_type" extra.
     */
    public class MyReceiver extends BroadcastReceiver {
        public MyReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String data = intent.getExtras().getString("frag_type");
            if (!data.equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }
}
