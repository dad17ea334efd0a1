/*
 * Collects the patient and staff signatures that close a visit, records where the signing
 * happened, and uploads the whole visit record with both signature images as one multipart
 * request. onCreate restores login and visit fields from SharedPreferences into static Dao fields,
 * builds the activity string from either a stored JSON list or per-checkbox tags, and reloads a
 * cached patient signature PNG. The static handler's messages 0 and 1 take up bitmaps found in
 * Dao, and message 2 restarts location tracking, whose callback keeps the latest fix in
 * Dao.signatureLati and Dao.signatureLong. Next requires both signatures before
 * dataPassingToserver1 and sendDataToserver1 post everything. A successful response runs
 * clearData2, which empties the cache directory, most preferences and the Dao visit state.
 */
package com.dravonex.evv;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.Receivers.Mote;
import com.dravonex.evv.iconstant.GPSTracker;
import com.dravonex.evv.rest.ApiClient;
import com.dravonex.evv.rest.ApiInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Location work runs in a fixed order: onCreate builds mmLocationRequest, checkLocationSettigs
 * starts updates when the settings pass, the callback stops them after the first usable fix, and
 * onPause stops them again. The connectivity receiver is registered only between onResume and
 * onPause.
 */
public class SignatureScreen extends AppCompatActivity {

    String Tag = "0";
    String Tag2 = "0";
    ImageView img_view_sign_patient, img_view_sign_staff;
    public SignaturePad signature_pad , signature_pad2;
    Button btn_next, btn_back, btn_clear_patient_sign, btn_clear_staff_sign;
    /**
     * These flags gate the next button. Each is set true only when a non-recycled bitmap is put
     * into the matching image view, either during onCreate or through the handler. Nothing in this
     * class sets them back to false, and the clear buttons do not touch them.
     */
    boolean ispatientsigned = false, iscliniciansigned = false;
    private FusedLocationProviderClient mFusedLocationClient;
    Boolean isInternetPresent = false;
    /**
     * Pipe-joined ids of the staff activities whose boolean preference is true, built only on the
     * clinician_valid branch of onCreate. For example, flagged ids "4" and "9" give "4|9".
     * clearData2 empties it.
     */
    String activitiesWithSpac ="";
    /**
     * Holds the "validOtherText" preference read in onCreate. It is captured before the
     * clinician_valid branch blanks that key, so the value survives for the upload.
     */
    String activityOtherText = "";
    /**
     * Both values go to the server together as one text part, "manufacturer model release
     * version". appVersion stays empty if the package lookup fails.
     */
    String reqDeviceType = "",appVersion ="";

    private double timeOutLatitude;
    private double timeOutLongitude;

    /**
     * Despite the name, these hold the most recent location fix from mLocationCallback, not a
     * time-in position. They are reset to 0.0 before each new round of updates, so 0.0 on both
     * means no fix has arrived yet.
     */
    private double timeInLatitude=0.0;
    private double timeInLongitude=0.0;
    private SharedPreferences sharedPreferences;
    /**
     * The first location result delivered to the callback is discarded while this is true. It is
     * never set back to true, so results after a refresh (handler message 2) are used straight
     * away.
     */
    boolean firstIndexLocation=true;
    private LocationCallback mLocationCallback;
    /**
     * Request code for the runtime permission prompt in startLocationUpdates.
     * onRequestPermissionsResult matches it before retrying the updates.
     */
    private static final int REQUEST_LOCATION = 8000;
    /**
     * Request code for the resolution dialog started when the location settings check fails.
     * onActivityResult checks for it.
     */
    private static final int REQUEST_CHECK_SETTINGS = 9000;
    /**
     * Set true when handler message 2 asks for a new signature location, and set false as soon as
     * the callback receives any fix.
     */
    private boolean signLatLong=false;
    private double sig_lat, sig_long;
    /**
     * Built once in onCreate and shared by the settings check and the update request. It must
     * exist before checkLocationSettigs runs, because the settings builder adds it.
     */
    LocationRequest mmLocationRequest;
    /**
     * Public and static so that code outside this instance can post to it. The no-argument Handler
     * binds to the looper of the thread that builds it in onCreate (the main thread), so
     * handleMessage can touch the image views directly.
     */
    public static Handler handler;
    private Handler ownHandler;

