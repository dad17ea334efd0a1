/*
 * Shows the reward screen for the multiple-schedule flow, with two lists filled by two chained
 * network requests: the coupon request runs first, and its callback then fetches the transactions
 * for Dao.clinician_id. Both requests send the token from the static Dao.loginToken field, and the
 * total at the top is read from Dao once, at creation. The list fields are cleared and refilled
 * inside the Retrofit callbacks, which run on the main thread. Back navigation opens
 * SimpleJavaExampleActivity_MultipleSchedule and finishes this screen, while tapping the total
 * opens RewardListActivityTwo_MultipleSchedule on top of it.
 */
package com.dravonex.evv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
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
import com.dravonex.evv.Adapter.RewardsNameAdapter_multipleSchedule;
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

public class RewardListActivityOne_MultipleSchedule extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    TextView txt_total_coins;
    LinearLayout ll_total_care_coin;
    ImageView img_back,img_next;
    Button btn_back,btn_next;
    ListView listview_message,listview_message_two;
    /**
     * Holds the multiple-schedule coupon adapter, set only after a fully parsed coupon response.
     */
    RewardsNameAdapter_multipleSchedule messageAdapter;
    RewardsActivityAdapter messageAdapter_two;
    /**
     * Each request method recomputes this before sending. It starts as false, so it is never null
     * when read.
     */
    Boolean isInternetPresent = false;

    /**
     * Refilled by the coupon request and passed to the first adapter.
     */
    ArrayList<RewardName> rewardNames = new ArrayList<>();
    /**
     * Refilled by the transaction request and passed to the second adapter.
     */
    ArrayList<RewardTrasaction> messageDetails = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_screen_one);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_next = (ImageView) findViewById(R.id.img_next);
        listview_message = findViewById(R.id.listview_message);
        listview_message_two = findViewById(R.id.listview_message_two);
        ll_total_care_coin = (LinearLayout) findViewById(R.id.ll_total_care_coin);
        txt_total_coins =  (TextView) findViewById(R.id.txt_total_coins);
        // Read once at creation. onResume does nothing, so later changes to the shared total are
        // not shown here.
        txt_total_coins.setText(Dao.istotal_reward_point);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        // This button and onBackPressed both start a new
        // SimpleJavaExampleActivity_MultipleSchedule and finish this one, so this screen leaves
        // the back stack.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(RewardListActivityOne_MultipleSchedule.this, SimpleJavaExampleActivity_MultipleSchedule.class);
                startActivity(I);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }
        });
        // This screen is not finished, so it stays beneath RewardListActivityTwo_MultipleSchedule
        // on the back stack.
        ll_total_care_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent I = new Intent(RewardListActivityOne_MultipleSchedule.this,RewardListActivityTwo_MultipleSchedule.class);
                startActivity(I);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            }
        });
        // Only the coupon request starts here. The transaction request is sent from the coupon
        // callback, so it always follows a coupon response and is skipped when offline.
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
     * Fetches coupons, then chains to the transaction request. Here a false status shows no toast,
     * while a transport failure shows a toast.
     */
    private void getStaffMessage() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device is treated as online only when an active network exists and reports both
        // available and connected. A null active network short-circuits the other two calls.
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        if (isInternetPresent) {
            ProgressDialog uploadProgressBar;
            uploadProgressBar = new ProgressDialog(RewardListActivityOne_MultipleSchedule.this, R.style.AppCompatAlertDialogStyle);
            uploadProgressBar.setMessage("Please wait...");
            // Because the user can't cancel the dialog, it stays up until a callback below cancels
            // it.
            uploadProgressBar.setCancelable(false);
            uploadProgressBar.show();
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // The token from Dao is prefixed with "Bearer ".
            Call<JSONObject> call = apiInterface.getRewardCoupon("Bearer " +Dao.loginToken);
            // Retrofit on Android delivers both callbacks on the main thread, so the views can be
            // set inside them.
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response != null)
                    {
                        try
                        {
                            JSONObject obj1;
                            // For an unsuccessful HTTP status, body() is null. The next line then
                            // throws into the catch, which still chains the transaction request.
                            obj1 = response.body();
                            // "" plus a boolean is exactly "true" or "false", so one branch always
                            // runs. A missing or non-boolean success key throws instead.
                            String StrStatus = "" + obj1.getBoolean("success");
                            String strMsg = obj1.getString("message");
                            Log.e("StrStatus-->", StrStatus);
                            Log.e("strMsg-->", strMsg);

                            if (StrStatus.equalsIgnoreCase("true")){
                                JSONArray jsonArray_Prescription = obj1.getJSONArray("data");
                                uploadProgressBar.cancel();
                                // Clearing first keeps the list to this response's entries only.
                                rewardNames.clear();

                                for (int i = 0; i < jsonArray_Prescription.length(); i++) {
                                    JSONObject jsonObject = jsonArray_Prescription.getJSONObject(i);
                                    // All six keys must exist on every entry. One missing key
                                    // aborts the whole list; the catch still starts the chained call.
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

                                // Reached only when every entry parsed. For example, an empty data
                                // array yields an adapter with zero rows.
                                messageAdapter = new RewardsNameAdapter_multipleSchedule(RewardListActivityOne_MultipleSchedule.this, rewardNames);
                                listview_message.setAdapter(messageAdapter);
                                // The transaction request starts only after the coupon list is
                                // set.
                                getStaffMessage(Dao.clinician_id);
                            }
                            else if (StrStatus.equalsIgnoreCase("false")){
                                uploadProgressBar.cancel();
                                // A false status still loads the transactions.
                                getStaffMessage(Dao.clinician_id);
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            // Here the error toast is shown before the transaction request is
                            // queued, which is the reverse of the order in the single-schedule
                            // screen.
                            Toast.makeText(RewardListActivityOne_MultipleSchedule.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                            getStaffMessage(Dao.clinician_id);
                        }
                        // Runs after every outcome of the try. Cancelling a dialog that is already
                        // dismissed has no further effect.
                        uploadProgressBar.cancel();
                    }
                }
                @Override
                public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {
                    // A transport failure closes the dialog and shows a message.
                    t.printStackTrace();
                    // There is no chained call on this path, so the second list is never filled.
                    uploadProgressBar.cancel();
                    Toast.makeText(RewardListActivityOne_MultipleSchedule.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Neither request is made, so both lists stay empty while this screen is open.
            Toast.makeText(this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Loads the transactions for Id into the second list and starts no further request. Its catch
     * only logs, so a malformed or null body shows no message.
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
            uploadProgressBar = new ProgressDialog(RewardListActivityOne_MultipleSchedule.this, R.style.AppCompatAlertDialogStyle);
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
                                // Cleared so the list holds only this response's transactions.
                                messageDetails.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                                    // Both keys are required on every entry. One missing key
                                    // throws before the adapter below is set, so the view keeps
                                    // what it showed before.
                                    String activity_name = jsonObject.getString("activity_name");
                                    String activity_points = jsonObject.getString("activity_points");

                                    RewardTrasaction trasaction = new RewardTrasaction();
                                    trasaction.setActivity_name(activity_name);
                                    trasaction.setActivity_points(activity_points);
                                    messageDetails.add(trasaction);
                                }

                                // Built with the application context, while the coupon adapter
                                // receives the activity itself.
                                messageAdapter_two = new RewardsActivityAdapter(RewardListActivityOne_MultipleSchedule.this.getApplicationContext(), messageDetails);
                                listview_message_two.setAdapter(messageAdapter_two);
                            }
                            else if (StrStatus.equalsIgnoreCase("false")){
                                // A false status shows the server's message and leaves the second
                                // list unset.
                                uploadProgressBar.cancel();
                                Toast.makeText(RewardListActivityOne_MultipleSchedule.this, strMsg, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The dialog in this method was never shown, so these cancel calls have
                        // nothing visible to close.
                        uploadProgressBar.cancel();
                    }
                }
                @Override
                public void onFailure(@NonNull Call<JSONObject> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    uploadProgressBar.cancel();
                    Toast.makeText(RewardListActivityOne_MultipleSchedule.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(RewardListActivityOne_MultipleSchedule.this, SimpleJavaExampleActivity_MultipleSchedule.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }
}
