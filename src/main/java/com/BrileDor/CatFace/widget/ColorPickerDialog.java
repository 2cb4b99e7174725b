/*
 * Shows an alert dialog for picking a color from a vertical hue strip and a saturation/brightness
 * square, plus a vertical alpha strip when alpha is enabled, next to swatches of the starting
 * color and the new color. The whole color state lives in currentColorHsv and alpha. Each touch
 * handler turns a touch position into one of these values, then redraws its cursor and the
 * new-color swatch, and getColor packs the values back into one ARGB int. Cursor positions depend
 * on measured view sizes, so the first placement waits for layout. The listener gets onOk with the
 * packed color, or onCancel from the Cancel button, Back or a tap outside.
 */
package com.BrileDor.CatFace.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.BrileDor.CatFace.R;

public class ColorPickerDialog {
    /**
     * Callback for the dialog's result; each button dismisses the dialog first and then calls one
     * of these methods, passing this picker as the first argument.
     */
    public interface ColorPickerListener {

        public void onOk(ColorPickerDialog dialog, int color);

        public void onCancel(ColorPickerDialog dialog);
    }

    /**
     * Fixed at construction; it decides whether the alpha views are shown, get a touch listener
     * and are positioned after the first layout.
     */
    private final boolean alphaEnabled;

    /**
     * Assigned near the end of the constructor; the button handlers read it only when clicked, and
     * by then it is set.
     */
    final AlertDialog dialog;

    final ColorPickerListener listener;

    final View viewHue;
    final CatFaceAmbilWarnaSquare viewSatBri;
    final ViewGroup viewContainer;
    final View viewOverlay;
    final ImageView viewCursor;
    final ImageView viewAlphaCursor;
    final View viewOldColor;
    final View viewNewColor;
    final ImageView viewTarget;
    final ImageView viewAlphaCheckered;
    final Button btnOK;
    final Button btnCancel;

    /**
     * Hue in degrees from 0 up to but not including 360, then saturation and brightness, each from
     * 0 to 1; the touch handlers write it and getColor reads it.
     */
    final float[] currentColorHsv = new float[3];
    /**
     * Alpha from 0 (transparent) to 255 (opaque), kept apart from the HSV array because HSVToColor
     * always yields an opaque color.
     */
    int alpha;

