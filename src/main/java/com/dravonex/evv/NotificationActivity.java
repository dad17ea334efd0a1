/*
 * Dialog-style screen that shows a title and message taken from the launching intent's extras.
 * When the extras contain first_data, it offers only OK, which closes the screen. Otherwise it
 * offers Yes, which uses updateScheduleDataYes to send the schedule id and table from the extras,
 * with the value YES, to the server. The screen closes once the server returns readable JSON,
 * whatever its success value. It stays open when offline, when the reply cannot be parsed, or when
 * the request fails. The nested MyReceiver sets the shared Dao.isForceLogout flag when it receives
 * a non-empty frag_type extra.
 */
package com.dravonex.evv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends Activity {

    TextView txt_title, txt_message;
    Button b_no, b_ok, b_yes;
    Boolean isInternetPresent = false;
    MyReceiver myreceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notification_layout_1);

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_message = (TextView) findViewById(R.id.txt_message);
        b_no = (Button) findViewById(R.id.b_no);
        b_ok = (Button) findViewById(R.id.b_ok);
        b_yes = (Button) findViewById(R.id.b_yes);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key: extras.keySet())
            {
                // Logs every extra by its key, reading each one with getString whatever type was
                // stored.
                Log.e ("Key", key + ":" + extras.getString (key));
            }
        }

        // Without extras there is nothing to show, so the screen closes.
        if (extras == null) {
            finish();
            return;
        }
        // Only the presence of first_data matters; its value is never read.
        if (extras.containsKey("first_data")) {
            String title = extras.getString("title");
            String message = extras.getString("message");

            //Set the values
            txt_title.setText(title);
            txt_message.setText(message);

            b_no.setVisibility(View.INVISIBLE);
            b_ok.setVisibility(View.VISIBLE);
            b_yes.setVisibility(View.INVISIBLE);

            b_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        } else {

            String title = extras.getString("title");
            String message = extras.getString("message");
            // The schedule id and table are read once here and captured by the Yes listener, so a
            // tap sends the values from the intent that opened the screen.
            String s_id = extras.getString("schedule_id");
            String s_table = extras.getString("schedule_table");

            //Set the values
            txt_title.setText(title);
            txt_message.setText(message);

            b_no.setVisibility(View.INVISIBLE);
            b_ok.setVisibility(View.INVISIBLE);
            b_yes.setVisibility(View.VISIBLE);

            b_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateScheduleDataYes(s_id, s_table, "YES");
                }
            });
        }

    }


    // Force Logout...
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any non-empty frag_type sets the force-logout flag. An empty one leaves the flag
            // unchanged, and nothing here clears it.
            if (!intent.getExtras().getString("frag_type").equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }


    /**
     * scheduleValue is passed straight to the request; the only caller here sends YES.
     */
    public void updateScheduleDataYes(String scheduleId, String scheduleTable, String scheduleValue) {
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }

        // When offline, only a toast is shown and no request is sent. The screen stays open so Yes
        // can be tapped again.
        if (!isInternetPresent) {
            Toast.makeText(NotificationActivity.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
        } else {

            final ProgressDialog uploadProgressBar = new ProgressDialog(NotificationActivity.this, R.style.AppCompatAlertDialogStyle);
            uploadProgressBar.setMessage("Update Schedule...");
            uploadProgressBar.setCancelable(false);
            uploadProgressBar.show();

            final ApiInterface restService = ApiClient.getClient().create(ApiInterface.class);
            Call<JSONObject> jsonbject = restService.updateScheuleYes(scheduleId, scheduleTable, scheduleValue);
            jsonbject.enqueue(new Callback<JSONObject>() {

                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // A null body throws in getString; the catch reports the failure and leaves
                    // the screen open so the user can retry.
                    if (response != null) {
                        try {
                            JSONObject jsonObject = response.body();
                            String result_success = "" + jsonObject.getString("success");
                            String result_msg = jsonObject.getString("message");

                            // Success and failure replies are handled the same way: the server's
                            // message is shown and the screen closes.
                            if (result_success.equalsIgnoreCase("true")) {
                                Toast.makeText(NotificationActivity.this, result_msg, Toast.LENGTH_LONG).show();
                                uploadProgressBar.cancel();
                                finish();

                            } else {
                                Toast.makeText(NotificationActivity.this, result_msg, Toast.LENGTH_LONG).show();
                                uploadProgressBar.cancel();
                                finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(NotificationActivity.this, "Update Schedule Failed", Toast.LENGTH_LONG).show();
                            uploadProgressBar.cancel();
                            return;
                        }
                    }
                    // This is reached after either parsed reply and after a null response. Only
                    // the catch returns early, so only a parse error keeps the screen open.
                    uploadProgressBar.cancel();
                    finish();
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // A request failure shows a toast and dismisses the dialog but does not close
                    // the screen, so the user can tap Yes again.
                    Toast.makeText(NotificationActivity.this, "Update Schedule Failed", Toast.LENGTH_LONG).show();
                    uploadProgressBar.cancel();
                }
            });
        }
    }

}
