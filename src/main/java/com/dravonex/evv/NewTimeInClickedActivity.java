/*
 * Screen shown before clock-in that, when Next is tapped, prepares the activity checklist for the
 * visit. With a network connection it asks the server for the patient's activities for the current
 * care type, stores the list, sets each activity's checked state in preferences and opens
 * NewStaffActivity. With no connection, or when the server reports no success, offlineActivityFind
 * writes a fixed set of 25 tagged checkbox entries and opens ActivityFirstScreen. Both paths use
 * the same rule: activities start checked only for a "Personal Care" or "PC" visit
 * (case-insensitive) that has a saved schedule id. Each path also stores the care type it used, so
 * its next run can tell whether the care type changed.
 */
package com.dravonex.evv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.dravonex.evv.Dao.Dao.care_type;
import static com.dravonex.evv.Dao.Dao.care_type_name;
import static com.dravonex.evv.Dao.Dao.loginToken;
import static com.dravonex.evv.Dao.Dao.loginUderID;
import static com.dravonex.evv.Dao.Dao.mr_number_service;

public class NewTimeInClickedActivity extends AppCompatActivity {

    /**
     * The connection state is not kept between taps: getStaffActivity checks the network again
     * every time Next is tapped and overwrites isInternetPresent.
     */
    Button btn_back, btn_next;
    Boolean isInternetPresent = false;
    /**
     * The app's default preferences. Most keys written here are prefixed with loginUderID, so each
     * logged-in user keeps separate values. The exceptions are care_type_name,
     * care_type_name_offline, validOtherText and the per-activity id flags, which are shared by
     * all users.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_clock_in_screen);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Back button records TimeInScreen as the last stopped screen and marks a
                // restart before it returns to TimeINScreen. The system back key in onBackPressed
                // goes to the same screen but does not write these two keys.
                sharedPreferences.edit().putString(loginUderID+"last_stop_activity", "TimeInScreen").commit();
                sharedPreferences.edit().putString(loginUderID+"is_restart_activity", "yes").commit();

                Intent intent = new Intent(NewTimeInClickedActivity.this, TimeINScreen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mr_number_service is a shared static in Dao, so the patient requested is
                // whichever one was set there before this tap.
                getStaffActivity(mr_number_service);
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(NewTimeInClickedActivity.this, TimeINScreen.class));
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }


    // Get Always Staff Activity
    private void getStaffActivity(String mr_number) {

        // The dialog cannot be cancelled by the user, so every exit path must call cancel or the
        // screen stays blocked. The offline return, every branch of onResponse and onFailure each
        // call it.
        final ProgressDialog pd = new ProgressDialog(NewTimeInClickedActivity.this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();

        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // The device counts as online only when there is an active network that is both available
        // and connected. A null active network counts as offline.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }

        // This branch returns, so no request is sent while offline and only one screen is started.
        if (!isInternetPresent) {
            pd.cancel();
            offlineActivityFind();
            return;
        }

        final ApiInterface restService = ApiClient.getClient().create(ApiInterface.class);
        // The login token is sent prefixed with "Bearer", along with the patient number and both
        // care type fields from Dao. The reply arrives in the callback after this method has
        // returned.
        Call<JSONObject> jsonbject = restService.getpatientActivity("Bearer " + loginToken, mr_number, care_type, care_type_name);
        jsonbject.enqueue(new Callback<JSONObject>() {

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = response.body();
                        // Concatenating with an empty string turns the success value into text, so
                        // both a JSON true and the string "true" pass the check below. A missing
                        // key or a null body throws and ends in the catch.
                        String result_success = "" + jsonObject.getString("success");
                        String result_msg = jsonObject.getString("message");

                        // "data" is read only after the success check, so a failure reply without a
                        // "data" array goes to the offline branch.

                        if (result_success.equalsIgnoreCase("true")) {
                            JSONArray jsonArray = response.body().getJSONArray("data");
                            pd.cancel();

                            // Clears any free text saved for the Other activity before a new
                            // checklist is prepared.
                            sharedPreferences.edit().putString(loginUderID + "ckb_other_value", "").commit();

                            Log.e("Value--->", "--->" + jsonArray.length());

                            // The list is kept as JSON text under a user-scoped key for later
                            // screens. The loop below runs on the copy parsed back from that
                            // stored text, so it works on exactly what was saved.
                            sharedPreferences.edit().putString(loginUderID+"is_valid_staff_activity", jsonArray.toString()).commit();

                            String is_valid_staff_activity = sharedPreferences.getString(loginUderID+"is_valid_staff_activity", "");

                            JSONArray jsonarray = new JSONArray(is_valid_staff_activity);

                            // Get Old Care Type

                            String old_care_type = sharedPreferences.getString("care_type_name", "");
                            Log.e("old_care_type-->", old_care_type);

                            // old_care_bool becomes the starting checked state for every activity
                            // except Other. For example, care type "PC" with schedule id "S12"
                            // gives true. "PC" with no saved schedule id, or another care type
                            // such as "Skilled Nursing", gives false.
                            boolean old_care_bool = false;

                            String schedule_id = sharedPreferences.getString(loginUderID+"schedule_id", "");

                            // The comparison uses the value saved by the last successful online
                            // run under the shared key care_type_name. The offline path keeps its
                            // own value under care_type_name_offline, so neither path sees the
                            // other's previous care type.
                            if (!care_type_name.equalsIgnoreCase(old_care_type)) {

                                Log.e("CareType--->", "Not Equal");

                                if (care_type_name.equalsIgnoreCase("Personal Care") || care_type_name.equalsIgnoreCase("PC")) {
                                    if (!schedule_id.equals("")) {
                                        old_care_bool = true;
                                        Log.e("schedule_id", schedule_id);
                                    } else {
                                        old_care_bool = false;
                                        Log.e("schedule_id", "No value");
                                    }

                                } else {
                                    old_care_bool = false;
                                }
                                Log.e("old_care_bool-->", "" + old_care_bool);

                                // This shared key is reset on both branches, so no earlier Other
                                // text is carried into the new checklist.
                                sharedPreferences.edit().putString("validOtherText" , "").commit();

                                // j runs from 1 to length and reads index j - 1, so each element
                                // is visited once, and an empty array writes no flags. Each flag
                                // is keyed by the raw activity id with no user prefix. A missing
                                // id or activity_name throws into the catch, and any flags already
                                // written stay in place.
                                for (int j = 1; j <= jsonarray.length(); j++) {

                                    JSONObject json_data_ts = jsonarray.getJSONObject(j - 1);
                                    String id = json_data_ts.getString("id");
                                    String activity_name = json_data_ts.getString("activity_name");

                                    // Other is always stored unchecked, whatever old_care_bool is.
                                    if (activity_name.equalsIgnoreCase("Other")) {
                                        Log.e("json_activity_name-->", "If" + activity_name);
                                        sharedPreferences.edit().putBoolean(id, false).commit();

                                    } else {
                                        Log.e("json_activity_name-->", "ELse" + activity_name);
                                        sharedPreferences.edit().putBoolean(id, old_care_bool).commit();
                                    }

                                }

                            } else {
                                Log.e("CareType--->", "Equal-->" + care_type_name);

                                // For the same care type and schedule id, this branch ends with
                                // the same flag as the branch above; only the log output differs.
                                if (care_type_name.equalsIgnoreCase("Personal Care") || care_type_name.equalsIgnoreCase("PC")) {
                                    old_care_bool = true;
                                    Log.e("CareType Check--->", "If");
                                    if (!schedule_id.equals("")) {
                                        Log.e("schedule_id", schedule_id);
                                    } else {
                                        old_care_bool = false;
                                        Log.e("schedule_id", "No value");
                                    }

                                } else {
                                    old_care_bool = false;
                                    Log.e("CareType Check--->", "Else");
                                }

                                Log.e("old_care_bool-->", "" + old_care_bool);

                                sharedPreferences.edit().putString("validOtherText" , "").commit();

                                for (int j = 1; j <= jsonarray.length(); j++) {

                                    JSONObject json_data_ts = jsonarray.getJSONObject(j - 1);
                                    String id = json_data_ts.getString("id");
                                    String activity_name = json_data_ts.getString("activity_name");

                                    if(activity_name.equalsIgnoreCase("Other")) {
                                        Log.e("json_activity_name-->", "If" + activity_name);
                                        sharedPreferences.edit().putBoolean(id, false).commit();

                                    } else {
                                        Log.e("json_activity_name-->", "ELse" + activity_name);
                                        sharedPreferences.edit().putBoolean(id, old_care_bool).commit();
                                    }
                                }
                            }

                            // The care type is saved only after the flags are written. If the loop
                            // throws, the previous care type stays as the one compared on the next
                            // run.
                            sharedPreferences.edit().putString("care_type_name", care_type_name).commit();

                            pd.cancel();

                            // clinician_valid is set true only here, and offlineActivityFind sets
                            // it false, so the key records which path produced the current
                            // checklist.
                            sharedPreferences.edit().putBoolean(loginUderID+"clinician_valid", true).commit();
                            Intent intent = new Intent(NewTimeInClickedActivity.this, NewStaffActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            finish();

                        } else {
                            // An unsuccessful reply is handled the same way as no connection: the
                            // offline defaults are written and ActivityFirstScreen opens instead
                            // of NewStaffActivity.
                            pd.cancel();
                            offlineActivityFind();
                        }

                    } catch (Exception e) {
                        // A JSON or null error only closes the dialog. No screen is started, so
                        // the user stays here and can tap Next again.
                        pd.cancel();
                        e.printStackTrace();
                    }
                } else {
                    pd.cancel();
                }

            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

                // A transport failure closes the dialog but does not fall back to
                // offlineActivityFind, so the user stays on this screen.
                pd.cancel();
            }
        });

    }// End of Staff Activity


    // Offline Activity

    public void offlineActivityFind(){

        // Clears the stored online activity list and the Other text, and sets clinician_valid to
        // false, so nothing from an earlier online run is treated as current.
        sharedPreferences.edit().putString(loginUderID+"is_valid_staff_activity", "").commit();
        sharedPreferences.edit().putString("validOtherText" , "").commit();
        sharedPreferences.edit().putBoolean(loginUderID+"clinician_valid", false).commit();

        //Find Offline Activity ...

        String old_care_type_offline = sharedPreferences.getString("care_type_name_offline", "");
        Log.e("Old Care Type-->", old_care_type_offline);

        boolean old_bool = false;

        String schedule_id = sharedPreferences.getString(loginUderID+"schedule_id", "");

        // The care type is compared with the one the offline path saved last, not the online one.
        // The flag follows the same rule as the online path: true only for Personal Care or PC
        // with a saved schedule id. Dao.isofflineActivityClicked is set to the same value.
        if (!care_type_name.equalsIgnoreCase(old_care_type_offline)) {
            old_bool = false;
            if (care_type_name.equalsIgnoreCase("Personal Care") || care_type_name.equalsIgnoreCase("PC")) {
                if (!schedule_id.equals("")) {
                    Dao.isofflineActivityClicked = true;
                    old_bool = true;
                    Log.e("schedule_id", schedule_id);
                } else {
                    Dao.isofflineActivityClicked = false;
                    old_bool = false;
                    Log.e("schedule_id", "No value");
                }

            } else {
                Dao.isofflineActivityClicked = false;
                old_bool = false;
            }
            Log.e("Old bool-->", ""+old_bool);

            // Each value is the checkbox's fixed number, a pipe and a space, then the flag, for
            // example "1| true" or "13| false". Numbers 1 to 24 are paired with the same tag keys
            // in both branches.
            sharedPreferences.edit().putString(loginUderID+"ckb_cp_tag", "1| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_dp_tag", "2| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_awt_tag", "3| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_t_tag", "4| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_pg_tag", "5| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_awef_tag", "6| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_a_tag", "7| " + old_bool).commit();

            sharedPreferences.edit().putString(loginUderID+"ckb_tcp_tag", "8| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_vs_tag", "9| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_awsam_tag", "10| " + old_bool).commit();

            sharedPreferences.edit().putString(loginUderID+"ckb_bb_tag", "11| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_wc_tag", "12| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_rom_tag", "13| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_sup_tag", "14| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_pb_tag", "15| " + old_bool).commit();

            sharedPreferences.edit().putString(loginUderID+"ckb_pl_tag", "16| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_pd_tag", "17| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_ckwd_tag", "18| " + old_bool).commit();

            sharedPreferences.edit().putString(loginUderID+"ckb_mcbl_tag", "19| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_caubi_tag", "20| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_lss_tag", "21| " + old_bool).commit();

            sharedPreferences.edit().putString(loginUderID+"ckb_il_tag", "22| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_ma_tag", "23| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_wss_tag", "24| " + old_bool).commit();

            // Entry 25, Other, is always written false and its text is cleared, matching how the
            // online path handles Other.
            sharedPreferences.edit().putString(loginUderID+"ckb_other_tag", "25| " + false).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_other_value", "").commit();

        } else {

            // This branch runs when the care type matches the last offline run. Its writes match
            // the other branch key for key and value for value, so the result depends only on the
            // care type and the schedule id.
            Log.e("Else Execute-->", "YEs");

            if (care_type_name.equalsIgnoreCase("Personal Care") || care_type_name.equalsIgnoreCase("PC")) {
                if (!schedule_id.equals("")) {
                    Dao.isofflineActivityClicked = true;
                    old_bool = true;
                    Log.e("schedule_id", schedule_id);
                } else {
                    Dao.isofflineActivityClicked = false;
                    old_bool = false;
                    Log.e("schedule_id", "No value");
                }

            } else {
                Dao.isofflineActivityClicked = false;
                old_bool = false;
            }
            Log.e("Old bool-->", ""+old_bool);

            sharedPreferences.edit().putString(loginUderID+"ckb_cp_tag", "1| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_dp_tag", "2| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_awt_tag", "3| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_t_tag", "4| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_pg_tag", "5| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_awef_tag", "6| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_a_tag", "7| " + old_bool).commit();

            sharedPreferences.edit().putString(loginUderID+"ckb_tcp_tag", "8| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_vs_tag", "9| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_awsam_tag", "10| " + old_bool).commit();

            sharedPreferences.edit().putString(loginUderID+"ckb_bb_tag", "11| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_wc_tag", "12| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_rom_tag", "13| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_sup_tag", "14| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_pb_tag", "15| " + old_bool).commit();

            sharedPreferences.edit().putString(loginUderID+"ckb_pl_tag", "16| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_pd_tag", "17| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_ckwd_tag", "18| " + old_bool).commit();

            sharedPreferences.edit().putString(loginUderID+"ckb_mcbl_tag", "19| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_caubi_tag", "20| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_lss_tag", "21| " + old_bool).commit();

            sharedPreferences.edit().putString(loginUderID+"ckb_il_tag", "22| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_ma_tag", "23| " + old_bool).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_wss_tag", "24| " + old_bool).commit();

            sharedPreferences.edit().putString(loginUderID+"ckb_other_tag", "25| " + false).commit();
            sharedPreferences.edit().putString(loginUderID+"ckb_other_value", "").commit();

        }

        // The care type is saved after the tags, so the next offline run compares against the care
        // type used here.
        sharedPreferences.edit().putString("care_type_name_offline", care_type_name).commit();

        Log.e("isofflineActivity-->", ""+Dao.isofflineActivityClicked);

        // The offline result always opens ActivityFirstScreen, whether it was reached because
        // there was no connection or because the server reply was unsuccessful.
        Intent intent = new Intent(NewTimeInClickedActivity.this, ActivityFirstScreen.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        finish();
    }

}
