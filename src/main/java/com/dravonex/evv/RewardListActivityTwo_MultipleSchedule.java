/*
 * Shows the same reward-transaction list as RewardListActivityTwo, using the same layout and the
 * same request-and-parse flow. At creation it also reads a per-user staff id saved in default
 * SharedPreferences and, when it is not empty, copies it into Dao.clinician_id_for_message. The
 * request itself is still made with Dao.clinician_id and Dao.loginToken. getStaffMessage checks
 * connectivity, holds a non-cancelable progress dialog while the call runs, and fills
 * messageDetails for a new RewardsActivityAdapter; problems show up as toasts.
 */
package com.dravonex.evv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Adapter.RewardsActivityAdapter;
import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.Dao.RewardTrasaction;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardListActivityTwo_MultipleSchedule extends AppCompatActivity {
    ImageView img_back, img_next;
    ListView listview_message;
    Button btn_back, btn_next;

    Boolean isInternetPresent = false;
    /**
     * Default shared preferences, read here only for the saved staff id.
     */
    private SharedPreferences sharedPreferences;

    ArrayList<RewardTrasaction> messageDetails = new ArrayList<>();
    RewardsActivityAdapter messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_screen_two);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The key is the logged-in user id followed by "clinician_staff_id_message", so each user
        // has a separate entry; for user 42 the key is "42clinician_staff_id_message". A missing
        // entry reads as "".
        String clinician_staff_id_message = sharedPreferences.getString(Dao.loginUderID+"clinician_staff_id_message", "");
        // Only a non-empty saved value overwrites the Dao field; otherwise the field keeps
        // whatever it held before.
        if (!clinician_staff_id_message.equals("") && clinician_staff_id_message!=null)Dao.clinician_id_for_message=clinician_staff_id_message;

        img_back = findViewById(R.id.img_back);
        img_next = findViewById(R.id.img_next);
        listview_message = findViewById(R.id.listview_message);
        btn_back = findViewById(R.id.btn_back);
        btn_next = findViewById(R.id.btn_next);

        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The request uses Dao.clinician_id; the value restored just above into
        // clinician_id_for_message is not passed here.
        getStaffMessage(Dao.clinician_id);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des","DEs");
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen, the same as btn_back.
        finish();
    }


    /**
     * Offline, it shows a toast and stops; online, it shows the dialog and leaves closing it to
     * the callbacks below.
     */
    private void getStaffMessage(String clinician_id) {
        ConnectivityManager conMgr = (ConnectivityManager)getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, or one that is not both available and connected, counts as
        // offline.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        }else {
            isInternetPresent = false;
        }
        if(!isInternetPresent){
            Toast.makeText(this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
        }else {
            // Not cancelable, so it blocks the screen until a callback cancels it.
            final ProgressDialog uploadProgressBar = new ProgressDialog(RewardListActivityTwo_MultipleSchedule.this, R.style.AppCompatAlertDialogStyle);
            uploadProgressBar.setMessage("Please wait...");
            uploadProgressBar.setCancelable(false);
            uploadProgressBar.show();

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // Sends the token as "Bearer " plus Dao.loginToken, for example "Bearer abc" for abc.
            Call<JSONObject> call = apiService.getStaffRewardTransation(clinician_id, "Bearer "+Dao.loginToken);

            // Retrofit on Android calls back on the main thread, so the list and toasts are
            // updated directly from these methods.
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response != null) {
                        try {
                            // Null for non-2xx responses; the following getBoolean then throws and
                            // the catch shows the server error toast.
                            JSONObject jobjectRes = response.body();
                            // Turns the boolean into "true" or "false" for the string checks
                            // below; a missing "success" key throws into the catch.
                            String strStatus = jobjectRes.getBoolean("success")+"";
                            String strMsg = jobjectRes.getString("message");
                            Log.e("StrStatus-->",strStatus);
                            Log.e("strMsg-->",strMsg);

                            // Any status other than true or false matches neither branch and only
                            // the cancel after the catch closes the dialog.
                            if (strStatus.equalsIgnoreCase("true")) { uploadProgressBar.cancel();
                                // Read only on success, so a failure reply lacking "data" still
                                // reaches the failure toast.
                                JSONArray jsonarrayRes = jobjectRes.getJSONArray("data");
                                messageDetails.clear();
                                // Each element needs "activity_name" and "activity_points"; one
                                // missing key aborts the loop and shows the server error toast
                                // instead of the list.
                                for (int i = 0; i < jsonarrayRes.length(); i++) {
                                    JSONObject jobjectList = jsonarrayRes.getJSONObject(i);
                                    String activity_name=jobjectList.getString("activity_name");
                                    String activity_points=jobjectList.getString("activity_points");

                                    RewardTrasaction rewardTrasaction=new RewardTrasaction();
                                    rewardTrasaction.setActivity_name(activity_name);
                                    rewardTrasaction.setActivity_points(activity_points);

                                    messageDetails.add(rewardTrasaction);
                                }
                                // A new adapter is made on every load; an empty array leaves the
                                // list empty.
                                messageAdapter = new RewardsActivityAdapter(getApplicationContext(),  messageDetails);
                                listview_message.setAdapter(messageAdapter);
                            }else if (strStatus.equalsIgnoreCase("false")){ uploadProgressBar.cancel();
                                Toast.makeText(RewardListActivityTwo_MultipleSchedule.this, strMsg, Toast.LENGTH_SHORT).show();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(RewardListActivityTwo_MultipleSchedule.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                        }
                        // Closes the dialog on every onResponse path, including after an
                        // exception; cancelling an already closed dialog has no further effect.
                        uploadProgressBar.cancel();
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // Network-level failures land here; non-2xx replies go to onResponse and fail
                    // there on the null body.
                    t.printStackTrace();
                    uploadProgressBar.cancel();
                    Toast.makeText(RewardListActivityTwo_MultipleSchedule.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();

                }
            });
        }
    }


}
