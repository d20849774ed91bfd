/*
 * Binds video files to RecyclerView rows that show the file name over a thumbnail loaded
 * asynchronously by Glide from the file's URI. The row layout is grid or list by preference at
 * holder creation. Each bind resets the image view, starts a Glide load into a custom ViewTarget
 * and returns before the frame arrives. The callback later sets the bitmap as the view's
 * background rather than its image. Taps report the adapter position and the row's CardView to the
 * listener.
 */
package xx.largeaudio.hdquality.videoplayer.adaptery;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;
import java.util.ArrayList;

import xx.largeaudio.hdquality.videoplayer.R;
import xx.largeaudio.hdquality.videoplayer.interfacy.OnItemClickTransitionListener;
import xx.largeaudio.hdquality.videoplayer.video.Video;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    /**
     * Overwritten by the constructor, so the adapter reads the caller's list directly.
     */
    private ArrayList<Video> videosList = new ArrayList<>();
    private Context mContext;
    private OnItemClickTransitionListener onItemClickListener;

    public VideoAdapter(ArrayList<Video> mFilesList, OnItemClickTransitionListener onItemClickListener, Context mContext) {
        this.videosList = mFilesList;
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The grid setting is read for each created holder, with the resource default as fallback;
        // attach false lets RecyclerView add the view while the parent provides layout params.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        boolean shouldAttachToParentImmediate = false;
        View view;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        boolean showSongGridSetting = sp.getBoolean(mContext.getString(R.string.pref_show_grid_key),
                mContext.getResources().getBoolean(R.bool.pref_show_grid_default));


        if (showSongGridSetting) {
            view = inflater.inflate(R.layout.list_video_grid_item, parent, shouldAttachToParentImmediate);
        } else {
            view = inflater.inflate(R.layout.list_video_item, parent, shouldAttachToParentImmediate);
        }
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        String videoNameString = videosList.get(position).getName();
        holder.videoNameTextView.setText(videoNameString);
        final String filePath = videosList.get(position).getFilePath();
        File file = new File(filePath);
        Uri imageUri = Uri.fromFile(file);

        // The image view is laid out at zero size before each load, and a recycled row drops the
        // background of the video it showed before.
        holder.videoBackgroundImageView.layout(0,0,0,0);
        holder.videoBackgroundImageView.setBackground(null);
        // Load a frame of the video file as the thumbnail background. The target belongs to the
        // view, so a rebound row cancels the load it started for its earlier video.
        Glide.with(mContext).load(imageUri).asBitmap().into(new ViewTarget<ImageView, Bitmap>(holder.videoBackgroundImageView) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // onResourceReady is given the loaded bitmap, so the placeholder branch is only a
                // fallback; a failed load calls neither branch and leaves the row without a
                // background.
                if (resource != null) {
                    // Set as background, so the ImageView's image content stays unset and the
                    // bitmap is scaled to fill the view's bounds.
                    Drawable d = new BitmapDrawable(mContext.getResources(), resource);
                    holder.videoBackgroundImageView.setBackground(d);
                } else {
                    Drawable d = new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.unknown_artist));
                    holder.videoBackgroundImageView.setBackground(d);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videosList.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView cardView;
        private TextView videoNameTextView;
        private ImageView videoBackgroundImageView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_video);
            videoNameTextView = itemView.findViewById(R.id.tv_video_name);
            // Unlike the song row, no gravity is set here; both layouts must contain card_video,
            // tv_video_name and iv_video_background.
            videoBackgroundImageView = itemView.findViewById(R.id.iv_video_background);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position may be NO_POSITION (-1) after a pending data change; it goes to the
            // listener, together with the card view, unchanged.
            int clickedPosition = getAdapterPosition();
            onItemClickListener.onClick(clickedPosition, cardView);
        }
    }
}