    /**
     * Create a color picker dialog.
     *
     * @param context      The activity context.
     * @param color        The initial color of the dialog.
     * @param supportsAlpha True to enable supports alpha.
     * @param listener     an instance of ColorPickerListener to listen for the
     *                     onOk and onCancel events.
     */
    @SuppressLint("NewApi")
    public ColorPickerDialog(final Context context, int color,
                             boolean supportsAlpha, final ColorPickerListener listener) {
        alphaEnabled = supportsAlpha;
        this.listener = listener;

        // Without alpha support the color is made fully opaque
        if (!supportsAlpha) {
            // Setting the top byte forces alpha to 255, so 0x40FF0000 becomes 0xFFFF0000 and the
            // swatches and the stored alpha agree.
            color |= 0xFF000000;
        }

        // Convert current color to HSV values
        Color.colorToHSV(color, currentColorHsv);
        // Store the current alpha value
        alpha = Color.alpha(color);

        // Inflated without a parent because the dialog hosts the view through setView further
        // down.
        final View view = LayoutInflater.from(context).inflate(R.layout.cat_face_color_box_dialog, null);

        viewHue = view.findViewById(R.id.color_box_viewHue);
        viewSatBri = (CatFaceAmbilWarnaSquare) view
                .findViewById(R.id.color_box_viewSatBri);
        viewCursor = (ImageView) view.findViewById(R.id.color_box_cursor);
        viewOldColor = view.findViewById(R.id.color_box_oldColor);
        viewNewColor = view.findViewById(R.id.color_box_newColor);
        viewTarget = (ImageView) view.findViewById(R.id.color_box_target);
        viewContainer = (ViewGroup) view.findViewById(R.id.color_box_viewContainer);
        viewOverlay = view.findViewById(R.id.color_box_overlay);
        viewAlphaCursor = (ImageView) view.findViewById(R.id.color_box_alphaCursor);
        viewAlphaCheckered = (ImageView) view.findViewById(R.id.color_box_alphaCheckered);
        btnOK = (Button) view.findViewById(R.id.btnOk);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not fire the dialog's cancel listener, so OK is reported only
                // through onOk.
                dialog.dismiss();
                if (ColorPickerDialog.this.listener != null) {
                    ColorPickerDialog.this.listener.onOk(ColorPickerDialog.this,
                            getColor());
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing rather than cancelling keeps the cancel listener below from sending a
                // second onCancel.
                dialog.dismiss();
                if (ColorPickerDialog.this.listener != null) {
                    ColorPickerDialog.this.listener
                            .onCancel(ColorPickerDialog.this);
                }
            }
        });

        // Without alpha, the overlay, alpha cursor and checkered strip are removed from layout
        // (GONE), not just hidden; each one is null-checked first.
        if (viewOverlay != null) {
            viewOverlay.setVisibility(supportsAlpha ? View.VISIBLE : View.GONE);
        }

        if (viewAlphaCursor != null) {
            viewAlphaCursor.setVisibility(supportsAlpha ? View.VISIBLE : View.GONE);
        }

        if (viewAlphaCheckered != null) {
            viewAlphaCheckered.setVisibility(supportsAlpha ? View.VISIBLE : View.GONE);
        }

        // The square needs the starting hue before it first draws.
        viewSatBri.setHue(getHue());
        // Both swatches start at the given color; only the new one follows later touches.
        viewOldColor.setBackgroundColor(color);
        viewNewColor.setBackgroundColor(color);

        viewHue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming DOWN is what keeps MOVE and UP events coming to this view; other
                // actions, such as cancel, go unhandled.
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        || event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    float y = event.getY();
                    if (y < 0.f)
                        y = 0.f;
                    // A touch below the strip is pulled just inside it, so the hue ends a hair
                    // above 0. updateHueCursor then keeps the cursor at the bottom instead of
                    // drawing hue 0 at the top.
                    if (y > viewHue.getMeasuredHeight()) {
                        y = viewHue.getMeasuredHeight() - 0.001f; // to avoid looping from end to start.
                    }
                    // The top of the strip maps to 360 and the bottom to 0. With a 360-pixel
                    // strip, y = 90 gives 360 - 90 = 270, and y = 0 gives 360, which is wrapped to
                    // 0 to keep the hue under 360.
                    float hue = 360.f - 360.f / viewHue.getMeasuredHeight() * y;
                    if (hue == 360.f)
                        hue = 0.f;
                    setHue(hue);

                    // update view
                    viewSatBri.setHue(getHue());
                    updateHueCursor();
                    viewNewColor.setBackgroundColor(getColor());
                    updateOverlay();

                    return true;
                }
                return false;
            }
        });

        if (supportsAlpha) {
            viewAlphaCheckered.setOnTouchListener(new View.OnTouchListener() {
                @SuppressWarnings("deprecation")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_MOVE
                            || event.getAction() == MotionEvent.ACTION_DOWN
                            || event.getAction() == MotionEvent.ACTION_UP) {
                        float y = event.getY();
                        if (y < 0.f)
                            y = 0.f;
                        if (y > viewAlphaCheckered.getMeasuredHeight()) {
                            y = viewAlphaCheckered.getMeasuredHeight() - 0.001f; // to avoid looping from end to start.
                        }
                        // The top gives 255 and the bottom about 0; with a 255-pixel strip, y = 55
                        // gives round(255 - 55) = 200.
                        int alpha = Math
                                .round(255.f - ((255.f / viewAlphaCheckered
                                                .getMeasuredHeight()) * y)
                                );

                        setAlpha(alpha);

                        // update view
                        updateAlphaCursor();
                        // Joins the new alpha with the current RGB, so alpha 200 (0xC8) over
                        // 0x3366FF gives 0xC83366FF.
                        int col = (alpha << 24) | (ColorPickerDialog.this.getColor() & 0x00ffffff);
                        viewNewColor.setBackgroundColor(col);

                        return true;
                    }
                    return false;
                }
            });
        }

        viewSatBri.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        || event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    float y = event.getY();

                    // Unlike the strips, the square clamps to its full edge, so saturation and
                    // brightness can reach exactly 0 and 1.
                    if (x < 0.f)
                        x = 0.f;
                    if (x > viewSatBri.getMeasuredWidth())
                        x = viewSatBri.getMeasuredWidth();
                    if (y < 0.f)
                        y = 0.f;
                    if (y > viewSatBri.getMeasuredHeight())
                        y = viewSatBri.getMeasuredHeight();

                    // Saturation runs 0 to 1 from left to right and brightness 1 to 0 from top to
                    // bottom; in a 200 by 200 square, x = 50, y = 50 gives saturation 0.25 and
                    // brightness 0.75.
                    setSaturation(1.f / viewSatBri.getMeasuredWidth() * x);
                    setBrightness(1.f - (1.f / viewSatBri.getMeasuredHeight() * y));

                    // update view
                    updateSatBriCursor();
                    viewNewColor.setBackgroundColor(getColor());
                    return true;
                }
                return false;
            }
        });

        // Back or a tap outside cancels the dialog, which the listener hears like Cancel.
        dialog = new AlertDialog.Builder(context)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface cancelled) {
                        if (ColorPickerDialog.this.listener != null) {
                            ColorPickerDialog.this.listener.onCancel(ColorPickerDialog.this);
                        }
                    }
                })
                .create();
        // The zero spacing sets the inflated view flush against the dialog's edges.
        dialog.setView(view, 0, 0, 0, 0);

        // need to update the cursor when the dialog is ready.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The update methods read measured sizes, which stay zero until the first
                        // layout pass, so initial positioning happens here.
                        updateHueCursor();
                        if (alphaEnabled) {
                            updateAlphaCursor();
                        }
                        updateSatBriCursor();
                        if (alphaEnabled) {
                            updateOverlay();
                        }
                        // Removed after one pass because setLayoutParams in the update methods
                        // requests a new layout, which would otherwise run this again.
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    private void setHue(float hue) {
        currentColorHsv[0] = hue;
    }

    private void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    private void setSaturation(float saturation) {
        currentColorHsv[1] = saturation;
    }

    private void setBrightness(float brightness) {
        currentColorHsv[2] = brightness;
    }

    private int getColor() {
        // HSVToColor gives an opaque color; its alpha byte is masked off and the stored alpha put
        // in its place (& binds before |), so alpha 128 yields 0x80RRGGBB.
        return Color.HSVToColor(currentColorHsv) & 0x00ffffff | (alpha << 24);
    }

    private float getHue() {
        return currentColorHsv[0];
    }

    private float getAlpha() {
        return alpha;
    }

    private float getSaturation() {
        return currentColorHsv[1];
    }

    private float getBrightness() {
        return currentColorHsv[2];
    }

    @SuppressWarnings("deprecation")
    private void updateOverlay() {
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.HSVToColor(currentColorHsv), 0x00000000});
        viewOverlay.setBackgroundDrawable(drawable);
    }

    protected void updateHueCursor() {
        // Reverses the hue touch mapping: on a 360-pixel strip hue 270 gives y = 90, and hue 0
        // gives the full height, which is moved to the top where a touch at y = 0 also sets hue 0.
        float y = viewHue.getMeasuredHeight() - (getHue() * viewHue.getMeasuredHeight() / 360.f);
        if (y == viewHue.getMeasuredHeight())
            y = 0.f;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewCursor
                .getLayoutParams();
        // Margins are measured from the container's content area, so its padding is subtracted,
        // and half the cursor size is subtracted so the cursor's center sits on the point.
        layoutParams.leftMargin = (int) (viewHue.getLeft()
                - Math.floor(viewCursor.getMeasuredWidth() / 2) - viewContainer.getPaddingLeft());
        layoutParams.topMargin = (int) (y + viewHue.getTop()
                - Math.floor(viewCursor.getMeasuredHeight() / 2) - viewContainer.getPaddingTop());

        viewCursor.setLayoutParams(layoutParams);
    }

    protected void updateSatBriCursor() {
        // Reverses the square's touch mapping: saturation 0.25 and brightness 0.75 in a 200-pixel
        // square put the target at (50, 50).
        float x = getSaturation() * viewSatBri.getMeasuredWidth();
        float y = (1.f - getBrightness()) * viewSatBri.getMeasuredHeight();

        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) viewTarget
                .getLayoutParams());
        layoutParams.leftMargin = (int) (viewSatBri.getLeft() + x
                - Math.floor(viewTarget.getMeasuredWidth() / 2) - viewContainer.getPaddingLeft());
        layoutParams.topMargin = (int) (viewSatBri.getTop() + y
                - Math.floor(viewTarget.getMeasuredHeight() / 2) - viewContainer.getPaddingTop());

        viewTarget.setLayoutParams(layoutParams);
    }

    protected void updateAlphaCursor() {
        int height = viewAlphaCheckered.getMeasuredHeight();
        // With height 255 and alpha 200, y = 55, the same point the alpha touch handler maps back
        // to 200.
        float y = height - ((height * getAlpha()) / 255.f);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewAlphaCursor
                .getLayoutParams();
        layoutParams.leftMargin = (int) (viewAlphaCheckered.getLeft()
                - Math.floor(viewAlphaCursor.getMeasuredWidth() / 2) - viewContainer.getPaddingLeft());
        layoutParams.topMargin = (int) (y + viewAlphaCheckered.getTop()
                - Math.floor(viewAlphaCursor.getMeasuredHeight() / 2) - viewContainer.getPaddingTop());

        viewAlphaCursor.setLayoutParams(layoutParams);
    }

    /**
     * Cursors are placed on the first layout after this call, through the listener added in the
     * constructor.
     */
    public void show() {
        dialog.show();
    }
}
