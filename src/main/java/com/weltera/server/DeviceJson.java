/*
 * Converts between a map of DeviceInfo objects and JSON array text, with one object per device
 * holding mac, model, version, area and maxHeight. toJson writes every value of the map. fromJson
 * builds a new map keyed by each device's mac, so a device list can travel through a string and
 * back.
 */
package com.weltera.server;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weltera.led.LogUtil;
import com.weltera.protocol.DeviceInfo;

/**
 * Json Service
 *
 */
public class DeviceJson {
	
	/**
	 * Entries take positions 0, 1, 2… in the map's iteration order. HashMap does not fix that
	 * order, so the array order can differ for the same devices.
	 */
	public static String toJson(HashMap deviceInfos)
			throws JSONException {
		DeviceInfo deviceInfo = null;
		Iterator it = deviceInfos.keySet().iterator();
		JSONArray jsonArray = new JSONArray();
		int count = 0;
		while (it.hasNext()) {
			deviceInfo = (DeviceInfo)deviceInfos.get(it.next());
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mac", deviceInfo.getMac());
			jsonObject.put("model", deviceInfo.getModel());
			jsonObject.put("version", deviceInfo.getVersion());
			jsonObject.put("area", deviceInfo.getArea());
			jsonObject.put("maxHeight", deviceInfo.getMaxHeight());
            jsonArray.put(count, jsonObject);
            count ++;
        }
		LogUtil.logDebug("JSONService", jsonArray.toString());
		return jsonArray.toString();
	}
	
	public static HashMap fromJson(String json) throws JSONException {
        HashMap deviceInfos = new HashMap<String, DeviceInfo>();
        JSONArray jsonArray = new JSONArray(json);
        JSONObject jsonObj = new JSONObject();
        for (int i = 0; i < jsonArray.length(); i++) {
        	DeviceInfo deviceInfo = new DeviceInfo();
        	// Each array element must be a JSON object; any other element makes this cast fail.
        	jsonObj = (JSONObject) jsonArray.get(i);
            // A key that is absent leaves that DeviceInfo property at whatever it held after
            // construction.
            if (jsonObj.has("mac")) {
            	deviceInfo.setMac(jsonObj.getString("mac"));
            }
            if (jsonObj.has("model")) {
            	// model is narrowed to a byte and maxHeight to a short, so a model of 300 is
            	// stored as 44 and a maxHeight of 70000 as 4464.
            	deviceInfo.setModel((byte)jsonObj.getInt("model"));
            }
            if (jsonObj.has("version")) {
            	deviceInfo.setVersion(jsonObj.getInt("version"));
            }
            if (jsonObj.has("area")) {
            	deviceInfo.setArea(jsonObj.getInt("area"));
            }
            if (jsonObj.has("maxHeight")) {
            	deviceInfo.setMaxHeight((short)jsonObj.getInt("maxHeight"));
            }
            // A later element with the same mac replaces the earlier one.
            deviceInfos.put(deviceInfo.getMac(), deviceInfo);
        }
        return deviceInfos;
    }

}
