package xx.largeaudio.hdquality.videoplayer.video;

/**
 * One video file from the media store: its title and where the file lies.
 */
public class Video {
    private String name;
    private String filePath;

    public Video(String name, String filePath) {
        this.name = name;
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }
}
