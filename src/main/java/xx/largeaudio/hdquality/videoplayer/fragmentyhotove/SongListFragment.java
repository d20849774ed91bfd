/*
 * Base for the fragments that show songs and switch between list and grid layout. A subclass calls
 * super.onCreateView first, which inflates the view and applies the stored layout. It then hands
 * its songs to showSongs, which builds the adapter and keeps the list for taps. A layout switch
 * writes the preference and applies it again. When the shared interstitial ad is loaded, the
 * switch also shows the ad and requests a fresh one once it closes.
 */
package xx.largeaudio.hdquality.videoplayer.fragmentyhotove;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;

import xx.largeaudio.hdquality.videoplayer.R;
import xx.largeaudio.hdquality.videoplayer.activity.MainActivity;
import xx.largeaudio.hdquality.videoplayer.activity.PlaySongActivity;
import xx.largeaudio.hdquality.videoplayer.adaptery.SongAdapter;
import xx.largeaudio.hdquality.videoplayer.interfacy.OnItemClickTransitionListener;
import xx.largeaudio.hdquality.videoplayer.song.Song;
import xx.largeaudio.hdquality.videoplayer.utils.GlobalUtils;

/**
 * What the songs screens share: SongAdapter rows in R.id.rv_songs, laid out as a list or a grid by
 * the pref_show_grid_key preference that the options menu switches, and a tap that opens
 * PlaySongActivity on the tapped song with the whole list.
 */
public abstract class SongListFragment extends Fragment implements OnItemClickTransitionListener {

    /**
     * Protected so subclasses can check that it is non-null, meaning the view exists, before
     * applying the layout again.
     */
    protected RecyclerView songsRecyclerView;
    /**
     * Null until showSongs runs, so applyGridSetting can set a null adapter before the songs
     * arrive.
     */
    private SongAdapter songAdapter;
    /**
     * Kept in step with the adapter's list, so a tapped position picks the same song here.
     */
    private ArrayList<Song> songsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_songs, container, false);
        songsRecyclerView = fragmentView.findViewById(R.id.rv_songs);
        // The list's own size does not change with its content, so the RecyclerView can skip
        // measuring itself again when items change.
        songsRecyclerView.setHasFixedSize(true);
        // This runs before any songs exist, so songAdapter is still null and only the layout
        // manager takes effect.
        applyGridSetting();
        return fragmentView;
    }

    /**
     * Lays the rows out by the stored preference; setting the adapter again makes the existing
     * rows follow the new layout manager.
     */
    protected void applyGridSetting() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean showGrid = sharedPreferences.getBoolean(getString(R.string.pref_show_grid_key),
                getResources().getBoolean(R.bool.pref_show_grid_default));
        GlobalUtils.setLayoutManager(getContext(), showGrid, songsRecyclerView);
        songsRecyclerView.setAdapter(songAdapter);
    }

    protected void showSongs(ArrayList<Song> songs) {
        songsList = songs;
        // A new adapter for each call rather than an update, so whatever list was shown before is
        // dropped.
        songAdapter = new SongAdapter(songs, this, getContext());
        songsRecyclerView.setAdapter(songAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_song_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both items go through one path, and the stored value is true only for the grid item.
        if (id == R.id.action_show_list || id == R.id.action_show_grid) {
            GlobalUtils.setGridSetting(PreferenceManager.getDefaultSharedPreferences(getContext()),
                    getString(R.string.pref_show_grid_key), id == R.id.action_show_grid);
            applyGridSetting();

            // The ad shows only once it has finished loading. Otherwise the layout still switches,
            // but no listener is set and no new ad is requested.
            if (MainActivity.mInterstitialAd.isLoaded()) {
                MainActivity.mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // The new ad replaces the static field that every screen reads, and it is
                        // built on the application context.
                        MainActivity.loadInterstitialAd(getActivity().getApplicationContext());
                    }
                });
                MainActivity.mInterstitialAd.show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(int position, CardView clickedCardView) {
        Intent intent = new Intent(getContext(), PlaySongActivity.class);
        // The position comes from the adapter, which was built on songsList, so it indexes the
        // same song in the list sent along.
        intent.putExtra(getString(R.string.current_song_index), position);
        intent.putParcelableArrayListExtra(getString(R.string.songs_list), songsList);
        startActivity(intent);
    }
}
