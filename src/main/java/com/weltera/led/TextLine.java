/*
 * Groups the rows of one laid-out page of text and draws them in order onto a canvas by handing
 * each one to its TextRun.
 */
package com.weltera.led;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

public class TextLine
{
    public ArrayList runs = new ArrayList();

    public void draw(Bitmap textBitmap, Canvas canvas, int rotation, int horizontalSpacing)
    {
        for (int index=0; index<this.runs.size(); index++)
        {
            TextRun run = (TextRun)this.runs.get(index);
            run.draw(textBitmap, canvas, rotation, horizontalSpacing);
        }
    }
}
