/*
 * Callback through which a colour picker reports each colour that is chosen.
 */
package com.evvolor.widget.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
