/*
 * Collects the controller connection settings and fixed command frames as static members, built
 * once when the class is first used. Every frame is its own byte array, and two named aliases
 * point at existing frames.
 */
package com.weltera.protocol;

import com.example.drawerlayoutdemo.DisplayConfig;

import java.util.HashMap;

public class LedCommands {
    public static String currentName = "";
    // the controller's address; the system properties led.host / led.port point a run at another machine
    public static final String host = System.getProperty("led.host", "192.168.47.1");
    public static final int port = Integer.getInteger("led.port", 25622);
    /**
     * Evaluates to 3, the length of the three-letter string.
     */
    public static final int headerLength = "RHX".length();
    /**
     * The shared DisplayConfig instance is captured at class initialization.
     */
    public static DisplayConfig config = DisplayConfig.getInstance();
    public static HashMap cache = new HashMap();
    public final static byte[] commandFrame120;
    public final static byte[] commandFrame8;
    public final static byte[] commandFrame9;
    public final static byte[] commandFrame134;
    public final static byte[] commandFrame10;
    public final static byte[] commandFrame130;
    public final static byte[] commandFrame131;
    public final static byte[] commandFrame132;
    public final static byte[] commandFrame13;
    public final static byte[] commandFrame112;

    // every frame starts with AA 55 AA 55, carries its command byte at index 6 and ends with 0x04
    static {
        commandFrame120 = new byte[] { (byte) 0xAA, (byte) 0x55, (byte) 0xAA, (byte) 0x55,
                0x00, 0x00, (byte) 0x78, 0x04};
        commandFrame8 = new byte[] { (byte) 0xAA, (byte) 0x55, (byte) 0xAA, (byte) 0x55, 0x00,
                0x00, 0x08, 0x04};
        commandFrame9 = new byte[] { (byte) 0xAA, (byte) 0x55, (byte) 0xAA, (byte) 0x55, 0x00,
                0x00, 0x09, 0x04};
        // This frame and commandFrame10 hold one extra 0x00 before the terminator, making nine
        // bytes, where most frames have eight.
        commandFrame134 = new byte[] { (byte) 0xAA, (byte) 0x55, (byte) 0xAA, (byte) 0x55, 0x00,
                0x00, (byte) 0x86, 0x00, 0x04};
        commandFrame10 = new byte[] { (byte) 0xAA, (byte) 0x55, (byte) 0xAA, (byte) 0x55, 0x00,
                0x00, (byte) 0x0A, 0x00, 0x04};
        commandFrame130 = new byte[] { (byte) 0xAA, (byte) 0x55, (byte) 0xAA, (byte) 0x55, 0x00,
                0x00, (byte) 0x82, 0x04};
        commandFrame131 = new byte[] { (byte) 0xAA, (byte) 0x55, (byte) 0xAA, (byte) 0x55, 0x00,
                0x00, (byte) 0x83, 0x04};
        commandFrame132 = new byte[] { (byte) 0xAA, (byte) 0x55, (byte) 0xAA, (byte) 0x55, 0x00,
                0x00, (byte) 0x84, 0x04};
        // The longest frame: nine zero bytes follow the command byte, for seventeen bytes in all.
        commandFrame13 = new byte[] { (byte) 0xAA, (byte) 0x55, (byte) 0xAA, (byte) 0x55, 0x00,
                0x00, 0x0D, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x04};
        commandFrame112 = new byte[] { (byte) 0xAA, (byte) 0x55, (byte) 0xAA, (byte) 0x55,
                0x00, 0x00, 0x70, 0x04};
    }
    /**
     * These aliases come after the static block because static initializers run in textual order,
     * and placed before it they would capture null. They are the same array objects as
     * commandFrame130 and commandFrame112, so a write through either name shows in both.
     */
    public final static byte[] readParamsCommand = commandFrame130;
    public final static byte[] updateCommand = commandFrame112;

}
