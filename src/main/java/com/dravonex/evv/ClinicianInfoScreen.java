/*
 * Restores the login user id and token from preferences into Dao, opens the local clinician store,
 * wires the two buttons and then starts the staff fetch. The fetch is asynchronous and the buttons
 * work at once, so a staff id typed before the fetch returns, or offline with nothing stored from
 * an earlier fetch, is refused by saveClinician. Both buttons run saveClinician first, and only a
 * known id leads on. The report path makes a second call to refill Dao's care type lists and opens
 * the report whether that call succeeds or fails. Dao's static fields hand the clinician to the
 * next screens, and preferences keep it for screens that start after a process restart.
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
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.CareTypes;
import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.Push.LocalDatabase.ClinicanDataBase;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screen after login: the agency's staff list is fetched into the local clinician store, the
 * clinician types a staff id, and its name and discipline are looked up there. The clinician is
 * kept as "id|name|discipline" under the user id followed by "clinician_info" and the id under the
 * user id followed by "clinician_staff_id_message"; Next goes on to the screening questions, the
 * report button to the weekly report.
 */
public class ClinicianInfoScreen extends AppCompatActivity {
    EditText edt_staff_id;
    Button btn_next, btn_weekly_report;
    /**
     * Set by getClinician on each run and read only right after; it keeps no state between calls.
     */
    Boolean isInternetPresent = false;
    private SharedPreferences sharedPreferences;
    /**
     * Created in onCreate before any button can be pressed, and used both by the fetch callback
     * and by saveClinician.
     */
    ClinicanDataBase clinicanDataBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clinician_info_screen);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String loginUderID = sharedPreferences.getString("loginUderID", "");
        // An empty value means nothing was saved, so Dao keeps whatever it already held instead of
        // being blanked.
        if (!loginUderID.equals("")) {
            Dao.loginUderID = loginUderID;
        }
        String token = sharedPreferences.getString("token", "");
        if (!token.equals("")) {
            Dao.loginToken = token;
        }
        // The database and table are created before getClinician or saveClinician can query or
        // refill them.
        clinicanDataBase = new ClinicanDataBase(ClinicianInfoScreen.this);
        clinicanDataBase.createDatabase();
        clinicanDataBase.createTable();

        edt_staff_id = findViewById(R.id.edt_staff_id);
        btn_next = findViewById(R.id.btn_next);
        btn_weekly_report = findViewById(R.id.btn_weekly_report);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveClinician()) {
                    Intent intent = new Intent(ClinicianInfoScreen.this, CovidQuestionsScreen.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
                }
            }
        });
        btn_weekly_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveClinician()) {
                    getServicesAndOpenReport();
                }
            }
        });

        // Runs last, after the listeners are set, so a failed or offline fetch still leaves a
        // working screen backed by the previous store contents.
        getClinician();
    }

    /**
     * Looks the typed staff id up in the local store; an unknown id is refused with a toast.
     * A known one is saved in preferences and Dao.
     */
    private boolean saveClinician() {
        String strStaffId = edt_staff_id.getText().toString();
        if (strStaffId.equals("")) {
            Toast.makeText(ClinicianInfoScreen.this, R.string.clinician_screen_enter_staff_id, Toast.LENGTH_SHORT).show();
            return false;
        }
        String strName = clinicanDataBase.getClinicianNameFromDb(strStaffId);
        // The check reads a static field of ClinicanDataBase, not strName, so it must stay right
        // after the lookup call; a value of 0 there is taken as "not found".
        if (ClinicanDataBase.curservalue == 0) {
            Toast.makeText(ClinicianInfoScreen.this, R.string.clinician_screen_staff_id_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
        String strDiscipline = clinicanDataBase.getClinicianDecipline(strStaffId);
        Dao.clinician_id = strStaffId;
        Dao.clinician_name = strName;
        Dao.clinician_discipline = strDiscipline;
        Dao.clinician_id_for_message = strStaffId;
        // With user id "42" and staff id "12", the key is "42clinician_info" and the value is
        // something like "12|N|RN". Readers split this value on "|" and take fields 0 to 2, so all
        // three parts must be present in this order.
        sharedPreferences.edit().putString(Dao.loginUderID + "clinician_info", strStaffId + "|" + strName + "|" + strDiscipline).commit();
        // commit() writes synchronously, so the next activity reads the new values from
        // preferences even if it starts at once.
        sharedPreferences.edit().putString(Dao.loginUderID + "clinician_staff_id_message", strStaffId).commit();
        Log.e("Clinician-->", strStaffId + "|" + strName + "|" + strDiscipline);
        return true;
    }

    /**
     * Replaces the local clinician store with the agency's staff from api/getstaffs. Offline the
     * store keeps what an earlier fetch left.
     */
    private void getClinician() {
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() is null with no network, and the null check comes first so that
        // the two later calls are never made on null.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        if (!isInternetPresent) {
            Toast.makeText(ClinicianInfoScreen.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog pd = new ProgressDialog(ClinicianInfoScreen.this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The stored login token goes in the Authorization header as a bearer token. If
        // Dao.loginToken was never restored, the request goes out with whatever Dao held.
        Call<JSONObject> call = apiInterface.getClinician("Bearer " + Dao.loginToken);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // The dialog is cancelled before any parsing, so it closes for every response,
                // including ones that later throw.
                pd.cancel();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = response.body();
                        // The "" + prefix turns the value into text, and the case-insensitive
                        // compare accepts both a JSON true and the string "true".
                        String strStatus = "" + jsonObject.getString("success");
                        if (strStatus.equalsIgnoreCase("true")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Drop and recreate the table so that staff no longer returned by the
                            // server stop matching. A missing key on one entry throws into the
                            // catch, so only the entries inserted before it are kept.
                            clinicanDataBase.deleteTable();
                            clinicanDataBase.createTable();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject staff = jsonArray.getJSONObject(i);
                                clinicanDataBase.insertIntoDB(staff.getString("id"), staff.getString("first_name"),
                                        staff.getString("last_name"), staff.getString("discipline"));
                            }
                            Log.e("Clinicians-->", "" + clinicanDataBase.getClinicianDataRecords());
                        } else {
                            Toast.makeText(ClinicianInfoScreen.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        int code = response.code();
                        // For 404 and 401 a generic message is shown. Other error codes must carry
                        // a JSON body with "msg"; if they don't, the parse throws and no toast is
                        // shown.
                        if (code != 404 && code != 401) {
                            JSONObject jsonObj = new JSONObject(response.errorBody().string());
                            Toast.makeText(ClinicianInfoScreen.this, jsonObj.getString("msg"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ClinicianInfoScreen.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // When the activity is already gone, the callback returns before touching the
                // dialog or showing a toast.
                if (isDestroyed()) {
                    return;
                }
                pd.cancel();
                Toast.makeText(ClinicianInfoScreen.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The weekly report picks a care type from Dao's care type lists, which only the schedule
     * screens fill; they are filled here from today's services (api/getstaffbyDate) first.
     */
    private void getServicesAndOpenReport() {
        final ProgressDialog pd = new ProgressDialog(ClinicianInfoScreen.this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        // Today's date as two-digit month, day and four-digit year joined by slashes.
        // Locale.ENGLISH keeps the digits ASCII whatever the device language is.
        String strDate = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // Uses Dao.clinician_name, which saveClinician sets just before this method is called from
        // the report button.
        Call<JSONObject> call = apiInterface.getstaffbyDate(strDate, Dao.clinician_name, "Bearer " + Dao.loginToken);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                try {
                    JSONObject jsonObject = response.body();
                    // Unlike the other calls in this file, "success" is read with getBoolean, so a
                    // string value such as "true" here would throw into the catch.
                    String strStatus = "" + jsonObject.getBoolean("success");
                    // The array is read before the status check, so a response without "services"
                    // throws and the three lists keep their previous contents.
                    JSONArray jsonArray = jsonObject.getJSONArray("services");
                    if (strStatus.equalsIgnoreCase("true")) {
                        // All three lists are cleared and filled together in the same order, so
                        // index i in each of them refers to the same service.
                        Dao.ItemCareType.clear();
                        Dao.care_typeAdapter.clear();
                        Dao.care_codeAdapter.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            CareTypes careType = new CareTypes();
                            careType.setCare_id(obj.getString("id"));
                            careType.setCare_code(obj.getString("service_code"));
                            careType.setCare_name(obj.getString("service_name"));
                            Dao.ItemCareType.add(careType);
                            Dao.care_typeAdapter.add(obj.getString("service_name"));
                            Dao.care_codeAdapter.add(obj.getString("service_code"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try whatever happened. A non-2xx response has a null body, which
                // throws into the catch, and the report still opens.
                pd.cancel();
                openReport();
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                pd.cancel();
                openReport();
            }
        });
    }

    /**
     * Finishes this screen after starting the report, so going back from the report does not
     * return here through the activity stack.
     */
    private void openReport() {
        Intent intent = new Intent(ClinicianInfoScreen.this, Weekly_Report_Screen.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        finish();
    }
}
