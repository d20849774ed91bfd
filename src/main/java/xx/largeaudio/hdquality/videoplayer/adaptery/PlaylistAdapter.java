/*
 * Shows one Playlist as a single RecyclerView row with its name, its song count and the name's
 * first letter as a background letter. It holds one playlist object rather than a list, reports a
 * fixed count of 1, and binds that same playlist whatever position it is asked for. The row layout
 * follows the grid preference, and a tap reaches the listener with the row's position, which is 0.
 */
package xx.largeaudio.hdquality.videoplayer.adaptery;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import xx.largeaudio.hdquality.videoplayer.R;
import xx.largeaudio.hdquality.videoplayer.interfacy.OnItemClickListener;
import xx.largeaudio.hdquality.videoplayer.playlist.Playlist;
import xx.largeaudio.hdquality.videoplayer.utils.GlobalUtils;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    private Context context;
    private Playlist playlist;
    private OnItemClickListener onItemClickListener;

    public PlaylistAdapter(Playlist playlist, OnItemClickListener onItemClickListener, Context context) {
        this.playlist = playlist;
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The grid setting is checked each time a holder is inflated, falling back to the boolean
        // resource; attach false leaves adding the view to RecyclerView.
        LayoutInflater inflater = LayoutInflater.from(context);
        boolean attachedToParentImmediately = false;
        View view;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showSongGridSetting = sp.getBoolean(context.getString(R.string.pref_show_grid_key),
                context.getResources().getBoolean(R.bool.pref_show_grid_default));
        if (showSongGridSetting) {
            view = inflater.inflate(R.layout.list_playlist_grid_item, parent, attachedToParentImmediately);
        } else {
            view = inflater.inflate(R.layout.list_playlist_item, parent, attachedToParentImmediately);
        }


        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        // position is ignored: every bind reads the single playlist, and the song count is the
        // size of its getSongs() list at bind time, so a change to that list shows only after the
        // adapter is notified.
        String playlistName = playlist.getPlaylistName();
        holder.playlistNameTextView.setText(playlistName);
        int numberOfSongs = playlist.getSongs().size();
        String songsWithin = String.valueOf(numberOfSongs) + GlobalUtils.getProperAmountOfSongsString(context, numberOfSongs);
        holder.playlistSongAmountTextView.setText(songsWithin);
        // Guarding empty names keeps substring(0,1) from throwing, and the letter view then keeps
        // its previous text.
        if (!playlistName.isEmpty()) {
            String firstLetter = playlistName.substring(0, 1);
            holder.playlistBackgroundTextView.setText(firstLetter);
        }

    }

    @Override
    public int getItemCount() {
        // Fixed at one row because the adapter wraps exactly one playlist.
        return 1;
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView playlistNameTextView;
        private TextView playlistSongAmountTextView;
        private TextView playlistBackgroundTextView;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            playlistNameTextView = itemView.findViewById(R.id.tv_playlist_name);
            playlistSongAmountTextView = itemView.findViewById(R.id.tv_song_amount);
            playlistBackgroundTextView = itemView.findViewById(R.id.tv_playlist_background);
            playlistBackgroundTextView.setGravity(Gravity.CENTER);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int clickedPosition = getAdapterPosition();
            onItemClickListener.onClick(clickedPosition);
        }
    }
}
