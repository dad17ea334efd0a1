/*
 * Shows two parallel string lists, MR numbers and patient names, as one pair per row. The count
 * comes from the MR list alone, so the patient list needs at least as many entries. Tapping a row
 * posts a Message whose obj is the row position to the static Weekly_Report_Screen.handler, which
 * must be set before any tap.
 */
package com.dravonex.evv.Adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravonex.evv.R;
import com.dravonex.evv.Weekly_Report_Screen;

import java.util.ArrayList;

public class ReportAdapter extends BaseAdapter {
    ArrayList<String> itemModeMrList;
    ArrayList<String> itemModePatient;
    Context context;

    public ReportAdapter(Context context, ArrayList<String> itemModeMrList, ArrayList<String> itemModePatient) {

        this.context = context;
        this.itemModeMrList = itemModeMrList;
        this.itemModePatient = itemModePatient;
    }

    @Override
    public int getCount() {
        return itemModeMrList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemModeMrList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        row = inflater.inflate(R.layout.report_adapter, null);

        TextView mr_no, mr_name;
        mr_no = (TextView) row.findViewById(R.id.txt_mr_no);
        mr_name = (TextView) row.findViewById(R.id.txt_mr_name);



        // The same position indexes both lists, so a shorter patient list throws
        // IndexOutOfBoundsException here.
        mr_no.setText(itemModeMrList.get(position));
        mr_name.setText(itemModePatient.get(position));

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                // The position is autoboxed to an Integer in msg.obj; with what and arg fields
                // left at zero, obj is the only payload.
                Message msg = new Message();
                int message = position;
                msg.obj = message;
                Weekly_Report_Screen.handler.sendMessage(msg);




            }
        });
        return row;
    }
}
