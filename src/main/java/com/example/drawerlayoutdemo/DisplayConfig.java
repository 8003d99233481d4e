package com.example.drawerlayoutdemo;

import com.weltera.led.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance holding the display card settings. toBytes packs them into a 9-byte
 * block.
 */
public class DisplayConfig {
    public List programs;

    /**
     * Screen width(pixel)
     */
    private int screenWidth = 320;

    /**
     * Screen height(pixel)
     */
    private int screenHeight = 32;

    /**
     * Screen color mode.
     */
    private byte color = 0;

    /**
     * OE polarity.
     */
    private byte oe = 1;

    /**
     * Data input OE polarity.
     */
    private byte dataOe = 0;

    /**
     * Screen scan type.
     */
    private byte scanType = 1;

    /**
     * The order of the rows.
     */
    private byte rowOrder = 1;

    /**
     * Total number of programs.
     */
    private short programNum = 1;

    private int deviceType = 1;

    private static DisplayConfig instance = null;

    private DisplayConfig() {
        programs = new ArrayList();
    }

    public static DisplayConfig getInstance() {
        if (instance == null) {
            instance = new DisplayConfig();
        }

        return instance;
    }

    /**
     * Set the display color.
     */
    public void setColor(byte color) {
        this.color = color;
    }

    public void setDeviceType(int type) {
        this.deviceType = type;
    }

    /**
     * Set the OE polar.
     */
    public void setOe(byte oe) {
        this.oe = oe;
    }

    /**
     * Set the screen width. Default is 320.
     */
    public void setScreenWidth(int width) {
        // Out-of-range widths are replaced, not clamped, so both 7 and 20001 become 320.
        if (width < 8 || width > 20000)
            width = 320;
        this.screenWidth = width;
    }

    /**
     * Encode all parameters of a display card.
     */
    public byte[] toBytes() {
        byte[] encoded = new byte[9];
        int width = screenWidth;
        int height = screenHeight;
        // The double-size device sends twice the stored size, so 160 by 16 goes out as 320 by 32.
        // The largest width, 20000, doubles to 40000, which still fits in two bytes.
        if (deviceType == AppConfig.modelCode()) {
            width *= 2;
            height *= 2;
        }

        // Big-endian 16-bit values, so a width of 320 is sent as 0x01, 0x40.
        encoded[0] = (byte) ((width >> 8) & 0xFF);
        encoded[1] = (byte) (width & 0xFF);
        encoded[2] = (byte) ((height >> 8) & 0xFF);
        encoded[3] = (byte) (height & 0xFF);
        // the double size device is always sent as color 0
        encoded[4] = deviceType == AppConfig.modelCode() ? 0 : color;
        encoded[5] = oe;
        encoded[6] = dataOe;
        // device types 10 to 14 are sent with other scan type codes
        switch (deviceType) {
            case 10:
                encoded[7] = 15;
                break;
            case 11:
                encoded[7] = 17;
                break;
            case 12:
                encoded[7] = 18;
                break;
            case 13:
                encoded[7] = 20;
                break;
            case 14:
                encoded[7] = 21;
                break;
            default:
                encoded[7] = (byte) deviceType;
                break;
        }

        // Overwrites the value from setScanType, so after this call getScanType returns the code
        // that was sent.
        scanType = encoded[7];

        encoded[8] = rowOrder;
        return encoded;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * The device type that toBytes sends as this scan type code; any other code is the type itself.
     */
    public static int deviceTypeOf(byte scanType) {
        switch (scanType) {
            case 15: return 10;
            case 17: return 11;
            case 18: return 12;
            case 20: return 13;
            case 21: return 14;
            default: return scanType;
        }
    }

    /**
     * Set the Data OE polar.
     */
    public void setDataOe(byte dataOe) {
        this.dataOe = dataOe;
    }

    /**
     * Set the screen height. Default is 32.
     */
    public void setScreenHeight(int height) {
        // Heights outside 1 to 512 become 32.
        if (height < 1 || height > 512)
            height = 32;
        this.screenHeight = height;
    }

    public int getScreenWidth() {
        return this.screenWidth;
    }

    public int getScreenHeight() {
        return this.screenHeight;
    }

    public byte getColor() {
        return color;
    }

    public byte getOe() {
        return oe;
    }

    public byte getDataOe() {
        return dataOe;
    }

    public void setScanType(byte scanType) {
        this.scanType = scanType;
    }

    public byte getScanType() {
        return scanType;
    }

    /**
     * programNum is recomputed from the list size on each call, and toString shows the last
     * computed value.
     */
    public short getProgramCount() {
        programNum = (short) programs.size();
        return programNum;
    }

    @Override
    public String toString() {
        String str = "screenWidth=" + screenWidth + ", " + "screenHeight="
                + screenHeight + ", color=" + color + ", OE=" + oe
                + ", dataOE=" + dataOe + ", scanType=" + scanType
                + ", rowOrder=" + rowOrder + ", " + "progreamNum="
                + programNum;

        return str;
    }
}
