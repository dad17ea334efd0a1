/*
 * Shows a state picker: a Spinner filled from the fixed country array through an ArrayAdapter,
 * plus an OK button that closes the screen. The selection callbacks receive events but do nothing
 * with them, and pref is loaded but neither read nor written in this code, so nothing here stores
 * the choice.
 */
package com.dravonex.evv;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

public class SelectStateActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    Button btn_ok;
    private SharedPreferences pref;
    /**
     * Index 0 is the prompt entry and is what the spinner shows first, since it starts at position
     * 0.
     */
    String[] country = {"Select State", "Virginia", "New Youk", "Other"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_state_screen);
        btn_ok = findViewById(R.id.btn_ok);
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Spinner spin = findViewById(R.id.sp_url);
        spin.setOnItemSelectedListener(this);

        // Uses the platform's simple spinner layouts for the closed view and the drop-down rows.
        ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item,country);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spin.setAdapter(aa);
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position,long id) {

    }
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