    /**
     * onReceive only queries the active network and stores nothing. The online check that matters
     * is repeated in sendDataToserver1.
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        }
    };

    /**
     * The order of steps matters here. loginUderID must be restored before any per-user key is
     * read, because those keys are the user id with a suffix (id "12" reads "12schedule_id").
     * getLocalDataFromPreference must set Dao.mr_number before the cached signature file name is
     * built. mmLocationRequest must exist before checkLocationSettigs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_screen);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Each saved credential replaces the static Dao value only when it is non-empty. An empty
        // or missing preference leaves whatever Dao already held.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SignatureScreen.this);
        String token = sharedPreferences.getString("token","");
        if(!token.equals("") && token != null){
            Dao.loginToken = token;
        }
        // This id is the prefix of every user-specific preference key read later in this method
        // and in getLocalDataFromPreference.
        String loginUderID = sharedPreferences.getString("loginUderID","");
        if(!loginUderID.equals("") && loginUderID != null){
            Dao.loginUderID = loginUderID;
        }

        String uname = sharedPreferences.getString("uname","");
        if(!uname.equals("") && uname != null){
            Dao.loginUserName = uname;
        }

        // uname and pass are kept in Dao so that getRefereshToken can log in again after an HTTP
        // 400 from the upload.
        String pass = sharedPreferences.getString("pass","");
        if(!pass.equals("") && pass != null){
            Dao.loginPassword = pass;
        }

        // The three build strings are joined with single spaces. The result is logged and later
        // combined with appVersion for the device part of the upload.
        reqDeviceType = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
        Log.e("Device Name--->",reqDeviceType);

        // If the package lookup throws, the exception is only printed and appVersion keeps its
        // initial empty string.
        PackageInfo pInfo = null;
        try {
            pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName;
            Log.e("Version Name---->",appVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Sets the schedule id from the unscheduled-visit key. getLocalDataFromPreference runs
        // later and overwrites Dao.scheduleID with the first field of schedule_id when that key is
        // non-empty, so the scheduled value wins when both exist.
        String unschedule_id =  sharedPreferences.getString(Dao.loginUderID+"unschedule_id","");

        if(!unschedule_id.equals("") && unschedule_id != null){
            Dao.scheduleID = unschedule_id;
        }

        btn_clear_patient_sign = (Button) findViewById(R.id.btn_clear_patient_sign);
        btn_clear_staff_sign = (Button) findViewById(R.id.btn_clear_staff_sign);
        signature_pad = (SignaturePad) findViewById(R.id.signature_pad);
        signature_pad2 = (SignaturePad) findViewById(R.id.signature_pad2);

        img_view_sign_patient = (ImageView) findViewById(R.id.img_view_sign_patient);
        img_view_sign_staff = (ImageView) findViewById(R.id.img_view_sign_staff);

        // The same key is read again at the end of getLocalDataFromPreference, so both reads leave
        // the same value in Dao.outDate_Time_Value.
        String time_out_save_value =  sharedPreferences.getString(Dao.loginUderID+"time_out_save_value","");

        if(!time_out_save_value.equals("")){
            Dao.outDate_Time_Value = time_out_save_value;
            Log.e("ppP-->",Dao.outDate_Time_Value);
        }

        String getValId =  sharedPreferences.getString("validOtherText","");

        if(!getValId.equals("") && getValId != null){
            activityOtherText = getValId;
        }else{
            Log.e("Save Data","No Value");
        }

        Log.e("New Activity",activityOtherText);

        // A staff bitmap already held in Dao, for example from an earlier opening of this screen
        // in the same process, is shown again and counts as signed. The patient image is restored
        // at the end of onCreate, after the cached file has been checked.
        if(Dao.staff_sign_img != null){
            if(!Dao.staff_sign_img.isRecycled()) {
                img_view_sign_staff.setImageBitmap(Dao.staff_sign_img);
                iscliniciansigned = true;
            }
        }

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);

        // Tapping an image opens a separate signing screen. The captured bitmaps come back through
        // Dao fields, and the static handler shows them.
        img_view_sign_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SignatureScreen.this, PatientSignActivity.class);
                startActivity(i);
            }
        });

        img_view_sign_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SignatureScreen.this, StaffSignActivity.class);
                startActivity(i);
            }
        });

        // Only the pad views are cleared. ispatientsigned, iscliniciansigned and the Dao bitmaps,
        // which are what the upload uses, are left unchanged.
        btn_clear_patient_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signature_pad.clear();

            }
        });

        btn_clear_staff_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signature_pad2.clear();

            }
        });

        // Returns to TimeOutScreen with a left-to-right slide and finishes this screen, so it is
        // not left in the back stack. onBackPressed does the same.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(SignatureScreen.this, TimeOutScreen.class);
                startActivity(i);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }
        });
        // Both missing-signature cases show the same message. The button is hidden before the
        // upload so it cannot be tapped twice. The offline, HTTP-error, exception and
        // transport-failure paths in sendDataToserver1 make it visible again.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ispatientsigned) {
                    Toast.makeText(SignatureScreen.this, R.string.Please_add_Signature, Toast.LENGTH_LONG).show();

                } else if (!iscliniciansigned) {
                    Toast.makeText(SignatureScreen.this, R.string.Please_add_Signature, Toast.LENGTH_LONG).show();

                }
                else {

                    btn_next.setVisibility(View.INVISIBLE);
                    dataPassingToserver1();
                }

            }
        });

        // 0: patient signature captured, 1: staff signature captured, 2: refresh the signature location
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Message 2 refreshes the signature location. Message 1 adopts
                // Dao.signatureBitmapPopUpSign_Staff. Message 0 adopts
                // Dao.signatureBitmapPopUpSign and caches it as a PNG. Any other what value is
                // ignored.
                switch(msg.what) {
                    // Zeroing the last fix before restarting makes the callback's non-zero test
                    // wait for a new position instead of stopping on the old one.
                    // checkLocationSettigs may also show the settings resolution dialog if
                    // location is off.
                    case 2:
                        signLatLong = true;
                        checkLocationSettigs();
                        timeInLatitude=0.0;
                        timeInLongitude=0.0;
                        startLocationUpdates();
                        break;
                    // A null or recycled staff bitmap is only logged, and the clinician stays
                    // unsigned. A valid one is stored as Dao.staff_sign_img, which
                    // sendDataToserver1 compresses into the staff image part.
                    case 1:
                        if(Dao.signatureBitmapPopUpSign_Staff != null){
                            if(!Dao.signatureBitmapPopUpSign_Staff.isRecycled()){
                                Log.e("Yes Image", "Set");
                                Dao.staff_sign_img = Dao.signatureBitmapPopUpSign_Staff;
                                img_view_sign_staff.setImageBitmap(Dao.signatureBitmapPopUpSign_Staff);
                                iscliniciansigned = true;
                                // Both signature cases, and the location callback itself, write
                                // the shared Dao.signatureLati and Dao.signatureLong. The uploaded
                                // signature position is whichever of these wrote last. It is 0.0
                                // if no fix had arrived yet.
                                Dao.signatureLati = timeInLatitude;
                                Dao.signatureLong = timeInLongitude;
                                Log.e("Lat case1-->",Dao.signatureLati + "");
                                Log.e("Log case1-->",Dao.signatureLong + "");
                            }else{
                                Log.e("No Image", "No");
                            }
                        }else{
                            Log.e("No Image", "No");
                        }

                        break;
                    // Same checks as the staff case. In addition, the patient bitmap is written to
                    // the cache so that reopening this screen can restore it from the file.
                    case 0:
                        if(Dao.signatureBitmapPopUpSign != null){

                            if(!Dao.signatureBitmapPopUpSign.isRecycled()){
                                Log.e("Yes Image", "Set");
                                Dao.patient_sign_img = Dao.signatureBitmapPopUpSign;
                                img_view_sign_patient.setImageBitmap(Dao.signatureBitmapPopUpSign);
                                ispatientsigned = true;
                                Dao.signatureLati = timeInLatitude;
                                Dao.signatureLong = timeInLongitude;
                                Log.e("Lat case0-->",Dao.signatureLati + "");
                                Log.e("Log case0-->",Dao.signatureLong + "");
                                // The name depends on Dao.mr_number, which
                                // getLocalDataFromPreference has already set in onCreate. For MR
                                // number "A17" the file is "sign_A17.png", the same name onCreate
                                // reads and sendDataToserver1 uploads.
                                File file = new File(getCacheDir(), "sign_" + Dao.mr_number + ".png");
                                try {
                                    OutputStream os = new FileOutputStream(file);
                                    // PNG is lossless, so the quality argument 70 has no effect on
                                    // the stored image. A write failure is only printed, and the
                                    // in-memory bitmap is still used.
                                    Dao.patient_sign_img.compress(Bitmap.CompressFormat.PNG, 70, os);
                                    os.flush();
                                    os.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else{
                                Log.e("No Image", "No");
                            }

                        }else{
                            Log.e("No Image", "No");
                        }
                        break;
                }
            }
        };
        ownHandler = handler;

        // After the first result has been skipped, the loop keeps the last location of each batch.
        // With two fixes in one result, the second fix's coordinates are the ones kept. Each fix
        // also copies straight into Dao.signatureLati and Dao.signatureLong.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                if(firstIndexLocation) {
                    // the first delivered result is skipped
                    firstIndexLocation = false;
                }else{
                    timeInLatitude = 0.0;
                    timeInLongitude = 0.0;
                    for (Location location : locationResult.getLocations()) {
                        timeInLatitude = location.getLatitude();
                        timeInLongitude = location.getLongitude();
                        signLatLong = false;
                        Log.e("Lat-->", timeInLatitude + "");
                        Log.e("Log-->", timeInLongitude + "");
                        Dao.signatureLati = timeInLatitude;
                        Dao.signatureLong = timeInLongitude;

                    }
                    // Updates stop only when both coordinates are non-zero. A fix that is exactly
                    // 0.0 on either axis therefore keeps updates running until onPause.
                    if (timeInLatitude != 0.0 && timeInLongitude != 0.0) {
                        stopLocationUpdates();
                    }
                }
            }
        };

        // On success the settings check zeroes the fix and starts updates. A resolvable failure
        // opens the system dialog instead, and its answer reaches onActivityResult.
        mmLocationRequest = createLocationRequest();
        checkLocationSettigs();

        // The stored JSON is an array of objects with "id" and "activity_name". Each id is also
        // the key of a boolean preference, and the ids whose preference is true are joined with
        // "|". For example, [{"id":"3",...},{"id":"7",...}] with "3" true and "7" false gives "3".
        if(sharedPreferences.getBoolean(Dao.loginUderID+"clinician_valid",false)){
            Log.e("OnLine--->","YES");
            String getValIdNew = sharedPreferences.getString(Dao.loginUderID+"is_valid_staff_activity","");
            Log.e("JSON Arrya--->",""+getValIdNew);

            if(getValIdNew != null && !getValIdNew.equals("")){
                try {
                    JSONArray jsonArray = new JSONArray(getValIdNew);
                    // i runs from 1 to length and reads element i-1, so every element is visited
                    // once. A missing "id" or "activity_name" throws JSONException.
                    // activitiesWithSpac then keeps only the ids collected before that element.
                    for (int i = 1; i <= jsonArray.length(); i++) {
                        JSONObject endObj = jsonArray.getJSONObject(i-1);
                        String idStaff = endObj.getString("id");
                        endObj.getString("activity_name");
                        Boolean val = sharedPreferences.getBoolean(idStaff,false);
                        if(val){
                            if(activitiesWithSpac.equals("")){
                                activitiesWithSpac = idStaff;
                            }else{
                                activitiesWithSpac = activitiesWithSpac + "|" +idStaff;
                            }
                        }
                    }

                    Log.e("activitiesWithSpac" , "activitiesWithSpac values" + activitiesWithSpac);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Blanks the other-text key after its value has already been copied into
            // activityOtherText.
            sharedPreferences.edit().putString("validOtherText","").commit();
        }else{
            Log.e("Offline--->","YES");

            // each stored tag keeps only its first word
            String cp_value = sharedPreferences.getString(Dao.loginUderID+"ckb_cp_tag","") ;
            // Each tag keeps only the text before its first whitespace run, e.g. "cp Companion
            // care" becomes "cp". A value that starts with whitespace splits into an empty first
            // token, so it becomes "". A missing key stays "".
            if(cp_value.equals("")){
                cp_value = "";
            }else{
                cp_value = cp_value.split("\\s+")[0];
            }
            String dp_value = sharedPreferences.getString(Dao.loginUderID+"ckb_dp_tag","") ;
            if(dp_value.equals("")){
                dp_value = "";
            }else{
                dp_value = dp_value.split("\\s+")[0];
            }
            String awt_value = sharedPreferences.getString(Dao.loginUderID+"ckb_awt_tag","") ;
            if(awt_value.equals("")){
                awt_value = "";
            }else{
                awt_value = awt_value.split("\\s+")[0];
            }
            String t_value = sharedPreferences.getString(Dao.loginUderID+"ckb_t_tag","") ;
            if(t_value.equals("")){
                t_value = "";
            }else{
                t_value = t_value.split("\\s+")[0];
            }
            String pg_value = sharedPreferences.getString(Dao.loginUderID+"ckb_pg_tag","") ;
            if(pg_value.equals("")){
                pg_value = "";
            }else{
                pg_value = pg_value.split("\\s+")[0];
            }
            String awf_value = sharedPreferences.getString(Dao.loginUderID+"ckb_awef_tag","") ;
            if(awf_value.equals("")){
                awf_value = "";
            }else{
                awf_value = awf_value.split("\\s+")[0];
            }
            String a_value = sharedPreferences.getString(Dao.loginUderID+"ckb_a_tag","") ;
            if(a_value.equals("")){
                a_value = "";
            }else{
                a_value = a_value.split("\\s+")[0];
            }
            String tcp_value = sharedPreferences.getString(Dao.loginUderID+"ckb_tcp_tag","") ;
            if(tcp_value.equals("")){
                tcp_value = "";
            }else{
                tcp_value = tcp_value.split("\\s+")[0];
            }
            String vs_value = sharedPreferences.getString(Dao.loginUderID+"ckb_vs_tag","") ;
            if(vs_value.equals("")){
                vs_value = "";
            }else{
                vs_value = vs_value.split("\\s+")[0];
            }
            String awsam_value = sharedPreferences.getString(Dao.loginUderID+"ckb_awsam_tag","") ;
            if(awsam_value.equals("")){
                awsam_value = "";
            }else{
                awsam_value = awsam_value.split("\\s+")[0];
            }
            String bb_value = sharedPreferences.getString(Dao.loginUderID+"ckb_bb_tag","") ;
            if(bb_value.equals("")){
                bb_value = "";
            }else{
                bb_value = bb_value.split("\\s+")[0];
            }
            String wc_value = sharedPreferences.getString(Dao.loginUderID+"ckb_wc_tag","") ;
            if(wc_value.equals("")){
                wc_value = "";
            }else{
                wc_value = wc_value.split("\\s+")[0];
            }
            String rom_value = sharedPreferences.getString(Dao.loginUderID+"ckb_rom_tag","") ;
            if(rom_value.equals("")){
                rom_value = "";
            }else{
                rom_value = rom_value.split("\\s+")[0];
            }
            String sup_value = sharedPreferences.getString(Dao.loginUderID+"ckb_sup_tag","") ;
            if(sup_value.equals("")){
                sup_value = "";
            }else{
                sup_value = sup_value.split("\\s+")[0];
            }
            String pb_value = sharedPreferences.getString(Dao.loginUderID+"ckb_pb_tag","") ;
            if(pb_value.equals("")){
                pb_value = "";
            }else{
                pb_value = pb_value.split("\\s+")[0];
            }
            String pl_value = sharedPreferences.getString(Dao.loginUderID+"ckb_pl_tag","") ;
            if(pl_value.equals("")){
                pl_value = "";
            }else{
                pl_value = pl_value.split("\\s+")[0];
            }
            String pd_value = sharedPreferences.getString(Dao.loginUderID+"ckb_pd_tag","") ;
            if(pd_value.equals("")){
                pd_value = "";
            }else{
                pd_value = pd_value.split("\\s+")[0];
            }
            String ckwd_value = sharedPreferences.getString(Dao.loginUderID+"ckb_ckwd_tag","") ;
            if(ckwd_value.equals("")){
                ckwd_value = "";
            }else{
                ckwd_value = ckwd_value.split("\\s+")[0];
            }
            String mcbl_value = sharedPreferences.getString(Dao.loginUderID+"ckb_mcbl_tag","") ;
            if(mcbl_value.equals("")){
                mcbl_value = "";
            }else{
                mcbl_value = mcbl_value.split("\\s+")[0];
            }
            String caubi_value = sharedPreferences.getString(Dao.loginUderID+"ckb_caubi_tag","") ;
            if(caubi_value.equals("")){
                caubi_value = "";
            }else{
                caubi_value = caubi_value.split("\\s+")[0];
            }
            String lss_value = sharedPreferences.getString(Dao.loginUderID+"ckb_lss_tag","") ;
            if(lss_value.equals("")){
                lss_value = "";
            }else{
                lss_value = lss_value.split("\\s+")[0];
            }
            String il_value = sharedPreferences.getString(Dao.loginUderID+"ckb_il_tag","") ;
            if(il_value.equals("")){
                il_value = "";
            }else{
                il_value = il_value.split("\\s+")[0];
            }
            String ma_value = sharedPreferences.getString(Dao.loginUderID+"ckb_ma_tag","") ;
            if(ma_value.equals("")){
                ma_value = "";
            }else{
                ma_value = ma_value.split("\\s+")[0];
            }
            String wss_value = sharedPreferences.getString(Dao.loginUderID+"ckb_wss_tag","") ;
            if(wss_value.equals("")){
                wss_value = "";
            }else{
                wss_value = wss_value.split("\\s+")[0];
            }
            String other_value = sharedPreferences.getString(Dao.loginUderID+"ckb_other_tag","") ;
            if(other_value.equals("")){
                other_value = "";
            }else{
                other_value = other_value.split("\\s+")[0];
            }

            // Unlike the tags, the other value is stored whole. Dao.activityOtherValue is replaced
            // only when the key is non-empty.
            String other_new_value = sharedPreferences.getString(Dao.loginUderID+"ckb_other_value","") ;
            if(other_new_value.equals("")){
                Log.e("No VALue---->","No");
            }else{
                Dao.activityOtherValue = other_new_value;
                Log.e("OtherValue---->",Dao.activityOtherValue);
            }
            // Within a group the five tags are concatenated with no separator, e.g. "cp", "" and
            // "awt" give "cpawt". dataPassingToserver1 later joins the five groups with "|", so an
            // empty group shows up as two adjacent pipes.
            Dao.activityFirstScreenValue = cp_value + dp_value + awt_value + t_value + pg_value;
            Dao.activitySecondScreenValue = awf_value + a_value + tcp_value + vs_value + awsam_value;
            Dao.activityThirdScreenValue = bb_value + wc_value + rom_value + sup_value + pb_value;
            Dao.activityForthScreenValue = pl_value + pd_value + ckwd_value + mcbl_value + caubi_value;
            Dao.activityFifthScreenValue = lss_value + il_value + ma_value + wss_value + other_value;

            Log.e("FirstScreenValue-->", Dao.activityFirstScreenValue);
            Log.e("SecondScreenValue-->", Dao.activitySecondScreenValue);
            Log.e("ThirdScreenValue-->", Dao.activityThirdScreenValue);
            Log.e("ForthScreenValue-->", Dao.activityForthScreenValue);
            Log.e("FifthScreenValue-->", Dao.activityFifthScreenValue);
            Log.e("OtherValue---->", Dao.activityOtherValue);
        }

        /**************Load visit data saved locally*****************/
        getLocalDataFromPreference();

