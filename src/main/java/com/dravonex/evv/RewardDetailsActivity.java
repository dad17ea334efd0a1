/*
 * Displays the reward coupon held in Dao.rewardName, with its name, point cost, note and an image
 * loaded through Picasso, and lets the staff member redeem it. The redeem button asks for
 * confirmation, then getStaffMessage checks connectivity, shows a blocking progress dialog and
 * sends the clinician id, the reward id and the bearer login token through Retrofit. When the
 * response reports success, the new point balance is written to Dao.istotal_reward_point and the
 * screen closes. When it reports failure, the server message is shown and the screen stays open.
 * Dao.rewardName must be set before this activity starts, because onCreate reads it at once.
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

public class RewardDetailsActivity extends AppCompatActivity {
    TextView txt_copun_name, txt_copun_coin, txt_copun_note;
    ImageView img_copun_image, img_back, img_next;
    Button btn_back, btn_next, btn_redeem;
    /**
     * Recomputed on every redeem attempt, so it only reflects the most recent connectivity check.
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
        // Built by concatenation: a coupon point value of 50 shows as "Care Coins 50".
        txt_copun_coin.setText("Care Coins " + Dao.rewardName.getCoupon_point());
        txt_copun_note.setText(Dao.rewardName.getCoupon_note());

        // Picasso loads the image asynchronously, so it can appear after the text fields are
        // filled.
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

                // The clinician id and reward id are read at click time, so they follow the shared
                // Dao values at that moment.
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
        // Back simply finishes, like the back button; nothing is stored or sent.
        finish();
    }

    /**
     * Only the Yes button continues to the network call; No closes the dialog and nothing else
     * happens.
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
     * Sends the redeem request: s is the clinician id and s1 the reward id passed from the redeem
     * button.
     */
    private void getStaffMessage(final String s, final String s1) {
        //////Validate Internet connection Start///////


        ConnectivityManager conMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // A network counts as present only if an active network exists and reports itself both
        // available and connected.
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
            Toast.makeText(RewardDetailsActivity.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
            // Without a connection, no progress dialog is shown and no request is made.
            return;
        }

        //////Validate Internet connection End///////


        final ProgressDialog uploadProgressBar;
        uploadProgressBar = new ProgressDialog(RewardDetailsActivity.this, R.style.AppCompatAlertDialogStyle);
        uploadProgressBar.setMessage("Please wait...");
        // Non-cancelable, so the user cannot dismiss it while the request runs; each callback path
        // below cancels it.
        uploadProgressBar.setCancelable(false);
        uploadProgressBar.show();

        final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The login token is sent with a "Bearer " prefix.
        Call<JSONObject> call = apiInterface.staffRewardRedeem(s, s1,
                "Bearer " + Dao.loginToken);
        call.enqueue(new Callback<JSONObject>() {

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response != null) {
                    // The body is null when Retrofit receives a non-success HTTP status;
                    // getBoolean then throws a NullPointerException, which the catch below
                    // absorbs.
                    JSONObject jsonObjMain = response.body();
                    try {
                        // The boolean becomes the text "true" or "false", so exactly one branch
                        // below matches; a missing "success" key throws JSONException instead.
                        String StrStatus = "" + jsonObjMain.getBoolean("success");
                        String strMsg = jsonObjMain.getString("message");

                        Log.e("StrStatus-->", StrStatus);
                        Log.e("strMsg-->", strMsg);


                        if (StrStatus.equalsIgnoreCase("true")) {
                            uploadProgressBar.cancel();


                            JSONObject data = jsonObjMain.getJSONObject("data");
                            // A missing "data" object or "total_reward_point" key throws here,
                            // which skips the toast and the finish call.
                            Dao.istotal_reward_point = data.getString("total_reward_point");

                            Toast.makeText(RewardDetailsActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                            // Only a successful redeem closes the screen; a failure leaves the
                            // user on the coupon.
                            finish();


                        } else if (StrStatus.equalsIgnoreCase("false")) {
                            uploadProgressBar.cancel();
                            Toast.makeText(RewardDetailsActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RewardDetailsActivity.this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
                    }
                    // Runs after either branch and after a caught exception, so the dialog is
                    // dismissed even when parsing fails.
                    uploadProgressBar.cancel();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                t.printStackTrace();
                // A network or conversion failure only logs and dismisses the dialog; the user
                // sees no message.
                uploadProgressBar.cancel();

            }
        });

    }
}
