/*
 * Turns a list of artists into RecyclerView rows that show the artist name, how many songs the
 * artist has and the name's first letter as a centred background letter. The list reference passed
 * to the constructor is read on each bind and count. Whether rows use the grid or the list layout
 * follows the preference when a holder is made. Row taps reach the OnItemClickListener as adapter
 * positions; the listener is final and is called without a null check, so it must be non-null.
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

import java.util.ArrayList;

import xx.largeaudio.hdquality.videoplayer.R;
import xx.largeaudio.hdquality.videoplayer.artist.Artist;
import xx.largeaudio.hdquality.videoplayer.interfacy.OnItemClickListener;
import xx.largeaudio.hdquality.videoplayer.utils.GlobalUtils;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {

    private ArrayList<Artist> artistList;
    private Context mContext;
    final private OnItemClickListener onItemClickListener;


    public ArtistAdapter(Context mContext, OnItemClickListener onClickListener, ArrayList<Artist> artistList) {
        this.artistList = artistList;
        this.onItemClickListener = onClickListener;
        this.mContext = mContext;

    }


    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The preference lookup happens for each created holder, with the resource default as
        // fallback, so switching the setting affects only holders inflated afterwards. Attach is
        // false because RecyclerView adds the view itself.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        boolean shouldAttachToParentImmediate = false;
        View view;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean showSongGridSetting = sp.getBoolean(mContext.getString(R.string.pref_show_grid_key),
                mContext.getResources().getBoolean(R.bool.pref_show_grid_default));

        if (showSongGridSetting) {
            view = inflater.inflate(R.layout.list_song_artist_grid_item, parent, shouldAttachToParentImmediate);
        } else {
            view = inflater.inflate(R.layout.list_song_artist_item, parent, shouldAttachToParentImmediate);
        }


        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {
        String artistName = artistList.get(position).getArtistName();
        // The count is the size of the artist's song list at bind time; with 0 songs the row shows
        // "0" plus the helper's suffix for 0.
        int 	numberOfSongs = artistList.get(position).getSongsList().size();
        holder.artistNameTextView.setText(artistName);
        String songsWithin = numberOfSongs + GlobalUtils.getProperAmountOfSongsString(mContext, numberOfSongs);
        holder.amountOfSongsWithinTextView.setText(songsWithin);

        // Empty names are skipped since substring(0,1) would throw on them, and the letter view
        // then keeps whatever the recycled holder showed.
        if (!artistName.isEmpty()){
        String firstLetter = artistName.substring(0, 1);
        holder.songBackgroundTextView.setText(firstLetter);
    }
    }

    @Override
    public int getItemCount() {


        return  artistList.size();
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView artistNameTextView;
        private TextView amountOfSongsWithinTextView;
        private TextView songBackgroundTextView;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            artistNameTextView = itemView.findViewById(R.id.tv_song_artist_name);
            amountOfSongsWithinTextView = itemView.findViewById(R.id.tv_song_amount);
            itemView.setOnClickListener(this);
            songBackgroundTextView = itemView.findViewById(R.id.tv_artist_background);
            songBackgroundTextView.setGravity(Gravity.CENTER);
        }

        @Override
        public void onClick(View v) {
            // Current adapter position, possibly NO_POSITION (-1) if the item was removed or the
            // data changed before layout; the listener receives it unchecked.
            int clickedPosition = getAdapterPosition();
            onItemClickListener.onClick(clickedPosition);
        }
    }
}
