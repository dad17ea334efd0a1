/*
 * Shows redeemable rewards using the same reward_name_list_item layout, Picasso image load and
 * "Care Coins N" label as the single-schedule list. A tap checks the balance in
 * Dao.istotal_reward_point against the coupon's cost. When the balance is enough, the coupon is
 * stored in Dao.rewardName and RewardDetailsActivity_MultipleSchedule starts; otherwise a short
 * toast appears.
 */
package com.dravonex.evv.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.Dao.RewardName;
import com.dravonex.evv.R;
import com.dravonex.evv.RewardDetailsActivity_MultipleSchedule;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RewardsNameAdapter_multipleSchedule extends BaseAdapter {
    /**
     * Held by reference; positions used in the click handler index into this same list.
     */
    ArrayList<RewardName> itemModelList;
    Context context;

    public RewardsNameAdapter_multipleSchedule(Context context, ArrayList<RewardName> itemModelList) {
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
        // A new row is inflated on every call; the view argument is ignored.
        row = inflater.inflate(R.layout.reward_name_list_item, null);

        ImageView img_reward_images;
        TextView txt_reward_name, txt_reward_point;

        img_reward_images = (ImageView) row.findViewById(R.id.img_reward_images);
        txt_reward_name = (TextView) row.findViewById(R.id.txt_reward_name);
        txt_reward_point = (TextView) row.findViewById(R.id.txt_reward_point);

        RewardName rewardName = itemModelList.get(position);

        Picasso.get().load(rewardName.getCoupon_image_url()).into(img_reward_images);
        txt_reward_name.setText(rewardName.getReward_coupon());
        txt_reward_point.setText("Care Coins "+rewardName.getCoupon_point());

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Balance and cost are strings parsed on each tap, and a null or non-numeric value
                // throws NumberFormatException. With a balance of "50", a "50" coupon opens the
                // details screen because the comparison is >=, while a "60" coupon shows the
                // toast.
                int istotl_point = Integer.parseInt(Dao.istotal_reward_point);
                int coupon_point = Integer.parseInt(itemModelList.get(position).getCoupon_point());

                if(istotl_point >= coupon_point){

                    // The shared field is written before the activity starts, and the intent
                    // carries no extras, so the coupon reaches the next screen only through
                    // Dao.rewardName.
                    Dao.rewardName = itemModelList.get(position);
                    Activity activity = (Activity) context;
                    activity.startActivity(new Intent(context, RewardDetailsActivity_MultipleSchedule.class));
                }else {
                    Toast.makeText(context, "Rewards points is not Enough.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        return row;
    }
}
