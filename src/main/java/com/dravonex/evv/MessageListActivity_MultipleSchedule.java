/*
 * Shows the message list for the clinician whose id is saved in preferences. onCreate copies the
 * saved login id, token and clinician id into static Dao fields, then calls
 * getUpdateStaffMessageByStaffID. That method posts an update for the id and moves on to
 * getStaffMessage whether the update succeeds, fails, cannot be parsed or returns null.
 * getStaffMessage fetches the messages, refills the shared messageDetails list and binds a new
 * MessageAdapter to the ListView. Both network methods check connectivity first and keep a
 * non-cancelable progress dialog up until their callback runs, and both back paths return to
 * SimpleJavaExampleActivity_MultipleSchedule.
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

public class MessageListActivity_MultipleSchedule extends AppCompatActivity {

    ListView listview_message;
    ImageView img_back,img_next;
    MessageAdapter messageAdapter;
    private SharedPreferences sharedPreferences;
    Boolean isInternetPresent = false;
    /**
     * Rows for the adapter; cleared before each successful fetch so a reload does not append
     * duplicates.
     */
    ArrayList<MessageDetails> messageDetails = new ArrayList<>();
    Button btn_back,btn_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(MessageListActivity_MultipleSchedule.this);
        // Each saved value replaces its Dao static only when non-empty; an empty preference leaves
        // whatever Dao already holds.
        String strLogin_id=sharedPreferences.getString("loginUderID","");
        if(!strLogin_id.equals("")&&strLogin_id!=null)
        {
            Dao.loginUderID=strLogin_id;
        }
        String strToken=sharedPreferences.getString("token","");
        if(!strToken.equals("")&&strToken!=null)
        {
            Dao.loginToken=strToken;
        }
        // The key starts with Dao.loginUderID, so this read must come after the login id restore
        // above; with login id "42" the key is "42clinician_staff_id_message".
        String strClinician=sharedPreferences.getString(Dao.loginUderID+"clinician_staff_id_message","");
        if(!strClinician.equals("")&&strClinician!=null) {
            Dao.clinician_id_for_message = strClinician;
        }
        img_back=(ImageView) findViewById(R.id.img_back);
        img_next=(ImageView) findViewById(R.id.img_next);
        listview_message=(ListView) findViewById(R.id.listview_message);
        btn_back=(Button) findViewById(R.id.btn_back);
        btn_next=(Button) findViewById(R.id.btn_next);

        // Opens the schedule screen with a left-to-right slide and finishes this activity, the
        // same as onBackPressed.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MessageListActivity_MultipleSchedule.this,SimpleJavaExampleActivity_MultipleSchedule.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
                finish();
            }
        });
        Log.e("Update-->","Message staff Id");
        // Only the update request starts here; the list itself loads in getStaffMessage once that
        // request completes.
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
     * Loads and shows the messages for the given staff id, sending the token as "Bearer " plus
     * Dao.loginToken. When offline it only shows a toast and leaves the current list as it is.
     */
    private void getStaffMessage(String strstaff_id) {
        // Online means an active network that is both available and connected; no active network
        // counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        if(!isInternetPresent)
        {
            Toast.makeText(MessageListActivity_MultipleSchedule.this,R.string.Internet_Not_Available,Toast.LENGTH_SHORT).show();
        }
        else {
            final ProgressDialog uploadProgressBar = new ProgressDialog(MessageListActivity_MultipleSchedule.this,
                    R.style.AppCompatAlertDialogStyle);
            uploadProgressBar.setMessage("Please wait...");
            // The user cannot dismiss the dialog, so each callback path below has to close it.
            uploadProgressBar.setCancelable(false);
            uploadProgressBar.show();
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            Call<JSONObject> call = apiService.getMessageByStaffId(strstaff_id,"Bearer "+Dao.loginToken);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if(response!=null)
                    {
                        try {
                            JSONObject resp = response.body();
                            // getBoolean yields true or false, so the string is always "true" or
                            // "false" and one branch below runs. A null body or a missing or
                            // non-boolean success field throws into the catch instead.
                            String strStatus = "" + resp.getBoolean("success");
                            String strMsg = resp.getString("message");
                            Log.e("StrStatus-->",strStatus);
                            Log.e("strMsg-->",strMsg);
                            if(strStatus.equalsIgnoreCase("true"))
                            {
                                uploadProgressBar.cancel();
                                // The data array is read only after the status check, so a failure
                                // reply without "data" still shows the server message.
                                JSONArray dataArray = resp.getJSONArray("data");
                                messageDetails.clear();
                                for(int i=0;i<dataArray.length();i++) {

                                    // Each item needs message, created_by and created_at; a
                                    // missing key stops the loop in the catch with only the rows
                                    // added so far and no new adapter set.
                                    JSONObject dataObj = dataArray.getJSONObject(i);
                                    String strMessage = dataObj.getString("message");
                                    String strCreate_By = dataObj.getString("created_by");
                                    String strCreate_At=dataObj.getString("created_at");

                                    MessageDetails details=new MessageDetails();
                                    details.setMessage(strMessage);
                                    details.setCreate_by(strCreate_By);
                                    details.setCreated_at(strCreate_At);

                                    messageDetails.add(details);
                                }
                                // A fresh adapter is built on each success, over the same list
                                // object.
                                messageAdapter=new MessageAdapter(getApplicationContext(),messageDetails);
                                listview_message.setAdapter(messageAdapter);
                            }
                            else if(strStatus.equalsIgnoreCase("false"))
                            {
                                uploadProgressBar.cancel();
                                // A failure reply shows the server's own message text.
                                Toast.makeText(MessageListActivity_MultipleSchedule.this,strMsg,Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Covers the exception path, where the catch does not close the dialog.
                        uploadProgressBar.cancel();
                    }
                }
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    t.printStackTrace();
                    uploadProgressBar.cancel();
                    // On a network or conversion failure the dialog closes and the
                    // Server_not_connect string is shown; no list is loaded.
                    Toast.makeText(MessageListActivity_MultipleSchedule.this,R.string.Server_not_connect,Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Sends the update for the staff id and then always asks for the list, except when offline,
     * where only a toast appears. The follow-up fetch reads Dao.clinician_id_for_message rather
     * than this parameter; when called from onCreate the two hold the same value.
     */
    private void getUpdateStaffMessageByStaffID(String strstaff_id) {
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        if(!isInternetPresent)
        {
            Toast.makeText(MessageListActivity_MultipleSchedule.this,R.string.Internet_Not_Available,Toast.LENGTH_SHORT).show();
        }
        else {
            final ProgressDialog uploadProgressBar = new ProgressDialog(MessageListActivity_MultipleSchedule.this,
                    R.style.AppCompatAlertDialogStyle);
            uploadProgressBar.setMessage("Please wait...");
            uploadProgressBar.setCancelable(false);
            uploadProgressBar.show();
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            Call<JSONObject> call = apiService.getUpdateMessageByStaffId(strstaff_id,"Bearer "+Dao.loginToken);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response!=null) {
                        try {
                            JSONObject resp = response.body();
                            String strStatus = "" + resp.getBoolean("success");
                            String strMsg = resp.getString("message");
                            Log.e("StrStatus-->",strStatus);
                            Log.e("strMsg-->",strMsg);
                            if(strStatus.equalsIgnoreCase("true"))
                            {
                                uploadProgressBar.cancel();
                                // Only a successful update sets the shared Dao.isMessageCome flag
                                // to "no"; other outcomes leave it unchanged.
                                Dao.isMessageCome="no";

                                getStaffMessage(Dao.clinician_id_for_message);
                            }
                            else if(strStatus.equalsIgnoreCase("false")) {

                                uploadProgressBar.cancel();
                                getStaffMessage(Dao.clinician_id_for_message);
                            }
                        }catch (Exception e)
                        {
                            // A malformed update reply still leads to the message list being
                            // loaded.
                            uploadProgressBar.cancel();
                            e.printStackTrace();
                            getStaffMessage(Dao.clinician_id_for_message);
                        }
                        uploadProgressBar.cancel();
                    }
                    else
                    {
                        // A null response also falls through to loading the list.
                        uploadProgressBar.cancel();
                        getStaffMessage(Dao.clinician_id_for_message);
                    }
                }
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    t.printStackTrace();
                    uploadProgressBar.cancel();
                    // Even a failed update request still triggers the list fetch, which checks
                    // connectivity again on its own.
                    getStaffMessage(Dao.clinician_id_for_message);
                }
            });
        }
    }

    /**
     * Starts the schedule screen and finishes this one instead of simply popping the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(MessageListActivity_MultipleSchedule.this,SimpleJavaExampleActivity_MultipleSchedule.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
        finish();
    }
}
