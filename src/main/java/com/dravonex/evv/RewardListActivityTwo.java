/*
 * Shows a staff member's reward transactions in a list. onCreate wires the back button and calls
 * getStaffMessage with the clinician id held in Dao, which checks connectivity, shows a progress
 * dialog and enqueues a Retrofit call carrying Dao.loginToken. The callback parses a JSON reply
 * with "success", "message" and "data" fields into RewardTrasaction objects in messageDetails and
 * binds them through a new RewardsActivityAdapter. Errors are reported with toasts, and each path
 * that reaches a callback cancels the dialog.
 */
package com.dravonex.evv;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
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

public class RewardListActivityTwo extends AppCompatActivity {
    /**
     * img_back, img_next and btn_next are looked up but get no listener here; btn_back is the only
     * view that acts.
     */
    ImageView img_back, img_next;
    ListView listview_message;
    Button btn_back, btn_next;

    /**
     * Recomputed from the current network state on each getStaffMessage call, not carried over
     * between calls.
     */
    Boolean isInternetPresent = false;

    /**
     * Backing list for the adapter; cleared before each successful parse so a reload replaces rows
     * instead of appending.
     */
    ArrayList<RewardTrasaction> messageDetails = new ArrayList<>();
    RewardsActivityAdapter messageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_screen_two);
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

        // The static Dao fields must already hold the clinician id and token when this screen
        // opens; the list loads once per creation, not again on resume.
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

    /**
     * With no connected network it only shows a toast and sends nothing; otherwise the dialog
     * stays up until onResponse or onFailure cancels it.
     */
    private void getStaffMessage(String clinician_id) {
        ConnectivityManager conMgr = (ConnectivityManager)getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // All three checks must pass; a null active network counts as offline.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        }else {
            isInternetPresent = false;
        }
        if(!isInternetPresent){
            Toast.makeText(this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
        }else {
            // Not cancelable, so the user cannot dismiss it while the request is pending; only the
            // callbacks close it.
            final ProgressDialog uploadProgressBar = new ProgressDialog(RewardListActivityTwo.this, R.style.AppCompatAlertDialogStyle);
            uploadProgressBar.setMessage("Please wait...");
            uploadProgressBar.setCancelable(false);
            uploadProgressBar.show();

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            // The token is sent with a "Bearer " prefix, so a token abc goes out as "Bearer abc".
            Call<JSONObject> call = apiService.getStaffRewardTransation(clinician_id, "Bearer "+Dao.loginToken);

            // enqueue runs the request off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so views and toasts are touched directly.
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response != null) {
                        try {
                            // body() is null for non-2xx responses; the next line then throws, the
                            // catch shows a server error message and the dialog is cancelled
                            // below.
                            JSONObject jobjectRes = response.body();
                            // The boolean becomes the text "true" or "false"; a missing or
                            // non-boolean "success" throws into the catch.
                            String strStatus = jobjectRes.getBoolean("success")+"";
                            String strMsg = jobjectRes.getString("message");
                            Log.e("StrStatus-->",strStatus);
                            Log.e("strMsg-->",strMsg);

                            // "data" is read only after the status is true, so a failure reply
                            // without a "data" array still shows its message toast.
                            if (strStatus.equalsIgnoreCase("true")) { uploadProgressBar.cancel();
                                JSONArray jsonarrayRes = jobjectRes.getJSONArray("data");
                                messageDetails.clear();
                                // A missing "activity_name" or "activity_points" in any element
                                // throws, so the catch shows the server error toast and no new
                                // adapter is set.
                                for (int i = 0; i < jsonarrayRes.length(); i++) {
                                    JSONObject jobjectList = jsonarrayRes.getJSONObject(i);
                                    String activity_name=jobjectList.getString("activity_name");
                                    String activity_points=jobjectList.getString("activity_points");

                                    RewardTrasaction rewardTrasaction=new RewardTrasaction();
                                    rewardTrasaction.setActivity_name(activity_name);
                                    rewardTrasaction.setActivity_points(activity_points);

                                    messageDetails.add(rewardTrasaction);
                                }
                                // A fresh adapter is built on every load; an empty "data" array
                                // gives an empty list.
                                messageAdapter = new RewardsActivityAdapter(getApplicationContext(),  messageDetails);
                                listview_message.setAdapter(messageAdapter);
                            }else if (strStatus.equalsIgnoreCase("false")){ uploadProgressBar.cancel();
                                Toast.makeText(RewardListActivityTwo.this, strMsg, Toast.LENGTH_SHORT).show();
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(RewardListActivityTwo.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                        }
                        // Runs after the try/catch, so the dialog also closes when parsing throws
                        // or the status is neither true nor false; a second cancel on a closed
                        // dialog does nothing more.
                        uploadProgressBar.cancel();
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // Reached for transport errors such as timeouts; HTTP error codes arrive in
                    // onResponse instead.
                    t.printStackTrace();
                    uploadProgressBar.cancel();
                    Toast.makeText(RewardListActivityTwo.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like btn_back and just closes this screen.
        finish();
    }
}
