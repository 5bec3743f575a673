package events;

/**
 * Posted on the EventBus by the clock choosers: the text written for the clock (or the chosen
 * colour's code) and, from the colour panel, the chosen colour's index.
 */
public class StatusEvent {
    /**
     * May be null; PreviewFragment shows a null message as an empty line.
     */
    private String message;
    private int index;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
