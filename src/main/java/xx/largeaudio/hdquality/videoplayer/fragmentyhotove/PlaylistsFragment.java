/*
 * Lists playlists in a RecyclerView, here one favourites playlist built from the rows the
 * PlaylistDatabase content URI returns, with grid or list layout taken from the shared preference.
 * Each resume runs the loader again, and onLoadFinished wraps the songs in a Playlist and sets a
 * new PlaylistAdapter whose clicks go to the loader callback. A click replaces the main container
 * with PlaylistDetailFragment, passing the playlist's songs in its arguments, and adds the
 * transaction to the back stack. The options menu switches layout, saves the choice and shows
 * MainActivity's interstitial ad when one is loaded; setUserVisibleHint reads the saved choice
 * again when the fragment becomes visible.
 */
package xx.largeaudio.hdquality.videoplayer.fragmentyhotove;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import xx.largeaudio.hdquality.videoplayer.adaptery.PlaylistAdapter;
import xx.largeaudio.hdquality.videoplayer.interfacy.OnItemClickListener;
import xx.largeaudio.hdquality.videoplayer.playlist.Playlist;
import xx.largeaudio.hdquality.videoplayer.playlist.PlaylistDatabase;
import xx.largeaudio.hdquality.videoplayer.song.Song;
import xx.largeaudio.hdquality.videoplayer.utils.GlobalUtils;

public class PlaylistsFragment extends Fragment implements OnItemClickListener {
    /**
     * Null until the first load finishes; menu and visibility changes re-attach whichever adapter
     * is current.
     */
    private PlaylistAdapter playlistAdapter;
    /**
     * Replaced by each finished load and read by the click handler to fill the detail fragment's
     * arguments.
     */
    private Playlist playlist;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;

    private boolean showGrid;

    /**
     * Reassigned in onCreateView and setUserVisibleHint; onOptionsItemSelected reads preferences
     * through its own local instead.
     */
    private SharedPreferences sharedPreferences;

    private RecyclerView playlistsRecyclerView;

    private OnFragmentInteractionListener mListener;

    public PlaylistsFragment() {
        // Required empty public constructor
    }


