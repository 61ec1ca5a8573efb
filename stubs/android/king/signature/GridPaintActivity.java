package android.king.signature;

import android.graphics.Bitmap;

/**
 * Stand-in for the grid drawing board of the signature library (android.king.signature), which
 * Maven Central does not serve. As PaintActivity, on a board with a grid of "lineLength" cells a
 * row; the saved picture is scaled so that a cell is "fontSize" pixels wide.
 */
public class GridPaintActivity extends PaintActivity {

    @Override
    protected int columns() {
        return getIntent().getIntExtra("lineLength", 6);
    }

    @Override
    protected Bitmap scale(Bitmap picture) {
        float factor = getIntent().getIntExtra("fontSize", 50) / (board.getWidth() / (float) columns());
        int w = Math.max(1, Math.round(picture.getWidth() * factor));
        int h = Math.max(1, Math.round(picture.getHeight() * factor));
        return Bitmap.createScaledBitmap(picture, w, h, true);
    }
}
