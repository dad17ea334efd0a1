/*
 * An Android screen that shows a visit's medical-record (MR) number, patient name and care type,
 * then hands these values on through static fields of Dao to the time-in screen. In onCreate the
 * fields are filled from one of two sources: the tapped schedule in Dao (one schedule fills the
 * form, two or more show a list instead), or values saved in SharedPreferences under keys prefixed
 * with Dao.loginUderID. When the MR field reaches five characters, the patient is looked up
 * through a Retrofit call and the name field is filled from the reply. The static handler lets
 * other code refill the form from Dao.scheduleDetails. Next copies the form into Dao and opens
 * TimeINScreen_MultipleSchedule; Back clears the Dao schedule lists and returns to
 * SimpleJavaExampleActivity_MultipleSchedule.
 */
package com.dravonex.evv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Adapter.MRInfoAdapter;
import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MRInfoScreen_MultipleSchedule_Two extends AppCompatActivity {
    EditText edt_mrnumber_one,edt_patient_name_one,edt_mrnumber_two,edt_patient_name_two,
            edt_mrnumber_third,edt_patient_name_third;
    Button btn_back, btn_next;
    ListView listview;
    /**
     * Static, so it is replaced on each onCreate and reaches whichever instance ran onCreate last;
     * a message with what 0 refills the first patient's fields.
     */
    public static Handler handler;
    LinearLayout ll_first_patient_layout,ll_second_patient_layout,ll_third_patient_layout;
    Spinner spinner_care_type_one,spinner_care_type_two,spinner_care_type_third;
    ScrollView srl_one_view;
    LinearLayout ll_for_info;
    /**
     * Rewritten on every getMrnumber call from the live connectivity state, so it only reflects
     * the latest check.
     */
    Boolean isInternetPresent = false;
    ArrayList<String> my_schedule_list = new ArrayList<String>();
    /**
     * Set only on the single-schedule path; saveDataLocal only logs it.
     */
    String selected_caretype_defualt = "";
    private SharedPreferences sharedPreferences;
    MRInfoAdapter mrInfoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mr_info_screen_multipleschedule_two);
        Log.e("OnCreate-->", "Oncreate");

        my_schedule_list.add("My Today's Schedules");

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        srl_one_view = (ScrollView)findViewById(R.id.srl_one_view);

        listview = (ListView) findViewById(R.id.listview);

        edt_mrnumber_one = (EditText) findViewById(R.id.edt_mrnumber_one);
        edt_patient_name_one = (EditText) findViewById(R.id.edt_patient_name_one);
        spinner_care_type_one = (Spinner)findViewById(R.id.spinner_care_type_one);

        edt_mrnumber_two = (EditText) findViewById(R.id.edt_mrnumber_two);
        edt_patient_name_two = (EditText) findViewById(R.id.edt_patient_name_two);
        spinner_care_type_two = (Spinner) findViewById(R.id.spinner_care_type_two);

        edt_mrnumber_third = (EditText) findViewById(R.id.edt_mrnumber_third);
        edt_patient_name_third = (EditText) findViewById(R.id.edt_patient_name_third);
        spinner_care_type_third = (Spinner) findViewById(R.id.spinner_care_type_third);

        ll_first_patient_layout = (LinearLayout)findViewById(R.id.ll_first_patient_layout);
        ll_second_patient_layout = (LinearLayout)findViewById(R.id.ll_second_patient_layout);
        ll_third_patient_layout = (LinearLayout)findViewById(R.id.ll_third_patient_layout);
        ll_for_info = (LinearLayout)findViewById(R.id.ll_for_info);

        // One adapter backs spinners one and two; its item order must match Dao.ItemCareType,
        // because a spinner position is used as an index into that list both here and in
        // saveDataLocal.
        ArrayAdapter<String> aa = null;
        aa = new ArrayAdapter<String>(this,  android.R.layout.simple_spinner_item, Dao.care_typeAdapter);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_care_type_one.setAdapter(aa);
        spinner_care_type_two.setAdapter(aa);

        btn_back = (Button)findViewById(R.id.btn_back);
        btn_next = (Button)findViewById(R.id.btn_next);

        if(Dao.isClicked == true){
            // Exactly one selected schedule: the first patient's fields come straight from
            // Dao.scheduleDetails.
            if(Dao.multipleSchedule_ids.size() == 1){
                edt_mrnumber_one.setText(Dao.scheduleDetails.getMr_no());
                edt_patient_name_one.setText(Dao.scheduleDetails.getMr_name());
                Dao.scheduleID = Dao.scheduleDetails.getSchedule_id();
                Log.e("Schedule ID--->",Dao.scheduleID);
                selected_caretype_defualt = Dao.scheduleDetails.getCare_service();
                String care_code = Dao.scheduleDetails.getCare_service();
                int position = -1;
                // The loop does not break, so the last matching code wins; with codes [A, B, A]
                // and care code A, position ends as 2. If nothing matches, position stays -1 and
                // the spinner keeps its default item.
                for (int z = 0; z < Dao.ItemCareType.size();z++) {
                    if (Dao.ItemCareType.get(z).getCare_code().equals(care_code)) {
                        position = z;
                    }
                }
                if (position != -1) {
                    spinner_care_type_one.setSelection(position);
                }
            }else if(Dao.multipleSchedule_ids.size() >= 2){
                srl_one_view.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);
                mrInfoAdapter = new MRInfoAdapter(MRInfoScreen_MultipleSchedule_Two.this, Dao.mrInfoScreenDetails);
                listview.setAdapter(mrInfoAdapter);
            }
            // On both schedule paths the info block is hidden, the data is marked as coming from a
            // schedule ("YES"), and every MR and name field is locked.
            ll_for_info.setVisibility(View.GONE);
            Dao.isEditedMR = "YES";
            edt_mrnumber_one.setClickable(false);
            edt_mrnumber_one.setEnabled(false);
            edt_mrnumber_two.setClickable(false);
            edt_mrnumber_two.setEnabled(false);
            edt_mrnumber_third.setClickable(false);
            edt_mrnumber_third.setEnabled(false);

            edt_patient_name_one.setClickable(false);
            edt_patient_name_one.setEnabled(false);
            edt_patient_name_two.setClickable(false);
            edt_patient_name_two.setEnabled(false);
            edt_patient_name_third.setClickable(false);
            edt_patient_name_third.setEnabled(false);
        }else{
            // Stored values are pipe-delimited and only the first segment is used; split takes a
            // regex, so the pipe must be escaped. For example, "YES|extra" gives "YES".
            String mr_edited = sharedPreferences.getString(Dao.loginUderID + "mr_edited", "") ;
            if((!mr_edited.equals(""))&&(mr_edited!=null)){
                String[] mr_edited_string = mr_edited.split("\\|");
                Dao.isEditedMR = mr_edited_string[0];
                Log.e("Mr Spile","Value"+ Dao.isEditedMR);
            }
            else{
                Dao.isEditedMR = "NO";
            }

            String mr_no = sharedPreferences.getString(Dao.loginUderID + "mr_info", "") ;
            // A stored "Unscheduled Visit", in any letter case, counts as having no MR number and
            // falls to the else branch.
            if((!mr_no.equals(""))&&(mr_no!=null) && (!mr_no.equalsIgnoreCase("Unscheduled Visit"))){
                String[] mr_number = mr_no.split("\\|");
                Log.e("MR INfo","Value"+mr_number);
                edt_mrnumber_one.setText(mr_number[0]);
                Dao.mr_number = mr_number[0];
                edt_mrnumber_one.setClickable(false);
                edt_mrnumber_one.setEnabled(false);
                edt_patient_name_one.setClickable(false);
                edt_patient_name_one.setEnabled(false);
            }
            else{
                Dao.isEditedMR = "NO";
                edt_mrnumber_one.setText("Unscheduled Visit");
                edt_mrnumber_one.setClickable(false);
                edt_mrnumber_one.setEnabled(false);
                edt_mrnumber_one.setBackgroundResource(R.drawable.edit_shape_disable);
                edt_patient_name_one.setClickable(true);
                edt_patient_name_one.setEnabled(true);
                Log.e("Save Data", "No Value");
            }

            String pt_name = sharedPreferences.getString(Dao.loginUderID + "pt_name", "") ;
            if((!pt_name.equals(""))&&(pt_name!=null) ){
                String[] pt_info = pt_name.split("\\|");
                edt_patient_name_one.setText(pt_info[0]);
                Dao.patient_name = pt_info[0];
            }
            else{
                Log.e("Save Data","No Value");
            }

            // The care type is stored whole, not pipe-split, and is matched against the care codes
            // in the same way as on the schedule path.
            String care_type = sharedPreferences.getString(Dao.loginUderID + "careType", "") ;
            if((!care_type.equals(""))&&(care_type!=null) ){
                Dao.care_type = care_type;
                Log.e("P CareType",Dao.care_type);
                int position = -1;
                for (int z = 0; z < Dao.ItemCareType.size();z++) {
                    if (Dao.ItemCareType.get(z).getCare_code().equals(Dao.care_type)) {
                        position = z;
                    }
                }
                if (position != -1) {
                    spinner_care_type_one.setSelection(position);
                }
            }

        }

        // Added after the setText calls above, so filling the field in onCreate does not start a
        // lookup; only later edits do.
        edt_mrnumber_one.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.e("S--->",""+s);
                // A complete MR number has five characters: look up the patient
                if (s.length() == 5) {
                    // The lookup uses the field's full text and passes Dao.clinician_name as the
                    // user id.
                    getMrnumber(edt_mrnumber_one.getText().toString(), Dao.clinician_name);
                    hideSoftKeyboard();
                }
                // Both branches only write logs; lengths other than five trigger no lookup.
                if(s.length()> 5){
                    Log.e("Gray","Not");
                }else {
                    Log.e("Gray", "yes");
                }
            }
        });

        edt_patient_name_one.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent keyEvent) {

                // Done resets the flag to "NO", since the name is now typed by hand; an empty name
                // shakes the field and shows an error. Returning true consumes the action, and
                // other IME actions return false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    Log.e("Done","YEs");
                    Dao.isEditedMR = "NO";
                    if (edt_patient_name_one.getText().toString().equals("")) {
                        erroredit(edt_patient_name_one,"Enter Value");
                    } else {
                        hideSoftKeyboard();
                    }

                    return true;
                }
                Log.e("Done","No");
                return false;
            }

        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Both Dao lists are cleared so the previous screen starts with no selected
                // schedules; onBackPressed does the same.
                Dao.mrInfoScreenDetails.clear();
                Dao.multipleSchedule_ids.clear();
                Intent intent = new Intent(MRInfoScreen_MultipleSchedule_Two.this, SimpleJavaExampleActivity_MultipleSchedule.class);
                startActivity(intent);
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String empty_string = getResources().getString(R.string.Enter_Value);
                // The MR text is read before saveDataLocal, so mr_number_service and mr_number
                // hold the same value when the next screen starts.
                Dao.mr_number_service = edt_mrnumber_one.getText().toString();
                Log.e("MR Number--->",Dao.mr_number_service);
                Log.e("Dao.isEditedMR--->",Dao.isEditedMR);

                saveDataLocal();
                Intent intent = new Intent(MRInfoScreen_MultipleSchedule_Two.this, TimeINScreen_MultipleSchedule.class);
                startActivity(intent);
                finish();
            }
        });

        Date c_date = Calendar.getInstance().getTime();

        // The formatted date is only logged, in English month/day/year order.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        String for_date = simpleDateFormat.format(c_date);
        Log.e("Date--->",""+for_date+Dao.clinician_name);

        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so handleMessage may update views. msg.obj must be an Integer index into
        // Dao.ItemModelList; that item is only logged, while the fields are filled from
        // Dao.scheduleDetails.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == 0) {
                    Log.e("Values--->", "null" + Dao.ItemModelList.get((Integer) msg.obj).getMr_name());
                    edt_mrnumber_one.setText(Dao.scheduleDetails.getMr_no());
                    edt_patient_name_one.setText(Dao.scheduleDetails.getMr_name());
                    Dao.scheduleID = Dao.scheduleDetails.getSchedule_id();
                    Log.e("Schedule ID--->",Dao.scheduleID);
                    String care_code = Dao.scheduleDetails.getCare_service();
                    int position = -1;
                    for (int z = 0; z < Dao.ItemCareType.size();z++) {
                        if (Dao.ItemCareType.get(z).getCare_code().equals(care_code)) {
                            position = z;
                        }
                    }
                    if (position != -1) {
                        spinner_care_type_one.setSelection(position);
                    }
                    ll_for_info.setVisibility(View.GONE);
                    Dao.isEditedMR = "YES";
                }

            }
        };


    }
    @Override
    protected void onResume() {
        super.onResume();

        Log.e("Resume","Resume");
    }
    @Override
    protected void onPause() {
        super.onPause();

        Log.e("Pause","Pause");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e("Des","DEs");
    }
    /**
     * Does not call super; it clears the same lists as the back button and finishes explicitly.
     */
    public void onBackPressed() {
        Dao.mrInfoScreenDetails.clear();
        Dao.multipleSchedule_ids.clear();
        Intent intent = new Intent(MRInfoScreen_MultipleSchedule_Two.this, SimpleJavaExampleActivity_MultipleSchedule.class);
        startActivity(intent);
        finish();
    }
    /**
     * The selected spinner position indexes Dao.ItemCareType, so that list must hold an entry at
     * that index. With an empty spinner the position is -1 and get throws.
     */
    private void saveDataLocal() {
        Dao.care_type = Dao.ItemCareType.get(spinner_care_type_one.getSelectedItemPosition()).getCare_code();
        Dao.care_type_name = spinner_care_type_one.getSelectedItem().toString();
        Log.e("care_type_name--->",Dao.care_type_name);
        Log.e("Dao.care_type",Dao.care_type+"  "+selected_caretype_defualt);
        Log.e("Care Type-->",Dao.care_type+"--->Care Name--->"+Dao.care_type_name);

        String mr_num = edt_mrnumber_one.getText().toString();
        String pt_name = edt_patient_name_one.getText().toString();

        Dao.mr_number = mr_num;
        Dao.patient_name = pt_name;
    }
    /**
     * Checks connectivity first and shows a toast when there is none. Otherwise it sends an
     * asynchronous request with a bearer token built from Dao.loginToken. Retrofit delivers the
     * callbacks on Android's main thread, so they can set view text directly.
     */
    private void getMrnumber(String Mr,String user_id) {

        ConnectivityManager conMgr = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }

        if (!isInternetPresent) {
            Toast.makeText(MRInfoScreen_MultipleSchedule_Two.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
        } else {

            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            String myToken = "Bearer " + Dao.loginToken;

            Call<JSONObject> call = apiService.getpatientsbyMR(Mr, user_id,myToken);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response != null) {
                        try {
                            // body() is null for an unsuccessful HTTP status; the resulting
                            // exception, like a missing JSON key, is caught below and only
                            // printed.
                            JSONObject schedule = response.body();
                            Log.e("Json Response--->","Call service");
                            // The boolean is turned into "true" or "false" text; a missing
                            // "success" key throws into the catch block.
                            String json_status = "" + schedule.getBoolean("success");
                            String json_msg = schedule.getString("message");

                            if ((json_status).equalsIgnoreCase("true")) {

                                String mr_status = schedule.getJSONObject("data").getString("mr_exist");
                                // Only when data.mr_exist is "YES", in any case, is the name taken
                                // from data.Patient_mr.patient_name; otherwise the server message
                                // is shown and the name field is left unchanged.
                                if(mr_status.equalsIgnoreCase("YES")){
                                    String pt_name = schedule.getJSONObject("data").getJSONObject("Patient_mr").getString("patient_name");
                                    edt_patient_name_one.setText(pt_name);
                                    hideSoftKeyboard();
                                }else{
                                    Toast.makeText(MRInfoScreen_MultipleSchedule_Two.this,json_msg,Toast.LENGTH_SHORT).show();
                                }

                            } else if ((json_status).equalsIgnoreCase("false")) {
                                // When the server reports failure, the name field becomes
                                // focusable by touch so the user can type the name, and the server
                                // message is shown.
                                edt_patient_name_one.setFocusableInTouchMode(true);
                                Toast.makeText(MRInfoScreen_MultipleSchedule_Two.this, "" + json_msg, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Network and conversion failures end here with no message to the user and no
                // change to the form.
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {

                }
            });

        }
    }
    /**
     * Hiding the keyboard needs a window token from the focused view; with no focused view nothing
     * happens.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
    private void erroredit(EditText editText, String sting) {
        // Shakes the field and sets the error text with a red span over its whole length; setError
        // also shows the field's error icon and popup.
        editText.startAnimation(AnimationUtils.loadAnimation(MRInfoScreen_MultipleSchedule_Two.this, R.anim.shake));
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(sting);
        ssbuilder.setSpan(fgcspan, 0, sting.length(), 0);
        editText.setError(ssbuilder);

    }
}
