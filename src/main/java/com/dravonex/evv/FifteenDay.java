/*
 * Shows a list of staff visits between two dates picked by the user, defaulting to the past seven
 * days through today. On create, the date fields are filled and the first fetch runs at once. Each
 * date field opens a picker limited to the last fifteen days. The Go button sends both field texts
 * to GetStaffVisitsByDates. That method checks connectivity, posts an authenticated Retrofit call,
 * and binds the returned "data" array to the list through FifteenActivityAdapter, or clears the
 * list and shows a toast on error.
 */
package com.dravonex.evv;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;

public class FifteenDay extends AppCompatActivity {

    /**
     * Recomputed on every fetch from the current network state, so it only reflects the most
     * recent check.
     */
    Boolean isInternetPresent = false;

    TextView txt_forteendays_date_from, txt_forteendays_date_to;
    Button btn_go_forteendays_list;
    ListView listview_forteendays;

    /**
     * Shared by both date fields; each tap replaces it with a new dialog.
     */
    DatePickerDialog picker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fifteen_day);
        txt_forteendays_date_from = findViewById(R.id.txt_forteendays_date_from);
        txt_forteendays_date_to = findViewById(R.id.txt_forteendays_date_to);
        listview_forteendays = findViewById(R.id.listview_forteendays);

        btn_go_forteendays_list = findViewById(R.id.btn_go_forteendays_list);
        btn_go_forteendays_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends whatever text the date fields currently hold, so the request dates always
                // match what the user sees.
                GetStaffVisitsByDates(txt_forteendays_date_from.getText().toString(), txt_forteendays_date_to.getText().toString());
            }
        });

        txt_forteendays_date_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                int mMonth = c.get(Calendar.MONTH); // current month
                int mYear = c.get(Calendar.YEAR); // current year

                // date picker dialog
                picker = new DatePickerDialog(FifteenDay.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // set day of month , month and year value in the text view
                        txt_forteendays_date_from.setText(String.format("%04d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth));
                    }
                }, mYear, mMonth, mDay);
                // The upper bound sits one second past the time read here, so today stays
                // selectable while later days are blocked.
                long now = System.currentTimeMillis() + 1000;
                // 86400000 ms is one day, so the lower bound is 15 × 86400000 = 1,296,000,000 ms
                // before that upper bound.
                picker.getDatePicker().setMinDate(now - (86400000L * 15L));
                picker.getDatePicker().setMaxDate(now); //after current date it will not let you select date
                picker.show();
            }
        });

        txt_forteendays_date_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                int mMonth = c.get(Calendar.MONTH); // current month
                int mYear = c.get(Calendar.YEAR); // current year

                // date picker dialog
                picker = new DatePickerDialog(FifteenDay.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // set day of month , month and year value in the text view
                        txt_forteendays_date_to.setText(String.format("%04d-%02d-%02d", year, (monthOfYear + 1), dayOfMonth));
                    }
                }, mYear, mMonth, mDay);
                // Same fifteen-day window as the "from" picker; nothing here forces "to" to be on
                // or after "from".
                long now = System.currentTimeMillis() + 1000;
                picker.getDatePicker().setMinDate(now - (86400000L * 15L));
                picker.getDatePicker().setMaxDate(now); //after current date it will not let you select date
                picker.show();
            }
        });

        // calender class's instance and get current date , month and year from calender
        final Calendar c = Calendar.getInstance();
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        int mMonth = c.get(Calendar.MONTH); // current month
        int mYear = c.get(Calendar.YEAR); // current year

        // Today's date becomes the default end of the range.
        txt_forteendays_date_to.setText(String.format("%04d-%02d-%02d", mYear, (mMonth + 1), mDay));

        // Calendar.add rolls back across month and year boundaries, so a week before the 3rd of a
        // month lands in the previous month.
        c.add(Calendar.DATE, -7);
        int mDay2 = c.get(Calendar.DAY_OF_MONTH); // day a week ago
        int mMonth2 = c.get(Calendar.MONTH); // month a week ago
        int mYear2 = c.get(Calendar.YEAR); // year a week ago
        txt_forteendays_date_from.setText(String.format("%04d-%02d-%02d", mYear2, (mMonth2 + 1), mDay2));

        // Loads the default seven-day range as soon as the screen opens, without waiting for the
        // Go button.
        GetStaffVisitsByDates(txt_forteendays_date_from.getText().toString(), txt_forteendays_date_to.getText().toString());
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
        Log.e("Des", "DEs");
    }

    /**
     * Fetches visits for the given yyyy-MM-dd range and fills the list view; every outcome ends
     * with a toast or a new adapter.
     */
    private void GetStaffVisitsByDates(String fromdate, String todate) {

        //here get 15 day visit data
        ConnectivityManager conMgr = (ConnectivityManager) getBaseContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection at all; the request is only sent when the
        // network is both available and connected.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        // check for Internet status
        if (isInternetPresent) {
            // Not cancelable, so the user cannot dismiss it; each callback path closes it itself.
            final ProgressDialog uploadProgressBar = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
            uploadProgressBar.setMessage("Please wait...");
            uploadProgressBar.setCancelable(false);
            uploadProgressBar.show();

            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);

            // Sends the stored login token as a Bearer header together with the stored clinician
            // id and both dates.
            retrofit2.Call<JSONObject> call = apiService.GetStaffVisitsByDates("Bearer " + Dao.loginToken, Dao.clinician_id, fromdate, todate);
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(retrofit2.Call<JSONObject> call, Response<JSONObject> response) {

                    if (response != null) {
                        try {
                            // Retrofit returns a null body for non-2xx replies; the getBoolean
                            // call below then throws, and the catch shows the server error toast.
                            JSONObject jObj = response.body();
                            // getBoolean throws if "success" is missing or not a boolean, so the
                            // string can only be "true" or "false" here.
                            String strStatus = "" + jObj.getBoolean("success");
                            String strMsg = jObj.getString("message");

                            Log.e("StrStatus-->", strStatus);
                            Log.e("strMsg-->", strMsg);


                            if (strStatus.equalsIgnoreCase("true")) {
                                JSONArray jsonarray_data = jObj.getJSONArray("data");
                                uploadProgressBar.cancel();
                                // The adapter receives the raw JSON array; an empty array gives an
                                // empty list rather than the error toast.
                                FifteenActivityAdapter adapter = new FifteenActivityAdapter(FifteenDay.this, jsonarray_data);
                                listview_forteendays.setAdapter(adapter);
                            } else if (strStatus.equalsIgnoreCase("false")) {
                                uploadProgressBar.cancel();
                                // Clears any rows from an earlier range so stale visits are not
                                // shown under the new dates.
                                listview_forteendays.setAdapter(null);
                                Toast.makeText(FifteenDay.this, strMsg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse failure, including a missing "data" array, also clears the
                            // list.
                            listview_forteendays.setAdapter(null);
                            Toast.makeText(FifteenDay.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                        }
                        // Closes the dialog on the exception path as well, since the catch block
                        // does not close it.
                        uploadProgressBar.cancel();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<JSONObject> call, Throwable t) {
                    // Covers network errors and failures to convert the response body into a
                    // JSONObject.
                    t.printStackTrace();
                    uploadProgressBar.cancel();
                    Toast.makeText(FifteenDay.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // No dialog was shown in this branch, so there is nothing to close.
            Toast.makeText(this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Explicitly starts SimpleJavaExampleActivity and then finishes this screen, instead of
        // relying on the back stack.
        startActivity(new Intent(FifteenDay.this, SimpleJavaExampleActivity.class));
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }
}
