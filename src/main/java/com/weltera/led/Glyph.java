/*
 * Cuts one character's slice out of the shared text strip, turns it by quarter-turns when asked,
 * and copies it into its placed cell on a target canvas. TextImageRenderer sets src to the glyph's
 * slice of the strip, then sets dest during layout; draw is called only after both are set.
 */
package com.weltera.led;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

public class Glyph {

    public int align;
    public Rect dest;
    public int baseline;
    public Rect src;

    public Glyph()
    {
        this.src = new Rect();
        this.dest = new Rect();
        this.align = 0;
        this.baseline = 0;
    }

    public void draw(Bitmap textBitmap, Canvas canvas, int rotation, int horizontalSpacing)
    {
        // An empty slice, such as a zero-advance character, draws nothing, since
        // Bitmap.createBitmap rejects a zero width or height.
        if ((this.src.width() <= 0) || (this.src.height() <= 0)) {
            return;
        }

        Bitmap sBitmap = null;
        int glyphWidth = 0;

        try
        {
            if (rotation % 4 != 0)
            {
                sBitmap = Bitmap.createBitmap(textBitmap, this.src.left, this.src.top, this.src.width(), this.src.height());
                Matrix localMatrix = new Matrix();
                // A negative angle turns counter-clockwise: rotation 1 gives -90°, 2 gives -180°,
                // 3 gives -270°, and 5 behaves like 1.
                localMatrix.postRotate(-(90 * (rotation % 4)));
                Bitmap rotated = Bitmap.createBitmap(sBitmap, 0, 0, sBitmap.getWidth(), sBitmap.getHeight(), localMatrix, true);
                sBitmap.recycle();
                sBitmap = rotated;

                // After an odd quarter-turn (1 or 3), the visible width is the source height.
                glyphWidth = (rotation % 4 % 2 == 1) ? this.src.height() : this.src.width();
            } else {

                sBitmap = Bitmap.createBitmap(textBitmap, this.src.left, this.src.top, this.src.width(), this.src.height());
                glyphWidth = this.src.width();
            }
        } catch (Exception e) {
            // A failure while slicing or turning skips only this glyph, and the rest of the run
            // still draws.
            e.printStackTrace();
            return;
        }

        int left = 0;

        // Drawing through a bitmap the size of dest clips anything wider or taller than the cell
        // before it reaches the target canvas.
        Bitmap localBitmap = Bitmap.createBitmap(this.dest.width(), this.dest.height(), Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas();
        localCanvas.setBitmap(localBitmap);

        if (horizontalSpacing > 0) {
            // With spacing, the glyph is centred in its wider cell: a cell 14 wide and a glyph 10
            // wide give left = 2.
            left = (this.dest.width() - glyphWidth) / 2;
        }

        localCanvas.drawBitmap(sBitmap, left, 0.0F, null);
        canvas.drawBitmap(localBitmap, this.dest.left, this.dest.top, null);

        localBitmap.recycle();
        sBitmap.recycle();
    }
}
