/*
 * Turns an EditText into a six-cell numeric password box. The constructor limits input to six
 * digits and hides the cursor and long-press menu. onDraw paints a bordered grid with one filled
 * dot per typed character; it never calls the EditText drawing, so the digits themselves are not
 * shown.
 */
package com.solsalio.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A six-digit password field drawn as six cells, with a dot in each cell typed so far.
 */
public class PasswordInputView extends EditText {

    private static final int LENGTH = 6;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public PasswordInputView(Context context) {
        this(context, null);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(density);
        mBorderPaint.setColor(Color.GRAY);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(Color.BLACK);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps the text at LENGTH characters; onDraw also caps the dot count, so text set longer
        // in code still draws six dots.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole border line inside the view. For a 300x50
        // view at density 2, half is 1, the box is 298x48 and each cell is about 49.7 wide.
        float half = mBorderPaint.getStrokeWidth() / 2;
        float width = getWidth() - 2 * half;
        float height = getHeight() - 2 * half;
        float cell = width / LENGTH;
        mRect.set(half, half, half + width, half + height);
        canvas.drawRect(mRect, mBorderPaint);
        for (int i = 1; i < LENGTH; i++) {
            canvas.drawLine(half + cell * i, half, half + cell * i, half + height, mBorderPaint);
        }
        int typed = getText() == null ? 0 : getText().length();
        // Each dot's radius is an eighth of the smaller of cell width and height, so in that
        // example it is 48/8 = 6.
        float radius = Math.min(cell, height) / 8;
        for (int i = 0; i < typed && i < LENGTH; i++) {
            canvas.drawCircle(half + cell * i + cell / 2, half + height / 2, radius, mDotPaint);
        }
    }
}
