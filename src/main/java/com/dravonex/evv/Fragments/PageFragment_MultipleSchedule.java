/*
 * Shows one date's schedules on a pager page. The page takes a position, reads the date at that
 * position from the shared Dao date list, looks up that date's schedules in Dao.MainSchedulerMap
 * and binds them through CustomAdapter. Rows whose current date matches the page date get a
 * selection checkbox that adds the schedule to Dao.mrInfoScreenDetails and
 * Dao.multipleSchedule_ids, up to a cap. The page-level unscheduled checkbox and
 * missing-permission clicks only send messages to the static handler of
 * SimpleJavaExampleActivity_MultipleSchedule. getStaffActivity fetches a client's activity list
 * through Retrofit and stores it in default shared preferences under keys prefixed by the login
 * user id.
 */
package com.dravonex.evv.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.Dao.ScheduleDetails;
import com.dravonex.evv.MRInfoScreen_MultipleSchedule;
import com.dravonex.evv.R;
import com.dravonex.evv.SimpleJavaExampleActivity_MultipleSchedule;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most state lives in static Dao fields shared with other screens, so a selection made on one page
 * is still seen when another page's rows are bound.
 */
public class PageFragment_MultipleSchedule extends Fragment {
    /**
     * The date stored under this key is not read back here; onViewCreated looks the date up again
     * in Dao.date_array_list using the "pos" argument.
     */
    private static final String ARG_TEXT = "param1";
    private static final int REQUEST_CALL = 70;
    private static final int REQUEST_LOCATION = 80;
    Activity context;
    /**
     * Rebuilt on every onViewCreated for the date of this page.
     */
    CustomAdapter customAdapter;
    /**
     * Assigned in onCreateView; getStaffActivity and its callbacks write through it, so they rely
     * on the view having been created first.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Recomputed from the active network info on each getStaffActivity call before any request is
     * made.
     */
    Boolean isInternetPresent = false;

