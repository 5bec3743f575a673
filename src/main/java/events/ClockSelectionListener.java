package events;

/**
 * Implemented by the clock chooser screens (analog, digital, ZenvoTec, calendar).
 */
public interface ClockSelectionListener {
    /**
     * Called with the chosen clock's id and a value from the chooser.
     */
    void onClockSelected(int clockId, int value);
}
