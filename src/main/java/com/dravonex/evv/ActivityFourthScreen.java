/*
 * Shows five activity checkboxes, restores their state for the logged-in user from default shared
 * preferences, and writes it back when the user leaves by the back button, the next button or the
 * system back key. Each checkbox keeps a code such as "16|" in an instance field and its flag in a
 * matching static Dao field. saveDataLocal joins the codes into Dao.activityForthScreenValue and
 * stores a "code flag" string per checkbox plus a text summary. A Handler loop, started in
 * onResume and stopped in onPause, shows the time elapsed since the stored time-in moment.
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

public class ActivityFourthScreen extends AppCompatActivity {

    Button btn_back, btn_next;
    CheckBox ckb_pl, ckb_pd, ckb_ckwd, ckb_mcbl, ckb_caubi;

    /**
     * Code for each checked box, "16|" to "20|", or empty when it is unchecked; saveDataLocal
     * concatenates these five in field order.
     */
    String ckb_pl_tag = "", ckb_pd_tag = "", ckb_ckwd_tag = "", ckb_mcbl_tag = "", ckb_caubi_tag = "";
    private SharedPreferences sharedPreferences;

    /**
     * Display text of each checked activity. onCreate's restore does not set these, but
     * saveDataLocal recomputes all five from the checkbox state before storing them.
     */
    String activity_one = "", activity_two = "", activity_three = "", activity_four = "", activity_five;

    /**
     * Shows the elapsed time as HH:MM:SS.
     */
    TextView txt_timer_value;

    /**
     * Message 0 makes this handler recompute and display the elapsed time, and
     * printDifferenceTimerValue queues the next message 0.
     */
    Handler timerHandler;

    MyReceiver myreceiver;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_four);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        ckb_pl = findViewById(R.id.ckb_pl);
        ckb_pd = findViewById(R.id.ckb_pd);
        ckb_ckwd = findViewById(R.id.ckb_ckwd);
        ckb_mcbl = findViewById(R.id.ckb_mcbl);
        ckb_caubi = findViewById(R.id.ckb_caubi);
        txt_timer_value = findViewById(R.id.txt_timer_value);

        btn_back = findViewById(R.id.btn_back);
        btn_next = findViewById(R.id.btn_next);


        // The value is stored as "<code> <flag>", so "16| true" splits to ["16|", "true"]. An
        // unchecked save gives " false", whose leading space yields ["", "false"], so split[1]
        // holds the flag in both cases. An empty string means nothing was saved yet for this user,
        // and the box keeps its layout default.
        String getStr_pl = sharedPreferences.getString(Dao.loginUderID+"ckb_pl_tag","");
        if (!getStr_pl.equals("")){
            String[] split = getStr_pl.split("\\s+");
            Dao.ckb_pl = Boolean.valueOf(split[1]);
            // The box is checked here before its listener is attached, so no listener fires. For
            // that reason the code must be copied from the stored value here.
            if (Dao.ckb_pl) {
                ckb_pl.setChecked(true);
                ckb_pl_tag = split[0];
            }else {
                ckb_pl_tag = "";
                Dao.ckb_pl = false;
            }
            Log.e("VAlue next--->", ckb_pl_tag);
        }

        // Same restore as above for the second box; the blocks below repeat it for the remaining
        // three keys.
        String getStr_pd = sharedPreferences.getString(Dao.loginUderID+"ckb_pd_tag","");
        if (!getStr_pd.equals("")){
            String[] split = getStr_pd.split("\\s+");
            Dao.ckb_pd = Boolean.valueOf(split[1]);
            if (Dao.ckb_pd) {
                ckb_pd_tag = split[0];
                ckb_pd.setChecked(true);
            }else {
                Dao.ckb_pd = false;
                ckb_pd_tag = "";
            }
        }

        String getStr_ckwd = sharedPreferences.getString(Dao.loginUderID+"ckb_ckwd_tag","");
        if (!getStr_ckwd.equals("")){
            String[] split = getStr_ckwd.split("\\s+");
            Dao.ckb_ckwd = Boolean.valueOf(split[1]);
            if (Dao.ckb_ckwd){
                ckb_ckwd_tag = split[0];
                ckb_ckwd.setChecked(true);
            }else {
                ckb_ckwd_tag ="";
                Dao.ckb_ckwd = false;
            }
        }

        String getStr_mcbl = sharedPreferences.getString(Dao.loginUderID+"ckb_mcbl_tag","");
        if (!getStr_mcbl.equals("")){
            String[] split = getStr_mcbl.split("\\s+");
            Dao.ckb_mcbl = Boolean.valueOf(split[1]);
            if (Dao.ckb_mcbl){
                ckb_mcbl_tag = split[0];
                ckb_mcbl.setChecked(true);
            }else {
                ckb_mcbl_tag = "";
                Dao.ckb_mcbl = false;
            }
        }

        String getStr_caubi = sharedPreferences.getString(Dao.loginUderID+"ckb_caubi_tag","");
        if (!getStr_caubi.equals("")){
            String[] split = getStr_caubi.split("\\s+");
            Dao.ckb_caubi = Boolean.valueOf(split[1]);
            if (Dao.ckb_caubi){
                ckb_caubi.setChecked(true);
                ckb_caubi_tag = split[0];
            }else {
                ckb_caubi_tag = "";
                Dao.ckb_caubi = false;
            }
        }

        // Each listener keeps its code, text and Dao flag in step with its box. Because each box
        // has a fixed code, the field order in saveDataLocal decides the combined string, not the
        // order of the clicks.
        ckb_pl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    String str_pl = getResources().getString(R.string.Prepare_Lunch);
                    activity_one = str_pl;
                    ckb_pl_tag = "16|";
                    Dao.ckb_pl = true;

                } else {
                    activity_one = "";
                    ckb_pl_tag = "";
                    Dao.ckb_pl = false;
                }
            }
        });


        ckb_pd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    String str_pd = getResources().getString(R.string.Prepare_Dinner);
                    activity_two = str_pd;
                    ckb_pd_tag = "17|";
                    Dao.ckb_pd = true;

                } else {
                    activity_two = "";
                    ckb_pd_tag = "";
                    Dao.ckb_pd = false;
                }
            }
        });


        ckb_ckwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    String str_ckwd = getResources().getString(R.string.Clean_Kitchen_Wash_Dishes);
                    activity_three = str_ckwd;
                    ckb_ckwd_tag = "18|";
                    Dao.ckb_ckwd = true;

                } else {
                    activity_three = "";
                    ckb_ckwd_tag = "";
                    Dao.ckb_ckwd = false;

                }

            }
        });


        ckb_mcbl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    String str_mcbl = getResources().getString(R.string.Make_Change_Bed_Linen);
                    activity_four = str_mcbl;
                    ckb_mcbl_tag = "19|";
                    Dao.ckb_mcbl = true;

                } else {
                    activity_four = "";
                    ckb_mcbl_tag = "";
                    Dao.ckb_mcbl = false;
                }

            }
        });

        ckb_caubi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    String str_caubi = getResources().getString(R.string.Clean_Areas_Used_by_Individual);
                    activity_five = str_caubi;
                    ckb_caubi_tag = "20|";
                    Dao.ckb_caubi = true;
                } else {
                    activity_five = "";
                    ckb_caubi_tag = "";
                    Dao.ckb_caubi = false;
                }

            }
        });


        // Saves before navigating so the next screen, and a later return to this one, read current
        // values. finish removes this screen from the back stack.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveDataLocal();

                Intent intent = new Intent(ActivityFourthScreen.this,ActivityThirdScreen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveDataLocal();

                Intent intent = new Intent(ActivityFourthScreen.this,ActivityFifthScreen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
                finish();

            }
        });

        // Bound to the thread running onCreate, the main thread, so handleMessage can update
        // txt_timer_value directly.
        timerHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    try {

                        // If no time-in is stored for this user, nothing is shown and no next tick
                        // is queued, so the loop stays stopped until the next onResume.
                        String time_in_formatTime = sharedPreferences.getString(Dao.loginUderID+"is_Timein_For_TimerCalculate","");
                        if (!time_in_formatTime.equals("")) {
                            Log.e("Time in Date Time--->", time_in_formatTime);

                            // The current time is formatted and parsed with the same pattern and
                            // zone as the stored time-in. This lets both dates compare on the same
                            // basis and drops fractions of a second.
                            SimpleDateFormat pdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            pdf.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            String currentTimes = pdf.format(Calendar.getInstance().getTime()).toUpperCase();

                            Date d1, d2;
                            d1 = pdf.parse(time_in_formatTime);
                            d2 = pdf.parse(currentTimes);

                            // A parse failure is caught below and also ends the loop, because the
                            // next message is only queued inside printDifferenceTimerValue.
                            printDifferenceTimerValue(d1, d2);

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
     * gives 1 h with 125,000 left, then 2 min with 5,000 left, then 5 s, shown as "01:02:05".
     * Hours are not wrapped at 24, and a start after the end gives negative parts.
     */
    public void printDifferenceTimerValue(Date startDate, Date endDate) {
        //milliseconds

        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        long elapsedHours = different / 3600000L;
        different = different % 3600000L;

        long elapsedMinutes = different / 60000L;
        different = different % 60000L;

        long elapsedSeconds = different / 1000L;

        txt_timer_value.setText(String.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes,elapsedSeconds));

        Log.e("Hours + elapsedMinutes", elapsedHours + " : " + elapsedMinutes);

        // Queues the next tick after Dao.timerINDifferPass milliseconds, which keeps the loop
        // running until onPause removes it.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume","Resume");

        // Starts the loop at once. onPause removes any pending message 0, so ticks do not run
        // while the screen is paused, and a later resume does not double them.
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

        if (timerHandler!=null){
            timerHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Behaves like btn_back: saves, then returns to ActivityThirdScreen with the same slide
        // animation instead of the default back handling.
        saveDataLocal();
        Intent intent = new Intent(ActivityFourthScreen.this,ActivityThirdScreen.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
        finish();
    }


    private void saveDataLocal() {

        // For example, with the first two boxes checked this is "16|17|", and with none checked it
        // is empty.
        Dao.activityForthScreenValue = ckb_pl_tag+ckb_pd_tag+ckb_ckwd_tag+ckb_mcbl_tag+ckb_caubi_tag;
        Log.e("Activity Forth---->", Dao.activityForthScreenValue);

        // Each key is prefixed with the user id so every user keeps a separate selection. commit
        // writes synchronously before the screen changes. The flag comes from the Dao field, which
        // onCreate and the listeners keep matching the box.
        sharedPreferences.edit().putString(Dao.loginUderID+"ckb_pl_tag",ckb_pl_tag+" "+Dao.ckb_pl).commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"ckb_pd_tag",ckb_pd_tag+" "+Dao.ckb_pd).commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"ckb_ckwd_tag",ckb_ckwd_tag+" "+Dao.ckb_ckwd).commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"ckb_mcbl_tag",ckb_mcbl_tag+" "+Dao.ckb_mcbl).commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"ckb_caubi_tag",ckb_caubi_tag+" "+Dao.ckb_caubi).commit();

        // An unchecked box contributes a single space rather than an empty string.
        if (ckb_pl.isChecked()) {
            activity_one = getResources().getString(R.string.Prepare_Lunch);
        } else {
            activity_one = " ";
        }

        if (ckb_pd.isChecked()) {
            activity_two = getResources().getString(R.string.Prepare_Dinner);
        } else {
            activity_two =" ";
        }

        if (ckb_ckwd.isChecked()) {
            activity_three = getResources().getString(R.string.Clean_Kitchen_Wash_Dishes);
        } else {
            activity_three =" ";
        }

        if (ckb_mcbl.isChecked()) {
            activity_four = getResources().getString(R.string.Make_Change_Bed_Linen);
        } else {
            activity_four =" ";
        }

        if (ckb_caubi.isChecked()) {
            activity_five = getResources().getString(R.string.Clean_Areas_Used_by_Individual);
        } else {
            activity_five =" ";
        }

        // The first four texts are each followed by "|" and the fifth follows "+". With only the
        // first box checked, this gives the Prepare_Lunch text followed by "| | | + ".
        sharedPreferences.edit().putString(Dao.loginUderID+"offline_activity_selected_four_page",
                activity_one + "|" + activity_two + "|" + activity_three + "|" + activity_four + "+" + activity_five).commit();


    }



    /**
     * Sets Dao.isForceLogout when the broadcast carries a non-empty "frag_type" extra. It never
     * clears the flag.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String strtextfrom = bundle.getString("frag_type");
            if (!strtextfrom.equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }




}
