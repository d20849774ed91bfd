package xx.largeaudio.hdquality.videoplayer.interfacy;

public interface getFavoriteSongsFinishedInterface {
    // Called when loading the favorite songs has finished.
    void onFavoriteSongsLoaded();
}
