/*
 * Shows the message list for the clinician staff id stored under the current login user's
 * preference key, then returns to whichever screen launched it. onCreate restores only that staff
 * id, so Dao.loginUderID and Dao.loginToken must already hold values when this screen starts. It
 * calls getUpdateStaffMessageByStaffID, whose callback moves on to getStaffMessage once the
 * request is sent, whatever its outcome. getStaffMessage fills messageDetails from the reply's
 * data array and binds a new MessageAdapter. Parse errors and transport failures while loading the
 * list both show the server-unreachable toast.
 */
package com.dravonex.evv;

import android.app.ProgressDialog;
import android.content.Context;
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

public class MessageListActivityForAllActivity extends AppCompatActivity {
    ImageView img_back,img_next;
    Button btn_back,btn_next;
    /**
     * Overwritten by each network check, so it reflects only the latest check.
     */
    Boolean isInternetPresent = false;
    ListView listview_message;
    private SharedPreferences sharedPreferences;
    /**
     * Cleared and refilled in place on each successful load, so entries are replaced, not
     * appended.
     */
    ArrayList<MessageDetails> messageDetails = new ArrayList<>();
    MessageAdapter messageAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The key is built from Dao.loginUderID, which this screen does not restore; if that field
        // is still null, Java concatenation makes the key "nullclinician_staff_id_message".
        String clinician_staff_id_message = sharedPreferences.getString(Dao.loginUderID+"clinician_staff_id_message","");
        // Overwrites Dao only for a non-empty value, keeping any staff id already set.
        if (!clinician_staff_id_message.equals("") && clinician_staff_id_message != null)
        {
            Dao.clinician_id_for_message =  clinician_staff_id_message;
        }
        img_back = (ImageView)findViewById(R.id.img_back);
        img_next = (ImageView)findViewById(R.id.img_next);
        listview_message = (ListView)findViewById(R.id.listview_message);
        btn_back = (Button)findViewById(R.id.btn_back);
        btn_next = (Button)findViewById(R.id.btn_next);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No new activity is started, so finishing shows the previous screen on the back
                // stack with the slide animations.
                overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
                finish();
            }
        });
        Log.e("Update-->","Message staff Id");
        // Starts the chain; the list load follows only from the update call's callback.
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
     * Loads messages for staff_id into the list view; when offline it only shows a toast and
     * leaves the list as it was.
     */
    private void getStaffMessage(String staff_id) {
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means an active network that is both available and connected.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
        {
            isInternetPresent = true;

        } else {
            isInternetPresent = false;
        }

        if (! isInternetPresent) {

            Toast.makeText(MessageListActivityForAllActivity.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
        } else {
            // Not cancelable; the callbacks close it, and the cancel after the try block also
            // covers a thrown exception.
            final ProgressDialog spinner = new ProgressDialog(MessageListActivityForAllActivity.this, R.style.AppCompatAlertDialogStyle);
            spinner.setMessage("Please wait...");
            spinner.setCancelable(false);
            spinner.show();

            final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // The stored token goes out with a Bearer prefix.
            Call<JSONObject> call  = apiInterface.getMessageByStaffId(staff_id,"Bearer "+Dao.loginToken);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response != null) {
                        try {
                            JSONObject jo = response.body();

                            // A boolean concatenated to a string is exactly "true" or "false", so
                            // one branch runs whenever parsing gets this far; a null body throws
                            // here and lands in the catch.
                            String strStatus = ""+jo.getBoolean("success");
                            String strMsg = jo.getString("message");
                            Log.e("StrStatus-->",strStatus);
                            Log.e("strMsg-->",strMsg);


                            if(strStatus.equalsIgnoreCase("true"))
                            {
                                // The data array is read before the spinner is cancelled; if it is
                                // missing, the catch shows the toast and the cancel after the try
                                // closes the spinner.
                                JSONArray tagsArray = jo.getJSONArray("data");
                                spinner.cancel();
                                messageDetails.clear();
                                for (int i=0;i<tagsArray.length();i++)
                                {
                                    // Each entry must carry message, created_by and created_at, or
                                    // getString throws and no new adapter is bound.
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
                                // A new adapter is built over the same list instance each time.
                                messageAdapter = new MessageAdapter(getApplicationContext(), messageDetails);
                                listview_message.setAdapter(messageAdapter);

                            }

                            else if(strStatus.equalsIgnoreCase("false"))
                            {
                                spinner.cancel();
                                Toast.makeText(MessageListActivityForAllActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // Parse errors get the same toast as a transport failure, so the user
                            // sees both cases the same way.
                            Toast.makeText(MessageListActivityForAllActivity.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                        }

                        // Reached after either branch and after the catch.
                        spinner.cancel();


                    }
                }
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // Transport failure keeps the previous list and reports that the server could
                    // not be reached.
                    t.printStackTrace();
                    spinner.cancel();
                    Toast.makeText(MessageListActivityForAllActivity.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * Sends the update request, then loads the list regardless of the outcome, including when
     * parsing the reply throws.
     */
    private void getUpdateStaffMessageByStaffID(String staff_id) {
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
        {
            isInternetPresent = true;

        } else {
            isInternetPresent = false;
        }

        // When offline, neither request runs and the list is never loaded.
        if (! isInternetPresent) {

            Toast.makeText(MessageListActivityForAllActivity.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
        } else {
            final ProgressDialog spinner = new ProgressDialog(MessageListActivityForAllActivity.this, R.style.AppCompatAlertDialogStyle);
            spinner.setMessage("Please wait...");
            spinner.setCancelable(false);
            spinner.show();

            final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // The same staff id is used later for the list request, because onCreate passes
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
                                // Only a successful update sets Dao.isMessageCome to "no".
                                Dao.isMessageCome = "no";
                                // This spinner is cancelled first, so the list request's spinner
                                // is not stacked on top of it.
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
                        // A null response still leads to the list load.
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

        // Same close as the back button: the system returns to the screen below this one.
        overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
        finish();
    }
}
