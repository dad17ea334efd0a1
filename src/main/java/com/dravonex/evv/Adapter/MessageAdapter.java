/*
 * Shows message records in a list. Each getView call inflates a new message_list_item row and
 * fills the author, body and creation time from the MessageDetails at that position. The click
 * listener set on each row has an empty body.
 */
package com.dravonex.evv.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravonex.evv.Dao.MessageDetails;
import com.dravonex.evv.R;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
    /**
     * Held by reference, so the count and the rows track the caller's list.
     */
    ArrayList<MessageDetails> itemModelList;
    Context context;

    public MessageAdapter(Context context, ArrayList<MessageDetails> itemModelList) {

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
        // Every call inflates a new row; the view argument is ignored.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        row = inflater.inflate(R.layout.message_list_item, null);

        TextView create_by, message,  created_at;
        create_by = (TextView) row.findViewById(R.id.txt_create_message);
        message = (TextView) row.findViewById(R.id.txt_message);
        created_at = (TextView) row.findViewById(R.id.txt_create_message_date);



        final MessageDetails details = itemModelList.get(position);

        Log.e("Vauess--->", "" + details.getMessage());

        create_by.setText(details.getCreate_by());
        message.setText(details.getMessage());
        // The creation time is shown as stored, only prefixed with "Date : ", with no parsing or
        // reformatting.
        created_at.setText("Date : "+details.getCreated_at());



        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return row;
    }
}
