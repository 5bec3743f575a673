/*
 * Holds the TextPaint used to draw a drawable's text, applies a TextAppearance to it and caches
 * the measured text width behind a dirty flag. When a font loads asynchronously or fails to load,
 * the callback marks the cache dirty and tells the delegate that the text size changed. The
 * delegate is held through a WeakReference, so the helper does not keep it alive, and every
 * notification first checks that it is still present.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

public class TextDrawableHelper {
  private final TextPaint textPaint;
  
  private final TextAppearanceFontCallback fontCallback;
  
  private TextAppearance font;
  
  private float textWidth;
  
  private boolean dirty = true;
  
  private WeakReference<TextDrawableDelegate> callbackRef;
  
  public TextPaint getTextPaint() {
    return this.textPaint;
  }
  
  private float measureTextWidth(CharSequence textToMeasure) {
    // Null text measures as zero width.
    return (textToMeasure == null) ? 
      0.0F : 
      this.textPaint.measureText(textToMeasure, 0, textToMeasure.length());
  }
  
  /**
   * While the cache is clean, the cached width is returned for any string passed. Callers must
   * call setTextWidthDirty(true) when the text changes.
   */
  public float getTextWidth(String textToMeasure) {
    if (this.dirty) {
      this.textWidth = measureTextWidth(textToMeasure);
      this.dirty = false;
    } 
    return this.textWidth;
  }
  
  public TextDrawableHelper(TextDrawableDelegate callback) {
    this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    this.fontCallback = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrieved(Typeface tf, boolean fontResolvedSynchronously) {
          // A synchronous result is ignored, because setTextAppearance already marks the cache
          // dirty and notifies.
          if (fontResolvedSynchronously)
            return; 
          TextDrawableHelper.this.dirty = true;
          // The delegate may already be collected, in which case only the cache is marked dirty.
          TextDrawableHelper.TextDrawableDelegate cb = TextDrawableHelper.this.callbackRef.get();
          if (cb != null)
            cb.onTextSizeChange(); 
        }
        
        @Override
        public void onFontRetrievalFailed(int reason) {
          TextDrawableHelper.this.dirty = true;
          TextDrawableHelper.TextDrawableDelegate cb = TextDrawableHelper.this.callbackRef.get();
          if (cb != null)
            cb.onTextSizeChange(); 
        }
      };
    this.callbackRef = new WeakReference<>(null);
    setDelegate(callback);
  }
  
  public void setDelegate(TextDrawableDelegate callback) {
    this.callbackRef = new WeakReference<>(callback);
  }
  
  public TextAppearance getTextAppearance() {
    return this.font;
  }
  
  public void setTextAppearance(TextAppearance font, Context context) {
    // Passing the same instance does nothing; passing null clears the appearance but still
    // notifies the delegate.
    if (this.font != font) {
      this.font = font;
      if (font != null) {
        font.updateMeasureState(context, this.textPaint, this.fontCallback);
        // The delegate's drawable state is copied into the paint between the measure and draw
        // updates, so state-dependent colors resolve against the current state.
        TextDrawableDelegate cb = this.callbackRef.get();
        if (cb != null)
          this.textPaint.drawableState = cb.getState(); 
        font.updateDrawState(context, this.textPaint, this.fontCallback);
        this.dirty = true;
      } 
      TextDrawableDelegate cb2 = this.callbackRef.get();
      if (cb2 != null) {
        cb2.onTextSizeChange();
        cb2.onStateChange(cb2.getState());
      } 
    } 
  }
  
  public void setTextWidthDirty(boolean dirty) {
    this.dirty = dirty;
  }
  
  public void updateTextPaintDrawState(Context context) {
    // Requires a non-null appearance set through setTextAppearance; with none set, this
    // dereferences null.
    this.font.updateDrawState(context, this.textPaint, this.fontCallback);
  }
  
  public static interface TextDrawableDelegate {
    int[] getState();
    
    boolean onStateChange(int[] state);
    
    void onTextSizeChange();
  }
}
