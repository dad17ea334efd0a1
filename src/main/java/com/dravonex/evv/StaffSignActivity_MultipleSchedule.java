/*
 * Gives staff a title-less signature pad for the multiple-schedule flow, sharing the same layout
 * as the single-signature popup. OK always stores the pad's bitmap in
 * `Dao.signatureBitmapPopUpSign_Staff`. It signals `SignatureScreen_MultipleSchedule` with message
 * 1 only when `Tag2` shows a stroke was made since the last clear. Other code can reset `Tag2` by
 * sending message 0 to the static handler created in `onCreate`.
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

public class StaffSignActivity_MultipleSchedule extends Activity {

    SignaturePad signaturePad;
    Button btn_cancel, btn_ok, btn_clear_patient_sign;
    /**
     * Static, so it refers to the handler of the most recently created instance and is null until
     * the first `onCreate`.
     */
    public static Handler handler;
    String Tag = "0";
    String Tag2 = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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


                // The previous shared bitmap reference is simply overwritten here, not recycled.
                Dao.signatureBitmapPopUpSign_Staff = signaturePad.getSignatureBitmap();

                Log.e("OK", "call 2--->" + Tag2);

                // Example: draw then OK leaves `Tag2` at "1", so the message is sent; draw, Clear,
                // then OK leaves it at "0", so the bitmap is stored but nobody is notified.
                if (Tag2.equals("1")) {

                    if (SignatureScreen_MultipleSchedule.handler != null) {
                        SignatureScreen_MultipleSchedule.handler.sendEmptyMessage(1);

                    }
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

        btn_clear_patient_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Tag2 = "0";
                Log.e("Clear", "call 2--->" + Tag2);

                signaturePad.clear();
            }
        });

        // Created without a Looper, so it binds to the thread running `onCreate`, the main thread.
        // Only `what == 0` has an effect; every other message is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {

                    Tag2 = "0";
                }
            }
        };


    }

}
