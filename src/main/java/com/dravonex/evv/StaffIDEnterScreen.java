/*
 * Asks the user to re-enter their staff id and compares it with the id saved for this user in
 * default SharedPreferences under the login user id plus "clinician_info". A match just closes the
 * screen, returning to the one beneath; a mismatch asks whether to sign out. No saved data, the
 * cancel button and the back button each set Dao.isForceLogout and open LoginActivity. saveData is
 * read once in onCreate and captured by the OK handler, so later changes to that preference are
 * not seen while the screen is open.
 */
package com.dravonex.evv;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;

public class StaffIDEnterScreen extends AppCompatActivity {
    EditText edt_staffid; Button btn_cancel,btn_ok;
    private SharedPreferences sharedPreferences;
    MyReceiver myreceiver;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enter_staff_id_screen);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Final so the OK listener can capture it; a missing entry reads as "".
        final String saveData = sharedPreferences.getString(Dao.loginUderID+"clinician_info", "");
        if (saveData.equals("")){}

        edt_staffid =(EditText)findViewById(R.id.edt_staffid);
        btn_cancel =(Button) findViewById(R.id.btn_cancel);
        btn_ok=(Button) findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sets the shared flag before opening login; finishing first still lets the new
                // activity start.
                Dao.isForceLogout=true;
                Intent intent = new Intent(StaffIDEnterScreen.this,LoginActivity.class);
                finish();
                startActivity(intent);
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Compared exactly, without trimming or case folding, so " 12" does not match
                // "12".
                String strEnterId =  edt_staffid.getText().toString();
                if(!saveData.equals("")){
                    if(saveData != null){
                        Log.e("SaveData-->yes","Value present");
                        // The stored staff id is the first "|"-separated field
                        String arr[] = saveData.split("\\|");
                        Log.e("Split","Value"+arr);
                        // split takes a regex, hence the escaped pipe; a saved "12|x|y" gives
                        // ["12","x","y"], so entering 12 matches and the screen closes.
                        if (arr[0].equals(strEnterId)){
                            finish();
                        }else {
                            new AlertDialog.Builder(StaffIDEnterScreen.this)
                                    .setIcon(android.R.drawable.ic_dialog_alert).setTitle("Error")
                                    .setMessage("Staff id is not matching.Do you want to Sign Out?")
                                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Dao.isForceLogout=true;
                                            Intent intent = new Intent(StaffIDEnterScreen.this,LoginActivity.class);
                                            finish();
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("Cancel", null).show();
                        }

                    }else {
                        Log.e("Save Data","No Value");
                        Dao.isForceLogout=true;
                        Intent intent = new Intent(StaffIDEnterScreen.this,LoginActivity.class);
                        finish();
                        startActivity(intent);
                    }

                }else {
                    // Nothing saved for this user is handled like a sign-out: the flag is set and
                    // login opens.
                    Log.e("Save Data","No Value");
                    Dao.isForceLogout=true;
                    Intent intent = new Intent(StaffIDEnterScreen.this,LoginActivity.class);
                    finish();
                    startActivity(intent);
                }


            }}
        );

    }

    @Override
    public void
    onBackPressed() {
        // Back cannot skip the check; it forces logout the same way as btn_cancel.
        Dao.isForceLogout=true;
        Intent intent = new Intent(StaffIDEnterScreen.this,LoginActivity.class);
        finish();
        startActivity(intent);
    }


    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent pIntent) {
            // Reads "frag_type" from the extras; the check on it has an empty body, so receiving
            // has no effect beyond the read.
            Bundle extras = pIntent.getExtras();
            String intntTyp = extras.getString("frag_type");
            if (!intntTyp.equals("")) {
            }

        }
    };
}
