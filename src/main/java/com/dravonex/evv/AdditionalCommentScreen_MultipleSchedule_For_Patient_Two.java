/*
 * Lets a caregiver enter an additional free-text comment for the second patient of a
 * multiple-schedule visit. The text is kept both in Dao fields and in default SharedPreferences,
 * under keys prefixed with the logged-in user ID. onCreate restores that ID first, so every later
 * key lookup uses the right prefix. Back returns to the weekly comment screen and Next routes by
 * the stored selected-patient value, both after saving the text. While the screen is resumed, a
 * Handler loop re-reads the stored time-in and shows the elapsed time, rescheduling itself through
 * printDifferenceTimerValue until onPause removes the pending message.
 */
package com.dravonex.evv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdditionalCommentScreen_MultipleSchedule_For_Patient_Two  extends AppCompatActivity
{
    LinearLayout ll_sub_layout,activity_main;
    EditText edt_comment_aditional;
    Button btn_back,btn_next,dummy;
    /**
     * Drives the elapsed-time display and handles only message what 0; onResume starts it and
     * onPause clears it.
     */
    Handler timerHandler;
    TextView txt_patient_names,txt_timer_value;
    /**
     * Scrolled to the bottom of the dummy button whenever the comment field gains focus.
     */
    ScrollView scr_week_one;
    MyReceiver myreceiver;
    /**
     * Default preferences; most keys here are prefixed with Dao.loginUderID, but the per-activity
     * flags written in liveActivityListForThree are not.
     */
    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testing_addition_comments_multipleschedule);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.this);
        // The user ID is restored before anything else because the keys read below are built as
        // Dao.loginUderID plus a suffix; an empty stored value leaves the current Dao value in
        // place.
        String is_loginUderID=sharedPreferences.getString("loginUderID","");
        if(!is_loginUderID.equals("") && is_loginUderID!=null)
        {
            Dao.loginUderID=is_loginUderID;
        }

        // Fills both Dao care-type fields from careType_third; liveActivityListForThree later
        // persists care_type_name_three from this value.
        String is_care_type_name_third=sharedPreferences.getString(Dao.loginUderID+"careType_third","");
        if(!is_care_type_name_third.equals("") && is_care_type_name_third!=null)
        {
            Dao.care_type_three=is_care_type_name_third;
            Dao.care_type_name_three=is_care_type_name_third;
        }
        // Records this screen as the last one stopped and sets the restart flag, with commit so
        // both are written synchronously.
        sharedPreferences.edit().putString(Dao.loginUderID+"last_stop_activity","AdditionalCommentScreen_MultipleSchedule_For_Patient_Two").commit();
        sharedPreferences.edit().putString(Dao.loginUderID+"is_restart_activity","yes").commit();

        txt_patient_names=findViewById(R.id.txt_patient_names);
        // The label text comes from the pt_name_two key; when that is empty the label keeps its
        // layout text.
        String is_pt_third=sharedPreferences.getString(Dao.loginUderID+"pt_name_two","");
        if(!is_pt_third.equals("")){
            txt_patient_names.setText(getString(R.string.Patients_Name)+" "+is_pt_third);
        }
        edt_comment_aditional=findViewById(R.id.edt_comment_aditional);
        txt_timer_value=findViewById(R.id.txt_timer_value);
        btn_back=findViewById(R.id.btn_back);
        btn_next=findViewById(R.id.btn_next);
        dummy=findViewById(R.id.dummy);
        scr_week_one=findViewById(R.id.scr_week_one);
        activity_main=findViewById(R.id.activity_main);
        ll_sub_layout=findViewById(R.id.ll_sub_layout);

        //fill old data
        String is_extra_comment=sharedPreferences.getString(Dao.loginUderID+"extra_comment_two","");
        // A previously saved comment is put back into the field and into Dao; an empty saved value
        // leaves both untouched.
        if(!is_extra_comment.equals(""))
        {
            edt_comment_aditional.setText(is_extra_comment);
            Dao.additionalComments_Two=is_extra_comment;
        }

        edt_comment_aditional.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done with an empty field only shows the shake-and-error; with text it just hides
                // the keyboard, and nothing is saved until Back or Next. Returning true consumes
                // the action either way.
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    if(edt_comment_aditional.getText().toString().equals(""))
                    {
                        erroredit(edt_comment_aditional,"Enter Value");
                    }
                    else
                    {
                        hideSoftKeyboard();
                    }
                    return true;
                }
                return false;
            }
        });

        edt_comment_aditional.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    // Posted to the view's queue so the scroll runs after the current focus change
                    // is handled rather than inside it.
                    scr_week_one.post(new Runnable()
                    {
                        public void run() {
                            scr_week_one.scrollTo(0, dummy.getBottom());
                        }
                    });

                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // SHOW_FORCED opens the soft keyboard on focus even when the system would not
                    // show it by itself.
                    imm.toggleSoftInputFromWindow(activity_main.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });


        btn_back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The text is saved before finish() so it survives leaving; the left-entering
                // animation marks a backward step.
                saveDataLocal();
                Intent intent=new Intent(AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.this,WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two.class);
                startActivity(intent);
                AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();

            }
        });

        btn_next.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                saveDataLocal();
                // Selected_Patient chooses the next screen. One and two both go to the time-out
                // screen, while three first resets patient three's activity flags and then opens
                // its staff-activity screen. Any other value leaves the user here with the text
                // already saved.
                String is_selceted_patient=sharedPreferences.getString(Dao.loginUderID+"Selected_Patient","");

                if(is_selceted_patient.equalsIgnoreCase("one"))
                {
                    Intent intent=new Intent(AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.this,TimeOutScreen_MultipleSchedule.class);
                    startActivity(intent);
                    AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();

                }
                else if(is_selceted_patient.equalsIgnoreCase("two"))
                {
                    Intent intent=new Intent(AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.this, TimeOutScreen_MultipleSchedule.class);
                    startActivity(intent);
                    AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();

                }
                else if(is_selceted_patient.equalsIgnoreCase("three"))
                {

                    // Runs before the next screen starts, and its writes use commit, so the reset
                    // flags are already stored when that screen opens.
                    liveActivityListForThree();

                    Intent intent=new Intent(AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.this,NewStaffActivity_MultipleSchedule_For_Patient_Three.class);
                    startActivity(intent);
                    AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    finish();
                }
            }
        });


        timerHandler = new Handler()
        {
            public void handleMessage(Message m)
            {
                // Both times use the same pattern and the US/Eastern zone, so formatting now and
                // parsing it back drops milliseconds and puts both dates on one basis. The stored
                // time-in must match MM/dd/yyyy hh:mm:ss a. A parse failure is caught and, like an
                // empty value, ends the loop because no next message gets queued.
                if(m.what==0)
                {
                    try
                    {
                        String is_time_in_date_calculate=sharedPreferences.getString(Dao.loginUderID+"is_Timein_For_TimerCalculate", "");
                        if(!is_time_in_date_calculate.equals(""))
                        {
                            Log.e("Time in Date Time--->",is_time_in_date_calculate);
                            SimpleDateFormat s_dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",Locale.ENGLISH);
                            s_dateFormat.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
                            String getSecondDate = s_dateFormat.format(Calendar.getInstance().getTime()).toUpperCase();
                            Date s_Date1=s_dateFormat.parse(is_time_in_date_calculate);
                            Date s_Date2=s_dateFormat.parse(getSecondDate);
                            printDifferenceTimerValue(s_Date1, s_Date2);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        };

    }


    /**
     * Resets the selection flags of patient three's activities before moving to that patient. It
     * parses the JSON array stored under is_valid_staff_activity_three and, for each object,
     * stores a boolean under its id: false for an activity named Other (any case), otherwise the
     * saved is_activity_selected_or_not_new_three value, which defaults to false. For example,
     * with that value true and activities Bath and Other, Bath's id gets true and Other's id gets
     * false. An empty or malformed string throws JSONException, which is caught, so no flags and
     * no care type name are written.
     */
    private void liveActivityListForThree()
    {
        String is_valid_staff_activity_three = "";
        sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity_three", "");
        sharedPreferences.getString(Dao.loginUderID + "careType_third", "");
        sharedPreferences.getString(Dao.loginUderID + "show_offline_activity", "");

        is_valid_staff_activity_three = sharedPreferences.getString(Dao.loginUderID + "is_valid_staff_activity_three", "");
        // Cleared before the try block, so it is reset even when the JSON cannot be parsed.
        sharedPreferences.edit().putString(Dao.loginUderID + "ckb_other_value_three", "").commit();

        try {
            boolean old_care_bool = false;
            JSONArray jsonArr_send = new JSONArray(is_valid_staff_activity_three);
            sharedPreferences.getString(Dao.loginUderID + "schedule_id_third", "");
            old_care_bool = sharedPreferences.getBoolean(Dao.loginUderID + "is_activity_selected_or_not_new_three", false);

            if (old_care_bool) {
                old_care_bool = true;
            } else {
                old_care_bool = false;
            }

            Log.e("CareType--->", "Not Equal");

            Log.e("old_care_bool-->", old_care_bool + "");
            JSONObject jsonObj_send = null;
            String old_json_id_send = "";
            String old_activity_name_send = "";

            // This key and the per-activity id keys below are not prefixed with the user ID.
            sharedPreferences.edit().putString("validOtherText_three", "").commit();
            // Counting from 1 to length and reading i - 1 visits each element once, in order.
            for (int i = 1; i <= jsonArr_send.length(); i++) {
                jsonObj_send = jsonArr_send.getJSONObject(i - 1);
                old_json_id_send = jsonObj_send.getString("id");
                old_activity_name_send = jsonObj_send.getString("activity_name");

                if (old_activity_name_send.equalsIgnoreCase("Other")) {
                    Log.e("json_activity_name-->", "If" + old_activity_name_send);
                    sharedPreferences.edit().putBoolean(old_json_id_send, false).commit();

                } else {
                    Log.e("json_activity_name-->", "ELse" + old_activity_name_send);
                    sharedPreferences.edit().putBoolean(old_json_id_send, old_care_bool).commit();
                }
            }
            // Reached only when the loop finishes without a JSON error; it copies
            // Dao.care_type_name_three, which onCreate filled from careType_third when that key
            // was set.
            sharedPreferences.edit().putString("care_type_name_three", Dao.care_type_name_three).commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Splits the millisecond difference into hours, minutes and seconds: 3,725,000 ms gives 1
     * hour, leaves 125,000 for 2 minutes, then 5 seconds, shown as 01:02:05. Hours are not wrapped
     * at 24, and %02d only pads, so 100 hours shows as 100.
     */
    public void printDifferenceTimerValue(Date startDate, Date endDate)
    {
        long diff = endDate.getTime() - startDate.getTime();
        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + diff);

        long hours = diff / (60 * 60 * 1000);
        diff = diff % (60 * 60 * 1000);
        long minutes = diff / (60 * 1000);
        diff = diff % (60 * 1000);
        long seconds = diff / 1000;
        txt_timer_value.setText(String.format("%02d", hours)
                + ":" + String.format("%02d", minutes) + ":"
                + String.format("%02d", seconds));

        Log.e("Addition Comment--->",hours+" : "+minutes);
        // The next tick is queued here rather than in handleMessage, so any tick that does not
        // reach this method ends the loop.
        timerHandler.sendEmptyMessageDelayed(0, Dao.timerINDifferPass);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Resume","Resume");
        // Starts the first tick at once; each later tick is queued by printDifferenceTimerValue.
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("Pause","Pause");
        // Removing message 0 stops the loop while the screen is hidden; onResume restarts it.
        timerHandler.removeMessages(0);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.e("Des","DEs");
        if(timerHandler!=null)
        {
            timerHandler=null;
        }
    }

    /**
     * Sets the force-logout flag in Dao whenever the broadcast carries a non-empty frag_type
     * extra, and does nothing else.
     */
    public class MyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String s_Receiver=intent.getExtras().getString("frag_type");
            if(!s_Receiver.equals(""))
            {
                Dao.isForceLogout=true;
            }
        }
    }




    @Override
    public void onBackPressed()
    {
        // Same as the Back button: save, return to the weekly comment screen and finish.
        saveDataLocal();
        Intent intent=new Intent(AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.this,WeeklyCommentFourScreen_MultipleSchedule_For_Patient_Two.class);
        startActivity(intent);
        AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }

    private void saveDataLocal()
    {
        // Writes the field to Dao and to the user-prefixed extra_comment_two key that onCreate
        // reads back; commit stores it synchronously before navigation continues.
        Dao.additionalComments_Two=edt_comment_aditional.getText().toString();
        sharedPreferences.edit().putString(Dao.loginUderID+"extra_comment_two",edt_comment_aditional.getText().toString()).commit();
    }

    public void hideSoftKeyboard()
    {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void erroredit(EditText inputTextLayout, String error)
    {
        // Shakes the field and sets its error text, with a span coloring the whole message red.
        inputTextLayout.startAnimation(AnimationUtils.loadAnimation(AdditionalCommentScreen_MultipleSchedule_For_Patient_Two.this, R.anim.shake));
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
        ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
        inputTextLayout.setError(ssbuilder);
    }
}
