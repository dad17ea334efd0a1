/*
 * Shows one page of a schedule paged by date. Each PageFragment is built for one index into
 * Dao.date_array_list. Once its view exists, it looks up that date's ScheduleDetails list in
 * Dao.MainSchedulerMap and hands it to the inner CustomAdapter. The adapter colours each row by
 * care service, by completion and by whether the start time has passed. It also wires call and map
 * icons that either post a message to SimpleJavaExampleActivity's handler or launch dial and map
 * intents. Clicking a row whose current date matches the page date stores alarm times and calls
 * getStaffActivity, which queries the server, saves the outcome in per-user SharedPreferences and
 * opens MRInfoScreen.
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
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.dravonex.evv.MRInfoScreen;
import com.dravonex.evv.R;
import com.dravonex.evv.SimpleJavaExampleActivity;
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

public class PageFragment extends Fragment {


    /**
     * Recomputed from the active network info on each getStaffActivity call; it only decides
     * whether the request is sent.
     */
    Boolean isInternetPresent = false;
    /**
     * Default preferences of the host activity, assigned in onCreateView, so getStaffActivity and
     * the row click depend on the view having been created first. Every key written through it is
     * prefixed with Dao.loginUderID, which keeps values separate for each logged-in user.
     */
    public SharedPreferences sharedPreferences;

    private static final int REQUEST_CALL = 70;
    private static final int REQUEST_LOCATION = 80;

    Activity context;
    private static final String ARG_TEXT = "param1";

    /**
     * Adapter for this page's list, replaced each time onViewCreated runs with a non-empty date
     * list.
     */
    CustomAdapter customAdapter;
    /**
     * Builds a new fragment for page index position and stores both the date text and the index in
     * its arguments. As an instance method it needs some PageFragment to be called on. Position
     * must lie inside Dao.date_array_list or get throws IndexOutOfBoundsException.
     */
    public PageFragment newInstance(int position) {
        PageFragment pageFragment = new PageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TEXT, Dao.date_array_list.get(position));
        bundle.putInt("pos", position);
        String data =  Dao.date_array_list.get(position);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout and fetches preferences here; list binding waits for
        // onViewCreated.
        View view = inflater.inflate(R.layout.fragment_page, container, false);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must have been set, as newInstance does; without them getArguments returns
        // null and this line throws.
        int pos = getArguments().getInt("pos");

        Log.e("ARRAY Size", Dao.date_array_list.size()+"");
        Button btn_unschedule=(Button)view.findViewById(R.id.btn_unschedule);
        Button btn_open_schedule=(Button)view.findViewById(R.id.btn_open_schedule);


        // Both buttons only post message 1 or 4 to the activity's static handler, which decides
        // what happens; with no handler the click does nothing.
        btn_unschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SimpleJavaExampleActivity.activityHandler!=null)
                {
                    SimpleJavaExampleActivity.activityHandler.sendEmptyMessage(1);
                }
            }
        });
        btn_open_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SimpleJavaExampleActivity.activityHandler!=null)
                {
                    SimpleJavaExampleActivity.activityHandler.sendEmptyMessage(4);
                }
            }
        });

        // With no dates the page only logs and attaches no adapter, so the list stays empty.
        if (Dao.date_array_list.size()>0) {

            // Reads the "pos" argument that newInstance stores beside the date string under
            // ARG_TEXT, so each page shows its own date.
            String keyDate = Dao.date_array_list.get(pos);
            TextView date_text_view = (TextView) view.findViewById(R.id.text_view);
            ListView listView = (ListView) view.findViewById(R.id.listview);
            date_text_view.setText(keyDate);
            Log.e("Key Date-->",keyDate+" positon -->"+pos);
            // The map must hold a list for keyDate, because CustomAdapter.getCount calls size() on
            // it when the list is drawn.
            ArrayList<ScheduleDetails> arraylist_data = Dao.MainSchedulerMap.get(keyDate);
            customAdapter = new CustomAdapter(getActivity(), arraylist_data, keyDate);
            listView.setAdapter(customAdapter);
        }

        else {
            Log.e("Empty","List");
        }

    }


    /**
     * Asks the server for the activities of the visit given by mrNumbaer and careType while a
     * non-cancelable progress dialog is shown. Every path that ends the request cancels the
     * dialog. MRInfoScreen is opened after a 2xx response that parses, and after a transport
     * failure; being offline, an HTTP error code or a parse failure opens nothing.
     */
    public void getStaffActivity(String mrNumbaer,String careType){
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        ConnectivityManager cm = (ConnectivityManager)getActivity().getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Online means an active network exists and is both available and connected; anything else
        // counts as offline.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        if (isInternetPresent) {
        }

        else {

            // Offline: the dialog closes, a toast appears and no request is sent, so no preference
            // changes.
            progressDialog.cancel();
            Toast.makeText(getActivity(),"Please Enable Internet Connection",Toast.LENGTH_SHORT).show();
            return;
        }
        // The last query argument is always sent as an empty string from this method.
        String service_done_by_caregiver="";
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The token is sent with a Bearer prefix. enqueue runs the call asynchronously, so
        // getStaffActivity returns before either callback runs.
        apiService.getpatientactivitysApp("Bearer " + Dao.loginToken,mrNumbaer,careType,service_done_by_caregiver).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    Log.e("Success-->","Yes");


                    if (response != null){

                        try {

                            JSONObject jasonObj = response.body();
                            // getString throws JSONException when success or message is absent;
                            // the catch below then cancels the dialog, and nothing is stored or
                            // opened. Comparing case-insensitively with "true" accepts both a JSON
                            // boolean and the text true, since getString turns a boolean into its
                            // text.
                            String is_verify_from_server = ""+jasonObj.getString("success");
                            String message = jasonObj.getString("message");


                            Log.d("TAG", "response: "+response.body().toString());

                            if (is_verify_from_server.equalsIgnoreCase("true")){
                                // The data array is required as well on this path. It is stored
                                // whole as JSON text under is_valid_staff_activity, beside the
                                // server message and the chosen care type.
                                JSONArray jsonArray = response.body().getJSONArray("data");
                                progressDialog.cancel();
                                sharedPreferences.edit().putString(Dao.loginUderID + "is_activity_selected_or_not_new", message).commit();
                                sharedPreferences.edit().putString(Dao.loginUderID + "select_schedule_care_type", careType).commit();
                                sharedPreferences.edit().putString(Dao.loginUderID + "is_valid_staff_activity", jsonArray.toString()).commit();

                                Log.d("TAG", "PC Activity List----> "+jsonArray.toString());

                                // Both flags are committed before MRInfoScreen is started.
                                sharedPreferences.edit().putBoolean(Dao.loginUderID + "clinician_valid", true).commit();

                                sharedPreferences.edit().putBoolean(Dao.loginUderID + "is_show_service_activity", true).commit();

                                Intent loginIntent = new Intent(getActivity(), MRInfoScreen.class);
                                getActivity().startActivity(loginIntent);
                            }
                            else {

                                // When the success flag is not true, only the message is stored
                                // and is_show_service_activity is set false. The earlier
                                // staff-activity list and care type stay as they were.
                                progressDialog.cancel();
                                sharedPreferences.edit().putString(Dao.loginUderID + "is_activity_selected_or_not_new", message).commit();
                                Intent loginIntent = new Intent(getActivity(), MRInfoScreen.class);
                                getActivity().startActivity(loginIntent);

                                sharedPreferences.edit().putBoolean(Dao.loginUderID + "is_show_service_activity", false).commit();

                            }
                        }
                        catch (Exception e)
                        {
                            progressDialog.cancel();
                            e.printStackTrace();
                        }

                    }else {
                        progressDialog.cancel();
                    }

                } else {
                    // Responses outside 2xx never navigate: 401 is silent, and every other code
                    // shows the server-not-connected toast.
                    Log.e("Success-->","Not");
                    progressDialog.cancel();

                    try {
                        switch (response.code()) {
                            case 401:
                                break;
                            case 404:
                                Toast.makeText(getActivity(), R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                                break;
                            case 200:
                                Toast.makeText(getActivity(), R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                                break;

                            default:
                                Toast.makeText(getActivity(), R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                                // For codes outside the listed cases, the error body is read and
                                // parsed as JSON. A body that is not JSON throws, and the catch
                                // below only logs it.
                                String errorss = response.errorBody().string();
                                JSONObject object1 = new JSONObject(errorss);
                                break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                progressDialog.cancel();

                // A transport failure still opens MRInfoScreen, but with the service activity
                // hidden, unless the user has left.
                if (getActivity() != null) {
                    Intent loginIntent = new Intent(getActivity(), MRInfoScreen.class);
                    getActivity().startActivity(loginIntent);
                }
                // This write happens even when the activity is gone, because sharedPreferences was
                // captured when the view was created.
                sharedPreferences.edit().putBoolean(Dao.loginUderID + "is_show_service_activity", false).commit();

            }


        });
    }

    /**
     * Binds one date's ScheduleDetails list to row views. keyDate is the page's date and decides
     * which rows get a row click.
     */
    public class CustomAdapter extends BaseAdapter {
        ArrayList<ScheduleDetails> itemModelList;

        Context context;

        String keyDate;

        public CustomAdapter(Context context, ArrayList<ScheduleDetails> itemModelList,String keyDate) {
            this.context = context;
            this.itemModelList = itemModelList;
            this.keyDate = keyDate;
        }

        @Override
        public int getCount() {
            // Requires a non-null list; an empty list yields zero rows.
            return itemModelList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so an id follows the position and not the record.
            return position;
        }

        /**
         * Builds or reuses a row view and rebinds every text, background, visibility and listener
         * on each call. ListView recycles views, so each branch below sets its own listeners and
         * backgrounds; otherwise a reused row would keep those of the row it showed before.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {

            final ViewHolder holder;
            final int position = i;
            // On first use of a view, the row is inflated and its child views are cached in a
            // ViewHolder tag; later calls take the holder from the tag.
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item, null);
                holder.txt_mr_name = (TextView) view.findViewById(R.id.txt_mr_name);
                holder.txt_status =(TextView) view.findViewById(R.id.txt_status);
                holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
                holder.txt_time_in_out = (TextView) view.findViewById(R.id.txt_time_in_out);
                holder.img_location = (ImageView) view.findViewById(R.id.img_location);
                holder.img_calling = (ImageView) view.findViewById(R.id.img_calling);
                holder.bg_linear = (RelativeLayout) view.findViewById(R.id.relative_bg);
                holder.rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
                holder.main_layout = (LinearLayout) view.findViewById(R.id.main_layout);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            Date c = Calendar.getInstance().getTime();


            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
            String formattedDate = df.format(c);
            ScheduleDetails scheduleDetails = itemModelList.get(position);
            Log.e("Vauess--->",scheduleDetails+"");

            // The title joins the name and the care service with three spaces.
            holder.txt_mr_name.setText(scheduleDetails.getMr_name()+"   "+itemModelList.get(position).getCare_service());

            holder.txt_date.setText(itemModelList.get(position).getDate_new());

            holder.txt_time_in_out.setText(scheduleDetails.getTime_in()+" TO "+scheduleDetails.getTime_out());

            String p_lat = scheduleDetails.getP_latitude();

            String client_phn = scheduleDetails.getClient_phone();


            String sSchduleDaTime = scheduleDetails.getS_date();

            // s_date is split on whitespace and only the first token is kept as the date. An empty
            // s_date yields an empty token, which fails to parse below.
            String[] separated = sSchduleDaTime.split("\\s+");
            String strScheduleDate = separated[0];

            String striNTime = scheduleDetails.getTime_in();

            // The schedule start is rebuilt as that date token, a space and time_in, to match the
            // sdf pattern.
            String strScheculeDateTime = strScheduleDate+" "+striNTime;

            /*current Time code*/
            String currentDate = scheduleDetails.getCurrent_date();
            String currentTime = scheduleDetails.getCurrent_time();
            // The current date and time come from the record itself, not from the device clock.
            currentDate = currentDate+" "+currentTime;


            // The pattern uses a 12-hour clock with an AM/PM marker, so both strings need one,
            // such as 09:00 AM; a time without the marker fails to parse.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);

            // DRA holds the care service; only PC, in any case, selects the PC shapes.
            String DRA = itemModelList.get(position).getCare_service();
            String completeStatus = itemModelList.get(position).getIs_attend();


            // The status text reads "Completed" for completed visits and is cleared otherwise.
            if (completeStatus.equalsIgnoreCase("COMPLETE")){
                holder.txt_status.setText("Completed");
            } else {
                holder.txt_status.setText("");
            }


            // The shapes are chosen from three tests: past or not, PC or not, and complete or not.
            // A completed row gets the completed shape on rl_main, while main_layout keeps its
            // group's plain shape. Example: a 09:00 AM start against a current 10:30 AM on the
            // same day compares below zero and takes the gone shapes; equal times compare to zero
            // and take the normal ones.
            try {

                // Schedule start already passed relative to the current date/time
                if(sdf.parse(strScheculeDateTime).compareTo(sdf.parse(currentDate))<0){
                    // bg_linear is hidden in both branches.
                    holder.bg_linear.setVisibility(View.INVISIBLE);

                    Log.e("Date 2","date2 is Greater than my date1");


                    if (DRA.equalsIgnoreCase("PC")){

                        if (completeStatus.equalsIgnoreCase("COMPLETE")){
                            holder.rl_main.setBackgroundResource(R.drawable.today_pc_date_gone_shape_completed);
                            holder.main_layout.setBackgroundResource(R.drawable.today_pc_date_gone_shape);
                        }else {
                            holder.rl_main.setBackgroundResource(R.drawable.today_pc_date_gone_shape);
                            holder.main_layout.setBackgroundResource(R.drawable.today_pc_date_gone_shape);
                        }

                    }else {
                        if (completeStatus.equalsIgnoreCase("COMPLETE")){
                            holder.rl_main.setBackgroundResource(R.drawable.today_shape_rc_gone_completed);
                            holder.main_layout.setBackgroundResource(R.drawable.today_shape_rc_gone);

                        }else {

                            holder.rl_main.setBackgroundResource(R.drawable.today_shape_rc_gone);
                            holder.main_layout.setBackgroundResource(R.drawable.today_shape_rc_gone);
                        }
                    }

                }
                else{
                    holder.bg_linear.setVisibility(View.INVISIBLE);

                    if (DRA.equalsIgnoreCase("PC")){
                        if (completeStatus.equalsIgnoreCase("COMPLETE")){
                            holder.rl_main.setBackgroundResource(R.drawable.today_pc_shape_completed);
                            holder.main_layout.setBackgroundResource(R.drawable.today_pc_shape);

                        }else {
                            holder.rl_main.setBackgroundResource(R.drawable.today_pc_shape);
                            holder.main_layout.setBackgroundResource(R.drawable.today_pc_shape);

                        }


                    }else {
                        if (completeStatus.equalsIgnoreCase("COMPLETE")){
                            holder.rl_main.setBackgroundResource(R.drawable.today_shape_completed);
                            holder.main_layout.setBackgroundResource(R.drawable.today_shape);

                        }else {
                            holder.rl_main.setBackgroundResource(R.drawable.today_shape);
                            holder.main_layout.setBackgroundResource(R.drawable.today_shape);
                        }

                    }

                    Log.e("Date 1","date1 is Greater than my date2");


                }
            }
            catch (ParseException e) {
                // android.net.ParseException is unchecked, and java.text.ParseException is what
                // SimpleDateFormat.parse throws. Either way the error is only logged, and this try
                // sets no background, so a matching row keeps whatever backgrounds its view
                // already had.
                e.printStackTrace();
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }


            // Each icon hides only when its field is the literal text null; an empty string still
            // shows it.
            if (!client_phn.equalsIgnoreCase("null")) {
                holder.img_calling.setVisibility(View.VISIBLE);
            } else {
                holder.img_calling.setVisibility(View.INVISIBLE);
            }
            if (!p_lat.equalsIgnoreCase("null")) {
                holder.img_location.setVisibility(View.VISIBLE);
            } else {
                holder.img_location.setVisibility(View.INVISIBLE);
            }

            // Only rows whose key date equals the row's own current date get a row click that
            // starts the staff-activity request; other rows fall into the else branch, which sets
            // the call and map listeners, clears the row click and sets the plain backgrounds.
            if (keyDate.equals(itemModelList.get(position).getCurrent_date())) {
                Log.e("Match-->",keyDate+"  "+itemModelList.get(position).getCurrent_date());

                // Without CALL_PHONE permission, the icon only posts message 3 to the activity
                // handler. With it, the row is stored in Dao.scheduleDetails and the dialer opens
                // with the number, unless the number is empty or the text null.
                holder.img_calling.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            if (SimpleJavaExampleActivity.activityHandler!=null)
                            {
                                SimpleJavaExampleActivity.activityHandler.sendEmptyMessage(3);
                            }


                        } else {
                            Dao.scheduleDetails = itemModelList.get(position);
                            Activity activity = (Activity) CustomAdapter.this.context;
                            String calling = Dao.scheduleDetails.getClient_phone();
                            if ((!calling.equals("")) && (!calling.equals("null"))) {
                                String dial = "tel:" + calling;
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse(dial));
                                activity.startActivity(intent);
                            }
                        }

                    }
                });

                // Without fine location permission, the icon posts message 2. Otherwise it opens a
                // maps view routed from Dao.scheduleLatitude and Dao.scheduleLongitude to this
                // row's p_latitude and p_longitude.
                holder.img_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            if (SimpleJavaExampleActivity.activityHandler!=null)
                            {
                                SimpleJavaExampleActivity.activityHandler.sendEmptyMessage(2);
                            }

                        } else {
                            Dao.scheduleDetails = itemModelList.get(position);
                            String location = Dao.scheduleDetails.getP_latitude();
                            String locationLong = Dao.scheduleDetails.getP_longitude();
                            Activity activity = (Activity) CustomAdapter.this.context;
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+ Dao.scheduleLatitude +","+ Dao.scheduleLongitude +"&daddr="+location+","+locationLong)));

                        }

                    }
                });

                // The row click records this visit as the current one in Dao and starts the
                // staff-activity request.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ScheduleDetails scheduleDetailsNew = itemModelList.get(position);
                        String sTDate = scheduleDetailsNew.getS_date();


                        // Both alarm strings use the first date token of s_date, paired with
                        // time_in and with time_out. For example, date token d with 09:00 AM and
                        // 11:00 AM gives "d 09:00 AM" and "d 11:00 AM".
                        String[] separated = sTDate.split("\\s+");
                        String s_date = separated[0];
                        String e_date = separated[0];
                        String s_time = scheduleDetailsNew.getTime_in();
                        String e_time = scheduleDetailsNew.getTime_out();

                        Dao.scheduleDetails = scheduleDetailsNew;

                        Dao.alarmTimeInDate = s_date+" "+s_time;

                        Dao.alarmTimeOutDate = e_date+" "+e_time;


                        // The alarm strings are kept both in Dao fields and in per-user
                        // preferences.
                        sharedPreferences.edit().putString(Dao.loginUderID+"alarmTimeInDate",Dao.alarmTimeInDate).commit();
                        sharedPreferences.edit().putString(Dao.loginUderID+"alarmTimeOutDate",Dao.alarmTimeOutDate).commit();

                        Dao.isClicked = true;
                        Dao.isClickedScedule = true;

                        Log.e("MR Number--->", itemModelList.get(position).getMr_no());
                        Log.e("CareType--->", itemModelList.get(position).getCare_service());

                         // mr_no and the care service identify the visit for the server call,
                         // whose outcome is passed on through preferences.
                         getStaffActivity(itemModelList.get(position).getMr_no(), itemModelList.get(position).getCare_service());

                    }
                });

            } else {
                // These are the same call and map listeners as in the matching branch, set again
                // so the recycled view gets handlers bound to this position.
                holder.img_calling.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                            if (SimpleJavaExampleActivity.activityHandler!=null)
                            {
                                SimpleJavaExampleActivity.activityHandler.sendEmptyMessage(3);
                            }


                        } else {
                            Dao.scheduleDetails = itemModelList.get(position);
                            Activity activity = (Activity) CustomAdapter.this.context;
                            String calling = Dao.scheduleDetails.getClient_phone();
                            if ((!calling.equals("")) && (!calling.equals("null"))) {
                                String dial = "tel:" + calling;
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse(dial));
                                activity.startActivity(intent);
                            }
                        }

                    }
                });

                holder.img_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            if (SimpleJavaExampleActivity.activityHandler!=null)
                            {
                                SimpleJavaExampleActivity.activityHandler.sendEmptyMessage(2);
                            }


                        } else {
                            Dao.scheduleDetails = itemModelList.get(position);
                            String location =  Dao.scheduleDetails.getP_latitude();
                            String locationLong =  Dao.scheduleDetails.getP_longitude();
                            Activity activity = (Activity) CustomAdapter.this.context;
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+ Dao.scheduleLatitude +","+ Dao.scheduleLongitude +"&daddr="+location+","+locationLong)));

                        }
                    }
                });
                // The row click is cleared because a recycled view may still carry one from a
                // matching row. These two backgrounds also replace any set in the try above.
                view.setOnClickListener(null);
                holder.rl_main.setBackgroundResource(R.drawable.editshape_listview);
                holder.main_layout.setBackgroundResource(R.drawable.editextshape);

            }

            return view;
        }


        /**
         * Caches the row's child views so getView can rebind them without repeated findViewById
         * lookups.
         */
        public class ViewHolder {
            TextView txt_mr_name;
            TextView txt_status;
            TextView txt_date;
            TextView txt_time_in_out;

            ImageView img_location;
            ImageView img_calling;
            RelativeLayout bg_linear;
            RelativeLayout rl_main;
            LinearLayout main_layout;

        }
    }
}
