/*
 * Lets a logged-in user send a support request together with account and device details.
 * `onCreate` restores the login identity from default SharedPreferences into `Dao` statics and
 * splits the stored clinician record. It then collects app version, OS version, manufacturer and
 * model, and shows whichever values are non-empty. Next validates the issue text and email before
 * `send_report` checks connectivity and posts everything through Retrofit behind a blocking
 * progress dialog. A successful reply clears the form. Back and the back button both open
 * `SimpleJavaExampleActivity` and finish this screen.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SupportActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;

    TextView txt_user_name, txt_staff_name, txt_staff_id, txt_app_version, txt_operating_system, txt_os_version, txt_make, txt_model;
    EditText edt_explain_issue, edt_best_phone, edt_email;
    Button btn_back, btn_next;

    /**
     * Recomputed from current connectivity at the start of every `send_report` call.
     */
    Boolean isInternetPresent = false;

    public boolean isValidEmailAddress(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Filled in `onCreate` from `Build`, shown on screen and sent with each report.
     */
    String device_make = "", device_model = "", device_android = "", reqDeviceType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_activity_design);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Each stored value overwrites its `Dao` field only when non-empty, so values already in
        // `Dao` survive when the preference is absent (the default is "").
        String uId = sharedPreferences.getString("loginUderID", "");
        if (!(uId.equals("")) && uId != null) {
            Dao.loginUderID = uId;
        }

        String tokenId = sharedPreferences.getString("token", "");
        if (!(tokenId.equals("")) && tokenId != null) {
            Dao.loginToken = tokenId;
        }

        String uName = sharedPreferences.getString("uname", "");
        if (!(uName.equals("")) && uName != null) {
            Dao.loginUserName = uName;
        }

        // The key is built from the user id just restored, so this lookup must come after it. A
        // value such as "C7|Name|PT" yields id "C7", name "Name", discipline "PT"; fewer than
        // three fields throws `ArrayIndexOutOfBoundsException`.
        String storevalue = sharedPreferences.getString(Dao.loginUderID + "clinician_info", "");
        if (!(storevalue.equals("")) && storevalue != null) {

            // `split` takes a regex, so the bar is escaped; an unescaped "|" would match the empty
            // string everywhere.
            String[] split = storevalue.split("\\|");

            // Concatenating the array logs its reference, not the parts.
            Log.e("Split", "Value" + split);

            Dao.clinician_id = split[0];
            Dao.clinician_name = split[1];
            Dao.clinician_discipline = split[2];

        }

        // Lifts all StrictMode thread checks for the main thread; StrictMode exists from API 9 on,
        // hence the version test.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // If the package lookup above failed, `pInfo` is still null and this dereference throws.
        String version = pInfo.versionName;

        // `RELEASE` is the user-visible OS version string, such as "13".
        reqDeviceType = "" + android.os.Build.VERSION.RELEASE;

        Dao.support_Application_Version = version;
        Dao.support_OS_Version = reqDeviceType;

        // Device Make
        device_make = Build.MANUFACTURER;

        // Get the device model
        device_model = Build.MODEL;

        device_android = "Android";

        txt_user_name = (TextView) findViewById(R.id.txt_user_name);
        txt_staff_name = (TextView) findViewById(R.id.txt_staff_name);
        txt_staff_id = (TextView) findViewById(R.id.txt_staff_id);
        txt_operating_system = (TextView) findViewById(R.id.txt_operating_system);
        txt_os_version = (TextView) findViewById(R.id.txt_os_version);
        txt_make = (TextView) findViewById(R.id.txt_make);
        txt_model = (TextView) findViewById(R.id.txt_model);
        txt_app_version = (TextView) findViewById(R.id.txt_app_version);

        edt_explain_issue = (EditText) findViewById(R.id.edt_explain_issue);
        edt_explain_issue.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // With a raw single-line text type, the keyboard offers the Done action instead of a
        // newline key.
        edt_explain_issue.setRawInputType(InputType.TYPE_CLASS_TEXT);

        edt_best_phone = (EditText) findViewById(R.id.edt_best_phone);
        edt_email = (EditText) findViewById(R.id.edt_email);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the previous screen explicitly and finishes this one, instead of relying
                // on the back stack.
                Intent intent = new Intent(SupportActivity.this, SimpleJavaExampleActivity.class);
                startActivity(intent);
                finish();
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: issue required, email required, email format; both email
                // failures show the same toast. The phone field is optional and is sent as typed,
                // possibly empty.
                if (edt_explain_issue.getText().toString().equals("")) {

                    Toast.makeText(SupportActivity.this, R.string.support_Briefly_Explain_Issue_Toast, Toast.LENGTH_SHORT).show();

                } else if (edt_email.getText().toString().equals("")) {
                    Toast.makeText(SupportActivity.this, R.string.support_Enter_Email_Toast, Toast.LENGTH_SHORT).show();

                } else if (!(isValidEmailAddress(edt_email.getText().toString()))) {
                    Toast.makeText(SupportActivity.this, R.string.support_Enter_Email_Toast, Toast.LENGTH_SHORT).show();

                } else {

                    String exp_issue = edt_explain_issue.getText().toString();
                    String best_phone = edt_best_phone.getText().toString();
                    String email = edt_email.getText().toString();

                    send_report(exp_issue, best_phone, email);

                    Log.e("Data send-->", "Yes");

                }

            }
        });

        // Each label is filled only when its value is non-empty; otherwise the layout's own text
        // stays.
        if (!((Dao.loginUserName).equals("")) && Dao.loginUserName != null) {
            txt_user_name.setText("" + (Dao.loginUserName));

        }

        if (!((Dao.clinician_id).equals("")) && Dao.clinician_id != null) {
            txt_staff_id.setText("" + (Dao.clinician_id));

        }

        if (!((Dao.clinician_name).equals("")) && Dao.clinician_name != null) {
            txt_staff_name.setText("" + (Dao.clinician_name));

        }

        if (!(device_android.equals("")) && device_android != null) {
            txt_operating_system.setText("" + (device_android));

        }

        if (!((Dao.support_OS_Version).equals("")) && Dao.support_OS_Version != null) {
            txt_os_version.setText("" + (Dao.support_OS_Version));
        }

        if (!(device_make.equals("")) && device_make != null) {
            txt_make.setText("" + (device_make));

        }

        if (!(device_model.equals("")) && device_model != null) {
            txt_model.setText("" + (device_model));

        }

        if (!((Dao.support_Application_Version).equals("")) && Dao.support_Application_Version != null) {
            txt_app_version.setText("" + (Dao.support_Application_Version));
        }


    }

    @Override
    public void onBackPressed() {
        // The superclass finishes this activity; the explicit start then opens
        // `SimpleJavaExampleActivity` as a new screen.
        super.onBackPressed();
        Intent intent = new Intent(SupportActivity.this, SimpleJavaExampleActivity.class);
        startActivity(intent);
        finish();
    }

    private void send_report(String issue, String best_phn, String email) {
        ConnectivityManager conMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A report is attempted only when an active network exists and is both available and
        // connected.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        if (!isInternetPresent) {
            Toast.makeText(SupportActivity.this, "Please Enable Internet Connection", Toast.LENGTH_SHORT).show();
        } else {

            final ProgressDialog uploadProgressBar = new ProgressDialog(SupportActivity.this, R.style.AppCompatAlertDialogStyle);
            uploadProgressBar.setMessage("Please wait...");
            // Not cancelable, so the user is held on this screen until a callback closes the
            // dialog.
            uploadProgressBar.setCancelable(false);
            uploadProgressBar.show();

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

            // Sends the bearer token from `Dao.loginToken` with identity, device, app and form
            // fields; the argument order must match `ApiInterface.sentReport`.
            Call<JSONObject> call = apiService.sentReport("Bearer " + Dao.loginToken, Dao.loginUserName, Dao.loginUderID, Dao.clinician_name,
                    Dao.clinician_id, device_android, Dao.support_OS_Version, device_make, device_model, Dao.support_Application_Version, issue, best_phn, email);

            // `enqueue` runs the call off the main thread, and Retrofit on Android delivers these
            // callbacks on the main thread, so they can touch views directly.
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                    if (response.isSuccessful()) {

                        if (response != null) {
                            try {

                                String success;
                                String message;

                                JSONObject obj_response = response.body();

                                // Android's `JSONObject.getString` turns a boolean `true` into
                                // "true", so a boolean or string flag both work. A missing key
                                // throws `JSONException`, which the catch below swallows.
                                success = "" + obj_response.getString("success");
                                message = obj_response.getString("message");


                                // Only a "true" reply clears the three inputs; a value other than
                                // true or false shows nothing and just falls through to the cancel
                                // below.
                                if (success.equalsIgnoreCase("true")) {
                                    uploadProgressBar.cancel();

                                    Toast.makeText(SupportActivity.this, message, Toast.LENGTH_SHORT).show();
                                    edt_explain_issue.setText("");
                                    edt_best_phone.setText("");
                                    edt_email.setText("");

                                } else if (success.equalsIgnoreCase("false")) {

                                    Toast.makeText(SupportActivity.this, message, Toast.LENGTH_SHORT).show();
                                    uploadProgressBar.cancel();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs after every path, including exceptions, so the dialog always
                            // closes; cancelling an already closed dialog has no effect.
                            uploadProgressBar.cancel();
                        } else {
                            uploadProgressBar.cancel();
                        }

                    } else {
                        uploadProgressBar.cancel();

                        try {
                            int id = response.code();
                            // For unsuccessful codes: 404 shows the server-not-reached message,
                            // 401 stays silent, and any other code shows the server's "msg" field.
                            switch (id) {
                                case 404:
                                case 200:
                                    Toast.makeText(SupportActivity.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                                    break;
                                case 401:
                                    break;
                                default:
                                    // The error body can be read only once. If it is not JSON or
                                    // lacks "msg", the exception is caught and no toast appears.
                                    JSONObject jsonObject3 = new JSONObject(response.errorBody().string());
                                    String msg3 = jsonObject3.getString("msg");
                                    Toast.makeText(SupportActivity.this, msg3, Toast.LENGTH_LONG).show();
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {

                    t.printStackTrace();

                    // On a transport failure the dialog is closed and the user is told the server could not be reached.
                    if (uploadProgressBar != null && uploadProgressBar.isShowing()) {
                        uploadProgressBar.dismiss();
                    }
                    Toast.makeText(SupportActivity.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

}
