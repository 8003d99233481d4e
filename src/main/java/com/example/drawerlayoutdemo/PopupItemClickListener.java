/*
 * Handles a pick in the add-area list. With more than 8 areas already in the current program it
 * only warns; otherwise the position chooses which kind of area the activity adds. The popup is
 * dismissed in every case.
 */
package com.example.drawerlayoutdemo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.weltera.wifiled.R;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final AddMenuClickListener popupHolder;

	PopupItemClickListener(AddMenuClickListener popupHolder) {
		this.popupHolder = popupHolder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Nine or more children block any addition; 8 still allows one more.
		if (popupHolder.mainActivity.currentProgram.getChildCount()>8) {
			Toast.makeText(popupHolder.mainActivity, popupHolder.mainActivity.getResources().getString(R.string.FenquXianzhiXinxi), Toast.LENGTH_LONG).show();
		}else {
			switch (position) {
			case 0:
				// 添加文本
				popupHolder.mainActivity.addTextBlock();
				break;
			case 1:
				// 添加动画
				int areaCount = 0;
				// 区域总数量
				int areaSize = popupHolder.mainActivity.currentProgram.getChildCount();
				// Every child must be a DragFrameView for this cast; type-4 areas are counted so
				// that a program holds at most one.
				for (int i = 0; i < areaSize; i++) {
					if (((DragFrameView)(popupHolder.mainActivity.currentProgram.getChildAt(i))).getAreaType() == 4) {
						areaCount += 1;
					}
				}
				if(areaCount > 0){
					Toast.makeText(popupHolder.mainActivity, popupHolder.mainActivity.getResources().getString(R.string.oneProgram_only_oneArea), Toast.LENGTH_SHORT).show();
				}else {
					popupHolder.mainActivity.addDialBlock();
				}
				break;
			case 2:
				// 添加时间
				popupHolder.mainActivity.addDigitalArea();
				break;
			case 3:
				// 添加倒计时
				popupHolder.mainActivity.addPictureArea();
				break;
			case 4:
				// 添加转盘大字
				popupHolder.mainActivity.addTypeSixArea();
				break;
			// Positions past 4 add nothing.
			default:
				break;
			}
		}

		popupHolder.mainActivity.popupWindow.dismiss();
	}

}
