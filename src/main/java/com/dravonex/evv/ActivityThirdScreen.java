/*
 * Shows five activity checkboxes for a visit, keeps each box's choice in both the shared Dao flags
 * and per-user SharedPreferences, and shows a running elapsed-time clock. onCreate restores the
 * saved choices before it attaches the change listeners. From then on the listeners keep each
 * box's tag field and Dao flag in step, and saveDataLocal writes them out before every move to the
 * previous or next screen. A Handler loop started in onResume and cleared in onPause recomputes
 * the clock from the stored time-in value and reschedules itself through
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
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityThirdScreen extends AppCompatActivity {
    CheckBox ckb_bb, ckb_wc, ckb_rom, ckb_sup, ckb_pb;
    Button btn_next, btn_back;
    /**
     * A tag field holds its box's code, such as "11|", while the box is checked and "" otherwise;
     * the activity_* fields hold display text for the offline summary.
     */
    String ckb_bb_tag = "", ckb_wc_tag = "", ckb_rom_tag = "", ckb_sup_tag = "", ckb_pb_tag = "", activity_one = "", activity_two = "", activity_three = "", activity_four = "", activity_five;
    TextView txt_timer_value;
    Handler timerHandler;
    private SharedPreferences sharedPreferences;
    MyReceiver myreceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_third);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        ckb_bb = findViewById(R.id.ckb_bb);
        ckb_wc = findViewById(R.id.ckb_wc);
        ckb_rom = findViewById(R.id.ckb_rom);
        ckb_sup = findViewById(R.id.ckb_sup);
        ckb_pb = findViewById(R.id.ckb_pb);
        txt_timer_value = findViewById(R.id.txt_timer_value);
        btn_back = findViewById(R.id.btn_back);
        btn_next = findViewById(R.id.btn_next);
        // Each saved value is "<tag> <checked>", written by saveDataLocal()
        String activity_first = sharedPreferences.getString(Dao.loginUderID + "ckb_bb_tag", "");
        // Example: a checked box saved as "11| true" splits to ["11|", "true"], and an unchecked
        // one saved as " false" splits to ["", "false"] because of its leading space, so strA[1]
        // is the flag in both cases. Boolean.valueOf gives true only for "true" in any case, so
        // any other text restores the box unchecked.
        if (!activity_first.equals("")) {
            String[] strA = activity_first.split("\\s+");
            Dao.ckb_bb = Boolean.valueOf(strA[1]);
            if (Dao.ckb_bb) {
                ckb_bb.setChecked(true);
                ckb_bb_tag = strA[0];
            } else {
                ckb_bb_tag = "";
                Dao.ckb_bb = false;
            }
        }
        // The wound care, ROM, supervision and breakfast keys below follow the same restore
        // pattern.
        String wound_care = sharedPreferences.getString(Dao.loginUderID + "ckb_wc_tag", "");
        if (!wound_care.equals("")) {
            String[] strA = wound_care.split("\\s+");
            Dao.ckb_wc = Boolean.valueOf(strA[1]);
            if (Dao.ckb_wc) {
                ckb_wc.setChecked(true);
                this.ckb_wc_tag = strA[0];
            } else {
                ckb_wc_tag = "";
                Dao.ckb_wc = false;
            }
        }
        String rom = sharedPreferences.getString(Dao.loginUderID + "ckb_rom_tag", "");
        if (!rom.equals("")) {
            String[] strA = rom.split("\\s+");
            Dao.ckb_rom = Boolean.valueOf(strA[1]);
            if (Dao.ckb_rom) {
                ckb_rom_tag = strA[0];
                ckb_rom.setChecked(true);
            } else {
                ckb_rom_tag = "";
                Dao.ckb_rom = false;
            }
        }
        String sup_tag = sharedPreferences.getString(Dao.loginUderID + "ckb_sup_tag", "");
        if (!sup_tag.equals("")) {
            String[] strA = sup_tag.split("\\s+");
            Dao.ckb_sup = Boolean.valueOf(strA[1]);
            if (Dao.ckb_sup) {
                ckb_sup_tag = strA[0];
                ckb_sup.setChecked(true);
            } else {
                ckb_sup_tag = "";
                Dao.ckb_sup = false;
            }
        }
        String pb_tag = sharedPreferences.getString(Dao.loginUderID + "ckb_pb_tag", "");
        if (!pb_tag.equals("")) {
            String[] strA = pb_tag.split("\\s+");
            Dao.ckb_pb = Boolean.valueOf(strA[1]);
            if (Dao.ckb_pb) {
                ckb_pb_tag = strA[0];
                ckb_pb.setChecked(true);
            } else {
                ckb_pb_tag = "";
                Dao.ckb_pb = false;
            }
            Log.e("VAlue next--->", ckb_pb_tag);
        }
        // The listeners are attached only after the restore above, so the setChecked calls there
        // do not reach them, and after a restore activity_one stays empty until saveDataLocal
        // recomputes it.
        ckb_bb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    String str = ActivityThirdScreen.this.getResources().getString(R.string.Bowel_Bladder);
                    ActivityThirdScreen.this.activity_one = str;
                    // Each box has a fixed code from 11 to 15 followed by '|', so saveDataLocal
                    // can concatenate the checked ones directly.
                    ActivityThirdScreen.this.ckb_bb_tag = "11|";
                    Dao.ckb_bb = true;
                } else {
                    ActivityThirdScreen.this.activity_one = "";
                    ActivityThirdScreen.this.ckb_bb_tag = "";
                    Dao.ckb_bb = false;
                }
            }
        });
        ckb_wc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    String str = ActivityThirdScreen.this.getResources().getString(R.string.Wound_Care);
                    ActivityThirdScreen.this.activity_two = str;
                    ActivityThirdScreen.this.ckb_wc_tag = "12|";
                    Dao.ckb_wc = true;
                } else {
                    ActivityThirdScreen.this.activity_two = "";
                    ActivityThirdScreen.this.ckb_wc_tag = "";
                    Dao.ckb_wc = false;
                }
            }
        });
        ckb_rom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    String str = ActivityThirdScreen.this.getResources().getString(R.string.ROM);
                    ActivityThirdScreen.this.activity_three = str;
                    ActivityThirdScreen.this.ckb_rom_tag = "13|";
                    Dao.ckb_rom = true;
                } else {
                    ActivityThirdScreen.this.activity_three = "";
                    ActivityThirdScreen.this.ckb_rom_tag = "";
                    Dao.ckb_rom = false;
                }
            }
        });
        ckb_sup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    String str = ActivityThirdScreen.this.getResources().getString(R.string.Supervision);
                    ActivityThirdScreen.this.activity_four = str;
                    ActivityThirdScreen.this.ckb_sup_tag = "14|";
                    Dao.ckb_sup = true;
                } else {
                    ActivityThirdScreen.this.activity_four = "";
                    ActivityThirdScreen.this.ckb_sup_tag = "";
                    Dao.ckb_sup = false;
                }
            }
        });
        ckb_pb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    String str = ActivityThirdScreen.this.getResources().getString(R.string.Prepare_Breakfast);
                    ActivityThirdScreen.this.activity_five = str;
                    ActivityThirdScreen.this.ckb_pb_tag = "15|";
                    Dao.ckb_pb = true;
                } else {
                    ActivityThirdScreen.this.activity_five = "";
                    ActivityThirdScreen.this.ckb_pb_tag = "";
                    Dao.ckb_pb = false;
                }
            }
        });
        // Saves first so the previous screen and any later restore see the current choices, then
        // finishes this screen after starting the other one.
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityThirdScreen.this.saveDataLocal();
                Intent intent = new Intent(ActivityThirdScreen.this, ActivitySecondScreen.class);
                ActivityThirdScreen.this.startActivity(intent);
                ActivityThirdScreen.this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                ActivityThirdScreen.this.finish();
            }
        });
        // Same save-then-navigate step toward ActivityFourthScreen, with the right-to-left
        // transition.
        btn_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityThirdScreen.this.saveDataLocal();
                Intent intent = new Intent(ActivityThirdScreen.this, ActivityFourthScreen.class);
                ActivityThirdScreen.this.startActivity(intent);
                ActivityThirdScreen.this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                ActivityThirdScreen.this.finish();
            }
        });
        // Built on the main thread in onCreate, so the no-argument Handler delivers on that
        // thread's looper and may update txt_timer_value; only message 0 is handled.
        timerHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    try {
                        // With no stored time-in the clock is not updated and no tick is requeued,
                        // so the loop stops until the next onResume.
                        String timeInDatetime = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                        if (!timeInDatetime.equals("")) {
                            Log.e("Time in Date Time--->", timeInDatetime);

                            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            dateFormat.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            String timein_times = timeInDatetime;
                            // The current time is formatted and parsed back with the same pattern
                            // and zone, so it loses its milliseconds just like the stored time-in.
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
     * Splits the millisecond gap into hours, minutes and seconds by repeated division and
     * remainder, then queues the next tick, which keeps the loop running. Example: 3,725,000 ms
     * gives 1 hour with 125,000 left, then 2 minutes with 5,000 left, then 5 seconds, shown as
     * "01:02:05". Hours are not capped, so 100 hours shows as "100:00:00".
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
        Log.e("Hours + elapsedMinutes", elapsedHours + " : " + elapsedMinutes);
        timerHandler.sendEmptyMessageDelayed(0,Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        // Starts ticking immediately each time the screen comes to the foreground.
        timerHandler.sendEmptyMessage(0);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
        // Drops any queued tick so the clock stops while the screen is hidden; the next onResume
        // restarts it.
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
        // System back does the same as btn_back and replaces the default back-stack behaviour.
        saveDataLocal();
        Intent intent = new Intent(ActivityThirdScreen.this, ActivitySecondScreen.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }

    /**
     * Writes the choices in three forms. Dao.activityThirdScreenValue concatenates the checked
     * tags in fixed order, so boxes one and three give "11|13|". Each box's preference holds "tag
     * flag", the form onCreate parses. The third form is an offline summary of display names.
     * commit() writes synchronously, so the values are stored before the caller starts the next
     * screen.
     */
    private void saveDataLocal() {
        Dao.activityThirdScreenValue = this.ckb_bb_tag + this.ckb_wc_tag + this.ckb_rom_tag + this.ckb_sup_tag + this.ckb_pb_tag;
        Log.e("Activity first---->", Dao.activityThirdScreenValue);
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_bb_tag", this.ckb_bb_tag + " " + Dao.ckb_bb).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_wc_tag", this.ckb_wc_tag + " " + Dao.ckb_wc).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_rom_tag", this.ckb_rom_tag + " " + Dao.ckb_rom).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_sup_tag", this.ckb_sup_tag + " " + Dao.ckb_sup).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_pb_tag", this.ckb_pb_tag + " " + Dao.ckb_pb).commit();

        // Display names are taken from the checkboxes themselves, because restored boxes never ran
        // their listeners; an unchecked box gives a single space.
        if (ckb_bb.isChecked()) {
            activity_one = getResources().getString(R.string.Bowel_Bladder);
        } else {
            activity_one = " ";
        }

        if (ckb_wc.isChecked()) {
            activity_two = getResources().getString(R.string.Wound_Care);
        } else {
            activity_two = " ";
        }

        if (ckb_rom.isChecked()) {
            activity_three = getResources().getString(R.string.ROM);
        } else {
            activity_three = " ";
        }

        if (ckb_sup.isChecked()) {
            activity_four = getResources().getString(R.string.Supervision);
        } else {
            activity_four = " ";
        }

        if (ckb_pb.isChecked()) {
            activity_five = getResources().getString(R.string.Prepare_Breakfast);
        } else {
            activity_five = " ";
        }

        // The first four names are joined with '|' and the fifth with '+', so with only the first
        // box checked the value is its text followed by "| | | + ".
        sharedPreferences.edit().putString(Dao.loginUderID+"offline_activity_selected_three_page", activity_one+"|"+activity_two+"|"+activity_three+"|"+activity_four+"+"+activity_five).commit();
    }

    /**
     * Acts only when a view has focus, because the window token comes from that view.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shakes the field and sets its error text with a red span over the whole message.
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
     * Sets Dao.isForceLogout when the broadcast carries a non-empty "frag_type" extra; it only
     * sets the flag.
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
