/*
 * Loads the videos from the media store in the background and lists them. The list or grid layout
 * comes from the stored preference, read once when the view is made. The task's result feeds a new
 * VideoAdapter and also replaces videosList. A tapped position therefore picks the matching Video,
 * whose file path becomes a file URI for VideoActivity.
 */
package xx.largeaudio.hdquality.videoplayer.fragmentyhotove;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;

import xx.largeaudio.hdquality.videoplayer.R;
import xx.largeaudio.hdquality.videoplayer.activity.VideoActivity;
import xx.largeaudio.hdquality.videoplayer.adaptery.VideoAdapter;
import xx.largeaudio.hdquality.videoplayer.interfacy.OnItemClickTransitionListener;
import xx.largeaudio.hdquality.videoplayer.mediastore.MediaStoreVideo;
import xx.largeaudio.hdquality.videoplayer.utils.GlobalUtils;
import xx.largeaudio.hdquality.videoplayer.video.Video;

/**
 * Lists the device's videos with VideoAdapter, as a list or a grid by pref_show_grid_key; a tap
 * plays the file in VideoActivity.
 */
public class VideosFragment extends Fragment implements OnItemClickTransitionListener {

    private RecyclerView videosRecyclerView;
    private ProgressBar loadingProgressBar;
    /**
     * Empty until the load finishes. onPostExecute then swaps in the loaded list, the same one the
     * adapter shows.
     */
    private ArrayList<Video> videosList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_videos, container, false);
        videosRecyclerView = fragmentView.findViewById(R.id.rv_videos);
        loadingProgressBar = fragmentView.findViewById(R.id.progressBar);

        // Read only here, so a grid switch made while this screen is open takes effect only when
        // the view is made again.
        boolean showGrid = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean(getString(R.string.pref_show_grid_key),
                        getResources().getBoolean(R.bool.pref_show_grid_default));
        // No adapter is set yet; until the task finishes, the list has a layout manager and no
        // rows.
        GlobalUtils.setLayoutManager(getContext(), showGrid, videosRecyclerView);

        new LoadVideosTask().execute();
        return fragmentView;
    }

    @Override
    public void onClick(int position, CardView clickedCardView) {
        Intent intent = new Intent(getContext(), VideoActivity.class);
        intent.setData(Uri.fromFile(new File(videosList.get(position).getFilePath())));
        startActivity(intent);
    }

    private class LoadVideosTask extends AsyncTask<Void, Void, ArrayList<Video>> {

        @Override
        protected void onPreExecute() {
            // Visible for the whole query and hidden again in onPostExecute.
            loadingProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected ArrayList<Video> doInBackground(Void... voids) {
            return MediaStoreVideo.loadVideosFromCard(getContext());
        }

        @Override
        protected void onPostExecute(ArrayList<Video> videos) {
            loadingProgressBar.setVisibility(View.INVISIBLE);
            // Assigned before the adapter is set, so any tap on a new row finds the loaded list.
            videosList = videos;
            // The fragment is the click listener, so row taps land in onClick above.
            videosRecyclerView.setAdapter(new VideoAdapter(videos, VideosFragment.this, getContext()));
        }
    }
}
