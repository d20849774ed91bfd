/*
 * Lists the device's songs grouped by artist in a RecyclerView shown as a list or as a grid.
 * onCreateView applies the stored grid preference and starts LoadMediaDataTask. That task reads
 * all songs in the background, builds artistList with one alphabetically sorted Artist per
 * distinct name, gives each its songs, and then attaches an ArtistAdapter. A tap on a row goes
 * back to the task, which opens ArtistDetailFragment with that artist's songs. The menu toggles
 * the layout and saves it, and setUserVisibleHint re-applies the saved layout whenever this page
 * comes into view.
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
import xx.largeaudio.hdquality.videoplayer.adaptery.ArtistAdapter;
import xx.largeaudio.hdquality.videoplayer.artist.Artist;
import xx.largeaudio.hdquality.videoplayer.interfacy.OnItemClickListener;
import xx.largeaudio.hdquality.videoplayer.mediastore.MediaStoreAudio;
import xx.largeaudio.hdquality.videoplayer.song.Song;
import xx.largeaudio.hdquality.videoplayer.utils.GlobalUtils;

/**
 * A simple {@link Fragment} subclass listing the artists found on the device.
 * Activities that contain this fragment may implement the
 * {@link ArtistsFragment.OnFragmentInteractionListener} interface
 * to receive interaction events.
 * Use the {@link ArtistsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ArtistsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private RecyclerView artistRecyclerView;
    /**
     * Null until the first load has finished, which setUserVisibleHint guards against.
     */
    private ArtistAdapter artistAdapter;
    private OnFragmentInteractionListener mListener;
    private ProgressBar loadingProgressBar;
    private SharedPreferences sharedPreferences;
    /**
     * Grid when true, single-column list when false; kept equal to the value saved under
     * pref_show_grid_key.
     */
    private boolean showGrid;

    public ArtistsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ArtistsFragment.
     */
    public static ArtistsFragment newInstance(String param1, String param2) {
        ArtistsFragment fragment = new ArtistsFragment();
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
        View fragmentView = inflater.inflate(R.layout.fragment_artists, container, false);

        artistRecyclerView = fragmentView.findViewById(R.id.rv_artist);
        // Tells the RecyclerView that content changes never alter its own size, so it can skip a
        // re-layout of itself.
        artistRecyclerView.setHasFixedSize(true);
        loadingProgressBar = fragmentView.findViewById(R.id.progressBar);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Uses the default from resources until the user has picked a layout from the menu.
        showGrid = sharedPreferences.getBoolean(getString(R.string.pref_show_grid_key),
                getResources().getBoolean(R.bool.pref_show_grid_default));

        // Set the default LayoutManager
        Context context = getContext();
        // Sets the initial layout before any adapter exists; the adapter arrives later from
        // onPostExecute.
        GlobalUtils.setLayoutManager(context, showGrid, artistRecyclerView);

        // Load the songs and group them by artist in the background
        new LoadMediaDataTask().execute(new ArrayList[0]);

        return fragmentView;
     }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Called by a pager as pages change. On becoming visible this page re-reads the shared
        // grid preference, so a toggle made on the album page carries over. A null context means
        // the fragment is not attached yet.
        if (isVisibleToUser && getContext() != null) {
            sharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            showGrid = sharedPreferences.getBoolean(getString(R.string.pref_show_grid_key),
                    getResources().getBoolean(R.bool.pref_show_grid_default));

            GlobalUtils.setLayoutManager(getContext(), showGrid, artistRecyclerView);

            // Skipped before the first load has finished. Resetting the adapter forces the rows to
            // be laid out again under the new layout manager.
            if (artistAdapter != null) {
                artistAdapter.notifyDataSetChanged();
                artistRecyclerView.setAdapter(artistAdapter);
            }

        }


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

        // Each action writes the choice to the preferences, swaps the layout manager and
        // reattaches the adapter; items not listed reach the superclass unchanged.
        switch (id) {

            case R.id.action_show_list:
                showGrid = false;
                String key = getResources().getString(R.string.pref_show_grid_key);
                GlobalUtils.setGridSetting(preferences, key, showGrid);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                artistRecyclerView.setLayoutManager(linearLayoutManager);
                artistRecyclerView.setAdapter(artistAdapter);
                // The shared interstitial is shown only when already loaded; closing it triggers
                // loading of the next ad through MainActivity.loadInterstitialAd.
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
                // The grid's column count comes from GlobalUtils.calculateNoOfColumns each time
                // grid is chosen.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),
                        GlobalUtils.calculateNoOfColumns(getContext()));
                artistRecyclerView.setLayoutManager(gridLayoutManager);
                artistRecyclerView.setAdapter(artistAdapter);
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

        // Handled items still return the superclass result, which is false for a plain Fragment.
        return super.onOptionsItemSelected(item);
    }

    public void onButtonPressed(Uri uri) {
        // A no-op when the host does not implement OnFragmentInteractionListener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is left null for hosts that lack the interface, rather than failing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
     }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Can be implemented by activities that contain this fragment
     * to receive interaction events from it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Does the song scan on a background thread and is handed to ArtistAdapter as its click
     * listener, linking taps back to artistList. The empty array given to execute is never read.
     */
    private class LoadMediaDataTask extends AsyncTask<ArrayList<Song>, Void, ArrayList<Song>>
            implements OnItemClickListener {

        /**
         * Built in doInBackground and then read on the UI thread by this task's adapter and by
         * onClick; an adapter position is an index into this list. An adapter from an earlier
         * load keeps its own list while this one is built.
         */
        private ArrayList<Artist> artistList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // Shows the spinner on the UI thread before the background work begins.
            loadingProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected ArrayList<Song> doInBackground(ArrayList<Song>... arrayLists) {

            // All songs come from MediaStoreAudio.loadSongsFromCard; everything after this line
            // only regroups them.
            ArrayList<Song> properSongsList = MediaStoreAudio.loadSongsFromCard(getContext());

            for (int i = 0; i < properSongsList.size(); i++) {

                String singleSongArtist = properSongsList.get(i).getArtist();

                // Songs whose artist is null are dropped and match no artist below, so they are
                // not listed on this page.
                if (singleSongArtist != null) {
                    artistList.add(new Artist(singleSongArtist, null));
                }
            }

            // Because Artist equality is by name, duplicates collapse to one entry, but the set's
            // order is arbitrary. Example: A, B, A becomes A and B, in no fixed order until the
            // sort.
            HashSet<Artist> uniqueArtists = new HashSet<>();
            uniqueArtists.addAll(artistList);

            artistList.clear();
            artistList.addAll(uniqueArtists);

            if (artistList.size() > 0) {

                // Sorting by String.compareTo is case-sensitive, so "ZZ Top" precedes "abba".
                Collections.sort(artistList, new Comparator<Artist>() {
                    @Override
                    public int compare(Artist artist, Artist artistSecond) {
                        return artist.getArtistName().compareTo(artistSecond.getArtistName());
                    }
                });

            }


            // For each artist the full song list is scanned again. Example: s1 by A, s2 by B and
            // s3 by A give A the list [s1, s3] and B the list [s2], in original order.
            for (int i = 0; i < artistList.size(); i++) {


                String currentArtistName = artistList.get(i).getArtistName();

                ArrayList<Song> localSongList = new ArrayList<>();

                for (int j = 0; j < properSongsList.size(); j++) {

                    String singleSongArtist = properSongsList.get(j).getArtist();

                    if (currentArtistName.equals(singleSongArtist)) {
                        localSongList.add(properSongsList.get(j));
                    }


                }

                artistList.get(i).setSongsList(localSongList);

            }



            // onPostExecute ignores this value apart from passing it to super; the screen is built
            // from artistList.
            return properSongsList;
        }

        @Override
        protected void onPostExecute(ArrayList<Song> songs) {
            super.onPostExecute(songs);

            // On the UI thread: hides the spinner and builds the adapter from the completed
            // artistList.
            loadingProgressBar.setVisibility(View.INVISIBLE);
            artistAdapter = new ArtistAdapter(getContext(), this, artistList);

            artistRecyclerView.setAdapter(artistAdapter);


        }

        @Override
        public void onClick(int position) {

            // Swaps ArtistDetailFragment into the main container and adds the transaction to the
            // back stack so Back returns here. The artist's songs travel as a parcelable list
            // under the songs_list key.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            Fragment fragment = new ArtistDetailFragment();

            Bundle bundle = new Bundle();

            String listKey = getString(R.string.songs_list);

            // The position matches artistList's sorted order because the adapter was built from
            // that same list.
            ArrayList<Song> arrayList = artistList.get(position).getSongsList();

            bundle.putParcelableArrayList(listKey, arrayList);

            fragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.main_container_view, fragment).addToBackStack(null).commit();

            }
        }
    }
