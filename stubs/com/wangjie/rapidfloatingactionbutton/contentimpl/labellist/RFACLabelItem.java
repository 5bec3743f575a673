// Stand-in for RapidFloatingActionButton (com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem):
// one labelled item of the list: label, icon resource, icon circle colour, and a caller's value.
package com.wangjie.rapidfloatingactionbutton.contentimpl.labellist;

public class RFACLabelItem<T> {

    String label;
    int resId;
    Integer iconNormalColor;
    /**
     * Kept but never read here; the library hands it back through getWrapper.
     */
    private T wrapper;

    public RFACLabelItem<T> setLabel(String label) {
        this.label = label;
        return this;
    }

    public RFACLabelItem<T> setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public RFACLabelItem<T> setIconNormalColor(Integer iconNormalColor) {
        this.iconNormalColor = iconNormalColor;
        return this;
    }

    public RFACLabelItem<T> setWrapper(T wrapper) {
        this.wrapper = wrapper;
        return this;
    }
}
