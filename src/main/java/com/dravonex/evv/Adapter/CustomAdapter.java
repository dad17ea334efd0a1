/*
 * Backs a list of ScheduleDetails rows. Each getView call inflates a fresh list_item row and fills
 * in the name, today's date with the care service, and the time range. It then sets the visibility
 * of a background highlight and of the call and location icons from the row's fields. Each click
 * first stores the tapped record in the static Dao.scheduleDetails, then starts a dial intent, a
 * map view intent or MRInfoScreen. getView also writes Dao.alarmTimeInDate and
 * Dao.alarmTimeOutDate, so after a pass those hold the values of the last row bound.
 */
package com.dravonex.evv.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Message;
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
import com.dravonex.evv.MRInfoScreen;
import com.dravonex.evv.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CustomAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor, so getView and the click handlers index straight
     * into the caller's list.
     */
    ArrayList<ScheduleDetails> itemModelList;
    Context context;

    public CustomAdapter(Context context, ArrayList<ScheduleDetails> itemModelList) {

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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the view argument is not reused, so no state
        // carries over between positions.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        row = inflater.inflate(R.layout.list_item, null);

        TextView mr_name, date, time_in_out;
        mr_name = (TextView) row.findViewById(R.id.txt_mr_name);
        date = (TextView) row.findViewById(R.id.txt_date);
        time_in_out = (TextView) row.findViewById(R.id.txt_time_in_out);

        ImageView img_location, img_calling;
        img_location = (ImageView) row.findViewById(R.id.img_location);
        img_calling = (ImageView) row.findViewById(R.id.img_calling);

        RelativeLayout relative_bg = row.findViewById(R.id.relative_bg);


        // The date label shows the device's current date as MM/dd/yyyy, not the schedule's own
        // s_date.
        Date anotherCal = Calendar.getInstance().getTime();
        DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        final String current_date = sdf.format(anotherCal);

        final ScheduleDetails details = itemModelList.get(position);

        Log.e("Vauess--->", "" + details.getCare_service());


        mr_name.setText(details.getMr_name());
        date.setText(current_date + "   " + details.getCare_service());
        time_in_out.setText(details.getTime_in() + " TO " + details.getTime_out());

        String p_latitude = details.getP_latitude();
        String client_phone = details.getClient_phone();
        String stime_in = details.getTime_in();
        String s_date = details.getS_date();
        // Only the first whitespace-separated token of s_date is kept, so a value holding a date
        // and then a time contributes just its date part; an empty s_date gives one empty token.
        String[] Sdate = s_date.split("\\s+");
        String time_in_date_time = Sdate[0] + " " + stime_in;
        String current_time_date = details.getCurrent_date() + " " + details.getCurrent_time();

        // These statics are overwritten on every bind, not only on a tap.
        Dao.alarmTimeInDate = time_in_date_time;
        Dao.alarmTimeOutDate = Sdate[0] + " " + details.getTime_out();

        Log.e("time_in_date_time-->", time_in_date_time);
        Log.e("current_time_date-->", current_time_date);
        String mydate1 = time_in_date_time;
        String mydate2 = current_time_date;

        // Both strings must match "MM/dd/yyyy hh:mm a", such as the date token followed by "09:30
        // AM". A time without AM/PM fails to parse, and the highlight then keeps its layout
        // default.
        SimpleDateFormat sdformat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.ENGLISH);
        Date d1 = null;
        try {
            d1 = sdformat.parse(mydate1);
            Date d2 = sdformat.parse(mydate2);
            // A negative compareTo means the scheduled time-in is earlier than the record's
            // current moment. For example, 09:30 AM against 10:00 AM on the same day shows the
            // background, while an equal or later time-in hides it but keeps its space.
            if (d1.compareTo(d2) < 0) {
                relative_bg.setVisibility(View.VISIBLE);
                Log.e("Date 2", "date2 is Greater than my date1");
            } else {
                relative_bg.setVisibility(View.INVISIBLE);
                Log.e("Date 1", "date1 is Greater than my date2");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }


        // An absent value arrives as the literal text "null" and hides the icon. The fields
        // themselves must be non-null, since equalsIgnoreCase is called on them.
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

        img_calling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialer opens with the number filled in but places no call. An empty phone
                // string also skips it, even though the icon was shown.
                Dao.scheduleDetails = itemModelList.get(position);
                // The context given to the constructor must be an Activity, or this cast throws
                // ClassCastException.
                Activity activity = (Activity) context;
                String phone = Dao.scheduleDetails.getClient_phone();
                if (!phone.equals("") && !phone.equals("null")) {
                    String uri = "tel:" + phone;
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(uri));
                    activity.startActivity(intent);
                }
            }
        });
        // Builds a directions URL with the origin from Dao.scheduleLatitude/Longitude and the
        // destination from this row's coordinates. Only latitude decides whether the icon is
        // visible.
        img_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dao.scheduleDetails = itemModelList.get(position);
                String latitude = Dao.scheduleDetails.getP_latitude();
                String longitude = Dao.scheduleDetails.getP_longitude();
                Log.e("Source", Dao.scheduleLatitude + ":" + Dao.scheduleLongitude);
                Log.e("Desti", latitude + ":" + longitude);

                Activity activity = (Activity) context;
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?saddr=" + Dao.scheduleLatitude + "," + Dao.scheduleLongitude + "&daddr=" + latitude + "," + longitude)));
            }
        });

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared selection and Dao.isClicked are set before MRInfoScreen starts; the
                // intent itself carries no extras.
                Dao.scheduleDetails = itemModelList.get(position);
                Log.e("Vauess--->", "" + details);
                Dao.isClicked = true;
                Activity activity = (Activity) context;
                activity.startActivity(new Intent(context, MRInfoScreen.class));

                Message msg = new Message();
                int message = position;
                msg.obj = message;
            }
        });
        return row;
    }
}
