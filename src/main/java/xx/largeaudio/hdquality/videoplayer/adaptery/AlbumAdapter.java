/*
 * Binds a list of albums to RecyclerView rows showing the album name, its song count and the
 * name's first letter as a background letter. The adapter keeps a reference to the caller's list
 * and reads it on every bind and count. The row layout comes from the grid preference when a
 * holder is created, and each row tap is reported to the listener by adapter position.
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
import xx.largeaudio.hdquality.videoplayer.album.Album;
import xx.largeaudio.hdquality.videoplayer.interfacy.OnItemClickListener;
import xx.largeaudio.hdquality.videoplayer.utils.GlobalUtils;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private ArrayList<Album> albumList;
    private Context mContext;
    private OnItemClickListener itemClickListener;


    public AlbumAdapter(ArrayList<Album> albumList, Context mContext, OnItemClickListener onClickListener) {
        this.albumList = albumList;
        this.mContext = mContext;
        this.itemClickListener = onClickListener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The grid preference is read for every new holder, defaulting to the boolean resource, so
        // holders made earlier keep their layout. Passing false for attach lets the parent supply
        // layout params while RecyclerView adds the view itself.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        boolean shouldAttachToParentImmediate = false;
        View view;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean showSongGridSetting = sp.getBoolean(mContext.getString(R.string.pref_show_grid_key),
                mContext.getResources().getBoolean(R.bool.pref_show_grid_default));

        if (showSongGridSetting) {
            view = inflater.inflate(R.layout.list_song_album_grid_item, parent, shouldAttachToParentImmediate);
        } else {
            view = inflater.inflate(R.layout.list_song_album_item, parent, shouldAttachToParentImmediate);
        }


        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {

        String albumName = albumList.get(position).getAlbumName();
        int numberOfSongs = albumList.get(position).getSongsList().size();

        holder.songAlbumNameTextView.setText(albumName);
        // The number is followed directly by the helper's suffix for that exact count, with
        // nothing in between.
        String songsWithin = String.valueOf(numberOfSongs) + GlobalUtils.getProperAmountOfSongsString(mContext, numberOfSongs);
        holder.songAmountTextView.setText(songsWithin);

        // substring(0,1) throws on an empty string, so an empty name is skipped, and the letter
        // view then keeps any text from the album the recycled holder showed before.
        if (!albumName.isEmpty()){
            String firstLetter = albumName.substring(0,1);
            holder.songBackgroundTextView.setText(firstLetter);
        }

    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }


    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView songAlbumNameTextView;
        private TextView songAmountTextView;
        private TextView songBackgroundTextView;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            // Both the grid and the list layout must define these three ids, since a missing
            // background view would throw at setGravity.
            songAlbumNameTextView = itemView.findViewById(R.id.tv_song_album_name);
            songAmountTextView = itemView.findViewById(R.id.tv_song_amount);
            songBackgroundTextView = itemView.findViewById(R.id.tv_album_background);
            songBackgroundTextView.setGravity(Gravity.CENTER);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // This can be RecyclerView.NO_POSITION (-1) when the item was removed or the data
            // changed before the next layout, and it is passed on unchanged.
            int clickedPosition = getAdapterPosition();
            itemClickListener.onClick(clickedPosition);
        }


    }
}
