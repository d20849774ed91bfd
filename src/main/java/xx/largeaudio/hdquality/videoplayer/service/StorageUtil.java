/*
 * Saves playback state in one private SharedPreferences file. The song list and the current song
 * are stored as Gson JSON, and an index and a position are stored as ints, each under a key read
 * from string resources. Every method fetches the preferences anew rather than relying on the
 * cached field. Every write uses apply, so later reads see the value at once while the disk write
 * happens in the background. Loads give -1 for a missing int and null for a missing list.
 */
package xx.largeaudio.hdquality.videoplayer.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import xx.largeaudio.hdquality.videoplayer.R;
import xx.largeaudio.hdquality.videoplayer.song.Song;

public class StorageUtil {
    private final String STORAGE = "xx.largeaudio.hdquality.videoplayer.STORAGE";
    private SharedPreferences sharedPreferences;
    private Context context;

    public StorageUtil(Context context){
        this.context = context;
    }

    /**
     * The whole list is stored as one JSON string, replacing any previous list.
     */
    public void storeAudio(ArrayList<Song> arrayList){
        sharedPreferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(arrayList);
        editor.putString(context.getString(R.string.audio_arraylist), json);
        editor.apply();
    }

    public ArrayList<Song> loadAudioSongs() {
        sharedPreferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(context.getString(R.string.audio_arraylist), null);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson rebuilds Song
        // objects instead of generic maps.
        Type type = new TypeToken<ArrayList<Song>>() {}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Keeps the song that the player opened on, as Gson JSON.
     */
    public void storeCurrentlyPlayedSong(Song song) {
        sharedPreferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getString(R.string.current_song), new Gson().toJson(song));
        editor.apply();
    }

    public void storeAudioIndex(int index){
        sharedPreferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(context.getString(R.string.audio_index), index);
        editor.apply();
    }

    public int loadAudioIndex(){
        sharedPreferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        // -1 marks that no index was stored.
        return sharedPreferences.getInt(context.getString(R.string.audio_index), -1);
    }

    public void storeAudioPosition(int position) {
        sharedPreferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(context.getString(R.string.audio_position), position);
        editor.apply();
    }

    public int loadAudioPosition() {
        sharedPreferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(context.getString(R.string.audio_position), -1);
    }

    /**
     * Clears every key in the file, so the index, position and current song are lost along with
     * the list.
     */
    public void clearCachedAudioPlaylist() {
        sharedPreferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
}
