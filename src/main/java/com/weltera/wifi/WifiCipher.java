/*
 * Wi-Fi security kinds; WifiService passes WIFICIPHER_WPA when it builds configurations.
 */
package com.weltera.wifi;

/**
 * Stores possible Wifi ciphers.
 *
 */
public enum WifiCipher {
	
	WIFICIPHER_WEP,
	
	WIFICIPHER_WPA,
	
	WIFICIPHER_NOPASS,
	
	WIFICIPHER_INVALID;

}
