/*
 * Carries the strings that describe one audio file. The Parcel constructor reads the eight fields
 * in the same order that writeToParcel writes them, and that is what lets CREATOR rebuild a Song
 * sent in an intent or bundle. Changing the order, or adding a field, means changing both methods.
 */
package xx.largeaudio.hdquality.videoplayer.song;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio file from the media store or the favourites table. It travels between screens as a
 * Parcelable and is kept in storage as Gson JSON, so every field is a plain string.
 */
public class Song implements Parcelable {
    private String id;
    private String name;
    private String filePath;
    private String artist;
    private String album;
    private String albumArt;
    private String isNotification;
    private String isRingtone;

    /**
     * For sources with no album art and no notification or ringtone flags; those three fields stay
     * null.
     */
    public Song(String id, String name, String filePath, String artist, String album) {
        this(id, name, filePath, artist, album, null, null, null);
    }

    public Song(String id, String name, String filePath, String artist, String album,
                String albumArt, String isNotification, String isRingtone) {
        this.id = id;
        this.name = name;
        this.filePath = filePath;
        this.artist = artist;
        this.album = album;
        this.albumArt = albumArt;
        this.isNotification = isNotification;
        this.isRingtone = isRingtone;
    }

    /**
     * The reads must follow the write order exactly: id, name, filePath, artist, album, albumArt,
     * isNotification, isRingtone. writeString and readString carry null through, so the optional
     * fields may be null.
     */
    private Song(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(filePath);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeString(albumArt);
        dest.writeString(isNotification);
        dest.writeString(isRingtone);
    }

    /**
     * Parcelable needs this field: the platform looks up CREATOR to rebuild Songs, for example in
     * getParcelableArrayListExtra.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
