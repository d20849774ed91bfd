/*
 * Shows a list of songs in a RecyclerView, first from a song list handed in through the fragment
 * arguments and then, on each resume, from the playlist rows a loader reads from
 * PlaylistDatabase's content URI. onCreateView picks grid or list layout from the shared grid
 * preference, and the options menu switches between the two and writes the choice back. A tap on a
 * card starts PlaySongActivity with the tapped index and the current list. Once the loader has
 * delivered, the adapter's clicks go to the callback object, which adds a shared element
 * transition. Back presses pop the back stack, and a host implementing
 * OnFragmentInteractionListener receives forwarded interactions.
 */
package xx.largeaudio.hdquality.videoplayer.fragmentyhotove;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import xx.largeaudio.hdquality.videoplayer.R;
import xx.largeaudio.hdquality.videoplayer.activity.PlaySongActivity;
import xx.largeaudio.hdquality.videoplayer.adaptery.SongAdapter;
import xx.largeaudio.hdquality.videoplayer.interfacy.OnBackPressedListener;
import xx.largeaudio.hdquality.videoplayer.interfacy.OnItemClickTransitionListener;
import xx.largeaudio.hdquality.videoplayer.playlist.PlaylistDatabase;
import xx.largeaudio.hdquality.videoplayer.song.Song;
import xx.largeaudio.hdquality.videoplayer.utils.GlobalUtils;

public class PlaylistDetailFragment extends Fragment implements OnBackPressedListener, OnItemClickTransitionListener {
    /**
     * Null until either the arguments carry a song list or the first load finishes; each menu
     * switch sets this same adapter on the new layout manager.
     */
    private SongAdapter songAdapter;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView songsRecyclerView;

    private String mParam1;
    private String mParam2;

    private boolean showGrid;

    private OnFragmentInteractionListener mListener;

    /**
     * The list sent to PlaySongActivity on a click; it starts empty, is replaced by the argument
     * list in onCreateView and later by each loaded list.
     */
    private ArrayList<Song> retrievedSongsList = new ArrayList<>();




    public PlaylistDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the arguments Bundle for onCreate to read back; the song list that
     * onCreateView looks for uses a different key and is not set here.
     */
    public static PlaylistDetailFragment newInstance(String param1, String param2) {
        PlaylistDetailFragment fragment = new PlaylistDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never invokes onCreateOptionsMenu for this fragment, so
        // the grid and list items would not appear.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View fragmentView = inflater.inflate(R.layout.fragment_playlist_detail, container, false);

        songsRecyclerView = fragmentView.findViewById(R.id.rv_songs);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // measuring itself again.
        songsRecyclerView.setHasFixedSize(true);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Falls back to the boolean resource when no choice has been saved; onOptionsItemSelected
        // writes the same key.
        showGrid = sharedPreferences.getBoolean(getContext().getString(R.string.pref_show_grid_key),
                getContext().getResources().getBoolean(R.bool.pref_show_grid_default));

        GlobalUtils.setLayoutManager(getContext(), showGrid, songsRecyclerView);

        // getting the songs passed in the fragment arguments
        Bundle bundle = getArguments();
        String songsListKey = getString(R.string.songs_list);
        // The bundle or the key may be missing; then no adapter is made here, setAdapter below
        // receives null and the list stays blank until the loader delivers.
        if (bundle != null && bundle.containsKey(songsListKey)) {
            retrievedSongsList = bundle.getParcelableArrayList(songsListKey);
            songAdapter = new SongAdapter(retrievedSongsList, this, getContext());
        }

        songsRecyclerView.setAdapter(songAdapter);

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

        SharedPreferences sharedPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());

