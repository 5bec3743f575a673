/*
 * An ImageButton that records the visibility callers last requested, apart from changes made
 * internally, so code can hide or show it temporarily and still read what callers asked for.
 */
package com.google.android.material.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

@SuppressLint({"AppCompatCustomView"})
public class VisibilityAwareImageButton extends ImageButton {
  private int userSetVisibility;
  
  public VisibilityAwareImageButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
  
  public VisibilityAwareImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Starts from the visibility given by the inflation attributes.
    this.userSetVisibility = getVisibility();
  }
  
  public final void internalSetVisibility(int visibility, boolean fromUser) {
    super.setVisibility(visibility);
    // With fromUser false the view changes but the recorded value stays as it was.
    if (fromUser)
      this.userSetVisibility = visibility; 
  }
  
  @Override
  public void setVisibility(int visibility) {
    internalSetVisibility(visibility, true);
  }
  
  public final int getUserSetVisibility() {
    return this.userSetVisibility;
  }
}
