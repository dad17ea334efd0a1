/*
 * Collects the medical record number, patient name and care type for a visit before the time-in
 * screen. On create it fills the form in one of two ways: from Dao.scheduleDetails when a schedule
 * was picked (Dao.isClicked), otherwise from SharedPreferences keys prefixed with the login id.
 * Typing a five-character MR number triggers a Retrofit lookup that fills in the patient name.
 * Next checks the fields, writes them to Dao and SharedPreferences, then opens TimeINScreen. The
 * static handler lets other code push a chosen schedule into the form, and timerHandler runs a
 * self-rescheduling loop between onResume and onPause that shows the time elapsed since a stored
 * time-in.
 */
package com.dravonex.evv;

import android.content.BroadcastReceiver;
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
import android.widget.Spinner;
import android.widget.TextView;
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
import java.util.TimeZone;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MRInfoScreen extends AppCompatActivity {

    EditText edt_mrnumber, edt_patient_name;
    Spinner spinner_care_type;
    TextView txt_my_schedules, txt_timer_value;
    ListView listView;
    Button btn_back, btn_next;
    MyReceiver myreceiver;
    LinearLayout ll_for_info;
    Handler timerHandler;

    Boolean isInternetPresent = false;
    private SharedPreferences sharedPreferences;
    ArrayList<String> my_schedule_list = new ArrayList<>();

    /**
     * selected_caretype_defualt holds the care code of the picked schedule and is only logged in
     * saveDataLocal; selected_caretype_new is not touched in this class.
     */
    String selected_caretype_defualt = "", selected_caretype_new = "";

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mr_info_screen);


        // When the activity is rebuilt from saved state, the care type lists are rebuilt with
        // three fixed entries. Dao.ItemCareType and Dao.care_typeAdapter must stay in the same
        // order, because a spinner position is used as an index into Dao.ItemCareType. On a first
        // launch the lists are used as Dao already holds them.
        if (savedInstanceState != null) {

            Dao.ItemCareType.clear();
            Dao.care_typeAdapter.clear();
            CareTypes careTypes = new CareTypes();
            careTypes.setCare_id("1");
            careTypes.setCare_code("PC");
            careTypes.setCare_name("Personal Care");
            Dao.ItemCareType.add(careTypes);


            CareTypes careTypes1 = new CareTypes();
            careTypes1.setCare_id("2");
            careTypes1.setCare_code("RC");
            careTypes1.setCare_name("Respite Care");
            Dao.ItemCareType.add(careTypes1);

            CareTypes careTypes2 = new CareTypes();
            careTypes2.setCare_id("3");
            careTypes2.setCare_code("COMP");
            careTypes2.setCare_name("Companion Care");

            Dao.ItemCareType.add(careTypes2);
            Dao.care_typeAdapter.add("Personal Care");
            Dao.care_typeAdapter.add("Respite Care");
            Dao.care_typeAdapter.add("Companion Care");
        }
        Log.e("OnCreate-->", "Oncreate");


        my_schedule_list.add("My Today's Schedules");

        // The login id and token are copied back into Dao only when stored values are present.
        // Every preference key below is prefixed with Dao.loginUderID, and the token goes into the
        // Bearer header in getMrnumber.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MRInfoScreen.this);
        String temp_login = sharedPreferences.getString("loginUderID", "");
        if (!temp_login.equals("") && temp_login != null) {
            Dao.loginUderID = temp_login;
        }
        String token = sharedPreferences.getString("token", "");
        if (!token.equals("") && token != null) {
            Dao.loginToken = token;
        }

        edt_mrnumber = (EditText) findViewById(R.id.edt_mrnumber);
        edt_patient_name = (EditText) findViewById(R.id.edt_patient_name);
        spinner_care_type = (Spinner) findViewById(R.id.spinner_care_type);
        txt_my_schedules = (TextView) findViewById(R.id.txt_my_schedules);
        ll_for_info = (LinearLayout) findViewById(R.id.ll_for_info);
        listView = (ListView) findViewById(R.id.listview);
        txt_timer_value = (TextView) findViewById(R.id.txt_timer_value);



        // The spinner is bound to Dao.care_typeAdapter, so its positions line up with
        // Dao.ItemCareType entries.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Dao.care_typeAdapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_care_type.setAdapter(adapter);


        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);


        // When a schedule was picked, the form shows its MR number and name and locks both fields.
        // The schedule list is collapsed (tag "1") and the visit is marked as edited ("YES").
        if (Dao.isClicked) {
            Log.e("Inside", "Clicked");
            Log.e("Value", "Is" + Dao.scheduleDetails.getMr_name());
            edt_mrnumber.setText(Dao.scheduleDetails.getMr_no());
            edt_patient_name.setText(Dao.scheduleDetails.getMr_name());
            Dao.scheduleID=Dao.scheduleDetails.getSchedule_id();
            Log.e("Schedule ID--->",Dao.scheduleID);
            selected_caretype_defualt = Dao.scheduleDetails.getCare_service();

            String temp_caretype_value = Dao.scheduleDetails.getCare_service();
            int carePosition = -1;
            // The loop keeps the last match for the schedule's care code. With the restored list,
            // "COMP" gives position 2; a code with no match leaves the spinner where it was.
            for (int i = 0; i < Dao.ItemCareType.size(); i++) {
                if (Dao.ItemCareType.get(i).getCare_code().equals(temp_caretype_value)) {
                    carePosition = i;
                }
            }
            if (carePosition != -1) {
                spinner_care_type.setSelection(carePosition);
            }

            listView.setVisibility(View.GONE);
            ll_for_info.setVisibility(View.GONE);
            txt_my_schedules.setTag("1");
            Dao.isEditedMR = "YES";

            edt_mrnumber.setClickable(false);
            edt_mrnumber.setEnabled(false);

            edt_patient_name.setClickable(false);
            edt_patient_name.setEnabled(false);

        } else {
            edt_mrnumber.setText("");
            edt_patient_name.setText("");
        }


        // With no picked schedule, the form is restored from the values saved by saveDataLocal for
        // this login. Each stored string is split on "|" and only its first piece is used, so
        // "12345|x" becomes "12345" and a value without "|" is used whole.
        if (!Dao.isClicked) {
            String temp_edit_mr = sharedPreferences.getString(Dao.loginUderID + "mr_edited", "");
            if (!temp_edit_mr.equals("") && temp_edit_mr != null) {
                String[] spilts = temp_edit_mr.split("\\|");
                Dao.isEditedMR = spilts[0];
                Log.e("Mr Spile", "Value" + Dao.isEditedMR);
            } else {
                Dao.isEditedMR = "NO";
            }
            String temp_mrvalue = sharedPreferences.getString(Dao.loginUderID + "mr_info", "");
            // An empty stored MR or the literal "Unscheduled Visit" switches to unscheduled mode.
            // In that mode the MR field shows "Unscheduled Visit", is locked and drawn disabled,
            // and the patient name stays editable. Any other stored MR locks both fields.
            if (!temp_mrvalue.equals("") && temp_mrvalue != null && !temp_mrvalue.equalsIgnoreCase("Unscheduled Visit")) {
                String[] spilts = temp_mrvalue.split("\\|");
                Log.e("MR INfo", "Value" + spilts);
                edt_mrnumber.setText(spilts[0]);
                Dao.mr_number = spilts[0];
                edt_mrnumber.setClickable(false);
                edt_mrnumber.setEnabled(false);

                edt_patient_name.setClickable(false);
                edt_patient_name.setEnabled(false);

            } else {
                Dao.isEditedMR = "NO";
                edt_mrnumber.setText("Unscheduled Visit");
                edt_mrnumber.setClickable(false);
                edt_mrnumber.setEnabled(false);
                edt_mrnumber.setBackgroundResource(R.drawable.edit_shape_disable);

                edt_patient_name.setClickable(true);
                edt_patient_name.setEnabled(true);
                Log.e("Save Data", "No Value");
            }
            String temp_ptname = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
            if (!temp_ptname.equals("") && temp_ptname != null) {
                String[] spilts = temp_ptname.split("\\|");
                edt_patient_name.setText(spilts[0]);
                Dao.patient_name = spilts[0];
            } else {
                Log.e("Save Data", "No Value");
            }
            String temp_caretype = sharedPreferences.getString(Dao.loginUderID + "careType", "");
            if (!temp_caretype.equals("") && temp_caretype != null) {
                Dao.care_type = temp_caretype;
                Log.e("P CareType", Dao.care_type);
                int carePosition = -1;
                for (int i = 0; i < Dao.ItemCareType.size(); i++) {
                    if (Dao.ItemCareType.get(i).getCare_code().equals(Dao.care_type)) {
                        carePosition = i;
                    }
                }
                if (carePosition != -1) {
                    spinner_care_type.setSelection(carePosition);
                }
            }
        }

        // The tag records the list state: "1" means collapsed and "0" means expanded. Each tap
        // flips it and shows or hides the list together with its info panel.
        txt_my_schedules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txt_my_schedules.getTag().equals("1")) {

                    txt_my_schedules.setTag("0");
                    listView.setVisibility(View.VISIBLE);
                    ll_for_info.setVisibility(View.VISIBLE);
                } else if (txt_my_schedules.getTag().equals("0")) {
                    txt_my_schedules.setTag("1");
                    listView.setVisibility(View.GONE);
                    ll_for_info.setVisibility(View.GONE);
                }
            }
        });


        // This watcher is registered after the restore code above, so those setText calls do not
        // trigger a lookup. A later setText, such as the one in the schedule handler, does.
        edt_mrnumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("S--->", "" + s);
                // Only a text of exactly five characters starts the server lookup. Typing a sixth
                // character does not repeat it, and neither does deleting back to four.
                if (s.length() == 5) {
                    getMrnumber(edt_mrnumber.getText().toString(), Dao.clinician_name);
                    hideSoftKeyboard();
                }
                if (s.length() > 5) {
                    Log.e("Gray", "Not");
                } else {
                    Log.e("Gray", "yes");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_patient_name.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done clears the edited mark, since the name was entered by hand. An
                // empty name gets a shaking error hint instead of closing the keyboard. Returning
                // true consumes the Done action; other actions go on to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    Log.e("Done", "YEs");
                    Dao.isEditedMR = "NO";
                    if (edt_patient_name.getText().toString().equals("")) {
                        String temp = "Enter Value";
                        erroredit(edt_patient_name, temp);

                    } else {
                        hideSoftKeyboard();
                    }
                    return true;
                }
                Log.e("Done", "No");
                return false;
            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches go back to SimpleJavaExampleActivity; this check only picks which
                // log line is written.
                if (!edt_mrnumber.getText().toString().equals("") && !edt_mrnumber.getText().toString().equalsIgnoreCase("Enter Value") || !edt_patient_name.getText().toString().equals("") && !edt_patient_name.getText().toString().equalsIgnoreCase("Enter Value")) {
                    Log.e("Save Data--->", "YEs");

                } else {
                    Log.e("Save Data--->", "No");
                }

                Intent backactivity = new Intent(MRInfoScreen.this, SimpleJavaExampleActivity.class);
                startActivity(backactivity);
                finish();
            }
        });


        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Enter_Value = getResources().getString(R.string.Enter_Value);

                // Next needs both fields to be non-empty and to differ, ignoring case, from the
                // text "Enter Value". "Unscheduled Visit" passes, so an unscheduled visit can go
                // on with only a typed name.
                if (!edt_mrnumber.getText().toString().equals("")
                        && !edt_mrnumber.getText().toString().equalsIgnoreCase("Enter Value")
                        && !edt_patient_name.getText().toString().equals("")
                        && !edt_patient_name.getText().toString().equalsIgnoreCase("Enter Value")) {


                    Dao.mr_number_service = edt_mrnumber.getText().toString();
                    Log.e("MR Number--->", Dao.mr_number_service);
                    Log.e("Dao.isEditedMR--->", Dao.isEditedMR);
                    // The values must be saved before TimeINScreen starts, because they reach it
                    // through Dao and SharedPreferences.
                    saveDataLocal();
                    Intent nextactivity = new Intent(MRInfoScreen.this, TimeINScreen.class);
                    startActivity(nextactivity);
                    finish();
                } else {
                    Toast.makeText(MRInfoScreen.this, "" + Enter_Value, Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Today's date is formatted only for the log line.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        String formattedDate = df.format(c);
        Log.e("Date--->", formattedDate + Dao.clinician_name);

        // Fills the form from the schedule chosen in the list
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The sender must set Dao.scheduleDetails before sending what 0, because the form
                // reads from it. msg.obj must be an Integer index into Dao.ItemModelList, since it
                // is cast and used for the log line. Setting a five-character MR number here also
                // fires the lookup watcher.
                if (msg.what == 0) {
                    Log.e("Values--->", "null" + Dao.ItemModelList.get((int) msg.obj).getMr_name());
                    edt_mrnumber.setText(Dao.scheduleDetails.getMr_no());
                    edt_patient_name.setText(Dao.scheduleDetails.getMr_name());
                    Dao.scheduleID=Dao.scheduleDetails.getSchedule_id();
                    Log.e("Schedule ID--->",Dao.scheduleID);

                    String temp_caretype = Dao.scheduleDetails.getCare_service();
                    int carePosition = -1;
                    for (int i = 0; i < Dao.ItemCareType.size(); i++) {
                        if (Dao.ItemCareType.get(i).getCare_code().equals(temp_caretype)) {
                            carePosition = i;
                        }
                    }
                    if (carePosition != -1) {
                        spinner_care_type.setSelection(carePosition);
                    }

                    listView.setVisibility(View.GONE);
                    ll_for_info.setVisibility(View.GONE);
                    txt_my_schedules.setTag("1");
                    Dao.isEditedMR = "YES";


                }
            }
        };


        // Refreshes the elapsed time since the stored time-in
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Each tick reads the stored time-in for this login; an empty value ends the loop
                // because nothing reschedules it. The current time is formatted and parsed with
                // the same pattern and US/Eastern zone as the stored value, so both dates drop to
                // whole seconds in the same zone. Upper-casing keeps the AM/PM marker in the form
                // the parser reads. A parse failure is caught and also ends the loop.
                if (msg.what == 0) {
                    try {
                        String temp = sharedPreferences.getString(Dao.loginUderID + "is_Timein_For_TimerCalculate", "");
                        if (!temp.equals("")) {
                            SimpleDateFormat inputFormat = new SimpleDateFormat(
                                    "MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);

                            inputFormat.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            Calendar c2 = Calendar.getInstance();
                            String c3 = inputFormat.format(c2.getTime()).toUpperCase();

                            final Date startDate = inputFormat.parse(temp);
                            final Date endDate = inputFormat.parse(c3);
                            printDifferenceTimerValue(startDate, endDate);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

    }

    /**
     * Assigned in onCreate, so it refers to the form of the newest instance of this screen.
     */
    public static Handler handler;

    /**
     * Splits the gap in milliseconds into hours, minutes and seconds by repeated division and
     * remainder. For example, 3,725,000 ms gives 1 hour with 125,000 left, then 2 minutes with
     * 5,000 left, then 5 seconds, shown as "01:02:05". Hours are not capped at 24. The method then
     * schedules the next timerHandler tick after Dao.timerINDifferPass milliseconds, which is what
     * keeps the display updating.
     */
    public void printDifferenceTimerValue(Date startDate, Date endDate) {

        long different = endDate.getTime() - startDate.getTime();

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        txt_timer_value.setText(String.format("%02d:%02d:%02d", elapsedHours, elapsedMinutes, elapsedSeconds));
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume", "Resume");
        // Starts the timer loop at once each time the screen becomes visible.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause", "Pause");
        // Removing the pending what-0 message stops the loop while the screen is hidden; onResume
        // starts it again.
        timerHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("Des", "DEs");
        if (timerHandler != null) {
            timerHandler = null;
        }
    }


    @Override
    public void onBackPressed() {

        // This check changes no state; the method always goes on to the navigation below.
        if (edt_mrnumber.getText().toString().equals("")
                && edt_mrnumber.getText().toString().equalsIgnoreCase("Enter Value")
                && edt_patient_name.getText().toString().equals("")) {
            edt_patient_name.getText().toString().equalsIgnoreCase("Enter Value");
        }

        // Leaves for SimpleJavaExampleActivity and finishes this screen, as the Back button does,
        // whatever the fields hold.
        Intent backactivity = new Intent(MRInfoScreen.this, SimpleJavaExampleActivity.class);
        startActivity(backactivity);
        finish();
    }

    private void saveDataLocal() {
        // The spinner position is mapped to a care code through Dao.ItemCareType. This relies on
        // the adapter list and the item list having the same order.
        int temp_care = spinner_care_type.getSelectedItemPosition();
        String temp_caretype = Dao.ItemCareType.get(temp_care).getCare_code();
        Dao.care_type_name = spinner_care_type.getSelectedItem().toString();
        Log.e("care_type_name--->", Dao.care_type_name);
        Dao.care_type = temp_caretype;
        Log.e("Dao.care_type", Dao.care_type + "  " + selected_caretype_defualt);
        Log.e("Care Type-->", Dao.care_type + "--->Care Name--->" + Dao.care_type_name);
        String mr_info_value = edt_mrnumber.getText().toString();
        String pt_info_value = edt_patient_name.getText().toString();
        Dao.mr_number = mr_info_value;
        Dao.patient_name = pt_info_value;
        // Each value is stored under a key prefixed with the login id, so several users on one
        // device keep separate forms. These keys are read back in onCreate when no schedule is
        // picked. schedule_id is written here but not read in this class.
        sharedPreferences.edit().putString(Dao.loginUderID + "mr_info", mr_info_value).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "pt_name", pt_info_value).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "careType", Dao.care_type).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "mr_edited", Dao.isEditedMR).commit();
        sharedPreferences.edit().putString(Dao.loginUderID + "schedule_id", Dao.scheduleID).commit();
    }

    private void getMrnumber(String mr_number, String clinician_name) {

        // The device counts as online only when an active network exists, is available and is
        // connected; otherwise a toast is shown and no request is made.
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        if (isInternetPresent == false) {
            Toast.makeText(MRInfoScreen.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
        } else {
            ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // The stored login token is sent as a Bearer authorization value together with the MR
            // number and clinician name.
            String temp_token = "Bearer " + Dao.loginToken;
            Call<JSONObject> call = apiInterface.getpatientsbyMR(mr_number, clinician_name, temp_token);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                    // The response body is expected to hold success, message and data.mr_exist.
                    // When success is true and mr_exist is "YES", data.Patient_mr.patient_name
                    // replaces the name field. A null body or a missing key throws inside the try,
                    // is printed, and leaves the form unchanged.
                    if (response != null) {
                        try {
                            JSONObject jsonObject = response.body();
                            Log.e("Json Response--->", "Call service");
                            // The boolean is turned into "true" or "false" so it can be compared
                            // as text below.
                            String jsonSuccess = "" + jsonObject.getBoolean("success");
                            jsonObject.getString("message");
                            if (jsonSuccess.equalsIgnoreCase("true")) {
                                String temp_mr_response = jsonObject.getJSONObject("data").getString("mr_exist");
                                if (temp_mr_response.equalsIgnoreCase("YES")) {
                                    String temp_ptname = jsonObject.getJSONObject("data").getJSONObject("Patient_mr").getString("patient_name");

                                    edt_patient_name.setText(temp_ptname);
                                    hideSoftKeyboard();
                                }

                            } else if (jsonSuccess.equalsIgnoreCase("false")) {
                                // When the server reports no success, the name field is made
                                // focusable by touch so the user can type the name.
                                edt_patient_name.setFocusableInTouchMode(true);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A network failure leaves the form as it is and shows no message.
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {


                }
            });
        }

    }

    public void hideSoftKeyboard() {
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (getCurrentFocus() != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Shakes the field and sets its error text, coloured red through a span that covers the whole
     * message.
     */
    private void erroredit(EditText edt_name, String temp_value) {
        edt_name.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(temp_value);
        ssbuilder.setSpan(fgcspan, 0, temp_value.length(), 0);
        edt_name.setError(ssbuilder);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the login id is stored under "Dao.loginUderID"; onCreate restores the care type
        // lists instead of reading this key.
        outState.putString("Dao.loginUderID", Dao.loginUderID);
    }

    /**
     * Any non-empty "frag_type" extra in a received broadcast sets the force-logout flag in Dao;
     * the receiver does nothing else.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String temp = intent.getExtras().getString("frag_type");
            if (!temp.equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }
}
