/*
 * Renders text into a bitmap for an LED box. It draws the string once into a black strip, slices
 * the strip into one Glyph per character, and groups the glyphs into TextRuns (rows) and TextLines
 * (pages) according to layoutMode. It then offsets each page into its own box-sized area and
 * copies every glyph into a result bitmap. renderBitmap drives the whole process: it resets
 * glyphCursor to 0, and fillRun and the layout methods advance it as they place glyphs. Callers
 * set paint, text and the box and spacing fields first; the computed bitmapWidth and bitmapHeight
 * stay on the object.
 */
package com.weltera.led;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.weltera.protocol.LedCommands;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextImageRenderer
{
    public int align;
    public int bitmapHeight = 0;
    public int bitmapWidth = 0;
    public int boxHeight = 0;
    public int boxWidth = 0;
    public int colorMode = 0;
    public int displayMode = 0;
    /**
     * Index into glyphs of the next glyph still to be placed; fillRun reads it, and each layout
     * method moves it forward.
     */
    private int glyphCursor = 0;
    public ArrayList glyphs = new ArrayList();
    public int horizontalSpacing = 0;
    public ArrayList lines = new ArrayList();
    public int paddingLeft;
    public int paddingRight;
    public Paint paint = null;
    public int reverse = 0;
    public int rotation = 0;
    public String text = "";
    public int verticalSpacing = 0;
    /**
     * Modes 15 and 16 put one row per box, with boxes side by side. Modes 17 and 18 wrap all rows
     * into one tall image. Modes 19 and 20 put everything in one long row. Any other value wraps
     * rows and starts a new box-high page once a box is full.
     */
    public int layoutMode = 0;
    public int yOffset;

    // Places glyphs from the cursor into the run until maxWidth is exceeded;
    // returns the index of the first glyph that was not placed.
    private int fillRun(TextRun run, int maxWidth) {

        for(int index=this.glyphCursor; index<this.glyphs.size(); index++) {

            Glyph glyph = ((Glyph)this.glyphs.get(index));

            int glyphWidth = glyph.src.width();
            int glyphHeight = glyph.src.height();
            // For odd rotations the slice's sides are swapped, because the glyph will be drawn
            // turned a quarter.
            if (this.rotation % 4 % 2 == 1) {
                glyphWidth = glyph.src.height();
                glyphHeight = glyph.src.width();
            }
            int cellWidth = glyphWidth + this.horizontalSpacing;
            glyphHeight = glyphHeight + this.verticalSpacing;

            // The 4-pixel tolerance lets a run overflow slightly: with maxWidth 60, run width 56
            // and a cell of 8, 64 > 64 is false, so the glyph is placed. When the run is still
            // empty, a glyph is placed even if it is too wide, so every call places at least one
            // glyph and the layout loops always advance.
            if (run.width + cellWidth > maxWidth + 4)
            {
                if (run.width > 0) {
                    return index;
                }
            }

            // Positions here are relative to the run's origin; the layout methods and renderBitmap
            // add the vertical offset and the page offset later.
            glyph.dest.left = run.width;
            glyph.dest.top = 0;
            glyph.dest.right = glyph.dest.left + cellWidth;
            glyph.dest.bottom = glyph.dest.top + glyphHeight;
            glyph.align = this.align;

            run.glyphs.add(glyph);

            // Height tracks the tallest cell, turned and with verticalSpacing.
            run.height = Math.max(glyphHeight, run.height);
            run.width = run.width + cellWidth;
        }

        return this.glyphs.size();
    }

    private void layoutByMode(TextLine line)
    {
        switch (this.layoutMode) {
            case 15 :
            case 16 :
                layoutSingleColumn(line); break;
            case 17 :
            case 18 :
                layoutWrapped(line); break;
            case 19 :
            case 20 :
                layoutOneRow(line); break;
            default :
                layoutFlow(line); break;
        }
    }

    private void layoutOneRow(TextLine line)
    {

        // With this limit, the glyphs stay in one run unless their cells together exceed 65532
        // pixels.
        int rowLimit = 65528;
        TextRun run = new TextRun();

        fillRun(run, rowLimit);

        for(int index=0; index<run.glyphs.size(); index++) {

            Glyph glyph = ((Glyph)run.glyphs.get(index));
            // Shifts each glyph right by paddingLeft and centres its cell vertically in the box: a
            // box 16 high and a cell 12 high give 2.
            glyph.dest.offset(this.paddingLeft, (this.boxHeight - glyph.dest.height()) / 2);
        }
        // The cursor is forced to the end, so renderBitmap builds only one line even if fillRun
        // stopped early.
        this.glyphCursor = this.glyphs.size();

        run.height = this.boxHeight;
        run.width = (run.width + (this.paddingLeft + this.paddingRight));
        line.runs.add(run);
    }

    private void layoutWrapped(TextLine line)
    {
        int offsetY = 0;
        while (this.glyphCursor < this.glyphs.size())
        {
            TextRun run = new TextRun();
            // Rows are filled until every glyph is placed, so this mode always produces a single
            // line; each row sits below the previous one by that row's height.
            this.glyphCursor = fillRun(run, this.boxWidth - this.paddingLeft - this.paddingRight);

            for (int index=0; index<run.glyphs.size(); index++)
            {
                Glyph glyph = (Glyph)run.glyphs.get(index);
                // Each cell is centred in its row's tallest height, then shifted down by the rows
                // above it.
                glyph.dest.offset(0, offsetY + (run.height - glyph.dest.height()) / 2);
            }
            offsetY += run.height;
            line.runs.add(run);
        }
    }

    private void layoutSingleColumn(TextLine line)
    {
        TextRun run = new TextRun();
        // Only one row is filled per line, so renderBitmap's loop makes one line, and thus one
        // box, for each box-width of text.
        this.glyphCursor = fillRun(run, this.boxWidth - this.paddingLeft - this.paddingRight);

        for (int index=0; index<run.glyphs.size(); index++)
        {
            Glyph glyph = (Glyph)run.glyphs.get(index);
            // Centres the row vertically in the box using the row's tallest cell.
            glyph.dest.offset(0, (this.boxHeight - run.height) / 2);
        }
        run.height = this.boxHeight;
        line.runs.add(run);
    }

    private void layoutFlow(TextLine line)
    {
        int offsetY = 0;
        while (this.glyphCursor < this.glyphs.size())
        {
            Glyph nextGlyph = (Glyph)this.glyphs.get(this.glyphCursor);

            int nextHeight = nextGlyph.src.height();
            if (this.rotation % 4 % 2 == 1) {
                nextHeight = nextGlyph.src.width();
            }

            // Stops the page before a row whose next glyph would overflow the box. For example,
            // with boxHeight 16, offsetY 16 and a glyph 12 high, 28 > 16 ends the page. The first
            // row is always taken, so a glyph taller than the box still advances. The test uses
            // the glyph's height without verticalSpacing.
            if ((offsetY + nextHeight > this.boxHeight) && (offsetY > 0)) {
                break;
            }
            TextRun run = new TextRun();

            this.glyphCursor = fillRun(run, this.boxWidth - this.paddingLeft - this.paddingRight);
            // Clamps the row to the box height, so the next row starts at most one box lower.
            run.height = Math.min(this.boxHeight, run.height);
            for (int index=0; index<run.glyphs.size(); index++)
            {
                Glyph glyph = (Glyph)run.glyphs.get(index);
                glyph.dest.offset(0, offsetY + (run.height - glyph.dest.height()) / 2);
            }
            line.runs.add(run);
            offsetY += run.height;
        }
    }

    public Bitmap renderBitmap(boolean force)
    {
        // The configured colour setting selects the per-character random-colour branches below.
        this.displayMode = LedCommands.config.getColor();
        this.glyphCursor = 0;
        this.lines.clear();
        this.glyphs.clear();

        Canvas localCanvas = new Canvas();
        Paint.FontMetricsInt fm = this.paint.getFontMetricsInt();

        Pattern pattern = Pattern.compile("\n|\r");
        Matcher matcher = pattern.matcher(this.text);
        // Line breaks are stripped, and the stripped string is stored back into text.
        this.text = matcher.replaceAll("");

        int textWidth = (int) this.paint.measureText(this.text);
        int textHeight = (int) this.paint.getTextSize();

        // Except in the wrapped modes 17 and 18, the strip is no taller than the box.
        if (this.layoutMode != 17)
        {
            if (this.layoutMode != 18) {
                textHeight = Math.min(textHeight, this.boxHeight);
            }
        }

        // The strip is at least as wide as the box and is rounded up to a multiple of 8, so a
        // width of 61 becomes 64.
        if (textWidth < this.boxWidth) {
            textWidth = this.boxWidth;
        }

        if (textWidth % 8 != 0) {
            textWidth = (textWidth / 8 + 1) * 8;
        }

        Bitmap textBitmap = null;
        try {
            textBitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom){
            System.gc();
            System.runFinalization();
            // If memory runs out, the method asks for collection and returns null instead of a
            // bitmap.
            return null;
        }
        localCanvas.setBitmap(textBitmap);
        localCanvas.drawColor(Color.BLACK);

        String text = this.text;
        // When reverse is 1, the characters are reversed one char at a time, so the glyph order
        // follows the reversed string.
        if (this.reverse == 1)
        {
            StringBuffer reversed = new StringBuffer();
            for (int charIndex=text.length()-1; charIndex>=0; charIndex--) {
                reversed.append(text.charAt(charIndex));
            }
            text = reversed.toString();
        }

        // Centres the font's top-to-bottom span in the strip. With textHeight 16, top -15 and
        // bottom 4, (16 - 4 + 15) / 2 = 13, and the baseline then moves up by yOffset.
        int textY = ((textHeight - fm.bottom) - fm.top) / 2;
        textY -= this.yOffset;

        int x = 0;
        boolean wholeString = false;
        // Display mode 2 with colour mode 7 draws each character in one of 7 random colours, and
        // display mode 1 with colour mode 3 uses one of 3; any other combination draws the string
        // once in paint's colour.
        if ((this.displayMode == 2) && (this.colorMode == 7)) {

            Random random = new Random();

            for (int charIndex=0; charIndex<text.length(); charIndex++)
            {
                this.paint.setColor(AppConfig.colorOf(random.nextInt(7)));

                String charText = text.substring(charIndex, charIndex + 1);
                int charWidth = (int)this.paint.measureText(charText);

                localCanvas.drawText(charText, x, textY, this.paint);
                x += charWidth;
            }

        } else if ((this.displayMode == 1) && (this.colorMode == 3)) {

            Random random = new Random();

            for (int charIndex=0; charIndex<text.length(); charIndex++)
            {
                this.paint.setColor(AppConfig.colorOf(random.nextInt(3)));

                String charText = text.substring(charIndex, charIndex + 1);
                int charWidth = (int)this.paint.measureText(charText);
                localCanvas.drawText(charText, x, textY, this.paint);
                x += charWidth;
            }

        } else {
            localCanvas.drawText(text, 0.0F, textY, this.paint);
            wholeString = true;
        }

        // Slices the strip into one cell per character, using the same per-character widths as the
        // coloured drawing; text drawn as one string is cut where each character's advance ends.
        x = 0;
        for (int charIndex=0; charIndex<text.length(); charIndex++) {

            String glyphText = text.substring(charIndex, charIndex + 1);
            int glyphWidth = (int) this.paint.measureText(glyphText);
            if (wholeString) {
                // Measuring the whole prefix and subtracting x keeps the slice edges on the
                // string's real advances rather than summing rounded single widths.
                glyphWidth = (int) this.paint.measureText(text, 0, charIndex + 1) - x;
            }

            Glyph glyph = new Glyph();

            glyph.src.left = x;
            glyph.src.top = 0;
            glyph.src.right = x + glyphWidth;
            glyph.src.bottom = glyph.src.top + textHeight;
            glyph.baseline = this.yOffset;
            x += glyphWidth;

            this.glyphs.add(glyph);

            // Slicing stops once the strip position passes 65528 pixels; the glyph that crosses
            // the limit is kept, and later characters get no glyph.
            if (x > 65528) {
                break;
            }
        }

        int lineIndex = 0;
        // Each pass builds one line, that is one page, from the glyphs still unplaced; every pass
        // places at least one glyph.
        while (this.glyphCursor < this.glyphs.size())
        {
            TextLine line = new TextLine();

            layoutByMode(line);

            // Modes below 15, above 20, and 17 or 18 centre the page horizontally by its widest
            // row. With a box 64 wide, no padding and a widest row of 50, offsetX is 7. Outside 15
            // to 20, line n is also moved down by n × boxHeight.
            if (((this.layoutMode < 15) || (this.layoutMode == 17) || (this.layoutMode == 18) || (this.layoutMode > 20)))
            {
                int maxRunWidth = 0;

                for (int runIndex=0; runIndex<line.runs.size(); runIndex++)
                {
                    TextRun run = (TextRun)line.runs.get(runIndex);
                    maxRunWidth = Math.max(maxRunWidth, run.width);
                }
                int offsetX = this.paddingLeft + ((this.boxWidth - this.paddingLeft - this.paddingRight - maxRunWidth) / 2);
                int offsetY = lineIndex * this.boxHeight;
                if (((this.layoutMode >= 15) && (this.layoutMode <= 20)))
                {
                    offsetY = 0;
                }
                if ((offsetX != 0) || (offsetY != 0))
                {
                    for (int runIndex=0; runIndex<line.runs.size(); runIndex++)
                    {
                        TextRun run = (TextRun)line.runs.get(runIndex);

                        for (int glyphIndex=0; glyphIndex<run.glyphs.size(); glyphIndex++)
                        {
                            Glyph glyph = (Glyph)run.glyphs.get(glyphIndex);
                            glyph.dest.offset(offsetX, offsetY);
                        }
                    }
                }
            }
            lineIndex++;
            this.lines.add(line);
        }

        Point firstGlyphPos = new Point();
        // A second pass runs for modes 15 and 16 and for any mode outside 15 to 20. Every line
        // holds at least one run with at least one glyph, so the get(0) calls below find an
        // element.
        if ((this.layoutMode > 20) || (this.layoutMode < 17))
        {
            lineIndex = 0;

            while (lineIndex < this.lines.size())
            {
                TextLine line = (TextLine)this.lines.get(lineIndex);
                TextRun firstRun = (TextRun)line.runs.get(0);
                Glyph firstGlyph = (Glyph)firstRun.glyphs.get(0);
                int offsetY = 0;
                int offsetX = 0;

                if (((this.layoutMode != 15) && (this.layoutMode != 16)))
                {
                    // The first page is centred vertically by the total height of its rows, on top
                    // of the shift already applied.
                    if (lineIndex == 0)
                    {
                        offsetY = 0;
                        for (int runIndex=0; runIndex<line.runs.size(); runIndex++) {
                            TextRun run = (TextRun)line.runs.get(runIndex);
                            offsetY += run.height;
                        }
                        offsetY = (this.boxHeight - offsetY) / 2;
                        offsetX = 0;
                    } else {
                        // Later pages put their first glyph exactly where the first page's first
                        // glyph ended up, lineIndex boxes lower.
                        offsetY = firstGlyphPos.y - firstGlyph.dest.top;
                        offsetY += this.boxHeight * lineIndex;
                        offsetX = firstGlyphPos.x - firstGlyph.dest.left;
                    }
                } else {
                    // Modes 15 and 16 place page n at n × boxWidth. Every page but the last is
                    // centred by its row width; the last page starts at paddingLeft.
                    offsetX = this.boxWidth * lineIndex;

                    if ((this.lines.size() > 1) && (lineIndex < this.lines.size() - 1))
                    {
                        offsetX = this.paddingLeft + ((this.boxWidth - this.paddingLeft - this.paddingRight - firstRun.width) / 2) + offsetX;
                    } else {
                        offsetX = this.paddingLeft + offsetX;
                    }
                }

                if ((offsetX != 0) || (offsetY != 0))
                {
                    for (int runIndex=0; runIndex<line.runs.size(); runIndex++)
                    {
                        TextRun run = (TextRun)line.runs.get(runIndex);

                        for (int glyphIndex=0; glyphIndex<run.glyphs.size(); glyphIndex++)
                        {
                            Glyph glyph = (Glyph)run.glyphs.get(glyphIndex);
                            glyph.dest.offset(offsetX, offsetY);
                        }
                    }
                }

                // The first page's final first-glyph position is recorded so that later pages can
                // align to it.
                if (lineIndex == 0)
                {
                    firstGlyphPos.x = firstGlyph.dest.left;
                    firstGlyphPos.y = firstGlyph.dest.top;
                }
                lineIndex++;
            }
        }

        // An empty text yields no glyphs and no lines, so null is returned.
        if (this.lines.size() == 0) {
            return null;
        }

        // The result size depends on the mode. For example, modes 15 and 16 with 3 pages and a box
        // 64 wide give a width of 192. Modes 17 and 18 give rows × the first row's height. Modes
        // 19 and 20 give the padded row width. The default gives pages × boxHeight.
        switch (this.layoutMode) {
            case 15 :
            case 16 :
                this.bitmapHeight = this.boxHeight;
                this.bitmapWidth = (this.lines.size() * this.boxWidth);
                break;
            case 17 :
            case 18 :
            {
                this.bitmapWidth = this.boxWidth;
                int runHeight = ((TextRun)((TextLine)this.lines.get(0)).runs.get(0)).height;
                this.bitmapHeight = ((TextLine)this.lines.get(0)).runs.size() * runHeight;
                break;
            }
            case 19 :
            case 20 :
                this.bitmapWidth = ((TextRun)((TextLine)this.lines.get(0)).runs.get(0)).width;
                this.bitmapHeight = this.boxHeight;
                break;
            default :
                this.bitmapWidth = this.boxWidth;
                this.bitmapHeight = (this.lines.size() * this.boxHeight);
                break;
        }

        if (this.bitmapWidth < this.boxWidth) {
            this.bitmapWidth = this.boxWidth;
        }

        if (this.bitmapHeight < this.boxHeight) {
            this.bitmapHeight = this.boxHeight;
        }

        // Like the strip, the result width is rounded up to a multiple of 8.
        if (this.bitmapWidth % 8 != 0) {
            this.bitmapWidth = ((this.bitmapWidth / 8 + 1) * 8);
        }

        Bitmap resultBitmap = null;
        try {
            resultBitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError oom){
            System.gc();
            System.runFinalization();
            return null;
        }
        localCanvas.setBitmap(resultBitmap);
        localCanvas.drawColor(Color.BLACK);

        // Each glyph copies its slice from the strip into its final cell on the result.
        for (int index=0; index<this.lines.size(); index++)
        {
            TextLine line = (TextLine)this.lines.get(index);
            line.draw(textBitmap, localCanvas, this.rotation, this.horizontalSpacing);
        }

        return resultBitmap;
    }
}
