/*
 * onCreate restores the login and the clinician (written by ClinicianInfoScreen under the
 * user-prefixed "clinician_info" key) into Dao. Next checks that all three groups are answered,
 * stores each answer as "Yes" or "No" in Dao.ans_one to ans_three and sends them. Only a response
 * whose "success" is true opens the schedule; every other outcome leaves the user on this screen
 * with a toast or nothing. Both the back button and system back restart ClinicianInfoScreen
 * explicitly rather than popping the activity stack.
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
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The daily screening: three yes/no questions sent with api/SendMailForCovid19 under the
 * clinician's name, then the schedule home, the group one when the login's "gruping" flag says
 * yes.
 */
public class CovidQuestionsScreen extends AppCompatActivity {
    RadioGroup rg_question_one, rg_question_two, rg_question_three;
    Button btn_back, btn_next;
    /**
     * Holds the result of the latest connectivity check and is read only within sendMailForCovid.
     */
    Boolean isInternetPresent = false;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.covid_questions_screen);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String loginUderID = sharedPreferences.getString("loginUderID", "");
        if (!loginUderID.equals("")) {
            Dao.loginUderID = loginUderID;
        }
        String token = sharedPreferences.getString("token", "");
        if (!token.equals("")) {
            Dao.loginToken = token;
        }
        // The preference key is built from Dao.loginUderID, so the user id must be restored just
        // above before this line.
        String clinician_info = sharedPreferences.getString(Dao.loginUderID + "clinician_info", "");
        if (!clinician_info.equals("")) {
            // split takes a regex, so the pipe is escaped. "12|N|RN" gives three parts, and a
            // value with fewer than three parts would throw here.
            String[] strClinicianInfo = clinician_info.split("\\|");
            Dao.clinician_id = strClinicianInfo[0];
            Dao.clinician_name = strClinicianInfo[1];
            Dao.clinician_discipline = strClinicianInfo[2];
        }
        rg_question_one = findViewById(R.id.rg_question_one);
        rg_question_two = findViewById(R.id.rg_question_two);
        rg_question_three = findViewById(R.id.rg_question_three);
        btn_back = findViewById(R.id.btn_back);
        btn_next = findViewById(R.id.btn_next);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RadioGroup reports -1 when no button in it is checked, so any unanswered
                // question blocks the send.
                if (rg_question_one.getCheckedRadioButtonId() == -1 || rg_question_two.getCheckedRadioButtonId() == -1
                        || rg_question_three.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(CovidQuestionsScreen.this, R.string.covid_screen_answer_all, Toast.LENGTH_SHORT).show();
                } else {
                    // Any checked id other than the yes button, which in practice is the no
                    // button, maps to "No".
                    Dao.ans_one = rg_question_one.getCheckedRadioButtonId() == R.id.rb_question_one_yes ? "Yes" : "No";
                    Dao.ans_two = rg_question_two.getCheckedRadioButtonId() == R.id.rb_question_two_yes ? "Yes" : "No";
                    Dao.ans_three = rg_question_three.getCheckedRadioButtonId() == R.id.rb_question_three_yes ? "Yes" : "No";
                    sendMailForCovid();
                }
            }
        });
    }

    private void sendMailForCovid() {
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
            Toast.makeText(CovidQuestionsScreen.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog pd = new ProgressDialog(CovidQuestionsScreen.this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The arguments go in the order declared by ApiInterface.sendMailForCovid: token,
        // clinician name, then the three answers.
        Call<JSONObject> call = apiInterface.sendMailForCovid("Bearer " + Dao.loginToken, Dao.clinician_name,
                Dao.ans_one, Dao.ans_two, Dao.ans_three);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Closing the dialog first means it goes away for every HTTP result, including
                // ones that later throw.
                pd.cancel();
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = response.body();
                        // Both "success" and "message" must be present; a body without "message"
                        // throws into the catch even on success, and the schedule is not opened.
                        String strStatus = "" + jsonObject.getString("success");
                        String strMsg = jsonObject.getString("message");
                        if (strStatus.equalsIgnoreCase("true")) {
                            openSchedule();
                        } else {
                            Toast.makeText(CovidQuestionsScreen.this, strMsg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        int code = response.code();
                        // Codes 404 and 401 get a generic message; other codes are expected to
                        // carry JSON with a "msg" field.
                        if (code != 404 && code != 401) {
                            JSONObject jsonObj = new JSONObject(response.errorBody().string());
                            Toast.makeText(CovidQuestionsScreen.this, jsonObj.getString("msg"), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(CovidQuestionsScreen.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // When the activity is already destroyed, the callback returns before touching the
                // dialog.
                if (isDestroyed()) {
                    return;
                }
                pd.cancel();
                Toast.makeText(CovidQuestionsScreen.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * LoginActivity keeps the login's "gruping" value in Dao.isGrouping and, without a user
     * prefix, in the "isGrouping" preference (kept by the visit clean-up).
     */
    private void openSchedule() {
        // The stored preference wins; Dao.isGrouping is used only when the preference is absent.
        // The compare ignores case, so "Yes" and "YES" both choose the group schedule.
        String isGrouping = sharedPreferences.getString("isGrouping", Dao.isGrouping);
        Log.e("isGrouping-->", isGrouping);
        Intent intent;
        if (isGrouping.equalsIgnoreCase("yes")) {
            intent = new Intent(CovidQuestionsScreen.this, SimpleJavaExampleActivity_MultipleSchedule.class);
        } else {
            intent = new Intent(CovidQuestionsScreen.this, SimpleJavaExampleActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        // Finishing here keeps this screen out of the back stack; the schedule screens return to
        // it explicitly from their own back handling.
        finish();
    }

    @Override
    public void onBackPressed() {
        // System back is replaced so that it always restarts ClinicianInfoScreen, even when this
        // screen was not reached from it.
        Intent intent = new Intent(CovidQuestionsScreen.this, ClinicianInfoScreen.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }
}
