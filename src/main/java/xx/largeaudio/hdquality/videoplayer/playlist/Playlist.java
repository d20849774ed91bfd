package xx.largeaudio.hdquality.videoplayer.playlist;

import java.util.ArrayList;

import xx.largeaudio.hdquality.videoplayer.song.Song;

/**
 * A named list of songs, such as the favourites built from the playlists table.
 */
public class Playlist {
    private String playlistName;
    private ArrayList<Song> songs;

    public Playlist(String playlistName, ArrayList<Song> songs) {
        this.playlistName = playlistName;
        this.songs = songs;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public ArrayList<Song> getSongs() {
        return songs;
    }
}
