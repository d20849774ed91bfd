/*
 * Binds songs to RecyclerView rows showing the title, the artist and the embedded art as the row
 * background, with a bundled image and a question mark when no art comes back. Each bind calls
 * SongHelper.getArt and uses the bitmap it returns within that same bind. Rows use the grid or
 * list layout chosen by preference at holder creation, and a tap hands the listener both the
 * position and the row's CardView.
 */
package xx.largeaudio.hdquality.videoplayer.adaptery;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import xx.largeaudio.hdquality.videoplayer.R;
import xx.largeaudio.hdquality.videoplayer.interfacy.OnItemClickTransitionListener;
import xx.largeaudio.hdquality.videoplayer.song.Song;
import xx.largeaudio.hdquality.videoplayer.song.SongHelper;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {

    /**
     * The empty list is replaced by the constructor argument, so the adapter shares the caller's
     * list.
     */
    private ArrayList<Song> songsList = new ArrayList<>();
    private Context mContext;
    final private OnItemClickTransitionListener mClickListener;
    private SongHelper songHelper;

    public SongAdapter(ArrayList<Song> songsList, OnItemClickTransitionListener listener, Context context) {
        this.songsList = songsList;
        mClickListener = listener;
        mContext = context;
        songHelper = new SongHelper(mContext);
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater uses the parent's context, while the preference is read through the
        // constructor's context. Both layouts must carry the ids the holder looks up.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view;
        boolean shouldAttachToParentImmediate = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

        boolean showSongGridSetting = sp.getBoolean(mContext.getString(R.string.pref_show_grid_key),
                mContext.getResources().getBoolean(R.bool.pref_show_grid_default));
        if (showSongGridSetting) {
            view = inflater.inflate(R.layout.list_song_grid_item, parent, shouldAttachToParentImmediate);
        } else {
            view = inflater.inflate(R.layout.list_song_item, parent, shouldAttachToParentImmediate);
        }

        return new SongViewHolder(view);

    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        holder.songNameTextView.setText(songsList.get(position).getName());
        holder.songArtistTextView.setText(songsList.get(position).getArtist());
        // A null result falls to the placeholder branch. Both branches set the text and the
        // background, so a recycled row does not keep the previous song's art or label.
        final Bitmap art = songHelper.getArt(songsList.get(position).getFilePath());
        if (art != null) {
            Drawable d = new BitmapDrawable(mContext.getResources(), art);
            holder.songBackgroundTextView.setText("");
            holder.songBackgroundTextView.setBackground(d);
        } else {
            // The unknown_artist resource is decoded anew on each bind without art, and "?" is
            // drawn over it.
            Drawable d = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.unknown_artist));
            holder.songBackgroundTextView.setBackground(d);
            holder.songBackgroundTextView.setText("?");
        }


    }


    @Override
    public int getItemCount() {
        return songsList.size();
    }

    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CardView cardView;
        private TextView songNameTextView;
        private TextView songArtistTextView;
        private TextView songBackgroundTextView;

        public SongViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_song);
            songNameTextView = itemView.findViewById(R.id.tv_song_name);
            songArtistTextView = itemView.findViewById(R.id.tv_song_artist);
            songBackgroundTextView = itemView.findViewById(R.id.tv_song_background);
            songBackgroundTextView.setGravity(Gravity.CENTER);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The CardView goes with the position so the listener can use the tapped card's view;
            // the position may be NO_POSITION (-1) if the data changed before layout.
            int clickedPosition = getAdapterPosition();
            mClickListener.onClick(clickedPosition, cardView);
        }
    }
}
