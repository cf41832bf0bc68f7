/*
 * Keeps a TextView's marquee scrolling by always reporting itself focused and passing only
 * focus-gain events on to TextView, so losing view or window focus never reaches the superclass
 * and stops the scroll.
 */
package com.mivorio.dev518489.app474536;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Simple implementation of "marquee" mode.
 */
public class ScrollingTextView extends TextView {

  public ScrollingTextView(Context context) { super(context); }
  public ScrollingTextView(Context context, AttributeSet attrs) { super(context, attrs); }
  public ScrollingTextView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

  /**
   * Marquee still needs single-line text and marquee ellipsize set on the view.
   */
  @Override 
  public boolean isFocused() { return true; }

  @Override 
  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    if (focused) 
      super.onFocusChanged(focused, direction, previouslyFocusedRect);
  }

  @Override 
  public void onWindowFocusChanged(boolean focused) {
    if (focused) {
        super.onWindowFocusChanged(focused);
    }
  } 

}
