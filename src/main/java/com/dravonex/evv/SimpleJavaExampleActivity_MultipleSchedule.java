/*
 * onCreate restores the login and clinician into Dao, empties the shared selection state, wires
 * the buttons, starts the schedule fetch, adds a page indicator, asks for one location fix and
 * installs the static handler the pages post to. The fetch rebuilds Dao.date_array_list,
 * finalScheduleList and MainSchedulerMap together, in the same order, then sets a pager with
 * pageNo pages, each told its index under "pos". goToMRInfo is the only way forward to the visit
 * and saves Scheduled_type before leaving. System back and the error popup both go to the
 * screening screen, while the back button goes to ClinicianInfoScreen.
 */
package com.dravonex.evv;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.dravonex.evv.Dao.CareTypes;
import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.Dao.ScheduleDetails;
import com.dravonex.evv.Fragments.PageFragment_MultipleSchedule;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;
import com.itsronald.widget.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The group-visit schedule home, twin of SimpleJavaExampleActivity: one PageFragment_MultipleSchedule
 * page per date of api/getScheduleByDay. The pages keep the ticked visits in Dao.mrInfoScreenDetails
 * and post to activityHandler (1/2 the unscheduled box ticked/cleared, 3 location and 4 call
 * permission missing); Next opens MRInfoScreen_MultipleSchedule for the 1 to 3 patients.
 */
