/*
 * Holds an image item for an LED area. drawPreview scales the chosen bitmap to the area,
 * formatText serializes the settings into six lines, and packBits turns the scaled pixels into one
 * bit per LED. drawPreview must run before packBits, because it sets width, height and
 * scaledImage; without a drawn image, every pixel reads as zero. When LedCommands.config reports a
 * non-zero color setting, the pixel buffer is doubled so both colour channels can be packed.
 */
package com.example.drawerlayoutdemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;

import com.weltera.protocol.LedCommands;

public class LedImage extends FontPreviewBase {
	Bitmap image;
	Bitmap scaledImage;
	String imageUri;
	Paint paint;
	boolean inverted = false;
	int width;
	int height;
	public LedImage(AreaView v) {
		view = v;
		init();
	}
	private void init() {
		// Six slots, filled by formatText and joined with joinLines.
		lines=new String[6];
			image=null;
			paint=new Paint();
			imageUri=null;
		
	}
	/**
	 * Every branch sets the content size to the last drawn width and height, so runType does not
	 * change the result.
	 */
	private void syncSize() {
		switch (runType) {
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
			
				this.contentWidth=width;
				this.contentHeight=height;
			break;
		default:
			this.contentWidth=width;
			this.contentHeight=height;
			break;
		}
	}
	private int[] getPixelData()
	{
		int[] pixIn;
		if( LedCommands.config.getColor()!=0){
			// Holds two copies of the same width*height pixels. packBits reads red from the first
			// copy and green from the second.
			pixIn=new int[width * height*2];
			/*
			 * 处理双色屏	 
			 */
			/*
			* 分割颜色
			*/
			int[] pix=new int[width * height];
			int length=pix.length;
			// With no drawn image, scaledImage is null and the buffer stays all zero, which
			// packBits reads as unlit.
			if(scaledImage!=null)
			{
			scaledImage.getPixels(pix, 0, width, 0, 0, width,
					height);
			}
			for(int i=0;i<pix.length;i++)
			{
				pixIn[i]=pix[i];
			}
			for(int i=0;i<pix.length;i++)
			{
				pixIn[i+length]=pix[i];
			}
		}else {
			pixIn=new int[width * height];
			if(scaledImage!=null)
			{
			scaledImage.getPixels(pixIn, 0, width, 0, 0, width,
					height);
			}
		}
		return pixIn;
	}
    public String getImageUri()
    {
    	return imageUri;
    }
	@Override
	public String formatText(String text) {
			// The text argument is ignored. Slot 1 is fixed at 3 and slot 5 at 0; the others
			// record the uri, run type, speed and stop time.
			lines[0] = imageUri;
			lines[1] = String.valueOf(3);
			lines[2] = String.valueOf(runType);
			lines[3] =String.valueOf(runSpeed);
			lines[4] = String.valueOf(stopTime);
			lines[5] =String.valueOf(0);
			return joinLines();
		
	}
	public void setImage(Bitmap bmp) {
		image = bmp;
		view.invalidate();

	}


	@Override
	void drawPreview(Canvas c, int w, int h) {
		width=w;
		height=h;
		this.contentWidth=w;
		this.contentHeight=h;
		if (image != null) {
				// The bitmap is rescaled on every draw, without filtering, to exactly w by h, the
				// size that getPixelData later reads.
				scaledImage= Bitmap.createScaledBitmap(image, w, h, false);
			c.drawBitmap(scaledImage, 0, 0,paint);
		}
		syncSize();
	}
	

	public void setImageUri(Uri uri) {

		if (uri != null) {
			imageUri = uri.toString();
		} else {
			imageUri = null;
		}
	}

	@Override
	public void setFont(String str, byte type, Typeface font) {
		// Splits on the literal separator {)&(} and reads fields 0, 2, 3 and 4, the positions
		// formatText fills; field 1 is skipped. Fewer than five fields throws
		// ArrayIndexOutOfBoundsException, and a non-numeric value or one outside -128..127 throws
		// NumberFormatException.
		String[] arg = str.split("\\{\\)&\\(\\}");
		imageUri=arg[0];
		runType=Byte.parseByte(arg[2]);
		runSpeed = Byte.parseByte(arg[3]);
		stopTime = Byte.parseByte(arg[4]);
	
	}
	public void setInverted(boolean b) {
		inverted = b;
		view.invalidate();
	}

	public boolean getInverted() {
		return inverted;
	}

	public byte[] packBits() {
		int[] pixels = getPixelData();
		int length=pixels.length;
		// Indices below mid (the first half) test bit 23, the top bit of red. The rest test bit
		// 15, the top bit of green, so a channel counts as lit from 128 up.
		int mid = length/2;
		int offset1=0;
		int offset2=0;
		// Eight pixels go into each byte, so result holds length / 8 bytes.
		int bit = 8;
		byte result[] = new byte[length / bit];
		if (inverted) {
			
				for (int j = 0; j < length; j++) {

					// At each multiple of eight after zero, the loop moves to the next byte
					// instead of shifting. Each pixel sets bit 0, and the next seven shifts push
					// it up, so pixel 0 of a group ends in bit 7. If only the first of eight
					// pixels is lit (non-inverted), the byte is 0x80.
					if(j > bit-1 && j % bit == 0){
						offset2++;
					}else{
						result[offset2] <<= 1;
					}
					
                    if(LedCommands.config.getColor()==0){
            				
                        // Single colour: a pixel counts as lit if either red or green reaches 128.
                        // Inverted mode stores lit pixels as 0 and dark ones as 1.
                        if ((((pixels[j]>>23) & 0x01)>0 ||((pixels[j]>>15) & 0x01) >0)) {
                            result[offset2] =  (byte) (result[offset2]&0xFE);
                        } else {
                            result[offset2] =  (byte) (result[offset2] | 0x01);
                        }

                    }else {
            				
                        // Two colour: the first copy is tested on red only and the second on green
                        // only, so each half of result holds one colour plane.
                        if (j < mid) {
                            if (((pixels[j]>>23) & 0x01) >0) {
                                result[offset2] =  (byte) (result[offset2]&0xFE);
                            } else {
                                result[offset2] =  (byte) (result[offset2] | 0x01);
                            }
                        } else {
                            if (((pixels[j]>>15) & 0x01) >0) {
                                result[offset2] =  (byte) (result[offset2]&0xFE);
                            } else {
                                result[offset2] =  (byte) (result[offset2] | 0x01);
                            }
                        }
                    }
				}
			
		} else {
			
				// Same walk as the inverted branch, but lit pixels are stored as 1.
				for (int j = 0; j < length; j++) {

					if(j > bit-1 && j%bit==0){
						offset1++;
					}else{
						result[offset1] <<= 1;
					}
					
					if(LedCommands.config.getColor()==0){
					if (((pixels[j]>>23) & 0x01) >0 || ((pixels[j]>>15) & 0x01) >0) {
						result[offset1] = (byte) (result[offset1] | 0x01);
					} else {
						result[offset1] =  (byte) (result[offset1]&0xFE);
					}
		
					}else {
					
					if (j < mid) {
						if (((pixels[j]>>23) & 0x01) >0) {
                            result[offset1] =  (byte) (result[offset1] | 0x01);
						} else {
						    result[offset1] =  (byte) (result[offset1]&0xFE);
						}
					} else {
						if (((pixels[j]>>15) & 0x01) >0) {
						    result[offset1] =  (byte) (result[offset1] | 0x01);
						} else {
                            result[offset1] =  (byte) (result[offset1]&0xFE);
						}
					}}
				}

		
		}
		return result;
	}
}
