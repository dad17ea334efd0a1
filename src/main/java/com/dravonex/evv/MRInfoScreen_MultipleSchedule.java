/*
 * Builds the patient screen for one visit covering up to three patients, with an MR number, a
 * patient name and a care-type spinner per row, then passes control to the time-in screen.
 * onCreate picks one of two ways to fill the rows. When Dao.isClickedNext is set, it takes the
 * rows from Dao.mrInfoScreenDetails or Dao.scheduleDetails and asks the server for each patient's
 * activity list through getStaffActivity or getStaffActivityWithUnschedule. Otherwise it reloads
 * rows that an earlier Next saved, through the getOne, getTwo and getThreePatientData helpers.
 * Rows pass between screens through static Dao fields and through SharedPreferences keys prefixed
 * with Dao.loginUderID; saveDataLocal writes them on Next and clearData empties them on Back. The
 * selected_patient_list value, "one", "two" or "three", links the row count chosen at load time to
 * the number of rows that saveDataLocal stores.
 */
package com.dravonex.evv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.CareTypes;
import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for a visit of one to three patients. All three row layouts are in the layout file; rows
 * two and three are made visible only when onCreate chooses a two- or three-row case.
 */
public class MRInfoScreen_MultipleSchedule extends AppCompatActivity {

    /**
     * Text inputs for the three rows. Row one can hold the "Unscheduled Visit" label in its MR
     * field. Rows two and three are only filled from schedule or saved data, and onCreate disables
     * them after loading.
     */
    EditText edt_mrnumber_one, edt_patient_name_two , edt_patient_name_third,edt_mrnumber_third,
            edt_patient_name_one,edt_mrnumber_two ;
    /**
     * All three spinners share one adapter over Dao.care_typeAdapter, so a spinner position is
     * also an index into Dao.ItemCareType. saveDataLocal depends on this to turn the shown care
     * name back into a care code.
     */
    Spinner spinner_care_type_one,spinner_care_type_two,spinner_care_type_third;
    /**
     * ll_for_info is hidden whenever the visit type is "scheduled". Rows two and three start
     * hidden and are shown only in the multi-patient cases.
     */
    LinearLayout ll_first_patient_layout,ll_second_patient_layout,ll_third_patient_layout,ll_for_info;
    Button btn_next, btn_back;
    /**
     * Overwritten by the connectivity check at the start of each activity request, before the
     * request decides whether to go out.
     */
    Boolean isInternetPresent = false;
    ArrayList<String> my_schedule_list = new ArrayList<String>();
    /**
     * selected_patient_list holds "one", "two" or "three" and tells saveDataLocal how many rows to
     * store. If it stays empty, saveDataLocal stores only the empty Selected_Patient key.
     * selected_caretype_defualt takes the care code of the single scheduled patient.
     */
    String selected_caretype_defualt = "",
            selected_patient_list = "";
    /**
     * Every key written through this object starts with Dao.loginUderID, so the saved rows, flags
     * and activity lists are kept apart for each logged-in user on the same device.
     */
    private SharedPreferences sharedPreferences;
    public static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.mr_info_screen_multipleschedule);
        Log.e("OnCreate-->","Oncreate");
        my_schedule_list.add("My Today's Schedules");
        // The preferences are fetched before the restart check below, because clearData in that
        // branch writes through this field.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A non-null bundle means the system recreated this activity. Instead of rebuilding the
        // form, the code rebuilds the fixed care-type lists, clears the shared schedule state and
        // the saved rows, and opens the schedule list screen again.
        if(savedInstanceState != null){

            // Both lists are emptied first so that a second recreation does not add the three care
            // types twice, which would break the match between spinner position and ItemCareType
            // index.
            Dao.ItemCareType.clear();
            Dao.care_typeAdapter.clear();
            /*Select Care Type----*/
            CareTypes items1 = new CareTypes();
            items1.setCare_id("1");
            items1.setCare_code("PC");
            items1.setCare_name("Personal Care");
            Dao.ItemCareType.add(items1);

            CareTypes items2 = new CareTypes();
            items2.setCare_id("2");
            items2.setCare_code("RC");
            items2.setCare_name("Respite Care");
            Dao.ItemCareType.add(items2);

            CareTypes items3 = new CareTypes();
            items3.setCare_id("3");
            items3.setCare_code("COMP");
            items3.setCare_name("Companion Care");
            Dao.ItemCareType.add(items3);

            Dao.care_typeAdapter.add("Personal Care");
            Dao.care_typeAdapter.add("Respite Care");
            Dao.care_typeAdapter.add("Companion Care");

            // At this point clearData builds its keys from whatever Dao.loginUderID already holds,
            // because the stored user id is only read back further down in onCreate.
            Dao.mrInfoScreenDetails.clear();
            Dao.multipleSchedule_ids.clear();
            Dao.isUnscheduleClicked = false;
            clearData();
            Intent i = new Intent(this, SimpleJavaExampleActivity_MultipleSchedule.class);
            startActivity(i);
            // finish() only schedules the close. The rest of onCreate still runs, including the
            // view setup and the branches below.
            finish();
        }
        // Copies the stored user id into Dao so that the preference keys below and the keys in the
        // other screens use it. An empty stored value leaves the current Dao value unchanged.
        String loginUderID = sharedPreferences.getString("loginUderID", "");
        if (!loginUderID.equals("") && loginUderID != null) {
                Dao.loginUderID = loginUderID;
            }
     //loginToken
        String loginToken = sharedPreferences.getString("token", "");
        // The token is stored in Dao and later sent as the "Bearer " Authorization value in both
        // activity requests.
        if (!loginToken.equals("") && loginToken != null) {
            Dao.loginToken = loginToken;
        }
        edt_mrnumber_one = (EditText) findViewById(R.id.edt_mrnumber_one);
        edt_patient_name_one = (EditText) findViewById(R.id.edt_patient_name_one);
        spinner_care_type_one = (Spinner) findViewById(R.id.spinner_care_type_one);

        edt_mrnumber_two = (EditText) findViewById(R.id.edt_mrnumber_two);
        edt_patient_name_two = (EditText) findViewById(R.id.edt_patient_name_two);
        spinner_care_type_two = (Spinner) findViewById(R.id.spinner_care_type_two);

        edt_mrnumber_third = (EditText) findViewById(R.id.edt_mrnumber_third);
        edt_patient_name_third = (EditText) findViewById(R.id.edt_patient_name_third);
        spinner_care_type_third = (Spinner) findViewById(R.id.spinner_care_type_third);



        ll_first_patient_layout = (LinearLayout) findViewById(R.id.ll_first_patient_layout);
        ll_second_patient_layout = (LinearLayout) findViewById(R.id.ll_second_patient_layout);
        ll_third_patient_layout = (LinearLayout) findViewById(R.id.ll_third_patient_layout);
        ll_for_info = (LinearLayout) findViewById(R.id.ll_for_info);

        // One adapter backs all three spinners, so each spinner lists the same three care names in
        // the same order.
        ArrayAdapter<String> dataAdapterCaretype;
        dataAdapterCaretype = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Dao.care_typeAdapter);
        dataAdapterCaretype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_care_type_one.setAdapter(dataAdapterCaretype);
        spinner_care_type_two.setAdapter(dataAdapterCaretype);
        spinner_care_type_third.setAdapter(dataAdapterCaretype);

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);

        // isClickedNext marks a fresh entry from the schedule list with patients already chosen.
        // The else branch further down handles a return to this screen and rebuilds the rows from
        // preferences.
        if (Dao.isClickedNext) {
            // The visit type is stored per user. Only a case-insensitive "scheduled" takes this
            // branch; any other value, including an empty or missing key, is treated as an
            // unscheduled visit.
            String scheduleType = sharedPreferences.getString(Dao.loginUderID+"Scheduled_type", "");
            Log.e("TYPES__", scheduleType);
            if (scheduleType.equalsIgnoreCase("scheduled")) {
                Log.e("IF  TYPES__", scheduleType);
                // With one chosen entry, the row is filled from Dao.scheduleDetails and not from
                // the list element, and its schedule id goes to Dao.scheduleID for saveDataLocal.
                if(Dao.mrInfoScreenDetails.size() == 1){
                    selected_patient_list = "one";
                    edt_mrnumber_one.setText(Dao.scheduleDetails.getMr_no());
                    edt_patient_name_one.setText(Dao.scheduleDetails.getMr_name());
                    Dao.scheduleID =  Dao.scheduleDetails.getSchedule_id();
                    Log.e("Schedule ID--->",Dao.scheduleID);
                    selected_caretype_defualt = Dao.scheduleDetails.getCare_service();
                    String valueService = Dao.scheduleDetails.getCare_service();
                    // The care code is matched against ItemCareType, and the last match wins.
                    // Example: a care service of "RC" gives position 1, so the spinner shows
                    // "Respite Care". A code with no match leaves position at -1, and the spinner
                    // stays on its first entry.
                    int position = -1;
                    for (int i = 0; i < Dao.ItemCareType.size(); i++) {
                        if (Dao.ItemCareType.get(i).getCare_code().equals(valueService)) {
                            position = i;
                        }
                    }
                    if (position != -1) {
                        spinner_care_type_one.setSelection(position);
                    }
                    // Patients two and three are sent as empty strings, and "one" makes the
                    // response handler read only activity1 and activity1_check.
                    getStaffActivity(Dao.scheduleDetails.getMr_no(),Dao.scheduleDetails.getCare_service(),"","","","","one");

                } else if(Dao.mrInfoScreenDetails.size() == 2){
                    selected_patient_list = "two";
                    ll_second_patient_layout.setVisibility(View.VISIBLE);
                    // These locals gather each row's MR number and care code inside the loop for
                    // the single request sent after it. They start as "", so a field the loop
                    // never sets goes to the server as empty.
                    String serviceCode1, serviceCode2, mrnumber1, mrnumber2;
                    serviceCode1 = "";serviceCode2 = "";mrnumber1 = "";mrnumber2 = "";
                    for(int i = 0; i < Dao.mrInfoScreenDetails.size(); i++){
                        if(i == 0){
                            edt_mrnumber_one.setText(Dao.mrInfoScreenDetails.get(i).getMr_no());
                            edt_patient_name_one.setText(Dao.mrInfoScreenDetails.get(i).getMr_name());
                            Dao.scheduleID =  Dao.mrInfoScreenDetails.get(i).getSchedule_id();
                            serviceCode1 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            mrnumber1 = Dao.mrInfoScreenDetails.get(i).getMr_no();
                            String seviceCode1 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            int position = -1;
                            for (int ii = 0; ii < Dao.ItemCareType.size(); ii++) {
                                if (Dao.ItemCareType.get(ii).getCare_code().equals(seviceCode1)) {
                                    position = ii;
                                }
                            }
                            if (position != -1) {
                                spinner_care_type_one.setSelection(position);
                            }
                        } else if(i == 1){
                            edt_mrnumber_two.setText(Dao.mrInfoScreenDetails.get(i).getMr_no());
                            edt_patient_name_two.setText(Dao.mrInfoScreenDetails.get(i).getMr_name());
                            Dao.scheduleID_two =  Dao.mrInfoScreenDetails.get(i).getSchedule_id();
                            serviceCode2 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            mrnumber2 = Dao.mrInfoScreenDetails.get(i).getMr_no();
                            String seviceCode2 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            int position = -1;
                            for (int iii = 0; iii < Dao.ItemCareType.size(); iii++) {
                                if (Dao.ItemCareType.get(iii).getCare_code().equals(seviceCode2)) {
                                    position = iii;
                                }
                            }
                            if (position != -1) {
                                spinner_care_type_two.setSelection(position);
                            }
                        }
                    }
                    getStaffActivity(mrnumber1,serviceCode1,mrnumber2,serviceCode2,"","","two");
                } else if(Dao.mrInfoScreenDetails.size() == 3){
                    selected_patient_list = "three";
                    ll_second_patient_layout.setVisibility(View.VISIBLE);
                    ll_third_patient_layout.setVisibility(View.VISIBLE);
                    String serviceCode1, serviceCode2, serviceCode3, mrnumber1, mrnumber2, mrnumber3;
                    serviceCode1 = "";serviceCode2 = "";serviceCode3 = ""; mrnumber1 = "";mrnumber2 = "";mrnumber3 = "";
                    for(int i = 0; i < Dao.mrInfoScreenDetails.size(); i++){
                        if(i == 0){
                            edt_mrnumber_one.setText(Dao.mrInfoScreenDetails.get(i).getMr_no());
                            edt_patient_name_one.setText(Dao.mrInfoScreenDetails.get(i).getMr_name());
                            Dao.scheduleID =  Dao.mrInfoScreenDetails.get(i).getSchedule_id();
                            serviceCode1 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            mrnumber1 = Dao.mrInfoScreenDetails.get(i).getMr_no();
                            String seviceCode1 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            int position = -1;
                            for (int ii = 0; ii < Dao.ItemCareType.size(); ii++) {
                                if (Dao.ItemCareType.get(ii).getCare_code().equals(seviceCode1)) {
                                    position = ii;
                                }
                            }
                            if (position != -1) {
                                spinner_care_type_one.setSelection(position);
                            }
                        } else if(i == 1){
                            edt_mrnumber_two.setText(Dao.mrInfoScreenDetails.get(i).getMr_no());
                            edt_patient_name_two.setText(Dao.mrInfoScreenDetails.get(i).getMr_name());
                            Dao.scheduleID_two =  Dao.mrInfoScreenDetails.get(i).getSchedule_id();
                            serviceCode2 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            mrnumber2 = Dao.mrInfoScreenDetails.get(i).getMr_no();
                            String seviceCode2 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            int position = -1;
                            for (int iii = 0; iii < Dao.ItemCareType.size(); iii++) {
                                if (Dao.ItemCareType.get(iii).getCare_code().equals(seviceCode2)) {
                                    position = iii;
                                }
                            }
                            if (position != -1) {
                                spinner_care_type_two.setSelection(position);
                            }
                        }
                        else if(i == 2){
                            edt_mrnumber_third.setText(Dao.mrInfoScreenDetails.get(i).getMr_no());
                            edt_patient_name_third.setText(Dao.mrInfoScreenDetails.get(i).getMr_name());
                            Dao.scheduleID_three =  Dao.mrInfoScreenDetails.get(i).getSchedule_id();
                            serviceCode3 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            mrnumber3 = Dao.mrInfoScreenDetails.get(i).getMr_no();
                            String seviceCode3 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            int position = -1;
                            for (int iiii = 0; iiii < Dao.ItemCareType.size(); iiii++) {
                                if (Dao.ItemCareType.get(iiii).getCare_code().equals(seviceCode3)) {
                                    position = iiii;
                                }
                            }
                            if (position != -1) {
                                spinner_care_type_third.setSelection(position);
                            }
                        }
                    }
                    // "three" makes the response handler read activity1 to activity3 and store one
                    // list per row.
                    getStaffActivity(mrnumber1,serviceCode1,mrnumber2,serviceCode2,mrnumber3,serviceCode3,"three");
                }
                // For scheduled visits every value comes from the schedule, so all six text inputs
                // are locked, including row one's patient name.
                ll_for_info.setVisibility(View.GONE);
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
            } else {
                // In the unscheduled case, row one becomes the unscheduled patient whose name the
                // user types, and each chosen list entry moves down one row. Example: with one
                // entry, selected_patient_list becomes "two", the entry fills row two, and row one
                // reads "Unscheduled Visit".
                Log.e("Else  TYPES__", scheduleType);
                if(Dao.mrInfoScreenDetails.size() == 1){
                    selected_patient_list = "two";
                    Log.e("two--->","two");
                    edt_mrnumber_one.setText("Unscheduled Visit");
                    edt_mrnumber_one.setClickable(false);
                    edt_mrnumber_one.setEnabled(false);
                    // The disabled background shows the label as read-only, while the name field
                    // next to it stays editable for typing.
                    edt_mrnumber_one.setBackgroundResource(R.drawable.edit_shape_disable);
                    edt_patient_name_one.setClickable(true);
                    edt_patient_name_one.setEnabled(true);
                    ll_second_patient_layout.setVisibility(View.VISIBLE);
                    String serviceCode1 = "", mrnumber1 = "";
                    for(int i = 0; i < Dao.mrInfoScreenDetails.size(); i++){
                        if(i == 0){
                            edt_mrnumber_two.setText(Dao.mrInfoScreenDetails.get(i).getMr_no());
                            edt_patient_name_two.setText(Dao.mrInfoScreenDetails.get(i).getMr_name());
                            Dao.scheduleID_two =  Dao.mrInfoScreenDetails.get(i).getSchedule_id();
                            serviceCode1 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            mrnumber1 = Dao.mrInfoScreenDetails.get(i).getMr_no();
                            String seviceCode1 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            int position = -1;
                            for (int ii = 0; ii < Dao.ItemCareType.size(); ii++) {
                                if (Dao.ItemCareType.get(ii).getCare_code().equals(seviceCode1)) {
                                    position = ii;
                                }
                            }
                            if (position != -1) {
                                spinner_care_type_two.setSelection(position);
                            }
                        }
                    }
                    // The first pair is empty because the unscheduled patient has no MR number to
                    // send. "two" makes the unscheduled handler read only activity2 for the entry
                    // shown in row two.
                    getStaffActivityWithUnschedule("","",mrnumber1,serviceCode1,"","","two");
                } else if(Dao.mrInfoScreenDetails.size() == 2){
                    selected_patient_list = "three";
                    Log.e("three--->","three");
                    edt_mrnumber_one.setText("Unscheduled Visit");
                    edt_mrnumber_one.setClickable(false);
                    edt_mrnumber_one.setEnabled(false);
                    edt_mrnumber_one.setBackgroundResource(R.drawable.edit_shape_disable);
                    edt_patient_name_one.setClickable(true);
                    edt_patient_name_one.setEnabled(true);
                    ll_second_patient_layout.setVisibility(View.VISIBLE);
                    ll_third_patient_layout.setVisibility(View.VISIBLE);
                    String serviceCode1 = "", serviceCode2 = "", mrnumber1 = "", mrnumber2 = "";
                    for(int i = 0; i < Dao.mrInfoScreenDetails.size(); i++){
                        if(i == 0){
                            edt_mrnumber_two.setText(Dao.mrInfoScreenDetails.get(i).getMr_no());
                            edt_patient_name_two.setText(Dao.mrInfoScreenDetails.get(i).getMr_name());
                            Dao.scheduleID_two =  Dao.mrInfoScreenDetails.get(i).getSchedule_id();
                            serviceCode1 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            mrnumber1 = Dao.mrInfoScreenDetails.get(i).getMr_no();
                            String seviceCode1 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            int position = -1;
                            for (int ii = 0; ii < Dao.ItemCareType.size(); ii++) {
                                if (Dao.ItemCareType.get(ii).getCare_code().equals(seviceCode1)) {
                                    position = ii;
                                }
                            }
                            if (position != -1) {
                                spinner_care_type_two.setSelection(position);
                            }
                        }  else if(i == 1){
                            edt_mrnumber_third.setText(Dao.mrInfoScreenDetails.get(i).getMr_no());
                            edt_patient_name_third.setText(Dao.mrInfoScreenDetails.get(i).getMr_name());
                            Dao.scheduleID_three =  Dao.mrInfoScreenDetails.get(i).getSchedule_id();
                            serviceCode2 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            mrnumber2 = Dao.mrInfoScreenDetails.get(i).getMr_no();
                            String seviceCode3 = Dao.mrInfoScreenDetails.get(i).getCare_service();
                            int position = -1;
                            for (int ii = 0; ii < Dao.ItemCareType.size(); ii++) {
                                if (Dao.ItemCareType.get(ii).getCare_code().equals(seviceCode3)) {
                                    position = ii;
                                }
                            }
                            if (position != -1) {
                                spinner_care_type_third.setSelection(position);
                            }
                        }
                    }
                    // "three" makes the unscheduled handler read activity2 and activity3, which
                    // belong to form rows two and three.
                    getStaffActivityWithUnschedule("","",mrnumber1,serviceCode1,mrnumber2,serviceCode2,"three");
                } else {
                    selected_patient_list = "one";
                    edt_mrnumber_one.setText("Unscheduled Visit");
                    edt_mrnumber_one.setClickable(false);
                    edt_mrnumber_one.setEnabled(false);
                    edt_mrnumber_one.setBackgroundResource(R.drawable.edit_shape_disable);
                    edt_patient_name_one.setClickable(true);
                    edt_patient_name_one.setEnabled(true);
                }
                // After the unscheduled branch, every MR field and the name fields of rows two and
                // three are locked. Row one's name field is left alone, so it stays editable as
                // set above.
                edt_mrnumber_one.setClickable(false);
                edt_mrnumber_one.setEnabled(false);
                edt_mrnumber_two.setClickable(false);
                edt_mrnumber_two.setEnabled(false);
                edt_mrnumber_third.setClickable(false);
                edt_mrnumber_third.setEnabled(false);
                edt_patient_name_two.setClickable(false);
                edt_patient_name_two.setEnabled(false);
                edt_patient_name_third.setClickable(false);
                edt_patient_name_third.setEnabled(false);

            }
        } else {
            // Restore path: the visit type read again decides only which fields are locked
            // afterwards. The rows themselves come from keys written by an earlier saveDataLocal.
            String  scheduleType = sharedPreferences.getString(Dao.loginUderID+"Scheduled_type", "");
            if (scheduleType.equalsIgnoreCase("scheduled")) {
                // Selected_Patient was written by the last saveDataLocal, so the screen shows as
                // many rows as were stored. An empty value, as left by clearData, fills nothing
                // and leaves only row one visible and empty.
                String  selectedPatient = sharedPreferences.getString(Dao.loginUderID+"Selected_Patient", "");
                if (selectedPatient.equalsIgnoreCase("one")) {
                    selected_patient_list = "one";
                    getOnePatientData();
                } else if (selectedPatient.equalsIgnoreCase("two")) {
                    selected_patient_list = "two";
                    ll_second_patient_layout.setVisibility(View.VISIBLE);
                    getTwoPatientData();
                }
                else if (selectedPatient.equalsIgnoreCase("three")) {
                    selected_patient_list = "three";
                    ll_second_patient_layout.setVisibility(View.VISIBLE);
                    ll_third_patient_layout.setVisibility(View.VISIBLE);
                    getThreePatientData();
                }
                // Matches the locking of the scheduled branch above, so a reloaded scheduled visit
                // cannot be edited either.
                ll_for_info.setVisibility(View.GONE);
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
            } else {
                // For a reloaded unscheduled visit, isEditedMR is set back to "NO" before the
                // helpers run. The helpers set it to "NO" again when row one turns out to be the
                // unscheduled entry.
                Dao.isEditedMR = "NO";
                String selectedPatient = sharedPreferences.getString(Dao.loginUderID+"Selected_Patient", "");
                if (selectedPatient.equalsIgnoreCase("one")) {
                    selected_patient_list = "one";
                    getOnePatientData();
                } else if (selectedPatient.equalsIgnoreCase("two")) {
                    selected_patient_list = "two";
                    ll_second_patient_layout.setVisibility(View.VISIBLE);
                    getTwoPatientData();
                }
                else if (selectedPatient.equalsIgnoreCase("three")) {
                    selected_patient_list = "three";
                    ll_second_patient_layout.setVisibility(View.VISIBLE);
                    ll_third_patient_layout.setVisibility(View.VISIBLE);
                    getThreePatientData();
                }
                // Row one's name field is left out here, so the helper's choice for it stands:
                // editable for an unscheduled row one, disabled for a stored MR number.
                edt_mrnumber_one.setClickable(false);
                edt_mrnumber_one.setEnabled(false);
                edt_mrnumber_two.setClickable(false);
                edt_mrnumber_two.setEnabled(false);
                edt_mrnumber_third.setClickable(false);
                edt_mrnumber_third.setEnabled(false);
                edt_patient_name_two.setClickable(false);
                edt_patient_name_two.setEnabled(false);
                edt_patient_name_third.setClickable(false);
                edt_patient_name_third.setEnabled(false);
            }
        }

        // Back clears the chosen schedule ids, the detail list and every saved row for this user
        // before going to the schedule list. Opening this screen again without a new selection
        // therefore reloads nothing.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dao.multipleSchedule_ids.clear();
                Dao.mrInfoScreenDetails.clear();
                Dao.isUnscheduleClicked = false;
                clearData();
                Intent i = new Intent(MRInfoScreen_MultipleSchedule.this, SimpleJavaExampleActivity_MultipleSchedule.class);
                startActivity(i);
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resource text is used only for the toast when the check below fails.
                String enterValue = getResources().getString(R.string.Enter_Value);
                // scheduled visits skip the input check; unscheduled ones need MR number and patient name
                if (sharedPreferences.getString(Dao.loginUderID+"Scheduled_type", "").equalsIgnoreCase("scheduled")
                        || !(edt_mrnumber_one.getText().toString().equals("") || edt_mrnumber_one.getText().toString().equalsIgnoreCase("Enter Value")
                            || edt_patient_name_one.getText().toString().equals("") || edt_patient_name_one.getText().toString().equalsIgnoreCase("Enter Value"))) {
                    // For an unscheduled visit this takes row one's displayed label, "Unscheduled
                    // Visit", because that is the text in the MR field.
                    Dao.mr_number_service = edt_mrnumber_one.getText().toString();
                    Log.e("MR Number--->",Dao.mr_number_service);
                    Log.e("Dao.isEditedMR--->",Dao.isEditedMR);
                    // saveDataLocal has to run before the next screen starts, because it fills the
                    // Dao fields and preference keys from the current inputs and spinners.
                    saveDataLocal();
                    Intent i = new Intent(MRInfoScreen_MultipleSchedule.this, TimeINScreen_MultipleSchedule.class);
                    startActivity(i);
                    // This screen is closed, so going back from the time-in screen does not return
                    // here unless that screen starts it again.
                    finish();
                } else {
                    Toast.makeText(MRInfoScreen_MultipleSchedule.this, ""+enterValue, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Formats today's date as MM/dd/yyyy with the English locale and joins it to the clinician
        // name, only for the log line below.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        String formattedDate = df.format(c);
        String name = Dao.clinician_name;
        String finalText = formattedDate + name;
        Log.e("Date--->", finalText);
    }
    /**
     * onResume, onPause and onDestroy only log the lifecycle step and hold no state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des", "DEs");
    }

    /**
     * The system back action does the same clean-up as btn_back: it clears the shared schedule
     * state and the saved rows, then opens the schedule list.
     */
    @Override
    public void onBackPressed() {
        Dao.mrInfoScreenDetails.clear();
        Dao.multipleSchedule_ids.clear();
        Dao.isUnscheduleClicked = false;
        clearData();
        Intent i = new Intent(this, SimpleJavaExampleActivity_MultipleSchedule.class);
        startActivity(i);
        finish();
    }

    /**
     * Copies the visible rows into Dao fields and per-user preferences. Each stored row keeps its
     * MR number, patient name, care code and schedule id. The number of rows comes from
     * selected_patient_list, so this method depends on onCreate having set it.
     */
    private void saveDataLocal(){
        // Selected_Patient is written first, so the restore path in onCreate knows how many rows
        // to read back. Every write uses commit(), which saves synchronously before the next
        // screen opens.
        sharedPreferences.edit().putString(Dao.loginUderID+"Selected_Patient", selected_patient_list).commit();

        if(selected_patient_list.equalsIgnoreCase("one")){
            Log.e("One-->","call");
            /*patinet 1*/
            Dao.care_type = Dao.ItemCareType.get(spinner_care_type_one.getSelectedItemPosition()).getCare_code();
            Dao.care_type_name = spinner_care_type_one.getSelectedItem().toString();
            String mr_no = edt_mrnumber_one.getText().toString();
            String pt_name = edt_patient_name_one.getText().toString();
            Dao.mr_number = mr_no;
            Dao.patient_name = pt_name;
            sharedPreferences.edit().putString(Dao.loginUderID+"mr_info", mr_no).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"pt_name", pt_name).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"careType", Dao.care_type).commit();
            // The schedule id comes from Dao.scheduleID as onCreate set it, or from the value
            // already in Dao when the rows were reloaded from preferences.
            sharedPreferences.edit().putString(Dao.loginUderID+"schedule_id", Dao.scheduleID).commit();
            /*patinet 1 ends here*/
        } else if(selected_patient_list.equalsIgnoreCase("two")){
            Log.e("Two-->","call");
             /*patinet 1*/
            Dao.care_type = Dao.ItemCareType.get(spinner_care_type_one.getSelectedItemPosition()).getCare_code();
            Dao.care_type_name = spinner_care_type_one.getSelectedItem().toString();
            String mr_no = edt_mrnumber_one.getText().toString();
            String pt_name = edt_patient_name_one.getText().toString();
            Dao.mr_number = mr_no;
            Dao.patient_name = pt_name;
            sharedPreferences.edit().putString(Dao.loginUderID+"mr_info", mr_no).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"pt_name", pt_name).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"careType", Dao.care_type).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"schedule_id", Dao.scheduleID).commit();
            /*patinet 1 ends here*/

            /*Start for Patient 2*/
            Dao.care_type_two = Dao.ItemCareType.get(spinner_care_type_two.getSelectedItemPosition()).getCare_code();
            Dao.care_type_name_two = spinner_care_type_two.getSelectedItem().toString();
            String mr_no_two = edt_mrnumber_two.getText().toString();
            String pt_name_two = edt_patient_name_two.getText().toString();
            Log.e("mr_no_two --->",mr_no_two);
            Dao.mr_number_two = mr_no_two;
            Dao.patient_name_two = pt_name_two;
            sharedPreferences.edit().putString(Dao.loginUderID+"mr_info_two", mr_no_two).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"pt_name_two", pt_name_two).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"careType_two", Dao.care_type_two).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"schedule_id_two", Dao.scheduleID_two).commit();
            /*patinet 2 ends here*/
        }
        else if(selected_patient_list.equalsIgnoreCase("three")){
            Log.e("Three-->","call");
            /*patinet 1*/
            Dao.care_type = Dao.ItemCareType.get(spinner_care_type_one.getSelectedItemPosition()).getCare_code();
            Dao.care_type_name = spinner_care_type_one.getSelectedItem().toString();
            String mr_no = edt_mrnumber_one.getText().toString();
            String pt_name = edt_patient_name_one.getText().toString();
            Dao.mr_number = mr_no;
            Dao.patient_name = pt_name;
            sharedPreferences.edit().putString(Dao.loginUderID+"mr_info", mr_no).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"pt_name", pt_name).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"careType", Dao.care_type).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"schedule_id", Dao.scheduleID).commit();
            /*patinet 1 ends here*/

            /*Start for Patient 2*/
            Dao.care_type_two = Dao.ItemCareType.get(spinner_care_type_two.getSelectedItemPosition()).getCare_code();
            Dao.care_type_name_two = spinner_care_type_two.getSelectedItem().toString();
            String mr_no_two = edt_mrnumber_two.getText().toString();
            String pt_name_two = edt_patient_name_two.getText().toString();
            Log.e("mr_no_two --->",mr_no_two);
            Dao.mr_number_two = mr_no_two;
            Dao.patient_name_two = pt_name_two;
            sharedPreferences.edit().putString(Dao.loginUderID+"mr_info_two", mr_no_two).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"pt_name_two", pt_name_two).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"careType_two", Dao.care_type_two).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"schedule_id_two", Dao.scheduleID_two).commit();
            /*patinet 2 ends here*/

            /*Start for Patient 3*/
            Dao.care_type_three = Dao.ItemCareType.get(spinner_care_type_third.getSelectedItemPosition()).getCare_code();
            Dao.care_type_name_three = spinner_care_type_third.getSelectedItem().toString();
            String mr_no_three = edt_mrnumber_third.getText().toString();
            String pt_name_three = edt_patient_name_third.getText().toString();
            Dao.mr_number_three = mr_no_three;
            Dao.patient_name_three = pt_name_three;
            sharedPreferences.edit().putString(Dao.loginUderID+"mr_info_third", mr_no_three).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"pt_name_third", pt_name_three).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"careType_third", Dao.care_type_three).commit();
            sharedPreferences.edit().putString(Dao.loginUderID+"schedule_id_third", Dao.scheduleID_three).commit();
            /*patinet 3 ends here*/
        }
    }

    /**
     * Empties Selected_Patient, the three rows' Dao fields and preference keys, and the three
     * activity-check flags. It is called on Back, on the system back action and on recreation.
     */
    private void clearData(){
        // With Selected_Patient empty, the restore path in onCreate matches none of "one", "two"
        // or "three" and fills no rows.
        sharedPreferences.edit().putString(Dao.loginUderID+"Selected_Patient", "").commit();
        /*patinet 1*/
        Dao.mr_number = "";
        Dao.patient_name = "";
        Dao.care_type = "";
        Dao.scheduleID = "";
        sharedPreferences.edit().putString(Dao.loginUderID+"mr_info", "").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"pt_name", "").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"careType", "").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"schedule_id", "").commit();
        /*patinet 1 ends here*/

        /*Start for Patient 2*/
        Dao.care_type_two = "";
        Dao.care_type_name_two = "";
        Dao.mr_number_two = "";
        Dao.patient_name_two = "";
        sharedPreferences.edit().putString(Dao.loginUderID+"mr_info_two", "").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"pt_name_two", "").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"careType_two", "").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"schedule_id_two", "").commit();
        /*patinet 2 ends here*/

         /*Start for Patient 3*/
        Dao.care_type_three = "";
        Dao.care_type_name_three = "";
        Dao.mr_number_three = "";
        Dao.patient_name_three = "";
        sharedPreferences.edit().putString(Dao.loginUderID+"mr_info_third", "").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"pt_name_third", "").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"careType_third", "").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"schedule_id_third", "").commit();
        /*patinet 3 ends here*/

        sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_activity_selected_or_not_new", false).commit();
        sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_activity_selected_or_not_new_two", false).commit();
        sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_activity_selected_or_not_new_three", false).commit();
    }
    /**
     * Fills row one from preferences. A stored MR number makes the row read-only, while an empty
     * value or the label turns the row into the unscheduled entry with an editable name.
     */
    private void getOnePatientData(){
                /*patinet 1*/
        String mrinfo = sharedPreferences.getString(Dao.loginUderID+"mr_info", "");
        // The value is split on "|" and only the first part is shown. The pipe is escaped because
        // split takes a regex, and a bare "|" would match the empty string between characters.
        // Example: "A1|B2" shows "A1".
        if (!mrinfo.equals("") && mrinfo != null && !mrinfo.equalsIgnoreCase("Unscheduled Visit")) {
            String[] cmrInfoSplit = mrinfo.split("\\|");
            Log.e("MR INfo", "Value" + cmrInfoSplit);
            edt_mrnumber_one.setText(cmrInfoSplit[0]);
            Dao.mr_number = cmrInfoSplit[0];
            edt_mrnumber_one.setClickable(false);
            edt_mrnumber_one.setEnabled(false);
            edt_patient_name_one.setClickable(false);
            edt_patient_name_one.setEnabled(false);
        } else {
            Dao.isEditedMR = "NO";
            edt_mrnumber_one.setText("Unscheduled Visit");
            edt_mrnumber_one.setClickable(false);
            edt_mrnumber_one.setEnabled(false);
            edt_mrnumber_one.setBackgroundResource(R.drawable.edit_shape_disable);
            edt_patient_name_one.setClickable(true);
            edt_patient_name_one.setEnabled(true);
            Log.e("Save Data", "No Value");
        }
        // The name is restored in both cases, so a name the user typed for an unscheduled visit
        // comes back after a return to this screen.
        String ptinfo = sharedPreferences.getString(Dao.loginUderID+"pt_name", "");
        if (!ptinfo.equals("") && ptinfo != null) {
            String[] cptInfoSplit = ptinfo.split("\\|");
            edt_patient_name_one.setText(cptInfoSplit[0]);
            Dao.patient_name = cptInfoSplit[0];
        } else {
            Log.e("Save Data", "No Value");
        }
        // Dao.care_type is set to the stored code even when no ItemCareType entry matches. In that
        // case the spinner keeps its first entry, which saveDataLocal would store on the next
        // Next.
        String careType = sharedPreferences.getString(Dao.loginUderID+"careType", "");
        if (!careType.equals("") && careType != null) {
            Dao.care_type = careType;
            Log.e("P CareType",Dao.care_type);
            int position = -1;
            for (int i = 0; i < Dao.ItemCareType.size(); i++) {
                if (Dao.ItemCareType.get(i).getCare_code().equals(Dao.care_type)) {
                    position = i;
                }
            }
            if (position != -1) {
                spinner_care_type_one.setSelection(position);
            }
        }
        /*patinet 1 ends here*/
    }

    /**
     * Restores row one as getOnePatientData does, then row two from the "_two" keys. Row two has
     * no unscheduled case: an empty MR value only logs and leaves the row blank.
     */
    private void getTwoPatientData(){
        /*patinet 1*/
        String mrinfo = sharedPreferences.getString(Dao.loginUderID+"mr_info", "");
        if (!mrinfo.equals("") && mrinfo != null && !mrinfo.equalsIgnoreCase("Unscheduled Visit")) {
             String[] cmrInfoSplit = mrinfo.split("\\|");
            edt_mrnumber_one.setText(cmrInfoSplit[0]);
            Dao.mr_number = cmrInfoSplit[0];
            edt_mrnumber_one.setClickable(false);
            edt_mrnumber_one.setEnabled(false);
            edt_patient_name_one.setClickable(false);
            edt_patient_name_one.setEnabled(false);
        } else {
            Dao.isEditedMR = "NO";
            edt_mrnumber_one.setText("Unscheduled Visit");
            edt_mrnumber_one.setClickable(false);
            edt_mrnumber_one.setEnabled(false);
            edt_mrnumber_one.setBackgroundResource(R.drawable.edit_shape_disable);
            edt_patient_name_one.setClickable(true);
            edt_patient_name_one.setEnabled(true);
        }
        String ptinfo = sharedPreferences.getString(Dao.loginUderID+"pt_name", "");
        if (!ptinfo.equals("") && ptinfo != null) {
            String[] cptInfoSplit = ptinfo.split("\\|");
            edt_patient_name_one.setText(cptInfoSplit[0]);
            Dao.patient_name = cptInfoSplit[0];
        } else {
            Log.e("Save Data", "No Value");
        }
        String careType = sharedPreferences.getString(Dao.loginUderID+"careType", "");
        if (!careType.equals("") && careType != null) {
            Dao.care_type = careType;
            Log.e("P CareType",Dao.care_type);
            int position = -1;
            for (int i = 0; i < Dao.ItemCareType.size(); i++) {
                if (Dao.ItemCareType.get(i).getCare_code().equals(Dao.care_type)) {
                    position = i;
                }
            }
            if (position != -1) {
                spinner_care_type_one.setSelection(position);
            }
        }
        /*patinet 1 ends here*/

        /*Start for Patient 2*/
        String mrinfo_two = sharedPreferences.getString(Dao.loginUderID+"mr_info_two", "");
        if (!mrinfo_two.equals("") && mrinfo_two != null) {
            String[] cmrInfoSplit_two = mrinfo_two.split("\\|");
            Log.e("MR INfo Two", "Value" + cmrInfoSplit_two[0]);
            edt_mrnumber_two.setText(cmrInfoSplit_two[0]);
            Dao.mr_number_two = cmrInfoSplit_two[0];
            edt_mrnumber_two.setClickable(false);
             edt_mrnumber_two.setEnabled(false);
            edt_patient_name_two.setClickable(false);
            edt_patient_name_two.setEnabled(false);
        } else {
            Log.e("If-->", "Value null");
        }
        String ptinfo_two = sharedPreferences.getString(Dao.loginUderID+"pt_name_two", "");
        if (!ptinfo_two.equals("") && ptinfo_two != null) {
            String[] cptInfoSplit_two = ptinfo_two.split("\\|");
            edt_patient_name_two.setText(cptInfoSplit_two[0]);
            Dao.patient_name_two = cptInfoSplit_two[0];
        } else {
            Log.e("Save Data", "No Value");
        }
        // Same code-to-position lookup as row one, setting spinner two and Dao.care_type_two.
        String careType_two = sharedPreferences.getString(Dao.loginUderID+"careType_two", "");
        if (!careType_two.equals("") && careType_two != null) {
            Dao.care_type_two = careType_two;
            int position = -1;
            for (int i = 0; i < Dao.ItemCareType.size(); i++) {
                if (Dao.ItemCareType.get(i).getCare_code().equals(Dao.care_type_two)) {
                    position = i;
                }
            }
            if (position != -1) {
                spinner_care_type_two.setSelection(position);
            }
        }
        /*patinet 2 ends here*/
    }

    /**
     * Restores rows one and two as getTwoPatientData does, then row three from the "_third" keys
     * into the Dao "_three" fields.
     */
    private void getThreePatientData(){
        /*patinet 1*/
        String mrinfo = sharedPreferences.getString(Dao.loginUderID+"mr_info", "");
        if (!mrinfo.equals("") && mrinfo != null && !mrinfo.equalsIgnoreCase("Unscheduled Visit")) {
            String[] cmrInfoSplit = mrinfo.split("\\|");
            Log.e("MR INfo", "Value" + cmrInfoSplit);
            edt_mrnumber_one.setText(cmrInfoSplit[0]);
            Dao.mr_number = cmrInfoSplit[0];
            edt_mrnumber_one.setClickable(false);
            edt_mrnumber_one.setEnabled(false);
            edt_patient_name_one.setClickable(false);
            edt_patient_name_one.setEnabled(false);
        } else {
            Dao.isEditedMR = "NO";
            edt_mrnumber_one.setText("Unscheduled Visit");
            edt_mrnumber_one.setClickable(false);
            edt_mrnumber_one.setEnabled(false);
            edt_mrnumber_one.setBackgroundResource(R.drawable.edit_shape_disable);
            edt_patient_name_one.setClickable(true);
            edt_patient_name_one.setEnabled(true);
            Log.e("Save Data", "No Value");
        }
        String ptinfo = sharedPreferences.getString(Dao.loginUderID+"pt_name", "");
        if (!ptinfo.equals("") && ptinfo != null) {
            String[] cptInfoSplit = ptinfo.split("\\|");
            edt_patient_name_one.setText(cptInfoSplit[0]);
            Dao.patient_name = cptInfoSplit[0];
        } else {
            Log.e("Save Data", "No Value");
        }
        String careType = sharedPreferences.getString(Dao.loginUderID+"careType", "");
        if (!careType.equals("") && careType != null) {
            Dao.care_type = careType;
            Log.e("P CareType",Dao.care_type);
            int position = -1;
            for (int i = 0; i < Dao.ItemCareType.size(); i++) {
                if (Dao.ItemCareType.get(i).getCare_code().equals(Dao.care_type)) {
                    position = i;
                }
            }
            if (position != -1) {
                spinner_care_type_one.setSelection(position);
            }
        }
        /*patinet 1 ends here*/

        /*Start for Patient 2*/
        String mrinfo_two = sharedPreferences.getString(Dao.loginUderID+"mr_info_two", "");
        if (!mrinfo_two.equals("") && mrinfo_two != null) {
            String[] cmrInfoSplit_two = mrinfo_two.split("\\|");
            Log.e("MR INfo Two", "Value" + cmrInfoSplit_two[0]);
            edt_mrnumber_two.setText(cmrInfoSplit_two[0]);
            Dao.mr_number_two = cmrInfoSplit_two[0];
            edt_mrnumber_two.setClickable(false);
            edt_mrnumber_two.setEnabled(false);
            edt_patient_name_two.setClickable(false);
            edt_patient_name_two.setEnabled(false);
        } else {
            Log.e("If-->", "Value null");
        }
        String ptinfo_two = sharedPreferences.getString(Dao.loginUderID+"pt_name_two", "");
        if (!ptinfo_two.equals("") && ptinfo_two != null) {
            String[] cptInfoSplit_two = ptinfo_two.split("\\|");
            edt_patient_name_two.setText(cptInfoSplit_two[0]);
            Dao.patient_name_two = cptInfoSplit_two[0];
        } else {
            Log.e("Save Data", "No Value");
        }
        String careType_two = sharedPreferences.getString(Dao.loginUderID+"careType_two", "");
        if (!careType_two.equals("") && careType_two != null) {
            Dao.care_type_two = careType_two;
            int position = -1;
            for (int i = 0; i < Dao.ItemCareType.size(); i++) {
                if (Dao.ItemCareType.get(i).getCare_code().equals(Dao.care_type_two)) {
                    position = i;
                }
            }
            if (position != -1) {
                spinner_care_type_two.setSelection(position);
            }
        }
        /*patinet 2 ends here*/

        /*Start for Patient 3*/
        String mrinfo_third = sharedPreferences.getString(Dao.loginUderID+"mr_info_third", "");
        // An empty third MR value leaves row three's fields as they were, with no log line, unlike
        // the rows above.
        if (!mrinfo_third.equals("") && mrinfo_third != null) {
            String[] cmrInfoSplit_third = mrinfo_third.split("\\|");
            Log.e("MR INfo", "Value" + cmrInfoSplit_third);
            edt_mrnumber_third.setText(cmrInfoSplit_third[0]);
            Dao.mr_number_three = cmrInfoSplit_third[0];
            edt_mrnumber_third.setClickable(false);
            edt_mrnumber_third.setEnabled(false);
            edt_patient_name_third.setClickable(false);
            edt_patient_name_third.setEnabled(false);
        }
        String ptinfo_third = sharedPreferences.getString(Dao.loginUderID+"pt_name_third", "");
        if (!ptinfo_third.equals("") && ptinfo_third != null) {
            String[] cptInfoSplit_third = ptinfo_third.split("\\|");
            edt_patient_name_third.setText(cptInfoSplit_third[0]);
            Dao.patient_name_three = cptInfoSplit_third[0];
        } else {
            Log.e("Save Data", "No Value");
        }
        // Same code-to-position lookup, setting spinner three. A stored code with no match leaves
        // the spinner on its first entry.
        String careType_third = sharedPreferences.getString(Dao.loginUderID+"careType_third", "");
        if (!careType_third.equals("") && careType_third != null) {
            Dao.care_type_three = careType_third;
            int position = -1;
            for (int i = 0; i < Dao.ItemCareType.size(); i++) {
                if (Dao.ItemCareType.get(i).getCare_code().equals(Dao.care_type_three)) {
                    position = i;
                }
            }
            if (position != -1) {
                spinner_care_type_third.setSelection(position);
            }
        }
        /*patinet 3 ends here*/
    }

    /**
     * Requests activity lists for up to three MR-number and care-code pairs and stores them per
     * user for later screens. howsecheduleselect decides how many lists are read: "one" reads
     * activity1, "two" reads activity1 and activity2, and "three" reads all three. A
     * non-cancelable progress dialog stays up until one of the exit paths cancels it.
     */
    public void getStaffActivity(final String one_mrnumber, final String one_serviceCode,
                                 final String two_mrnumber, final String two_serviceCode,
                                 final String third_mrnumber, final String third_serviceCode, final String howsecheduleselect) {
        final ProgressDialog pd = new ProgressDialog(MRInfoScreen_MultipleSchedule.this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        // The request goes out only if there is an active network that is both available and
        // connected. Otherwise the dialog closes and is_show_service_activity is set to false,
        // with no request and no message.
        ConnectivityManager conMgr = (ConnectivityManager) getBaseContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        if (!isInternetPresent) {
            pd.cancel();
            sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_show_service_activity", false).commit();
            return;
        }
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        // All six values are sent as given, with empty strings for rows that have no patient. The
        // token loaded in onCreate forms the Bearer header.
        Call<JSONObject> call = apiService.getpatientactivitysNewApp("Bearer " + Dao.loginToken, one_mrnumber, one_serviceCode, two_mrnumber, two_serviceCode, third_mrnumber, third_serviceCode);
        // enqueue runs the call in the background. Retrofit on Android delivers these callbacks on
        // the main thread, so they can touch the dialog and show toasts.
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // isSuccessful is true for 2xx codes only. Everything else goes to the error
                // branch below, which still stores the care codes.
                if(response.isSuccessful()){
                    if (response != null) {
                        Log.e("Success-->", "Yes");
                        try {
                            JSONObject resultObject = response.body();
                            // getString throws when "success" or "message" is missing. Either case
                            // lands in the catch, which closes the dialog and sets
                            // is_show_service_activity to false.
                            String status = "" + resultObject.getString("success");
                            resultObject.getString("message");
                            Log.d("TAG", "response: " + response.body().toString());
                            // "success" is compared as text, so the JSON can send it as a boolean
                            // or as the string "true". The data object is fetched only after this
                            // test, so a failure reply without "data" takes the else branch.
                            if (status.equalsIgnoreCase("true")) {
                                JSONObject jsonObject = response.body().getJSONObject("data");
                                pd.cancel();
                                // One patient: stores activity1 as JSON text under
                                // is_valid_staff_activity, its check flag, and the care code sent
                                // for row one.
                                if(howsecheduleselect.equalsIgnoreCase("one")){
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("activity1");
                                    boolean is_activity_selected_or_not = jsonObject.getBoolean("activity1_check");
                                    Log.e("activity1_check-->",""+is_activity_selected_or_not);
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_activity_selected_or_not_new", is_activity_selected_or_not).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type", one_serviceCode).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"is_valid_staff_activity", jsonArray1.toString()).commit();
                                    Log.e("One call", "Yes");
                                }
                                else if(howsecheduleselect.equalsIgnoreCase("two")){
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("activity1");
                                    JSONArray jsonArray2 = jsonObject.getJSONArray("activity2");
                                    boolean activity1_check = jsonObject.getBoolean("activity1_check");
                                    boolean activity2_check = jsonObject.getBoolean("activity2_check");
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_activity_selected_or_not_new", activity1_check).commit();
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_activity_selected_or_not_new_two", activity2_check).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"is_valid_staff_activity", jsonArray1.toString()).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"is_valid_staff_activity_two", jsonArray2.toString()).commit();
                                    Log.e("Two call", "Yes");
                                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type", one_serviceCode).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type_two", two_serviceCode).commit();
                                }
                                else if(howsecheduleselect.equalsIgnoreCase("three")){
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("activity1");
                                    JSONArray jsonArray2 = jsonObject.getJSONArray("activity2");
                                    JSONArray jsonArray3 = jsonObject.getJSONArray("activity3");
                                    boolean activity1_check = jsonObject.getBoolean("activity1_check");
                                    boolean activity2_check = jsonObject.getBoolean("activity2_check");
                                    boolean activity3_check = jsonObject.getBoolean("activity3_check");
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_activity_selected_or_not_new", activity1_check).commit();
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_activity_selected_or_not_new_two", activity2_check).commit();
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_activity_selected_or_not_new_three", activity3_check).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"is_valid_staff_activity", jsonArray1.toString()).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"is_valid_staff_activity_two", jsonArray2.toString()).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"is_valid_staff_activity_three", jsonArray3.toString()).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type", one_serviceCode).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type_two", two_serviceCode).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type_three", third_serviceCode).commit();
                                }
                                // These flags are set only after the chosen lists parsed without
                                // error. A missing array or flag throws first, and the catch sets
                                // is_show_service_activity to false instead.
                                sharedPreferences.edit().putBoolean(Dao.loginUderID+"clinician_valid", true).commit();
                                sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_show_service_activity", true).commit();
                            } else {
                                pd.cancel();
                                sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_show_service_activity", false).commit();
                            }
                        } catch (Exception e) {
                            pd.cancel();
                            sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_show_service_activity", false).commit();
                            e.printStackTrace();
                        }
                    } else {
                        pd.cancel();
                    }
                } else{
                    Log.e("Success-->", "Not");
                    pd.cancel();
                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_show_service_activity", false).commit();
                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type", one_serviceCode).commit();
                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type_two", two_serviceCode).commit();
                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type_three", third_serviceCode).commit();
                    try {
                        int statusCode = response.code();
                        // handle request errors yourself
                        if(statusCode == 404 || statusCode == 200) {
                            // 404 shows the server-not-connected toast and 401 shows nothing. Any
                            // other code parses the error body as JSON and shows its "msg" value.
                            // A body that is not JSON, or has no "msg", is caught and only
                            // printed.
                            Toast.makeText(MRInfoScreen_MultipleSchedule.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                        } else if(statusCode == 401){
                        } else {
                            JSONObject mainObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(MRInfoScreen_MultipleSchedule.this, mainObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Transport or conversion failures close the dialog and clear the flag without a
                // message, and store no care codes.
                pd.cancel();
                sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_show_service_activity", false).commit();
            }
        });
    }

    /**
     * Same request, connectivity check and error handling as getStaffActivity, for unscheduled
     * visits. Form row one has no MR number here, so "two" reads only activity2 and "three" reads
     * activity2 and activity3. That way the entries in rows two and three get lists without
     * activity1 being required in the reply.
     */
    public void getStaffActivityWithUnschedule(final String one_mrnumber, final String one_serviceCode,
                                 final String two_mrnumber, final String two_serviceCode,
                                 final String third_mrnumber, final String third_serviceCode, final String howsecheduleselect) {
        final ProgressDialog pd = new ProgressDialog(MRInfoScreen_MultipleSchedule.this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        ConnectivityManager conMgr = (ConnectivityManager) getBaseContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        // When offline, the dialog closes and is_show_service_activity is set to false before any
        // request is built, as in getStaffActivity.
        if (!isInternetPresent) {
            pd.cancel();
            sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_show_service_activity", false).commit();
            return;
        }
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<JSONObject> call = apiService.getpatientactivitysNewApp("Bearer " + Dao.loginToken, one_mrnumber, one_serviceCode, two_mrnumber, two_serviceCode, third_mrnumber, third_serviceCode);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if(response.isSuccessful()){
                    if (response != null) {
                        Log.e("Success-->", "Yes");
                        try {
                            JSONObject resultObject = response.body();
                            // As in getStaffActivity, "success" is compared as text, and a missing
                            // "success" or "message" key sends control to the catch.
                            String status = "" + resultObject.getString("success");
                            resultObject.getString("message");
                            Log.d("TAG", "response: " + response.body().toString());
                            if (status.equalsIgnoreCase("true")) {
                                JSONObject jsonObject = response.body().getJSONObject("data");
                                pd.cancel();
                                // "one" reads activity1 in the same way as the scheduled handler.
                                if(howsecheduleselect.equalsIgnoreCase("one")){
                                    JSONArray jsonArray1 = jsonObject.getJSONArray("activity1");
                                    boolean is_activity_selected_or_not = jsonObject.getBoolean("activity1_check");
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_activity_selected_or_not_new", is_activity_selected_or_not).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type", one_serviceCode).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"is_valid_staff_activity", jsonArray1.toString()).commit();
                                    Log.e("One call", "Yes");
                                }
                                else if(howsecheduleselect.equalsIgnoreCase("two")){
                                    JSONArray jsonArray2 = jsonObject.getJSONArray("activity2");
                                    boolean activity2_check = jsonObject.getBoolean("activity2_check");
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_activity_selected_or_not_new_two", activity2_check).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"is_valid_staff_activity_two", jsonArray2.toString()).commit();
                                    Log.e("Two call", "Yes");
                                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type", one_serviceCode).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type_two", two_serviceCode).commit();
                                }
                                else if(howsecheduleselect.equalsIgnoreCase("three")){
                                    JSONArray jsonArray2 = jsonObject.getJSONArray("activity2");
                                    JSONArray jsonArray3 = jsonObject.getJSONArray("activity3");
                                    boolean activity2_check = jsonObject.getBoolean("activity2_check");
                                    boolean activity3_check = jsonObject.getBoolean("activity3_check");
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_activity_selected_or_not_new_two", activity2_check).commit();
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_activity_selected_or_not_new_three", activity3_check).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"is_valid_staff_activity_two", jsonArray2.toString()).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"is_valid_staff_activity_three", jsonArray3.toString()).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type", one_serviceCode).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type_two", two_serviceCode).commit();
                                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type_three", third_serviceCode).commit();
                                }
                                // Set only after the chosen lists parsed, as in the scheduled
                                // handler.
                                sharedPreferences.edit().putBoolean(Dao.loginUderID+"clinician_valid", true).commit();
                                sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_show_service_activity", true).commit();
                            } else {
                                pd.cancel();
                                sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_show_service_activity", false).commit();
                            }
                        } catch (Exception e) {
                            pd.cancel();
                            sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_show_service_activity", false).commit();
                            e.printStackTrace();
                        }
                    } else {
                        pd.cancel();
                    }
                } else{
                    Log.e("Success-->", "Not");
                    pd.cancel();
                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_show_service_activity", false).commit();
                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type", one_serviceCode).commit();
                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type_two", two_serviceCode).commit();
                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type_three", third_serviceCode).commit();
                    try {
                        int statusCode = response.code();
                        // handle request errors yourself
                        if(statusCode == 404 || statusCode == 200) {
                            Toast.makeText(MRInfoScreen_MultipleSchedule.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                        } else if(statusCode == 401){
                        } else {
                            JSONObject mainObject = new JSONObject(response.errorBody().string());
                            Toast.makeText(MRInfoScreen_MultipleSchedule.this, mainObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Transport or conversion failures close the dialog and clear the flag without a
                // message.
                pd.cancel();
                sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_show_service_activity", false).commit();
            }
        });
    }

    /**
     * Hides the soft keyboard for the focused view. Without a focused view there is no window
     * token to pass, so it does nothing.
     */
    public void hideSoftKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shakes the given field and sets its error text. The color span covers the whole message,
     * from 0 to its length, so an empty message gives a zero-length span.
     */
    private void erroredit(EditText S,String str_message) {
        Animation shake = AnimationUtils.loadAnimation(MRInfoScreen_MultipleSchedule.this, R.anim.shake);
        S.startAnimation(shake);// starts animation
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(str_message);
        ssbuilder.setSpan(fgcspan, 0, str_message.length(), 0);
        S.setError(ssbuilder);
    }
    /**
     * Stores the user id under the key "Dao.loginUderID". onCreate never reads this value back;
     * its restart branch only checks that the bundle is non-null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString ("Dao.loginUderID", Dao.loginUderID);
    }
}
