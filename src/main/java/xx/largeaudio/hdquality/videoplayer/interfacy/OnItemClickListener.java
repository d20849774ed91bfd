/*
 * Callback interface that passes the clicked item's position to its handler.
 */
package xx.largeaudio.hdquality.videoplayer.interfacy;

public interface OnItemClickListener {
    void onClick(int position);
}
