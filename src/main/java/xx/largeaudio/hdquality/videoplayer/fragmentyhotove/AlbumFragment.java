/*
 * Shows the device's songs grouped by album in a RecyclerView that switches between a list and a
 * grid. onCreateView reads the saved grid preference, sets the layout and starts
 * LoadMediaDataTask. That task scans songs off the UI thread, fills its own albumList with one
 * sorted Album per distinct name, each holding its songs, and then installs an AlbumAdapter. The
 * task also serves as the adapter's click handler and opens a detail screen for the tapped album.
 * The options menu and setUserVisibleHint keep the layout in step with a grid preference stored in
 * the default shared preferences.
 */
package xx.largeaudio.hdquality.videoplayer.fragmentyhotove;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import xx.largeaudio.hdquality.videoplayer.R;
import xx.largeaudio.hdquality.videoplayer.activity.MainActivity;
import xx.largeaudio.hdquality.videoplayer.adaptery.AlbumAdapter;
import xx.largeaudio.hdquality.videoplayer.album.Album;
import xx.largeaudio.hdquality.videoplayer.interfacy.OnItemClickListener;
import xx.largeaudio.hdquality.videoplayer.mediastore.MediaStoreAudio;
import xx.largeaudio.hdquality.videoplayer.song.Song;
import xx.largeaudio.hdquality.videoplayer.utils.GlobalUtils;

