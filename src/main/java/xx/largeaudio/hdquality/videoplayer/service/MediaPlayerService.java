package xx.largeaudio.hdquality.videoplayer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import xx.largeaudio.hdquality.videoplayer.R;
import xx.largeaudio.hdquality.videoplayer.activity.PlaySongActivity;
import xx.largeaudio.hdquality.videoplayer.song.Song;

/**
 * Plays the song list that PlaySongActivity stored through StorageUtil. Started without an action
 * it plays the stored index; each control action is answered by a broadcast that
 * MediaServiceReceiver turns into a MessageEvent for the player screen.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnCompletionListener {

    private static final String ACTION = "xx.largeaudio.hdquality.videoplayer.";

    private final IBinder binder = new LocalBinder();
    private final Random random = new Random();
    private MediaPlayer mediaPlayer;
    private StorageUtil storageUtil;
    private ArrayList<Song> audioList;
    private int audioIndex;
    private boolean isRepeating;
    private boolean isShuffling;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    /**
     * Plays the index that PlaySongActivity stored just before sending Broadcast_PLAY_NEW_AUDIO.
     */
    private final BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            audioIndex = storageUtil.loadAudioIndex();
            playSong();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        storageUtil = new StorageUtil(getApplicationContext());
        registerReceiver(playNewAudio, new IntentFilter(PlaySongActivity.Broadcast_PLAY_NEW_AUDIO));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            audioList = storageUtil.loadAudioSongs();
            audioIndex = storageUtil.loadAudioIndex();
            playSong();
        } else if (action.equals(ACTION + "ACTION_PLAY")) {
            int position = storageUtil.loadAudioPosition();
            if (position >= 0) {
                mediaPlayer.seekTo(position);
            }
            mediaPlayer.start();
            report(action);
        } else if (action.equals(ACTION + "ACTION_PAUSE")) {
            mediaPlayer.pause();
            storageUtil.storeAudioPosition(mediaPlayer.getCurrentPosition());
            report(action);
        } else if (action.equals(ACTION + "ACTION_NEXT")) {
            moveTo(nextIndex());
            report(ACTION + "ACTION_NEXT_TITLE_ALBUM");
        } else if (action.equals(ACTION + "ACTION_PREVIOUS")) {
            moveTo((audioIndex - 1 + audioList.size()) % audioList.size());
            report(ACTION + "ACTION_PREVIOUS_TITLE_ALBUM");
        } else if (action.equals(ACTION + "ACTION_REPEAT")) {
            isRepeating = !isRepeating;
            sendBroadcast(reportIntent(action).putExtra(getString(R.string.is_repeating), isRepeating));
        } else if (action.equals(ACTION + "ACTION_SHUFFLE")) {
            isShuffling = !isShuffling;
            sendBroadcast(reportIntent(action).putExtra(getString(R.string.is_shuffling), isShuffling));
        } else if (action.equals(ACTION + "ACTION_SEEKTO")) {
            int position = intent.getIntExtra(getString(R.string.current_song_position), 0);
            mediaPlayer.seekTo(position);
            // A later resume starts from here, also when the seek was made while paused.
            storageUtil.storeAudioPosition(position);
            report(action);
        } else if (action.equals(ACTION + "ACTION_BACKPRESSED") && mediaPlayer != null) {
            mediaPlayer.stop();
        }
        return START_NOT_STICKY;
    }

    /**
     * At a song's end the same song follows while repeat is on, else the next one. The player
     * screen is told with ACTION_CONTINUE and asks for the stored index itself.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        storageUtil.storeAudioIndex(isRepeating ? audioIndex : nextIndex());
        report(ACTION + "ACTION_CONTINUE");
    }

    /**
     * The next index wraps to the first song after the last; while shuffle is on it is random.
     */
    private int nextIndex() {
        return isShuffling ? random.nextInt(audioList.size()) : (audioIndex + 1) % audioList.size();
    }

    private void moveTo(int index) {
        audioIndex = index;
        storageUtil.storeAudioIndex(index);
        playSong();
    }

    private void playSong() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
        }
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(audioList.get(audioIndex).getFilePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Intent reportIntent(String action) {
        // Sent to this package, so the manifest's MediaServiceReceiver gets it on Android 8 and later.
        return new Intent(action).setPackage(getPackageName());
    }

    private void report(String action) {
        sendBroadcast(reportIntent(action));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(playNewAudio);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        storageUtil.clearCachedAudioPlaylist();
    }
}
