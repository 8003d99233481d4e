/*
 * Base class for text previews. Subclasses draw into a canvas, while this class holds the run
 * type, speed, stop time, padding, the owning AreaView and the text lines. setRunType also
 * invalidates the view, so view must be set before it is called; the other setters only store
 * their value.
 */
package com.example.drawerlayoutdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;

public abstract class FontPreviewBase
{
  int contentHeight;
  int contentWidth;
  Context context;
  byte runType = 19;

  public String[] lines;
  byte runSpeed = 3;
  short stopTime = 1;

  byte paddingLeft = 19;
  byte paddingTop = 19;
  /**
   * Inserted by joinLines between lines, but not after the last one.
   */
  public String separator = "{)&(}";
  AreaView view;

  public String formatText(String text)
  {
    return "";
  }

  public void setContext(Context context)
  {
    this.context = context;
  }

  /**
   * Subclasses paint the preview at the given width and height.
   */
  abstract void drawPreview(Canvas canvas, int width, int height);

  public void setFont(String settings, byte flags, Typeface typeface)
  {
  }

  public void setStopTime(short stopTime)
  {
    this.stopTime = stopTime;
  }

  public byte getFlags()
  {
    return 0;
  }

  public void setRunType(byte runType)
  {
    this.runType = runType;
    this.view.invalidate();
  }

  public void setRunSpeed(byte runSpeed)
  {
    this.runSpeed = runSpeed;
  }

  public byte getRunType()
  {
    return this.runType;
  }

  public byte getRunSpeed()
  {
    return this.runSpeed;
  }

  public short getStopTime()
  {
    return this.stopTime;
  }

  public int getContentWidth()
  {
    return this.contentWidth;
  }

  /**
   * For example, lines {"A","B"} give "A{)&(}B", a single line comes back unchanged, and an empty
   * array gives an empty string. lines must be set first, or this throws.
   */
  public String joinLines()
  {
    String str = "";
    for (int i = 0; i < this.lines.length; i++)
    {
      str = str + this.lines[i];
      if (i < -1 + this.lines.length)
        str = str + this.separator;
    }
    return str;
  }

  public int getContentHeight()
  {
    return this.contentHeight;
  }

  public Context getContext()
  {
    return this.context;
  }
}
