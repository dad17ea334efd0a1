/*
 * Collects the company ID, keeps it in Dao.company_URL_Data and the is_company_url_store
 * preference, and calls ApiClient.changeApiBaseUrl. Pressing Done on the keyboard only stores and
 * applies the value, while the OK button does the same and then opens the login screen and
 * finishes. On API levels above 22 it also runs a permission check at start-up. That check tracks
 * in preferences, per permission name, whether each permission has already been requested. A
 * permission still denied after being requested leads to a dialog that sends the user to this
 * app's settings page.
 */
package com.dravonex.evv;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravonex.evv.Dao.Dao;
import com.dravonex.evv.rest.ApiClient;

import java.util.ArrayList;

public class CompanyUrlClass extends AppCompatActivity
{
    EditText edt_url;
    Button btn_ok;
    //permission
    private ArrayList<String> permissionsToRequest;
    /**
     * Permissions not granted even though their flag in pref shows they were already requested;
     * onRequestPermissionsResult also appends to it.
     */
    private ArrayList<String> permissionsRejected ;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final static int ALL_PERMISSIONS_RESULT = 107;
    /**
     * Holds the company ID and one boolean per permission name, where true, the default, means not
     * yet requested.
     */
    private SharedPreferences pref;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_url_get);
        edt_url=findViewById(R.id.edt_url);
        btn_ok=findViewById(R.id.btn_ok);
        pref= PreferenceManager.getDefaultSharedPreferences(CompanyUrlClass.this);

        edt_url.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE)
                {
                    if(edt_url.getText().toString().equals(""))
                    {
                        erroredit(edt_url,"Enter Value");
                    }
                    else
                    {
                        // Stored trimmed; Done does not navigate, so the user must still press OK
                        // to reach the login screen.
                        Dao.company_URL_Data=edt_url.getText().toString().trim();
                        ApiClient.changeApiBaseUrl();
                        pref.edit().putString("is_company_url_store",Dao.company_URL_Data).commit();
                        hideSoftKeyboard();
                    }
                    return true;
                }
                return false;
            }
        });


        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String s_url=edt_url.getText().toString();
                // Only an empty field is refused, with a toast; otherwise the value is saved and
                // applied before the login screen opens.
                if(s_url.equals(""))
                {
                    Toast.makeText(CompanyUrlClass.this,"Please Enter Company ID",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Dao.company_URL_Data=s_url.trim();
                    pref.edit().putString("is_company_url_store",Dao.company_URL_Data).commit();
                    ApiClient.changeApiBaseUrl();
                    Log.e("company_URL_Data--->",Dao.company_URL_Data);
                    Intent intent=new Intent(CompanyUrlClass.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });

        //for Permission
        if (android.os.Build.VERSION.SDK_INT > 22)
        {
            // Runs on each creation of this screen, so permissions denied since the last launch
            // are checked again.
            getPermission();
        }
    }

    /**
     * Checks four permissions together. On a first launch with nothing granted, every flag still
     * defaults to true, so all four are requested and marked as requested, and none counts as
     * rejected. If location is then denied, the next launch finds it not granted with its flag
     * false. It is then both requested again and counted as rejected, which also opens the
     * settings dialog.
     */
    public void getPermission()
    {
        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.INTERNET);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.CALL_PHONE);
        permissionsToRequest = findUnAskedPermissions(permissions);
        permissionsRejected = findRejectedPermissions(permissions);
        Log.d("permissionsRejected",""+permissionsRejected.size());
        if (permissionsToRequest.size() > 0)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // The user's answer arrives later in onRequestPermissionsResult, while the flags
                // below are set right away, before the user answers.
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
            }
            for (String perm : permissionsToRequest)
            {
                markAsAsked(perm);
            }
        }
        else if(permissionsRejected.size() > 0)
        {
            for (String perm : permissionsRejected)
            {
                clearMarkAsAsked(perm);
            }
        }
        // Any permission missing though already asked sends the user to the app settings dialog.
        // Choosing Go there also finishes this screen.
        if(permissionsRejected.size() > 0)
        {
            updatePermissions();
        }
        Log.d("permissionsToRequest",""+permissionsToRequest.size());
        if(permissionsToRequest.size() == 0 && permissionsRejected.size() == 0)
        {
        }
        else if(permissionsToRequest.size() == 0 && permissionsRejected.size() > 0)
        {
        }
    }



    /**
     * Picks each permission that is not granted or whose flag still says not requested, so a
     * granted permission is requested once more until its flag is set.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted)
    {
        ArrayList<String> result = new ArrayList<String>();
        for (String perm : wanted)
        {
            if (!hasPermission(perm) || shouldWeAsk(perm))
            {
                result.add(perm);
            }
        }

        return result;
    }

    private ArrayList<String> findRejectedPermissions(ArrayList<String> wanted)
    {
        ArrayList<String> result = new ArrayList<String>();
        for (String perm : wanted)
        {
            // Rejected here means not granted though already asked.
            if (!hasPermission(perm) && !shouldWeAsk(perm))
            {
                result.add(perm);
            }
        }

        return result;
    }


    /**
     * True from API 23 upward, where permissions are granted at run time.
     */
    private boolean canMakeSmores ()
    {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    private boolean shouldWeAsk(String permission)
    {
        // Defaults to true, so a permission never marked counts as not yet requested.
        return (pref.getBoolean(permission, true));
    }

    private void clearMarkAsAsked(String permission)
    {
        // Both flag setters use apply, so the value changes in memory at once and is written to
        // disk in the background.
        pref.edit().putBoolean(permission, true).apply();
    }

    private void markAsAsked(String permission)
    {
        pref.edit().putBoolean(permission, false).apply();
    }

    private boolean hasPermission (String permission)
    {
        // Below API 23 every permission is treated as granted.
        if (canMakeSmores())
        {
            return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED));
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // Each requested permission still not granted is appended to the rejected list, so
            // entries from getPermission and new ones both count. If the list is non-empty, their
            // flags go back to true and they count as not yet requested; otherwise each requested
            // permission keeps its requested flag.
            case ALL_PERMISSIONS_RESULT:
                boolean someStillRejected = false;
                for (String perms : permissionsToRequest)
                {
                    if (!hasPermission(perms))
                    {

                        permissionsRejected.add(perms);
                        someStillRejected = true;
                    }
                }
                if (permissionsRejected.size() > 0)
                {
                    someStillRejected = true;
                }
                if (someStillRejected)
                {
                    for (String perm : permissionsRejected)
                    {
                        clearMarkAsAsked(perm);
                    }
                }
                else {
                    for (String perm : permissionsToRequest) {
                        markAsAsked(perm);
                    }
                }

                break;
        }
    }


    public void updatePermissions()
    {
        // The dialog cannot be cancelled and has only the Go button; the settings intent targets
        // this package through a package URI and runs in a new task.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission Request");
        builder.setMessage("Grant all permissions from app settings")
                .setCancelable(false)
                .setPositiveButton("Go", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        final Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(i);
                        finish();

                    }
                });
        builder.show();
    }

    private void erroredit(EditText inputTextLayout, String error)
    {
        // Shakes the field and shows a red error message; it is used only when Done is pressed on
        // an empty field.
        inputTextLayout.startAnimation(AnimationUtils.loadAnimation(CompanyUrlClass.this, R.anim.shake));
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(error);
        ssbuilder.setSpan(fgcspan, 0, error.length(), 0);
        inputTextLayout.setError(ssbuilder);
    }

    public void hideSoftKeyboard()
    {
        // Nothing is hidden when no view has focus, as there is then no window token to use.
        if (getCurrentFocus() != null)
        {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }
}
