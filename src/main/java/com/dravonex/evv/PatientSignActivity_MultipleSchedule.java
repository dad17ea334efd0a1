/*
 * A pop-up signature pad that reports to SignatureScreen_MultipleSchedule.handler: drawing sends
 * message 2, and OK sends message 0, but only when Tag is "1". OK always overwrites
 * Dao.signatureBitmapPopUpSign, without recycling the old bitmap. The activity also publishes its
 * own static handler, and message 0 sent to it resets Tag to "0", so another screen can make the
 * next OK send nothing. onDestroy clears that static field only if it still points at this
 * instance's handler.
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

public class PatientSignActivity_MultipleSchedule extends Activity {
    SignaturePad signaturePad;
    Button btn_clear_patient_sign, btn_cancel, btn_ok;
    String Tag = "0", Tag2 = "0";
    /**
     * Static so other screens can reach the live pad; null when no pad has published one or the
     * last one was destroyed.
     */
    public static Handler handler = null;
    /**
     * Records the handler this instance created, so onDestroy can tell whether the static field
     * was since replaced.
     */
    private Handler ownHandler;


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

                // The bitmap is stored even when Tag is "0", but in that case the screen is not
                // told about it.
                Dao.signatureBitmapPopUpSign = signaturePad.getSignatureBitmap();
                Log.e("OK", "call--->" + Tag);
                // Trace: draw, which sets Tag to "1", then OK, and message 0 is sent; draw, Clear,
                // OK, and Tag is "0", so nothing is sent.
                if (Tag.equals("1")) {
                    if (SignatureScreen_MultipleSchedule.handler != null) {
                        SignatureScreen_MultipleSchedule.handler.sendEmptyMessage(0);
                    }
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

                if (SignatureScreen_MultipleSchedule.handler != null) {
                    SignatureScreen_MultipleSchedule.handler.sendEmptyMessage(2);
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
                signaturePad.clear();
            }
        });

        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread, so the Tag reset runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    Tag = "0";
                }
            }
        };
        ownHandler = handler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so none reach a handler whose activity is gone.
        ownHandler.removeCallbacksAndMessages(null);
        // If a newer pad has already replaced the static field, it is left alone; only this
        // instance's own handler is cleared.
        if (handler == ownHandler) {
            handler = null;
        }
    }
}
