/*
 * Covers joining a controller's Wi-Fi, giving the phone its own network back on exit, and the
 * controller initialisation list, all on Robolectric's Wi-Fi shadows. Before each test, phone sets
 * scan results with two RHX- controllers and HomeNet, saves HomeNet and connects to it. onNetwork
 * replaces the connection info as Android would after a join. Results are read from the shadow's
 * last enabled network and the saved configurations. WifiOff and NoSsid each replace one platform
 * method for the tests that name them in @Config.
 */
package com.example.drawerlayoutdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.weltera.protocol.DeviceInfo;
import com.weltera.protocol.LedCommands;
import com.weltera.server.MyService;
import com.weltera.view.ControllerInitialization;
import com.weltera.wifi.WifiService;
import com.weltera.wifiled.R;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

/** J31-J33: join the controller's Wi-Fi, give the phone its own network back on exit, controller initialisation. */
@RunWith(RobolectricTestRunner.class)
public class WifiJoinTest {
    @Rule public ControllerStub card = new ControllerStub();

    WifiManager wifi;
    ShadowWifiManager host;
    /**
     * homeId is the id that addNetwork gave HomeNet; the exit test expects this network to be
     * enabled again.
     */
    int homeId;

    /** The phone is on its own network "HomeNet" (saved) and sees two controllers and one other network. */
    @Before
    public void phone() throws Exception {
        wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        host = shadowOf(wifi);
        host.setScanResults(Arrays.asList(scan("RHX-A1B2C3", "aa:bb:cc:dd:ee:01"), scan("HomeNet", "10:20:30:40:50:60"),
                scan("RHX-D4E5F6", "aa:bb:cc:dd:ee:02")));
        WifiConfiguration home = new WifiConfiguration();
        // Saved configurations keep the SSID in double quotes, while scan results hold it bare.
        home.SSID = "\"HomeNet\"";
        homeId = wifi.addNetwork(home);
        onNetwork("HomeNet", "10:20:30:40:50:60");
    }

    static ScanResult scan(String ssid, String bssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        return r;
    }

