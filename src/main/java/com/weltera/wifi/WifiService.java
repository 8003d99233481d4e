/*
 * Wraps WifiManager to switch Wi-Fi on and off, scan, and join networks by SSID, wrapping the SSID
 * in double quotes to match the form saved configurations hold. Joining prefers an existing saved
 * configuration, started through a hidden connect method found by reflection, with enableNetwork
 * as the fallback. Otherwise a WPA configuration is built, given a static address derived from the
 * clock, then added and enabled.
 */
package com.weltera.wifi;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wifi communication layer
 *
 */
public class WifiService {
	
	/**
	 * Used only for the content resolver on devices older than Honeycomb.
	 */
	Context context;
	private WifiManager wifiManager;

	/**
	 * A list of scan results.
	 */
    private List scanResults;

    /**
     * A list of configured networks.
     */
    private List configuredNetworks;

    /**
     * Information about the current Wifi connection.
     */
    private WifiInfo connectionInfo;
    
    String staticIp = "192.168.47.123";
    int prefixLength = 24;
    String gateway = "192.168.47.1";
    String dns1 = "192.168.47.1";

    /**
     * Constructor.
     *
     * @param context the Android context
     */
    public WifiService(Context context) {
    	this.context = context;
    	wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * An SSID containing "@" gets an open configuration with no key management. Any other SSID
     * gets WPA-PSK with the password in quotes and both TKIP and CCMP allowed. All bit sets are
     * cleared first so that only these choices remain.
     */
    private WifiConfiguration buildConfiguration(String SSID, String password, WifiCipher cipherType) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = SSID;
        config.priority = 100;
        config.hiddenSSID = false;
        if (SSID.contains("@")) {
        	config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + password + "\"";
	        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
	        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
	        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
	        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
	        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
	        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		}
        config.status = WifiConfiguration.Status.ENABLED;
    	return config;
    }
    
    /**
     * Reads a field declared on the object's own runtime class, private ones included. Inherited
     * fields are not found and raise NoSuchFieldException.
     */
    private Object getDeclaredFieldValue(Object object, String name) throws IllegalAccessException,
            NoSuchFieldException {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    private Object getPublicFieldValue(Object object, String name) throws IllegalAccessException,
            NoSuchFieldException {
        Field field = object.getClass().getField(name);
        return field.get(object);
    }

    /**
     * Sets the public ipAssignment field to the constant of its own enum type named by assign,
     * such as "STATIC". A name that is not one of its constants throws IllegalArgumentException.
     */
    private void setIpAssignment(String assign, WifiConfiguration wifiConf) throws IllegalAccessException, NoSuchFieldException {
        Field ipAssignment = wifiConf.getClass().getField("ipAssignment");
        Class<?> ipAssignmentClass = ipAssignment.getType();
        ipAssignment.set(wifiConf, Enum.valueOf((Class<Enum>) ipAssignmentClass, assign));
    }

    /**
     * Replaces every address in the configuration's link properties with a single LinkAddress
     * built by reflection from inetAddr and prefixLength. It does nothing when linkProperties is
     * null.
     */
    private void setLinkAddress(InetAddress inetAddr, int prefixLength, WifiConfiguration wifiConf) throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchFieldException, NoSuchMethodException,
            InvocationTargetException {
        Object linkProperties = getPublicFieldValue(wifiConf, "linkProperties");
        if (linkProperties == null)
            return;
        Class<?> linkAddrClass = Class.forName("android.net.LinkAddress");
        Constructor<?> constructor = linkAddrClass.getConstructor(InetAddress.class, int.class);
        Object address = constructor.newInstance(inetAddr, prefixLength);
        ArrayList linkAddress = (ArrayList) getDeclaredFieldValue(linkProperties, "mLinkAddresses");
        linkAddress.clear();
        linkAddress.add(address);
    }

    private void setRouteGateway(InetAddress gateway, WifiConfiguration wifiConf) throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchFieldException, NoSuchMethodException,
            InvocationTargetException {
        Object linkProperties = getPublicFieldValue(wifiConf, "linkProperties");
        if (linkProperties == null)
            return;
        // From Ice Cream Sandwich on, the gateway is wrapped in a RouteInfo and stored in mRoutes;
        // earlier levels store the bare address in mGateWays. Either list is cleared first and
        // left with one entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Class<?> routeInfoClass = Class.forName("android.net.RouteInfo");
            Constructor<?> constructor = routeInfoClass.getConstructor(InetAddress.class);
            Object route = constructor.newInstance(gateway);
            ArrayList routes = (ArrayList) getDeclaredFieldValue(linkProperties, "mRoutes");
            routes.clear();
            routes.add(route);
        } else {
            ArrayList routes = (ArrayList) getDeclaredFieldValue(linkProperties, "mGateWays");
            routes.clear();
            routes.add(gateway);
        }
    }

