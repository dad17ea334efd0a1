/*
 * Backs a list of editable patient rows. Each row shows an MR number and a patient name in text
 * fields, plus a spinner over the shared Dao.care_typeAdapter list. The spinner's initial
 * selection comes from matching the row's care service against the care codes in Dao.ItemCareType.
 * That index is applied to the care_typeAdapter list, so both Dao lists must share the same order.
 */
package com.dravonex.evv.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.Dao.ScheduleDetails;
import com.dravonex.evv.R;

import java.util.ArrayList;

public class MRInfoAdapter extends BaseAdapter {
    ArrayList<ScheduleDetails> itemModelList;
    Context context;

    public MRInfoAdapter(Context context, ArrayList<ScheduleDetails> itemModelList) {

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
        // A fresh row and a new spinner adapter are created per call; the view argument is not
        // reused.
        row = inflater.inflate(R.layout.lits_item_multipleschedule_patient_info, null);

        EditText mr_number, patient_name;
        mr_number = (EditText) row.findViewById(R.id.edt_mrnumber);
        patient_name = (EditText) row.findViewById(R.id.edt_patient_name);

        Spinner spinner = (Spinner) row.findViewById(R.id.spinner_care_type);
        ArrayAdapter adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, Dao.care_typeAdapter);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        ScheduleDetails details = itemModelList.get(position);

        // Concatenating with "" turns any value into text, so a null field shows as "null".
        mr_number.setText(""+details.getMr_no());
        patient_name.setText(""+details.getMr_name());

        final String compare_type = details.getCare_service();
        Log.e("compare_type--->",compare_type+"  "+Dao.ItemCareType.size());
        int compre_index  = -1;
        // The scan does not stop at the first match, so with duplicate codes the last index wins.
        // A care code that is itself null would throw here.
        for(int i=0;i<Dao.ItemCareType.size();i++){
            if(Dao.ItemCareType.get(i).getCare_code().equals(compare_type)){
                compre_index = i;
            }
        }
        // With no match (-1) the spinner stays on its default first entry.
        if(compre_index != -1){
            Log.e("If--->",compare_type);
            spinner.setSelection(compre_index);
        }else {
            Log.e("Else --->",""+compare_type);
        }
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return row;
    }
}
