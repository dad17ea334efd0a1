/*
 * Runs the fifth activity-selection screen of a visit flow, where five checkboxes each add a code
 * to Dao.activityFifthScreenValue and the "other" box also needs free text. onCreate restores the
 * saved per-user checkbox state from SharedPreferences before it attaches the listeners. From then
 * on the listeners keep the tag fields and the Dao flags in step with the boxes. saveDataLocal
 * writes that state back under keys prefixed with Dao.loginUderID, and back, next and the system
 * back key all call it before leaving. While the screen is resumed, a self-rescheduling Handler
 * refreshes the elapsed time since the stored time-in.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityFifthScreen extends AppCompatActivity {
    CheckBox ckb_lss, ckb_il, ckb_ma, ckb_wss, ckb_other;
    Button btn_back, btn_next;
    private SharedPreferences sharedPreferences;
    TextView txt_timer_value;
    MyReceiver myreceiver;
    /**
     * Each tag is either "" or its code followed by "|", and they are joined in this order into
     * Dao.activityFifthScreenValue; with lss and ma checked that gives "21|23|".
     */
    String ckb_lss_tag = "", ckb_il_tag = "", ckb_ma_tag = "", ckb_wss_tag = "", ckb_other_tag = "";
    /**
     * Display labels used only for the offline summary string; activity_five has no initializer,
     * so it starts null until a listener or saveDataLocal sets it.
     */
    String activity_one = "", activity_two = "", activity_three = "", activity_four = "",activity_five;
    Handler timerHandler;
    EditText edt_other_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_five);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        ckb_lss = (CheckBox) findViewById(R.id.ckb_lss);
        ckb_il = (CheckBox) findViewById(R.id.ckb_il);
        ckb_ma = (CheckBox) findViewById(R.id.ckb_ma);
        ckb_wss = (CheckBox) findViewById(R.id.ckb_wss);
        ckb_other = (CheckBox) findViewById(R.id.ckb_other);
        txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);
        edt_other_value = (EditText) findViewById(R.id.edt_other_value);
        //Button
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        // Saved values have the form "<tag> <boolean>" as written by saveDataLocal, so "21| true"
        // splits into ["21|", "true"]. An unchecked box was saved as " false", whose leading space
        // yields ["", "false"], so index 1 always holds the boolean for values this class wrote.
        if (!sharedPreferences.getString(Dao.loginUderID + "ckb_lss_tag", "").equals("")) {
            String ckb_lss_tag_one = sharedPreferences.getString(Dao.loginUderID + "ckb_lss_tag", "");
            String AfterSplit[] = ckb_lss_tag_one.split("\\s+");
            Dao.ckb_lss = Boolean.valueOf(AfterSplit[1]);
            if (Dao.ckb_lss == true) {
                ckb_lss_tag = AfterSplit[0];
                // The listeners are not attached yet, so this setChecked does not fire
                // onCheckedChanged and activity_one stays empty; saveDataLocal later rebuilds the
                // labels from isChecked instead.
                ckb_lss.setChecked(true);

            } else {
                ckb_lss_tag = "";
                Dao.ckb_lss = false;
            }
        }
        if (!sharedPreferences.getString(Dao.loginUderID + "ckb_il_tag", "").equals("")) {
            String ckb_il_tag_two = sharedPreferences.getString(Dao.loginUderID + "ckb_il_tag", "");
            String AfterSplit[] = ckb_il_tag_two.split("\\s+");
            Dao.ckb_il = Boolean.valueOf(AfterSplit[1]);
            if (Dao.ckb_il == true) {
                ckb_il_tag = AfterSplit[0];
                ckb_il.setChecked(true);

            } else {
                ckb_il_tag = "";
                Dao.ckb_il = false;
            }
        }
        if (!sharedPreferences.getString(Dao.loginUderID + "ckb_ma_tag", "").equals("")) {
            String ckb_ma_tag_three = sharedPreferences.getString(Dao.loginUderID + "ckb_ma_tag", "");
            String AfterSplit[] = ckb_ma_tag_three.split("\\s+");
            Dao.ckb_ma = Boolean.valueOf(AfterSplit[1]);
            if (Dao.ckb_ma == true) {
                ckb_ma_tag = AfterSplit[0];
                ckb_ma.setChecked(true);
            } else {
                ckb_ma_tag = "";
                Dao.ckb_ma = false;

            }
        }
        if (!sharedPreferences.getString(Dao.loginUderID + "ckb_wss_tag", "").equals("")) {
            String ckb_wss_tag_four = sharedPreferences.getString(Dao.loginUderID + "ckb_wss_tag", "");
            String AfterSplit[] = ckb_wss_tag_four.split("\\s+");
            Dao.ckb_wss = Boolean.valueOf(AfterSplit[1]);
            if (Dao.ckb_wss == true) {
                ckb_wss_tag = AfterSplit[0];
                ckb_wss.setChecked(true);
            } else {
                ckb_wss_tag = "";
                Dao.ckb_wss = false;

            }
        }
        if (!sharedPreferences.getString(Dao.loginUderID + "ckb_other_tag", "").equals("")) {
            String ckb_other_tag_four = sharedPreferences.getString(Dao.loginUderID + "ckb_other_tag", "");
            String AfterSplit[] = ckb_other_tag_four.split("\\s+");
            Dao.ckb_other = Boolean.valueOf(AfterSplit[1]);
            if (Dao.ckb_other == true) {
                ckb_other_tag = AfterSplit[0];
                ckb_other.setChecked(true);
                edt_other_value.setVisibility(View.VISIBLE);
            } else {
                ckb_other_tag = "";
                Dao.ckb_other = false;
                edt_other_value.setVisibility(View.GONE);
            }
        }
        // The restored "other" text goes into Dao.activityOtherValue, because saveDataLocal
        // persists that field and not the EditText's content.
        if (sharedPreferences.getString(Dao.loginUderID + "ckb_other_value", "").equals("")) {
            Log.e("No VALue---->", "No");
        } else {
            edt_other_value.setVisibility(View.VISIBLE);
            String ckb_other_value = sharedPreferences.getString(Dao.loginUderID + "ckb_other_value", "");
            if (ckb_other_value.equals("")) {
                Dao.activityOtherValue = "";
                edt_other_value.setHint(R.string.Add_Other_Activity);
            } else {
                Dao.activityOtherValue = ckb_other_value;
                edt_other_value.setText(Dao.activityOtherValue);
                Log.e("OtherValue---->", Dao.activityOtherValue);
            }
        }


        // The listeners below are the only place the tag fields change after restore, and each
        // also mirrors the checked state into the shared Dao flag that btn_next reads.
        ckb_lss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    activity_one = getResources().getString(R.string.Listing_Supplies_Shopping);
                    ckb_lss_tag = "21" + "|";
                    Dao.ckb_lss = true;
                } else {
                    activity_one = "";
                    ckb_lss_tag = "";
                    Dao.ckb_lss = false;
                }
            }
        });
        ckb_il.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    activity_two = getResources().getString(R.string.Individuals_Laundry);
                    ckb_il_tag = "22" + "|";

                    Dao.ckb_il = true;
                } else {
                    activity_two = "";
                    ckb_il_tag = "";
                    Dao.ckb_il = false;
                }
            }
        });
        ckb_ma.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    activity_three = getResources().getString(R.string.Medical_Appointments);
                    ckb_ma_tag = "23" + "|";
                    Dao.ckb_ma = true;

                } else {
                    activity_three = "";
                    ckb_ma_tag = "";

                    Dao.ckb_ma = false;

                }
            }
        });
        ckb_wss.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    activity_four = getResources().getString(R.string.Work_School_Social);
                    ckb_wss_tag = "24" + "|";
                    Dao.ckb_wss = true;

                } else {
                    activity_four = "";
                    ckb_wss_tag = "";
                    Dao.ckb_wss = false;

                }
            }
        });
        // Unchecking "other" also clears the typed text and Dao.activityOtherValue, so a stale
        // value is not saved once the box is off.
        ckb_other.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    activity_five = getResources().getString(R.string.Other);
                    ckb_other_tag = "25" + "|";
                    edt_other_value.setVisibility(View.VISIBLE);
                    Dao.ckb_other = true;

                } else {
                    activity_five = "";
                    Dao.activityOtherValue = "";
                    edt_other_value.setVisibility(View.INVISIBLE);
                    edt_other_value.setText("");
                    edt_other_value.setHint(R.string.Add_Other_Activity);
                    ckb_other_tag = "";
                    Dao.ckb_other = false;


                }
            }
        });


        // Dao.activityOtherValue is updated when the keyboard's Done action fires with non-empty
        // text, and again from the field when next is accepted. Other key actions return false so
        // the default handling still runs.
        edt_other_value.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    if (edt_other_value.getText().toString().equals("")) {
                        erroredit(edt_other_value, "Enter Value");
                    } else {
                        Dao.activityOtherValue = edt_other_value.getText().toString();
                        hideSoftKeyboard();

                    }

                    return true;
                }
                return false;
            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the combined value from the current tags so the previous screen sees
                // this screen's selection. Unlike the next button, no validation is done and this
                // activity is not finished.
                Dao.activityFifthScreenValue = ckb_lss_tag + ckb_il_tag + ckb_ma_tag + ckb_wss_tag + ckb_other_tag;
                saveDataLocal();
                Intent intent = new Intent(ActivityFifthScreen.this, ActivityFourthScreen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dao.activityFifthScreenValue = ckb_lss_tag + ckb_il_tag + ckb_ma_tag + ckb_wss_tag + ckb_other_tag;

                // Next is refused only when all five screens' values are empty, so a selection on
                // any earlier screen is enough to continue.
                if ((Dao.activityFirstScreenValue.equals("")) && (Dao.activitySecondScreenValue.equals("")) && (Dao.activityThirdScreenValue.equals("")) && (Dao.activityForthScreenValue.equals("")) && (Dao.activityFifthScreenValue.equals(""))) {
                    Toast.makeText(ActivityFifthScreen.this, R.string.Please_Select_Activity, Toast.LENGTH_SHORT).show();

                } else {
                    if (Dao.ckb_other) {
                        // With "other" checked, the text must be non-empty and must not equal the
                        // hint wording, compared ignoring case.
                        if (edt_other_value.getText().toString().equals("") || (edt_other_value.getText().toString().equalsIgnoreCase("Add Other Activity"))) {
                            Toast.makeText(ActivityFifthScreen.this, R.string.Please_Enter_Other_Activity, Toast.LENGTH_SHORT).show();
                        } else {
                            Dao.activityOtherValue = edt_other_value.getText().toString();
                            saveDataLocal();
                            Intent intent = new Intent(ActivityFifthScreen.this, WeeklyCommentFirstScreen.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            finish();
                        }

                    } else {
                        saveDataLocal();
                        Intent intent = new Intent(ActivityFifthScreen.this, WeeklyCommentFirstScreen.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        finish();
                    }
                }

            }
        });


        // The Handler is built on the thread running onCreate, so handleMessage runs on the UI
        // thread and may update txt_timer_value directly. Message 0 is the only one handled.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    try {
                        String time_in_value = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                        // With no stored time-in, nothing is drawn and no next message is queued,
                        // so the timer stays idle until the next onResume.
                        if (!time_in_value.equals("")) {
                            Log.e("Time in Date Time--->", time_in_value);
                            Calendar c = Calendar.getInstance();
                            // The current time is formatted in US/Eastern and then parsed back
                            // with the same format, so both dates share one zone and one-second
                            // precision. The stored time-in must match this pattern; if not, parse
                            // throws, the catch only prints it, and the loop stops.
                            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            df.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            String time_in = df.format(c.getTime()).toUpperCase();
                            Date d1 = df.parse(time_in_value);
                            Date d2 = df.parse(time_in);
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
     * Splits the millisecond difference into hours, minutes and seconds and shows them as
     * HH:MM:SS. For 3,725,000 ms: 3,725,000 / 3,600,000 = 1 h with 125,000 left, 125,000 / 60,000
     * = 2 min with 5,000 left, 5,000 / 1,000 = 5 s, giving "01:02:05". Hours are not wrapped at
     * 24.
     */
    public void printDifferenceTimerValue(Date startDate, Date endDate) {
        //milliseconds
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
        String timerValue = String.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes, elapsedSeconds);
        txt_timer_value.setText(timerValue);
        Log.e("Hours + elapsedMinutes", elapsedHours + " : " + elapsedMinutes);
        // Queuing the next message here is what keeps the timer running; each refresh schedules
        // the following one after Dao.timerINDifferPass milliseconds.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    /**
     * Any broadcast whose "frag_type" extra is a non-empty string sets the shared force-logout
     * flag. The receiver does nothing else.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getExtras().getString("frag_type").equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        // Starts the refresh loop; the first tick runs right away and later ticks are chained by
        // printDifferenceTimerValue.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
        // Removing pending message 0 breaks the self-rescheduling chain, so the timer does not
        // tick while the screen is paused.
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


    /**
     * Each write is committed synchronously before the next. The five tag keys store "<tag>
     * <boolean>", the format onCreate's restore splits on whitespace.
     */
    private void saveDataLocal() {
        Log.e("Activity first---->", Dao.activityFifthScreenValue);
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_lss_tag", ckb_lss_tag + " " + Dao.ckb_lss).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_il_tag", ckb_il_tag + " " + Dao.ckb_il).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_ma_tag", ckb_ma_tag + " " + Dao.ckb_ma).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_wss_tag", ckb_wss_tag + " " + Dao.ckb_wss).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_tag", ckb_other_tag + " " + Dao.ckb_other).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_value", Dao.activityOtherValue).commit();
        //offline
        if (ckb_lss.isChecked()) {
            activity_one = getResources().getString(R.string.Listing_Supplies_Shopping);
        } else {
            activity_one = " ";
        }
        if (ckb_il.isChecked()) {
            activity_two = getResources().getString(R.string.Individuals_Laundry);
        } else {
            activity_two = " ";
        }
        if (ckb_ma.isChecked()) {
            activity_three = getResources().getString(R.string.Medical_Appointments);
        } else {
            activity_three = " ";
        }
        if (ckb_wss.isChecked()) {
            activity_four = getResources().getString(R.string.Work_School_Social);
        } else {
            activity_four = " ";
        }
        if (ckb_other.isChecked()) {
            activity_five = getResources().getString(R.string.Other);
        } else {
            activity_five = " ";
        }
        // With only the first box checked the stored summary is "<label>| | | + ", with the fifth
        // slot joined by "+" rather than "|".
        sharedPreferences.edit().putString(Dao.loginUderID + "offline_activity_selected_five_page", activity_one + "|" + activity_two + "|" + activity_three + "|" + activity_four + "+" + activity_five).commit();

    }

    @Override
    public void onBackPressed() {
        // Saves the selection before returning. The current activity is finished before the fourth
        // screen is started, so it is not left on the back stack.
        saveDataLocal();
        Intent intent = new Intent(ActivityFifthScreen.this, ActivityFourthScreen.class);
        finish();
        startActivity(intent);
    }

    /**
     * Uses the window token of whichever view has focus. When nothing is focused there is no
     * token, so it does nothing.
     */
    public void hideSoftKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shakes the field and sets an error message that is coloured across its whole length by a
     * foreground span with the literal colour.
     */
    private void erroredit(EditText et, String errorMsg) {
        Animation shake = AnimationUtils
                .loadAnimation(ActivityFifthScreen.this, R.anim.shake);
        et.startAnimation(shake);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(errorMsg);
        ssbuilder.setSpan(fgcspan, 0, errorMsg.length(), 0);
        et.setError(ssbuilder);
    }

}
