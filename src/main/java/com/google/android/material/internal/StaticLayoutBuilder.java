/*
 * Builds a StaticLayout from text, paint and width, with chainable setters for alignment,
 * ellipsizing, line limit, spacing, padding, hyphenation and direction. obtain creates a builder
 * with defaults, and build picks the path: from API 23 it hands the settings to
 * StaticLayout.Builder, below that it calls a hidden 13-argument StaticLayout constructor found by
 * reflection. The constructor and the text direction heuristic are looked up once and cached in
 * static fields shared by all instances. Failures on the reflective path are wrapped in
 * LayoutException.
 */
package com.google.android.material.internal;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.util.Preconditions;

import java.lang.reflect.Constructor;

final class StaticLayoutBuilder {
  private static boolean initialized;
  private static Object textDirection;
  private boolean includePad;
  private android.text.Layout.Alignment alignment;
  private TextUtils.TruncateAt ellipsize;
  private float spacingAdd;
  private float spacingMult;
  private int end;
  private int hyphenationFrequency;
  private int maxLines;
  private int start;
  private final int width;
  private boolean rtl;
  private CharSequence text;
  private final TextPaint paint;
  private static Constructor<StaticLayout> staticLayoutConstructor;
  
  static final int defaultHyphenation;
  
  static {
    // Default hyphenation frequency is 1 from API 23 and 0 below; it reaches the layout only
    // through the StaticLayout.Builder path.
    defaultHyphenation = (Build.VERSION.SDK_INT >= 23) ? 1 : 0;
  }
  
  private StaticLayoutBuilder(CharSequence text, TextPaint textPaint, int width) {
    super();
    this.ellipsize = null;
    this.text = text;
    this.paint = textPaint;
    this.width = width;
    this.start = 0;
    this.end = text.length();
    this.alignment = android.text.Layout.Alignment.ALIGN_NORMAL;
    this.maxLines = Integer.MAX_VALUE;
    this.spacingAdd = 0.0f;
    this.spacingMult = 1.0f;
    this.hyphenationFrequency = defaultHyphenation;
    this.includePad = true;
  }
  
  // Looks up the hidden StaticLayout constructor used before API 23.
  private void initConstructor() throws StaticLayoutBuilder.LayoutException {
    // Static cache: after the first successful lookup every instance reuses the same constructor
    // and direction heuristic, so the direction chosen on that first call holds for later builds.
    if (initialized) {
      return;
    }
    
    try {
      textDirection = (this.rtl && Build.VERSION.SDK_INT >= 23) ? 
          TextDirectionHeuristics.RTL : 
          TextDirectionHeuristics.LTR;
      Class<StaticLayout> cls = StaticLayout.class;
      staticLayoutConstructor = cls.getDeclaredConstructor(new Class[] {
          CharSequence.class, int.class, int.class, TextPaint.class, int.class,
          android.text.Layout.Alignment.class, TextDirectionHeuristic.class, float.class,
          float.class, boolean.class, TextUtils.TruncateAt.class, int.class, int.class });
      staticLayoutConstructor.setAccessible(true);
      // Set only after setAccessible succeeds, so a failed lookup is tried again on the next
      // build.
      initialized = true;
    } catch (Exception e) {
      throw new LayoutException(e);
    }
  } 
  
  public static StaticLayoutBuilder obtain(CharSequence text, TextPaint paint, int width) {
    return new StaticLayoutBuilder(text, paint, width);
  }
  
  public StaticLayout build() throws LayoutException {
    if (this.text == null)
      this.text = ""; 
    // A negative width is clamped to 0.
    int maxWidth = Math.max(0, this.width);
    CharSequence wrappedText = this.text;
    // Single-line text is ellipsized up front to fit maxWidth, so the layout receives text that is
    // already shortened.
    if (this.maxLines == 1)
      wrappedText = TextUtils.ellipsize(this.text, this.paint, maxWidth, this.ellipsize); 
    // end is clamped to the possibly shorter text: with 20 characters ellipsized to 12, an end of
    // 20 becomes 12.
    this.end = Math.min(wrappedText.length(), this.end);
    if (Build.VERSION.SDK_INT >= 23) {
      // Single-line right-to-left text is aligned to the opposite side.
      if (this.rtl && this.maxLines == 1)
        this.alignment = Layout.Alignment.ALIGN_OPPOSITE; 
      StaticLayout.Builder builder = StaticLayout.Builder.obtain(wrappedText, this.start, this.end, this.paint, maxWidth);
      builder.setAlignment(this.alignment);
      builder.setIncludePad(this.includePad);
      builder.setTextDirection(this.rtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);
      if (this.ellipsize != null)
        builder.setEllipsize(this.ellipsize); 
      builder.setMaxLines(this.maxLines);
      // Line spacing is passed only when it differs from the default of add 0 and multiplier 1.
      if (this.spacingAdd != 0.0F || this.spacingMult != 1.0F)
        builder.setLineSpacing(this.spacingAdd, this.spacingMult); 
      // Hyphenation is applied only to layouts allowed more than one line.
      if (this.maxLines > 1)
        builder.setHyphenationFrequency(this.hyphenationFrequency); 
      return builder.build();
    } 
    initConstructor();
    try {
      // Arguments follow the reflected signature order; spacing is fixed at multiplier 1 and add
      // 0, the ellipsize mode is null and maxWidth also serves as the ellipsized width, so
      // setLineSpacing and setEllipsize values are not used on this path.
      return Preconditions.checkNotNull(staticLayoutConstructor).newInstance(new Object[] { wrappedText, 
            Integer.valueOf(this.start), 
            Integer.valueOf(this.end), this.paint, 
            Integer.valueOf(maxWidth), this.alignment, 
            Preconditions.checkNotNull(textDirection), 
            Float.valueOf(1.0F), Float.valueOf(0.0F), 
            Boolean.valueOf(this.includePad), null, 
            Integer.valueOf(maxWidth), 
            Integer.valueOf(this.maxLines)});
    } catch (Exception e) {
      throw new LayoutException(e);
    }
  } 
  
  public StaticLayoutBuilder setAlignment(Layout.Alignment alignment) {
    this.alignment = alignment;
    return this;
  } 
  
  public StaticLayoutBuilder setEllipsize(TextUtils.TruncateAt ellipsize) {
    this.ellipsize = ellipsize;
    return this;
  } 
  
  public StaticLayoutBuilder setHyphenationFrequency(int hyphenationFrequency) {
    this.hyphenationFrequency = hyphenationFrequency;
    return this;
  } 
  
  public StaticLayoutBuilder setIncludePad(boolean includePad) {
    this.includePad = includePad;
    return this;
  } 
  
  public StaticLayoutBuilder setTextDirection(boolean rtl) {
    this.rtl = rtl;
    return this;
  } 
  
  public StaticLayoutBuilder setLineSpacing(float spacingAdd, float spacingMult) {
    this.spacingAdd = spacingAdd;
    this.spacingMult = spacingMult;
    return this;
  } 
  
  public StaticLayoutBuilder setMaxLines(int maxLines) {
    this.maxLines = maxLines;
    return this;
  } 
  
  static class LayoutException extends Exception {
    LayoutException(Throwable cause) {
      // The message includes the cause's message, and the cause is kept for its stack trace.
      super("Error thrown initializing StaticLayout " + cause.getMessage(), cause);
    }
  } 
}
