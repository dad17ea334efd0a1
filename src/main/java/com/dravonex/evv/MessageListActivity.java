/*
 * Shows the message list for the clinician staff id kept in preferences. onCreate copies the login
 * user id, token and that staff id into static Dao fields, then calls
 * getUpdateStaffMessageByStaffID. Once that request is sent, its callback moves on to
 * getStaffMessage on success, a false status, a parse error, a null response or a transport
 * failure. getStaffMessage parses the reply's data array into messageDetails and binds a new
 * MessageAdapter to the list view. Both requests send Dao.loginToken as a Bearer value, so the
 * token has to be restored before the first call.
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
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Adapter.MessageAdapter;
import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.Dao.MessageDetails;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageListActivity extends AppCompatActivity {
    ImageView img_back,img_next;
    Button btn_back,btn_next;
    /**
     * Written by each network check just before a request, so it holds only the result of the
     * latest check, not a live connection state.
     */
    Boolean isInternetPresent = false;
    ListView listview_message;
    private SharedPreferences sharedPreferences;
    /**
     * This one list instance is cleared and refilled on every successful load, so a reload
     * replaces the entries rather than appending to them.
     */
    ArrayList<MessageDetails> messageDetails = new ArrayList<>();
    MessageAdapter messageAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Stored values overwrite the static Dao fields only when non-empty, so an empty stored
        // value leaves whatever Dao already holds.
        String loginUderID = sharedPreferences.getString("loginUderID","");
        if (!loginUderID.equals("") && loginUderID != null)
        {
            Dao.loginUderID =  loginUderID;
        }
        String token = sharedPreferences.getString("token","");
        if (!token.equals("") && token != null)
        {
            Dao.loginToken =  token;
        }
        // The key is prefixed with the login user id, so this lookup needs Dao.loginUderID
        // restored first; for a user id "42" it reads "42clinician_staff_id_message".
        String clinician_staff_id_message = sharedPreferences.getString(Dao.loginUderID+"clinician_staff_id_message","");
        if (!clinician_staff_id_message.equals("") && clinician_staff_id_message != null)
        {
            Dao.clinician_id_for_message =  clinician_staff_id_message;
        }
        img_back = (ImageView)findViewById(R.id.img_back);
        img_next = (ImageView)findViewById(R.id.img_next);
        listview_message = (ListView)findViewById(R.id.listview_message);
        btn_back = (Button)findViewById(R.id.btn_back);
        btn_next = (Button)findViewById(R.id.btn_next);
        // Same navigation as onBackPressed: opens SimpleJavaExampleActivity and closes this
        // screen.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent backIntent = new Intent(MessageListActivity.this, SimpleJavaExampleActivity.class);
                startActivity(backIntent);
                overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
                finish();
            }
        });
        Log.e("Update-->","Message staff Id");
        // Starts the request chain; the list is requested only from the update call's callback,
        // never directly from here.
        getUpdateStaffMessageByStaffID(Dao.clinician_id_for_message);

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
     * Fetches messages for staff_id and rebuilds the list; with no network it only shows a toast
     * and leaves the current list as it is.
     */
    private void getStaffMessage(String staff_id) {
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as online only when an active network exists and reports both available and
        // connected.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
        {
            isInternetPresent = true;

        } else {
            isInternetPresent = false;
        }

        if (! isInternetPresent) {

            Toast.makeText(MessageListActivity.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
        } else {
            // Not cancelable, so the user waits until a callback cancels it; the cancel after the
            // try block also covers the exception path.
            final ProgressDialog spinner = new ProgressDialog(MessageListActivity.this, R.style.AppCompatAlertDialogStyle);
            spinner.setMessage("Please wait...");
            spinner.setCancelable(false);
            spinner.show();

            final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // The Bearer prefix plus the stored token form the authorization value sent with the
            // request.
            Call<JSONObject> call  = apiInterface.getMessageByStaffId(staff_id,"Bearer "+Dao.loginToken);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response != null) {
                        try {
                            JSONObject jo = response.body();

                            // Concatenating the boolean gives exactly "true" or "false", so one
                            // branch below runs whenever parsing gets this far; a null body makes
                            // jo null and this call throws into the catch.
                            String strStatus = ""+jo.getBoolean("success");
                            String strMsg = jo.getString("message");
                            Log.e("StrStatus-->",strStatus);
                            Log.e("strMsg-->",strMsg);


                            // The "data" array is read only after the success check, so a failure
                            // reply without it still shows its message toast.

                            if(strStatus.equalsIgnoreCase("true"))
                            {
                                spinner.cancel();
                                JSONArray tagsArray = jo.getJSONArray("data");
                                messageDetails.clear();
                                for (int i=0;i<tagsArray.length();i++)
                                {
                                    // Each entry needs message, created_by and created_at; a
                                    // missing key throws, and the list is left cleared or partly
                                    // filled with no new adapter bound.
                                    JSONObject jsonObject = tagsArray.getJSONObject(i);
                                    String message = jsonObject.getString("message");
                                    String created_by = jsonObject.getString("created_by");
                                    String created_at = jsonObject.getString("created_at");
                                    MessageDetails details = new MessageDetails();
                                    details.setMessage(message);
                                    details.setCreate_by(created_by);
                                    details.setCreated_at(created_at);
                                    messageDetails.add(details);
                                }
                                // A fresh adapter is built over the same list instance on each
                                // successful load.
                                messageAdapter = new MessageAdapter(getApplicationContext(), messageDetails);
                                listview_message.setAdapter(messageAdapter);

                            }

                            else if(strStatus.equalsIgnoreCase("false"))
                            {
                                spinner.cancel();
                                Toast.makeText(MessageListActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            // Parse errors are only logged here; no toast tells the user.
                            e.printStackTrace();
                        }

                        // Runs after either branch and after the catch, so the spinner closes even
                        // when parsing throws.
                        spinner.cancel();


                    }
                }
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // Transport failure: the spinner closes, a server-unreachable toast shows, and
                    // the list keeps its previous contents.
                    t.printStackTrace();
                    spinner.cancel();
                    Toast.makeText(MessageListActivity.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * Marks the staff member's messages as updated on the server, then always goes on to load the
     * list, whether the update succeeds, fails, the reply cannot be parsed, or the request itself
     * fails.
     */
    private void getUpdateStaffMessageByStaffID(String staff_id) {
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
        {
            isInternetPresent = true;

        } else {
            isInternetPresent = false;
        }

        // When offline, neither the update nor the list load runs; only the toast appears.
        if (! isInternetPresent) {

            Toast.makeText(MessageListActivity.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
        } else {
            final ProgressDialog spinner = new ProgressDialog(MessageListActivity.this, R.style.AppCompatAlertDialogStyle);
            spinner.setMessage("Please wait...");
            spinner.setCancelable(false);
            spinner.show();

            final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // Same staff id the list request will use, since onCreate passes
            // Dao.clinician_id_for_message.
            Call<JSONObject> call  = apiInterface.getUpdateMessageByStaffId(staff_id,"Bearer "+Dao.loginToken);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response != null) {
                        try {
                            JSONObject jo = response.body();

                            String strStatus = ""+jo.getBoolean("success");
                            String strMsg = jo.getString("message");
                            Log.e("StrStatus-->",strStatus);
                            Log.e("strMsg-->",strMsg);
                            if(strStatus.equalsIgnoreCase("true"))
                            {
                                spinner.cancel();
                                // Only a successful update sets Dao.isMessageCome to "no"; the
                                // false branch leaves it unchanged.
                                Dao.isMessageCome = "no";
                                // The update spinner is cancelled before getStaffMessage shows its
                                // own, so the two are not stacked.
                                getStaffMessage(Dao.clinician_id_for_message);
                            }

                            else if(strStatus.equalsIgnoreCase("false"))
                            {
                                spinner.cancel();

                                getStaffMessage(Dao.clinician_id_for_message);
                            }
                        }catch (Exception e){
                            spinner.cancel();
                            e.printStackTrace();
                            getStaffMessage(Dao.clinician_id_for_message);
                        }

                        spinner.cancel();


                    }
                    else {
                        // A null response still falls through to the list load.
                        spinner.cancel();

                        getStaffMessage(Dao.clinician_id_for_message);
                    }
                }
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    t.printStackTrace();
                    spinner.cancel();
                    getStaffMessage(Dao.clinician_id_for_message);
                }
            });
        }
    }
    @Override
    public void onBackPressed() {
        // Starts SimpleJavaExampleActivity explicitly instead of returning to the previous screen,
        // then finishes this one so it does not stay on the back stack.
        Intent backIntent = new Intent(MessageListActivity.this, SimpleJavaExampleActivity.class);
        startActivity(backIntent);
        overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
        finish();
    }
}
