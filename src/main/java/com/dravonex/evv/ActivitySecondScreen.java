/*
 * Shows the second step of a screen sequence, where the user ticks five activity checkboxes, and
 * keeps those choices per user in default SharedPreferences under keys prefixed with
 * Dao.loginUderID. onCreate restores each box from a stored "tag flag" string and then attaches
 * listeners that keep a tag, a static Dao flag and a display label in step for each box.
 * saveDataLocal runs before every exit (back button, next button, system back). It builds
 * Dao.activitySecondScreenValue from the tags and writes the tags and labels back to preferences.
 * A self-rescheduling Handler shows the time elapsed since a stored time-in; it is started in
 * onResume and stopped in onPause.
 */
package com.dravonex.evv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Each checkbox has three pieces of state: a tag field here, a static boolean in Dao, and an
 * activity_* label.
 */
public class ActivitySecondScreen extends AppCompatActivity {

    Button btn_back, btn_next;
    CheckBox ckb_awef, ckb_a, ckb_tcp, ckb_vs, ckb_awsam;
    /**
     * An unchecked box has an empty tag, so it contributes nothing when saveDataLocal joins the
     * tags.
     */
    String ckb_awef_tag = "", ckb_a_tag = "", ckb_tcp_tag = "", ckb_vs_tag = "", ckb_awsam_tag = "";
    /**
     * Labels are set by the checkbox listeners, but saveDataLocal recomputes all five from
     * isChecked before saving, so the saved text does not depend on listener history.
     */
    String activity_one = "", activity_two = "", activity_three = "", activity_four = "", activity_five;
    TextView txt_timer_value;

    /**
     * Message what=0 triggers one timer refresh; the refresh reschedules itself.
     */
    Handler timerHandler;

