/*
 * Shows a title-less signature pad where staff sign, and hands the drawing to another screen
 * through shared static state. Cancel just closes. OK captures the pad as a bitmap into
 * `Dao.signatureBitmapPopUpSign_Staff`, sends message 1 to `SignatureScreen.handler`, then
 * recycles the bitmap it replaced and closes. `Tag2` follows sign and clear events but is only
 * logged here. `MyReceiver` raises `Dao.isForceLogout` when its intent carries a non-empty
 * "frag_type".
 */
package com.dravonex.evv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.dravonex.evv.Dao.Dao;

public class StaffSignActivity extends Activity {

    SignaturePad signaturePad;
    Button btn_cancel, btn_ok, btn_clear_patient_sign;
    String Tag = "0";
    /**
     * "0" until the pad reports a finished stroke, then "1"; the Clear button sets it back to "0".
     */
    String Tag2 = "0";


    MyReceiver myreceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before `setContentView`, otherwise Android throws when
        // the feature is requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.popup_for_sign_staff);

        signaturePad = (SignaturePad) findViewById(R.id.signature_pad2);
        btn_clear_patient_sign = (Button) findViewById(R.id.btn_clear_patient_sign);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The old bitmap is kept aside so the shared field can point at the new capture
                // before the old one is recycled.
                Bitmap toBeRecycled_img33 = null;

                if (Dao.signatureBitmapPopUpSign_Staff != null) {
                    toBeRecycled_img33 = Dao.signatureBitmapPopUpSign_Staff;

                    Dao.signatureBitmapPopUpSign_Staff = null;

                }

                // The capture is taken whether or not anything was drawn, because `Tag2` is not
                // checked, so an empty pad still replaces the shared bitmap and notifies.
                Dao.signatureBitmapPopUpSign_Staff = signaturePad.getSignatureBitmap();

                Log.e("OK", "call 2--->" + Tag2);

                // Notifies `SignatureScreen` with `what = 1` through its static handler; when that
                // handler is null, no message is sent, but the shared bitmap is already updated.
                if (SignatureScreen.handler != null) {
                    SignatureScreen.handler.sendEmptyMessage(1);

                }

                // The pad is cleared only after `getSignatureBitmap` has produced the capture.
                signaturePad.clear();

                // Recycling happens only after the shared field no longer refers to this bitmap,
                // so the new capture is never the one released.
                if (toBeRecycled_img33 != null) {
                    toBeRecycled_img33.recycle();
                    toBeRecycled_img33 = null;
                }
                finish();

            }
        });

        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {

            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {

                Tag2 = "1";
                Log.e("Sign", "call 2--->" + Tag2);

            }

            @Override
            public void onClear() {
            }

        });

        // Clear only wipes the pad; the shared bitmap stays as it was and SignatureScreen is not
        // notified.
        btn_clear_patient_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("OK", "call 2--->" + Tag2);

                Tag2 = "0";
                Log.e("Clear", "call 2--->" + Tag2);



                signaturePad.clear();
            }
        });


    }



    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle bundle = intent.getExtras();
            // Any non-empty "frag_type" value forces logout; an intent without extras, or without
            // this key, gives a null here and the `equals` call throws.
            String logoutType = bundle.getString("frag_type");

            if (!logoutType.equals("")) {
                Dao.isForceLogout = true;

            }
        }
    }

}
