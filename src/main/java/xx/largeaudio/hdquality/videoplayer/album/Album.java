/*
 * Holds an album name and the songs grouped under it. Equality and hash code use only the name, so
 * a HashSet of albums keeps one entry per distinct name whatever the song lists contain.
 */
package xx.largeaudio.hdquality.videoplayer.album;

import java.util.ArrayList;

import xx.largeaudio.hdquality.videoplayer.song.Song;

public class Album {

    private String albumName;
    private ArrayList<Song> songsList;

    public Album(String albumName, ArrayList<Song> songsList) {
        this.albumName = albumName;
        this.songsList = songsList;
    }

    public String getAlbumName() {
        return albumName;
    }

    public ArrayList<Song> getSongsList() {
        return songsList;
    }

    /**
     * Stores the given list reference without copying it, so later changes to that list show here.
     */
    public void setSongsList(ArrayList<Song> songsList) {
        this.songsList = songsList;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Album) {
            Album album = (Album) obj;

            if (this.albumName.equals(album.albumName))
                return true;

        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.albumName.hashCode();
    }

}