    private void setDnsServer(InetAddress dnsServer, WifiConfiguration wifiConf) throws IllegalAccessException, NoSuchFieldException {
        Object linkProperties = getPublicFieldValue(wifiConf, "linkProperties");
        if (linkProperties == null) {
            return;
        }
        ArrayList dns = (ArrayList) getDeclaredFieldValue(linkProperties, "mDnses");
        dns.clear();
        dns.add(dnsServer);
    }

	/**
	 * Starts a connection to netId through a hidden WifiManager method and returns that method. It
	 * returns null when no method was found, when nothing is tried at this level, or when the call
	 * threw, and callers then fall back to enableNetwork. From Jelly Bean MR1 it calls the first
	 * connect taking an int first, with null as the second argument. On Jelly Bean it does
	 * nothing. From Ice Cream Sandwich to Jelly Bean it calls connectNetwork with the id alone.
	 */
	private Method invokeConnectMethod(int netId) {
		Method connect = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			Method[] methods = wifiManager.getClass().getDeclaredMethods();
			for (Method tmp : methods) {
				if ("connect".equalsIgnoreCase(tmp.getName())) {
					Class<?>[] params = tmp.getParameterTypes();
					if (params != null && params.length > 0
							&& "int".equalsIgnoreCase(params[0].getName())) {
						connect = tmp;
						break;
					}
				}
			}
			if (connect != null) {
				try {
					connect.invoke(wifiManager, netId, null);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Method[] methods = wifiManager.getClass().getDeclaredMethods();
			// the last matching method is used
			for (Method tmp : methods) {
				if ("connectNetwork".equalsIgnoreCase(tmp.getName())) {
					Class<?>[] params = tmp.getParameterTypes();
					if (params != null && params.length > 0
							&& "int".equalsIgnoreCase(params[0].getName())) {
						connect = tmp;
					}
				}
			}
			if (connect != null) {
				try {
					connect.invoke(wifiManager, netId);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

		}
		return connect;
	}

	/**
	 * Compares SSIDs exactly, so callers must pass the quoted form. Returns the first match, or
	 * null when there is none or the manager gives no list.
	 */
	private WifiConfiguration findConfiguredNetwork(String SSID) {
		List<WifiConfiguration> wifiConfigs = wifiManager.getConfiguredNetworks();
		if (wifiConfigs == null) {
			return null;
		}
		for (WifiConfiguration tempConfig : wifiConfigs) {
			if (tempConfig.SSID.equals(SSID)) {
				return tempConfig;
			}
		}
		return null;
	}
	
	public void disconnectWifi() {
		if (wifiManager.isWifiEnabled()) {
			wifiManager.disconnect();
		}
	}

    /**
     * Enables the saved network with this SSID and disables the others. With no match, -1 is
     * passed to enableNetwork and its answer is returned.
     */
    public boolean connectToSavedNetwork(String ssid) {
		loadConfiguredNetworks();
		int netId = -1;
		Log.i("WifiService", "ssid = " + ssid);
		// 34 is the double-quote character code, so an SSID with no quote anywhere in it is
		// wrapped in quotes.
		if (ssid.indexOf(34) == -1) {
			ssid = "\"" + ssid + "\"";
		}
		// null while Wi-Fi is off or the list cannot be read
		if (configuredNetworks == null) {
			return false;
		}
		for (Iterator iterator = configuredNetworks.iterator(); iterator.hasNext();) {
			WifiConfiguration wifiConfiguration = (WifiConfiguration) iterator
			.next();
			if (wifiConfiguration.SSID.equals(ssid)) {
				netId = wifiConfiguration.networkId;
				Log.i("WifiService", "---> netId = " + netId);
				break;
			}
		}
		return wifiManager.enableNetwork(netId, true);
	}
    
	/**
	 * Returns false only when Wi-Fi cannot be turned on. Otherwise it returns the outcome of the
	 * reflective connect or of enableNetwork.
	 */
	public boolean connectWithPassword(String SSID, String password) {
		if (enableWifi()) {
			boolean result = false;
			// Waits in 100 ms steps, with no time limit, while the adapter is still enabling;
			// interrupts are ignored.
			while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
				try {
					Thread.currentThread().sleep(100);
				} catch (InterruptedException ie) {
				}
			}
			if (SSID.indexOf(34) == -1) {
				SSID = "\"" + SSID + "\"";
			}
			wifiManager.disconnect();
			WifiConfiguration config = findConfiguredNetwork(SSID);
			if (config != null) {
				// A non-null method means the hidden connect call went through, so enableNetwork
				// is skipped.
				if (invokeConnectMethod(config.networkId) != null) {
					return true;
				}
				result = wifiManager.enableNetwork(config.networkId, true);
				wifiManager.reconnect();
				return result;
			}
			WifiConfiguration wifiConfig = buildConfiguration(SSID, password, WifiCipher.WIFICIPHER_WPA);
			int networkId = 0;
			
			
            // 根据当前时间，设置静态IP。
            Time t = new Time();
            t.setToNow(); // 取得系统时间。
            // The last octet is (minute*60 + second) % 240 + 10, always between 10 and 249. At
            // minute 3, second 20 this is 200 % 240 + 10 = 210, giving 192.168.47.210. Joins made
            // a multiple of four minutes apart get the same address.
            staticIp = "192.168.47." + Integer.toString((t.minute * 60 + t.second) % 240 + 10);
            // Before Honeycomb the static address goes into system settings, and from Honeycomb
            // through KitKat into hidden configuration fields. On later levels no static address
            // is set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ContentResolver cr = context.getContentResolver();
                Settings.System.putInt(cr, Settings.System.WIFI_USE_STATIC_IP, 1);
                Settings.System.putString(cr, Settings.System.WIFI_STATIC_IP, staticIp);
                Settings.System.putString(cr, Settings.System.WIFI_STATIC_NETMASK, "255.255.255.0");
                Settings.System.putString(cr, Settings.System.WIFI_STATIC_GATEWAY, gateway);
                Settings.System.putString(cr, Settings.System.WIFI_STATIC_DNS1, dns1);
                Settings.System.putString(cr, Settings.System.WIFI_STATIC_DNS2, "61.134.1.9"); // 设置DNS
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            	try { // 这里IP地址设置从192.168.47.10~192.168.47.249
            		setIpAssignment("STATIC", wifiConfig);
            		setLinkAddress(InetAddress.getByName(staticIp), prefixLength, wifiConfig);
            		setRouteGateway(InetAddress.getByName(gateway), wifiConfig);
            		setDnsServer(InetAddress.getByName(dns1), wifiConfig);
            		wifiManager.saveConfiguration();
            		Log.i("123", "静态ip设置成功！");
            	} catch (Exception e) {
            		e.printStackTrace();
            		Log.i("123", "静态ip设置失败！");
            	}
            }
            if (wifiConfig != null) {
                // addNetwork returns -1 on failure; that id still goes to enableNetwork, whose
                // result is returned.
                networkId = wifiManager.addNetwork(wifiConfig);
                result = wifiManager.enableNetwork(networkId, true);
            }
            
			return result;
		}
		return false;
	}

    /**
     * Turns on the Wifi adapter.
     *
     * @return true for success
     */
    public boolean enableWifi() {
       // When Wi-Fi was off, returns setWifiEnabled's answer; the adapter may still be enabling at
       // that point, and callers wait that out.
       if (!wifiManager.isWifiEnabled()) {
           return wifiManager.setWifiEnabled(true);
       } else {
           return true;
       }
    }

    /**
     * Returns true whenever Wi-Fi is on, whether or not a connection was started. If the SSID is
     * already the current one, nothing changes. A saved SSID is started as in connectWithPassword,
     * and an unknown SSID goes to connectWithPassword with a fixed password.
     */
    public boolean connectIfNotConnected(String SSID) {
		if (enableWifi()) {
			while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
				try {
					Thread.currentThread().sleep(100);
				} catch (InterruptedException ie) {
				}
			}
			if (SSID.indexOf(34)==-1) {
				SSID = "\"" + SSID + "\"";
			}
			// Android 4.1 and older give no SSID while not connected.
			String connSSID = wifiManager.getConnectionInfo().getSSID();
			if (!SSID.equals(connSSID)) {
				wifiManager.disconnect();
				WifiConfiguration config = findConfiguredNetwork(SSID);
				if (config != null) {
					if (invokeConnectMethod(config.networkId) == null) {
						wifiManager.enableNetwork(config.networkId, true);
						wifiManager.reconnect();
					}
				} else {
					connectWithPassword(SSID, "12345678");
				}
			}
			return true;
		}
		return false;
	}
    