/**
 * A simple {@link Fragment} subclass listing the albums found on the device.
 * Activities that contain this fragment may implement the
 * {@link AlbumFragment.OnFragmentInteractionListener} interface
 * to receive interaction events.
 * Use the {@link AlbumFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AlbumFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private RecyclerView albumRecyclerView;
    /**
     * Stays null until the first load finishes; setUserVisibleHint checks for that before touching
     * it.
     */
    private AlbumAdapter albumAdapter;
    private OnFragmentInteractionListener mListener;
    private ProgressBar loadingProgressBar;
    private SharedPreferences sharedPreferences;
    /**
     * True for a grid and false for a vertical list; mirrors the value stored under
     * pref_show_grid_key.
     */
    private boolean showGrid;

    public AlbumFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     */
    public static AlbumFragment newInstance(String param1, String param2) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_album, container, false);

        albumRecyclerView = fragmentView.findViewById(R.id.rv_albums);
        // Lets the RecyclerView skip re-measuring itself when the adapter's contents change.
        albumRecyclerView.setHasFixedSize(true);
        loadingProgressBar = fragmentView.findViewById(R.id.progressBar);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Falls back to the boolean resource when no layout choice has been stored yet.
        showGrid = sharedPreferences.getBoolean(getString(R.string.pref_show_grid_key),
                getResources().getBoolean(R.bool.pref_show_grid_default));

        Context context = getContext();
        // The layout manager is chosen here, before the loading task attaches any adapter.
        GlobalUtils.setLayoutManager(context, showGrid, albumRecyclerView);

        // Load the songs and group them by album in the background
        new LoadMediaDataTask().execute(new ArrayList[0]);

        return fragmentView;
     }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_song_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Both actions store the choice, install a new layout manager and reattach the current
        // adapter so the rows are laid out again. Any other item falls through to the superclass.
        switch (id) {

            case R.id.action_show_list:
                showGrid = false;
                String key = getResources().getString(R.string.pref_show_grid_key);
                GlobalUtils.setGridSetting(preferences, key, showGrid);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                albumRecyclerView.setLayoutManager(linearLayoutManager);
                albumRecyclerView.setAdapter(albumAdapter);

                // An interstitial ad shows only if one has finished loading. Its close listener
                // requests the next ad, so each toggle shows at most one.
                if (MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            MainActivity.loadInterstitialAd(getActivity().getApplicationContext());
                        }
                    });
                    MainActivity.mInterstitialAd.show();
                }
                break;

            case R.id.action_show_grid:
                showGrid = true;
                String key2 = getResources().getString(R.string.pref_show_grid_key);
                GlobalUtils.setGridSetting(preferences, key2, showGrid);
                // The column count is recomputed from the current context on every switch to grid.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                        GlobalUtils.calculateNoOfColumns(getContext()));
                albumRecyclerView.setLayoutManager(gridLayoutManager);
                albumRecyclerView.setAdapter(albumAdapter);
                if (MainActivity.mInterstitialAd.isLoaded()) {
                    MainActivity.mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            MainActivity.loadInterstitialAd(getActivity().getApplicationContext());
                        }
                    });
                    MainActivity.mInterstitialAd.show();
                }
                break;

        }

        // Returns the superclass value even when an item was handled above; a plain Fragment
        // returns false here.
        return super.onOptionsItemSelected(item);
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing unless the host activity implemented the listener when it attached.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is still accepted; mListener then stays
        // null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
     }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs when a pager shows or hides this page. On becoming visible it reads the grid
        // preference again, so a change made on another page applies here. getContext() is null
        // before attach, hence the check.
        if (isVisibleToUser && getContext() != null) {
            sharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            showGrid = sharedPreferences.getBoolean(getString(R.string.pref_show_grid_key),
                    getResources().getBoolean(R.bool.pref_show_grid_default));
            GlobalUtils.setLayoutManager(getContext(), showGrid, albumRecyclerView);
            // The adapter is null until the first load finishes. Setting it again makes the new
            // layout manager redraw the rows that already exist.
            if (albumAdapter != null) {
                albumAdapter.notifyDataSetChanged();

                albumRecyclerView.setAdapter(albumAdapter);
            }


        }
    }

    /**
     * Can be implemented by activities that contain this fragment
     * to receive interaction events from it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Runs the media scan off the main thread and also acts as the OnItemClickListener given to
     * AlbumAdapter, so a tap can reach albumList by position. execute is passed an empty array,
     * and doInBackground never reads its parameters.
     */
    private class LoadMediaDataTask extends AsyncTask<ArrayList<Song>, Void, ArrayList<Song>>
            implements OnItemClickListener {

        /**
         * Written only inside doInBackground and read afterwards on the UI thread by this task's
         * adapter and onClick, so adapter positions are indexes into this list. An adapter from an
         * earlier load keeps its own list while this one is filled.
         */
        private ArrayList<Album> albumList = new ArrayList<>();

         @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the scan starts, so the spinner shows while the work
            // runs.
            loadingProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Song> doInBackground(ArrayList<Song>... arrayLists) {

            // Every song comes from MediaStoreAudio.loadSongsFromCard; the rest of this method
            // only regroups that list.
            ArrayList<Song> properSongsList = MediaStoreAudio.loadSongsFromCard(getContext());


            for (int i = 0; i < properSongsList.size(); i++) {

                String singleSongAlbum = properSongsList.get(i).getAlbum();

                // Songs with no album name are skipped here and later match no album, so they
                // appear nowhere in this screen.
                if (singleSongAlbum != null) {
                    albumList.add(new Album(singleSongAlbum, null));
                }

            }

            // Album equality is by name, so the set keeps one Album per name, but in no fixed
            // order; that is why the list is sorted below. Example: albums X, Y, X become X and Y.
            HashSet<Album> uniqueAlbum = new HashSet<>();
            uniqueAlbum.addAll(albumList);

            albumList.clear();
            albumList.addAll(uniqueAlbum);

            if (albumList.size() > 0) {

                // String.compareTo orders by character code, so the sort is case-sensitive: "Zed"
                // comes before "abc".
                Collections.sort(albumList, new Comparator<Album>() {
                    @Override
                    public int compare(Album album, Album albumSecond) {
                        return album.getAlbumName().compareTo(albumSecond.getAlbumName());
                    }
                });

            }


            // Each album scans the whole song list, so the cost is albums times songs. Example: s1
            // in X, s2 in Y and s3 in X give X the list [s1, s3] and Y the list [s2], each kept in
            // scan order.
            for (int i = 0; i < albumList.size(); i++) {


                String currentAlbumName = albumList.get(i).getAlbumName();

                ArrayList<Song> localSongList = new ArrayList<>();

                for (int j = 0; j < properSongsList.size(); j++) {

                    String singleSongAlbum = properSongsList.get(j).getAlbum();

                    if (currentAlbumName.equals(singleSongAlbum)) {
                        localSongList.add(properSongsList.get(j));
                    }


                }

                albumList.get(i).setSongsList(localSongList);

            }

            // The returned list reaches onPostExecute only as its parameter; the adapter is built
            // from albumList.
            return properSongsList;
        }

        @Override
        protected void onPostExecute(ArrayList<Song> songs) {
            super.onPostExecute(songs);
            // Hides the spinner and attaches a new adapter on the UI thread once grouping is done.
            loadingProgressBar.setVisibility(View.INVISIBLE);
            albumAdapter = new AlbumAdapter(albumList, getContext(), this);

            albumRecyclerView.setAdapter(albumAdapter);


        }

        @Override
        public void onClick(int position) {

            // Replaces the main container with AlbumDetailFragment, passing the tapped album's
            // songs as a parcelable list under the songs_list key. addToBackStack lets Back return
            // to the album list.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            Fragment fragment = new AlbumDetailFragment();

            Bundle bundle = new Bundle();

            String listKey = getString(R.string.songs_list);

            // position indexes albumList in its sorted order, the same order the adapter was built
            // from.
            ArrayList<Song> arrayList = albumList.get(position).getSongsList();

            bundle.putParcelableArrayList(listKey, arrayList);

            fragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.main_container_view, fragment).addToBackStack(null).commit();

        }
    }
}
