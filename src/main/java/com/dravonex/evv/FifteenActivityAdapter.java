/*
 * Builds its rows once, in the constructor, by copying each JSON entry into a FifteenVisit; later
 * data changes need a new adapter. getView only reads that list, recycling row views that the
 * ListView hands back. An entry missing any of the three keys is skipped on its own, so getCount
 * can be smaller than the array length.
 */
package com.dravonex.evv;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravonex.evv.Dao.FifteenVisit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of FifteenDay's visit list: one per visit from api/GetStaffVisitsByDates, showing the
 * client name, the service date and the total time.
 */
public class FifteenActivityAdapter extends BaseAdapter {
    Context context;
    /**
     * Filled only by the constructor; the adapter has no method to add or replace rows afterwards.
     */
    ArrayList<FifteenVisit> visitList = new ArrayList<>();

    public FifteenActivityAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        for (int i = 0; i < jsonArray.length(); i++) {
            // The try sits inside the loop, so one malformed entry is skipped while the later
            // entries are still added.
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                FifteenVisit fifteenVisit = new FifteenVisit();
                fifteenVisit.setClient_name(object.getString("client_name"));
                fifteenVisit.setservice_date(object.getString("service_date"));
                fifteenVisit.settime_total(object.getString("time_total"));
                visitList.add(fifteenVisit);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Logs the number of rows actually kept, which shows how many entries were skipped.
        Log.e("Fifteen Visits-->", "" + visitList.size());
    }

    @Override
    public int getCount() {
        return visitList.size();
    }

    @Override
    public Object getItem(int position) {
        return visitList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across different data sets.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when no recycled view is given. Passing a null parent means the
        // root layout params in the row layout are not applied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fifteen_day_list_item, null);
        }
        // The three views are looked up on every call, including for recycled rows, and then
        // overwritten with the row at this position.
        TextView txt_client_name = (TextView) convertView.findViewById(R.id.txt_client_name);
        TextView txt_service_date = (TextView) convertView.findViewById(R.id.txt_service_date);
        TextView txt_time_total = (TextView) convertView.findViewById(R.id.txt_time_total);

        FifteenVisit fifteenVisit = visitList.get(position);
        txt_client_name.setText(fifteenVisit.getClient_name());
        txt_service_date.setText(fifteenVisit.getservice_date());
        txt_time_total.setText(fifteenVisit.gettime_total());
        return convertView;
    }
}
