/*
 * Lists nearby Wi-Fi networks whose SSID contains RHX. Tapping one derives a hotspot name from its
 * BSSID, and then either opens a phone hotspot with that name through hidden WifiManager methods
 * reached by reflection or, on newer Android versions, tells the user to open it by hand. Scans
 * run on create and on refresh. onStop tears the hotspot down and turns Wi-Fi back on. The
 * WifiManager field is set in onCreate, so the helpers that use it need onCreate to have run
 * first.
 */
package com.weltera.view;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltera.wifiled.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ControllerInitialization extends ListActivity {
	/**
	 * Set in onCreate from the application context; scanWifi, startHotspot and isHotspotEnabled
	 * use it.
	 */
	WifiManager wifiManager;
	/**
	 * Raw list of ScanResult from the last scan; each entry is cast where it is used.
	 */
	List scanResults;
	
	/**
	 * 扫描wifi列表
	 * */
	private void scanWifi(){
		// Sleeps 300 ms on the calling thread, which is the UI thread from onCreate and from the
		// refresh button, and then reads whatever results the manager holds; the scan is not
		// awaited beyond that pause.
		wifiManager.startScan();
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		scanResults = wifiManager.getScanResults();
		ArrayList<String> results = new ArrayList<String>();
		for (int i = 0; i < scanResults.size(); ++i) {
			// The match is case-sensitive and can fall anywhere in the SSID; each row reads
			// SSID(BSSID), the form onListItemClick later splits.
			if(((ScanResult) scanResults.get(i)).SSID.toString().indexOf("RHX") != -1){
			    results.add(((ScanResult) scanResults.get(i)).SSID + 
			    		"(" + ((ScanResult) scanResults.get(i)).BSSID + ")");
			}
		}
		// When nothing matches, the adapter is not replaced, so a refresh with no hits keeps the
		// earlier list on screen.
		if(results.size() > 0)
		    setListAdapter(new ArrayAdapter<String>(
		    		this, android.R.layout.simple_list_item_1, results));
	}
	/**
	 * 开启WiFi热点
	 */
	private void startHotspot(String mSsid, String mPasswd, boolean mIsOpen)  
	{  
		wifiManager.setWifiEnabled(false); 
	    try 
	    {  
	        // setWifiApEnabled is reached by reflection; if it is missing or the call fails, the
	        // exception is printed and the caller gets no signal.
	        Method method = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);  
	        WifiConfiguration wifiConfig = new WifiConfiguration();  
	        // The SSID is upper-cased again here. The key is set in every case, but key management
	        // is NONE when mIsOpen is true and WPA_PSK otherwise.
	        wifiConfig.SSID = mSsid.toUpperCase(); 
	        wifiConfig.preSharedKey = mPasswd; 
	          
	        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);    
	        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);   
	        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA); 
	        if (mIsOpen) {  
	            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);  
	        } else {  
	            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK); 
	        } 
	        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);  
	        wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);    
	        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);  
	        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);  
	          
	        method.invoke(wifiManager, wifiConfig, true);    
	    }   
	    catch(NoSuchMethodException e) {  
	        e.printStackTrace();  
	    }   
	    catch(InvocationTargetException e) {  
	        e.printStackTrace();  
	    }   
	    catch(IllegalAccessException e) {  
	        e.printStackTrace();  
	    }  
	}  
	/**
	 * 热点是否开启
	 */
	private boolean isHotspotEnabled()  
	{  
	    try 
	    {  
	        Method method = wifiManager.getClass().getMethod("isWifiApEnabled");  
	        method.setAccessible(true);    
	        // Any reflection failure falls through to false, in which case stopHotspot does
	        // nothing.
	        return (Boolean)method.invoke(wifiManager);    
	    } 
	    catch(NoSuchMethodException e) {  
	        e.printStackTrace();  
	    } 
	    catch(InvocationTargetException e) {  
	        e.printStackTrace();  
	    } 
	    catch(IllegalAccessException e) {  
	        e.printStackTrace();  
	    }  
	    return false;  
	}  
	/**
	 * 关闭WiFi热点
	 */
	private void stopHotspot(){
		// Uses a WifiManager taken from the activity context rather than the field.
		WifiManager wm = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		if(isHotspotEnabled()){
			try 
		    {  
				// Turns the access point off by passing its current configuration back to
				// setWifiApEnabled with false.
				Method method = wm.getClass().getMethod("getWifiApConfiguration");  
		        method.setAccessible(true);    
		        WifiConfiguration config = (WifiConfiguration) method.invoke(wm);    
		     	method = wm.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class,boolean.class);
		     	method.invoke(wm, config, false);
		    } 
		    catch(NoSuchMethodException e) {  
		        e.printStackTrace();  
		    } 
		    catch(InvocationTargetException e) {  
		        e.printStackTrace();  
		    } 
		    catch(IllegalAccessException e) {  
		        e.printStackTrace();  
		    } 
		}
	}
	/**
	 * Has the single View argument form that a layout's onClick attribute calls; onRefreshClick
	 * uses the same form.
	 */
	public void onBackClick(View view){
		this.finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.controller_init);
		wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is requested on and the scan starts straight after, without waiting for the radio.
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		scanWifi();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The row text is split on colons. For RHX1(12:34:56:ab:cd:ef), parts 3, 4 and 5 are ab,
		// cd and ef), and taking two characters of the last one drops the bracket, giving ABCDEF.
		// A colon inside the SSID would shift these indexes.
		String[] ssids = ((TextView) v).getText().toString().split(":");
		String ssid = (ssids[3] + ssids[4] + ssids[5].substring(0, 2)).toUpperCase();
		// Above API 24 the hotspot is not opened here; the potname placeholder in the string
		// resource is replaced with the derived name and shown as a toast.
		if(Build.VERSION.SDK_INT > 24){
			String openpot = getResources().getString(R.string.openhotpot).replace("potname", ssid);
			Toast.makeText(this, openpot, Toast.LENGTH_LONG).show();
		}else{
			// Opens a WPA_PSK hotspot under the derived name, then shows a dialog asking the user
			// to wait.
			startHotspot(ssid, "YOUR_INIT_HOTSPOT_KEY", false);  
			new AlertDialog.Builder(this)
				.setTitle(R.string.c_i_caption)
				.setMessage(R.string.c_i_waitforinit)
				.setPositiveButton(R.string.Determine, null)
				.show();
		}
	}
	
	public void onRefreshClick(View view){
		scanWifi();
	}
	
	@Override
	protected void onStop() {
		// Runs each time the activity leaves the screen, so a hotspot opened here lasts only while
		// the page is visible; Wi-Fi is switched back on afterwards.
		super.onStop();
		stopHotspot();
		wifiManager.setWifiEnabled(true);
	}
}
