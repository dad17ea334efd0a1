/*
 * Loads the clinician's open schedules from the server into a list, with a call button and a back
 * button. onCreate calls getScheduleNextSevenDays with Dao.clinician_name, which first checks
 * connectivity. Offline, it resets the shared Dao care-type lists to three fixed entries. Online,
 * it sends an asynchronous request; a reply with success clears several shared Dao lists, turns
 * each "OpenSchedules" entry into an OpenScheduleDetails row, and records every key of the "data"
 * object in Dao.date_array_list. The response callback writes the phone field and the call button
 * reads it, so calling works only after a load that returned at least one row.
 */
package com.dravonex.evv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Adapter.OpenscheduleAdapter;
import com.dravonex.evv.Dao.CareTypes;
import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.Dao.OpenScheduleDetails;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenSchedule extends AppCompatActivity {

    Button btn_call,btn_back;
    public static Handler activityHandler;
     private SharedPreferences sharedPreferences;
    ListView listview_message;
    OpenscheduleAdapter messageAdapter;
    /**
     * Rows shown in the list; the response callback adds to it and then hands it to the adapter.
     */
    ArrayList<OpenScheduleDetails> ItemModelList = new ArrayList<OpenScheduleDetails>();
     Boolean isInternetPresent = false;

     /**
      * Overwritten with each row's agency_phone in turn, so after a load it holds the last row's
      * number; null before any row arrives.
      */
     String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_schedule);
        listview_message = (ListView) findViewById(R.id.listview_message);

        btn_call = (Button) findViewById(R.id.btn_call);
        btn_back = (Button) findViewById(R.id.btn_back);

        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // no agency phone until schedules have loaded
                    if (phone == null) {
                        return;
                    }
                    // ACTION_CALL places the call directly rather than opening the dialer, so the
                    // app needs the call-phone permission at run time. Without it the dialer opens.
                    String phoneNo = "tel:"+phone.trim();
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse(phoneNo));
                    try {
                        startActivity(callIntent);
                    } catch (SecurityException e) {
                        // The same intent is reused with its tel: data kept, so the dialer opens
                        // with the number already filled in.
                        callIntent.setAction(Intent.ACTION_DIAL);
                        startActivity(callIntent);
                    }
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Back starts SimpleJavaExampleActivity with a slide-from-left animation and
                // finishes this screen, as the system back would not.
                Intent i = new Intent(OpenSchedule.this, SimpleJavaExampleActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }
        });

        // The clinician name from Dao is what gets sent as the request's strEvvno value.
        getScheduleNextSevenDays(Dao.clinician_name);


    }


    public void getScheduleNextSevenDays(final String strEvvno) {

        //---- Internet check ----
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }

        // When offline, the shared Dao lists are cleared and then filled with the three default
        // care types.
        if (isInternetPresent == false) {

            Dao.ItemCareType.clear();
            Dao.care_typeAdapter.clear();

            CareTypes m1 = new CareTypes();
            m1.setCare_id("1");
            m1.setCare_code("PC");
            m1.setCare_name("Personal Care");
            Dao.ItemCareType.add(m1);

            CareTypes m2 = new CareTypes();
            m2.setCare_id("2");
            m2.setCare_code("RC");
            m2.setCare_name("Respite Care");
            Dao.ItemCareType.add(m2);

            CareTypes m3 = new CareTypes();
            m3.setCare_id("3");
            m3.setCare_code("COMP");
            m3.setCare_name("Companion Care");
            Dao.ItemCareType.add(m3);


            // Display names are added in the same order as the CareTypes above, so index i in
            // care_typeAdapter names the entry at index i in ItemCareType.
            Dao.care_typeAdapter.add("Personal Care");
            Dao.care_typeAdapter.add("Respite Care");
            Dao.care_typeAdapter.add("Companion Care");

            // Offline, the list view is not touched and no request is made.
            Toast.makeText(OpenSchedule.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();

        } else {
            final ProgressDialog uploadProgressBar = new ProgressDialog(OpenSchedule.this, R.style.AppCompatAlertDialogStyle);
            uploadProgressBar.setMessage("Please wait...");
            uploadProgressBar.setCancelable(false);
            uploadProgressBar.show();

            ApiInterface bToken = ApiClient.getClient().create(ApiInterface.class);
            String bt = "Bearer " + Dao.loginToken;

            Call<JSONObject> call = bToken.getScheduleByDate(bt, strEvvno);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, retrofit2.Response<JSONObject> response) {
                    // isSuccessful covers 2xx codes only; other codes go to the else branch, which
                    // may toast the error body.
                    if (response.isSuccessful()) {

                        if (response != null) {
                            // The shared map is emptied before parsing, so a reply without
                            // success, or one that fails to parse, still leaves it empty.
                            Dao.MainSchedulerMap.clear();


                            try {
                                JSONObject jobj = response.body();
                                // org.json's getString turns a JSON boolean into its text, so both
                                // true and "true" match the check below.
                                String strSucess = "" + jobj.getString("success");
                                // The message value is read and thrown away, but a reply without
                                // "message" throws here and skips the whole reply.
                                jobj.getString("message");


                                if (strSucess.equalsIgnoreCase("true")) {

                                    // The dialog closes before parsing; if parsing then throws,
                                    // the catch cancels it again, which does no harm.
                                    uploadProgressBar.cancel();


                                    // These shared Dao lists are emptied on every successful
                                    // reply, and this method does not refill them.
                                    Dao.ItemCareType.clear();
                                    Dao.care_typeAdapter.clear();
                                    Dao.care_codeAdapter.clear();
                                    Dao.ItemModelList.clear();

                                    // "data" must be an object and "OpenSchedules" an array at the
                                    // top level beside it, not inside it; if either is missing,
                                    // the code throws before any row is built.
                                    JSONObject jarr = jobj.getJSONObject("data");
                                    JSONArray values = jobj.getJSONArray("OpenSchedules");

                                    // Every field is read with getString, so one row missing a key
                                    // throws; rows already added stay in ItemModelList, but the
                                    // adapter below is never set.
                                    for (int k = 0; k < values.length(); k++) {

                                        JSONObject values_object = values.getJSONObject(k);

                                        String schedule_id = values_object.getString("id");
                                        String mr_name = values_object.getString("patient_name");
                                        String mr_no = values_object.getString("mr_number");
                                        String s_date = values_object.getString("date");
                                        String time_in = values_object.getString("time_in");
                                        String time_out = values_object.getString("time_out");
                                        String service = values_object.getString("service");
                                        String agency_phone = values_object.getString("agency_phone");
                                        phone = agency_phone;
                                        // current_date and s_date are both taken from the same
                                        // "date" key.
                                        String current_date = values_object.getString("date");
                                        String city = values_object.getString("city");

                                        OpenScheduleDetails m1 = new OpenScheduleDetails();

                                        m1.setSchedule_id(schedule_id);
                                        m1.setMr_no(mr_no);
                                        m1.setagency_phone(agency_phone);
                                        m1.setcity(city);
                                        m1.setMr_name(mr_name);
                                        m1.setTime_in(time_in);
                                        m1.setTime_out(time_out);
                                        m1.setCare_service(service);
                                        // The client phone is filled from agency_phone too, so
                                        // both fields hold the same number.
                                        m1.setClient_phone(agency_phone);
                                        m1.setCurrent_date(current_date);
                                        m1.setS_date(s_date);
                                        ItemModelList.add(m1);
                                    }

                                    // The adapter gets the application context rather than this
                                    // activity.
                                    messageAdapter = new OpenscheduleAdapter(getApplicationContext(), ItemModelList);
                                    listview_message.setAdapter(messageAdapter);

                                    Iterator<String> iter = jarr.keys();
                                    // Both lists are cleared here; only date_array_list is filled
                                    // again, by the loop below.
                                    Dao.finalScheduleList.clear();
                                    Dao.date_array_list.clear();

                                    while (iter.hasNext()) {

                                        String tempDate = iter.next();

                                        try {

                                            Dao.date_array_list.add(tempDate);
                                            // The key is added to the list before this check, so a
                                            // date whose value is not an array stays in
                                            // date_array_list; the JSONException is only logged.
                                            jarr.getJSONArray(tempDate);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else {

                                    uploadProgressBar.cancel();

                                    // When success is not true, the only effect is a log line with
                                    // today's date in MM/dd/yyyy form and the clinician name; the
                                    // list is left as it was.
                                    Calendar c1 = Calendar.getInstance();
                                    Date datevalues1 = c1.getTime();
                                    String curr_Date1 = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(datevalues1);
                                    Log.e("Date--->", curr_Date1+Dao.clinician_name);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                uploadProgressBar.cancel();
                            }
                        }
                    } else {

                        uploadProgressBar.cancel();
                        try {
                            int errcode = response.code();

                            // For these codes nothing is shown. For any other code, the error body
                            // is parsed as JSON and its "msg" is toasted; a body that is not JSON,
                            // or has no "msg", is only logged.
                            if (errcode == 404 || errcode == 200 || errcode == 401 || errcode == 500) {
                            } else {

                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                Toast.makeText(OpenSchedule.this, jObjError.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {

                    // On a failed request the dialog is only dismissed; no message is shown and
                    // the list stays as it was.
                    if (uploadProgressBar != null) {
                        if (uploadProgressBar.isShowing()) {
                            uploadProgressBar.dismiss();
                        }
                    }


                }

            });
        }

    }
}
