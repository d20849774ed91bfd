/*
 * Shows the song list passed in the fragment arguments, reusing the parent's list setup.
 */
package xx.largeaudio.hdquality.videoplayer.fragmentyhotove;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import xx.largeaudio.hdquality.videoplayer.R;

/**
 * The songs of the album tapped in AlbumFragment, handed over under songs_list.
 */
public class AlbumDetailFragment extends SongListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // The arguments must hold this list; super.onCreateView has already set the recycler view
        // that showSongs needs.
        showSongs(getArguments().getParcelableArrayList(getString(R.string.songs_list)));
        return fragmentView;
    }
}
