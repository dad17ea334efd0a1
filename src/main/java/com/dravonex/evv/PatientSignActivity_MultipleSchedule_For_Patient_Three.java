/*
 * Shows a title-less signature pad and, on OK, stores the drawn bitmap in the shared
 * Dao.signatureBitmapPopUpSign_three field before closing. Tag records whether a stroke has been
 * completed since the last reset: onSigned sets it to "1", while the clear button and a what==0
 * message on the static handler set it back to "0". Each completed stroke sends message 2 to
 * SignatureScreen_MultipleSchedule.handler, and OK with Tag "1" also sends message 4 there. Cancel
 * closes without touching the stored bitmap.
 */
package com.dravonex.evv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.dravonex.evv.Dao.Dao;

public class PatientSignActivity_MultipleSchedule_For_Patient_Three extends Activity {
    SignaturePad signaturePad;
    Button btn_clear_patient_sign, btn_cancel, btn_ok;
    /**
     * "0" until a stroke finishes and "1" afterwards; it decides whether OK notifies the signature
     * screen.
     */
    String Tag = "0";
    String Tag2 = "0";
    /**
     * Static so another screen can reach this popup; each onCreate replaces it, so it always
     * points at the newest instance's handler.
     */
    public static Handler handler;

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
                // The assignment runs before the Tag check, so OK replaces the shared bitmap
                // whether or not anything was drawn.
                Dao.signatureBitmapPopUpSign_three = signaturePad.getSignatureBitmap();
                Log.e("OK", "call--->" + Tag);
                if (Tag.equals("1")) {
                    // The null check skips the notification when the signature screen has no
                    // handler set.
                    if (SignatureScreen_MultipleSchedule.handler != null)
                        SignatureScreen_MultipleSchedule.handler.sendEmptyMessage(4);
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
                // Sent after every completed stroke, so the signature screen can get message 2
                // several times for one signature.
                if (SignatureScreen_MultipleSchedule.handler != null)
                    SignatureScreen_MultipleSchedule.handler.sendEmptyMessage(2);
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
                // Tag is reset here rather than in onClear, which only logs.
                signaturePad.clear();

            }
        });

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Lets another screen mark this popup as unsigned without clearing the pad; every
                // other message code is ignored.
                if (msg.what==0){
                    Tag = "0";
                }
            }
        };

    }
}
