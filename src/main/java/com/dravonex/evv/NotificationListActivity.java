/*
 * Fetches the clinician's notifications from the server for a date range and shows them in a list.
 * onCreate sets up two date fields that open pickers writing yyyy-MM-dd text, fills "to" with
 * today and "from" with seven days earlier, and loads once at once; Go loads again with whatever
 * text the fields hold. getNotificationsList checks connectivity, shows a progress dialog the user
 * cannot dismiss, and sends an asynchronous request carrying Dao.loginToken and Dao.clinician_id.
 * On success the reply's "data" array becomes the list adapter. Back always goes to
 * SimpleJavaExampleActivity and finishes this screen.
 */
package com.dravonex.evv;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Adapter.NotificationsListAdapter;
import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationListActivity extends AppCompatActivity {

    /**
     * Overwritten at the start of every fetch, so it only means something inside
     * getNotificationsList.
     */
    Boolean isInternetPresent = false;
    TextView txt_notification_date_from, txt_notification_date_to;
    ListView listview_notifications;
    Button btn_go_notification_list;
    /**
     * Both date fields share this one field, so each tap replaces the dialog it held before.
     */
    DatePickerDialog picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        txt_notification_date_from = (TextView) findViewById(R.id.txt_notification_date_from);
        txt_notification_date_to = (TextView) findViewById(R.id.txt_notification_date_to);
        listview_notifications = (ListView) findViewById(R.id.listview_notifications);
        btn_go_notification_list = (Button) findViewById(R.id.btn_go_notification_list);


        //---- Click Go button ----
        btn_go_notification_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field text is sent exactly as shown, so no check is made here that "from"
                // comes before "to".
                getNotificationsList(txt_notification_date_from.getText().toString(), txt_notification_date_to.getText().toString());
            }
        });

        //---- Click Date from textview to select date ----
        txt_notification_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on today's date, not on the date already in the field.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(NotificationListActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, so month index 2 is written as
                                // "03"; the %02d padding keeps the text at a fixed yyyy-MM-dd
                                // width.
                                txt_notification_date_from.setText(String.format("%04d-%02d-%02d", year,
                                        monthOfYear + 1, dayOfMonth));
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        //---- Click Date to textview to select date ----
        txt_notification_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(NotificationListActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                txt_notification_date_to.setText(String.format("%04d-%02d-%02d", year,
                                        monthOfYear + 1, dayOfMonth));
                            }
                        }, year, month, day);
                picker.show();
            }
        });


        // The defaults are written before the first fetch at the end of onCreate, so the first
        // load covers the last seven days through today.
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        txt_notification_date_to.setText(String.format("%04d-%02d-%02d", year,
                month + 1, day));

        // Adding to DAY_OF_YEAR rolls across month and year bounds, e.g. day 3 of month index 0
        // becomes day 27 of month index 11 of the year before.
        c.add(Calendar.DAY_OF_YEAR, -7);

        int pastday = c.get(Calendar.DAY_OF_MONTH);
        int pastmonth = c.get(Calendar.MONTH);
        int pastyear = c.get(Calendar.YEAR);
        txt_notification_date_from.setText(String.format("%04d-%02d-%02d", pastyear,
                pastmonth + 1, pastday));

        getNotificationsList(txt_notification_date_from.getText().toString(), txt_notification_date_to.getText().toString());

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des", "DEs");
    }

    private void getNotificationsList(final String from_date, final String to_date) {

        //---- Internet check ----
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null test must come
        // before the other two calls.
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }

        // When offline only a toast is shown; the list keeps whatever adapter it had.
        if (isInternetPresent == false) {
            Toast.makeText(NotificationListActivity.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
        } else {

            // The dialog cannot be cancelled by the user, so every path in the callback has to
            // cancel it itself.
            final ProgressDialog uploadProgressBar = new ProgressDialog(NotificationListActivity.this, R.style.AppCompatAlertDialogStyle);
            uploadProgressBar.setMessage("Please wait...");
            uploadProgressBar.setCancelable(false);
            uploadProgressBar.show();

            ApiInterface bToken = ApiClient.getClient().create(ApiInterface.class);
            String bt = "Bearer " + Dao.loginToken;

            // The request is queued asynchronously, and the callback runs later on the main
            // thread, where it can touch views.
            Call<JSONObject> call = bToken.GetNotificationHistroyDate(bt, Dao.clinician_id, from_date, to_date);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                    // For a non-2xx reply Retrofit's body() is null, so the getBoolean call throws
                    // and the catch below shows the server-not-connected toast.
                    if (response != null) {
                        try {
                            JSONObject jobj = response.body();
                            // Turning the boolean into "true" or "false" text means exactly one
                            // branch below runs; a missing or non-boolean "success" throws into
                            // the catch.
                            String strStatus = "" + jobj.getBoolean("success");
                            String strMsg = jobj.getString("message");

                            Log.e("StrStatus-->", strStatus);
                            Log.e("strMsg-->", strMsg);

                            // "data" is read only when success is true, so a failure reply
                            // without "data" still shows the server message.
                            if (strStatus.equalsIgnoreCase("true")) {

                                JSONArray jarr_notification_details = jobj.getJSONArray("data");
                                uploadProgressBar.cancel();
                                NotificationsListAdapter notificationsListAdapter = new NotificationsListAdapter(NotificationListActivity.this, jarr_notification_details);
                                // A new adapter is built over the returned array on every load,
                                // replacing the old rows rather than adding to them.
                                listview_notifications.setAdapter(notificationsListAdapter);

                            } else if (strStatus.equalsIgnoreCase("false")) {
                                uploadProgressBar.cancel();
                                // A null adapter empties the list, so rows from an earlier range
                                // are not left on screen beside the failure message.
                                listview_notifications.setAdapter(null);
                                Toast.makeText(NotificationListActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(NotificationListActivity.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                        }
                        // This cancel runs after the try block by any route, including after an
                        // exception, so the dialog never stays open.
                        uploadProgressBar.cancel();
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {

                    // Reached when the request fails to complete or the reply cannot be converted;
                    // the list is left unchanged.
                    t.printStackTrace();
                    uploadProgressBar.cancel();
                    Toast.makeText(NotificationListActivity.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it starts SimpleJavaExampleActivity with a
        // slide-from-left animation and finishes this one.
        Intent i = new Intent(NotificationListActivity.this, SimpleJavaExampleActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }
}
