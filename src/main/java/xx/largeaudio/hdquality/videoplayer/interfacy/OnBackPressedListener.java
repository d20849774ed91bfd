/*
 * Callback interface with one method that implementers run to handle a back press.
 */
package xx.largeaudio.hdquality.videoplayer.interfacy;

public interface OnBackPressedListener {
    void onBackPressed();
}
