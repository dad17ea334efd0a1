/*
 * Shows the coupon stored in Dao.rewardName, with its name, point cost, note and a Picasso-loaded
 * image, and offers a redeem action. Pressing redeem opens a Yes/No dialog; Yes calls
 * getStaffMessage, which checks the network, blocks the screen with a progress dialog and posts
 * the clinician id, reward id and bearer login token through Retrofit. A true "success" flag saves
 * the returned balance into Dao.istotal_reward_point and finishes the activity. A false flag shows
 * the server message and keeps the screen open. onCreate dereferences Dao.rewardName immediately,
 * so it must already be set.
 */
package com.dravonex.evv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardDetailsActivity_MultipleSchedule extends AppCompatActivity {
    TextView txt_copun_name, txt_copun_coin, txt_copun_note;
    ImageView img_copun_image, img_back, img_next;
    Button btn_back, btn_next, btn_redeem;
    /**
     * Reassigned before each request, so it only holds the result of the latest network check.
     */
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_details_sceen);
        txt_copun_name = (TextView) findViewById(R.id.txt_copun_name);
        txt_copun_coin = (TextView) findViewById(R.id.txt_copun_coin);
        txt_copun_note = (TextView) findViewById(R.id.txt_copun_note);


        img_copun_image = (ImageView) findViewById(R.id.img_copun_image);


        txt_copun_name.setText(Dao.rewardName.getReward_coupon());
        // The label is plain concatenation: a coupon point value of 120 gives "Care Coins 120".
        txt_copun_coin.setText("Care Coins " + Dao.rewardName.getCoupon_point());
        txt_copun_note.setText(Dao.rewardName.getCoupon_note());

        // The image is fetched asynchronously, so it may show up after the text.
        Picasso.get().load(Dao.rewardName.getCoupon_image_url()).into(img_copun_image);


        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        btn_redeem = (Button) findViewById(R.id.btn_redeem);
        btn_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both ids are read when the button is pressed, not when the screen opens.
                redeemCode(Dao.clinician_id, Dao.rewardName.getId());

            }
        });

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

    @Override
    public void onBackPressed() {
        // Finishes directly, the same as the on-screen back button; nothing is saved.
        finish();
    }

    /**
     * The dialog is the only route to the request; choosing No ends the flow without a call.
     */
    private void redeemCode(final String s_id, final String c_id) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Redeem?")
                .setMessage("Do you want to Redeem?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        getStaffMessage(s_id, c_id);
                    }
                }).setNegativeButton(R.string.no, null).show();

    }


    /**
     * Performs the redeem request: s carries the clinician id and s1 the reward id.
     */
    private void getStaffMessage(final String s, final String s1) {
        //////Validate Internet connection Start///////


        ConnectivityManager conMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Requires an active network that is both available and connected; any missing condition
        // counts as offline.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }

        // check for Internet status
        if (isInternetPresent) {
            // Internet Connection is Present
        } else {
            // Internet connection is not present
            Toast.makeText(RewardDetailsActivity_MultipleSchedule.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
            // Returns before the progress dialog, so offline attempts leave nothing to dismiss.
            return;
        }

        //////Validate Internet connection End///////


        final ProgressDialog uploadProgressBar;
        uploadProgressBar = new ProgressDialog(RewardDetailsActivity_MultipleSchedule.this, R.style.AppCompatAlertDialogStyle);
        uploadProgressBar.setMessage("Please wait...");
        // The user cannot cancel it, so the callbacks below are responsible for dismissing it.
        uploadProgressBar.setCancelable(false);
        uploadProgressBar.show();

        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JSONObject> call = apiInterface.staffRewardRedeem(s, s1,
                "Bearer " + Dao.loginToken);
        call.enqueue(new Callback<JSONObject>() {

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response != null) {
                    // On a non-success HTTP status Retrofit gives a null body; the getBoolean call
                    // then throws a NullPointerException that the catch absorbs.
                    JSONObject jsonObjMain = response.body();
                    try {
                        // Converting the boolean to text means only "true" or "false" can result;
                        // a missing key throws JSONException and neither branch runs.
                        String StrStatus = "" + jsonObjMain.getBoolean("success");
                        String strMsg = jsonObjMain.getString("message");

                        Log.e("StrStatus-->", StrStatus);
                        Log.e("strMsg-->", strMsg);


                        if (StrStatus.equalsIgnoreCase("true")) {
                            uploadProgressBar.cancel();


                            JSONObject data = jsonObjMain.getJSONObject("data");
                            // A missing "data" object or "total_reward_point" key throws here, so
                            // the toast and the finish call are skipped.
                            Dao.istotal_reward_point = data.getString("total_reward_point");

                            Toast.makeText(RewardDetailsActivity_MultipleSchedule.this, strMsg, Toast.LENGTH_SHORT).show();
                            // Closing happens only on success; after a false flag the coupon stays
                            // visible for another try.
                            finish();


                        } else if (StrStatus.equalsIgnoreCase("false")) {
                            uploadProgressBar.cancel();
                            Toast.makeText(RewardDetailsActivity_MultipleSchedule.this, strMsg, Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RewardDetailsActivity_MultipleSchedule.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                    }
                    // Reached after both branches and after a caught exception, so the dialog is
                    // always dismissed once a response arrives.
                    uploadProgressBar.cancel();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                t.printStackTrace();
                // Failures of the call itself are only logged and the dialog is dismissed; no
                // message is shown.
                uploadProgressBar.cancel();

            }
        });

    }
}
