/*
 * Shows a reward screen with two lists filled by two chained network requests: the coupon request
 * loads first, and its callback then requests the transactions for Dao.clinician_id to fill the
 * second list. Both requests send the token held in the static Dao.loginToken field, and the total
 * at the top is read from Dao once, when the screen is created. The two list fields are cleared
 * and refilled inside the Retrofit callbacks, which run on the main thread. The back button and
 * the system back key both open SimpleJavaExampleActivity and close this screen, while tapping the
 * total opens RewardListActivityTwo on top of it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Adapter.RewardsActivityAdapter;
import com.dravonex.evv.Adapter.RewardsNameAdapter;
import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.Dao.RewardName;
import com.dravonex.evv.Dao.RewardTrasaction;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardListActivityOne extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    TextView txt_total_coins;
    LinearLayout ll_total_care_coin;
    ImageView img_back,img_next;
    Button btn_back,btn_next;
    ListView listview_message,listview_message_two;
    RewardsNameAdapter messageAdapter;
    RewardsActivityAdapter messageAdapter_two;
    /**
     * Each request method recomputes this before it sends anything. The wrapper starts as false,
     * so it is never null when read.
     */
    Boolean isInternetPresent = false;
    /**
     * Backs the first list view. Only the coupon request's success branch refills it.
     */
    ArrayList<RewardName> rewardNames = new ArrayList<>();
    /**
     * Backs the second list view. Only the transaction request's success branch refills it.
     */
    ArrayList<RewardTrasaction> messageDetails = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_screen_one);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_next = (ImageView) findViewById(R.id.img_next);
        ll_total_care_coin = (LinearLayout) findViewById(R.id.ll_total_care_coin);
        txt_total_coins =  (TextView) findViewById(R.id.txt_total_coins);
        // The shared total is read once here, and onResume does nothing, so a change made
        // elsewhere while this screen stays open is not shown until the screen is created again.
        txt_total_coins.setText(Dao.istotal_reward_point);

        listview_message = findViewById(R.id.listview_message);
        listview_message_two = findViewById(R.id.listview_message_two);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        // This button and onBackPressed both start a new SimpleJavaExampleActivity and then finish
        // this one, so this screen does not stay on the back stack.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(RewardListActivityOne.this,SimpleJavaExampleActivity.class);
                startActivity(I);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }
        });
        // There is no finish here, so this screen stays on the back stack beneath
        // RewardListActivityTwo.
        ll_total_care_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(RewardListActivityOne.this,RewardListActivityTwo.class);
                startActivity(I);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            }
        });

        // Only the coupon request starts here. The transaction request is sent from the coupon
        // callback, so the second list is never requested before the first response arrives. When
        // offline, neither request is sent.
        getStaffMessage();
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
        Log.e("Des","DEs");
    }

    /**
     * Sends the coupon request behind a non-cancelable dialog and fills the first list. A response
     * whose status is true or false, or whose parsing throws, goes on to request the transactions.
     * onFailure and the offline case stop here.
     */
    private void getStaffMessage() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device counts as online only when an active network exists and reports both
        // available and connected. With no active network, the null test short-circuits before the
        // other two calls.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        if (isInternetPresent) {
            ProgressDialog uploadProgressBar;
            uploadProgressBar = new ProgressDialog(RewardListActivityOne.this, R.style.AppCompatAlertDialogStyle);
            uploadProgressBar.setMessage("Please wait...");
            // Because the dialog can't be cancelled by the user, it stays up until one of the
            // callbacks below cancels it.
            uploadProgressBar.setCancelable(false);
            uploadProgressBar.show();
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // The token from Dao is sent with a "Bearer " prefix.
            Call<JSONObject> call = apiInterface.getRewardCoupon("Bearer " +Dao.loginToken);
            // enqueue runs the call off the main thread. On Android, Retrofit delivers onResponse
            // and onFailure on the main thread, so the views can be updated inside them.
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response != null){
                        try{
                            JSONObject obj1;
                            // For an unsuccessful HTTP status, Retrofit leaves body() null. The
                            // next line then throws and control goes to the catch.
                            obj1 = response.body();
                            // Concatenating the boolean gives exactly "true" or "false", so one of
                            // the two branches below always runs. A missing or non-boolean success
                            // key throws instead.
                            String StrStatus = "" + obj1.getBoolean("success");
                            String strMsg = obj1.getString("message");
                            Log.e("StrStatus-->", StrStatus);
                            Log.e("strMsg-->", strMsg);

                            if (StrStatus.equalsIgnoreCase("true")){
                                JSONArray jsonArray_Prescription = obj1.getJSONArray("data");
                                uploadProgressBar.cancel();
                                // Cleared first so that the list holds only this response's
                                // entries.
                                rewardNames.clear();
                                for (int i = 0; i < jsonArray_Prescription.length(); i++) {
                                    JSONObject jsonObject = jsonArray_Prescription.getJSONObject(i);
                                    // Every field is required. One entry missing any key throws,
                                    // which skips the new adapter; the catch below makes the
                                    // follow-up call.
                                    String id = jsonObject.getString("id");
                                    String reward_coupon = jsonObject.getString("reward_coupon");
                                    String coupon_price = jsonObject.getString("coupon_price");
                                    String coupon_point = jsonObject.getString("coupon_point");
                                    String coupon_note = jsonObject.getString("coupon_note");
                                    String coupon_image_url = jsonObject.getString("coupon_image_url");

                                    RewardName name = new RewardName();
                                    name.setId(id);
                                    name.setReward_coupon(reward_coupon);
                                    name.setCoupon_price(coupon_price);
                                    name.setCoupon_point(coupon_point);
                                    name.setCoupon_note(coupon_note);
                                    name.setCoupon_image_url(coupon_image_url);
                                    rewardNames.add(name);
                                }
                                // The adapter is built only when every entry has parsed. For
                                // example, three entries give three rows.
                                messageAdapter = new RewardsNameAdapter(RewardListActivityOne.this, rewardNames);
                                listview_message.setAdapter(messageAdapter);
                                // The second request starts only after the first list has been
                                // set.
                                getStaffMessage(Dao.clinician_id);
                            }
                            else if (StrStatus.equalsIgnoreCase("false")){
                                uploadProgressBar.cancel();
                                // A false status still loads the transactions, then shows the
                                // server's own message.
                                getStaffMessage(Dao.clinician_id);
                                Toast.makeText(RewardListActivityOne.this, strMsg, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure or null body still loads the transactions, then
                            // shows a generic server error.
                            getStaffMessage(Dao.clinician_id);
                            Toast.makeText(RewardListActivityOne.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                        }
                        // Runs after every outcome of the try. Calling cancel on a dialog that is
                        // already dismissed has no further effect, so the earlier cancel calls and
                        // this one don't conflict.
                        uploadProgressBar.cancel();
                    }
                }
                @Override
                public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {
                    // A transport failure does not chain to the transaction request, so the second
                    // list is never filled on this path.
                    t.printStackTrace();
                    uploadProgressBar.cancel();
                    Toast.makeText(RewardListActivityOne.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // No request is made, so both lists stay empty for as long as this screen stays open.
            Toast.makeText(this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the transactions for Id into the second list. Unlike the coupon request, it starts no
     * further call. Its catch only logs, so a malformed body shows no message.
     */
    private void getStaffMessage(String Id) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        if (isInternetPresent) {
            // The dialog is prepared but not shown for this second request
            ProgressDialog uploadProgressBar;
            uploadProgressBar = new ProgressDialog(RewardListActivityOne.this, R.style.AppCompatAlertDialogStyle);
            uploadProgressBar.setMessage("Please wait...");
            uploadProgressBar.setCancelable(false);

            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            Call<JSONObject> call = apiInterface.getStaffRewardTransation(Id,"Bearer " +Dao.loginToken);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response != null)
                    {
                        try{
                            JSONObject obj1;
                            obj1 = response.body();
                            // Same status check as the coupon parser: the string is exactly "true"
                            // or "false".
                            String StrStatus = "" + obj1.getBoolean("success");
                            String strMsg = obj1.getString("message");
                            Log.e("StrStatus-->", StrStatus);
                            Log.e("strMsg-->", strMsg);

                            if (StrStatus.equalsIgnoreCase("true")){
                                JSONArray jsonArray = obj1.getJSONArray("data");
                                uploadProgressBar.cancel();
                                messageDetails.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Both keys are required on every entry. One missing key
                                    // throws, and the adapter below is not set, so the view keeps
                                    // whatever it showed before.
                                    String activity_name = jsonObject.getString("activity_name");
                                    String activity_points = jsonObject.getString("activity_points");

                                    RewardTrasaction trasaction = new RewardTrasaction();
                                    trasaction.setActivity_name(activity_name);
                                    trasaction.setActivity_points(activity_points);
                                    messageDetails.add(trasaction);
                                }

                                // Built with the application context, while the coupon adapter
                                // receives the activity itself.
                                messageAdapter_two = new RewardsActivityAdapter(RewardListActivityOne.this.getApplicationContext(), messageDetails);
                                listview_message_two.setAdapter(messageAdapter_two);
                            }
                            else if (StrStatus.equalsIgnoreCase("false")){
                                uploadProgressBar.cancel();
                                Toast.makeText(RewardListActivityOne.this, strMsg, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        uploadProgressBar.cancel();
                    }
                }
                @Override
                public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    uploadProgressBar.cancel();
                    Toast.makeText(RewardListActivityOne.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(RewardListActivityOne.this, SimpleJavaExampleActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }
}
