/*
 * A text view that sets its typeface to a font from the app's assets when it is built from a
 * layout.
 */
package com.zalronex.android.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class TextViewWithFont extends AppCompatTextView {
  public TextViewWithFont(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Skips font loading in the layout editor's preview.
    if (!isInEditMode()) {
      setFont(context);
    }
  }

  private final void setFont(Context context) {
    Typeface font = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");
    setTypeface(font);
  }
}