public class SimpleJavaExampleActivity_MultipleSchedule extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    Boolean isInternetPresent = false;
    /**
     * Page count for the pager. It is reset to 0 in each response and raised to 1 at the end if no
     * date was added. Because it is static, the value outlives this activity instance.
     */
    public static int pageNo = 0;
    /**
     * Static, so the pages can post to it without a reference to the activity. Each onCreate
     * replaces it with a handler bound to the new instance.
     */
    public static Handler activityHandler;
    ViewPager viewPager;
    ImageView img_next, img_back, img_rewards;
    Button btn_back, btn_next, btn_unschedule;
    LinearLayout ll_with_data, ll_without_data, ll_reward_layout;
    TextView txt_coins_total;
    /**
     * The request codes let onRequestPermissionsResult tell the location request from the call
     * request.
     */
    private static final int REQUEST_LOCATION = 7000;
    private static final int REQUEST_CALL = 80;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_java_example);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String loginUderID = sharedPreferences.getString("loginUderID", "");
        if (!loginUderID.equals("")) {
            Dao.loginUderID = loginUderID;
        }
        String token = sharedPreferences.getString("token", "");
        if (!token.equals("")) {
            Dao.loginToken = token;
        }
        // The user id must be restored just above, since it prefixes this key. The stored value is
        // split on an escaped pipe; "12|N|RN" gives id, name and discipline.
        String clinician_info = sharedPreferences.getString(Dao.loginUderID + "clinician_info", "");
        if (!clinician_info.equals("")) {
            String[] strClinicianInfo = clinician_info.split("\\|");
            Dao.clinician_id = strClinicianInfo[0];
            Dao.clinician_name = strClinicianInfo[1];
            Dao.clinician_discipline = strClinicianInfo[2];
        }
        // The pages start unticked, so the selection starts empty too.
        Dao.isClicked = false;
        // Clearing both lists and the flags means that leftover ticks from an earlier visit cannot
        // reach goToMRInfo.
        Dao.isClickedScedule = false;
        Dao.mrInfoScreenDetails.clear();
        Dao.multipleSchedule_ids.clear();
        Dao.isUnscheduleClicked = false;

        viewPager = findViewById(R.id.view_pager);
        img_back = findViewById(R.id.img_back);
        img_next = findViewById(R.id.img_next);
        img_rewards = findViewById(R.id.img_rewards);
        ll_reward_layout = findViewById(R.id.ll_reward_layout);
        txt_coins_total = findViewById(R.id.txt_coins_total);
        ll_with_data = findViewById(R.id.ll_with_data);
        ll_without_data = findViewById(R.id.ll_without_data);
        btn_back = findViewById(R.id.btn_back);
        btn_next = findViewById(R.id.btn_next);
        btn_unschedule = findViewById(R.id.btn_unschedule);
        // The reward row and coin total appear only when Dao.isReward_active is "yes" in any case;
        // INVISIBLE keeps its space in the layout.
        if (Dao.isReward_active.equalsIgnoreCase("yes")) {
            ll_reward_layout.setVisibility(View.VISIBLE);
            txt_coins_total.setText(getResources().getString(R.string.total_coins) + " " + Dao.istotal_reward_point);
        } else {
            ll_reward_layout.setVisibility(View.INVISIBLE);
        }
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button goes to ClinicianInfoScreen, while system back (onBackPressed) goes
                // to the screening screen instead.
                Intent intent = new Intent(SimpleJavaExampleActivity_MultipleSchedule.this, ClinicianInfoScreen.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMRInfo();
            }
        });
        // Shown only when no schedule came back (no page to tick the unscheduled box on).
        btn_unschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dao.isUnscheduleClicked = true;
                goToMRInfo();
            }
        });
        img_rewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SimpleJavaExampleActivity_MultipleSchedule.this, RewardListActivityOne_MultipleSchedule.class);
                startActivity(intent);
                finish();
            }
        });
        // The fetch is asynchronous and the adapter is set only in its response, so the pager has
        // no pages until then.
        getScheduleNextSevenDays(Dao.clinician_name);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = ViewPager.LayoutParams.MATCH_PARENT;
        params.height = ViewPager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        ViewPagerIndicator indicator = new ViewPagerIndicator(this);
        // The indicator is added as a child of the ViewPager and sits at its bottom edge with full
        // width.
        viewPager.addView(indicator, params);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = viewPager.getCurrentItem();
                // The back arrow does nothing on the first page.
                if (current > 0) {
                    viewPager.setCurrentItem(current - 1);
                }
            }
        });
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = viewPager.getCurrentItem();
                // Before the data arrives, date_array_list is empty, so size() - 1 is -1 and the
                // next arrow does nothing.
                if (current < Dao.date_array_list.size() - 1) {
                    viewPager.setCurrentItem(current + 1);
                }
            }
        });
        // One fix for the pages' map links (Dao.scheduleLatitude/Longitude), then updates stop.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // A batch can hold several locations; the loop leaves the last one in Dao.
                for (Location location : locationResult.getLocations()) {
                    Dao.scheduleLatitude = location.getLatitude();
                    Dao.scheduleLongitude = location.getLongitude();
                }
                // Updates are removed after the first result, so at most one fix is taken per
                // request.
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        };
        // Without either location permission this returns silently. The permission prompt comes
        // only from the handler's case 3, after which onRequestPermissionsResult calls this again.
        startLocationUpdates();
        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so messages run on the UI thread.
        activityHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        Dao.isUnscheduleClicked = true;
                        break;
                    case 2:
                        Dao.isUnscheduleClicked = false;
                        break;
                    case 3:
                        ActivityCompat.requestPermissions(SimpleJavaExampleActivity_MultipleSchedule.this,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                        break;
                    case 4:
                        ActivityCompat.requestPermissions(SimpleJavaExampleActivity_MultipleSchedule.this,
                                new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL);
                        break;
                }
            }
        };
    }

    /**
     * Needs at least one ticked visit or the unscheduled box. "Scheduled_type" tells
     * MRInfoScreen_MultipleSchedule and TimeINScreen_MultipleSchedule whether the first row is an
     * unscheduled visit ("unscheduled") or not ("scheduled").
     */
    private void goToMRInfo() {
        // With no ticked row and no unscheduled box, nothing is saved and the screen stays.
        if (Dao.mrInfoScreenDetails.size() == 0 && !Dao.isUnscheduleClicked) {
            Toast.makeText(SimpleJavaExampleActivity_MultipleSchedule.this, "Please select schedule.", Toast.LENGTH_SHORT).show();
            return;
        }
        // commit() writes synchronously, so MRInfoScreen_MultipleSchedule reads the new type even
        // though it starts right away.
        sharedPreferences.edit().putString(Dao.loginUderID + "Scheduled_type", Dao.isUnscheduleClicked ? "unscheduled" : "scheduled").commit();
        // MRInfoScreen_MultipleSchedule reads a single scheduled visit from Dao.scheduleDetails,
        // which the pages set to the last row ticked or unticked.
        if (Dao.mrInfoScreenDetails.size() > 0) {
            // Only index 0 is copied; with three ticked rows, the other two stay available only in
            // mrInfoScreenDetails.
            Dao.scheduleDetails = Dao.mrInfoScreenDetails.get(0);
        }
        Dao.isClickedNext = true;
        Intent intent = new Intent(SimpleJavaExampleActivity_MultipleSchedule.this, MRInfoScreen_MultipleSchedule.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        finish();
    }

    private void startLocationUpdates() {
        // The check fails only when both fine and coarse location are denied; either grant is
        // enough to go on.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationRequest mLocationRequest = LocationRequest.create();
        // The request asks for a 1000 ms interval (500 ms at the fastest) at balanced power, but
        // the callback removes itself after the first result, so these values only affect how soon
        // that result comes.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(500);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // A null looper makes the callback run on the calling thread's looper, which is the main
        // thread here.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates are stopped on pause and nothing restarts them on resume, so a fix not received
        // before the pause is not requested again by this code.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Fills Dao's care types, dates and per-date schedule lists as SimpleJavaExampleActivity does,
     * then gives the pager one page per date.
     */
    public void getScheduleNextSevenDays(String clincainName) {
        ConnectivityManager cm = (ConnectivityManager) this.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() is null with no network, and the null check comes first so that
        // the two later calls are never made on null.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        if (!isInternetPresent) {
            Toast.makeText(SimpleJavaExampleActivity_MultipleSchedule.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
            // Offline, no adapter is ever set, so the pager stays empty and the arrows do nothing.
            return;
        }
        final ProgressDialog uploadProgressBar = new ProgressDialog(SimpleJavaExampleActivity_MultipleSchedule.this, R.style.AppCompatAlertDialogStyle);
        uploadProgressBar.setMessage("Please wait...");
        uploadProgressBar.setCancelable(false);
        uploadProgressBar.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<JSONObject> call = apiInterface.getScheduleByDays("Bearer " + Dao.loginToken, clincainName);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                uploadProgressBar.cancel();
                // Everything is cleared before the status is checked, so any failed or
                // unsuccessful response leaves empty lists and a single page.
                Dao.MainSchedulerMap.clear();
                Dao.date_array_list.clear();
                Dao.finalScheduleList.clear();
                pageNo = 0;
                if (response.isSuccessful()) {
                    try {
                        JSONObject json_object_base = response.body();
                        String strStatus = "" + json_object_base.getString("success");
                        if (strStatus.equalsIgnoreCase("true")) {
                            Dao.ItemCareType.clear();
                            Dao.care_typeAdapter.clear();
                            Dao.care_codeAdapter.clear();
                            // ItemModelList is emptied here but this method never refills it.
                            Dao.ItemModelList.clear();
                            JSONArray jsonArray = json_object_base.getJSONArray("services");
                            // The three care lists are filled in the same order, so index i refers
                            // to the same service in each of them.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                CareTypes careType = new CareTypes();
                                careType.setCare_id(obj.getString("id"));
                                careType.setCare_code(obj.getString("service_code"));
                                careType.setCare_name(obj.getString("service_name"));
                                Dao.ItemCareType.add(careType);
                                Dao.care_typeAdapter.add(obj.getString("service_name"));
                                Dao.care_codeAdapter.add(obj.getString("service_code"));
                            }
                            JSONObject obj = json_object_base.getJSONObject("data");
                            // Pages follow the order in which the JSONObject iterator returns the
                            // date keys.
                            Iterator i = obj.keys();
                            while (i.hasNext()) {
                                String key_myDate = i.next().toString();
                                try {
                                    // Each date has its own try. If its array or any row lacks a
                                    // key, that whole date is skipped. The three adds happen only
                                    // after all its rows parse, so the lists stay aligned.
                                    JSONArray objch = obj.getJSONArray(key_myDate);
                                    ArrayList<ScheduleDetails> list = new ArrayList<ScheduleDetails>();
                                    for (int ks = 0; ks < objch.length(); ks++) {
                                        JSONObject object = objch.getJSONObject(ks);
                                        ScheduleDetails details = new ScheduleDetails();
                                        details.setSchedule_id(object.getString("id"));
                                        details.setMr_name(object.getString("patient_name"));
                                        details.setMr_no(object.getString("mr_number"));
                                        details.setS_date(object.getString("date"));
                                        details.setTime_in(object.getString("time_in"));
                                        details.setTime_out(object.getString("time_out"));
                                        details.setCare_service(object.getString("service"));
                                        details.setP_latitude(object.getString("latitude"));
                                        details.setP_longitude(object.getString("longitude"));
                                        details.setClient_phone(object.getString("client_phone"));
                                        details.setCurrent_date(object.getString("current_date"));
                                        details.setCurrent_time(object.getString("current_time"));
                                        details.setDate_new(object.getString("date_new"));
                                        details.setIs_attend(object.getString("is_attend"));
                                        list.add(details);
                                    }
                                    Dao.date_array_list.add(key_myDate);
                                    Dao.finalScheduleList.add(list);
                                    Dao.MainSchedulerMap.put(key_myDate, list);
                                    // pageNo tracks the number of dates added so far. With three
                                    // dates where one fails to parse, it ends at 2.
                                    pageNo = Dao.date_array_list.size();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A response whose success is not true hides the arrows and the data
                            // layout and shows the no-data layout.
                            img_back.setVisibility(View.INVISIBLE);
                            img_next.setVisibility(View.INVISIBLE);
                            ll_with_data.setVisibility(View.GONE);
                            ll_without_data.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure outside the per-date try, or a missing "services" or
                        // "data", ends here with the error popup; the pager is still set below
                        // with whatever was added.
                        isPopupShow();
                    }
                } else {
                    isPopupShow();
                }
                // The pager always gets at least one page, even when no date was added.
                if (pageNo == 0) {
                    pageNo = 1;
                }
                // A new adapter is built on each response, because the count is fixed when the
                // adapter is constructed.
                viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), pageNo));
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // The popup appears only if the dialog was still showing; otherwise the failure
                // passes silently.
                if (uploadProgressBar != null && uploadProgressBar.isShowing()) {
                    uploadProgressBar.dismiss();
                    isPopupShow();
                }
            }
        });
    }

    /**
     * Acknowledging the error leaves this screen for the screening screen rather than staying on
     * an empty pager.
     */
    public void isPopupShow() {
        new AlertDialog.Builder(SimpleJavaExampleActivity_MultipleSchedule.this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.Error)
                .setMessage(R.string.something_wrong)
                .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent scheduleIntent = new Intent(SimpleJavaExampleActivity_MultipleSchedule.this, CovidQuestionsScreen.class);
                        startActivity(scheduleIntent);
                        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                        finish();
                    }
                })
                .show();
    }

    /**
     * Static nested, so it holds no reference to the activity; it holds only the page count given
     * to its constructor.
     */
    private static class PagerAdapter extends FragmentPagerAdapter {
        int key_num;

        private PagerAdapter(FragmentManager fm, int numm) {
            super(fm);
            key_num = numm;
        }

        @Override
        public int getCount() {
            return key_num;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is a new fragment whose only input is its index under "pos".
            PageFragment_MultipleSchedule ldf = new PageFragment_MultipleSchedule();
            Bundle args = new Bundle();
            args.putInt("pos", position);
            ldf.setArguments(args);
            return ldf;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // The sync item shows only when Dao.isMessageCome is "yes" in any case.
        if (!Dao.isMessageCome.equalsIgnoreCase("yes")) {
            menu.findItem(R.id.sync).setVisible(false);
        }
        // Read without the user-id prefix; an absent, empty or "no" value hides the visits item.
        String strFourteendaysVisits = sharedPreferences.getString("fourteendays_visits", "");
        if (strFourteendaysVisits.equals("") || strFourteendaysVisits.equalsIgnoreCase("no")) {
            menu.findItem(R.id.action_dayvisit).setVisible(false);
        }
        if (!Dao.isReward_active.equalsIgnoreCase("yes")) {
            menu.findItem(R.id.action_rewards).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        if (id == R.id.action_dayvisit) {
            intent = new Intent(SimpleJavaExampleActivity_MultipleSchedule.this, FifteenDay.class);
        } else if (id == R.id.action_rewards) {
            intent = new Intent(SimpleJavaExampleActivity_MultipleSchedule.this, RewardListActivityOne_MultipleSchedule.class);
        } else if (id == R.id.action_notifications) {
            intent = new Intent(SimpleJavaExampleActivity_MultipleSchedule.this, NotificationListActivity.class);
        } else if (id == R.id.sync || id == R.id.action_message) {
            // Sync and messages open the same screen and differ only in this flag, which is true
            // for sync.
            Dao.isClickedAndComeFromNotification = (id == R.id.sync);
            intent = new Intent(SimpleJavaExampleActivity_MultipleSchedule.this, MessageListActivity_MultipleSchedule.class);
        } else if (id == R.id.action_report) {
            intent = new Intent(SimpleJavaExampleActivity_MultipleSchedule.this, SupportActivity_MultipleSchedule.class);
        } else {
            // Any other item, such as the home arrow, goes to the default handling, and this
            // screen stays open.
            return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        // Every handled item finishes this screen, so the destination replaces it.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SimpleJavaExampleActivity_MultipleSchedule.this, CovidQuestionsScreen.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // Only the first result is checked. For the location request, coarse granted and fine
        // denied gives grantResults[0] granted, and startLocationUpdates then passes its check
        // because coarse alone is enough.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permsRequestCode == REQUEST_LOCATION) {
                // A granted call permission needs no follow-up here.
                startLocationUpdates();
            }
        } else if (permsRequestCode == REQUEST_LOCATION || permsRequestCode == REQUEST_CALL) {
            // A denial of either known request shows an alert whose text depends on the request
            // code; denials of other codes are ignored.
            new AlertDialog.Builder(this).setTitle(R.string.Alert)
                    .setMessage(permsRequestCode == REQUEST_LOCATION ? R.string.Please_allow_location_permission : R.string.Please_allow_contact_permission)
                    .setPositiveButton(R.string.Ok, null).show();
        }
    }
}
