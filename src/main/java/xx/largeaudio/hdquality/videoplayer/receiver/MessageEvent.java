package xx.largeaudio.hdquality.videoplayer.receiver;

/**
 * EventBus payload that carries an action string, plus repeat and shuffle flags. The flags stay
 * false unless the sender sets them.
 */
public class MessageEvent {
    public final String message;
   private boolean isRepeating,isShuffling ;

    public MessageEvent(String message) {
        this.message = message;
    }


    public void setRepeating(boolean repeating) {
        isRepeating = repeating;
    }

    public void setShuffling(boolean shuffling) {
        isShuffling = shuffling;
    }

    public boolean getIsRepeating() {
        return isRepeating;
    }

    public boolean getIsShuffling() {
        return isShuffling;
    }


}
