/*
 * Loads every song from the media store on a background thread and hands the result to the
 * parent's list display. onCreateView lets the parent inflate the view and apply the layout first,
 * then starts the task. The progress bar stays visible from the start of the task until the list
 * arrives.
 */
package xx.largeaudio.hdquality.videoplayer.fragmentyhotove;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;

import xx.largeaudio.hdquality.videoplayer.mediastore.MediaStoreAudio;
import xx.largeaudio.hdquality.videoplayer.R;
import xx.largeaudio.hdquality.videoplayer.song.Song;

/**
 * The Songs tab: every song of the device, sorted by title as the media store returns them.
 */
public class SongsFragment extends SongListFragment {

    private ProgressBar loadingProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        loadingProgressBar = fragmentView.findViewById(R.id.progressBar);
        new LoadSongsTask().execute();
        return fragmentView;
    }

    /**
     * A grid or list chosen on another tab applies here when this page comes into view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, while the recycler view does not exist yet; in
        // that case the layout is applied when the view is made.
        if (isVisibleToUser && songsRecyclerView != null) {
            applyGridSetting();
        }
    }

    private class LoadSongsTask extends AsyncTask<Void, Void, ArrayList<Song>> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the query starts, so the bar shows for the whole
            // load.
            loadingProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Song> doInBackground(Void... voids) {
            // Runs off the main thread, so the media query does not block the UI.
            return MediaStoreAudio.loadSongsFromCard(getContext());
        }

        @Override
        protected void onPostExecute(ArrayList<Song> songs) {
            // Back on the main thread, where the views may be touched and the adapter set.
            loadingProgressBar.setVisibility(View.INVISIBLE);
            showSongs(songs);
        }
    }
}
