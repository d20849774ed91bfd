/*
 * Turns the app's media control broadcasts into EventBus posts, so subscribers react to play,
 * pause, seek, continue, next, previous, repeat and shuffle without holding the receiver. Each
 * known action string is reposted unchanged as a MessageEvent. For repeat and shuffle, a boolean
 * extra read from the intent is first copied onto the event. An action that matches none of the
 * strings posts nothing.
 */
package xx.largeaudio.hdquality.videoplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import xx.largeaudio.hdquality.videoplayer.R;

// Forwards media control broadcasts as EventBus messages

public class MediaServiceReceiver extends BroadcastReceiver {




    /**
     * The action strings are all different, so each broadcast posts at most one event, even though
     * the checks are split into two if chains.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Three listeners: Play, Pause and Seek to
        if (intent.getAction().equals("xx.largeaudio.hdquality.videoplayer.ACTION_PLAY")) {
            EventBus.getDefault().post(new MessageEvent("xx.largeaudio.hdquality.videoplayer.ACTION_PLAY"));
        }
        else if (intent.getAction().equals("xx.largeaudio.hdquality.videoplayer.ACTION_PAUSE")){
            EventBus.getDefault().post(new MessageEvent("xx.largeaudio.hdquality.videoplayer.ACTION_PAUSE"));

        }
        else if (intent.getAction().equals("xx.largeaudio.hdquality.videoplayer.ACTION_SEEKTO")){
            EventBus.getDefault().post(new MessageEvent("xx.largeaudio.hdquality.videoplayer.ACTION_SEEKTO"));

        }
        // -------------------------------------------------------------------------------------

        if (intent.getAction().equals("xx.largeaudio.hdquality.videoplayer.ACTION_CONTINUE")) {
              EventBus.getDefault().post(new MessageEvent("xx.largeaudio.hdquality.videoplayer.ACTION_CONTINUE"));
        }

        else if (intent.getAction().equals("xx.largeaudio.hdquality.videoplayer.ACTION_NEXT_TITLE_ALBUM")) {
            EventBus.getDefault().post(new MessageEvent("xx.largeaudio.hdquality.videoplayer.ACTION_NEXT_TITLE_ALBUM"));
        }
        else if (intent.getAction().equals("xx.largeaudio.hdquality.videoplayer.ACTION_PREVIOUS_TITLE_ALBUM")) {
            EventBus.getDefault().post(new MessageEvent("xx.largeaudio.hdquality.videoplayer.ACTION_PREVIOUS_TITLE_ALBUM"));
        }
        else if (intent.getAction().equals("xx.largeaudio.hdquality.videoplayer.ACTION_REPEAT")){
              MessageEvent message = new MessageEvent("xx.largeaudio.hdquality.videoplayer.ACTION_REPEAT");
              // The extra key comes from a string resource, and the flag defaults to false when
              // the extra is absent.
              boolean repeat = intent.getBooleanExtra(context.getString(R.string.is_repeating),false);
              message.setRepeating(repeat);
              EventBus.getDefault().post(message);
        }
        else if (intent.getAction().equals("xx.largeaudio.hdquality.videoplayer.ACTION_SHUFFLE")){
            MessageEvent message = new MessageEvent("xx.largeaudio.hdquality.videoplayer.ACTION_SHUFFLE");
            boolean shuffle = intent.getBooleanExtra(context.getString(R.string.is_shuffling),false);
            // Subscribers read this flag through getIsShuffling, and getIsRepeating stays false on
            // this event.
            message.setShuffling(shuffle);
            EventBus.getDefault().post(message);

        }
    }
}