    /**
     * Packs both strings into the arguments Bundle, which onCreate reads back.
     */
    public static PlaylistsFragment newInstance(String param1, String param2) {
        PlaylistsFragment fragment = new PlaylistsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes onCreateOptionsMenu here, so the layout
        // items would not appear.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_playlists, container, false);
        playlistsRecyclerView = fragmentView.findViewById(R.id.rv_playlists);

        // determines layout whether show grid or list is enabled
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Falls back to the boolean resource when no choice has been saved; no adapter is set
        // here, since the loader sets one when it delivers.
        showGrid = sharedPreferences.getBoolean(getContext().getString(R.string.pref_show_grid_key),
                getContext().getResources().getBoolean(R.bool.pref_show_grid_default));

        GlobalUtils.setLayoutManager(getContext(), showGrid, playlistsRecyclerView);

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // this gets Favourite Playlist, again on each return, since the player may have changed it
        loadFavoritePlaylistSongs();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_song_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Both branches save showGrid under the shared key, install a fresh layout manager,
        // re-attach the current adapter and then may show an interstitial ad.
        switch (id){
            case R.id.action_show_list:
                showGrid = false;
                GlobalUtils.setGridSetting(sharedPreferences, getResources().getString(R.string.pref_show_grid_key), showGrid);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                playlistsRecyclerView.setLayoutManager(linearLayoutManager);
                playlistsRecyclerView.setAdapter(playlistAdapter);

                // show interstitial ad
                if (MainActivity.mInterstitialAd.isLoaded()) {
                    // The listener is set before show so that, once this ad closes, MainActivity
                    // is asked to load the next one with the application context.
                    MainActivity.mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            MainActivity.loadInterstitialAd(getActivity().getApplicationContext());
                        }
                    });
                    // Reached only when an ad has finished loading; otherwise the layout change
                    // still applies and nothing else happens.
                    MainActivity.mInterstitialAd.show();
                }
                break;
            case R.id.action_show_grid:
                showGrid = true;
                GlobalUtils.setGridSetting(sharedPreferences, getResources().getString(R.string.pref_show_grid_key), showGrid);
                GridLayoutManager gridLayoutManager =
                        new GridLayoutManager(getContext(), GlobalUtils.calculateNoOfColumns(getContext()));
                playlistsRecyclerView.setLayoutManager(gridLayoutManager);
                playlistsRecyclerView.setAdapter(playlistAdapter);

                // show interstitial ad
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
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing unless onAttach found the host implementing OnFragmentInteractionListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the host from being held after detachment.
        mListener = null;
    }

    /**
     * The adapter is only ever built with the loader callback as its listener, so clicks reach
     * that callback's onClick and this one stays empty.
     */
    @Override
    public void onClick(int position) {

    }

    // re-applies the grid/list setting whenever the fragment becomes visible
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hosts can call this before the fragment is attached, when getContext returns null; the
        // check skips the work then.
        if(isVisibleToUser && getContext() != null) {
            sharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);

            // Reads from the default preferences, the same store that onCreateView and the menu
            // use.
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            showGrid = sharedPreferences.getBoolean(
                    getString(R.string.pref_show_grid_key),
                    getResources().getBoolean(R.bool.pref_show_grid_default));

            GlobalUtils.setLayoutManager(getContext(), showGrid, playlistsRecyclerView);
            // Before the first load there is no adapter, so only the layout manager changes;
            // otherwise the adapter is refreshed and re-attached under the new layout.
            if (playlistAdapter != null) {
                playlistAdapter.notifyDataSetChanged();
                playlistsRecyclerView.setAdapter(playlistAdapter);
            }

        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * On the first call no loader exists for the id, so initLoader creates one; later calls use
     * restartLoader, which drops the old loader and queries again, so changes made elsewhere show
     * up.
     */
    private void loadFavoritePlaylistSongs() {
        LoaderManager loaderManager = getLoaderManager();

        Loader<Cursor> playlistLoader = loaderManager.getLoader(SONGS_FAVORITES_GET_LOADER);

        if (playlistLoader == null) {
            loaderManager.initLoader(SONGS_FAVORITES_GET_LOADER, null, new GetFavouritePlaylistSongsCallbackQuery());
        } else {
            loaderManager.restartLoader(SONGS_FAVORITES_GET_LOADER, null, new GetFavouritePlaylistSongsCallbackQuery());
        }


    }


    /**
     * Creates the loader, builds the favourites playlist from the cursor and, as the adapter's
     * click listener, opens the detail screen.
     */
    private class GetFavouritePlaylistSongsCallbackQuery implements LoaderManager.LoaderCallbacks<Cursor>, OnItemClickListener{

        // Variables for the cursor and array list
        Cursor mPlaylistSongsData = null;
        /**
         * Each load call passes a new callback object, so this list starts empty for that load.
         */
        ArrayList<Song> localSongList = new ArrayList<>();

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new AsyncTaskLoader<Cursor>(getContext()) {
                @Override
                protected void onStartLoading() {
                    // A cursor already delivered to this loader is handed back at once; only
                    // without one does forceLoad run the query in the background.
                    if (mPlaylistSongsData != null) {
                        deliverResult(mPlaylistSongsData);
                    } else {
                        forceLoad();
                    }
                }

                @Override
                public Cursor loadInBackground() {
                    Cursor cursor = null;
                    try {
                        // Asks for every column and row of the playlist table, ordered by the
                        // songname column; on any exception the stack trace is printed and null is
                        // returned.
                        cursor = getContext().getContentResolver().query(PlaylistDatabase.PlaylistEntry.CONTENT_URI,
                                null,
                                null,
                                null,
                                "songname");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return cursor;
                }

                @Override
                public void deliverResult(Cursor data) {
                    mPlaylistSongsData = data;
                    super.deliverResult(data);
                }

                @Override
                protected void onReset() {
                    // Reset once the next load has been delivered or the screen is gone; its rows
                    // have been read into songs by then.
                    if (mPlaylistSongsData != null) {
                        mPlaylistSongsData.close();
                    }
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

            // Starts before the first row; each row becomes one Song from the five named columns,
            // kept in songname order.
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("songId"));
                String name = cursor.getString(cursor.getColumnIndex("songname"));
                String path = cursor.getString(cursor.getColumnIndex("path"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                String album = cursor.getString(cursor.getColumnIndex("album"));
                Song song = new Song(id, name, path, artist, album);
                localSongList.add(song);
            }

            // All loaded songs go into a single Playlist whose name comes from the favourites
            // string resource.
            playlist = new Playlist(
                    getString(R.string.playlist_favourite), localSongList);
            // The callback, not the fragment, becomes the click listener, so taps reach the
            // onClick below.
            playlistAdapter = new PlaylistAdapter(playlist, this, getContext());
            playlistsRecyclerView.setAdapter(playlistAdapter);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        @Override
        public void onClick(int position) {
            // The position is not used: every click opens the same favourites playlist.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            Fragment playlistDetailFragment = new PlaylistDetailFragment();
            Bundle bundle = new Bundle();
            String songsListKey = getString(R.string.songs_list);
            // Songs go under the songs_list key that PlaylistDetailFragment.onCreateView checks,
            // so the detail screen shows them until its own loader delivers.
            bundle.putParcelableArrayList(songsListKey, playlist.getSongs());
            playlistDetailFragment.setArguments(bundle);

            // addToBackStack gives the detail fragment's onBackPressed an entry to pop, returning
            // to this list.
            transaction.replace(R.id.main_container_view, playlistDetailFragment)
                    .addToBackStack(null)
                    .commit();


        }
    }

    /**
     * Id under which this fragment's LoaderManager keeps the loader; loadFavoritePlaylistSongs
     * passes it to getLoader, initLoader and restartLoader.
     */
    private int SONGS_FAVORITES_GET_LOADER = 26;


}
