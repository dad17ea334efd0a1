/*
 * Screen for requesting a weekly report PDF. On creation it fills a week spinner with 52
 * Monday-to-Sunday ranges, starting with the current week and going back one week per entry, and a
 * care-type spinner from the care lists in Dao. Picking a week loads that week's patients from the
 * server into two index-aligned static lists shown in a list view. A patient is chosen when a
 * message arrives on the static handler carrying a row index. The next button then sends the week,
 * patient, MR number and care code to the PDF endpoint.
 */
package com.dravonex.evv;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Adapter.ReportAdapter;
import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.Dao.PatientNameMr;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The activity's state lives partly in static fields, so these values outlive a single instance
 * and are reset in onCreate rather than on construction.
 */
public class Weekly_Report_Screen extends AppCompatActivity {
    ListView listview;
    ReportAdapter customAdapter;
    /**
     * Other classes reach this handler to report a tapped patient row; it is swapped back to this
     * instance's handler in onResume and cleared in onDestroy.
     */
    public static Handler handler;
    private Handler ownHandler;
    /**
     * MR number of the chosen patient, set only by the handler and sent with the PDF request.
     */
    public static String mrNumber;
    /**
     * Week labels formatted as "MM/dd/yyyy - MM/dd/yyyy", newest first.
     */
    static ArrayList<String> weekList = new ArrayList<String>();
    Spinner spinner_report_week_date, spinner_care_type;
    /**
     * Written as a side effect by getNextWeek each time it formats a week.
     */
    String startDate = "", endDate = "", finalDate = "", deviceLocale="";
    /**
     * Care codes, index-aligned with weekly_report_care_typeAdapter so a spinner position picks
     * both a label and its code; index 0 is the "SC" placeholder.
     */
    public static ArrayList<String> weekly_report_care_code = new ArrayList<>();
    public static ArrayList<String> weekly_report_care_typeAdapter = new ArrayList<>();
    RelativeLayout layout_overlay;
    TextView txt_select_patient;
    /**
     * Cleared before each patient request but not filled anywhere in this class.
     */
    public static ArrayList<PatientNameMr> ItemModePatientNameMR;
    /**
     * MR numbers and patient names come from two separate server arrays; index i in one is taken
     * to match index i in the other.
     */
    public static ArrayList<String> ItemModeMrList;
    Button btn_back, btn_next;
    public static ArrayList<String> ItemModePatient;
    String selectedWeekDate;
    /**
     * Shared cursor for the week methods; only getCurrentWeek creates it, so it must run before
     * getPreviousWeek.
     */
    private Calendar calendar;

