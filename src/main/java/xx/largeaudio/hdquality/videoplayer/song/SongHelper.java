package xx.largeaudio.hdquality.videoplayer.song;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import xx.largeaudio.hdquality.videoplayer.R;

public class SongHelper {
    private Context mContext;

    public SongHelper(Context context){
        this.mContext = context;
    }

    /**
     * Formats as [h:]m:ss; minutes are not zero-padded. Example: 3,725,000 ms gives "1:2:05", and
     * 65,000 ms gives "1:05".
     */
    public String convertMiliSecondsToTimer(long miliseconds){
        String finalTimer = "";
        String hours = "";
        String minutes = "";
        String seconds = "";

        // Hours are only shown when at least one full hour has passed.
        int hourSeconds = (int) ((miliseconds / (1000*60*60)));
        int minuteSeconds = (int) (miliseconds % (1000*60*60) / (1000*60));
        int finalSeconds = (int) ((miliseconds % (1000*60*60)) % (1000*60) / 1000);

        if (hourSeconds > 0){
            hours = hourSeconds + ":";
        }
        minutes = minuteSeconds + ":";

        if (finalSeconds < 10){
            seconds = "0" + finalSeconds;
        } else {
            seconds = "" + finalSeconds;
        }

        finalTimer = hours + minutes + seconds;
        return finalTimer;
    }

//This function calculates percentage for songs progress bar, using its current time position and total duration.
    public int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = 0.0;

        // Truncates to whole seconds first, so 1,999 ms of 10,000 ms counts as 1 of 10 seconds,
        // giving 10.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // A total under one second gives zero seconds, and the double division then yields NaN or
        // Infinity before intValue.
        percentage = (((double) currentSeconds / totalSeconds) * 100);
        return percentage.intValue();
    }

//This function converts a progress percentage to a time position in milliseconds
    public int progressToTimer(int progress, int totalDuration){
        int currentDuration = 0;
        // Works in whole seconds. Example: 50% of 125,500 ms uses 125 s, giving 62 s, which is
        // returned as 62,000 ms.
        currentDuration = (int) (((double) progress / 100) * (totalDuration/1000));
        return currentDuration * 1000;
    }

//Returns the embedded album art of the file, or a default image
    public Bitmap getArt(String  fileName) {
        Bitmap songImage = null;
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        try {
            metadataRetriever.setDataSource(fileName);
            byte[] art = metadataRetriever.getEmbeddedPicture();
            // A missing picture makes art null; the resulting exception is caught and the default
            // image is used.
            songImage  = BitmapFactory.decodeByteArray(art, 0, art.length);
        }catch(Exception e){
            e.printStackTrace();
        } finally {
            // Frees the native retriever and the file it opened.
            try {
                metadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (songImage == null){
            //set by default drawable for unknown artist if metadata is invalid
            songImage = BitmapFactory
                    .decodeResource(mContext.getResources(), R.drawable.unknown_artist);
        }

        return songImage;
    }
}
