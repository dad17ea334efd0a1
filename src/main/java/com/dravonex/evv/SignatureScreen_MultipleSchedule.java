/*
 * Final signature step of a visit covering one to three patients. It restores the visit's saved
 * values from SharedPreferences into instance fields and the shared static Dao fields, shows the
 * patient and staff signature images, and uploads everything as one multipart request. The
 * separate sign activities capture the signatures and post numbered messages to the static handler
 * here; the handler copies the bitmap from Dao into the view, sets the signed flag and, for
 * patients, saves it as Base64 in preferences. A fused-location request runs alongside to supply
 * the signature coordinates. Next checks the visible signatures, then dataPassingToserver1 picks
 * the online or offline activity text and sendDataToserver1 uploads; its success path wipes visit
 * preferences and Dao state through clearData2.
 */
package com.dravonex.evv;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignatureScreen_MultipleSchedule extends AppCompatActivity {


    Button btn_back, btn_next;
    ImageView img_view_sign_patient,img_view_sign_patient_two,img_view_sign_patient_three, img_view_sign_staff;
    Button btn_clear_patient_sign, btn_clear_staff_sign;
    /**
     * Signed flags gate the Next button. Each becomes true only when the matching bitmap is
     * restored from Dao in onCreate or delivered through the handler. Only the staff flag is ever
     * set back to false, by the staff clear button.
     */
    boolean ispatientsigned = false, ispatientsigned_Two = false,ispatientsigned_Three = false, iscliniciansigned = false;
    /**
     * Three pads, one per patient. The patient clear button clears only the first. Pads two and
     * three supply substitute bitmaps at upload time when Dao holds no second or third signature.
     */
    public SignaturePad signature_pad,signature_pad2,signature_pad3;
    private double sig_lat;
    private double sig_long;
    private double timeOutLatitude, timeOutLongitude;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Latest fused-location fix, reset to 0.00 before each new request. The location callback
     * treats both values being non-zero as a usable fix, and handler cases 0 and 1 copy these
     * values into the Dao signature coordinates.
     */
    private double timeInLatitude=0.00,timeInLongitude=0.00;
    LocationRequest mmLocationRequest;
    /**
     * The first code tags the settings-resolution result handled in onActivityResult; the second
     * tags the permission result handled in onRequestPermissionsResult.
     */
    private static final int REQUEST_CHECK_SETTINGS=9000;
    private static final int REQUEST_LOCATION=8000;
    private boolean signLatLong = false;
    String Tag = "0", Tag2 = "0" ;
    private LocationCallback mLocationCallback;
    MyReceiver myreceiver;
    Boolean isInternetPresent = false;
    private SharedPreferences sharedPreferences;
    /**
     * Per-patient activity strings and free-text other values for patients one to three, plus the
     * device and version text used for the device-info upload part. They all start empty, so a
     * patient whose data is never loaded is uploaded as empty text parts.
     */
    String activitiesWithSpac = "", activitiesWithSpacTwo = "", activitiesWithSpacThree = "", activityOtherText = "",activityOtherTextTwo = "", activityOtherTextThree = "",reqDeviceType = "",appVersion = "";
    // patient 2
    String mr_number_two = "", mr_number_three = "", patient_name_two = "", patient_name_three = "",caretype_two = "", caretype_three = "",schedule_id_two = "", schedule_id_three = "";
    TextView txt_patient_name_one, txt_patient_name_two, txt_patient_name_three;


    /**
     * Static so that the separate sign activities can post into whichever instance is live.
     * ownHandler keeps this instance's own handler, so onDestroy can tell whether the static field
     * still points at it.
     */
    public static Handler handler;
    private Handler ownHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signature_screen_multipleschedule);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Login values are restored into Dao before anything else because every later per-user key
        // is built by prefixing Dao.loginUderID. An empty stored value leaves the Dao field as it
        // was.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String tok = sharedPreferences.getString("token", "");
        if (!tok.equals("") && tok !=  null) {
            Dao.loginToken = tok;
        }

        String uId = sharedPreferences.getString("loginUderID", "");
        if (!uId.equals("") && uId !=  null) {
            Dao.loginUderID = uId;
        }

        String uName = sharedPreferences.getString("uname", "");
        if (!uName.equals("") && uName !=  null) {
            Dao.loginUserName = uName;
        }

        String pass = sharedPreferences.getString("pass", "");
        if (!pass.equals("") && pass !=  null) {
            Dao.loginPassword = pass;
        }


        // Device text is manufacturer, model and OS release joined by single spaces. It is later
        // combined with the version name into the device-info part of the upload.
        @SuppressLint("HardwareIds") String deviceName = Build.MANUFACTURER
                + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
        Log.e("Device Name--->", deviceName);
        reqDeviceType = deviceName;
        String version = "";
        // If the package lookup fails, appVersion stays empty and the device-info part then ends
        // in a trailing space.
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0);
            version = pInfo.versionName;
            Log.e("Version Name---->", version);
            appVersion = version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        txt_patient_name_one = (TextView)findViewById(R.id.txt_patient_name_one);
        txt_patient_name_two = (TextView)findViewById(R.id.txt_patient_name_two);
        txt_patient_name_three = (TextView)findViewById(R.id.txt_patient_name_three);

        // This sets the schedule ID for the unscheduled visit first. getLocalDataFromPreference
        // runs later in onCreate and overwrites Dao.scheduleID whenever a schedule_id entry
        // exists, so that entry takes precedence.
        String schDataId = sharedPreferences.getString(Dao.loginUderID + "unschedule_id", "");
        if (!schDataId.equals("") && schDataId !=  null) {
            Dao.scheduleID = schDataId;
        }


        btn_clear_patient_sign = (Button) findViewById(R.id.btn_clear_patient_sign);
        btn_clear_staff_sign = (Button) findViewById(R.id.btn_clear_staff_sign);

        signature_pad = (SignaturePad) findViewById(R.id.signature_pad);
        signature_pad2 = (SignaturePad) findViewById(R.id.signature_pad_two);
        signature_pad3 = (SignaturePad) findViewById(R.id.signature_pad_three);

        img_view_sign_patient = (ImageView) findViewById(R.id.img_view_sign_patient);
        img_view_sign_patient_two = (ImageView) findViewById(R.id.img_view_sign_patient_two);
        img_view_sign_patient_three = (ImageView) findViewById(R.id.img_view_sign_patient_three);
        img_view_sign_staff = (ImageView) findViewById(R.id.img_view_sign_staff);

        // Signatures saved by the saveXSignture methods come back as Base64 PNG text. Decoding
        // them rebuilds the bitmaps in Dao, so a recreated screen still shows them. BitmapFactory
        // returns null for bytes that are not an image, which leaves that signature unset.
        String ptSignOne = sharedPreferences.getString(Dao.loginUderID + "patient_sign_one", "");
        if (!ptSignOne.equalsIgnoreCase("")) {
            byte[] encodeByte = Base64.decode(ptSignOne, Base64.DEFAULT);
            Dao.patient_sign_img = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        }

        String ptSignTwo = sharedPreferences.getString(Dao.loginUderID + "patient_sign_two", "");
        if (!ptSignTwo.equalsIgnoreCase("")) {
            byte[] encodeByte = Base64.decode(ptSignTwo, Base64.DEFAULT);
            Dao.patient_sign_img_two = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        }

        String ptSignThree = sharedPreferences.getString(Dao.loginUderID + "patient_sign_three", "");
        if (!ptSignThree.equalsIgnoreCase("")) {
            byte[] encodeByte = Base64.decode(ptSignThree, Base64.DEFAULT);
            Dao.patient_sign_img_three = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        }
        // Selected_Patient holds one, two or three and decides how many patient signature rows are
        // shown. Unscheduled Visit, an empty value or any other text leaves the layout's default
        // visibility untouched.
        String sel_patient = sharedPreferences.getString(Dao.loginUderID + "Selected_Patient", ""); // one, two, three

        if (!sel_patient.equals("") && sel_patient !=  null) {
            if(sel_patient.equalsIgnoreCase("Unscheduled Visit")){
            }else {
                // Single patient: rows two and three are hidden. Next only demands those
                // signatures while their image views are visible, so they are not required here.
                if(sel_patient.equalsIgnoreCase("one")){
                    String pNameOne = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
                    txt_patient_name_one.setText(getString(R.string.Patient_Signature) + " ( "+ pNameOne+" )");
                    txt_patient_name_one.setVisibility(View.VISIBLE);
                    txt_patient_name_two.setVisibility(View.GONE);
                    txt_patient_name_three.setVisibility(View.GONE);
                    img_view_sign_patient.setVisibility(View.VISIBLE);
                    img_view_sign_patient_two.setVisibility(View.GONE);
                    img_view_sign_patient_three.setVisibility(View.GONE);
                }else if(sel_patient.equalsIgnoreCase("two")){
                    String pNameOne = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
                    txt_patient_name_one.setText(getString(R.string.Patient_Signature) + " ( "+ pNameOne+" )");
                    String pNameTwo = sharedPreferences.getString(Dao.loginUderID + "pt_name_two", "");
                    txt_patient_name_two.setText(getString(R.string.Patient_Signature) + " ( "+ pNameTwo+" )");
                    txt_patient_name_one.setVisibility(View.VISIBLE);
                    txt_patient_name_two.setVisibility(View.VISIBLE);
                    txt_patient_name_three.setVisibility(View.GONE);
                    if (Dao.patient_sign_img_two != null) {
                        img_view_sign_patient_two.setImageBitmap(Dao.patient_sign_img_two);
                        ispatientsigned_Two = true;
                        Log.e(" Sign LatLong", Dao.signatureLati + " --> " + Dao.signatureLong);
                    } else {
                        Log.e("No Sign", "blank");
                    }
                    img_view_sign_patient.setVisibility(View.VISIBLE);
                    img_view_sign_patient_two.setVisibility(View.VISIBLE);
                    img_view_sign_patient_three.setVisibility(View.GONE);
                }else if(sel_patient.equalsIgnoreCase("three")){
                    String pNameOne = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
                    txt_patient_name_one.setText(getString(R.string.Patient_Signature) + " ( "+ pNameOne+" )");
                    String pNameTwo = sharedPreferences.getString(Dao.loginUderID + "pt_name_two", "");
                    txt_patient_name_two.setText(getString(R.string.Patient_Signature) + " ( "+ pNameTwo+" )");
                    String pNameThird = sharedPreferences.getString(Dao.loginUderID + "pt_name_third", "");
                    txt_patient_name_three.setText(getString(R.string.Patient_Signature) + " ( "+ pNameThird+" )");
                    txt_patient_name_one.setVisibility(View.VISIBLE);
                    txt_patient_name_two.setVisibility(View.VISIBLE);
                    txt_patient_name_three.setVisibility(View.VISIBLE);
                    img_view_sign_patient.setVisibility(View.VISIBLE);
                    img_view_sign_patient_two.setVisibility(View.VISIBLE);
                    img_view_sign_patient_three.setVisibility(View.VISIBLE);
                    // update signature
                    if (Dao.patient_sign_img_two != null) {
                        img_view_sign_patient_two.setImageBitmap(Dao.patient_sign_img_two);
                        ispatientsigned_Two = true;
                        Log.e(" Sign LatLong", Dao.signatureLati + " --> " + Dao.signatureLong);
                    } else {
                        Log.e("No Sign", "blank");
                    }
                    if (Dao.patient_sign_img_three != null) {
                        img_view_sign_patient_three.setImageBitmap(Dao.patient_sign_img_three);
                        ispatientsigned_Three = true;
                    } else {
                        Log.e("No Sign", "blank");
                    }
                }
            }
        }

        // time_out_save_value is applied here and again at the end of getLocalDataFromPreference,
        // each time only when non-empty.
        String timeotsavedvalue = sharedPreferences.getString(Dao.loginUderID + "time_out_save_value", "");
        if (!timeotsavedvalue.equals("")) {
            Dao.outDate_Time_Value = timeotsavedvalue;
            Log.e("ppP-->", Dao.outDate_Time_Value);
        }

        // validOtherText is read without the user-ID prefix, unlike most keys on this screen.
        String oTxt = sharedPreferences.getString("validOtherText", "");
        if (!oTxt.equals("") && oTxt !=  null) {
            activityOtherText = oTxt;
        }else{
            Log.e("Save Data","No Value");
        }
        Log.e("New Activity", activityOtherText);
        // Patient one's image is restored whatever Selected_Patient says, so row one counts as
        // signed whenever Dao holds its bitmap.
        if (Dao.patient_sign_img != null) {
            img_view_sign_patient.setImageBitmap(Dao.patient_sign_img);
            ispatientsigned = true;
            Log.e(" Sign LatLong", Dao.signatureLati + " --> " + Dao.signatureLong);
        } else {
            Log.e("No Sign", "blank");
        }

        if (Dao.staff_sign_img != null) {
            img_view_sign_staff.setImageBitmap(Dao.staff_sign_img);
            iscliniciansigned = true;
        }

        btn_back = (Button) findViewById(R.id.btn_back);
        btn_next = (Button) findViewById(R.id.btn_next);

        // Tapping a signature image opens the matching capture screen. That screen returns its
        // result by posting to handler (case 0, 3, 4, or 1 for staff), not through an activity
        // result.
        img_view_sign_patient.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent aboutIntent = new Intent(SignatureScreen_MultipleSchedule.this, PatientSignActivity_MultipleSchedule.class);
                startActivity(aboutIntent);
            }
        });

        img_view_sign_patient_two.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent aboutIntent = new Intent(SignatureScreen_MultipleSchedule.this, PatientSignActivity_MultipleSchedule_For_Patient_Two.class);
                startActivity(aboutIntent);
            }
        });
        img_view_sign_patient_three.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent aboutIntent = new Intent(SignatureScreen_MultipleSchedule.this, PatientSignActivity_MultipleSchedule_For_Patient_Three.class);
                startActivity(aboutIntent);
            }
        });

        img_view_sign_staff.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent aboutIntent = new Intent(SignatureScreen_MultipleSchedule.this, StaffSignActivity_MultipleSchedule.class);
                startActivity(aboutIntent);
            }
        });

        // Only the first pad view is cleared. Dao.patient_sign_img, the image view and
        // ispatientsigned keep their values, so the Next check still treats patient one as signed.
        btn_clear_patient_sign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                signature_pad.clear();
            }
        });

        // Staff clear removes the bitmap from Dao and resets the flag, so Next will ask for a new
        // staff signature.
        btn_clear_staff_sign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Dao.staff_sign_img = null;
                img_view_sign_staff.setImageBitmap(null);
                iscliniciansigned = false;
            }
        });

        // Back opens the multiple-schedule time-out screen with a left-to-right transition and
        // finishes this screen; onBackPressed does the same.
        btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent aboutIntent = new Intent(SignatureScreen_MultipleSchedule.this, TimeOutScreen_MultipleSchedule.class);
                startActivity(aboutIntent);
                overridePendingTransition(R.anim.enter_from_left,
                        R.anim.exit_to_right);
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Log.e("Dao.mr_number---->", Dao.mr_number+"  "+Dao.patient_name+" "+Dao.care_type+" "+Dao.scheduleID);
                Log.e("Dao.mr_number 2---->", mr_number_two+"  "+patient_name_two+" "+caretype_two+" "+schedule_id_two);
                Log.e("Dao.mr_number 3---->", mr_number_three+"  "+patient_name_three+" "+caretype_three+" "+schedule_id_three);

                // Checks run in a fixed order: patient one, then patients two and three only while
                // their rows are visible, then staff. The first gap found shows the same toast.
                // When all pass, the button is hidden so a second tap cannot start another upload;
                // the no-network, rejected, error-code and failed-call paths make it visible
                // again.
                if (!ispatientsigned) {
                    Toast.makeText(SignatureScreen_MultipleSchedule.this, R.string.Please_add_Signature, Toast.LENGTH_LONG).show();
                } else if (!ispatientsigned_Two && img_view_sign_patient_two.getVisibility() == View.VISIBLE) {
                    Toast.makeText(SignatureScreen_MultipleSchedule.this, R.string.Please_add_Signature, Toast.LENGTH_LONG).show();
                } else if (!ispatientsigned_Three && img_view_sign_patient_three.getVisibility() == View.VISIBLE) {
                    Toast.makeText(SignatureScreen_MultipleSchedule.this, R.string.Please_add_Signature, Toast.LENGTH_LONG).show();
                }else if (!iscliniciansigned) {
                    Toast.makeText(SignatureScreen_MultipleSchedule.this, R.string.Please_add_Signature, Toast.LENGTH_LONG).show();
                } else {
                    btn_next.setVisibility(View.INVISIBLE);
                    dataPassingToserver1();
                }
            }
        });
        // Messages from the sign activities: 0 is patient one, 1 staff, 3 patient two, 4 patient
        // three, and 2 restarts location capture. For a signature case the bitmap is taken from
        // the Dao pop-up field, shown and flagged. When the sending activity's own handler exists,
        // that activity is sent message 0 in reply.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (Dao.signatureBitmapPopUpSign != null) {
                            Log.e("Yes Image", "Set");
                            // The signature coordinates are overwritten with the current fix. If
                            // no fix has arrived yet, both are 0.0. Patient one's bitmap is then
                            // saved to preferences so onCreate can restore it.
                            Dao.patient_sign_img = Dao.signatureBitmapPopUpSign;
                            img_view_sign_patient.setImageBitmap(Dao.signatureBitmapPopUpSign);
                            ispatientsigned = true;
                            Dao.signatureLati = timeInLatitude;
                            Dao.signatureLong = timeInLongitude;
                            saveOneSignture(Dao.patient_sign_img);
                            Log.e("Lat case0-->", "" + Dao.signatureLati);
                            Log.e("Log case0-->", "" + Dao.signatureLong);
                            // The null check skips the reply when the capture screen has no
                            // handler set.
                            if(PatientSignActivity_MultipleSchedule.handler != null){
                                PatientSignActivity_MultipleSchedule.handler.sendEmptyMessage(0);
                            }
                        } else {
                            Log.e("No Image", "No");
                        }
                        break;
                    case 1:
                        if (Dao.signatureBitmapPopUpSign_Staff != null) {
                            Log.e("Yes Image", "Set");
                            // The staff case updates Dao and the view but, unlike the patient
                            // cases, writes nothing to preferences. After the screen is recreated,
                            // the staff signature therefore depends only on Dao.staff_sign_img
                            // still being set.
                            Dao.staff_sign_img = Dao.signatureBitmapPopUpSign_Staff;
                            img_view_sign_staff.setImageBitmap(Dao.signatureBitmapPopUpSign_Staff);
                            iscliniciansigned = true;
                            Dao.signatureLati = timeInLatitude;
                            Dao.signatureLong = timeInLongitude;
                            Log.e("Lat case1-->", "" + Dao.signatureLati);
                            Log.e("Log case1-->", "" + Dao.signatureLong);
                            if(StaffSignActivity_MultipleSchedule.handler != null){
                                StaffSignActivity_MultipleSchedule.handler.sendEmptyMessage(0);
                            }
                        } else {
                            Log.e("No Image", "No");
                        }
                        break;
                    // Case 2 clears the fix and requests fresh updates. The settings check also
                    // starts updates again when it succeeds.
                    case 2:
                        signLatLong = true;
                        checkLocationSettigs();
                        timeInLatitude = 0.00;
                        timeInLongitude = 0.00;
                        startLocationUpdates();
                        break;
                    case 3:
                        // Cases 3 and 4 mirror case 0 for patients two and three but leave the
                        // signature coordinates unchanged.
                        if (Dao.signatureBitmapPopUpSign_two != null) {
                            Dao.patient_sign_img_two = Dao.signatureBitmapPopUpSign_two;
                            img_view_sign_patient_two.setImageBitmap(Dao.signatureBitmapPopUpSign_two);
                            ispatientsigned_Two = true;
                            saveTwoSignture(Dao.patient_sign_img_two);
                            if(PatientSignActivity_MultipleSchedule_For_Patient_Two.handler != null){
                                PatientSignActivity_MultipleSchedule_For_Patient_Two.handler.sendEmptyMessage(0);
                            }
                        } else {
                            Log.e("No Image", "No");
                        }
                        break;
                    case 4:
                        if (Dao.signatureBitmapPopUpSign_three != null) {
                            Dao.patient_sign_img_three = Dao.signatureBitmapPopUpSign_three;
                            img_view_sign_patient_three.setImageBitmap(Dao.signatureBitmapPopUpSign_three);
                            ispatientsigned_Three = true;
                            saveThreeSignture(Dao.patient_sign_img_three);
                            if(PatientSignActivity_MultipleSchedule_For_Patient_Three.handler != null){
                                PatientSignActivity_MultipleSchedule_For_Patient_Three.handler.sendEmptyMessage(0);
                            }
                        } else {
                            Log.e("No Image", "No");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Stored so that onDestroy can drop pending messages on this instance's handler even after
        // another instance has replaced the static field.
        ownHandler = handler;


        // The first delivery after the activity is created is dropped through firstIndexLocation,
        // which nothing sets back to true. Within a batch the last location wins, and each
        // location is also copied into the Dao signature coordinates. Updates stop once both
        // values are non-zero, so a reading with a latitude or longitude of exactly 0.0 keeps them
        // running.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                // the first location result is skipped
                if (firstIndexLocation ){
                    firstIndexLocation = false;
                    return;}
                timeInLatitude = 0.00;
                timeInLongitude = 0.00;
                for (Location location : locationResult.getLocations()) {
                    timeInLatitude = location.getLatitude();
                    timeInLongitude = location.getLongitude();
                    signLatLong = false;
                    Log.e("Lat-->" , "" + timeInLatitude);
                    Log.e("Log-->" , "" + timeInLongitude);

                    Dao.signatureLati = timeInLatitude;
                    Dao.signatureLong = timeInLongitude;


                }
                if (timeInLatitude !=0.00 && timeInLongitude !=0.00) {
                    stopLocationUpdates();
                }
            }
        };
        // The request must exist before the settings check, because that check builds its settings
        // query from it and starts updates with it on success.
        mmLocationRequest = createLocationRequest();
        checkLocationSettigs();


        // clinician_valid selects the data source. When true, preformatted activity strings are
        // read per patient and the second and third patients' details are loaded. When false, the
        // activity text is rebuilt from individual checkbox tags and only patient one is prepared,
        // so patient two and three fields stay empty.
        if (sharedPreferences.getBoolean(Dao.loginUderID + "clinician_valid", false)) {
            Log.e("OnLine--->", "YES");

            String selectPatEnt = sharedPreferences.getString(Dao.loginUderID + "Selected_Patient", "");
            if(selectPatEnt.equalsIgnoreCase("one")){
                activitiesWithSpac = sharedPreferences.getString(Dao.loginUderID + "patient_one_activity", "");
                Log.e("Activity 1--->", activitiesWithSpac);
            }else if(selectPatEnt.equalsIgnoreCase("two")){
                activitiesWithSpac = sharedPreferences.getString(Dao.loginUderID + "patient_one_activity", "");
                activitiesWithSpacTwo = sharedPreferences.getString(Dao.loginUderID + "patient_two_activity", "");
                Log.e("Activity 1--->", activitiesWithSpac);
                Log.e("Activity 2--->", activitiesWithSpacTwo);

                getLocalDataTwo();

            }
            else if(selectPatEnt.equalsIgnoreCase("three")){
                activitiesWithSpac = sharedPreferences.getString(Dao.loginUderID + "patient_one_activity", "");
                activitiesWithSpacTwo = sharedPreferences.getString(Dao.loginUderID + "patient_two_activity", "");
                activitiesWithSpacThree = sharedPreferences.getString(Dao.loginUderID + "patient_three_activity", "");
                Log.e("Activity 1--->", activitiesWithSpac);
                Log.e("Activity 2--->", activitiesWithSpacTwo);
                Log.e("Activity 3--->", activitiesWithSpacThree);

                getLocalDataThree();

            }

        } else {


            Log.e("Offline--->", "YES");

            // Each tag keeps only its first whitespace-separated token. For example, a stored "A
            // B" contributes "A", an empty value contributes nothing, and a value starting with a
            // space yields an empty token. Twenty-five tags are concatenated five at a time into
            // the five Dao screen values.
            String cp = "", dp = "", awt = "", t = "", pg = "", awef = "", a = "", tcp = "", vs = "", awsam = "";
            String bb = "", wc = "", rom = "", sup = "", pb = "", pl = "", pd = "", ckwd = "", mcbl = "", caubi = "";
            String lss = "", il = "", ma = "", wss = "", other = "";

            String temp = sharedPreferences.getString(Dao.loginUderID + "ckb_cp_tag", "");
            if(temp.equals("")){

            }else{
                cp = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_dp_tag", "");
            if(temp.equals("")){

            }else{
                dp = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_awt_tag", "");
            if(temp.equals("")){

            }else{
                awt = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_t_tag", "");
            if(temp.equals("")){

            }else{
                t = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_pg_tag", "");
            if(temp.equals("")){

            }else{
                pg = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_awef_tag", "");
            if(temp.equals("")){

            }else{
                awef = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_a_tag", "");
            if(temp.equals("")){

            }else{
                a = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_tcp_tag", "");
            if(temp.equals("")){

            }else{
                tcp = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_vs_tag", "");
            if(temp.equals("")){

            }else{
                vs = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_awsam_tag", "");
            if(temp.equals("")){

            }else{
                awsam = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_bb_tag", "");
            if(temp.equals("")){

            }else{
                bb = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_wc_tag", "");
            if(temp.equals("")){

            }else{
                wc = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_rom_tag", "");
            if(temp.equals("")){

            }else{
                rom = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_sup_tag", "");
            if(temp.equals("")){

            }else{
                sup = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_pb_tag", "");
            if(temp.equals("")){

            }else{
                pb = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_pl_tag", "");
            if(temp.equals("")){

            }else{
                pl = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_pd_tag", "");
            if(temp.equals("")){

            }else{
                pd = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_ckwd_tag", "");
            if(temp.equals("")){

            }else{
                ckwd = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_mcbl_tag", "");
            if(temp.equals("")){

            }else{
                mcbl = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_caubi_tag", "");
            if(temp.equals("")){

            }else{
                caubi = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_lss_tag", "");
            if(temp.equals("")){

            }else{
                lss = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_il_tag", "");
            if(temp.equals("")){

            }else{
                il = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_ma_tag", "");
            if(temp.equals("")){

            }else{
                ma = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_wss_tag", "");
            if(temp.equals("")){

            }else{
                wss = temp.split("\\s+")[0];
            }

            temp = sharedPreferences.getString(Dao.loginUderID + "ckb_other_tag", "");
            if(temp.equals("")){

            }else{
                other = temp.split("\\s+")[0];
            }

            // The other free text is copied into Dao only when present. Otherwise
            // Dao.activityOtherValue keeps its previous content, which clearData2 resets to empty.
            String other_value = sharedPreferences.getString(Dao.loginUderID + "ckb_other_value", "");
            if(other_value.equals("")){
                Log.e("No VALue---->", "No");
            }else{
                if (!other_value.equals("") ) {
                    Dao.activityOtherValue = other_value;
                    Log.e("OtherValue---->", Dao.activityOtherValue);
                }
            }

            // dataPassingToserver1 later joins these five groups with pipes. With nothing ticked,
            // all five are empty and the uploaded activity string is just four pipes.
            Dao.activityFirstScreenValue = cp+dp+awt+t+pg;
            Dao.activitySecondScreenValue = awef+a+tcp+vs+awsam;
            Dao.activityThirdScreenValue = bb+wc+rom+sup+pb;
            Dao.activityForthScreenValue = pl+pd+ckwd+mcbl+caubi;
            Dao.activityFifthScreenValue = lss+il+ma+wss+other;

            Log.e("FirstScreenValue-->", Dao.activityFirstScreenValue);
            Log.e("SecondScreenValue-->", Dao.activitySecondScreenValue);
            Log.e("ThirdScreenValue-->", Dao.activityThirdScreenValue);
            Log.e("ForthScreenValue-->", Dao.activityForthScreenValue);
            Log.e("FifthScreenValue-->", Dao.activityFifthScreenValue);
            Log.e("OtherValue---->", Dao.activityOtherValue);

        }

        // Runs after both branches so that the shared visit fields (times, coordinates, patient
        // one, clinician, answers) are always loaded. Its scheduleID overrides the one set earlier
        // from unschedule_id.
        getLocalDataFromPreference();

        Log.e("Dao.mr_number 2---->", Dao.mr_number+"  "+mr_number_two+" "+Dao.mr_number_two);
        Log.e("Dao.selectDate---->", Dao.selectDate);
        Log.e("Dao.patient_name---->", Dao.patient_name+"  "+patient_name_two+" "+Dao.patient_name_two);
        Log.e("Dao.select_time_In---->", Dao.select_time_In);
        Log.e("Dao.mr_number 3---->", mr_number_three+"  "+Dao.mr_number_three);
        Log.e("Time IN OUR VALUE---->", Dao.inDate_Time_Value+"  "+Dao.outDate_Time_Value);
    }

    /**
     * Reads patient one and visit-wide values from pipe-separated preference strings into Dao. A
     * missing key leaves the Dao field untouched, except mr_edited, which defaults to NO. A
     * present value with too few fields, or a non-numeric coordinate, throws from array indexing
     * or parseDouble, and the exception propagates out of onCreate.
     */
    private void getLocalDataFromPreference() {

        String schId = sharedPreferences.getString(Dao.loginUderID + "schedule_id", "");
        if (!schId.equals("") && schId !=  null) {
            // Only the part before the first pipe is kept, so "S1|X" gives "S1"; a value with no
            // pipe is used whole.
            String[] headers = schId.split("\\|");
            Dao.scheduleID = headers[0];
        }else{
            Log.e("Save Data","No Value");
        }

        // The field order is time|latitude|longitude|date. For example, "09:00|40.1|-74.2|D" sets
        // time-in 09:00, coordinates 40.1 and -74.2, and date D. These coordinates feed the
        // time-in map link.
        String timeInSavedValue = sharedPreferences.getString(Dao.loginUderID + "time_in_value", "");
        if (!timeInSavedValue.equals("")) {
            String[] headers = timeInSavedValue.split("\\|");
            Dao.timeInLati = Double.parseDouble(headers[1]);
            Dao.timeInLong = Double.parseDouble(headers[2]);
            Dao.selectDate = headers[3];
            Dao.select_time_In = headers[0];
        }

        // Only the first pipe field becomes patient one's MR number; the rest is ignored.
        String mrInfo = sharedPreferences.getString(Dao.loginUderID + "mr_info", "");
        if (!mrInfo.equals("") && mrInfo !=  null) {
            String[] Info = mrInfo.split("\\|");
            Log.e("MR INfo","Value"+Info);
            Dao.mr_number = Info[0];
        }else{
            Log.e("Save Data","No Value");
        }

        String ptName = sharedPreferences.getString(Dao.loginUderID + "pt_name", "");
        if (!ptName.equals("") && ptName !=  null) {
            String[] headers = ptName.split("\\|");
            Dao.patient_name = headers[0];
        }else{
            Log.e("Save Data","No Value");
        }

        // The field order here differs from time-in: time|latitude|longitude|duration, with the
        // in-out duration at index 3.
        String timeOutSavedValue = sharedPreferences.getString(Dao.loginUderID + "time_out_value", "");
        if (!timeOutSavedValue.equals("")) {
            String[] headers = timeOutSavedValue.split("\\|");
            Dao.select_time_Out = headers[0];
            Dao.timeOutLati = Double.parseDouble(headers[1]);
            Dao.timeOutLong = Double.parseDouble(headers[2]);
            Dao.select_time_In_Out_Diff = headers[3];
        }

        // Expected as id|name|discipline, and all three indexes must exist.
        String ClinicInfo = sharedPreferences.getString(Dao.loginUderID + "clinician_info", "");
        if (!ClinicInfo.equals("") && ClinicInfo !=  null) {
            String[] Info = ClinicInfo.split("\\|");
            Log.e("Split","Value"+Info);
            Dao.clinician_id = Info[0]; // id
            Dao.clinician_name = Info[1];
            Dao.clinician_discipline = Info[2];
        }

        // The regex splits only at the last pipe, so the comment may itself contain pipes:
        // "a|b|true" gives comment "a|b" and flag true. parseBoolean accepts true in any letter
        // case and turns everything else into no. A value with no pipe leaves a one-element array,
        // and headers[1] throws.
        String switch_a = sharedPreferences.getString(Dao.loginUderID + "switch_a_value", "");
        if (!switch_a.equals("")) {
            String[] headers = switch_a.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentAFirstScreenValueComment = headers[0];
            if (switch_req) {
                Dao.commentAFirstScreenValueYesNo = "yes";
            } else {
                Dao.commentAFirstScreenValueYesNo = "no";
            }
        }

        String switch_b = sharedPreferences.getString(Dao.loginUderID + "switch_b_value", "");
        if (!switch_b.equals("")) {
            String[] headers = switch_b.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentBSecondScreenValueComment = headers[0];
            if (switch_req) {
                Dao.commentBSecondScreenValueYesNo = "yes";
            } else {
                Dao.commentBSecondScreenValueYesNo = "no";
            }
        }

        String switch_c = sharedPreferences.getString(Dao.loginUderID + "switch_c_value", "");
        if (!switch_c.equals("")) {
            String[] headers = switch_c.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentCThirdScreenValueComment = headers[0];
            if (switch_req) {
                Dao.commentCThirdScreenValueYesNo = "yes";
            } else {
                Dao.commentCThirdScreenValueYesNo = "no";
            }
        }

        String switch_d = sharedPreferences.getString(Dao.loginUderID + "switch_d_value", "");
        if (!switch_d.equals("")) {
            String[] headers = switch_d.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentDFourScreenValueComment = headers[0];
            if (switch_req) {
                Dao.commentDFourScreenValueYesNo = "yes";
            } else {
                Dao.commentDFourScreenValueYesNo = "no";
            }
        }

        String extra_comment = sharedPreferences.getString(Dao.loginUderID + "extra_comment", "");
        if (!extra_comment.equals("")) {
            Dao.additionalComments = extra_comment;
        }

        // The same care type is written to both the code field and the name field.
        String careT = sharedPreferences.getString(Dao.loginUderID + "careType", "");
        if (!careT.equals("") && careT !=  null) {
            Dao.care_type = careT;
            Dao.care_type_name = careT;
            Log.e("Login CAre type-->", Dao.care_type+" "+Dao.care_type_name);
        }

        // Uploaded as patient one's modified-MR part; when the key is absent the value sent is NO.
        String mr_edited = sharedPreferences.getString(Dao.loginUderID + "mr_edited", "");
        if (!mr_edited.equals("") && mr_edited !=  null) {
            String[] headers = mr_edited.split("\\|");
            Dao.isEditedMR = headers[0];
        }else{
            Dao.isEditedMR = "NO";
        }

        String timeInDT = sharedPreferences.getString(Dao.loginUderID + "time_in_date", "");
        if (!timeInDT.equals("")) {
            Dao.inDate_Time_Value = timeInDT;
        }
        String timeotsavedvaluevar = sharedPreferences.getString(Dao.loginUderID + "time_out_save_value", "");
        if (!timeotsavedvaluevar.equals("")) {
            Dao.outDate_Time_Value = timeotsavedvaluevar;
        }
    }







    /**
     * Loads the second patient's identifiers into instance fields (not Dao) and their answers and
     * comments into the _Two Dao fields, using the same last-pipe split as patient one. It is
     * called only in the clinician_valid branch when two patients are selected; otherwise these
     * fields stay empty and are uploaded as empty parts.
     */
    public void getLocalDataTwo() {


        String mInfo_two = sharedPreferences.getString(Dao.loginUderID + "mr_info_two", "");
        if (!mInfo_two.equals("") && mInfo_two !=  null) {
            mr_number_two = mInfo_two;
        }

        String pName_two = sharedPreferences.getString(Dao.loginUderID + "pt_name_two", "");
        if (!pName_two.equals("") && pName_two !=  null) {
            patient_name_two = pName_two;
        }

        String car_two = sharedPreferences.getString(Dao.loginUderID + "careType_two", "");
        if (!car_two.equals("") && car_two !=  null) {
            caretype_two = car_two;
        }

        String schId_two = sharedPreferences.getString(Dao.loginUderID + "schedule_id_two", "");
        if (!schId_two.equals("") && schId_two !=  null) {
            schedule_id_two = schId_two;
        }

        // The other-text key for patient two has no user-ID prefix, so it is shared by every user
        // on the device.
        String oTxt_two = sharedPreferences.getString("validOtherText_two", "");
        Log.e("p_validOtherText_two-->", "" + oTxt_two);

        if (!oTxt_two.equals("") && oTxt_two !=  null) {
            activityOtherTextTwo = oTxt_two;
        }

        String switch_a_two = sharedPreferences.getString(Dao.loginUderID + "switch_a_value_two", "");
        if (!switch_a_two.equals("")) {
            String[] headers = switch_a_two.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentAFirstScreenValueComment_Two = headers[0];
            if (switch_req) {
                Dao.commentAFirstScreenValueYesNo_Two = "yes";
            } else {
                Dao.commentAFirstScreenValueYesNo_Two = "no";
            }
        }

        String switch_b_two = sharedPreferences.getString(Dao.loginUderID + "switch_b_value_two", "");
        if (!switch_b_two.equals("")) {
            String[] headers = switch_b_two.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentBSecondScreenValueComment_Two = headers[0];
            if (switch_req) {
                Dao.commentBSecondScreenValueYesNo_Two = "yes";
            } else {
                Dao.commentBSecondScreenValueYesNo_Two = "no";
            }
        }

        String switch_c_two = sharedPreferences.getString(Dao.loginUderID + "switch_c_value_two", "");
        if (!switch_c_two.equals("")) {
            String[] headers = switch_c_two.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentCThirdScreenValueComment_Two = headers[0];
            if (switch_req) {
                Dao.commentCThirdScreenValueYesNo_Two = "yes";
            } else {
                Dao.commentCThirdScreenValueYesNo_Two = "no";
            }
        }

        String switch_d_two = sharedPreferences.getString(Dao.loginUderID + "switch_d_value_two", "");
        if (!switch_d_two.equals("")) {
            String[] headers = switch_d_two.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentDFourScreenValueComment_Two = headers[0];
            if (switch_req) {
                Dao.commentDFourScreenValueYesNo_Two = "yes";
            } else {
                Dao.commentDFourScreenValueYesNo_Two = "no";
            }
        }

        String extra_comment_two = sharedPreferences.getString(Dao.loginUderID + "extra_comment_two", "");
        if (!extra_comment_two.equals("")) {
            Dao.additionalComments_Two = extra_comment_two;
        }
    }


    /**
     * Loads everything getLocalDataTwo loads, then adds the third patient's identifiers, other
     * text and _Three answers. The third patient's identifier keys end in third, while the answer
     * and comment keys end in three.
     */
    public void getLocalDataThree() {


        String mInfo_two = sharedPreferences.getString(Dao.loginUderID + "mr_info_two", "");
        if (!mInfo_two.equals("") && mInfo_two !=  null) {
            mr_number_two = mInfo_two;
        }

        String pName_two = sharedPreferences.getString(Dao.loginUderID + "pt_name_two", "");
        if (!pName_two.equals("") && pName_two !=  null) {
            patient_name_two = pName_two;
        }

        String car_two = sharedPreferences.getString(Dao.loginUderID + "careType_two", "");
        if (!car_two.equals("") && car_two !=  null) {
            caretype_two = car_two;
        }

        String schId_two = sharedPreferences.getString(Dao.loginUderID + "schedule_id_two", "");
        if (!schId_two.equals("") && schId_two !=  null) {
            schedule_id_two = schId_two;
        }

        String mInfo_three = sharedPreferences.getString(Dao.loginUderID + "mr_info_third", "");
        if (!mInfo_three.equals("") && mInfo_three !=  null) {
            mr_number_three = mInfo_three;
        }

        String pName_three = sharedPreferences.getString(Dao.loginUderID + "pt_name_third", "");
        if (!pName_three.equals("") && pName_three !=  null) {
            patient_name_three = pName_three;
        }

        String car_three = sharedPreferences.getString(Dao.loginUderID + "careType_third", "");
        if (!car_three.equals("") && car_three !=  null) {
            caretype_three = car_three;
        }

        String schId_three = sharedPreferences.getString(Dao.loginUderID + "schedule_id_third", "");
        if (!schId_three.equals("") && schId_three !=  null) {
            schedule_id_three = schId_three;
        }

        String oTxt_two = sharedPreferences.getString("validOtherText_two", "");
        Log.e("p_validOtherText_two-->", "" + oTxt_two);

        if (!oTxt_two.equals("") && oTxt_two !=  null) {
            activityOtherTextTwo = oTxt_two;
        }

        String oTxt_three = sharedPreferences.getString("validOtherText_three", "");
        if (!oTxt_three.equals("") && oTxt_three !=  null) {
            activityOtherTextThree = oTxt_three;
        }

        String switch_a_two = sharedPreferences.getString(Dao.loginUderID + "switch_a_value_two", "");
        if (!switch_a_two.equals("")) {
            String[] headers = switch_a_two.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentAFirstScreenValueComment_Two = headers[0];
            if (switch_req) {
                Dao.commentAFirstScreenValueYesNo_Two = "yes";
            } else {
                Dao.commentAFirstScreenValueYesNo_Two = "no";
            }
        }

        String switch_b_two = sharedPreferences.getString(Dao.loginUderID + "switch_b_value_two", "");
        if (!switch_b_two.equals("")) {
            String[] headers = switch_b_two.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentBSecondScreenValueComment_Two = headers[0];
            if (switch_req) {
                Dao.commentBSecondScreenValueYesNo_Two = "yes";
            } else {
                Dao.commentBSecondScreenValueYesNo_Two = "no";
            }
        }

        String switch_c_two = sharedPreferences.getString(Dao.loginUderID + "switch_c_value_two", "");
        if (!switch_c_two.equals("")) {
            String[] headers = switch_c_two.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentCThirdScreenValueComment_Two = headers[0];
            if (switch_req) {
                Dao.commentCThirdScreenValueYesNo_Two = "yes";
            } else {
                Dao.commentCThirdScreenValueYesNo_Two = "no";
            }
        }

        String switch_d_two = sharedPreferences.getString(Dao.loginUderID + "switch_d_value_two", "");
        if (!switch_d_two.equals("")) {
            String[] headers = switch_d_two.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentDFourScreenValueComment_Two = headers[0];
            if (switch_req) {
                Dao.commentDFourScreenValueYesNo_Two = "yes";
            } else {
                Dao.commentDFourScreenValueYesNo_Two = "no";
            }
        }

        String extra_comment_two = sharedPreferences.getString(Dao.loginUderID + "extra_comment_two", "");
        if (!extra_comment_two.equals("")) {
            Dao.additionalComments_Two = extra_comment_two;
        }

        // third
        String switch_a_three = sharedPreferences.getString(Dao.loginUderID + "switch_a_value_three", "");
        if (!switch_a_three.equals("")) {
            String[] headers = switch_a_three.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentAFirstScreenValueComment_Three = headers[0];
            if (switch_req) {
                Dao.commentAFirstScreenValueYesNo_Three = "yes";
            } else {
                Dao.commentAFirstScreenValueYesNo_Three = "no";
            }
        }

        String switch_b_three = sharedPreferences.getString(Dao.loginUderID + "switch_b_value_three", "");
        if (!switch_b_three.equals("")) {
            String[] headers = switch_b_three.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentBSecondScreenValueComment_Three = headers[0];
            if (switch_req) {
                Dao.commentBSecondScreenValueYesNo_Three = "yes";
            } else {
                Dao.commentBSecondScreenValueYesNo_Three = "no";
            }
        }

        String switch_c_three = sharedPreferences.getString(Dao.loginUderID + "switch_c_value_three", "");
        if (!switch_c_three.equals("")) {
            String[] headers = switch_c_three.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentCThirdScreenValueComment_Three = headers[0];
            if (switch_req) {
                Dao.commentCThirdScreenValueYesNo_Three = "yes";
            } else {
                Dao.commentCThirdScreenValueYesNo_Three = "no";
            }
        }

        String switch_d_three = sharedPreferences.getString(Dao.loginUderID + "switch_d_value_three", "");
        if (!switch_d_three.equals("")) {
            String[] headers = switch_d_three.split("\\|(?=[^|]*$)");
            boolean switch_req = Boolean.parseBoolean(headers[1]);
            Dao.commentDFourScreenValueComment_Three = headers[0];
            if (switch_req) {
                Dao.commentDFourScreenValueYesNo_Three = "yes";
            } else {
                Dao.commentDFourScreenValueYesNo_Three = "no";
            }
        }

        String extra_comment_three = sharedPreferences.getString(Dao.loginUderID + "extra_comment_three", "");
        if (!extra_comment_three.equals("")) {
            Dao.additionalComments_Three = extra_comment_three;
        }
    }













    //-----------------------------------------------------DataPassingToserver()
    public void dataPassingToserver1() {

        // Three location links are built by appending latitude,longitude to a maps query. Time-in
        // and time-out come from the saved visit and the signature from the latest fix; for
        // example, 40.1 and -74.2 give q=40.1,-74.2. A missing fix shows as 0.0,0.0.
        String mapLink = "http://maps.google.com/maps?q="+Dao.timeInLati+","+Dao.timeInLong;
        String mapLinkTimeOut = "http://maps.google.com/maps?q="+Dao.timeOutLati+","+Dao.timeOutLong;
        String mapLinkSign = "http://maps.google.com/maps?q="+Dao.signatureLati+","+Dao.signatureLong;

        // Both calls pass the same visit fields and differ only in the activity arguments. Online
        // sends the stored per-patient string with validOtherText; offline sends the five screen
        // values joined by pipes with Dao.activityOtherValue. Patients two and three are not
        // passed as arguments; sendDataToserver1 reads them from fields.
        if (sharedPreferences.getBoolean(Dao.loginUderID + "clinician_valid", false)) {
            Log.e("SEerver Activity--->", activitiesWithSpac);
            sendDataToserver1(Dao.mr_number, Dao.selectDate, Dao.patient_name,
                    Dao.select_time_In, Dao.select_time_Out, Dao.select_time_In_Out_Diff, Dao.clinician_discipline, Dao.clinician_name, mapLink, mapLinkTimeOut,
                    mapLinkSign, activitiesWithSpac, activityOtherText, Dao.commentAFirstScreenValueYesNo, Dao.commentAFirstScreenValueComment,
                    Dao.commentBSecondScreenValueYesNo, Dao.commentBSecondScreenValueComment, Dao.commentCThirdScreenValueYesNo,
                    Dao.commentCThirdScreenValueComment, Dao.commentDFourScreenValueYesNo, Dao.commentDFourScreenValueComment, Dao.additionalComments, Dao.care_type,
                    Dao.isEditedMR, Dao.clinician_id , Dao.inDate_Time_Value, Dao.outDate_Time_Value);
        } else {
            Log.e("Local Activity--->", Dao.activityFirstScreenValue+"|"+Dao.activitySecondScreenValue
                    +"|"+Dao.activityThirdScreenValue+"|"+Dao.activityForthScreenValue+"|"+Dao.activityFifthScreenValue);
            sendDataToserver1(Dao.mr_number, Dao.selectDate, Dao.patient_name,
                    Dao.select_time_In, Dao.select_time_Out, Dao.select_time_In_Out_Diff, Dao.clinician_discipline, Dao.clinician_name, mapLink, mapLinkTimeOut,
                    mapLinkSign, Dao.activityFirstScreenValue+"|"+Dao.activitySecondScreenValue+"|"+Dao.activityThirdScreenValue+"|"+Dao.activityForthScreenValue+"|"+Dao.activityFifthScreenValue, Dao.activityOtherValue, Dao.commentAFirstScreenValueYesNo,
                    Dao.commentAFirstScreenValueComment, Dao.commentBSecondScreenValueYesNo, Dao.commentBSecondScreenValueComment, Dao.commentCThirdScreenValueYesNo,
                    Dao.commentCThirdScreenValueComment, Dao.commentDFourScreenValueYesNo, Dao.commentDFourScreenValueComment, Dao.additionalComments, Dao.care_type,
                    Dao.isEditedMR, Dao.clinician_id, Dao.inDate_Time_Value, Dao.outDate_Time_Value);
        }
    }





    /**
     * Builds and sends the multipart visit upload. The parameters carry patient one and visit-wide
     * values, while the other patients, the signatures and the schedule IDs come from fields. The
     * call is queued asynchronously by Retrofit, so this method returns before the server answers
     * and the callback decides the outcome.
     */
    private void sendDataToserver1(String mr, String selectDate, String pt_name,
                                   String select_time_In, String select_time_Out, String select_time_In_Out_Diff, String clinician_discipline, String clinician_name,
                                   String mapLink, String mapLinkTimeOut, String mapLinkSign, String activitiesWithSpac, String activityOtherText,
                                   String commentAFirstScreenValueYesNo, String commentAFirstScreenValueComment, String commentBSecondScreenValueYesNo,
                                   String commentBSecondScreenValueComment, String commentCThirdScreenValueYesNo, String commentCThirdScreenValueComment,
                                   String commentDFourScreenValueYesNo, String commentDFourScreenValueComment, String additionalComments, String careType, String isEditedMR,
                                   String clinician_id, String inDateTimeValue, String outDateTimeValue) {

        // No active network, or one that is not available or not connected, counts as offline, and
        // nothing is sent.
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            isInternetPresent = true;
        } else {
            isInternetPresent = false; // Device does not have internet connection
        }
        // When offline, Next is made visible again so the user can retry after reconnecting.
        if (!isInternetPresent) {
            btn_next.setVisibility(View.VISIBLE);
            Toast.makeText(this,  R.string.Internet_Not_Available, Toast.LENGTH_SHORT).show();
            showInternetPopup();
            // Internet Connection is not present
        } else {

            //-----------------------------PROGRESSDIALOG-----------------------
            final ProgressDialog dialog = new ProgressDialog(SignatureScreen_MultipleSchedule.this, R.style.AppCompatAlertDialogStyle);
            // The dialog cannot be cancelled by the user and stays up until the callback closes
            // it, which blocks further taps during the upload.
            dialog.setMessage("Uploading Data...");
            dialog.setCancelable(false);
            dialog.show();
            //-----------------------------SIGNIMAGECONVERSATION-----------------------
            File pSign = new File(getCacheDir(), "sign.png");
            // Signatures are written to fixed cache file names, so each attempt overwrites the
            // previous files. PNG is lossless, so the quality value 70 has no effect. If the
            // bitmap is null, the exception is caught and logged, and the file the stream already
            // created is left empty but is still attached.
            try {
                OutputStream fOut = new FileOutputStream(pSign);
                Dao.patient_sign_img.compress(Bitmap.CompressFormat.PNG, 70, fOut);
                fOut.flush();
                fOut.close(); // do not forget to close the stream
            } catch (Exception e) {
                e.printStackTrace();
            }

            File cSign = new File(getCacheDir(), "sign2.png");
            try {
                OutputStream fOut = new FileOutputStream(cSign);
                Dao.staff_sign_img.compress(Bitmap.CompressFormat.PNG, 70, fOut);
                fOut.flush();
                fOut.close(); // do not forget to close the stream
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For patients two and three the Dao bitmap is used when present; otherwise the bitmap
            // taken from the matching pad view is written instead. Unlike the first two files,
            // these two are written as JPEG at quality 100.
            Bitmap bmp = signature_pad2.getSignatureBitmap();
            File patientTwoSign1 = new File(getCacheDir(), "sign3.png");
            try {
                if(Dao.patient_sign_img_two == null){
                    OutputStream fOut = new FileOutputStream(patientTwoSign1);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close(); // do not forget to close the stream
                }else{
                    OutputStream fOut = new FileOutputStream(patientTwoSign1);
                    Dao.patient_sign_img_two.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close(); // do not forget to close the stream
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }


            Bitmap bmpThree = signature_pad3.getSignatureBitmap();
            File patientThreeSign1 = new File(getCacheDir(), "sign4.png");
            try {
                if(Dao.patient_sign_img_three == null){
                    OutputStream fOut = new FileOutputStream(patientThreeSign1);
                    bmpThree.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close(); // do not forget to close the stream
                }else{
                    OutputStream fOut = new FileOutputStream(patientThreeSign1);
                    Dao.patient_sign_img_three.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close(); // do not forget to close the stream
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }


            // Device text falls back to android when empty. The device-info part sends it followed
            // by a space and the app version.
            if (reqDeviceType.equals("")) {
                Log.e("Null value-->", "Yes");
                reqDeviceType = "android";
            }else{
                Log.e("value-->", "new device");
            }

            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), pSign);
            RequestBody requestFile_2 = RequestBody.create(MediaType.parse("image/*"), cSign);
            RequestBody requestFile_3= RequestBody.create(MediaType.parse("image/*"), patientTwoSign1);
            RequestBody requestFile_4= RequestBody.create(MediaType.parse("image/*"), patientThreeSign1);
            RequestBody _clinician_id = RequestBody.create(MediaType.parse("text/plain"), clinician_id);
            RequestBody _clinician_name = RequestBody.create(MediaType.parse("text/plain"), clinician_name);
            RequestBody _clinician_discipline = RequestBody.create(MediaType.parse("text/plain"), clinician_discipline);
            RequestBody mrNumber = RequestBody.create(MediaType.parse("text/plain"), mr);
            RequestBody mrNumber_two = RequestBody.create(MediaType.parse("text/plain"), mr_number_two);
            RequestBody mrNumber_three = RequestBody.create(MediaType.parse("text/plain"), mr_number_three);
            RequestBody ptName = RequestBody.create(MediaType.parse("text/plain"), pt_name);
            RequestBody ptName_two = RequestBody.create(MediaType.parse("text/plain"), patient_name_two);
            RequestBody ptName_three = RequestBody.create(MediaType.parse("text/plain"), patient_name_three);
            RequestBody schedule_ID = RequestBody.create(MediaType.parse("text/plain"), Dao.scheduleID);
            RequestBody schedule_ID_two = RequestBody.create(MediaType.parse("text/plain"), schedule_id_two);
            RequestBody schedule_ID_three = RequestBody.create(MediaType.parse("text/plain"), schedule_id_three);
            RequestBody careT = RequestBody.create(MediaType.parse("text/plain"), careType);
            RequestBody careT_two = RequestBody.create(MediaType.parse("text/plain"), caretype_two);
            RequestBody careT_three = RequestBody.create(MediaType.parse("text/plain"), caretype_three);
            RequestBody actWithSpace = RequestBody.create(MediaType.parse("text/plain"), activitiesWithSpac);
            RequestBody actWithSpace1 = RequestBody.create(MediaType.parse("text/plain"), activitiesWithSpacTwo);
            RequestBody actWithSpace2 = RequestBody.create(MediaType.parse("text/plain"), activitiesWithSpacThree);
            RequestBody activityOthrTxt = RequestBody.create(MediaType.parse("text/plain"), activityOtherText);
            RequestBody activityOthrTxt_two = RequestBody.create(MediaType.parse("text/plain"), activityOtherTextTwo);
            RequestBody activityOthrTxt_three = RequestBody.create(MediaType.parse("text/plain"), activityOtherTextThree);
            RequestBody a_answer = RequestBody.create(MediaType.parse("text/plain"), Dao.commentAFirstScreenValueYesNo);
            RequestBody a_comment = RequestBody.create(MediaType.parse("text/plain"), Dao.commentAFirstScreenValueComment);
            RequestBody b_answer = RequestBody.create(MediaType.parse("text/plain"), Dao.commentBSecondScreenValueYesNo);
            RequestBody b_comment = RequestBody.create(MediaType.parse("text/plain"), Dao.commentBSecondScreenValueComment);
            RequestBody c_answer = RequestBody.create(MediaType.parse("text/plain"), Dao.commentCThirdScreenValueYesNo);
            RequestBody c_comment = RequestBody.create(MediaType.parse("text/plain"), Dao.commentCThirdScreenValueComment);
            RequestBody d_answer = RequestBody.create(MediaType.parse("text/plain"), Dao.commentDFourScreenValueYesNo);
            RequestBody d_comment = RequestBody.create(MediaType.parse("text/plain"), Dao.commentDFourScreenValueComment);
            RequestBody d1_comment = RequestBody.create(MediaType.parse("text/plain"), Dao.additionalComments);
            // fetch data from patient 2 , 3
            RequestBody a_answer_two = RequestBody.create(MediaType.parse("text/plain"), Dao.commentAFirstScreenValueYesNo_Two);
            RequestBody a_comment_two = RequestBody.create(MediaType.parse("text/plain"), Dao.commentAFirstScreenValueComment_Two);
            RequestBody b_answer_two = RequestBody.create(MediaType.parse("text/plain"), Dao.commentBSecondScreenValueYesNo_Two);
            RequestBody b_comment_two = RequestBody.create(MediaType.parse("text/plain"), Dao.commentBSecondScreenValueComment_Two);
            RequestBody c_answer_two = RequestBody.create(MediaType.parse("text/plain"), Dao.commentCThirdScreenValueYesNo_Two);
            RequestBody c_comment_two = RequestBody.create(MediaType.parse("text/plain"), Dao.commentCThirdScreenValueComment_Two);
            RequestBody d_answer_two = RequestBody.create(MediaType.parse("text/plain"), Dao.commentDFourScreenValueYesNo_Two);
            RequestBody d_comment_two = RequestBody.create(MediaType.parse("text/plain"), Dao.commentDFourScreenValueComment_Two);
            RequestBody d1_comment_two = RequestBody.create(MediaType.parse("text/plain"), Dao.additionalComments_Two);


            RequestBody a_answer_three = RequestBody.create(MediaType.parse("text/plain"), Dao.commentAFirstScreenValueYesNo_Three);
            RequestBody a_comment_three = RequestBody.create(MediaType.parse("text/plain"), Dao.commentAFirstScreenValueComment_Three);
            RequestBody b_answer_three = RequestBody.create(MediaType.parse("text/plain"), Dao.commentBSecondScreenValueYesNo_Three);
            RequestBody b_comment_three = RequestBody.create(MediaType.parse("text/plain"), Dao.commentBSecondScreenValueComment_Three);
            RequestBody c_answer_three = RequestBody.create(MediaType.parse("text/plain"), Dao.commentCThirdScreenValueYesNo_Three);
            RequestBody c_comment_three = RequestBody.create(MediaType.parse("text/plain"), Dao.commentCThirdScreenValueComment_Three);
            RequestBody d_answer_three = RequestBody.create(MediaType.parse("text/plain"), Dao.commentDFourScreenValueYesNo_Three);
            RequestBody d_comment_three = RequestBody.create(MediaType.parse("text/plain"), Dao.commentDFourScreenValueComment_Three);
            RequestBody d1_comment_three = RequestBody.create(MediaType.parse("text/plain"), Dao.additionalComments_Three);

            // The location links, times, browser flag and device info are shared: the same part
            // objects are passed in all three patient blocks.
            RequestBody timein_Latlng = RequestBody.create(MediaType.parse("text/plain"), mapLink);
            RequestBody timeout_Latlng = RequestBody.create(MediaType.parse("text/plain"), mapLinkTimeOut);
            RequestBody newSignLatLng = RequestBody.create(MediaType.parse("text/plain"), mapLinkSign);
            RequestBody modifiedMR = RequestBody.create(MediaType.parse("text/plain"), isEditedMR);
            // These fixed YES values take, for patients two and three, the argument position that
            // carries isEditedMR for patient one.
            RequestBody editedStatus = RequestBody.create(MediaType.parse("text/plain"), "YES");
            RequestBody appType = RequestBody.create(MediaType.parse("text/plain"), "YES");
            RequestBody _deviceInfo = RequestBody.create(MediaType.parse("text/plain"), reqDeviceType+" "+appVersion);
            RequestBody inDateTime = RequestBody.create(MediaType.parse("text/plain"), inDateTimeValue); // indate_time_one
            RequestBody outDateTime = RequestBody.create(MediaType.parse("text/plain"), outDateTimeValue);
            RequestBody isInBrowser = RequestBody.create(MediaType.parse("text/plain"), "yes");

            RequestBody select_Date = RequestBody.create(MediaType.parse("text/plain"), selectDate);
            RequestBody timeInDate = RequestBody.create(MediaType.parse("text/plain"), select_time_In);
            RequestBody timeout_Date = RequestBody.create(MediaType.parse("text/plain"), select_time_Out);
            RequestBody difTimeInOut = RequestBody.create(MediaType.parse("text/plain"), select_time_In_Out_Diff);


            // Arguments must match the ApiInterface method's order exactly: a patient-one block,
            // then blocks of the same shape for patients two and three. The staff signature part
            // requestFile_2 and the clinician parts are repeated in every block. The Bearer prefix
            // is added to the stored token here.
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<JSONObject> call1 = apiService.sendNewPDFFileForMultipleSchedule("Bearer "+Dao.loginToken, mrNumber, ptName, careT, _clinician_id, _clinician_name,
                    requestFile, requestFile_2, schedule_ID, _clinician_discipline, actWithSpace , activityOthrTxt, a_answer, a_comment, b_answer,
                    b_comment, c_answer, c_comment, d_answer, d_comment, d1_comment, timein_Latlng, timeout_Latlng, newSignLatLng,
                    inDateTime, outDateTime, isInBrowser, modifiedMR, _deviceInfo,
                    // Patient 2
                    mrNumber_two, ptName_two, careT_two, _clinician_id, _clinician_name, requestFile_3, requestFile_2, schedule_ID_two,
                    _clinician_discipline, actWithSpace1, activityOthrTxt_two, a_answer_two, a_comment_two, b_answer_two, b_comment_two, c_answer_two,
                    c_comment_two, d_answer_two, d_comment_two, d1_comment_two,timein_Latlng, timeout_Latlng, newSignLatLng,
                    inDateTime, outDateTime, isInBrowser, editedStatus, _deviceInfo,
                    // Patient 3
                    mrNumber_three, ptName_three, careT_three, _clinician_id, _clinician_name, requestFile_4, requestFile_2, schedule_ID_three,
                    _clinician_discipline, actWithSpace2, activityOthrTxt_three, a_answer_three, a_comment_three, b_answer_three, b_comment_three, c_answer_three,
                    c_comment_three, d_answer_three, d_comment_three, d1_comment_three,timein_Latlng, timeout_Latlng, newSignLatLng,
                    inDateTime, outDateTime, isInBrowser, appType, _deviceInfo
            );
            Callback<JSONObject> callback = new Callback<JSONObject>() {

                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    // A 2xx reply is read as JSON. Only a success value that reads as true clears
                    // the visit and shows the success dialog. Any other value restores Next and
                    // shows the failure dialog, and an unreadable body restores Next with a toast.
                    if (response.isSuccessful()) {
                        if (response != null) {

                            try {
                                JSONObject jobj = response.body();
                                final String status = jobj.getString("success") + "";
                                String msg = jobj.getString("message");
                                if (status.equalsIgnoreCase("true")) {
                                    dialog.cancel();
                                    // clearData2 runs before the dialog is shown, so the visit
                                    // preferences and Dao state are already gone when the user
                                    // presses OK or Cancel.
                                    clearData2();
                                    showDialog("Success", "Your Note sucessfully sent. \n Thank You.");

                                } else {
                                    btn_next.setVisibility(View.VISIBLE);
                                    showDialog("Failed", msg);

                                }

                            } catch (Exception e) {
                                btn_next.setVisibility(View.VISIBLE);
                                Toast.makeText(SignatureScreen_MultipleSchedule.this,R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            // Closes the progress dialog on every parsed path, including after the
                            // success or failure dialog has appeared.
                            dialog.cancel();

                        } else {
                            btn_next.setVisibility(View.VISIBLE);
                            dialog.cancel();
                            Toast.makeText(SignatureScreen_MultipleSchedule.this,R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // For a non-2xx reply, the error body is parsed for a msg field. A 401
                        // whose msg is Unauthorized, and every 400, trigger a token refresh with
                        // the stored credentials. The upload itself is not repeated; the user taps
                        // the restored Next once the new token is in place. Parsing errors are
                        // only logged.
                        dialog.cancel();
                        btn_next.setVisibility(View.VISIBLE);
                        try {
                            int code = response.code();
                            JSONObject jObjError = null;
                            // A 404 produces no message beyond the restored Next button.
                            if(code == 404 || code == 200){

                            }else if (code == 401) {
                                jObjError = new JSONObject(response.errorBody().string());
                                String temp =  jObjError.getString("msg");
                                Toast.makeText(SignatureScreen_MultipleSchedule.this, temp, Toast.LENGTH_LONG).show();
                                if(temp.equalsIgnoreCase("Unauthorized")){
                                    getRefereshToken(Dao.loginUserName, Dao.loginPassword);
                                }
                            }
                            else if(code == 400){
                                jObjError = new JSONObject(response.errorBody().string());
                                Toast.makeText(SignatureScreen_MultipleSchedule.this, jObjError.getString("msg"), Toast.LENGTH_LONG).show();
                                getRefereshToken(Dao.loginUserName, Dao.loginPassword);
                            } else {
                                jObjError = new JSONObject(response.errorBody().string());
                                Toast.makeText(SignatureScreen_MultipleSchedule.this, jObjError.getString("msg"), Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                }

                // Reached on a network failure or an unexpected error while making the call. Next
                // returns, and the progress dialog is closed if it is still showing.
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {

                    btn_next.setVisibility(View.VISIBLE);
                    Toast.makeText(SignatureScreen_MultipleSchedule.this,R.string.Server_not_connect, Toast.LENGTH_SHORT).show();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            };
            call1.enqueue(callback);
        }
    }

    /**
     * Logs in again with the given credentials. On success it replaces Dao.loginUderID and
     * Dao.loginToken and saves the token synchronously with commit; the next upload reads the new
     * Dao.loginToken.
     */
    private void getRefereshToken(String uname, String pass) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setCancelable(false);
        pd.show();
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JSONObject> call1 = apiService.getLogin(uname, pass);
        Callback<JSONObject> callback = new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                if (response.isSuccessful()) {
                    if (response != null) {
                        try {
                            JSONObject jobj = response.body();
                            // A success value that cannot be read as a boolean throws into the
                            // catch and leaves the old token in place.
                            String status = jobj.getBoolean("success") + "";
                            String msg = jobj.getString("message");

                            if (status.equalsIgnoreCase("true")) {
                                Log.e("Success---->","Login");
                                pd.cancel();
                                // The user ID is replaced as well, which changes the prefix of
                                // every per-user preference key read or written afterwards.
                                Dao.loginUderID = jobj.getJSONObject("data").getString("id");
                                Dao.loginToken = jobj.getJSONObject("data").getString("token");
                                sharedPreferences.edit().putString("token", Dao.loginToken).commit();

                            } else if (status.equalsIgnoreCase("false")) {

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The wait dialog is cancelled on every 2xx path, including a false status
                        // and the exception case.
                        pd.cancel();

                    } else {
                        pd.cancel();
                    }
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
                // Log error here since request failed
                Log.e("Fail","Fail");
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }

            }
        };
        call1.enqueue(callback);
    }




    /**
     * Shown only when sendDataToserver1 finds no network; OK just closes it.
     */
    private void showInternetPopup() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.Alert)
                .setMessage(R.string.submit_time_alert)
                .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }



    /**
     * Full-screen result dialog. A status of Success selects the success texts, and anything else
     * the failure texts, both from resources. OK closes this screen and opens ClinicianInfoScreen;
     * Cancel only dismisses the dialog, leaving this screen open with Next still in whatever state
     * the caller left it.
     */
    public void showDialog(String status, String msg) {

        final Dialog dialog = new Dialog(SignatureScreen_MultipleSchedule.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.successful_note_sent);
        dialog.setCancelable(false);
        Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
        TextView txt_msg = (TextView) dialog.findViewById(R.id.txt_msg);
        TextView txt_status = (TextView) dialog.findViewById(R.id.txt_status);
        if (status.equalsIgnoreCase("Success")) {
            txt_status.setText(R.string.Success);
            txt_msg.setText(R.string.Your_Note_successfully_sent);
        } else {
            txt_status.setText(R.string.Failed);
            txt_msg.setText(R.string.Your_Note_has_not_sent_try_Again);

        }

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                Intent aboutIntent = new Intent(SignatureScreen_MultipleSchedule.this, ClinicianInfoScreen.class);
                finish();
                startActivity(aboutIntent);

            }
        });
        dialog.show();
    }


    /**
     * Deletes every preference key except the listed ones: stored username, password, token and
     * user ID, the app-level flags, and two per-user clinician keys. clinician_valid is not kept,
     * so the log afterwards reads false. It then resets the Dao visit fields, signature bitmaps,
     * checkbox flags and answers to empty, false, null or no.
     */
    public void clearData2() {
        // Remove the stored visit data, keeping login and app settings

        Map<String, ?> all = sharedPreferences.getAll();
        Set<String> set = all.keySet();

        for (String key : set) {
            // Keys are compared exactly. The two per-user entries are kept only if Dao.loginUderID
            // still holds the current user when this runs.
            if (key.equals(Dao.loginUderID + "clinician_info")
                    || key.equals("is_company_url_store")
                    || key.equals("remember_me")
                    || key.equals("uname")
                    || key.equals("pass")
                    || key.equals("loginUderID")
                    || key.equals("fourteendays_visits")
                    || key.equals("isGrouping")
                    || key.equals("token")
                    || key.equals(Dao.loginUderID + "clinician_staff_id_message")
                    || key.equals("is_first_time_come")
            ) {
                continue;
            } else {
                // Each removal is written with its own synchronous commit.
                boolean isEdit = sharedPreferences.edit().remove(key).commit();
            }

        }

        Log.e("Valid Clicni info-->", "" + sharedPreferences.getBoolean(Dao.loginUderID + "clinician_valid", false));

        timeOutLatitude = 0.0;
        timeOutLongitude = 0.0;
        //schedule ID
        Dao.scheduleID = "";// patient ONE
        Dao.scheduleID_two = "";// patient TWO
        Dao.scheduleID_three = "";// patient THREE
        Dao.mr_number = "";
        Dao.patient_name = "";
        Dao.mr_number_two = "";
        Dao.patient_name_two = "";
        Dao.mr_number_three = "";
        Dao.patient_name_three = "";

        Dao.care_type_two = "";
        Dao.care_type_name_two = "";
        Dao.care_type_three = "";
        Dao.care_type_name_three = "";



        Dao.selectDate = "";
        Dao.select_time_In = "";
        Dao.inDate_Time_Value = "";
        Dao.outDate_Time_Value = "";
        Dao.select_time_Out = "";
        Dao.select_time_In_Out_Diff = "";
        Dao.timeInLati = 0.00;
        Dao.timeInLong = 0.00;
        Dao.timeOutLati = 0.00;
        Dao.timeOutLong = 0.00;
        Dao.activityFirstScreenValue = "";
        Dao.activitySecondScreenValue = "";
        Dao.activityThirdScreenValue = "";
        Dao.activityForthScreenValue = "";
        Dao.activityFifthScreenValue = "";
        Dao.activityOtherValue = "";
        activitiesWithSpac = "";
        activitiesWithSpacTwo = "";
        activitiesWithSpacThree = "";
        Dao.ckb_cp =false;
        Dao.ckb_dp =false;
        Dao.ckb_awt =false;
        Dao.ckb_t =false;
        Dao.ckb_pg =false;
        Dao.ckb_awef =false;
        Dao.ckb_a =false;
        Dao.ckb_tcp =false;
        Dao.ckb_vs =false;
        Dao.ckb_awsam =false;
        Dao.ckb_bb =false;
        Dao.ckb_wc =false;
        Dao.ckb_rom =false;
        Dao.ckb_sup =false;
        Dao.ckb_pb =false;
        Dao.ckb_pl =false;
        Dao.ckb_pd =false;
        Dao.ckb_ckwd =false;
        Dao.ckb_mcbl =false;
        Dao.ckb_caubi =false;
        Dao.ckb_lss =false;
        Dao.ckb_il =false;
        Dao.ckb_ma =false;
        Dao.ckb_wss =false;
        Dao.ckb_other =false;
        Dao.signatureBitmapPopUpSign = null;
        Dao.signatureBitmapPopUpSign_two = null;
        Dao.signatureBitmapPopUpSign_three = null;
        Dao.signatureBitmapPopUpSign_Staff = null;
        Dao.patient_sign_img = null;
        Dao.patient_sign_img_two = null;
        Dao.patient_sign_img_three = null;
        Dao.staff_sign_img = null;
        // Answers reset to no, the same value getLocalDataFromPreference would produce for a
        // switch stored as false.
        Dao.commentAFirstScreenValueYesNo = "no";
        Dao.commentAFirstScreenValueComment = "";
        Dao.commentBSecondScreenValueYesNo = "no";
        Dao.commentBSecondScreenValueComment = "";
        Dao.commentCThirdScreenValueYesNo = "no";
        Dao.commentCThirdScreenValueComment = "";
        Dao.commentDFourScreenValueYesNo = "no";
        Dao.commentDFourScreenValueComment = "";

        Dao.commentAFirstScreenValueYesNo_Two = "no";
        Dao.commentAFirstScreenValueComment_Two = "";
        Dao.commentBSecondScreenValueYesNo_Two = "no";
        Dao.commentBSecondScreenValueComment_Two = "";
        Dao.commentCThirdScreenValueYesNo_Two = "no";
        Dao.commentCThirdScreenValueComment_Two = "";
        Dao.commentDFourScreenValueYesNo_Two = "no";
        Dao.commentDFourScreenValueComment_Two = "";

        Dao.commentAFirstScreenValueYesNo_Three = "no";
        Dao.commentAFirstScreenValueComment_Three = "";
        Dao.commentBSecondScreenValueYesNo_Three = "no";
        Dao.commentBSecondScreenValueComment_Three = "";
        Dao.commentCThirdScreenValueYesNo_Three = "no";
        Dao.commentCThirdScreenValueComment_Three = "";
        Dao.commentDFourScreenValueYesNo_Three = "no";
        Dao.commentDFourScreenValueComment_Three = "";

        Dao.additionalComments = "";
        Dao.additionalComments_Two = "";
        Dao.additionalComments_Three = "";
        Dao.signatureLati = 0.0;
        Dao.signatureLong = 0.0;
        Dao.alarmTimeInDate = "";
        Dao.alarmTimeOutDate = "";
        Dao.ans_one = "";
        Dao.ans_two = "";
        Dao.ans_three = "";

        Dao.mrInfoScreenDetails.clear();
        Dao.isUnscheduleClicked = false;
    }



    /**
     * Cancels an alarm aimed at the Mote receiver by rebuilding a PendingIntent with the same
     * target and request code. AlarmManager matches on these, so both must equal those of the
     * PendingIntent that scheduled the alarm. A mutability flag is required for PendingIntents
     * from Android 12 on.
     */
    public void removeAlarm(){
        Intent intent = new Intent(this, Mote.class);
        final int _id = (int)234324243; // Request code
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), _id,
                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManagerLogOut = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        alarmManagerLogOut.cancel(pendingIntent);
        intent = null;
        pendingIntent = null;
        alarmManagerLogOut = null;
    }





    /**
     * System back mirrors btn_back: it opens the time-out screen and finishes this one instead of
     * returning to whatever is beneath in the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent aboutIntent = new Intent(SignatureScreen_MultipleSchedule.this, TimeOutScreen_MultipleSchedule.class);
        startActivity(aboutIntent);
        overridePendingTransition(R.anim.enter_from_left,
                R.anim.exit_to_right);
        finish();
    }

    //-----------------------------------------------------LOCATION UPDATES-----------------------------------------------------------------
    private void stopLocationUpdates() {
        // Called from the location callback once a non-zero fix arrives, and from onPause.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Set once when the activity is constructed. Only the first location delivery for this
     * instance is discarded; later restarts through case 2 or a permission grant are not skipped
     * again.
     */
    boolean firstIndexLocation= true;
    /**
     * Asks for both location permissions only when neither fine nor coarse is granted;
     * onRequestPermissionsResult calls back here on a grant. With either permission, updates go to
     * mLocationCallback, and the null looper makes them arrive on the calling thread's looper.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);

        }
        else{
            GPSTracker gpsTracker=new GPSTracker(this);

            mFusedLocationClient.requestLocationUpdates(mmLocationRequest,
                    mLocationCallback,
                    null /* Looper */);


        }
    }









    /**
     * Checks the device location settings against mmLocationRequest. If they already satisfy it,
     * the fix is cleared and updates start. If not, and the API offers a resolution, the system
     * dialog is shown and its answer arrives in onActivityResult. Other failures, and a failed
     * dialog launch, leave no updates started.
     */
    private void checkLocationSettigs() {
        LocationSettingsRequest.Builder settingsBuilder=new LocationSettingsRequest.Builder()
                .addLocationRequest(mmLocationRequest);
        SettingsClient settingsClient= LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> settingsResponse=settingsClient.checkLocationSettings(settingsBuilder.build());

        settingsResponse.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                timeInLatitude = 0.00;
                timeInLongitude = 0.00;
                startLocationUpdates();
            }
        });

        settingsResponse.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (e instanceof ResolvableApiException){
                    try {
                        //Setting Location Settings Dialog.
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(SignatureScreen_MultipleSchedule.this,REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });

    }

    /**
     * One-second interval and fastest interval with balanced power accuracy, so fixes may come
     * from network sources rather than GPS.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return mLocationRequest;
    }

    /**
     * The dialog cannot be dismissed; Enable opens the system location-source settings.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, Please enable it")
                .setCancelable(false)
                .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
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
     * The connectivity receiver is registered here and unregistered in onPause, which keeps the
     * two calls paired across every resume and pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    /**
     * Location updates are also stopped on pause, and onResume does not restart them. They start
     * again only through the settings check, handler case 2 or a permission grant.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkStateReceiver);
        Log.v(this.getClass().getSimpleName(), "onPause()");
        stopLocationUpdates();
    }

    /**
     * Pending messages are removed. The static handler is cleared only if it is still this
     * instance's, so a newer instance of the screen that has already replaced it keeps receiving
     * messages.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ownHandler.removeCallbacksAndMessages(null);
        if (handler == ownHandler) {
            handler = null;
        }
    }


    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            cm.getActiveNetworkInfo();
        }
    };


    /**
     * Sets the shared force-logout flag when a broadcast carries a non-empty frag_type extra.
     */
    public class MyReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getExtras().getString("frag_type").equals("")) {
                Dao.isForceLogout = true;
            }

        }

    }













    /**
     * Stores a signature as Base64 PNG text under a per-user key so onCreate can restore it after
     * the screen is recreated. commit writes synchronously before returning.
     */
    private void saveOneSignture(Bitmap mBitmap){
        String temp = null;

        temp = BitMapToString(mBitmap);
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(
                this).edit();
        ed.putString(Dao.loginUderID + "patient_sign_one", temp);
        ed.commit();
    }


    /**
     * Same as saveOneSignture, but for the second patient's key read back in onCreate.
     */
    private void saveTwoSignture(Bitmap mBitmap){
        String temp = null;

        temp = BitMapToString(mBitmap);
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(
                this).edit();
        ed.putString(Dao.loginUderID + "patient_sign_two", temp);
        ed.commit();
    }


    /**
     * Same as saveOneSignture, but for the third patient's key read back in onCreate.
     */
    private void saveThreeSignture(Bitmap mBitmap){
        String temp = null;

        temp = BitMapToString(mBitmap);
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(
                this).edit();
        ed.putString(Dao.loginUderID + "patient_sign_three", temp);
        ed.commit();
    }


    /**
     * Lossless PNG, then Base64 with DEFAULT flags, which wraps the output into lines. The
     * Base64.decode calls in onCreate use the same flags and accept that text.
     */
    public static String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }













    /**
     * Only REQUEST_LOCATION is handled. grantResults[0] belongs to coarse location, the first
     * permission in the request array. If it is granted, updates start. Otherwise, including an
     * empty result from a cancelled request, a dialog offers to open the app's system settings
     * page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        Log.e("Permission RE-->", requestCode+"");
        switch (requestCode){
            case REQUEST_LOCATION:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                }else{
                    new android.app.AlertDialog.Builder(this)
                            .setTitle(R.string.Alert)
                            .setCancelable(false)
                            .setMessage(R.string.Please_allow_location_permission)
                            .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));  //It will redirect user directly in this application Setting
                                    startActivityForResult(intent, 101);
                                }
                            })
                            .setNegativeButton(R.string.Cancel, null)
                            .show();
                }
                break;

            default:
                break;

        }
    }

    /**
     * Only the settings-resolution result is handled. Accepting only logs and starts no updates
     * from here. Declining sends the user back to the time-out screen and finishes this one.
     */
    @Override
    protected  void onActivityResult(int requestCode,int resultCode,Intent data){

        switch (requestCode){
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode){
                    case Activity.RESULT_OK:
                        Log.e("Yes","Yes");
                        break;
                    case Activity.RESULT_CANCELED:
                        startActivity(new Intent(SignatureScreen_MultipleSchedule.this, TimeOutScreen_MultipleSchedule.class));
                        overridePendingTransition(R.anim.enter_from_left,
                                R.anim.exit_to_right);
                        finish();
                        break;
                    default:
                        break;
                }

                break;
        }
    }
}
