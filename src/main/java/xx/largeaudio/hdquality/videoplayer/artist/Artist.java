/*
 * Pairs an artist name with the songs credited to it. Two artists are equal, and hash alike, only
 * when their names match, which lets a HashSet drop repeats by name alone.
 */
package xx.largeaudio.hdquality.videoplayer.artist;

import java.util.ArrayList;

import xx.largeaudio.hdquality.videoplayer.song.Song;

public class Artist {

    private String artistName;
    private ArrayList<Song> songsList;

    public Artist(String artistName, ArrayList<Song> songsList) {
        this.artistName = artistName;
        this.songsList = songsList;
    }

    public String getArtistName() {
        return artistName;
    }

    public ArrayList<Song> getSongsList() {
        return songsList;
    }

    public void setSongsList(ArrayList<Song> songsList) {
        this.songsList = songsList;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Artist) {
            Artist artist = (Artist) obj;

            // Throws NullPointerException when this artist's name is null; a null name on the
            // other artist simply yields false.
            if (this.artistName.equals(artist.artistName))
                return true;

        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.artistName.hashCode();
    }

}