    /**
     * Puts the date at this position under ARG_TEXT and the position itself under "pos", which
     * onViewCreated reads.
     */
    public PageFragment_MultipleSchedule newInstance(int position) {
        PageFragment_MultipleSchedule pageFragment = new PageFragment_MultipleSchedule();
        Bundle bundle = new Bundle();
        // Throws IndexOutOfBoundsException when position is outside Dao.date_array_list, so the
        // list must be filled before pages are created.
        String date = Dao.date_array_list.get(position);
        bundle.putString(ARG_TEXT, date);
        bundle.putInt("pos", position);
        String s  = Dao.date_array_list.get(position);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_page_multipleschedule, container, false);
        // Default preferences of the hosting activity, the same store getStaffActivity later
        // writes its per-user keys into.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pos must be a valid index into the current Dao.date_array_list; the size check below
        // only covers an empty list.
        int pos = getArguments().getInt("pos");
        Log.e("ARRAY Size",""+ Dao.date_array_list.size());
        // With an empty date list nothing is bound, and the page keeps the bare inflated layout.
        if (Dao.date_array_list.size()>0){
            String key_date = Dao.date_array_list.get(pos);
            final TextView textView = (TextView) view.findViewById(R.id.text_view);
            final ListView lv_schedule = (ListView) view.findViewById(R.id.listview);
            final TextView txt_schdeule = (TextView) view.findViewById(R.id.txt_schdeule);
            final CheckBox chk_unschedule_select = (CheckBox) view.findViewById(R.id.chk_unschedule_select);
            // Only signals the activity through its handler and never changes
            // Dao.mrInfoScreenDetails. When three or more schedules are already selected, it shows
            // a toast and unchecks itself; that uncheck re-enters this listener with isChecked
            // false, hits the same size check again, so neither message is sent.
            chk_unschedule_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.e("Unschdeule Click--->","Yes");
                    // A size above 2 means three or more schedules are already picked through the
                    // row checkboxes.
                    if (Dao.mrInfoScreenDetails.size() > 2){
                        Toast.makeText(getActivity(), ""+getString(R.string.Maximum_schedule_select), Toast.LENGTH_SHORT).show();
                        chk_unschedule_select.setChecked(false);
                    }else {
                        if (isChecked) {
                            if (SimpleJavaExampleActivity_MultipleSchedule.activityHandler!=null)
                                SimpleJavaExampleActivity_MultipleSchedule.activityHandler.sendEmptyMessage(1);
                        } else {
                            if (SimpleJavaExampleActivity_MultipleSchedule.activityHandler!=null)
                                SimpleJavaExampleActivity_MultipleSchedule.activityHandler.sendEmptyMessage(2);
                        }
                    }

                }
            });

            // Tapping the label toggles the checkbox, so the change goes through the same listener
            // and cap check as a direct tap.
            txt_schdeule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chk_unschedule_select.isChecked())
                        chk_unschedule_select.setChecked(false);
                    else
                        chk_unschedule_select.setChecked(true);
                }
            });

            textView.setText(key_date);
            Log.e("Key Date-->", key_date +" positon -->"+pos);
            // key_date is passed on as the adapter's keyDate, which decides row by row whether
            // selection is enabled on this page.
            ArrayList<ScheduleDetails> arrayList = Dao.MainSchedulerMap.get(key_date);
            customAdapter = new CustomAdapter(getActivity(),arrayList,key_date);
            lv_schedule.setAdapter(customAdapter);

        }else {
            Log.e("Empty","List");
        }
    }


    /**
     * Binds the ScheduleDetails rows of one date. Each row's current date is compared with keyDate
     * to choose between a selectable row with date-based backgrounds and a plain row without a
     * checkbox.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        ArrayList<ScheduleDetails> itemModelList;
        String keyDate;
        public CustomAdapter(Context context, ArrayList<ScheduleDetails> customListItems, String key_date) {
            this.context = context;
            this.itemModelList = customListItems;
            this.keyDate = key_date;
        }
        @Override
        public int getCount() {
            return itemModelList.size();
        }
        @Override
        public Object getItem(int i) {
            return itemModelList.get(i);
        }

        @Override
        public long getItemId(int posi) {
            // The row position doubles as the id.
            return posi;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each visual state set below (texts, visibility, backgrounds,
            // checkbox state) has to be set again on every bind, or a reused row keeps values from
            // the row it showed before.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.list_item_multipleschedule, null);
                viewHolder.txt_mr_name = (TextView) convertView.findViewById(R.id.txt_mr_name);
                viewHolder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
                viewHolder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                viewHolder.txt_time_in_out = (TextView) convertView.findViewById(R.id.txt_time_in_out);
                viewHolder.img_location = (ImageView) convertView.findViewById(R.id.img_location);
                viewHolder.img_calling = (ImageView) convertView.findViewById(R.id.img_calling);
                viewHolder.bg_linear = (RelativeLayout) convertView.findViewById(R.id.relative_bg);
                viewHolder.rl_main = (RelativeLayout) convertView.findViewById(R.id.rl_main);
                viewHolder.main_layout = (LinearLayout) convertView.findViewById(R.id.main_layout);
                viewHolder.chk_schedule_select = (CheckBox) convertView.findViewById(R.id.chk_schedule_select);
                // The holder is stored as the view's tag, so a recycled view skips the
                // findViewById lookups.
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ScheduleDetails scheduleDetails = itemModelList.get(position);
            Log.e("Vauess--->",""+scheduleDetails);
            // Name and care service are shown on one line, separated by three spaces.
            viewHolder.txt_mr_name.setText(scheduleDetails.getMr_name()+"   "+itemModelList.get(position).getCare_service());
            viewHolder.txt_date.setText(itemModelList.get(position).getDate_new());
            viewHolder.txt_time_in_out.setText(scheduleDetails.getTime_in()+" TO "+scheduleDetails.getTime_out());
            String p_latitude = scheduleDetails.getP_latitude();
            String mobileNumber = scheduleDetails.getClient_phone();
            // Only the first whitespace-separated token of s_date is kept and time_in is appended,
            // so any time part on s_date is replaced. Both this string and the current one must
            // match "MM/dd/yyyy hh:mm a", for instance with a time of "09:30 AM".
            String startdate = scheduleDetails.getS_date().split("\\s+")[0]+" "+scheduleDetails.getTime_in();
            String currentdate = scheduleDetails.getCurrent_date()+" "+scheduleDetails.getCurrent_time();
            // Locale.ENGLISH lets the AM/PM marker parse whatever the device language is; a new
            // formatter is built for every row.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
            String care = itemModelList.get(position).getCare_service();
            String is_attend = itemModelList.get(position).getIs_attend();
            // The status text reads "Completed" for completed rows and is cleared for the others.
            if (is_attend.equalsIgnoreCase("COMPLETE")){
                viewHolder.txt_status.setText("Completed");
            }else {
                viewHolder.txt_status.setText("");
            }

            // Past schedules get the "gone" backgrounds, upcoming ones the regular backgrounds
            try {
                // On a parse error the catch blocks below only print the trace, so this row's
                // backgrounds are not set here.
                Date startDate = simpleDateFormat.parse(startdate);
                Date endDate = simpleDateFormat.parse(currentdate);

                // A negative compareTo means the start lies before the current time; an equal time
                // falls into the upcoming branch.
                if (startDate.compareTo(endDate) < 0) {
                    viewHolder.bg_linear.setVisibility(View.INVISIBLE);
                    Log.e("Date 2" ,"date2 is Greater than my date1");
                    // PC rows use the PC shapes and every other care service uses the RC shapes. A
                    // completed row gets a _completed outer background, while the inner layout
                    // keeps the base shape.
                    if (care.equalsIgnoreCase("PC")){
                        if (is_attend.equalsIgnoreCase("COMPLETE")){
                            viewHolder.rl_main.setBackgroundResource(R.drawable.today_pc_date_gone_shape_completed);
                            viewHolder.main_layout.setBackgroundResource(R.drawable.today_pc_date_gone_shape);
                        }else {
                            viewHolder.rl_main.setBackgroundResource(R.drawable.today_pc_date_gone_shape);
                            viewHolder.main_layout.setBackgroundResource(R.drawable.today_pc_date_gone_shape);
                        }

                    }else {
                        if (is_attend.equalsIgnoreCase("COMPLETE")){
                            viewHolder.rl_main.setBackgroundResource(R.drawable.today_shape_rc_gone_completed);
                            viewHolder.main_layout.setBackgroundResource(R.drawable.today_shape_rc_gone);
                        }else {
                            viewHolder.rl_main.setBackgroundResource(R.drawable.today_shape_rc_gone);
                            viewHolder.main_layout.setBackgroundResource(R.drawable.today_shape_rc_gone);
                        }

                    }

                } else{
                    // bg_linear is hidden in both branches, so the past/upcoming split only
                    // changes the backgrounds.
                    viewHolder.bg_linear.setVisibility(View.INVISIBLE);
                    if (care.equalsIgnoreCase("PC")){
                        if (is_attend.equalsIgnoreCase("COMPLETE")){
                            viewHolder.rl_main.setBackgroundResource(R.drawable.today_pc_shape_completed);
                            viewHolder.main_layout.setBackgroundResource(R.drawable.today_pc_shape);
                        }else {
                            viewHolder.rl_main.setBackgroundResource(R.drawable.today_pc_shape);
                            viewHolder.main_layout.setBackgroundResource(R.drawable.today_pc_shape);
                        }

                    }else {
                        if (is_attend.equalsIgnoreCase("COMPLETE")){
                            viewHolder.rl_main.setBackgroundResource(R.drawable.today_shape_completed);
                            viewHolder.main_layout.setBackgroundResource(R.drawable.today_shape);
                        }else {
                            viewHolder.rl_main.setBackgroundResource(R.drawable.today_shape);
                            viewHolder.main_layout.setBackgroundResource(R.drawable.today_shape);
                        }
                    }
                    Log.e("Date 1", "date1 is Greater than my date2");
                }
            } catch (ParseException e) {
                // android.net.ParseException is unchecked; the java.text one in the next block is
                // what SimpleDateFormat.parse throws.
                e.printStackTrace();
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
            // Only the literal text "null" hides the call icon. An empty number keeps it visible,
            // although the click handler then opens nothing.
            if (!mobileNumber.equalsIgnoreCase("null")){
                viewHolder.img_calling.setVisibility(View.VISIBLE);
            }else {
                viewHolder.img_calling.setVisibility(View.INVISIBLE);
            }

            // Only latitude is checked; longitude is read later when the map is opened.
            if (!p_latitude.equalsIgnoreCase("null")){
                viewHolder.img_location.setVisibility(View.VISIBLE);
            }else {
                viewHolder.img_location.setVisibility(View.INVISIBLE);
            }


            // Only rows whose current date equals this page's date get the checkbox and selection
            // listeners. Rows on other pages get the same call and map handlers, but their
            // backgrounds are replaced with the plain shapes.
            if (keyDate.equals(itemModelList.get(position).getCurrent_date())) {
                viewHolder.chk_schedule_select.setVisibility(View.VISIBLE);
                Log.e("Match-->", keyDate + "  " + itemModelList.get(position).getCurrent_date());
                viewHolder.img_calling.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without CALL_PHONE the handler receives message 4 and nothing is dialed
                        // from here.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            if (SimpleJavaExampleActivity_MultipleSchedule.activityHandler!=null)
                                SimpleJavaExampleActivity_MultipleSchedule.activityHandler.sendEmptyMessage(4);

                        }else {
                            // The clicked row is stored as Dao.scheduleDetails before its phone
                            // number is read.
                            Dao.scheduleDetails = itemModelList.get(position);
                            // The adapter is built with getActivity(), so this cast holds.
                            Activity activity = (Activity) context;
                            String mobileNumber = Dao.scheduleDetails.getClient_phone();
                            if (!mobileNumber.equals("")&&!mobileNumber.equals("null")){
                                String addressUri = "tel:"+mobileNumber;
                                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                                phoneIntent.setData(Uri.parse(addressUri));
                                // ACTION_DIAL opens the dialer with the number filled in; the user
                                // still places the call.
                                activity.startActivity(phoneIntent);
                            }
                        }
                    }
                });

                viewHolder.img_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without fine location permission the handler receives message 3 and no
                        // map is opened.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            if (SimpleJavaExampleActivity_MultipleSchedule.activityHandler!=null)
                                SimpleJavaExampleActivity_MultipleSchedule.activityHandler.sendEmptyMessage(3);
                        }else {
                            Dao.scheduleDetails = itemModelList.get(position);
                            String p_latitude_schedule = Dao.scheduleDetails.getP_latitude();
                            String p_longitude_schedule = Dao.scheduleDetails.getP_longitude();
                            Activity activity = (Activity) context;
                            // The start point comes from Dao.scheduleLatitude/Longitude and the
                            // destination from this row's coordinates, both put into a maps URL
                            // opened with ACTION_VIEW.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://maps.google.com/maps?saddr="+Dao.scheduleLatitude+","+Dao.scheduleLongitude+"&daddr="+p_latitude_schedule +","+p_longitude_schedule)));
                        }
                    }
                });

                // A final copy so the anonymous listeners below can reach this row's views.
                final ViewHolder viewHolder1 = viewHolder;
                // The listener is removed before the checked state is restored. Otherwise
                // setChecked on a recycled row would fire the listener left by the previous row
                // and add or remove that other schedule.
                viewHolder.chk_schedule_select.setOnCheckedChangeListener(null);
                // The checked state comes from the shared id map, keyed by the schedule id as a
                // string, so a selection survives scrolling and moving between pages.
                viewHolder.chk_schedule_select.setChecked(Dao.multipleSchedule_ids.containsKey(""+itemModelList.get(position).getSchedule_id()));
                viewHolder.chk_schedule_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Log.e("Yes--->", "Call"+ Dao.multipleSchedule_ids.size());
                        Dao.scheduleDetails = itemModelList.get(position);
                        ArrayList<ScheduleDetails> sd = new ArrayList<>();
                        ScheduleDetails scheduleDetails = itemModelList.get(position);
                        // Checking is refused when three or more schedules are already selected,
                        // or when exactly two are and the unscheduled option is on. For example,
                        // with two picked and no unscheduled flag the third is accepted, leaving
                        // three. A refused check calls setChecked(false), which re-enters this
                        // listener and takes the remove branch, where nothing this attempt added
                        // is there to remove.
                        if (isChecked) {
                            if (Dao.mrInfoScreenDetails.size() > 2){
                                Toast.makeText(getActivity(), ""+getString(R.string.Maximum_schedule_select), Toast.LENGTH_SHORT).show();
                                viewHolder1.chk_schedule_select.setChecked(false);
                            }
                            else if (Dao.mrInfoScreenDetails.size() == 2 && Dao.isUnscheduleClicked){
                                Toast.makeText(getActivity(), ""+getString(R.string.Maximum_schedule_select), Toast.LENGTH_SHORT).show();
                                viewHolder1.chk_schedule_select.setChecked(false);
                            }else {
                                // The list and the id map are updated together, so the cap count
                                // above and the state restored on rebind stay in step.
                                Dao.mrInfoScreenDetails.add(scheduleDetails);
                                Dao.multipleSchedule_ids.put(""+itemModelList.get(position).getSchedule_id(),Dao.scheduleDetails);
                                Dao.isClicked = true;
                                Dao.isClickedScedule = true;
                                Message message = new Message();
                                message.obj = position;
                                Dao.isClicked = true;
                                Dao.isClickedScedule = true;
                            }


                        } else {

                            // List removal matches by equals and map removal by the string id.
                            // Unchecking a row that was never added leaves both as they were.
                            Dao.mrInfoScreenDetails.remove(scheduleDetails);
                            Dao.multipleSchedule_ids.remove(""+ itemModelList.get(position).getSchedule_id());
                        }
                    }
                });



                // Tapping anywhere on a selectable row toggles its checkbox and so runs the
                // listener above, cap included.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewHolder1.chk_schedule_select.isChecked()){
                            viewHolder1.chk_schedule_select.setChecked(false);
                        }else {
                            viewHolder1.chk_schedule_select.setChecked(true);
                        }
                    }
                });

            }else {
                // On other dates the checkbox is hidden and no new selection listener is attached,
                // so these rows cannot be picked from this page.
                viewHolder.chk_schedule_select.setVisibility(View.INVISIBLE);
                viewHolder.img_calling.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            if (SimpleJavaExampleActivity_MultipleSchedule.activityHandler!=null)
                                SimpleJavaExampleActivity_MultipleSchedule.activityHandler.sendEmptyMessage(4);

                        }else {
                            Dao.scheduleDetails = itemModelList.get(position);
                            Activity activity = (Activity) context;
                            String mobileNumber = Dao.scheduleDetails.getClient_phone();
                            if (!mobileNumber.equals("")&&!mobileNumber.equals("null")){
                                String addressUri = "tel:"+mobileNumber;
                                Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
                                phoneIntent.setData(Uri.parse(addressUri));
                                activity.startActivity(phoneIntent);
                            }
                        }
                    }
                });

                viewHolder.img_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            if (SimpleJavaExampleActivity_MultipleSchedule.activityHandler!=null)
                                SimpleJavaExampleActivity_MultipleSchedule.activityHandler.sendEmptyMessage(3);
                        }else {
                            Dao.scheduleDetails = itemModelList.get(position);
                            String p_latitude_schedule = Dao.scheduleDetails.getP_latitude();
                            String p_longitude_schedule = Dao.scheduleDetails.getP_longitude();
                            Activity activity = (Activity) context;
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://maps.google.com/maps?saddr="+Dao.scheduleLatitude+","+Dao.scheduleLongitude+"&daddr="+p_latitude_schedule +","+p_longitude_schedule)));
                        }
                    }
                });
                // These plain shapes replace the date-based backgrounds set earlier for this row.
                viewHolder.rl_main.setBackgroundResource(R.drawable.editshape_listview);
                viewHolder.main_layout.setBackgroundResource(R.drawable.editextshape);
            }



            return convertView;
        }

        /**
         * Caches the row's child views so recycled rows skip the lookups.
         */
        public class ViewHolder {
            TextView txt_mr_name,txt_status,txt_date,txt_time_in_out;
            ImageView img_location,img_calling;
            RelativeLayout bg_linear,rl_main;
            LinearLayout main_layout;
            CheckBox chk_schedule_select;
        }
    }

    /**
     * Shows a progress dialog that cannot be dismissed, checks connectivity, then sends the
     * activity request asynchronously. Each exit path, including no network, a failed or
     * unsuccessful response and a parse exception, cancels the dialog.
     */
    public void getStaffActivity(String clientId, final String careService){
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The device counts as online only when active network info exists and is both available
        // and connected.
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {

            isInternetPresent = true;
        } else
            isInternetPresent = false;
        if (!isInternetPresent){
            pd.cancel();
            Toast.makeText(getActivity(), "Please Enable Internet Connection", Toast.LENGTH_SHORT).show();
        }else {
            final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
            // Uses the stored login token as a Bearer token, with clientId, careService and an
            // empty string as the last argument.
            Call<JSONObject> call = apiInterface.getpatientActivity("Bearer " + Dao.loginToken,clientId,careService,"");
            // enqueue does not block; Retrofit on Android runs these callbacks on the main thread,
            // so they can touch the dialog and show toasts.
            call.enqueue(new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                    if (response.isSuccessful()){
                        if (response !=null){
                            try {
                                JSONObject jsonObject = response.body();
                                // success is read as a string, so a JSON boolean true and the text
                                // "true" both pass the check below.
                                String resultStr = ""+jsonObject.getString("success");
                                String message = jsonObject.getString("message");
                                Log.d("TAG", "response: " + response.body().toString());
                                if (resultStr.equalsIgnoreCase("true")){
                                    // getJSONArray throws when "data" is missing; the catch below
                                    // then cancels the dialog and nothing is saved.
                                    JSONArray jsonArray = response.body().getJSONArray("data");
                                    pd.cancel();
                                    // All keys start with Dao.loginUderID, so each user's data is
                                    // kept apart. The RC list goes to one key and every other care
                                    // service to the _for_pc key.
                                    sharedPreferences.edit().putString(Dao.loginUderID+"select_schedule_care_type",careService).commit();
                                    if (careService.equalsIgnoreCase("RC")){
                                        sharedPreferences.edit().putString(Dao.loginUderID+"is_valid_staff_activity",""+jsonArray.toString()).commit();
                                    }else {

                                        sharedPreferences.edit().putString(Dao.loginUderID+"is_valid_staff_activity_for_pc",""+jsonArray.toString()).commit();
                                    }
                                    Log.d("TAG","PC Activity List----> "+jsonArray.toString());
                                    // Both flags are set only after a successful response with its
                                    // list stored.
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"clinician_valid",true).commit();
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_show_service_activity",true).commit();
                                }else {
                                    pd.cancel();
                                    // A response with success other than "true" clears the show
                                    // flag and leaves any previously stored lists unchanged.
                                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_show_service_activity",false).commit();
                                }

                            }catch (Exception e){
                                pd.cancel();
                                e.printStackTrace();
                            }
                        }else {
                            pd.cancel();
                        }


                    }else {
                        Log.e("Success-->", "Not");
                        pd.cancel();
                        try {
                            int statusCode = response.code();
                            // 401 does nothing more; 404 and 200 show the server-connect message.
                            // Any other code parses the error body as JSON and shows its "msg"
                            // field, and any failure there is caught and only printed.
                            switch (statusCode) {
                                case 401:
                                    break;

                                case 404:
                                case 200:
                                    Toast.makeText(getActivity(), R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                                    break;

                                default:
                                    JSONObject jsonObject = new JSONObject(response.errorBody().string());
                                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();

                                    break;
                            }
                        }catch (Exception exception){
                            exception.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    // On network failure the flag is cleared and the info screen is still opened,
                    // so the user moves on without an activity list, unless the user has left.
                    pd.cancel();
                    // getActivity() is null once the fragment is detached, in which case the
                    // screen is not started but the flag below is still written.
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), MRInfoScreen_MultipleSchedule.class);
                        getActivity().startActivity(intent);
                    }
                    sharedPreferences.edit().putBoolean(Dao.loginUderID+"is_show_service_activity",false).commit();
                }
            });
        }
    }



}