    MyReceiver myreceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weekly_report_screen);

        // Two-letter language code; "ko" switches the care placeholder to Korean.
        deviceLocale = Locale.getDefault().getLanguage();
        Log.e("Language-->", deviceLocale);

        weekList.clear();
        weekList.add(getCurrentWeek());
        // 51 more calls give 52 entries, about one year of weeks.
        for (int i = 0; i < 51; i++) {
            weekList.add(getPreviousWeek());
        }

        weekly_report_care_code.clear();
        weekly_report_care_typeAdapter.clear();
        weekly_report_care_code.add(0, "SC");
        // The loop is bounded by the size of Dao.ItemCareType but reads Dao.care_codeAdapter, so
        // both Dao lists must be at least that long and in the same order as Dao.care_typeAdapter.
        for (int j = 0; j < Dao.ItemCareType.size(); j++) {
            weekly_report_care_code.add(Dao.care_codeAdapter.get(j));
        }
        if (deviceLocale.equalsIgnoreCase("ko")) {
            weekly_report_care_typeAdapter.add(0, "관리 선택");
        }else {
            weekly_report_care_typeAdapter.add(0, "Select Care");
        }


        for (int i = 0; i < Dao.care_typeAdapter.size(); i++) {
            weekly_report_care_typeAdapter.add(Dao.care_typeAdapter.get(i));
        }

        ItemModeMrList = new ArrayList<>();
        ItemModePatient = new ArrayList<>();
        ItemModePatientNameMR = new ArrayList<>();


        spinner_report_week_date = (Spinner) findViewById(R.id.spinner_report_week_date);
        spinner_care_type = (Spinner) findViewById(R.id.spinner_care_type);
        txt_select_patient = (TextView) findViewById(R.id.txt_select_patient);
        layout_overlay = (RelativeLayout) findViewById(R.id.layout_overlay);
        listview = (ListView) findViewById(R.id.listview);



        ArrayAdapter adapter = new ArrayAdapter(Weekly_Report_Screen.this, android.R.layout.simple_spinner_item, weekList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_report_week_date.setAdapter(adapter);

        ArrayAdapter adapter1 = new ArrayAdapter(Weekly_Report_Screen.this, android.R.layout.simple_spinner_item, weekly_report_care_typeAdapter);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_care_type.setAdapter(adapter1);

        spinner_report_week_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // Android fires this on first layout too, so the current week's patients load as
                // soon as the screen opens.
                selectedWeekDate = spinner_report_week_date.getSelectedItem().toString();
                getPatientByWeek(Dao.clinician_name, Dao.clinician_id, selectedWeekDate);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinner_care_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Jump back to the first entry when a care code matches its label at the same index
                int count = -1;
                // Scans from the chosen position to the end; if any code equals its label at the
                // same index, the selection is forced back to the placeholder at index 0.
                for (int i = position; i < weekly_report_care_code.size(); i++) {
                    if (weekly_report_care_code.get(i).equals(weekly_report_care_typeAdapter.get(i))) {
                        count = 0;
                    }
                }
                if (count != -1) {
                    spinner_care_type.setSelection(count);
                }

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A view keeps only one click listener, so the listener set further down replaces this
        // one.
        txt_select_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_overlay.setVisibility(View.VISIBLE);
            }
        });
        // Hides the overlay without touching the tag, so the tag toggle below may be out of step
        // after this.
        layout_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_overlay.setVisibility(View.GONE);
            }
        });
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(Weekly_Report_Screen.this, SimpleJavaExampleActivity.class);
                startActivity(i);
                finish();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Read before validation; at position 0 this is "SC", which the checks below
                // reject.
                String care_type = weekly_report_care_code.get(spinner_care_type.getSelectedItemPosition());
                // The placeholder text is compared in both English and Korean, so a patient counts
                // as chosen only after the handler has replaced it.
                if (txt_select_patient.getText().toString().equalsIgnoreCase("Select Patient") ||
                        txt_select_patient.getText().toString().equalsIgnoreCase("환자 선택") ||
                        txt_select_patient.getText().toString().equals("")) {
                    Toast.makeText(Weekly_Report_Screen.this, "Please Select Patient", Toast.LENGTH_SHORT).show();

                } else if (spinner_care_type.getSelectedItemPosition() == 0) {
                    Toast.makeText(Weekly_Report_Screen.this, "Please Select CareType", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("Sevice", "send");
                    weeklyCreatePDF(mrNumber, Dao.clinician_name, txt_select_patient.getText().toString(), Dao.clinician_id, selectedWeekDate, care_type);
                }
            }
        });
        // Toggles the patient list using the view tag as state: "1" means closed and opens it, "0"
        // means open and closes it.
        txt_select_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txt_select_patient.getTag().equals("1")) {
                    txt_select_patient.setTag("0");
                    listview.setVisibility(View.VISIBLE);
                    layout_overlay.setVisibility(View.VISIBLE);
                } else if (txt_select_patient.getTag().equals("0")) {
                    txt_select_patient.setTag("1");
                    listview.setVisibility(View.GONE);
                    layout_overlay.setVisibility(View.GONE);
                }
            }
        });
        // Created in onCreate on the main thread, so messages are handled there; what 0 carries
        // the tapped row index as an Integer in obj.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    mrNumber = ItemModeMrList.get((int) msg.obj);
                    txt_select_patient.setText(ItemModePatient.get((int) msg.obj));
                    listview.setVisibility(View.GONE);
                    layout_overlay.setVisibility(View.GONE);
                    // Marks the list as closed so the next tap on the text opens it again.
                    txt_select_patient.setTag("1");
                }
            }
        };
        // Kept so this instance can restore or clear its own handler even if another instance
        // replaced the static one.
        ownHandler = handler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another instance may have overwritten the static handler while this one was in the
        // background.
        handler = ownHandler;
    }

    @Override
    protected void onDestroy() {
        // Drops pending patient messages, then clears the static reference only if it still points
        // to this instance, leaving a newer instance's handler in place.
        ownHandler.removeCallbacksAndMessages(null);
        if (handler == ownHandler) {
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * Moves the cursor back to Monday: DAY_OF_WEEK is 1 for Sunday to 7 for Saturday, so Monday
     * gives (2+5)%7=0 days back, Wednesday gives (4+5)%7=2, and Sunday gives (1+5)%7=6.
     */
    public String getCurrentWeek() {
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return getNextWeek();
    }

    /**
     * Formats seven days from the cursor and advances it one day each time, so it returns with the
     * cursor at the Monday after the range it formatted.
     */
    public String getNextWeek() {
        // Locale.ENGLISH keeps the digits and format fixed whatever the device language, since the
        // label is also sent to the server.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        String[] days = new String[7];
        for (int i = 0; i < 7; i++) {

            Date currentDate = calendar.getTime();
            String weekDate = dateFormat.format(currentDate);
            days[i] = weekDate;

            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        startDate = days[0];
        endDate = days[6];
        finalDate = startDate + " - " + endDate;
        return finalDate;
    }

    public String getPreviousWeek() {
        // After getNextWeek the cursor is 7 days past the last Monday M, so going back 14 days
        // lands on M-7, the week before.
        calendar.add(Calendar.DAY_OF_MONTH, -14);
        return getNextWeek();
    }


    /**
     * For Getting Patient List base on the Week
     */
    private void getPatientByWeek(String clinicianName, String clinicianId, String weekDate) {
        ItemModePatientNameMR.clear();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // Token is sent as a Bearer header; the week label string is passed as is.
        Call<JSONObject> call = apiService.getPatientByWeek(clinicianName, clinicianId, weekDate, "Bearer " + Dao.loginToken);
        call.enqueue(new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    JSONObject object = null;
                    try {
                        object = response.body();
                        // A missing "success" or "message" key throws and lands in the catch
                        // below, leaving the lists as they were.
                        String bool = "" + object.getBoolean("success");
                        String message = object.getString("message");

                        if (bool.equalsIgnoreCase("true")) {
                            JSONObject dataObject = object.getJSONObject("data");
                            // Both lists are cleared and refilled before the new adapter is built,
                            // so rows always reflect the latest week.
                            ItemModePatient.clear();
                            ItemModeMrList.clear();
                            JSONArray mr_number = dataObject.getJSONArray("mr_number");

                            for (int i = 0; i < mr_number.length(); i++) {
                                String team_id = mr_number.getString(i);
                                ItemModeMrList.add(team_id);
                            }
                            JSONArray patient_name = dataObject.getJSONArray("patient_name");

                            for (int i = 0; i < patient_name.length(); i++) {
                                String team_id = patient_name.getString(i);
                                ItemModePatient.add(team_id);
                            }

                            customAdapter = new ReportAdapter(getApplicationContext(), ItemModeMrList, ItemModePatient);
                            listview.setAdapter(customAdapter);

                            // If either array is empty the patient text is made unclickable; in
                            // both branches the text resets to the placeholder, so a new week
                            // always needs a new patient choice.
                            if (patient_name.length() == 0 || mr_number.length() == 0) {
                                txt_select_patient.setClickable(false);
                                txt_select_patient.setText("Select Patient");
                                Toast.makeText(Weekly_Report_Screen.this, R.string.No_Patient_found_for_this_week_, Toast.LENGTH_SHORT).show();
                            } else {
                                txt_select_patient.setClickable(true);
                                txt_select_patient.setText("Select Patient");
                                Toast.makeText(Weekly_Report_Screen.this, "Patient found for this week.", Toast.LENGTH_SHORT).show();
                            }


                        } else if (bool.equalsIgnoreCase("false")) {
                            Toast.makeText(Weekly_Report_Screen.this, "" + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Non-2xx replies are expected to carry a JSON error body with a "msg"
                        // key.
                        JSONObject error = new JSONObject(response.errorBody().string());
                        Toast.makeText(Weekly_Report_Screen.this, error.getString("msg"), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                t.printStackTrace();
                // On network failure the lists and adapter are emptied so no patient from an
                // earlier week can be picked.
                ItemModePatient.clear();
                ItemModeMrList.clear();
                listview.setAdapter(null);
                txt_select_patient.setClickable(false);
                txt_select_patient.setText("Select Patient");
                Toast.makeText(Weekly_Report_Screen.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
            }
        });
    }



    /*
     * Requests the weekly report PDF for the selected patient and week
     */
    private void weeklyCreatePDF(String mrNumber, String clinicianName, String patientName, String staff_id, String selectedWeekDate, String care_type) {
        // Non-cancelable so the user cannot leave the screen mid-request; every response path
        // below cancels or dismisses it.
        final ProgressDialog uploadProgressBar = new ProgressDialog(Weekly_Report_Screen.this, R.style.AppCompatAlertDialogStyle);
        uploadProgressBar.setMessage("Uploading Data...");
        uploadProgressBar.setCancelable(false);
        uploadProgressBar.show();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        // The "SC" placeholder code is sent as an empty string.
        Call<JSONObject> call = apiService.weeklyCreatePDF(mrNumber, clinicianName, patientName, staff_id, selectedWeekDate, care_type.equals("SC") ? "" : care_type, "Bearer " + Dao.loginToken);
        call.enqueue(new retrofit2.Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                if (response != null) {
                    JSONObject object = null;
                    try {
                        // For a non-2xx reply the body is null, so the next line throws and the
                        // catch only cancels the dialog, with no message shown.
                        object = response.body();

                        String bool = "" + object.getBoolean("success");
                        String message = object.getString("message");
                        // The value is not used, but a missing or non-array "data" throws here,
                        // skipping both toasts.
                        object.getJSONArray("data");
                        if (bool.equalsIgnoreCase("true")) {
                            Toast.makeText(Weekly_Report_Screen.this, R.string.Report_sent_Successfully, Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(Weekly_Report_Screen.this, ClinicianInfoScreen.class);
                            startActivity(i);
                            // Clearing the Dao care lists means the next onCreate builds only the
                            // placeholder entry unless they are filled again first.
                            Dao.ItemCareType.clear();
                            Dao.care_typeAdapter.clear();
                        } else if (bool.equalsIgnoreCase("false")) {
                            Toast.makeText(Weekly_Report_Screen.this, "" + message, Toast.LENGTH_SHORT).show();
                        }
                        uploadProgressBar.cancel();
                    } catch (Exception e) {
                        uploadProgressBar.cancel();
                        e.printStackTrace();
                    }
                } else {
                    uploadProgressBar.cancel();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                t.printStackTrace();

                if (uploadProgressBar != null && uploadProgressBar.isShowing()) {
                    uploadProgressBar.dismiss();
                }
            }
        });
    }

    /**
     * Flags a forced logout in Dao when the broadcast's "frag_type" extra is non-empty.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String frag_type = intent.getExtras().getString("frag_type");
            if (!frag_type.equals("")) {
                Dao.isForceLogout = true;
            }
        }
    }
}
