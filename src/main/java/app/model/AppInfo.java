/*
 * Mutable row model for the edge-lighting app list. AppsAdapter reads the label, icon and colours
 * to draw a row, and writes selected and the colours back when the user taps. selected is an int
 * flag: the adapter treats 1 as enabled and any other value as disabled.
 */
package app.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the edge-lighting app list: the app, whether it is enabled (selected 1) and its
 * background and border colours.
 */
public class AppInfo {
    private String label;
    private String packageName;
    private Drawable icon;
    /**
     * 1 when the app is enabled for edge lighting, 0 when not.
     */
    private int selected;
    private int colorBg;
    private int colorBorder;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getColorBg() {
        return colorBg;
    }

    public void setColorBg(int colorBg) {
        this.colorBg = colorBg;
    }

    public int getColorBorder() {
        return colorBorder;
    }

    public void setColorBorder(int colorBorder) {
        this.colorBorder = colorBorder;
    }
}
