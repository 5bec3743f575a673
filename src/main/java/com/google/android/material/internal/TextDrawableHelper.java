package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import resources.FontCallback;
import resources.FontResource;

/**
 * Caches the measured text width. The dirty flag forces a remeasure after a font change.
 */
public class TextDrawableHelper {
  private final TextPaint textPaint;
  
  private final FontCallback fontCallback;
  
  private FontResource font;
  
  private float textWidth;
  
  private boolean dirty = true;
  
  private WeakReference<Callback> callbackRef;
  
  public TextPaint getPaint() {
    return this.textPaint;
  }
  
  private float measureTextWidth(CharSequence textToMeasure) {
    return (textToMeasure == null) ? 
      0.0F : 
      this.textPaint.measureText(textToMeasure, 0, textToMeasure.length());
  }
  
  /**
   * While the cache is clean, the cached width is returned for any string passed. Callers must
   * call setDirty(true) when the text changes.
   */
  public float measureText(String textToMeasure) {
    if (this.dirty) {
      this.textWidth = measureTextWidth(textToMeasure);
      this.dirty = false;
    } 
    return this.textWidth;
  }
  
  public TextDrawableHelper(Callback callback) {
    this.textPaint = new TextPaint(1);
    this.fontCallback = new FontCallback() {
        @Override
        public void onFontRetrieved(Typeface tf, boolean fontResolvedSynchronously) {
          // A synchronous result is ignored, because setFont already marks the cache dirty and
          // notifies.
          if (fontResolvedSynchronously)
            return; 
          TextDrawableHelper.this.dirty = true;
          TextDrawableHelper.Callback cb = (TextDrawableHelper.Callback)TextDrawableHelper.this.callbackRef.get();
          if (cb != null)
            cb.onTextChanged(); 
        }
        
        @Override
        public void onFontRetrievalFailed(int reason) {
          // A failure also invalidates the width and notifies, so the text is remeasured and
          // redrawn.
          TextDrawableHelper.this.dirty = true;
          TextDrawableHelper.Callback cb = (TextDrawableHelper.Callback)TextDrawableHelper.this.callbackRef.get();
          if (cb != null)
            cb.onTextChanged(); 
        }
      };
    this.callbackRef = new WeakReference(null);
    setCallback(callback);
  }
  
  public void setCallback(Callback callback) {
    // Held weakly so the helper does not keep the callback alive, which is why every read checks
    // for null.
    this.callbackRef = new WeakReference<>(callback);
  }
  
  public FontResource getFont() {
    return this.font;
  }
  
  public void setFont(FontResource font, Context context) {
    if (this.font != font) {
      this.font = font;
      if (font != null) {
        font.updateMeasureState(context, this.textPaint, this.fontCallback);
        Callback cb = this.callbackRef.get();
        // This is set between the measure and draw updates, so the draw update sees the callback's
        // current state.
        if (cb != null)
          this.textPaint.drawableState = cb.getState(); 
        font.updateDrawState(context, this.textPaint, this.fontCallback);
        this.dirty = true;
      } 
      // Listeners are notified even when the font is cleared to null.
      Callback cb2 = this.callbackRef.get();
      if (cb2 != null) {
        cb2.onTextChanged();
        cb2.onStateChange(cb2.getState());
      } 
    } 
  }
  
  public void setDirty(boolean dirty) {
    this.dirty = dirty;
  }
  
  public void updateFont(Context context) {
    // The font must be set before this call, or it throws NullPointerException.
    this.font.updateDrawState(context, this.textPaint, this.fontCallback);
  }
  
  public static interface Callback {
    int[] getState();
    
    boolean onStateChange(int[] param1ArrayOfint);
    
    void onTextChanged();
  }
}
