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

        // Each broadcast creates a new player that is started and released when playback completes, so
        // overlapping broadcasts play at once.
        MediaPlayer player = MediaPlayer.create(context, R.raw.texttospeech);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();

    }


}
