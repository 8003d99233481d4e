/*
 * Holds one row of placed glyphs with its total width and tallest height, as filled by fillRun,
 * and draws each glyph from the shared text strip onto a canvas.
 */
package com.weltera.led;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

public class TextRun {

    public ArrayList glyphs = new ArrayList();
    public int height = 0;
    public int width = 0;

    public void draw(Bitmap textBitmap, Canvas canvas, int rotation, int horizontalSpacing)
    {
        for (int index=0; index<this.glyphs.size(); index++)
        {
            Glyph glyph = (Glyph)this.glyphs.get(index);
            glyph.draw(textBitmap, canvas, rotation, horizontalSpacing);
        }
    }
}