        // inSampleSize 2 halves each side, so an 800x400 PNG decodes to 400x200 at a quarter of
        // the memory. The upload does not use this bitmap: sendDataToserver1 sends the existing
        // file as it is on disk.
        File file = new File(getCacheDir(),  "sign_" + Dao.mr_number +".png");
        if (file.exists())
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Dao.patient_sign_img = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }
        // The patient counts as signed when a usable bitmap exists, whether decoded from the file
        // just now or already held in Dao from earlier.
        if(Dao.patient_sign_img != null && !Dao.patient_sign_img.isRecycled()){
            img_view_sign_patient.setImageBitmap(Dao.patient_sign_img);
            ispatientsigned = true;
            Log.e(" Sign LatLong",Dao.signatureLati + " --> " + Dao.signatureLong);
        }else{
            Log.e("No Sign","blank");
        }
    }

    /**
     * Each visit key holds "|"-separated fields that are read by position. Empty keys leave the
     * Dao values untouched. A field that is missing throws ArrayIndexOutOfBoundsException, and a
     * non-numeric coordinate throws NumberFormatException. Nothing here catches either.
     */
    private void getLocalDataFromPreference() {
        String getValId =  sharedPreferences.getString(Dao.loginUderID+"schedule_id","");

        if(!getValId.equals("") && getValId != null){
            // Only the first field is used. For "55|x" the schedule id becomes "55".
            String[] myString = getValId.split("\\|");
            Dao.scheduleID = myString[0];
        }else{
            Log.e("Save Data","No Value");
        }
        String getValId2 =  sharedPreferences.getString(Dao.loginUderID+"time_in_value","");

        if(!getValId2.equals("")){
            // Layout is "time|latitude|longitude|date". For example, "t|40.5|-73.25|d" sets
            // select_time_In to "t", timeInLati to 40.5, timeInLong to -73.25 and selectDate to
            // "d".
            String[] getSplit = getValId2.split("\\|");
            Dao.timeInLati = Double.parseDouble(getSplit[1]);
            Dao.timeInLong = Double.parseDouble(getSplit[2]);
            Dao.selectDate = getSplit[3];
            Dao.select_time_In = getSplit[0];
        }

        String getValId5 =  sharedPreferences.getString(Dao.loginUderID+"mr_info","");

        if(!getValId5.equals("") && getValId5 != null){
            // Only the first field is the MR number. It names the cached patient signature file.
            String[] myString5 = getValId5.split("\\|");
            Log.e("MR INfo","Value" + myString5);
            Dao.mr_number = myString5[0];
        }else{
            Log.e("Save Data","No Value");
        }



        String getValId6 =  sharedPreferences.getString(Dao.loginUderID+"pt_name","");

        if(!getValId6.equals("") && getValId6 != null){
            String[] myString6 = getValId6.split("\\|");
            Dao.patient_name = myString6[0];
        }else{
            Log.e("Save Data","No Value");
        }


        String getValId3 =  sharedPreferences.getString(Dao.loginUderID+"time_out_value","");

        if(!getValId3.equals("")){

            // Layout is "time|latitude|longitude|difference". The fourth field becomes
            // select_time_In_Out_Diff and is sent as its own part.
            String[] getSplitTimeOut = getValId3.split("\\|");
            Dao.select_time_Out = getSplitTimeOut[0];
            Dao.timeOutLati = Double.parseDouble(getSplitTimeOut[1]);
            Dao.timeOutLong = Double.parseDouble(getSplitTimeOut[2]);
            Dao.select_time_In_Out_Diff = getSplitTimeOut[3];
        }

        String getValId7 =  sharedPreferences.getString(Dao.loginUderID+"clinician_info","");

        if(!getValId7.equals("") && getValId7 != null){
            // Needs at least three fields: id, name and discipline, in that order. Two fields
            // throw when index 2 is read.
            String[] myString7 = getValId7.split("\\|");
            Log.e("Split","Value" + myString7);
            Dao.clinician_id = myString7[0];
            Dao.clinician_name = myString7[1];
            Dao.clinician_discipline = myString7[2];

        }

        String getValIda =  sharedPreferences.getString(Dao.loginUderID+"switch_a_value","");

        if(!getValIda.equals("")){
            // Layout is "comment|flag". Boolean.parseBoolean returns true only for "true" in any
            // case, so anything else becomes "no". The flag is taken after the last "|", so a
            // comment may itself contain "|".
            String[] myStringa = getValIda.split("\\|(?=[^|]*$)");


            boolean switch_a_value_answer = Boolean.parseBoolean(myStringa[1]);
                Dao.commentAFirstScreenValueComment = myStringa[0];

                if(switch_a_value_answer){
                    Dao.commentAFirstScreenValueYesNo ="yes";
                }else{
                    Dao.commentAFirstScreenValueYesNo = "no";
                }
        }

        String getValIdb =  sharedPreferences.getString(Dao.loginUderID+"switch_b_value","");

        if(!getValIdb.equals("")){
            String[] myStringb = getValIdb.split("\\|(?=[^|]*$)");

            Dao.commentBSecondScreenValueComment = myStringb[0];


            boolean switch_b_value_answer = Boolean.parseBoolean(myStringb[1]);

            if(switch_b_value_answer){
                Dao.commentBSecondScreenValueYesNo ="yes";
            }else{
                Dao.commentBSecondScreenValueYesNo = "no";
            }
        }

        String getValIdc =  sharedPreferences.getString(Dao.loginUderID+"switch_c_value","");

        if(!getValIdc.equals("")){
            String[] myStringc = getValIdc.split("\\|(?=[^|]*$)");

            boolean switch_c_value_answer = Boolean.parseBoolean(myStringc[1]);
            Dao.commentCThirdScreenValueComment = myStringc[0];

            if(switch_c_value_answer){
                Dao.commentCThirdScreenValueYesNo ="yes";
            }else{
                Dao.commentCThirdScreenValueYesNo = "no";
            }
        }

        String getValIdd =  sharedPreferences.getString(Dao.loginUderID+"switch_d_value","");

        if(!getValIdd.equals("")){
            String[] myStringd = getValIdd.split("\\|(?=[^|]*$)");

            boolean switch_d_value_answer = Boolean.parseBoolean(myStringd[1]);
            Dao.commentDFourScreenValueComment = myStringd[0];

            if(switch_d_value_answer){
                Dao.commentDFourScreenValueYesNo ="yes";
            }else{
                Dao.commentDFourScreenValueYesNo = "no";
            }

        }

        String getValIdex =  sharedPreferences.getString(Dao.loginUderID+"extra_comment","");

        if(!getValIdex.equals("")){

            Dao.additionalComments = getValIdex;

        }

        String getValIdnew =  sharedPreferences.getString(Dao.loginUderID+"careType","");

        // The same stored value fills both care_type and care_type_name. The upload sends
        // Dao.care_type.
        if(!getValIdnew.equals("") && getValIdnew != null){
            Dao.care_type = getValIdnew;
            Dao.care_type_name = getValIdnew;

            Log.e("Login CAre type-->",Dao.care_type+" "+Dao.care_type_name);
        }

        String getValId8 =  sharedPreferences.getString(Dao.loginUderID+"mr_edited","");
        // Only the first field is kept. A missing key sets "NO" explicitly, so no value from an
        // earlier visit carries over.
        if(!getValId8.equals("") && getValId8 != null){
            String[] myString8 = getValId8.split("\\|");


            Dao.isEditedMR = myString8[0];
        }else{
            Dao.isEditedMR = "NO";
        }

        String getValIdnewone =  sharedPreferences.getString(Dao.loginUderID+"time_in_date","");

        if(!getValIdnewone.equals("")){

            Dao.inDate_Time_Value = getValIdnewone;

        }

        String getValIdnewtwo =  sharedPreferences.getString(Dao.loginUderID+"time_out_save_value","");

        if(!getValIdnewtwo.equals("")){

            Dao.outDate_Time_Value = getValIdnewtwo;

        }

    }

    /**
     * Each coordinate pair becomes a map query link whose query is "latitude,longitude". For
     * example, 40.5 and -73.25 end in "q=40.5,-73.25". Unset values produce "q=0.0,0.0".
     */
    public void dataPassingToserver1() {

        String timeInLat = "http://maps.google.com/maps?q=" + Dao.timeInLati + "," + Dao.timeInLong;
        String timeOutLat = "http://maps.google.com/maps?q=" + Dao.timeOutLati + "," + Dao.timeOutLong;
        String signatureLat = "http://maps.google.com/maps?q=" + Dao.signatureLati + "," + Dao.signatureLong;


        // Both branches pass the same 27 arguments in the same order as sendDataToserver1 declares
        // them. Only the activity pair differs: the JSON-based ids with activityOtherText, or the
        // five tag groups joined with "|" with Dao.activityOtherValue.
        if(sharedPreferences.getBoolean(Dao.loginUderID+"clinician_valid",false)){
            Log.e("SEerver Activity--->",activitiesWithSpac);
            sendDataToserver1( Dao.mr_number,Dao.selectDate, Dao.patient_name, Dao.select_time_In, Dao.select_time_Out, Dao.select_time_In_Out_Diff, Dao.clinician_discipline, Dao.clinician_name,timeInLat, timeOutLat, signatureLat, activitiesWithSpac, activityOtherText, Dao.commentAFirstScreenValueYesNo, Dao.commentAFirstScreenValueComment, Dao.commentBSecondScreenValueYesNo, Dao.commentBSecondScreenValueComment,Dao.commentCThirdScreenValueYesNo, Dao.commentCThirdScreenValueComment, Dao.commentDFourScreenValueYesNo, Dao.commentDFourScreenValueComment,Dao.additionalComments,Dao.care_type,Dao.isEditedMR,Dao.clinician_id,Dao.inDate_Time_Value,Dao.outDate_Time_Value);

        }else{
            Log.e("Local Activity--->",Dao.activityFirstScreenValue+"|"+Dao.activitySecondScreenValue+"|"+Dao.activityThirdScreenValue+"|"+Dao.activityForthScreenValue+"|"+Dao.activityFifthScreenValue);
            sendDataToserver1( Dao.mr_number,Dao.selectDate, Dao.patient_name, Dao.select_time_In, Dao.select_time_Out, Dao.select_time_In_Out_Diff, Dao.clinician_discipline, Dao.clinician_name,timeInLat, timeOutLat, signatureLat, Dao.activityFirstScreenValue + "|" + Dao.activitySecondScreenValue + "|" + Dao.activityThirdScreenValue + "|" + Dao.activityForthScreenValue + "|" + Dao.activityFifthScreenValue, Dao.activityOtherValue, Dao.commentAFirstScreenValueYesNo, Dao.commentAFirstScreenValueComment, Dao.commentBSecondScreenValueYesNo, Dao.commentBSecondScreenValueComment,Dao.commentCThirdScreenValueYesNo, Dao.commentCThirdScreenValueComment, Dao.commentDFourScreenValueYesNo, Dao.commentDFourScreenValueComment,Dao.additionalComments,Dao.care_type,Dao.isEditedMR,Dao.clinician_id,Dao.inDate_Time_Value,Dao.outDate_Time_Value);

        }


    }


    /**
     * Checks connectivity, makes sure both signature PNGs are in the cache, wraps every field as a
     * text/plain part, and sends them in one enqueued call. The outcome is reported by toasts and
     * dialogs, and only a successful response clears local visit data.
     */
    private void sendDataToserver1(String mr_number, String selectDate, String patient_name, String select_time_In, String select_time_Out, String select_time_In_Out_Diff, String clinician_discipline, String clinician_name, String timeInLat, String timeOutLat, String signatureLat, String activityStr, String activityOtherText,String commentAFirstScreenValueYesNo ,String commentAFirstScreenValueComment,String commentBSecondScreenValueYesNo ,String commentBSecondScreenValueComment ,String commentCThirdScreenValueYesNo ,String commentCThirdScreenValueComment ,String commentDFourScreenValueYesNo ,String commentDFourScreenValueComment,String extraComment, String care_type_name, String isEditedMR, String clinician_id, String getInDate, String getOutDate) {


        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means an active network exists and reports itself both available and connected. A
        // null active network counts as offline.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false;
        }
        // Offline means nothing is sent and nothing is cleared. The button comes back so the user
        // can retry.
        if (!isInternetPresent) {

            btn_next.setVisibility(View.VISIBLE);
            Toast.makeText(SignatureScreen.this, R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
            showInternetPopup();



        } else {

                // The dialog cannot be dismissed by the user. Every response and failure path
                // below closes it with cancel or dismiss.
                final ProgressDialog pd = new ProgressDialog(SignatureScreen.this, R.style.AppCompatAlertDialogStyle);
                pd.setMessage("Uploading Data...");
                pd.setCancelable(false);
                pd.show();

                File file = new File(getCacheDir(),  "sign_" + Dao.mr_number + ".png");

                // An existing patient file, written when the signature was captured, is reused as
                // it is. Otherwise the in-memory bitmap is compressed now.
                if(!file.exists()){
                    try {
                        OutputStream os = new FileOutputStream(file);
                        Dao.patient_sign_img.compress(Bitmap.CompressFormat.PNG, 70, os);
                        os.flush();
                        os.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The staff image is always written again under one fixed name, because it has no
                // earlier cached copy.
                File file2 = new File(getCacheDir(),  "sign2" +".png");
                try
                {
                    OutputStream os2 = new FileOutputStream(file2);
                    Dao.staff_sign_img.compress(Bitmap.CompressFormat.PNG, 70, os2);
                    os2.flush();
                    os2.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            if(reqDeviceType.equals("")){
                Log.e("Null value-->","Yes");
                reqDeviceType = "android";
            }else{
                Log.e("value-->","new device");
            }

                // OkHttp reads a File body when the request is written, so both files must stay in
                // place until the call finishes. clearData2 deletes them only after a successful
                // response.
                RequestBody surveyBody = RequestBody.create(MediaType.parse("image/*"), file);
                RequestBody surveyBody2 = RequestBody.create(MediaType.parse("image/*"), file2);

                RequestBody DataTrackMRNO = RequestBody.create(MediaType.parse("text/plain"), mr_number);
                RequestBody DataTrackPTNAME = RequestBody.create(MediaType.parse("text/plain"), patient_name);
                RequestBody DataTrackSelectdate = RequestBody.create(MediaType.parse("text/plain"), selectDate);
                RequestBody DataTrackSelectTimeIn = RequestBody.create(MediaType.parse("text/plain"), select_time_In);
                RequestBody DataTrackSelectTimeOut = RequestBody.create(MediaType.parse("text/plain"), select_time_Out);
                RequestBody DataTrackTimeInOutDiff = RequestBody.create(MediaType.parse("text/plain"), select_time_In_Out_Diff);

                RequestBody DataTrackClinicianName = RequestBody.create(MediaType.parse("text/plain"), clinician_name);
                RequestBody Datatrack = RequestBody.create(MediaType.parse("text/plain"), clinician_discipline);
                RequestBody activityStrBody = RequestBody.create(MediaType.parse("text/plain"), activityStr);
                RequestBody activityOtherTextBody = RequestBody.create(MediaType.parse("text/plain"), activityOtherText);
                RequestBody commentAFirstScreenValueYesNoBody = RequestBody.create(MediaType.parse("text/plain"), commentAFirstScreenValueYesNo);
                RequestBody commentAFirstScreenValueCommentBody = RequestBody.create(MediaType.parse("text/plain"), commentAFirstScreenValueComment);
                RequestBody commentBSecondScreenValueYesNoBody = RequestBody.create(MediaType.parse("text/plain"), commentBSecondScreenValueYesNo);
                RequestBody commentBSecondScreenValueCommentBody = RequestBody.create(MediaType.parse("text/plain"), commentBSecondScreenValueComment);
                RequestBody commentCThirdScreenValueYesNoBody = RequestBody.create(MediaType.parse("text/plain"), commentCThirdScreenValueYesNo);
                RequestBody commentCThirdScreenValueCommentBody = RequestBody.create(MediaType.parse("text/plain"), commentCThirdScreenValueComment);
                RequestBody commentDFourScreenValueYesNoBody = RequestBody.create(MediaType.parse("text/plain"), commentDFourScreenValueYesNo);
                RequestBody commentDFourScreenValueCommentBody = RequestBody.create(MediaType.parse("text/plain"), commentDFourScreenValueComment);
                RequestBody extraCommentBody = RequestBody.create(MediaType.parse("text/plain"), extraComment);
                RequestBody DataTrackTimeInLati = RequestBody.create(MediaType.parse("text/plain"), timeInLat);
                RequestBody DataTrackTimeOutLati = RequestBody.create(MediaType.parse("text/plain"), timeOutLat);
                RequestBody DataTrackSigLati = RequestBody.create(MediaType.parse("text/plain"), signatureLat);

                RequestBody Datatrack2 = RequestBody.create(MediaType.parse("text/plain"), care_type_name);
                RequestBody DataTrackIsEditMR = RequestBody.create(MediaType.parse("text/plain"), isEditedMR);
                RequestBody clinician_id_body_val = RequestBody.create(MediaType.parse("text/plain"), clinician_id);

                // Shaped as manufacturer, model, OS release and app version separated by spaces,
                // or "android" plus the version when the build text was empty.
                RequestBody Datatrackone = RequestBody.create(MediaType.parse("text/plain"), reqDeviceType+" "+appVersion);
                RequestBody Datatracktwo = RequestBody.create(MediaType.parse("text/plain"), Dao.scheduleID);
                RequestBody Datatrackthree = RequestBody.create(MediaType.parse("text/plain"), getInDate);
                RequestBody Datatrackfour = RequestBody.create(MediaType.parse("text/plain"), getOutDate);


                // The arguments must follow the parameter order of ApiInterface.sendNewPDFFile
                // exactly, because they are all RequestBody or String. A swap would not fail to
                // compile, but would send fields under the wrong names. The token goes in as
                // "Bearer " plus Dao.loginToken.
                ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

                Call<JSONObject> call = apiService.sendNewPDFFile(DataTrackMRNO, DataTrackSelectdate, DataTrackPTNAME, DataTrackSelectTimeIn, DataTrackSelectTimeOut, DataTrackTimeInOutDiff, Datatrack, DataTrackClinicianName, DataTrackTimeInLati, DataTrackTimeOutLati, DataTrackSigLati, activityStrBody,activityOtherTextBody,commentAFirstScreenValueYesNoBody,commentAFirstScreenValueCommentBody,commentBSecondScreenValueYesNoBody,commentBSecondScreenValueCommentBody,commentCThirdScreenValueYesNoBody,commentCThirdScreenValueCommentBody,commentDFourScreenValueYesNoBody,commentDFourScreenValueCommentBody,extraCommentBody,Datatrack2,DataTrackIsEditMR,clinician_id_body_val,"Bearer "+Dao.loginToken, surveyBody, surveyBody2,Datatrackone,Datatracktwo,Datatrackthree,Datatrackfour);
                // Retrofit on Android delivers these callbacks on the main thread, which is why
                // they can change views and show dialogs directly.
                call.enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (response.isSuccessful()) {
                            if (response != null) {
                                try {
                                    JSONObject obj = response.body();
                                    // Prefixing "" turns a boolean or a string "success" into
                                    // text, so both true and "true" pass the case-insensitive
                                    // comparison.
                                    String success = "" + obj.getString("success");
                                    String msg = obj.getString("message");
                                    if (success.equalsIgnoreCase("true")) {
                                        pd.cancel();
                                        // Clearing happens before the dialog opens, so the cache,
                                        // preferences and Dao state are already reset whichever
                                        // dialog button is pressed.
                                        clearData2();
                                        removeAlarm();
                                        showDialog("Success", "Your Note sucessfully sent. \n Thank You.");

                                    }else {

                                        // showDialog picks fixed string resources by status, so
                                        // msg itself is never displayed. The next button is
                                        // shown again so the visit can be resent.
                                        btn_next.setVisibility(View.VISIBLE);
                                        showDialog("Failed",msg);
                                    }
                                } catch (Exception e) {
                                    btn_next.setVisibility(View.VISIBLE);
                                    Toast.makeText(SignatureScreen.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();

                                    e.printStackTrace();
                                }
                                pd.cancel();
                            } else {
                                btn_next.setVisibility(View.VISIBLE);
                                pd.cancel();
                                Toast.makeText(SignatureScreen.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            pd.cancel();
                            btn_next.setVisibility(View.VISIBLE);
                            int statusCode = response.code();

                            // handle request errors depending on status code
                            try {
                                // 404 and 200 show nothing. 401 throws an IOException that the
                                // surrounding catch swallows at once, so it also shows nothing.
                                // 400 shows the error body's "msg" and logs in again to refresh
                                // the token, but the upload is not resent and the user must press
                                // next again. Any other code shows "msg". A body without "msg" is
                                // only printed.
                                if (statusCode == 404) {
                                    // nothing to show
                                }else if (statusCode == 401) {
                                    throw new IOException();
                                } else if (statusCode == 200) {
                                    // nothing to show
                                }else if (statusCode == 400) {
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    String msg2 = jObjError.getString("msg");
                                    Toast.makeText(SignatureScreen.this, msg2, Toast.LENGTH_LONG).show();
                                    getRefereshToken(Dao.loginUserName,Dao.loginPassword);
                                }else {
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    String msg2 = jObjError.getString("msg");
                                    Toast.makeText(SignatureScreen.this, msg2, Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {

                        btn_next.setVisibility(View.VISIBLE);

                        Toast.makeText(SignatureScreen.this, R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                        if(pd != null){
                            if(pd.isShowing()){
                                pd.dismiss();
                            }
                        }
                    }
                });
            }
        }

    /**
     * Logs in again with the saved user name and password. On success it replaces Dao.loginUderID
     * and Dao.loginToken in memory only, without writing them back to preferences. Every path
     * closes the progress dialog.
     */
    private void getRefereshToken(String phone, String password) {

        final ProgressDialog pd = new ProgressDialog(SignatureScreen.this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

        Call<JSONObject> call = apiService.getLogin(phone, password);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject obj = response.body();
                        // getBoolean throws when "success" is not a boolean or a boolean-like
                        // string. The catch then leaves the old token in place.
                        String success = "" + obj.getBoolean("success");
                        obj.getString("message");

                        if (success.equalsIgnoreCase("true")) {
                            Log.e("Success---->", "Login");
                            pd.cancel();

                            JSONObject subData = obj.getJSONObject("data");

                            Dao.loginUderID = subData.getString("id");
                            Dao.loginToken = subData.getString("token");
                            sharedPreferences.edit().putString("token", Dao.loginToken).commit();

                        }


                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                    pd.cancel();
                } else {
                    pd.cancel();

                    try {
                        response.code();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

                Log.e("Fail", "Fail");
                if(pd != null){
                    if(pd.isShowing()){
                        pd.dismiss();
                    }
                }
            }
        });

    }

    /**
     * An informational alert only. OK just closes it, and the offline check is repeated on the
     * next tap.
     */
    private void showInternetPopup() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SignatureScreen.this);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.Alert)
                .setMessage(R.string.submit_time_alert)
                .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Full-screen and not cancelable. Any status equal to "Success" in any case shows the success
     * texts, and everything else shows the failure texts. The message argument is not used.
     */
    public void showDialog(String status,String message){
        final Dialog dialog = new Dialog(SignatureScreen.this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.successful_note_sent);
        dialog.setCancelable(false);
        Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        TextView msg = (TextView) dialog.findViewById(R.id.txt_msg);
        TextView st = (TextView) dialog.findViewById(R.id.txt_status);
        if (status.equalsIgnoreCase("Success")) {
            st.setText(R.string.Success);
            msg.setText(R.string.Your_Note_successfully_sent);
        } else {
            st.setText(R.string.Failed);
            msg.setText(R.string.Your_Note_has_not_sent_try_Again);
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // OK leaves this screen for ClinicianInfoScreen. Cancel only closes the dialog and stays
        // here with the visit state already cleared.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent i = new Intent(SignatureScreen.this,ClinicianInfoScreen.class);
                finish();
                startActivity(i);
            }
        });

        dialog.show();
    }

    /**
     * Deletes every file directly inside the cache directory, including both signature PNGs. It
     * then removes every preference except the login data, app-wide settings and the two listed
     * keys of the current user, and finally resets the visit fields held in Dao and in this
     * instance.
     */
    public void clearData2() {
        File cacheDir = getCacheDir();
        File[] files = cacheDir.listFiles();
        if(files!=null) {
            for(File f : files) {
                f.delete();
            }
        }
        // login and app-wide settings are kept, everything else is removed
        Map<String, ?> allEntries = sharedPreferences.getAll();
        for(String entry : allEntries.keySet()) {

            // The user-specific keys are matched against the current Dao.loginUderID. The same
            // keys stored under another user id are removed.
            if(entry.equals(Dao.loginUderID+"clinician_info")){

            }else if(entry.equals("is_company_url_store")){

            }
            else if(entry.equals("remember_me")){

            }
            else if(entry.equals("uname")){

            }
            else if(entry.equals("fourteendays_visits")){

            }else if(entry.equals("isGrouping")){

            }
            else if(entry.equals("pass")){

            }else if(entry.equals("token")){

            }
            else if(entry.equals(Dao.loginUderID+"clinician_staff_id_message")){

            }
            else if(entry.equals("is_first_time_come")){

            }else if(entry.equals("loginUderID")){

            }

            else{
                // commit writes each removal synchronously before the loop moves on to the next
                // key.
                sharedPreferences.edit().remove(entry).commit();

            }
        }

        // The clinician_valid key is not in the keep list, so it has just been removed. getString
        // therefore returns the default "" instead of meeting the stored boolean.
        String getValId9 =  sharedPreferences.getString(Dao.loginUderID+"clinician_valid","");
        Log.e("Valid Clicni info-->",getValId9);

        timeOutLatitude = 0;
        timeOutLongitude = 0;
        Dao.scheduleID = "";
        Dao.mr_number = "";
        Dao.patient_name = "";
        Dao.selectDate = "";
        Dao.select_time_In = "";
        Dao.inDate_Time_Value= "";
        Dao.outDate_Time_Value = "";
        Dao.select_time_Out = "";
        Dao.select_time_In_Out_Diff = "";
        Dao.timeInLati = 0.0;
        Dao.timeInLong = 0.0;
        Dao.timeOutLati = 0.0;
        Dao.timeOutLong = 0.0;
        Dao.activityFirstScreenValue = "";
        Dao.activitySecondScreenValue = "";
        Dao.activityThirdScreenValue = "";
        Dao.activityForthScreenValue = "";
        Dao.activityFifthScreenValue = "";
        Dao.activityOtherValue ="";
        activitiesWithSpac = "";
        Dao.ckb_cp = false;
        Dao.ckb_dp = false;
        Dao.ckb_awt = false;
        Dao.ckb_t = false;
        Dao.ckb_pg = false;
        Dao.ckb_awef = false;
        Dao.ckb_a = false;
        Dao.ckb_tcp = false;
        Dao.ckb_vs = false;
        Dao.ckb_awsam = false;
        Dao.ckb_bb = false;
        Dao.ckb_wc = false;
        Dao.ckb_rom = false;
        Dao.ckb_sup = false;
        Dao.ckb_pb = false;
        Dao.ckb_pl = false;
        Dao.ckb_pd = false;
        Dao.ckb_ckwd = false;
        Dao.ckb_mcbl = false;
        Dao.ckb_caubi = false;
        Dao.ckb_lss = false;
        Dao.ckb_il = false;
        Dao.ckb_ma = false;
        Dao.ckb_wss = false;
        Dao.ckb_other = false;
        Dao.signatureBitmapPopUpSign = null;
        Dao.signatureBitmapPopUpSign_Staff = null;
        Dao.patient_sign_img = null;
        Dao.staff_sign_img = null;
        // The comment flags go back to "no", the same value getLocalDataFromPreference uses for
        // any flag that is not "true". Coordinates go back to 0.0, which means no position.
        Dao.commentAFirstScreenValueYesNo = "no";
        Dao.commentAFirstScreenValueComment ="";
        Dao.commentBSecondScreenValueYesNo = "no";
        Dao.commentBSecondScreenValueComment ="";
        Dao.commentCThirdScreenValueYesNo = "no";
        Dao.commentCThirdScreenValueComment ="";
        Dao.commentDFourScreenValueYesNo = "no";
        Dao.commentDFourScreenValueComment ="";
        Dao.additionalComments = "";
        Dao.signatureLati = 0.0;
        Dao.signatureLong = 0.0;
        Dao.alarmTimeInDate = "";
        Dao.alarmTimeOutDate = "";
        Dao.ans_one = "";
        Dao.ans_two = "";
        Dao.ans_three = "";


    }

    /**
     * AlarmManager.cancel matches a pending intent by its component, action and request code. The
     * cancel takes effect only if the alarm was scheduled with the same Mote broadcast intent and
     * request code.
     */
    public void removeAlarm() {

        Intent alarmIntent = new Intent(SignatureScreen.this, Mote.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 234324243, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);



    }

    /**
     * Mirrors the back button: TimeOutScreen with a left-to-right slide, then finish.
     */
    @Override
    public void onBackPressed() {
            Intent i = new Intent(SignatureScreen.this, TimeOutScreen.class);
            startActivity(i);
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            finish();
    }

    /**
     * Called from the callback once a non-zero fix arrives, and from onPause. Calling it when no
     * updates are active is harmless for the fused client.
     */
    private void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Permission is requested only when both fine and coarse location are denied. The answer
     * arrives in onRequestPermissionsResult, which calls this method again when it is granted.
     * With either permission granted, updates start and report to mLocationCallback.
     */
    @SuppressWarnings("MissingPermissions")
    private void startLocationUpdates() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
            return;
        }else{
            new GPSTracker(SignatureScreen.this);
            mFusedLocationClient.requestLocationUpdates(mmLocationRequest, mLocationCallback, null /* Looper */);
        }
    }

    /**
     * A successful check zeroes the last fix and starts updates. A resolvable failure starts the
     * system resolution dialog for REQUEST_CHECK_SETTINGS. Any other failure, or a failed dialog
     * launch, leaves location tracking stopped.
     */
    private void checkLocationSettigs() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mmLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                timeInLatitude=0.0;
                timeInLongitude=0.0;
                startLocationUpdates();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(SignatureScreen.this,
                                REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Asks for a fix every 1000 ms and accepts them no faster than every 1000 ms. Balanced-power
     * priority is used rather than high accuracy.
     */
    protected LocationRequest createLocationRequest() {

        LocationRequest mLocationRequest = LocationRequest.create();
        // Desired interval for active location updates.
        mLocationRequest.setInterval(1 * 1000);

        // Fastest rate for active location updates.
        mLocationRequest.setFastestInterval(1 * 1000);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return mLocationRequest;
    }

    /**
     * The alert cannot be cancelled. Enable opens the system location settings page and does not
     * wait for a result.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, Please enable it")
                .setCancelable(false)
                .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

@Override
    public void onStart() {

        super.onStart();

    }

    /**
     * The receiver is registered here and unregistered in onPause, so the two calls stay paired
     * across every pause and resume. Location updates are not restarted here. They come from the
     * settings check in onCreate and from handler message 2.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkStateReceiver, new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE"));

    }

  @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(networkStateReceiver);
        Log.v(getClass().getSimpleName(), "onPause()");
        stopLocationUpdates();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ownHandler.removeCallbacksAndMessages(null);
        if (handler == ownHandler) {
            handler = null;
        }
    }

    /**
     * Only the first grant result is checked, which is coarse location because of the order of the
     * requested array. For example, coarse granted and fine denied still starts updates. A denial
     * offers the app-details settings page and leaves tracking stopped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        Log.e("Permission RE-->",requestCode+"");
        switch (requestCode) {
            case REQUEST_LOCATION:
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                } else {

                    new AlertDialog.Builder(this)
                            .setTitle(R.string.Alert)
                            .setCancelable(false)
                            .setMessage(R.string.Please_allow_location_permission)
                            .setPositiveButton(R.string.Ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            Intent intent = new Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.fromParts("package",
                                                    getPackageName(), null));
                                            startActivityForResult(intent, 101);
                                        }
                                    }).setNegativeButton(R.string.Cancel, null)
                            .show();

                }
                break;
        }
    }

    /**
     * RESULT_OK starts location updates. Cancelling the location-settings dialog
     * leaves this screen for TimeOutScreen, so no signature can be taken without location
     * services.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                if (resultCode == RESULT_OK) {
                    Log.e("Yes","Yes");
                    startLocationUpdates();

                } else if (resultCode == RESULT_CANCELED) {
                    startActivity(new Intent(SignatureScreen.this, TimeOutScreen.class));
                    overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                    finish();
                }

        }

    }

}
