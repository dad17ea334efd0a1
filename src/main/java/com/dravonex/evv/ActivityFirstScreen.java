/*
 * Lets a caregiver tick up to five care activities for the current visit and shows a running timer
 * that counts from the stored time-in. Each checkbox feeds a numeric tag and a flag in the shared
 * Dao state. Checkbox states are restored from per-user preferences in onCreate, and saved again
 * before moving on to the next screen. The timer is a Handler loop that onResume starts and
 * onPause stops. Back, whether from the button or the system key, always asks for confirmation
 * before returning to the time-in screen.
 */
package com.dravonex.evv;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityFirstScreen extends AppCompatActivity {

    /**
     * The five checkboxes map, in order, to activity numbers 1 to 5 in the tags built by the
     * listeners.
     */
    CheckBox ckb_cp, ckb_dp, ckb_awt, ckb_t, ckb_pg;
    /**
     * Each tag holds either its number plus a pipe (for example "2|") or "" when unticked, so
     * concatenating all five gives the selected list.
     */
    String ckb_cp_tag = "", ckb_dp_tag = "", ckb_awt_tag = "", ckb_t_tag = "", ckb_pg_tag = "";
    Button btn_back, btn_next;
    /**
     * Display labels of the ticked activities; saveDataLocal rebuilds all five from the checkbox
     * states, so listener-time values only matter for logging.
     */
    String activity_one = "", activity_two = "", activity_three = "", activity_four = "", activity_five;
    TextView txt_timer_value;
    private SharedPreferences sharedPreferences;
    /**
     * Drives the once-per-interval refresh of the elapsed time shown in txt_timer_value.
     */
    Handler timerHandler;
    Boolean isInternetPresent = false;
    TextView txtview4, txtview_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_first);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        ckb_cp = (CheckBox) findViewById(R.id.ckb_cp);
        ckb_dp = (CheckBox) findViewById(R.id.ckb_dp);
        ckb_awt = (CheckBox) findViewById(R.id.ckb_awt);
        ckb_t = (CheckBox) findViewById(R.id.ckb_t);
        ckb_pg = (CheckBox) findViewById(R.id.ckb_pg);
        txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        txtview4 = (TextView) findViewById(R.id.txtview4);
        txtview_3 = (TextView) findViewById(R.id.txtview_3);

        // Preference keys are prefixed with Dao.loginUderID so several staff on one device keep
        // separate selections.
        Log.e("VAlue next--->", "IF" + Dao.isofflineActivityClicked);

        // Saved values have the form "<tag> <checked>"
        String p_ckb_cp_tag = sharedPreferences.getString(Dao.loginUderID + "ckb_cp_tag", "");
        if (p_ckb_cp_tag.equals("")) {
            Log.e("VAlue next--->", "Not Found");
        } else {
            Log.e("p_ckb_cp_tag-->", p_ckb_cp_tag);
            // Splitting on whitespace works for both saved forms: "1| true" gives ["1|", "true"],
            // and an unticked " false" gives ["", "false"] because the leading space yields an
            // empty first element, so index 1 is the flag in each case.
            String[] aftersplit_p_ckb_cp_tag = p_ckb_cp_tag.split("\\s+");
            Dao.ckb_cp = Boolean.valueOf(aftersplit_p_ckb_cp_tag[1]);
            if (Dao.ckb_cp) {
                ckb_cp_tag = aftersplit_p_ckb_cp_tag[0];
                // This runs before the listeners are attached below, so restoring the tick does
                // not fire onCheckedChanged and activity_one stays empty until saveDataLocal.
                ckb_cp.setChecked(true);
            } else {
                ckb_cp_tag = "";
                Dao.ckb_cp = false;
            }
            Log.e("VAlue next--->", ckb_cp_tag + "-->" + Dao.ckb_cp);

        }

        // Same restore as above for the second activity: the flag goes to Dao and the tag is taken
        // from the saved text only when the flag is true.
        String p_ckb_dp_tag = sharedPreferences.getString(Dao.loginUderID + "ckb_dp_tag", "");
        if (!p_ckb_dp_tag.equals("")) {
            String[] aftersplit_p_ckb_dp_tag = p_ckb_dp_tag.split("\\s+");
            Dao.ckb_dp = Boolean.valueOf(aftersplit_p_ckb_dp_tag[1]);
            if (Dao.ckb_dp) {
                ckb_dp.setChecked(true);
                ckb_dp_tag = aftersplit_p_ckb_dp_tag[0];
            } else {
                Dao.ckb_dp = false;
                ckb_dp_tag = "";
            }
            Log.e("VAlue next--->", ckb_dp_tag + "-->" + Dao.ckb_dp);

        }

        // Restores the third activity in the same "<tag> <flag>" form.
        String p_ckb_awt_tag = sharedPreferences.getString(Dao.loginUderID + "ckb_awt_tag", "");
        if (!p_ckb_awt_tag.equals("")) {
            String[] aftersplit_ckb_awt_tag = p_ckb_awt_tag.split("\\s+");
            Dao.ckb_awt = Boolean.valueOf(aftersplit_ckb_awt_tag[1]);
            if (Dao.ckb_awt) {
                ckb_awt.setChecked(true);
                ckb_awt_tag = aftersplit_ckb_awt_tag[0];
            } else {
                Dao.ckb_awt = false;
                ckb_awt_tag = "";
            }
            Log.e("VAlue next--->", ckb_awt_tag + "-->" + Dao.ckb_awt);
        }
        // Restores the fourth activity in the same way.
        String p_ckb_t_tag = sharedPreferences.getString(Dao.loginUderID + "ckb_t_tag", "");
        if (!p_ckb_t_tag.equals("")) {
            String[] aftersplit_p_ckb_t_tag = p_ckb_t_tag.split("\\s+");
            Dao.ckb_t = Boolean.valueOf(aftersplit_p_ckb_t_tag[1]);
            if (Dao.ckb_t) {
                ckb_t.setChecked(true);
                ckb_t_tag = aftersplit_p_ckb_t_tag[0];
            } else {
                Dao.ckb_t = false;
                ckb_t_tag = "";
            }
            Log.e("VAlue next--->", ckb_t_tag + "-->" + Dao.ckb_t);

        }
        // Restores the fifth activity in the same way.
        String p_ckb_pg_tag = sharedPreferences.getString(Dao.loginUderID + "ckb_pg_tag", "");
        if (!p_ckb_pg_tag.equals("")) {
            String[] aftersplit_p_ckb_pg_tag = p_ckb_pg_tag.split("\\s+");
            Dao.ckb_pg = Boolean.valueOf(aftersplit_p_ckb_pg_tag[1]);
            if (Dao.ckb_pg) {
                ckb_pg_tag = aftersplit_p_ckb_pg_tag[0];
                ckb_pg.setChecked(true);
            } else {
                Dao.ckb_pg = false;
                ckb_pg_tag = "";
            }
            Log.e("VAlue next--->", ckb_pg_tag + "-->" + Dao.ckb_pg);

        }

        // The listeners keep the local tag, the label and the static Dao flag in step with the
        // box, so later screens can read Dao.ckb_* without this activity.
        ckb_cp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity_one = getResources().getString(R.string.Complet_Partial_Bath);
                    Log.e("Activity name-->", activity_one);
                    // The number tag is hard-coded here and must match what the restore code and
                    // later screens expect, since the restore reads the tag back from preferences.
                    ckb_cp_tag = "1|";
                    Dao.ckb_cp = true;
                } else {
                    activity_one = "";
                    ckb_cp_tag = "";
                    Dao.ckb_cp = false;
                }
            }
        });
        ckb_dp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity_two = getResources().getString(R.string.Dress_Undress);
                    ckb_dp_tag = "2|";
                    Dao.ckb_dp = true;
                } else {
                    activity_two = "";
                    ckb_dp_tag = "";
                    Dao.ckb_dp = false;
                }
            }
        });
        ckb_awt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity_three = getResources().getString(R.string.Assist_with_Toileting);
                    ckb_awt_tag = "3|";
                    Dao.ckb_awt = true;
                } else {
                    activity_three = "";
                    ckb_awt_tag = "";
                    Dao.ckb_awt = false;
                }
            }
        });
        ckb_t.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity_four = getResources().getString(R.string.Transferring);
                    ckb_t_tag = "4|";
                    Dao.ckb_t = true;
                } else {
                    activity_four = "";
                    ckb_t_tag = "";
                    Dao.ckb_t = false;
                }
            }
        });
        ckb_pg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    activity_five = getResources().getString(R.string.Personal_Grooming);
                    ckb_pg_tag = "5|";
                    Dao.ckb_pg = true;
                } else {
                    activity_five = "";
                    ckb_pg_tag = "";
                    Dao.ckb_pg = false;
                }
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearActivityAndBack();

            }
        });
        // State is saved before leaving, and finish removes this screen from the stack, so
        // returning here recreates it and reloads from preferences.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDataLocal();
                Intent btn_next;
                btn_next = new Intent(ActivityFirstScreen.this, ActivitySecondScreen.class);
                startActivity(btn_next);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                finish();
            }
        });

        // Message 0 is the only message handled; if no time-in is stored, no delay is posted and
        // the loop stops until the next onResume.
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    try {
                        String is_Timein_For_TimerCalculate = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                        if (!is_Timein_For_TimerCalculate.equals("")) {
                            Log.e("Time in Date Time--->", is_Timein_For_TimerCalculate);
                            // The time-in is stored in this exact pattern, so the current time is
                            // formatted and then parsed with the same formatter in US/Eastern;
                            // this truncates both values to whole seconds and keeps the two
                            // comparable.
                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                    "MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
                            dateFormat.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            String date = dateFormat.format(Calendar.getInstance().getTime()).toUpperCase();
                            Date startDate = dateFormat.parse(is_Timein_For_TimerCalculate);
                            Date endDate = dateFormat.parse(date);
                            printDifferenceTimerValue(startDate, endDate);
                        }


                    } catch (Exception e) {
                        // A parse failure is only printed, and it also ends the loop because no
                        // next message is scheduled.
                        e.printStackTrace();
                    }
                }
            }
        };

    }

    /**
     * Shows a yes/no dialog; yes opens TimeINScreen with a left-slide animation and closes this
     * screen, while no just dismisses the dialog and keeps the selections.
     */
    public void clearActivityAndBack() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.reset_activity_title)
                .setMessage(R.string.reset_activities)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent btn_back;
                        btn_back = new Intent(ActivityFirstScreen.this, TimeINScreen.class);
                        startActivity(btn_back);
                        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        finish();
                    }
                }).setNegativeButton(R.string.no, null).show();
    }

    /**
     * Splits the gap into hours, minutes and seconds by successive division and remainder. For
     * example, 3,725,000 ms gives 1 hour, leaving 125,000 ms, which gives 2 minutes, leaving 5,000
     * ms, which gives 5 seconds, shown as "01:02:05". Hours are not wrapped at 24, and a start
     * later than the end yields negative parts. The method then schedules the next tick, so each
     * tick re-enters through handleMessage.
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
        // This self-rescheduling is what keeps the timer running; Dao.timerINDifferPass is the
        // delay in milliseconds between refreshes.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        // Starts an immediate tick so the display is correct at once instead of after one
        // interval.
        timerHandler.sendEmptyMessage(0);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
        // Removes pending ticks so the loop does not run while the screen is not visible; onResume
        // restarts it.
        timerHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des", "DEs");
        if (timerHandler!=null)
            timerHandler=null;
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same confirmation, so leaving never skips the
        // reset prompt.
        clearActivityAndBack();
    }

    /**
     * Marks a forced logout in Dao when a broadcast carries a non-empty "frag_type" extra; it only
     * sets the flag and leaves acting on it to other code.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getExtras().getString("frag_type").equals("")) {
                Dao.isForceLogout = true;
            }
        }

    }

    MyReceiver myreceiver;

    /**
     * Writes three things: the combined tag string into Dao for the next screens, each box as
     * "<tag> <flag>" under a per-user key, and a label string for offline use.
     */
    private void saveDataLocal() {
        // With boxes 1 and 4 ticked this gives "1|4|", and with none ticked it gives "".
        Dao.activityFirstScreenValue = ckb_cp_tag + ckb_dp_tag + ckb_awt_tag + ckb_t_tag + ckb_pg_tag;
        Log.e("Ac first Screen---->", Dao.activityFirstScreenValue);
        Log.e("Activity-->", activity_one + " " + activity_two + " " + activity_three + " " + activity_four + " " + activity_four);
        // An unticked box is stored as " false" because its tag is empty; the restore code relies
        // on the split still giving the flag at index 1. commit writes synchronously, so the
        // values are on disk before the next screen starts.
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_cp_tag", ckb_cp_tag + " " + Dao.ckb_cp).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_dp_tag", ckb_dp_tag + " " + Dao.ckb_dp).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_awt_tag", ckb_awt_tag + " " + Dao.ckb_awt).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_t_tag", ckb_t_tag + " " + Dao.ckb_t).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_pg_tag", ckb_pg_tag + " " + Dao.ckb_pg).commit();

        // Labels come from the live checkbox states rather than the listener values, which also
        // covers boxes restored in onCreate where no listener fired.
        if (ckb_cp.isChecked()) {
            activity_one = getResources().getString(R.string.Complet_Partial_Bath);
        } else {
            activity_one = " ";
        }

        if (ckb_dp.isChecked()) {
            activity_two = getResources().getString(R.string.Dress_Undress);
        } else {
            activity_two = " ";
        }

        if (ckb_awt.isChecked()) {
            activity_three = getResources().getString(R.string.Assist_with_Toileting);
        } else {
            activity_three = " ";
        }

        if (ckb_t.isChecked()) {
            activity_four = getResources().getString(R.string.Transferring);
        } else {
            activity_four = " ";
        }

        if (ckb_pg.isChecked()) {
            activity_five = getResources().getString(R.string.Personal_Grooming);
        } else {
            activity_five = " ";
        }

        // Unticked activities become a single space, so the string always holds all five
        // positions, for example "Bath| | |Transferring+ " using the resource labels; the fifth
        // label follows a "+" rather than a pipe.
        sharedPreferences.edit().putString(Dao.loginUderID + "offline_activity_selected_first_page", activity_one + "|" + activity_two + "|" + activity_three + "|" + activity_four + "+" + activity_five).commit();

    }

    /**
     * Asks the server for a staff member's activity data, but only when a network is both
     * available and connected; otherwise it returns without calling.
     */
    private void getStaffActivity(String staffID) {
        ConnectivityManager cm =
                (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        isInternetPresent = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
        if (!isInternetPresent) {
            return;
        }
        // The login token from Dao is sent as a Bearer authorization header, and the call runs
        // asynchronously on Retrofit's queue.
        Call<JSONObject> call = ApiClient.getClient().create(ApiInterface.class).getstaffActivity("Bearer " + Dao.loginToken, staffID);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response != null) {
                    try {
                        JSONObject obj = response.body();
                        // The success field is read as text and compared case-insensitively, so a
                        // boolean or a string "true" both match.
                        String MsgSuccess = "" + obj.getString("success");
                        String status = obj.getString("message");
                        // A null body, or a missing success, message or data field, throws here
                        // and is caught below, so the response is simply ignored.
                        JSONArray obj_list = response.body().getJSONArray("data");
                        if (MsgSuccess.equalsIgnoreCase("true")) {
                            // Each entry of the data array is fetched and only the array length is
                            // logged; nothing is stored or shown.
                            for (int i = 0; i < obj_list.length(); i++) {
                                JSONObject object = obj_list.getJSONObject(i);
                                Log.e("Length ----->", "--->" + obj_list.length());
                            }

                        } else if (MsgSuccess.equalsIgnoreCase("false")) {


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network or conversion failures are dropped with no retry and no message to the user.
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

            }
        });

    }
}
