/*
 * Turns each ScheduleDetails in a list into a row view showing the name, today's date and the
 * time-in/time-out range. A background layout is shown once the visit's start has passed. Call and
 * location icons are shown when the phone or latitude is not the text "null". Every getView call
 * also writes that row's start and end strings into Dao.alarmTimeInDate and Dao.alarmTimeOutDate,
 * so after the list draws they hold the values of whichever row was rendered last.
 */
package com.dravonex.evv.Adapter;

import android.content.Context;
import android.net.ParseException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.Dao.ScheduleDetails;
import com.dravonex.evv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScheduleBynextSevenDaysAdapter extends BaseAdapter {

    Context context;
    /**
     * The list is stored, not copied; getCount and getItem read it live, so its contents must
     * match what the list view last saw.
     */
    ArrayList<ScheduleDetails> itemModelList;

    public ScheduleBynextSevenDaysAdapter(Context context, ArrayList<ScheduleDetails> itemModelList) {
        this.context = context;
        this.itemModelList = itemModelList;
    }

    @Override
    public int getCount() {
        return itemModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; convertView is never reused.
        View v = mInflater.inflate(R.layout.list_item, null);

        TextView txt_mr_name = (TextView) v.findViewById(R.id.txt_mr_name);
        TextView txt_date = (TextView) v.findViewById(R.id.txt_date);
        TextView txt_time_in_out = (TextView) v.findViewById(R.id.txt_time_in_out);
        ImageView img_location = (ImageView) v.findViewById(R.id.img_location);
        ImageView img_calling = (ImageView) v.findViewById(R.id.img_calling);
        RelativeLayout relative_bg= (RelativeLayout)v.findViewById(R.id.relative_bg);

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        // Taken from the device clock, so the date cell shows today in MM/dd/yyyy for every row,
        // whatever the schedule's own s_date is.
        final String today = dateFormat.format(date);




        ScheduleDetails schedule_details = itemModelList.get(position);

        Log.e("Vauess--->", "" + schedule_details);
        txt_mr_name.setText(schedule_details.getMr_name());
        txt_date.setText(today);
        txt_time_in_out.setText(schedule_details.getTime_in() + " TO " + schedule_details.getTime_out());

        String p_latitude = schedule_details.getP_latitude();
        String client_phone = schedule_details.getClient_phone();


        String scheduleDate = schedule_details.getS_date();
        // Only the token before the first whitespace is kept, so an s_date like "MM/dd/yyyy
        // hh:mm:ss" yields just its date part.
        String [] serviceDate = scheduleDate.split("\\s+");

        // Must fit the "MM/dd/yyyy hh:mm a" pattern below, so time_in is expected in a form like
        // "09:30 AM"; the current date and time are joined the same way.
        final String time_in_date_time = serviceDate[0] + " " + schedule_details.getTime_in();
        final String current_time_date = schedule_details.getCurrent_date() + " " + schedule_details.getCurrent_time();

        Dao.alarmTimeInDate= time_in_date_time;
        Dao.alarmTimeOutDate=serviceDate[0] + " " + schedule_details.getTime_out();

        Log.e("time_in_date_time-->", time_in_date_time);
        Log.e("current_time_date-->", current_time_date);

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
        Date strDate2 = null;
        try {
            strDate2 = sdf.parse(time_in_date_time);
            Date  strDate1=sdf.parse(current_time_date);

            // A negative compareTo means the start is earlier than the current time, so the visit
            // has begun and the background is shown.
            if (strDate2.compareTo(strDate1) < 0) {
                relative_bg.setVisibility(View.VISIBLE);
                Log.e("Date 2","date2 is Greater than my date1");
            }else
            {
                relative_bg.setVisibility(View.INVISIBLE);
                Log.e("Date 1","date1 is Greater than my date2");

            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        // The literal text "null", in any case, marks a missing phone; INVISIBLE rather than GONE
        // keeps the icon's space so rows line up.
        if (!client_phone.equalsIgnoreCase("null")) {
            img_calling.setVisibility(View.VISIBLE);
        } else {
            img_calling.setVisibility(View.INVISIBLE);
        }
        if (!p_latitude.equalsIgnoreCase("null")) {
            Log.e("Second", "Second" + p_latitude);
            img_location.setVisibility(View.VISIBLE);
        } else {
            Log.e("First", "first" + p_latitude);
            img_location.setVisibility(View.INVISIBLE);
        }
        return v;
    }
}
