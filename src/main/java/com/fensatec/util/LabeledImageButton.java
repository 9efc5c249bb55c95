package com.fensatec.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * Stand-in for the SDK's button art, which is not to be had: an image button that writes its
 * contentDescription over its placeholder shape, so that a button shown by its image alone still
 * shows its word, and shows or hides with it.
 */
public class LabeledImageButton extends ImageButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabeledImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp is converted to pixels, so the label follows the user's font-size setting.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence label = getContentDescription();
        // Without a contentDescription only the image is drawn.
        if (label != null) {
            // Ascent is negative, so this baseline centres the text vertically. With height 100,
            // ascent -30 and descent 8, the baseline is 61 and the text spans 31 to 69, centred on
            // 50.
            canvas.drawText(label.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
