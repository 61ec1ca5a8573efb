/*
 * Shows a field of hues and shades and reports touches on it. onSizeChanged builds two gradients
 * sized to the view, and onDraw paints the hue gradient with the shade gradient laid over it.
 * onTouchEvent maps each down or move position to a colour through colorAt and passes it to every
 * added listener, in the order they were added.
 */
package com.evvolor.widget.colorpicker.spider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvolor.widget.colorpicker.OnColorChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A colour field: the hue runs from left to right, and from top to bottom the colour goes from
 * white through the full colour to black. A touch picks the colour under the finger.
 */
public class ColorPickerView extends View {
    /**
     * Red is at both ends so that the hue wraps from 360 back to 0 degrees.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};
    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    private final Paint huePaint = new Paint();
    private final Paint shadePaint = new Paint();

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        // White at the top fades to clear by the middle, then clear darkens to black at the
        // bottom; both middle stops sit at 0.5.
        shadePaint.setShader(new LinearGradient(0, 0, 0, h,
                new int[]{Color.WHITE, 0x00FFFFFF, Color.TRANSPARENT, Color.BLACK},
                new float[]{0f, 0.5f, 0.5f, 1f}, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int color = colorAt(event.getX(), event.getY());
            for (OnColorChangedListener listener : listeners) {
                listener.onColorChanged(color);
            }
        }
        // Consuming every event keeps move events coming after the down.
        return true;
    }

    // The colour drawn at (x, y).
    private int colorAt(float x, float y) {
        // Positions outside the view are clamped to its edges.
        float fx = Math.max(0f, Math.min(1f, x / getWidth()));
        float fy = Math.max(0f, Math.min(1f, y / getHeight()));
        // The modulo makes the right edge give hue 0, the same hue as the left edge.
        float hue = fx * 360f % 360f;
        if (fy < 0.5f) {
            // In the top half, saturation rises from 0 to 1 at full value, so fy 0.25 gives half
            // saturation.
            return Color.HSVToColor(new float[]{hue, fy * 2, 1f});
        }
        // In the bottom half, value falls from 1 to 0 at full saturation, so fy 0.75 gives half
        // value.
        return Color.HSVToColor(new float[]{hue, 1f, 2 - fy * 2});
    }
}
