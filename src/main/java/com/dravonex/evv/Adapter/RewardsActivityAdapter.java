/*
 * Lists reward transactions. Each row is a newly inflated reward_activity_list_item showing the
 * activity name and points from the RewardTrasaction at that position. The click listener set on
 * each row has an empty body.
 */
package com.dravonex.evv.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravonex.evv.Dao.RewardTrasaction;
import com.dravonex.evv.R;

import java.util.ArrayList;

public class RewardsActivityAdapter extends BaseAdapter {
    /**
     * Held by reference, so the count and rows track the caller's list.
     */
    ArrayList<RewardTrasaction> itemModelList;
    Context context;

    public RewardsActivityAdapter(Context context, ArrayList<RewardTrasaction> itemModelList) {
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
        return 4;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row;
        // A new row is inflated on every call; the view argument is not reused.
        row = inflater.inflate(R.layout.reward_activity_list_item, null);

        TextView activity_name, point;
        activity_name = row.findViewById(R.id.txt_activity_name);
        point = row.findViewById(R.id.txt_point);

        RewardTrasaction trasaction = itemModelList.get(position);
        activity_name.setText(trasaction.getActivity_name());
        // Points are shown exactly as the getter returns them, with no label or formatting.
        point.setText(trasaction.getActivity_points());


        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return row;
    }
}