    /** What Android reports once the phone is on a network. */
    void onNetwork(String ssid, String bssid) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        // A COMPLETED supplicant state and a loopback address make the info look like a finished
        // connection.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        host.setConnectionInfo(info);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void select_lists_the_controllers_asks_the_password_joins_and_reads_the_card() throws Exception {
        // Earlier tests' join threads are recorded, so the last check waits only for threads
        // started here.
        java.util.Set<Thread> earlier = ControllerStub.running(WifiConnectTask.class);  // from the tests before
        MainActivity main = (MainActivity) StartApp.start();
        main.findViewById(R.id.select).performClick();
        idle();
        AlertDialog modules = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] names = shadowOf(modules).getItems();
        // HomeNet is in the scan but is not offered; the two controllers keep their scan order.
        assertEquals(Arrays.asList("RHX-A1B2C3", "RHX-D4E5F6"), Arrays.asList(names));
        shadowOf(modules).clickOnItem(1);
        idle();

        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) password.findViewById(R.id.inputpassword)).setText("card5678");
        WifiInfo off = ShadowWifiInfo.newInstance();   // the phone leaves its network to join the chosen one
        shadowOf(off).setSupplicantState(SupplicantState.DISCONNECTED);
        host.setConnectionInfo(off);
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The test waits up to 10 s for the join thread to enable a network.
        for (int i = 0; i < 100 && host.getLastEnabledNetwork() == null; i++) Thread.sleep(100);
        WifiConfiguration joined = null;
        // The enabled id is matched to its saved configuration; SSID and key are both stored in
        // quotes.
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) if (c.networkId == host.getLastEnabledNetwork().first) joined = c;
        assertEquals("\"RHX-D4E5F6\"", joined.SSID);
        assertEquals("\"card5678\"", joined.preSharedKey);

        onNetwork("RHX-D4E5F6", "aa:bb:cc:dd:ee:02");
        Intent joinedBroadcast = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        NetworkInfo state = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        // ShadowNetworkInfo.newInstance takes no type name, so "WIFI" is set by reflection.
        ReflectionHelpers.setField(state, "mTypeName", "WIFI");
        joinedBroadcast.putExtra(WifiManager.EXTRA_NETWORK_INFO, state);
        main.sendBroadcast(joinedBroadcast);
        // The loop waits up to about 10 s for the card's info, keyed by BSSID, idling each pass so
        // posted work runs.
        for (int i = 0; i < 100 && !LedCommands.cache.containsKey("aa:bb:cc:dd:ee:02"); i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals("RHX-D4E5F6", ((Button) main.findViewById(R.id.select)).getText().toString());
        assertEquals("RHX-32W320  v1.05", ((DeviceInfo) LedCommands.cache.get("aa:bb:cc:dd:ee:02")).getName());
        DeviceCommandsTest.waitFor(() -> earlier.containsAll(ControllerStub.running(WifiConnectTask.class)));  // the joining thread ends
    }

    /** On a controller's network the module list is one choice away; choosing that same controller only says so. */
    @Test
    public void choosing_the_controller_already_joined_says_connected() throws Exception {
        // The phone is already on controller RHX-A1B2C3 before the app starts.
        onNetwork("RHX-A1B2C3", "aa:bb:cc:dd:ee:01");
        MainActivity main = (MainActivity) StartApp.start();
        main.findViewById(R.id.select).performClick();
        idle();
        // The neutral button of the first dialog opens the module list, where item 0 is the
        // controller already joined.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals(main.getString(R.string.Connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exit_gives_the_phone_its_own_network_back() throws Exception {
        // The activity is built directly, without the splash, so no version check runs.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        onNetwork("RHX-A1B2C3", "aa:bb:cc:dd:ee:01");
        DeviceCommandsTest.choose(app.get(), R.id.m_a_mnu_exit);
        assertTrue(app.get().isFinishing());
        // Destroying the activity starts MyService. Robolectric only records that start, so the
        // test runs the service itself, and it enables HomeNet again.
        app.pause().stop().destroy();
        Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        assertEquals(homeId, (int) host.getLastEnabledNetwork().first);
    }

    @Test
    public void controller_initialisation_lists_the_controllers_and_names_the_hotspot() {
        MainActivity main = (MainActivity) StartApp.start();
        DeviceCommandsTest.choose(main, R.id.m_a_mnu_initpwd);
        Intent next = shadowOf(main).getNextStartedActivity();
        ControllerInitialization init = Robolectric.buildActivity(ControllerInitialization.class, next).setup().get();
        ListView list = init.getListView();
        assertEquals(2, list.getAdapter().getCount());
        // Each controller is listed as SSID followed by its BSSID in brackets, in scan order.
        assertEquals("RHX-A1B2C3(aa:bb:cc:dd:ee:01)", list.getAdapter().getItem(0));
        assertEquals("RHX-D4E5F6(aa:bb:cc:dd:ee:02)", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // For aa:bb:cc:dd:ee:02 the toast contains "DDEE02": the last three octets in upper case,
        // without colons.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("DDEE02"));
    }

    /** Wi-Fi switched off: Android gives no list of saved networks. */
    @Implements(WifiManager.class)
    public static class WifiOff extends ShadowWifiManager {
        @Implementation
        @Override
        protected List<WifiConfiguration> getConfiguredNetworks() {
            // Returning null stands for the missing list of saved networks.
            return null;
        }
    }

    /** Android 4.1 and older: a phone on no network has a connection info without SSID. */
    @Implements(WifiInfo.class)
    public static class NoSsid extends ShadowWifiInfo {
        @Implementation
        protected String getSSID() {
            // Every SSID read under this shadow is null.
            return null;
        }
    }

    @Test
    @Config(shadows = WifiOff.class)
    public void rejoining_the_own_network_with_wifi_off_says_it_failed() {
        // With no saved list, rejoining HomeNet reports failure instead of enabling a network.
        assertFalse(new WifiService(RuntimeEnvironment.getApplication()).connectToSavedNetwork("HomeNet"));
    }

    @Test
    @Config(shadows = NoSsid.class)
    public void a_phone_on_no_network_joins_the_controller() {
        // With a null SSID the phone counts as on no network, so a configuration for the
        // controller is added and enabled.
        assertTrue(new WifiService(RuntimeEnvironment.getApplication()).connectIfNotConnected("RHX-A1B2C3"));
        WifiConfiguration joined = null;
        for (WifiConfiguration c : wifi.getConfiguredNetworks()) if (c.networkId == host.getLastEnabledNetwork().first) joined = c;
        assertEquals("\"RHX-A1B2C3\"", joined.SSID);
    }
}
