/*
 * Applies a device type choice to cardConfig on the SystemSet screen. It stores the type, derives
 * the screen width and height, sets colour and output-enable values, and then sends the
 * configuration. The loaded flag on SystemSet separates two cases. On the first call the stored OE
 * values are kept and the spinners are synced to them. On later calls they are overwritten with
 * fixed per-type presets. The OE and data OE spinners are moved to match cardConfig, so the screen
 * and the stored values stay in step.
 */
package com.example.drawerlayoutdemo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;

import com.weltera.wifiled.R;

/**
 * Listener for the device type spinner on the SystemSet screen. Each selection updates cardConfig
 * and then sends the whole configuration.
 */
public class DeviceTypeSelectListener implements OnItemSelectedListener{
	/**
	 * Screen whose cardConfig, OE spinners and loaded flag this listener reads and changes. It is
	 * also the view root for the size spinner lookups.
	 */
	final SystemSet systemSet;
	
	public DeviceTypeSelectListener(SystemSet systemSet){
		this.systemSet = systemSet;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The spinner position is stored as the device type as it is, so the order of the spinner
		// entries must match the device type codes.
		systemSet.cardConfig.setDeviceType(position);
		// Position 10 halves the current width and height instead of reading the size spinners.
		// For example, 320 by 32 becomes 160 by 16.
		if(position == 10){
			// The halving reads the size already stored, not the spinners, so the result depends
			// on what was stored before. Integer division drops any remainder, so 33 becomes 16.
			int h = systemSet.cardConfig.getScreenHeight();
			h = h/2;
			systemSet.cardConfig.setScreenHeight(h);
			int w = systemSet.cardConfig.getScreenWidth();
			w = w/2;
			systemSet.cardConfig.setScreenWidth(w);
		}else{
			// Size spinner index i maps to (i+1)*16 pixels, so index 0 gives 16 and index 19 gives
			// 320. The setters replace out-of-range values with their defaults.
			Spinner len = (Spinner) systemSet.findViewById(R.id.width1);
			// findViewById runs on every selection. R.id.width1 and R.id.height1 have to be
			// Spinners in SystemSet's layout, or the cast throws.
			systemSet.cardConfig.setScreenWidth((len.getSelectedItemPosition()+1)*16);
			
			len = (Spinner) systemSet.findViewById(R.id.height1);
			systemSet.cardConfig.setScreenHeight((len.getSelectedItemPosition()+1)*16);
		}
		
		// On the first call the OE spinners are set from the stored config and only the colour
		// comes from the position. OE, data OE and scan type are kept, so settings that were
		// already loaded survive. loaded is then set, and later calls take the else branch.
		if(systemSet.loaded == false){// first load
			// The stored OE bytes are used directly as spinner positions, so each has to be a
			// valid index into its spinner.
			systemSet.oeSpinner.setSelection(systemSet.cardConfig.getOe());
			systemSet.dataOeSpinner.setSelection(systemSet.cardConfig.getDataOe());
			// Positions not listed here, such as 13 and 14, leave the colour unchanged on the
			// first load.
			switch(position){
			// For every listed position the colour matches the preset that the later branch gives
			// it. A first load and a later switch therefore agree on colour, except for 13 and 14,
			// which only the later branch handles.
			case 0:
			case 1:
			case 2:
			case 6:
			case 9:
			case 11:
			case 12:
				systemSet.cardConfig.setColor((byte)0);
				break;
			case 3:
			case 4:
			case 5:
			case 7:
			case 8:
				systemSet.cardConfig.setColor((byte)1);
				break;
			case 10:
				systemSet.cardConfig.setColor((byte) 2);
				break;
			default:
				break;
			}
			// This listener never clears the flag, so every later selection it handles takes the
			// preset branch.
			systemSet.loaded = true;
		
		}else{// switch from other device
			// On every later selection the device type resets colour, OE, data OE and scan type to
			// fixed presets and moves both OE spinners to match. An unlisted position changes none
			// of them.
			switch(position){
			// Each case moves oeSpinner and dataOeSpinner to the same values it writes as OE and
			// data OE.
			case 0:
				systemSet.oeSpinner.setSelection(0);
				systemSet.dataOeSpinner.setSelection(0);
				systemSet.cardConfig.setColor((byte) 0);
				systemSet.cardConfig.setOe((byte) 0);
				systemSet.cardConfig.setDataOe((byte) 0);
				systemSet.cardConfig.setScanType((byte) 0);
				break;
			// Positions 1, 9 and 11 share one preset: colour 0, OE 1, data OE 0, scan type 1.
			case 1:
				systemSet.oeSpinner.setSelection(1);
				systemSet.dataOeSpinner.setSelection(0);
				systemSet.cardConfig.setColor((byte) 0);
				systemSet.cardConfig.setOe((byte) 1);
				systemSet.cardConfig.setDataOe((byte) 0);
				systemSet.cardConfig.setScanType((byte) 1);
				break;
			// Positions 2 and 6 have identical presets and are the only ones with scan type 2.
			case 2:
				systemSet.oeSpinner.setSelection(0);
				systemSet.dataOeSpinner.setSelection(0);
				systemSet.cardConfig.setColor((byte) 0);
				systemSet.cardConfig.setOe((byte) 0);
				systemSet.cardConfig.setDataOe((byte) 0);
				systemSet.cardConfig.setScanType((byte) 2);
				break;
			// Positions 0 and 3 differ only in colour, and they are the only presets with scan
			// type 0.
			case 3:
				systemSet.oeSpinner.setSelection(0);
				systemSet.dataOeSpinner.setSelection(0);
				systemSet.cardConfig.setColor((byte) 1);
				systemSet.cardConfig.setOe((byte) 0);
				systemSet.cardConfig.setDataOe((byte) 0);
				systemSet.cardConfig.setScanType((byte) 0);
				break;
			// Positions 4 and 12 differ only in colour. Both set OE 1 and data OE 1.
			case 4:
				systemSet.oeSpinner.setSelection(1);
				systemSet.dataOeSpinner.setSelection(1);
				systemSet.cardConfig.setColor((byte) 1);
				systemSet.cardConfig.setOe((byte) 1);
				systemSet.cardConfig.setDataOe((byte) 1);
				systemSet.cardConfig.setScanType((byte) 1);
				break;
			// Positions 5, 7, 8 and 14 share one preset: colour 1, OE 0, data OE 1, scan type 1.
			case 5:
				systemSet.oeSpinner.setSelection(0);
				systemSet.dataOeSpinner.setSelection(1);
				systemSet.cardConfig.setColor((byte) 1);
				systemSet.cardConfig.setOe((byte) 0);
				systemSet.cardConfig.setDataOe((byte) 1);
				systemSet.cardConfig.setScanType((byte) 1);
				break;
			case 6:
				systemSet.oeSpinner.setSelection(0);
				systemSet.dataOeSpinner.setSelection(0);
				systemSet.cardConfig.setColor((byte) 0);
				systemSet.cardConfig.setOe((byte) 0);
				systemSet.cardConfig.setDataOe((byte) 0);
				systemSet.cardConfig.setScanType((byte) 2);
				break;
			case 7:
				systemSet.oeSpinner.setSelection(0);
				systemSet.dataOeSpinner.setSelection(1);
				systemSet.cardConfig.setColor((byte) 1);
				systemSet.cardConfig.setOe((byte) 0);
				systemSet.cardConfig.setDataOe((byte) 1);
				systemSet.cardConfig.setScanType((byte) 1);
				break;
			case 8:
				systemSet.oeSpinner.setSelection(0);
				systemSet.dataOeSpinner.setSelection(1);
				systemSet.cardConfig.setColor((byte) 1);
				systemSet.cardConfig.setOe((byte) 0);
				systemSet.cardConfig.setDataOe((byte) 1);
				systemSet.cardConfig.setScanType((byte) 1);
				break;
			case 9:
				systemSet.oeSpinner.setSelection(1);
				systemSet.dataOeSpinner.setSelection(0);
				systemSet.cardConfig.setColor((byte) 0);
				systemSet.cardConfig.setOe((byte) 1);
				systemSet.cardConfig.setDataOe((byte) 0);
				systemSet.cardConfig.setScanType((byte) 1);
				break;
			// This preset differs from 1, 9 and 11 only in colour 2, which no other preset uses.
			case 10:
				systemSet.oeSpinner.setSelection(1);
				systemSet.dataOeSpinner.setSelection(0);
				systemSet.cardConfig.setColor((byte) 2);
				systemSet.cardConfig.setOe((byte) 1);
				systemSet.cardConfig.setDataOe((byte) 0);
				systemSet.cardConfig.setScanType((byte) 1);
				break;
			case 11:
				systemSet.oeSpinner.setSelection(1);
				systemSet.dataOeSpinner.setSelection(0);
				systemSet.cardConfig.setColor((byte) 0);
				systemSet.cardConfig.setOe((byte) 1);
				systemSet.cardConfig.setDataOe((byte) 0);
				systemSet.cardConfig.setScanType((byte) 1);
				break;
			case 12:
				systemSet.oeSpinner.setSelection(1);
				systemSet.dataOeSpinner.setSelection(1);
				systemSet.cardConfig.setColor((byte) 0);
				systemSet.cardConfig.setOe((byte) 1);
				systemSet.cardConfig.setDataOe((byte) 1);
				systemSet.cardConfig.setScanType((byte) 1);
				break;
			case 13:
				systemSet.oeSpinner.setSelection(0);
				systemSet.dataOeSpinner.setSelection(1);
				systemSet.cardConfig.setColor((byte) 0);
				systemSet.cardConfig.setOe((byte) 0);
				systemSet.cardConfig.setDataOe((byte) 1);
				systemSet.cardConfig.setScanType((byte) 1);
				break;
			case 14:
				systemSet.oeSpinner.setSelection(0);
				systemSet.dataOeSpinner.setSelection(1);
				systemSet.cardConfig.setColor((byte) 1);
				systemSet.cardConfig.setOe((byte) 0);
				systemSet.cardConfig.setDataOe((byte) 1);
				systemSet.cardConfig.setScanType((byte) 1);
				break;
			// The size set above still applies to an unlisted position, and the config is still
			// sent.
			default:
				break;
			}
		}	
		
		// Runs on every selection, including the first load.
		systemSet.sendConfig();
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Do nothing.
	}	
}
