package com.ellaza.android.drawable;

import com.ellaza.android.util.AlignedTextLayout;

/**
 * 文字Label的Drawable, 方便使用
 */
public class TextLabelDrawable extends TextLayoutDrawable {

    private String text;
    /**
     * Set during field initialization. setText replaces earlier text and clears the cached
     * layout, so the next draw shows the new text.
     */
    private AlignedTextLayout.TextBuilder textHelper = getLayoutParams();

    @Override
    protected void configureLayout(AlignedTextLayout.TextBuilder textHelper) {
        // Limits the label to one line.
        textHelper.setAlign(AlignedTextLayout.LEFT_CENTER);
        textHelper.setMaxLineCount(1);
    }

    public void setText(String text) {
        textHelper.clear();
        textHelper.appendText(text);
        invalidateLayout();
    }
}
