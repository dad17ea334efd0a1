package com.dravonex.evv.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.dravonex.evv.R;

public class Mote extends BroadcastReceiver {
    private static final String TAG = "VPET";
    MediaPlayer mediaPlayer = null;
    @Override
    public void onReceive(Context context, Intent intent) {

        // Each broadcast creates a new player that is started but never kept or released, so
        // overlapping broadcasts play at once.
        MediaPlayer.create(context, R.raw.texttospeech).start();

    }


}
