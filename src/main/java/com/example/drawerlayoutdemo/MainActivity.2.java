package com.example.drawerlayoutdemo;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.weltera.protocol.LedCommands;
import com.weltera.led.AppConfig;
import com.weltera.led.LogUtil;
import com.weltera.view.DigitalTimeAttributeCallBack;
import com.weltera.view.FenQuActionListener;
import com.weltera.view.OnDateTimeChangeListener;
import com.weltera.view.PictureAttributeCallBack;
import com.weltera.view.PositionCallBack;
import com.weltera.view.ZimuAttributeCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds data.bin from the program layouts in programContainer. The format is positional, so the
 * write order below is part of it.
 */
public class MainActivity extends android.support.v4.a.x implements View.OnTouchListener, FenQuActionListener,
        PictureAttributeCallBack, PositionCallBack, ZimuAttributeCallBack, OnDateTimeChangeListener, DigitalTimeAttributeCallBack{
    DisplayConfig deviceinfo = LedCommands.config;
    ViewPager viewPager;
    LinearLayout programContainer;
    int focusIndex;
    long lastTime;
    PopupWindow popupWindow;
    int currentIndex = 0;

    RandomAccessFile dataFile;
    ProgressDialog loadingdialog;
    ProgressDialog progressdialog;
    ArrayList itemlist = new ArrayList<>();

    /*
     * 生成节目数据文件 data.bin，并复制到外部存储
     */
    private void writeDataFile() {
        File datafile = new File(getFilesDir(), "data.bin");
        // RandomAccessFile in "rw" mode does not truncate, so a non-empty old file is deleted
        // first to keep stale bytes from trailing the new data.
        if (datafile.length() != 0) {
            datafile.delete();
            datafile = new File(getFilesDir(), "data.bin");
        }
        try {
            int totalindex = 0;
            int devicetype = deviceinfo.getDeviceType();
            dataFile = new RandomAccessFile(datafile, "rw");
            // Bytes 0-2 are left for the 3-byte total size written at the end.
            dataFile.seek(3);
            dataFile.write(0);
            dataFile.write(255);// 起始位标志
            // The int at offset 5 is patched below with the end of the header and device table.
            long o1index = dataFile.getFilePointer();
            dataFile.writeInt(0);                               // 4字节
            dataFile.write(deviceinfo.toBytes());            // 写入设备配置
            long tempindex;

            dataFile.writeInt(0);
            dataFile.writeByte(3);
            dataFile.writeByte(3);
            dataFile.writeByte(252);
            dataFile.writeByte(252);
            // This slot is patched with the device table offset only for device types 13 and 14.
            // For other types it stays 0.
            long timeindex = dataFile.getFilePointer();
            dataFile.writeInt(0);
            dataFile.writeInt(4);
            //数据大小
            long datasizeindex = dataFile.getFilePointer();
            // Patched near the end with the end of all program data.
            dataFile.writeInt(0);
            if (devicetype == 13 || devicetype == 14) {
                long tindex = dataFile.getFilePointer();
                dataFile.seek(timeindex);
                // Offset of the device-specific table that follows, stored as position minus one.
                dataFile.writeInt((int) tindex - 1);
                dataFile.seek(tindex);
                if (devicetype == 13) {
                    dataFile.writeByte(1);
                    dataFile.writeByte(0);
                    dataFile.writeByte(39);
                    dataFile.writeByte(4);
                    dataFile.writeByte(4);
                    dataFile.writeByte(4);
                    dataFile.writeByte(0);
                    dataFile.writeByte(32);

                    dataFile.writeByte(0);
                    dataFile.writeByte(16);
                    dataFile.writeByte(0);
                    dataFile.writeByte(1);
                    dataFile.writeByte(2);
                    dataFile.writeByte(3);
                    dataFile.writeByte(4);
                    dataFile.writeByte(5);
                    dataFile.writeByte(6);
                    dataFile.writeByte(7);

                    dataFile.writeByte(0);
                    dataFile.writeByte(1);
                    dataFile.writeByte(2);
                    dataFile.writeByte(3);
                    dataFile.writeByte(12);
                    dataFile.writeByte(8);
                    dataFile.writeByte(4);
                    dataFile.writeByte(0);
                    dataFile.writeByte(13);
                    dataFile.writeByte(9);
                    dataFile.writeByte(5);
                    dataFile.writeByte(1);
                    dataFile.writeByte(14);
                    dataFile.writeByte(10);
                    dataFile.writeByte(6);
                    dataFile.writeByte(2);
                    dataFile.writeByte(15);
                    dataFile.writeByte(11);
                    dataFile.writeByte(7);
                    dataFile.writeByte(3);
                    dataFile.writeByte(0);
                    dataFile.writeByte(214);
                } else if (devicetype == 14) {
                    dataFile.writeByte(1);
                    dataFile.writeByte(0);
                    dataFile.writeByte(39);
                    dataFile.writeByte(4);
                    dataFile.writeByte(4);
                    dataFile.writeByte(4);
                    dataFile.writeByte(0);
                    dataFile.writeByte(32);

                    dataFile.writeByte(0);
                    dataFile.writeByte(16);
                    dataFile.writeByte(0);
                    dataFile.writeByte(1);
                    dataFile.writeByte(2);
                    dataFile.writeByte(3);
                    dataFile.writeByte(4);
                    dataFile.writeByte(5);
                    dataFile.writeByte(6);
                    dataFile.writeByte(7);

                    dataFile.writeByte(0);
                    dataFile.writeByte(1);
                    dataFile.writeByte(2);
                    dataFile.writeByte(3);
                    dataFile.writeByte(9);
                    dataFile.writeByte(8);
                    dataFile.writeByte(1);
                    dataFile.writeByte(0);
                    dataFile.writeByte(11);
                    dataFile.writeByte(10);
                    dataFile.writeByte(3);
                    dataFile.writeByte(2);
                    dataFile.writeByte(13);
                    dataFile.writeByte(12);
                    dataFile.writeByte(5);
                    dataFile.writeByte(4);
                    dataFile.writeByte(15);
                    dataFile.writeByte(14);
                    dataFile.writeByte(7);
                    dataFile.writeByte(6);
                    dataFile.writeByte(0);
                    dataFile.writeByte(253);
                }

            } else {
                // Other device types get four zero bytes instead of a table.
                dataFile.writeInt(0);
            }

            tempindex = dataFile.getFilePointer();
			/*记录数据大小*/
            dataFile.seek(5);
            dataFile.writeInt((int) tempindex - 1);
			
			/*写入节目总数*/
            dataFile.seek((int) tempindex);
            short n = deviceinfo.getProgramCount();
            LogUtil.logDebug("MainActivity", "n = " + n);
            // Only the low 8 bits of n are written.
            dataFile.write(n);
            //数据长度初始流标
            dataFile.writeInt((int) (dataFile.getFilePointer() + n * 4 - 1));
            long tindex = 0;
            for (int p = 0; p < n; p++) {
                if (p == 0) {
                    tindex = dataFile.getFilePointer();
                    // Skips the remaining n - 1 table entries. Each one is filled when its program
                    // starts.
                    dataFile.seek(tindex + (n - 1) * 4);
                } else {
                    dataFile.seek(tindex);
                    // Program p starts one byte after the previous one ends, so the previous end
                    // position again equals its start minus one.
                    dataFile.writeInt((int) tempindex);
                    tindex = dataFile.getFilePointer();
                    dataFile.seek(tempindex + 1);
                }
                // Every child of programContainer must be a ProgramLayout, and each of its
                // children a DragFrameView. Areas of type 0 are left out.
                ProgramLayout pl = (ProgramLayout) programContainer.getChildAt(p);
                ArrayList alb = new ArrayList<>();
                for (int t = 0; t < pl.getChildCount(); t++) {
                    DragFrameView fv = (DragFrameView) pl.getChildAt(t);
                    if (fv.areaType != 0)
                        alb.add(fv);
                }
                //区域数目
                int areacount = alb.size();
                long[] indexs = new long[areacount];
                dataFile.write(areacount);
                tempindex = 0;
                long lindex = 0;
                long sindex = 0;
				/*写入标记标志*/
                dataFile.write(pl.getProgramFlag() | (pl.getLacePicIdx() > 0 ? 0x04 : 0));
                //花边数据起始位置的存放位置
                if (pl.getLacePicIdx() > 0) {
                    // The lace offset slot sits right after the area offset table and is patched
                    // once the lace data is written.
                    lindex = dataFile.getFilePointer() + areacount * 4;
                }

                switch (pl.getProgramFlag()) {
                    case 0:
                        // Area data begins after the area offset table and 9 more bytes, the first
                        // 4 of which are the lace offset slot at lindex. Flag 1 reserves 15
                        // further bytes for the schedule, and flag 2 reserves 2 for the play
                        // length.
                        tempindex = dataFile.getFilePointer() + areacount * 4 + 8 + 1;
                        break;
                    // Fills the 15 reserved bytes with the week flag, then the start and end dates
                    // and the start and end times. Each date is written as 20, year - 2000,
                    // 1-based month and day, so 2025 becomes 20, 25. Each time is hour, minute and
                    // a zero second. The pointer is then restored so the area table follows the
                    // flag byte.
                    case 1: {
                        //保存文件位置标记
                        long index = dataFile.getFilePointer();
                        //将文件长度设置到存放参数的位置
                        tempindex = dataFile.getFilePointer() + areacount * 4 + 8 + 1 + 15;
                        //跳到要保存的区域
                        dataFile.seek(tempindex - 15);
                        //保存星期参数
                        dataFile.write(pl.getWeekFlag());
                        //获取时间
                        Calendar sc = pl.getStartCalendar();
                        Calendar ec = pl.getEndCalendar();
                        dataFile.write(20);
                        dataFile.write(sc.get(Calendar.YEAR) - 2000);
                        dataFile.write(sc.get(Calendar.MONTH) + 1);
                        dataFile.write(sc.get(Calendar.DAY_OF_MONTH));
                        dataFile.write(20);
                        dataFile.write(ec.get(Calendar.YEAR) - 2000);
                        dataFile.write(ec.get(Calendar.MONTH) + 1);
                        dataFile.write(ec.get(Calendar.DAY_OF_MONTH));
                        dataFile.write(sc.get(Calendar.HOUR_OF_DAY));
                        dataFile.write(sc.get(Calendar.MINUTE));
                        dataFile.write(0);
                        dataFile.write(ec.get(Calendar.HOUR_OF_DAY));
                        dataFile.write(ec.get(Calendar.MINUTE));
                        dataFile.write(0);
                        dataFile.seek(index);
                        break;
                    }
                    // Fills the 2 reserved bytes before the area data with the play length, then
                    // returns to the area table.
                    case 2: {
                        long index = dataFile.getFilePointer();
                        tempindex = dataFile.getFilePointer() + areacount * 4 + 8 + 1 + 2;
                        dataFile.seek(tempindex - 2);
                        dataFile.writeShort(pl.getLenTime());
                        dataFile.seek(index);
                        break;
                    }
                }
                /*写入区域数据的起始位置标记*/
                for (int areaindex = 0; areaindex < areacount; areaindex++) {
                    AreaView av = (AreaView) alb.get(areaindex);
                    if (areaindex != 0) {
                        dataFile.seek(sindex);
                    }
                    // Offset of this area's header, again stored as position minus one. sindex
                    // keeps the next table slot.
                    dataFile.writeInt((int) tempindex - 1);
                    sindex = dataFile.getFilePointer();
                    dataFile.seek(tempindex);

                    // Area type codes: 1 and 3 map to 1, 4 to 2, and 5 to 3.
                    switch (av.areaType) {
                        case 1:
                        case 3:
                            dataFile.write(1);
                            break;
                        case 4:
                            dataFile.write(2);
                            break;
                        case 5:
                            dataFile.write(3);
                            break;
                    }

                    int scaleindex = 1;
                    // Device type 10 takes all sizes and positions doubled.
                    if(deviceinfo.getDeviceType() == 10)
                        scaleindex = 2;

                    dataFile.writeShort(av.getWidth() * scaleindex);
                    dataFile.writeShort(av.getHeight() * scaleindex);
                    // The horizontal position is measured from the parent's right edge.
                    dataFile.writeShort((((ProgramLayout) av.getParent()).getWidth() - av.getLeft()) * scaleindex);
                    dataFile.writeShort(av.getTop() * scaleindex);
                    dataFile.write(av.getInfoLists().size());
					/*写入区域边框的标记*/
                    dataFile.write(av.getAreaBorder());
                    dataFile.write(0);
					/*腾出一个字节的空间*/
                    dataFile.write(0);
                    // Points at the first info record right after this int, in minus-one form: an
                    // int written at 200 holds 203.
                    dataFile.writeInt((int) dataFile.getFilePointer() + 3);

                    int infocount = av.getInfoLists().size();
                    for (int i = 0; i < infocount; i++) {
                        FontPreviewBase fpb = (FontPreviewBase) av.getInfoLists().get(i);
                        dataFile.write(fpb.fontSize);
                        dataFile.write(fpb.lineSpacing);
                        dataFile.write(fpb.letterSpacing);
                        dataFile.write(fpb.paddingLeft);
                        dataFile.write(fpb.paddingTop);
                        dataFile.writeShort(fpb.getContentWidth() * scaleindex);
						/*判断字体的大小*/
						   if (fpb.fontSize >= 13 && fpb.fontSize <= 20) {
                            // Only font sizes 13 to 20 get the scaled content height. Other sizes
                            // store the content height divided by the area's height field.
                            dataFile.writeShort(fpb.getContentHeight() * scaleindex);
                        } else {
                            dataFile.writeShort(fpb.getContentHeight() / av.height);
                        }

                        // This placeholder is filled with the content offset in the second pass.
                        // indexs keeps one slot per area, the one written last.
                        indexs[areaindex] = dataFile.getFilePointer();
                        dataFile.writeInt(0);
                    }
                    tempindex = dataFile.getFilePointer();
                }
                // In the second pass, each area's content is written after all headers and its
                // placeholder is patched. Only the first info item of each area is written.
                for (int areaindex = 0; areaindex < areacount; areaindex++) {
                    AreaView av = (AreaView) alb.get(areaindex);
                    dataFile.seek(indexs[areaindex]);
                    dataFile.writeInt((int) tempindex - 1);
                    dataFile.seek(tempindex);

                    switch (av.areaType) {
                        case 1:
                            BitmapItem bi = ((BitmapItem) av.getInfoLists().get(0));
                            dataFile.write(bi.toBytes());
                            break;
                        case 3:
                            LedImage ti = (LedImage) av.getInfoLists().get(0);
                            dataFile.write(ti.packBits());
                            break;
                        case 4:
                            ((ClockFace) av.getInfoLists().get(0)).initRender();
                            writeClockData((ClockFace) av.getInfoLists().get(0));
                            break;
                        case 5:
                            ((DigitalTimeInfo) av.getInfoLists().get(0)).loadAssets();
                            writePage((DigitalTimeInfo) av.getInfoLists().get(0));
                            break;
                    }
                    tempindex = dataFile.getFilePointer();
                }

                // laceHeight stays 0 unless this program has a lace.
                laceHeight = 0;
                if (lindex > 0) {
                    long index = dataFile.getFilePointer();
                    dataFile.seek(lindex);
                    dataFile.writeInt((int) index - 1);
                    dataFile.seek(index);
                    int scaleindex = 1;
                    if(deviceinfo.getDeviceType() == 10)
                        scaleindex = 2;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inScaled = false;
                    Bitmap srcbmp = null;
                    if (deviceinfo.getDeviceType() == 10) {
                        srcbmp = BitmapFactory.decodeResource(getResources(), AppConfig.lacePicIdsLarge[pl.getLacePicIdx()]
                                , options);
                    } else {
                        srcbmp = BitmapFactory.decodeResource(getResources(), AppConfig.lacePicIdsSmall[pl.getLacePicIdx()]
                                , options);
                    }

                    Matrix matrix = new Matrix();
                    int w = srcbmp.getWidth();
                    int h = srcbmp.getHeight();
                    laceHeight = h;
                    laceWidth = w;
                    matrix.setRotate(90, w / 2, h / 2);
                    Bitmap bmp1 = Bitmap.createBitmap(srcbmp, 0, 0, w, h, matrix, true);
                    matrix.setRotate(270, w / 2, h / 2);
                    Bitmap bmp2 = Bitmap.createBitmap(srcbmp, 0, 0, w, h, matrix, true);
                    matrix.setRotate(180, w / 2, h / 2);
                    Bitmap bmp3 = Bitmap.createBitmap(srcbmp, 0, 0, w, h, matrix, true);

                    dataFile.write(0);
                    dataFile.write(0);
                    // Width and height are written as single bytes, so only their low 8 bits are
                    // kept.
                    dataFile.write(w*scaleindex);// 写入width
                    dataFile.write(h*scaleindex);// 写入height

                    dataFile.write(pl.getLaceStyleIdx());//花边显示效果
                    dataFile.write(pl.getLaceSpeedIdx() + 1);//花边播放速度
                    dataFile.write(1);



                    int[] pixels = new int[w * h];
                    //点阵数据
                    srcbmp.getPixels(pixels, 0, w, 0, 0, w, h);

                    byte[] colordata1 = AppConfig.encodePixels(pixels, w, h, deviceinfo.getDeviceType(), true);
                    bmp3.getPixels(pixels, 0, w, 0, 0, w, h);// 转换180度旋转的图片
                    byte[] colordata2 = AppConfig.encodePixels(pixels, w, h, deviceinfo.getDeviceType(), true);

                    // Side strips are 8 columns wide (4 on device type 10) and as tall as the lace
                    // is wide. The 270-degree image is drawn left-aligned and the 90-degree one
                    // right-aligned.
                    Bitmap bmp = Bitmap.createBitmap(8 / scaleindex, w, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas();
                    canvas.setBitmap(bmp);
                    canvas.drawColor(0XFF000000);
                    canvas.drawBitmap(bmp2, null, new Rect(0, 0, h, w), null);// 270度
                    int[] pixels1 = new int[8 / scaleindex * w];
                    bmp.getPixels(pixels1, 0, 8 / scaleindex, 0, 0, 8 / scaleindex, w);

                    byte[] colordata3 = AppConfig.encodePixels(pixels1, 8 / scaleindex, w, deviceinfo.getDeviceType(), true);

                    // Cleared to opaque black so the 270-degree strip does not show through the
                    // 90-degree one.
                    canvas.drawColor(0XFF000000);
                    canvas.drawBitmap(bmp1, null, new Rect(8 / scaleindex - h, 0, 8 / scaleindex, w), null);
                    bmp.getPixels(pixels1, 0, 8 / scaleindex, 0, 0, 8 / scaleindex, w);
                    byte[] colordata4 = AppConfig.encodePixels(pixels1, 8 / scaleindex, w, deviceinfo.getDeviceType(), true);
                    int temp1 = 0;

                    // Each encodePixels result is split into getColor() + 1 equal planes, and the
                    // four images are interleaved plane by plane. With 2 planes of 32 bytes each,
                    // plane 0 of all four images comes first.
                    for (int c = 0; c < deviceinfo.getColor() + 1; c++) {

                        temp1 = colordata1.length / (deviceinfo.getColor() + 1);
                        for (int i = 0; i < temp1; i++) {
                            dataFile.write(colordata1[c * temp1 + i]);
                        }
                        for (int i = 0; i < temp1; i++) {
                            dataFile.write(colordata2[c * temp1 + i]);
                        }
                        temp1 = colordata3.length / (deviceinfo.getColor() + 1);
                        for (int i = 0; i < temp1; i++) {
                            dataFile.write(colordata3[c * temp1 + i]);
                        }
                        for (int i = 0; i < temp1; i++) {
                            dataFile.write(colordata4[c * temp1 + i]);
                        }
                    }

                    // Recycled only after all strips are encoded, since bmp is drawn from bmp1 and
                    // bmp2.
                    bmp.recycle();
                    bmp3.recycle();
                    bmp2.recycle();
                    bmp1.recycle();
                    srcbmp.recycle();
                }
                tempindex = dataFile.getFilePointer();
            }
            tempindex = dataFile.getFilePointer();
            dataFile.seek(datasizeindex);
            // Marks the end of program data, before the trailing section written by writeFile.
            dataFile.writeInt((int) tempindex - 1);
			/*写入data.bin后面的数据*/
            dataFile.seek((int) tempindex);
            writeFile(dataFile);
            dataFile.write(4);
			/*写入总数据的大小*/
            tempindex = dataFile.getFilePointer();

            // One more than the file length at this point.
            totalindex = (int) (tempindex + 1);//总大小
            dataFile.seek(0);
            // Stored big-endian in 3 bytes: 70000 becomes 0x01, 0x11, 0x70.
            dataFile.write((totalindex >> 16) & 0xff);
            dataFile.write((totalindex >> 8) & 0xff);
            dataFile.write(totalindex & 0xff);
            //写入文件大小
            dataFile.seek(18);
            dataFile.writeInt(totalindex);
			/*累加和校验*/
            dataFile.seek(3);
            tempindex = 0;
            // Sums every byte from offset 3 to the end of the file, since totalindex is one past
            // the last position. The three size bytes at 0-2 are left out.
            for (int i = 3; i < totalindex - 1; i++) {
                tempindex += dataFile.read();
            }
            dataFile.writeInt((int) tempindex);
			/*写入m,d,h,n,s和ms*/
            Calendar now = Calendar.getInstance();
            // MONTH is written 0-based here, unlike the program dates above.
            dataFile.writeByte(now.get(Calendar.MONTH));
            dataFile.writeByte(now.get(Calendar.DAY_OF_MONTH));
            dataFile.writeByte(now.get(Calendar.HOUR_OF_DAY));
            dataFile.writeByte(now.get(Calendar.MINUTE));
            dataFile.writeByte(now.get(Calendar.SECOND));
            // Milliseconds are split into a high and a low byte: 999 gives 3 and 231.
            dataFile.writeByte(now.get(Calendar.MILLISECOND) / 256);
            dataFile.writeByte(now.get(Calendar.MILLISECOND) % 256);

            o1index = dataFile.getFilePointer();
			/*累加和继续加上最后11字节*/
            dataFile.seek(o1index - 11);
            for (int i = 0; i < 11; i++) {
                tempindex += dataFile.read();
            }

            // Only the low byte of the running sum is stored here. It is then read back and added,
            // so the final 4-byte sum covers it as well.
            dataFile.write((int) tempindex & 0xff);
            o1index = dataFile.getFilePointer();
            dataFile.seek(o1index - 1);
            tempindex = dataFile.read() + tempindex;

            dataFile.writeInt((int) tempindex);
            dataFile.close();
            // 将文件复制到外部存储

            AppConfig.copyFile(datafile.getPath(), Environment.getExternalStorageDirectory().toString() + "/Marquee/Pro/data.bin");
        } catch (FileNotFoundException e) {
            LogUtil.logDebug("MainActivity", "FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.logDebug("MainActivity", "IOException");
            e.printStackTrace();
        }
    }

    private int laceWidth = 0;
    private int laceHeight = 0;
}
