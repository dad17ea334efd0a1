/*
 * Requests fused location updates after a tap on the time-in label, lists each received location
 * as a maps query link, and opens a tapped row in the Maps app. A tap must pass a five-second
 * throttle, then the fine-location permission check, then the device location-setting check. The
 * permission and settings dialogs lead back into the same start path through
 * onRequestPermissionsResult and onActivityResult. Locations arrive in mLocationCallback, which
 * appends to list and refreshes adapter. mmLocationRequest is built at the end of onCreate and
 * must exist before any start or settings check, and only user actions or later callbacks trigger
 * those. The next button, the give-up path and onPause all remove the callback.
 */
package com.dravonex.evv;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.location.LocationManagerCompat;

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

import java.util.ArrayList;
import java.util.Locale;

public class TestingLocationClass extends AppCompatActivity {

    Button btn_next;
    TextView txtlocation,txtlocation2,txtlocation3,txtlocation4,txtlocation5,txtlocation6,txt_select_time_in;
    /**
     * Counts null location results seen while a time-in fetch is pending. It is reset to 0 only
     * when it reaches 5, not when a real location arrives.
     */
    int locationCounter = 0;
    int locationValue = 0;
    /**
     * Time in ms of the last accepted time-in tap. It starts at 0, so the first tap always passes
     * the throttle.
     */
    long oldTimeInTimeStamp = 0;
    /**
     * Reset to 0 before each start and overwritten by each location in a batch, so after a batch
     * they hold the batch's last location.
     */
    private double timeInLatitude,timeInLongitude;
    private boolean isTimeInClicked=false;
    private boolean locationavailbale=false;
    /**
     * True from an accepted tap until the next button or the fifth counted null result clears it;
     * null results are counted only while it is true.
     */
    private boolean isTimeInClickedAndGetLocation = false;

    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    /**
     * Constant used in the location settings dialog.
     */
    private static final int REQUEST_CHECK_SETTINGS = 9000;
    LocationRequest mmLocationRequest;
    /**
     * Request code for the permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION = 8000;

    ListView listView;
    /**
     * Backing list for adapter. Rows are only ever appended, so the list grows for as long as the
     * activity lives.
     */
    ArrayList<String> list = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testinglocationclass);

         // One client is used both to request and to remove updates; removal matches on the same
         // mLocationCallback instance.
         mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        btn_next = findViewById(R.id.btn_next);
        txt_select_time_in = findViewById(R.id.txt_select_time_in);
        txtlocation = findViewById(R.id.txtlocation);
        listView = (ListView) findViewById(R.id.listView);
        txtlocation2 = findViewById(R.id.txtlocation2);
        txtlocation3 = findViewById(R.id.txtlocation3);
        txtlocation4 = findViewById(R.id.txtlocation4);
        txtlocation5 = findViewById(R.id.txtlocation5);
        txtlocation6 = findViewById(R.id.txtlocation6);

        adapter = new ArrayAdapter<String>(TestingLocationClass.this,
                android.R.layout.simple_list_item_1, list);


        txt_select_time_in.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Ignore taps within 5 seconds of the last accepted one
                            long  timestamp = System.currentTimeMillis();
                            // Whole seconds since the last accepted tap, truncated. A tap 4,999 ms
                            // later gives 4 and is ignored; one 5,000 ms later gives 5, is
                            // accepted and becomes the new reference time. An ignored tap does not
                            // move the reference.
                            int diff_seconds = (int)((timestamp - oldTimeInTimeStamp) / 1000);
                            Log.e("diff_seconds--->", "Start " + diff_seconds);
                            if (diff_seconds < 5) {
                                return;
                            }else {
                                Log.e("diff_seconds--->", "End " + diff_seconds);
                                oldTimeInTimeStamp = timestamp;
                            }

                            // Set before the permission check so that null results are still
                            // counted when updates start later from a permission or settings
                            // callback.
                            isTimeInClickedAndGetLocation = true;

                            if (ActivityCompat.checkSelfPermission(TestingLocationClass.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(TestingLocationClass.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);

                            } else {
                                // With location off, the settings client may show a dialog first;
                                // otherwise updates start right away.
                                if (!isLocationEnabled(TestingLocationClass.this)){
                                    checkLocationSettigs();
                                }else {
                                    timeInLatitude=0;
                                    timeInLongitude=0;
                                    startLocationUpdates();
                                }
                            }


                        }
                    });


                    btn_next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Ends the pending fetch so null results are no longer counted, then
                            // removes the callback.
                            isTimeInClickedAndGetLocation = false;
                            stopLocationUpdates();
                        }
                    });


        txtlocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });



                    // Created once and reused for every request, so removeLocationUpdates always
                    // receives the same instance that was registered.
                    mLocationCallback = new LocationCallback() {
                        @Override
                        public void onLocationResult(LocationResult locationResult) {
                            // A null result adds no row; it only counts toward the give-up limit.
                            if (locationResult == null) {


                                if (isTimeInClickedAndGetLocation){
                                    locationCounter++;
                                    // Example: with the flag set, the fifth counted null result
                                    // resets the counter to 0, clears the flag, shows the toast
                                    // and removes the callback.
                                    if (locationCounter == 5){
                                        locationCounter = 0;
                                        isTimeInClickedAndGetLocation = false;
                                        Toast.makeText(TestingLocationClass.this,"Unable to get location. Please reset your GPS and try again.",Toast.LENGTH_SHORT).show();
                                        stopLocationUpdates();
                                    }

                                }

                                return;
                            }else {
                                // A batch can hold several locations, and each one becomes its own
                                // row, in order.
                                timeInLatitude=0;
                                timeInLongitude=0;
                                for (Location location : locationResult.getLocations()) {
                                    timeInLatitude=location.getLatitude();
                                    timeInLongitude=location.getLongitude();

                                    Log.e("URL-->",timeInLatitude+"  "+timeInLongitude);

                                    // The query is the base address followed by "lat,lng", using
                                    // each double's default decimal string.
                                    StringBuilder sb10 = new StringBuilder();
                                    sb10.append("http://maps.google.com/maps?q=");
                                    sb10.append(String.valueOf(timeInLatitude));
                                    sb10.append(",");
                                    sb10.append(String.valueOf(timeInLongitude));
                                    String finalurl10 = sb10.toString();
                                    Log.e("URL-->",finalurl10);
                                    list.add(finalurl10);
                                    // Updates were requested with a null Looper from the main
                                    // thread, so this runs on the main thread and can notify the
                                    // adapter directly.
                                    adapter.notifyDataSetChanged();

                                }
                            }
                        }
                    } ;

                    listView.setAdapter(adapter);

                    // Every branch reads the row at the tapped position, because positions 0 to 5
                    // use the same index as a literal, so all branches act like the position >= 6
                    // branch. The address is passed to String.format, but the row text has no
                    // format specifiers, so url equals the row text unchanged.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                            // Each row opens its own link in Maps.
                            if (position==0){
                                String strUrl = parent.getItemAtPosition(0).toString();
                                String address = "Where the party is at"+0;
                                String url = String.format(Locale.ENGLISH, strUrl, address);
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                                // Restricting the intent to the Maps package makes startActivity
                                // throw ActivityNotFoundException when that app is absent or
                                // cannot handle the link.
                                intent.setPackage("com.google.android.apps.maps");
                                startActivity(intent);
                            }else if (position==1){
                                String strUrl = parent.getItemAtPosition(1).toString();
                                String address = "Where the party is at"+1;
                                String url = String.format(Locale.ENGLISH, strUrl, address);
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                                intent.setPackage("com.google.android.apps.maps");
                                startActivity(intent);
                            }else if (position==2){
                                String strUrl = parent.getItemAtPosition(2).toString();
                                String address = "Where the party is at"+1;
                                String url = String.format(Locale.ENGLISH, strUrl, address);
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                                intent.setPackage("com.google.android.apps.maps");
                                startActivity(intent);
                            }else if (position==3){
                                String strUrl = parent.getItemAtPosition(3).toString();
                                String address = "Where the party is at"+1;
                                String url = String.format(Locale.ENGLISH, strUrl, address);
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                                intent.setPackage("com.google.android.apps.maps");
                                startActivity(intent);
                            }else if (position==4){
                                String strUrl = parent.getItemAtPosition(4).toString();
                                String address = "Where the party is at"+1;
                                String url = String.format(Locale.ENGLISH, strUrl, address);
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                                intent.setPackage("com.google.android.apps.maps");
                                startActivity(intent);
                            }else if (position==5){
                                String strUrl = parent.getItemAtPosition(5).toString();
                                String address = "Where the party is at"+1;
                                String url = String.format(Locale.ENGLISH, strUrl, address);
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                                intent.setPackage("com.google.android.apps.maps");
                                startActivity(intent);
                            }else if (position>=6){
                                String strUrl = parent.getItemAtPosition(position).toString();
                                String address = "Where the party is at"+1;
                                String url = String.format(Locale.ENGLISH, strUrl, address);
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                                intent.setPackage("com.google.android.apps.maps");
                                startActivity(intent);
                            }



                        }
                    });


                    // Built last in onCreate. checkLocationSettigs and startLocationUpdates read
                    // this field and run only after onCreate returns.
                    mmLocationRequest = createLocationRequest();

    }

    /**
     * Removes all updates registered with mLocationCallback; used by the next button, the give-up
     * path and onPause.
     */
    private void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Permission is checked again because this is also reached from settings and activity-result
     * callbacks, and requestLocationUpdates throws SecurityException without it. A null Looper
     * delivers results on the calling thread's looper, which here is the main thread.
     */
    private void startLocationUpdates() {

        if (ActivityCompat.checkSelfPermission(TestingLocationClass.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(TestingLocationClass.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);

        } else {

            mFusedLocationClient.requestLocationUpdates(mmLocationRequest,
                    mLocationCallback,
                    null /* Looper */);
        }
    }

    /**
     * True when any location provider is enabled on the device, as reported by
     * LocationManagerCompat.
     */
    private boolean isLocationEnabled(Context context){
     return    LocationManagerCompat.isLocationEnabled((LocationManager) context.getSystemService(
                Context.LOCATION_SERVICE));
    }

    /**
     * Asks Play services whether the current device settings satisfy mmLocationRequest. Success
     * starts updates. A resolvable failure shows the system dialog, whose result returns to
     * onActivityResult with REQUEST_CHECK_SETTINGS. Any other failure, or a SendIntentException,
     * leaves updates not started.
     */
    private void checkLocationSettigs() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mmLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(this);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());

        // Passing the activity ties the listener to it, so the listener is removed when the
        // activity stops.
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied. The client can initialize
                // location requests here.
                timeInLatitude=0;
                timeInLongitude=0;
                startLocationUpdates();

            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(TestingLocationClass.this,
                                REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }




    /**
     * Asks for a location about every 1000 ms, never faster than 1000 ms, at balanced power
     * accuracy; the settings check also tests the device against these values.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return mLocationRequest;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("OnStart--->","CaLL");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("OnResume--->","CaLL");

        // Registered here and unregistered in onPause so the two calls always pair; unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, filter);

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("OnPause--->","CaLL");

        unregisterReceiver(networkStateReceiver);

        Log.v(getClass().getSimpleName(), "onPause()");

        // Leaving the foreground removes the callback, and returning does not restart updates, so
        // a new tap is needed.
        stopLocationUpdates();

    }
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            mConnectivity.getActiveNetworkInfo();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the settings dialog restarts updates; a cancelled dialog or a
        // return from the app-settings screen (request 101) is not handled here.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            timeInLatitude=0;
            timeInLongitude=0;
            startLocationUpdates();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCodef, @NonNull String permissions[], @NonNull int[] grantResults) {

        Log.e("Permission RE-->", "" + requestCodef);
        switch (requestCodef) {
            case REQUEST_LOCATION: {

                // Counts as granted only when exactly one result came back and it is granted; an
                // empty array from an interrupted request is treated as a denial and shows the
                // dialog.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (!isLocationEnabled(TestingLocationClass.this)) {
                        checkLocationSettigs();
                    } else {
                        startLocationUpdates();
                    }

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(TestingLocationClass.this);
                    builder.setTitle(R.string.Alert).setCancelable(false).setMessage(R.string.Please_allow_location_permission)
                            .setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens this app's details screen in system settings so the
                                    // user can grant the permission there; coming back does not
                                    // start updates, so the user must tap time-in again.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 101);
                                }
                            }).setNegativeButton(R.string.Cancel, null)
                            .show();
                }
                break;
            }

        }
    }



}
