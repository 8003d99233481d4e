/*
 * Checks the firmware upgrade from the system settings screen. A seeded random ROM.bin is written
 * to external storage, and the app is put on the card's network. The upgrade menu item is then
 * clicked, and the test waits until the controller stub reports that it has the firmware. Last, it
 * compares every byte the card got with the file.
 */
package com.example.drawerlayoutdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.weltera.wifiled.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J30: system settings -> upgrade sends ROM.bin to the card. */
@RunWith(RobolectricTestRunner.class)
public class RomUpgradeTest {
    @Rule public ControllerStub card = new ControllerStub();

    @Test
    public void upgrade_streams_rom_bin_to_the_card() throws Exception {
        // 3000 = 1024 + 1024 + 952, so the transfer has to handle a last block shorter than the
        // rest.
        byte[] rom = new byte[3000];  // two whole 1024-byte blocks and a shorter last one
        // The fixed seed makes the content the same on every run.
        new java.util.Random(7).nextBytes(rom);
        // With storage reported as mounted, the app reads ROM.bin from the external storage
        // directory.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);  // as on a phone
        Files.write(new File(Environment.getExternalStorageDirectory(), "ROM.bin").toPath(), rom);
        MainActivity main = ReadBackTest.onCardWifi();
        SystemSet set = SystemSetTest.open(main);
        shadowOf(set).clickMenuItem(R.id.upcard);
        // Polls the stub's state until it reports firmware_received, so the comparison below sees
        // the whole file.
        DeviceCommandsTest.waitFor(() -> card.read("state.json") != null && card.read("state.json").contains("firmware_received"));
        // ISO-8859-1 maps each of the 256 byte values to one character and back, so the stored
        // string turns back into the exact bytes sent.
        assertArrayEquals(rom, card.read("firmware.bin").getBytes(StandardCharsets.ISO_8859_1));
    }
}
