/*
 * Shows a support-report form prefilled with the signed-in user's identity and device details, and
 * posts the report to the server. onCreate copies login and clinician values from default
 * SharedPreferences into Dao's static fields and records the app and OS versions there too. It
 * then fills the read-only labels from those fields. The next button requires non-empty issue text
 * and passes the three typed fields to send_report, which checks connectivity, shows a blocking
 * progress dialog and enqueues one Retrofit call whose callback reports the outcome and closes the
 * dialog. Back, by button or system key, opens the schedule activity and finishes this one.
 */
package com.dravonex.evv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportActivity_MultipleSchedule extends AppCompatActivity {
    /**
     * Set by each send_report call from the live connectivity check, and read only within that
     * same call.
     */
    Boolean isInternetPresent = false;

    EditText edt_explain_issue,edt_best_phone,edt_email;
    TextView txt_user_name,txt_staff_name,txt_staff_id,txt_operating_system,
            txt_os_version,txt_make,txt_model,txt_app_version;
    Button btn_back,btn_next;

    /**
     * Filled in onCreate from Build, then shown in the labels and sent with the report;
     * device_android is always the fixed text "Android".
     */
    String device_make = "";
    String device_model = "";
    String device_android = "";
    /**
     * OS release string from Build.VERSION.RELEASE, copied to Dao.support_OS_Version so the label
     * and the report use the same value.
     */
    String reqDeviceType = "";
    private SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_activity_design);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Each stored value replaces Dao's static only when non-empty, so an empty preference
        // leaves whatever Dao already holds.
        String application_userId = sharedPreferences.getString("loginUderID", "");
        if (!application_userId.equals("")&& application_userId!=null){
            Dao.loginUderID = application_userId;
        }

        String application_Token = sharedPreferences.getString("token", "");
        if (!application_Token.equals("")&& application_Token!=null){
            Dao.loginToken = application_Token;
        }

        String application_UserName = sharedPreferences.getString("uname", "");
        if (!application_UserName.equals("")&& application_UserName!=null){
            Dao.loginUserName = application_UserName;
        }

        // Stored as "id|name|discipline"
        String clinicianValue = sharedPreferences.getString(Dao.loginUderID+"clinician_info", "");
        // The key read just above joins the user ID set a few lines earlier with "clinician_info",
        // so that assignment must come first. Index 2 is read, so a stored value needs at least
        // three segments.
        if (!clinicianValue.equals("") && clinicianValue!=null){
            // The pipe is escaped because split takes a regex and a bare | would match the empty
            // string. Example: "a|b|c" gives clinician_id "a", clinician_name "b" and
            // clinician_discipline "c".
            String[] splitted = clinicianValue.split("\\|");
            Log.e("Split","Value"+splitted);
            Dao.clinician_id = splitted[0];
            Dao.clinician_name = splitted[1];
            Dao.clinician_discipline = splitted[2];
        }



        int currentAPIVersion = Build.VERSION.SDK_INT;
        // permitAll turns off StrictMode thread-policy checks for this thread; the condition holds
        // on any device above API level 9.
        if (currentAPIVersion > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        PackageInfo pInfo = null;
        try {
            // The installed package's versionName becomes the app version that is shown and sent.
            pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appversion = pInfo.versionName;

        String reqDeviceVersion = Build.VERSION.RELEASE;
        reqDeviceType = "" + reqDeviceVersion;

        // Kept in Dao so the labels below and send_report read the same values.
        Dao.support_Application_Version = appversion;
        Dao.support_OS_Version = reqDeviceType;


        device_make = Build.MANUFACTURER;
        device_model = Build.MODEL;
        device_android = "Android";

        txt_user_name = (TextView)findViewById(R.id.txt_user_name);
        txt_staff_name = (TextView)findViewById(R.id.txt_staff_name);
        txt_staff_id = (TextView)findViewById(R.id.txt_staff_id);
        txt_operating_system = (TextView)findViewById(R.id.txt_operating_system);
        txt_os_version = (TextView)findViewById(R.id.txt_os_version);
        txt_make = (TextView)findViewById(R.id.txt_make);
        txt_model = (TextView)findViewById(R.id.txt_model);
        txt_app_version = (TextView)findViewById(R.id.txt_app_version);

        edt_explain_issue = (EditText)findViewById(R.id.edt_explain_issue);
        // setRawInputType changes only the keyboard type, so the keyboard shows a Done action
        // instead of Enter without changing how the view lays out its text.
        edt_explain_issue.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edt_explain_issue.setRawInputType(InputType.TYPE_CLASS_TEXT);

        edt_best_phone = (EditText)findViewById(R.id.edt_best_phone);
        edt_email = (EditText)findViewById(R.id.edt_email);
        btn_back = (Button)findViewById(R.id.btn_back);
        btn_next = (Button)findViewById(R.id.btn_next);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the schedule activity and finishes this one so it does not stay on the
                // back stack.
                Intent intent  = new Intent(SupportActivity_MultipleSchedule.this,SimpleJavaExampleActivity_MultipleSchedule.class);
                startActivity(intent);
                finish();
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the issue text is required; empty phone and email fields are sent as empty
                // strings.
                if (edt_explain_issue.getText().toString().equals("")){
                    Toast.makeText(SupportActivity_MultipleSchedule.this,R.string.support_Briefly_Explain_Issue_Toast,Toast.LENGTH_SHORT).show();
                }else {
                    String message_text = edt_explain_issue.getText().toString();
                    String best_phone = edt_best_phone.getText().toString();
                    String email = edt_email.getText().toString();
                    send_report(message_text,best_phone,email);
                    Log.e("Data send-->","Yes");
                }
            }
        });


        // Each label is set only for a non-empty value and otherwise keeps the layout's text.
        // equals is called before the null test, so each value must already be non-null here.
        if (!Dao.loginUserName.equals("")&&Dao.loginUserName!=null){
            txt_user_name.setText(""+Dao.loginUserName);
        }
        if (!Dao.clinician_id.equals("")&&Dao.clinician_id!=null){
            txt_staff_id.setText(""+Dao.clinician_id);
        }
        if (!Dao.clinician_name.equals("")&&Dao.clinician_name!=null){
            txt_staff_name.setText(""+Dao.clinician_name);
        }
        if (!device_android.equals("")&&device_android!=null){
            txt_operating_system.setText(""+device_android);
        }
        if (!Dao.support_OS_Version.equals("")&&Dao.support_OS_Version!=null){
            txt_os_version.setText(""+Dao.support_OS_Version);
        }
        if (!device_make.equals("")&&device_make!=null){
            txt_make.setText(""+device_make);
        }
        if (!device_model.equals("")&&device_model!=null){
            txt_model.setText(""+device_model);
        }
        if (!Dao.support_Application_Version.equals("")&&Dao.support_Application_Version!=null){
            txt_app_version.setText(""+Dao.support_Application_Version);
        }
    }
    @Override
    public void onBackPressed() {
        // super finishes the activity by default; the schedule activity is then started
        // explicitly, matching the back button.
        super.onBackPressed();
        Intent intent  = new Intent(SupportActivity_MultipleSchedule.this,SimpleJavaExampleActivity_MultipleSchedule.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sends one report built from the Dao identity fields, the device fields and the three typed
     * values, so onCreate must have filled all of these first.
     */
    private void send_report(final String messageText,final String best_phone,final String email){
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network counts only if an active one exists and reports both available and connected;
        // otherwise nothing is sent and a toast is shown instead.
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }

        if (isInternetPresent == true) {


            final ProgressDialog uploadProgressBar;
            uploadProgressBar = new ProgressDialog(SupportActivity_MultipleSchedule.this,R.style.AppCompatAlertDialogStyle);
            uploadProgressBar.setMessage("Please wait...");
            // Not cancelable, so the user cannot dismiss it; only a callback below closes it.
            uploadProgressBar.setCancelable(false);
            uploadProgressBar.show();

            // The stored login token is sent as a Bearer authorization value.
            String apiToken = "Bearer " + Dao.loginToken;

            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            Call<JSONObject> call = apiService.sentReport(apiToken,Dao.loginUserName,Dao.loginUderID,Dao.clinician_name,Dao.clinician_id,
                    device_android,Dao.support_OS_Version,device_make,device_model,Dao.support_Application_Version,messageText,best_phone,email);

            // enqueue runs the request off the main thread, and on Android Retrofit delivers these
            // callbacks on the main thread, so they can touch views directly.
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.isSuccessful()) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = response.body();

                                // The body must hold "success" and "message". A missing key or a
                                // null body throws into the catch below, which only logs. Example:
                                // {"success":true,"message":"Sent"} gives status "true" because
                                // getString converts the boolean.
                                String status = "" + jsonObject.getString("success");
                                String message = jsonObject.getString("message");
                                if (status.equalsIgnoreCase("true")) {

                                    uploadProgressBar.cancel();
                                    Toast.makeText(SupportActivity_MultipleSchedule.this, message, Toast.LENGTH_SHORT).show();
                                    // On success the issue and phone fields are cleared and the
                                    // email field keeps what was typed.
                                    edt_explain_issue.setText("");
                                    edt_best_phone.setText("");

                                } else if (status.equalsIgnoreCase("false")) {
                                    Toast.makeText(SupportActivity_MultipleSchedule.this, message, Toast.LENGTH_SHORT).show();
                                    uploadProgressBar.cancel();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Cancelled again after the try so the dialog closes even when parsing
                            // throws; cancelling a dialog that is already closed has no further
                            // effect.
                            uploadProgressBar.cancel();
                        } else {
                            uploadProgressBar.cancel();
                        }
                    } else {

                        uploadProgressBar.cancel();
                        try {
                            int statusCode = response.code();
                            // A 404 or 200 code shows the server-unreachable text, and 401 shows
                            // nothing. Any other code reads "msg" from the JSON error body, so a
                            // 500 with {"msg":"X"} shows "X" in a long toast. An error body that
                            // cannot be parsed only logs.
                            if (statusCode == 404 || statusCode == 200) {
                                Toast.makeText(SupportActivity_MultipleSchedule.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                            } else if (statusCode == 401) {
                                // no message shown for 401
                            } else {
                                JSONObject errorresp = new JSONObject(response.errorBody().string());
                                String msg = errorresp.getString("msg");
                                Toast.makeText(SupportActivity_MultipleSchedule.this, msg, Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // Network or conversion failures only log and close the dialog; the user sees
                    // no message.
                    t.printStackTrace();

                    if (uploadProgressBar != null && uploadProgressBar.isShowing()) {
                        uploadProgressBar.dismiss();
                    }
                }

            });

        }else {
            // The typed fields are left as they are, so the user can retry once connected.
            Toast.makeText(SupportActivity_MultipleSchedule.this,"Please Enable Internet Connection",Toast.LENGTH_SHORT).show();
        }




    }
}