    /**
     * Disables Wifi if it is enabled.
     */
    public void disableWifi() {
    	if (wifiManager.isWifiEnabled()) {
    		wifiManager.setWifiEnabled(false);
        }
    }

    /**
     * Removes a network by SSID.
     *
     * @param SSID the network SSID
     */
    public void removeNetwork(String SSID) {
    	if (SSID.indexOf(34)==-1) {
    		SSID = "\"" + SSID + "\"";
        }
    	WifiConfiguration config = findConfiguredNetwork(SSID);
    	if (config != null) {
    		wifiManager.removeNetwork(config.networkId);
        }
    }

    /**
     * Returns the Wifi state.
     *
     * @return the Wifi state, one of WIFI_STATE_XXX from WifiManager
     */
    public int getWifiState() {
    	return wifiManager.getWifiState();
    }

    /**
     * Starts a scan and returns a list of results.
     *
     * @return a list of scan results
     */
    public List scanWifi() {
    	// Turns Wi-Fi on without waiting for it. startScan only requests a scan, so the list read
    	// right after holds the results the manager already has.
    	enableWifi();
    	wifiManager.startScan(); 
        scanResults = wifiManager.getScanResults();
        if (scanResults != null) {
        	for (Iterator iterator = scanResults.iterator(); iterator.hasNext();) {
        		ScanResult scanResult = (ScanResult) iterator.next();
        		Log.i("WifiService", "SSID = " + scanResult.SSID);
            }
        }
        return scanResults;
    }

    /**
     * Loads existing configurations.
     */
    public List loadConfiguredNetworks() {
    	// Requests a scan as well, then caches the saved configurations that connectToSavedNetwork
    	// reads.
    	wifiManager.startScan(); 
        configuredNetworks = wifiManager.getConfiguredNetworks();
        return configuredNetworks;
    }

    /**
     * Returns the Android Wifi manager.
     *
     * @return the Android Wifi manager
     */
    public WifiManager getWifiManager() {
    	return this.wifiManager;
    }

    /**
     * Returns information about the current Wifi connection. The information is only valid if the
     * state is CONNECTED.
     *
     * @return information about the Wifi connection
     */
    public WifiInfo getConnectionInfo() {
    	connectionInfo = wifiManager.getConnectionInfo();
        return connectionInfo;
    }
}
