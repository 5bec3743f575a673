/*
 * Callback receiving the int position of a chosen color entry.
 */
package app.colors;

public interface OnColorSelectedListener {
    void onColorSelected(int position);
}
