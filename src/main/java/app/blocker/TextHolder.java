/*
 * Holds one String, set at construction and returned by getValue.
 */
package app.blocker;

public class TextHolder {

    String value;

    public TextHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
