package android.king.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the drawing board of the signature library (android.king.signature), which Maven
 * Central does not serve. Only what the app uses: the finger draws on a blank board of the colour
 * "background" (white by default); 保存 writes the picture into the app's cache, cut to the drawn
 * part when "crop" is set, as "format" ("PNG" or "JPEG"), and returns its path as the result
 * extra "path".
 */
public class PaintActivity extends Activity {
    protected Board board;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        root.addView(bar);
        addButton(bar, "返回").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addButton(bar, "清除").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                board.clear();
            }
        });
        addButton(bar, "保存").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        board = new Board(this, getIntent().getIntExtra("background", Color.WHITE), columns());
        root.addView(board, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private Button addButton(LinearLayout bar, String text) {
        Button button = new Button(this);
        button.setText(text);
        bar.addView(button);
        return button;
    }

    /** Grid columns drawn on the board; a blank board has none. */
    protected int columns() {
        return 0;
    }

    /** The picture as it is saved; the grid board scales it. */
    protected Bitmap scale(Bitmap picture) {
        return picture;
    }

    private void save() {
        if (board.bounds.isEmpty()) {
            Toast.makeText(this, "请先绘制", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap picture = board.bitmap;
        if (getIntent().getBooleanExtra("crop", false)) {
            Rect r = new Rect();
            board.bounds.roundOut(r);
            r.intersect(0, 0, picture.getWidth(), picture.getHeight());
            picture = Bitmap.createBitmap(picture, r.left, r.top, r.width(), r.height());
        }
        picture = scale(picture);
        boolean jpeg = "JPEG".equalsIgnoreCase(getIntent().getStringExtra("format"));
        File file = new File(getCacheDir(), "paint_" + System.currentTimeMillis() + (jpeg ? ".jpg" : ".png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(jpeg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
        finish();
    }

    /** The board: strokes are kept in a bitmap of the board's size; the grid is only a guide. */
    protected static class Board extends View {
        Bitmap bitmap;
        private Canvas canvas;
        private final Path path = new Path();
        private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint grid = new Paint();
        private final int background;
        private final int columns;
        final RectF bounds = new RectF();

        Board(Context context, int background, int columns) {
            super(context);
            this.background = background;
            this.columns = columns;
            pen.setColor(Color.BLACK);
            pen.setStyle(Paint.Style.STROKE);
            pen.setStrokeWidth(10 * context.getResources().getDisplayMetrics().density);
            pen.setStrokeCap(Paint.Cap.ROUND);
            pen.setStrokeJoin(Paint.Join.ROUND);
            grid.setColor(Color.LTGRAY);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            clear();
        }

        void clear() {
            bitmap.eraseColor(background);
            bounds.setEmpty();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawBitmap(bitmap, 0, 0, null);
            if (columns > 0) {
                float cell = getWidth() / (float) columns;
                for (float x = cell; x < getWidth(); x += cell) {
                    c.drawLine(x, 0, x, getHeight(), grid);
                }
                for (float y = cell; y < getHeight(); y += cell) {
                    c.drawLine(0, y, getWidth(), y, grid);
                }
            }
            c.drawPath(path, pen);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    canvas.drawPath(path, pen);
                    RectF stroke = new RectF();
                    path.computeBounds(stroke, true);
                    float half = pen.getStrokeWidth() / 2;
                    stroke.inset(-half, -half);
                    bounds.union(stroke);
                    path.reset();
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }
    }
}
