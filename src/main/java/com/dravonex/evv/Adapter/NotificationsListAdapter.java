/*
 * Binds a JSONArray of notification objects to a list, reading the "title" and "message" keys of
 * each element. Rows are recycled: the first inflation stores a ViewHolder in the row's tag, and
 * later calls fetch it back instead of searching the view tree again.
 */
package com.dravonex.evv.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravonex.evv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsListAdapter extends BaseAdapter {
    Context context;
    JSONArray dataset;

    public NotificationsListAdapter(Context applicationContext, JSONArray dataset) {
        this.dataset = dataset;
        this.context=applicationContext;
    }
    @Override
    public int getCount() {
        return dataset.length();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationsListAdapter.ViewHolder holder;

        JSONObject data = null;
        try {
            // getJSONObject throws JSONException when the element at this position is not an
            // object.
            data = dataset.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(convertView==null){
            holder = new NotificationsListAdapter.ViewHolder();
            // Inflating with the parent and attachToRoot false gives the row the list's layout
            // params without attaching it; the list adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.notification_list_row,
                    parent,false);

            holder.txt_notification_title = convertView.findViewById(R.id.txt_notification_title);
            holder.txt_notification_message = convertView.findViewById(R.id.txt_notification_message);

            convertView.setTag(holder);
        }
        else{
            holder=(NotificationsListAdapter.ViewHolder)convertView.getTag();
        }

        try {
            // getString throws when a key is missing, so that text is left as it was, which on a
            // recycled row is the earlier notification's text.
            holder.txt_notification_title.setText(data.getString("title"));
            holder.txt_notification_message.setText(data.getString("message"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the two TextViews in the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder{
        TextView txt_notification_title,txt_notification_message;
    }
}