    private SharedPreferences sharedPreferences;
    MyReceiver myreceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_second);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        ckb_awef = (CheckBox) findViewById(R.id.ckb_awef);
        ckb_a = (CheckBox) findViewById(R.id.ckb_a);
        ckb_tcp = (CheckBox) findViewById(R.id.ckb_tcp);
        txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);

        ckb_vs = (CheckBox) findViewById(R.id.ckb_vs);
        ckb_awsam = (CheckBox) findViewById(R.id.ckb_awsam);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);

        Log.e("first Page--->", sharedPreferences.getString(Dao.loginUderID+"offline_activity_selected_first_page", ""));

        // Stored format is tag, space, flag, e.g. "6| true"; splitting on whitespace gives ["6|",
        // "true"], while an unchecked save " false" gives ["", "false"], so str[1] is the flag in
        // both cases.
        String str_1 = sharedPreferences.getString(Dao.loginUderID+"ckb_awef_tag", "");
        if (!str_1.equals("")) {
            String str[] = str_1.split("\\s+");
            Dao.ckb_awef = Boolean.valueOf(str[1]);
            if (Dao.ckb_awef) {
                ckb_awef_tag = str[0];
                // The tag is assigned directly here because the listeners are attached further
                // down, so setChecked at this point does not fire them; activity_one stays empty
                // until the box is toggled or saveDataLocal runs.
                ckb_awef.setChecked(true);
            } else {
                // Any flag text other than "true" (case-insensitive) parses to false, leaving the
                // box unchecked and its tag empty.
                Dao.ckb_awef = false;
                ckb_awef_tag = "";
            }
        }

        String str_2 = sharedPreferences.getString(Dao.loginUderID+"ckb_a_tag", "");
        if (!str_2.equals("")) {
            String str[] = str_2.split("\\s+");
            Dao.ckb_a = Boolean.valueOf(str[1]);
            if (Dao.ckb_a) {
                ckb_a_tag = str[0];
                ckb_a.setChecked(true);
            } else {
                Dao.ckb_a = false;
                ckb_a_tag = "";
            }
        }

        String str_3 = sharedPreferences.getString(Dao.loginUderID+"ckb_tcp_tag", "");
        if (!str_3.equals("")) {
            String str[] = str_3.split("\\s+");
            Dao.ckb_tcp = Boolean.valueOf(str[1]);
            if (Dao.ckb_tcp) {
                ckb_tcp_tag = str[0];
                ckb_tcp.setChecked(true);
            } else {
                ckb_tcp_tag = "";
                Dao.ckb_tcp = false;
            }
        }

        String str_4 = sharedPreferences.getString(Dao.loginUderID+"ckb_vs_tag", "");
        if (!str_4.equals("")) {
            String str[] = str_4.split("\\s+");
            Dao.ckb_vs = Boolean.valueOf(str[1]);
            if (Dao.ckb_vs) {
                ckb_vs.setChecked(true);
                ckb_vs_tag = str[0];
            } else {
                ckb_vs_tag = "";
                Dao.ckb_vs = false;
            }
        }

        String str_5 = sharedPreferences.getString(Dao.loginUderID+"ckb_awsam_tag", "");
        if (!str_5.equals("")) {
            String str[] = str_5.split("\\s+");
            Dao.ckb_awsam = Boolean.valueOf(str[1]);
            if (Dao.ckb_awsam) {
                ckb_awsam.setChecked(true);
                ckb_awsam_tag = str[0];
            } else {
                ckb_awsam_tag = "";
                Dao.ckb_awsam = false;
            }
        }

        // Toggling a box sets its label, tag and Dao flag together, or clears all three, so the
        // saved tag and flag always agree.
        ckb_awef.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity_one = getResources().getString(R.string.Assist_with_Eating_Feeding);
                    // Tags are numeric codes with a trailing bar, "6|" to "10|" across the five
                    // boxes; with only this box and ckb_vs checked, the joined value is "6|9|".
                    ckb_awef_tag = "6|";
                    Dao.ckb_awef = true;
                } else {
                    activity_one = "";
                    ckb_awef_tag = "";
                    Dao.ckb_awef = false;
                }
            }
        });

        ckb_a.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity_two = getResources().getString(R.string.Ambulation);
                    ckb_a_tag = "7|";
                    Dao.ckb_a = true;
                } else {
                    activity_two = "";
                    ckb_a_tag = "";
                    Dao.ckb_a = false;
                }
            }
        });

        ckb_tcp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity_three = getResources().getString(R.string.Turn_Change_Position);
                    ckb_tcp_tag = "8|";
                    Dao.ckb_tcp = true;
                } else {
                    activity_three = "";
                    ckb_tcp_tag = "";
                    Dao.ckb_tcp = false;
                }
            }
        });

        ckb_vs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity_four = getResources().getString(R.string.Vital_Signs);
                    ckb_vs_tag = "9|";
                    Dao.ckb_vs = true;
                } else {
                    activity_four = "";
                    ckb_vs_tag = "";
                    Dao.ckb_vs = false;
                }
            }
        });

        ckb_awsam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity_five = getResources().getString(R.string.Assist_with_Self_Admin_Medication);
                    ckb_awsam_tag = "10|";
                    Dao.ckb_awsam = true;
                } else {
                    activity_five = "";
                    ckb_awsam_tag = "";
                    Dao.ckb_awsam = false;
                }
            }
        });

        // Saves first so the first screen and a later return here see the current selection;
        // finish removes this screen from the back stack.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveDataLocal();

                Intent intent = new Intent(ActivitySecondScreen.this, ActivityFirstScreen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }
        });

        // Same save-then-navigate order as the back button, sliding the other way, to the third
        // screen.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveDataLocal();
                Intent intent = new Intent(ActivitySecondScreen.this, ActivityThirdScreen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                finish();
            }
        });

        // Created without an explicit Looper inside onCreate, so messages run on the UI thread and
        // can update txt_timer_value directly.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 0:
                        try {
                            // An empty string means no time-in has been stored; the branch below
                            // is skipped and nothing reschedules, so the loop stops until the next
                            // onResume.
                            String TimeIN= sharedPreferences.getString(Dao.loginUderID+"is_Timein_For_TimerCalculate","");

                            if(!TimeIN.equals("")) {

                                // The current time is formatted and re-parsed with the same
                                // pattern and zone as the stored time-in, so both Dates are on the
                                // same basis and have whole-second precision.
                                SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                                df.setTimeZone(TimeZone.getTimeZone("US/Eastern"));

                                String currentTime = df.format(Calendar.getInstance().getTime());

                                String currentTime_toUpper_case = currentTime.toUpperCase();

                                Date startDate = df.parse(TimeIN);
                                Date endDate = df.parse(currentTime_toUpper_case);

                                printDifferenceTimerValue(startDate, endDate);
                            }

                        } catch (Exception e) {
                            // A parse failure ends up here without reaching
                            // printDifferenceTimerValue, which also ends the refresh loop until
                            // the next onResume.
                            e.printStackTrace();
                        }
                        break;

                }
            }

        };
    }

    /**
     * Splits the millisecond gap into hours, minutes and seconds by successive division and
     * remainder. For example, 3,725,000 ms gives 1 hour with 125,000 left over, then 2 minutes
     * with 5,000 left over, then 5 seconds, displayed as "01:02:05". Hours are not wrapped at 24,
     * so a 30-hour gap shows "30".
     */
    public void printDifferenceTimerValue(Date startDate, Date endDate) {
        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;
        String hours_String = String.format("%02d", elapsedHours);
        String min_String = String.format("%02d", elapsedMinutes);
        String sec_String = String.format("%02d", elapsedSeconds);

        txt_timer_value.setText(hours_String + ":" + min_String + ":" + sec_String);
        // Queues the next refresh after Dao.timerINDifferPass milliseconds, which keeps the timer
        // ticking while messages are not removed.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        // Starts the refresh loop immediately each time the screen becomes visible.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.e("Pause", "Pause");
        // Drops the pending refresh so the display stops updating while the screen is not in the
        // foreground; onResume restarts it.
        timerHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des", "DEs");
        if (timerHandler != null) {
            // Pending messages were already removed in onPause, so clearing the reference leaves
            // nothing queued against this screen.
            timerHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Same path as btn_back, so the system back key also saves the selection before returning
        // to the first screen.
        saveDataLocal();
        Intent intent = new Intent(this, ActivityFirstScreen.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }

    private void saveDataLocal() {

        // Tags are joined in fixed box order, not click order; with ckb_a, ckb_tcp and ckb_awsam
        // checked the result is "7|8|10|", and with none checked it is empty.
        Dao.activitySecondScreenValue = ckb_awef_tag+ckb_a_tag+ckb_tcp_tag+ckb_vs_tag+ckb_awsam_tag;
        Log.e("Activity second---->",Dao.activitySecondScreenValue);

        // Each pair is written as "tag flag", the form onCreate splits back apart; commit writes
        // synchronously, so the values are stored before the next screen starts.
        sharedPreferences.edit().putString(Dao.loginUderID+"ckb_awef_tag", ckb_awef_tag + " " + Dao.ckb_awef).commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"ckb_a_tag", ckb_a_tag + " " + Dao.ckb_a).commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"ckb_tcp_tag", ckb_tcp_tag + " " + Dao.ckb_tcp).commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"ckb_vs_tag", ckb_vs_tag + " " + Dao.ckb_vs).commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"ckb_awsam_tag", ckb_awsam_tag + " " + Dao.ckb_awsam).commit();

        // Unchecked boxes get a single space rather than an empty string in the saved label text.
        if (ckb_awef.isChecked()) {
            activity_one = getResources().getString(R.string.Assist_with_Eating_Feeding);
        }
        else {
            activity_one = " ";
        }

        if (ckb_a.isChecked()) {
            activity_two = getResources().getString(R.string.Ambulation);
        }  else {
            activity_two = " ";
        }

        if(ckb_tcp.isChecked()){
            activity_three =getResources().getString(R.string.Turn_Change_Position);
        }  else {
            activity_three = " ";
        }

        if(ckb_vs.isChecked()){
            activity_four =getResources().getString(R.string.Vital_Signs);
        }  else {
            activity_four = " ";
        }

        if(ckb_awsam.isChecked()){
            activity_five =getResources().getString(R.string.Assist_with_Self_Admin_Medication);
        }  else {
            activity_five = " ";
        }

        // The first four labels are separated by "|" and the fifth is preceded by "+", giving for
        // example "Ambulation| | | +" when only ckb_a is checked, with the label text taken from
        // string resources.
        sharedPreferences.edit().putString(Dao.loginUderID+"offline_activity_selected_second_page", activity_one + "|"+activity_two + "|"+activity_three + "|"+activity_four  + "+"+activity_five).commit();
    }

    // Flags a forced logout when a non-empty "frag_type" extra arrives
    public class MyReceiver extends BroadcastReceiver {

        /**
         * Only sets the static flag; any reaction to Dao.isForceLogout has to come from code that
         * reads it.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            String current = bundle.getString("frag_type");
            if (!current.equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }
}
