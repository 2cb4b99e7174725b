/*
 * Fills the whole view with a saturation/brightness field for the hue in color[0]. setHue changes
 * that hue and asks for a redraw, and onDraw rebuilds both gradients from the measured size each
 * time, so a resize needs no extra state.
 */
package com.BrileDor.CatFace.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Saturation/brightness square of the colour picker for one hue: saturation grows from left to
 * right, brightness falls from top to bottom.
 */
public class CatFaceAmbilWarnaSquare extends View {

    private final Paint paint = new Paint();
    /**
     * HSV triple whose saturation and value stay at 1, so HSVToColor gives the pure colour of the
     * hue; only index 0 is ever changed.
     */
    private final float[] color = { 1.f, 1.f, 1.f };

    public CatFaceAmbilWarnaSquare(Context context) {
        this(context, null);
    }

    public CatFaceAmbilWarnaSquare(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CatFaceAmbilWarnaSquare(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Two shaders of one kind in a ComposeShader need software drawing
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        Shader brightness = new LinearGradient(0.f, 0.f, 0.f, height, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        Shader saturation = new LinearGradient(0.f, 0.f, width, 0.f, Color.WHITE, Color.HSVToColor(color),
                Shader.TileMode.CLAMP);
        // MULTIPLY takes the product of the two gradients at each pixel. The top right is white
        // times the pure hue, which is the hue, and the whole bottom edge is black because black
        // times anything is black.
        paint.setShader(new ComposeShader(brightness, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0.f, 0.f, width, height, paint);
    }

    public void setHue(float hue) {
        color[0] = hue;
        invalidate();
    }
}
