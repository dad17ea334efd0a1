/*
 * Lists open schedules. Each getView call inflates a new openschedule_list_item row and copies the
 * care service, schedule date, time range and city from the OpenScheduleDetails at that position.
 * The click listener set on each row has an empty body.
 */
package com.dravonex.evv.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravonex.evv.Dao.OpenScheduleDetails;
import com.dravonex.evv.R;

import java.util.ArrayList;

public class OpenscheduleAdapter extends BaseAdapter {
    /**
     * Held by reference, so the count and positions follow the caller's list.
     */
    ArrayList<OpenScheduleDetails> itemModelList;
    Context context;

    public OpenscheduleAdapter(Context context, ArrayList<OpenScheduleDetails> itemModelList) {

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
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        row = inflater.inflate(R.layout.openschedule_list_item, null);

        TextView mr_name, date, time_in_out,city;
        mr_name = (TextView) row.findViewById(R.id.txt_mr_name);
        date = (TextView) row.findViewById(R.id.txt_date);
        time_in_out = (TextView) row.findViewById(R.id.txt_time_in_out);
        city = (TextView) row.findViewById(R.id.txt_city);


        final OpenScheduleDetails details = itemModelList.get(position);

        Log.e("Vauess--->", "" + details.getCurrent_date());

        // The view held in mr_name receives the care service.
        mr_name.setText(details.getCare_service());
        date.setText(details.getS_date());
        // Times are joined by "To" with no spaces, so "09:00 AM" and "05:00 PM" display as "09:00
        // AMTo05:00 PM".
        time_in_out.setText(details.getTime_in()+"To"+details.getTime_out());
        city.setText(details.getcity());

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return row;
    }
}
