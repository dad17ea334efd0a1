/*
 * A pop-up signature pad for one schedule. Cancel closes the pad without touching Dao. OK swaps
 * the shared bitmap for the newly drawn one and recycles the old bitmap only after the swap.
 * MyReceiver sets Dao.isForceLogout when it receives a broadcast whose frag_type extra is not
 * empty.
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

/**
 * A pop-up signature pad. OK places the drawn bitmap in Dao.signatureBitmapPopUpSign and notifies
 * SignatureScreen.handler. Drawing sends message 2, and OK sends message 0.
 */
public class PatientSignActivity extends Activity {
    SignaturePad signaturePad;
    Button btn_clear_patient_sign, btn_cancel, btn_ok;
    /**
     * Tag is set to "1" by drawing and to "0" by Clear; this class only logs it and never tests
     * it.
     */
    String Tag = "0", Tag2 = "0";
    MyReceiver myreceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_for_sign);

        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        btn_clear_patient_sign = (Button) findViewById(R.id.btn_clear_patient_sign);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The old bitmap is set aside in bm_ and recycled only after Dao points at the new
                // one, so Dao is never left holding a recycled bitmap.
                Bitmap bm_ = null;
                if (Dao.signatureBitmapPopUpSign != null) {
                    bm_ = Dao.signatureBitmapPopUpSign;
                    Dao.signatureBitmapPopUpSign = null;
                }

                // Unlike the multiple-schedule pad, OK stores the bitmap and sends message 0
                // whether or not anything was drawn.
                Dao.signatureBitmapPopUpSign = signaturePad.getSignatureBitmap();
                Log.e("OK", "call--->" + Tag);
                if (SignatureScreen.handler != null) {
                    SignatureScreen.handler.sendEmptyMessage(0);
                }
                signaturePad.clear();
                if (bm_ != null) {
                    bm_.recycle();
                }
                finish();
            }
        });
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                Log.e("Start", "call");
            }

            @Override
            public void onSigned() {
                Tag = "1";
                Log.e("sign", "call--->" + Tag);

                if (SignatureScreen.handler != null) {
                    SignatureScreen.handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onClear() {
                Log.e("clear", "call");
            }
        });
        btn_clear_patient_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tag = "0";
                Log.e("Cancel", "call--->" + Tag);
                // Clear only wipes the pad; the shared bitmap stays as it was and SignatureScreen
                // is not notified.

                signaturePad.clear();
            }
        });
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String frage_type = intent.getExtras().getString("frag_type");

            // Any non-empty frag_type sets the flag; an empty string leaves it as it was.
            if (!frage_type.equals(""))
                Dao.isForceLogout = true;

        }
    }

}