        // Each branch sets showGrid, saves it under the shared key, installs a fresh layout
        // manager and re-attaches the same adapter so items are laid out again; other ids only
        // reach the superclass.
        switch (id) {
            case R.id.action_show_list:
                showGrid = false;
                GlobalUtils.setGridSetting(sharedPreferences, getResources().getString(R.string.pref_show_grid_key), showGrid);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                songsRecyclerView.setLayoutManager(linearLayoutManager);
                songsRecyclerView.setAdapter(songAdapter);

                break;
            case R.id.action_show_grid:
                showGrid = true;
                GlobalUtils.setGridSetting(sharedPreferences, getResources().getString(R.string.pref_show_grid_key), showGrid);
                GridLayoutManager gridLayoutManager =
                        new GridLayoutManager(getContext(), GlobalUtils.calculateNoOfColumns(getContext()));
                songsRecyclerView.setLayoutManager(gridLayoutManager);
                songsRecyclerView.setAdapter(songAdapter);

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


    @Override
    public void onBackPressed() {
        // Counts entries on the activity's support manager but pops through getFragmentManager,
        // the manager this fragment belongs to; with zero entries nothing happens.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(int position, CardView clickedCardView) {
        // open PlaySongActivity with the clicked song and the current list
        Intent intent = new Intent(getContext(), PlaySongActivity.class);

        String currentSongIndexKey = getString(R.string.current_song_index);
        String songsListKey = getString(R.string.songs_list);
        // The index is the adapter position of the tapped card and points into retrievedSongsList,
        // which is sent with it.
        intent.putExtra(currentSongIndexKey, position);
        intent.putParcelableArrayListExtra(songsListKey, retrievedSongsList);
        startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from PlaySongActivity queries the table again and,
        // once that finishes, replaces what the arguments supplied.
        loadFavoritePlaylistSongs();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * On the first call no loader exists for the id, so initLoader creates one; later calls use
     * restartLoader, which drops the old loader and runs a fresh query instead of redelivering its
     * cursor. Each call passes a new callback object, so its song list starts empty.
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
     * Creates the loader, turns the delivered cursor into Song objects and, as the new adapter's
     * click listener, opens the player with a card transition.
     */
    private class GetFavouritePlaylistSongsCallbackQuery implements LoaderManager.LoaderCallbacks<Cursor>, OnItemClickTransitionListener{
        /**
         * Keeps the last delivered cursor so onStartLoading can hand it back without querying
         * again and onReset can close it.
         */
        Cursor mPlaylistSongsData = null;
        ArrayList<Song> localSongList = new ArrayList<>();

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new AsyncTaskLoader<Cursor>(getContext()) {
                @Override
                protected void onStartLoading() {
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

            // Starts before the first row; each row becomes one Song built from the five named
            // columns and is appended in the query's songname order.
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("songId"));
                String name = cursor.getString(cursor.getColumnIndex("songname"));
                String path = cursor.getString(cursor.getColumnIndex("path"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                String album = cursor.getString(cursor.getColumnIndex("album"));
                Song song = new Song(id, name, path, artist, album);
                localSongList.add(song);
            }

            // songAdapter is null if the arguments carried no "songs_list" entry.
            if (songAdapter != null) {
                songAdapter.notifyDataSetChanged();
            }
            // The new adapter takes this callback as its click listener, so later taps go to the
            // transition onClick below rather than the fragment's own.
            songAdapter = new SongAdapter(localSongList, this, getContext());
            songsRecyclerView.setAdapter(songAdapter);
            // Keeps both onClick methods sending the same list the adapter now shows.
            retrievedSongsList = localSongList;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }

        @Override
        public void onClick(int position, CardView cardView) {
            // open PlaySongActivity with a shared element transition on the clicked card
            Intent intent = new Intent(getContext(), PlaySongActivity.class);

            String transitionName = getString(R.string.transitionName);

            String currentSongIndexKey = getString(R.string.current_song_index);
            String songsListKey = getString(R.string.songs_list);
            intent.putExtra(currentSongIndexKey, position);
            intent.putParcelableArrayListExtra(songsListKey, retrievedSongsList);

            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), cardView, transitionName);
            startActivity(intent, options.toBundle());
        }
    }
    /**
     * Id under which this fragment's LoaderManager keeps the loader; loadFavoritePlaylistSongs
     * passes it to getLoader, initLoader and restartLoader.
     */
    private int SONGS_FAVORITES_GET_LOADER = 27;


}
