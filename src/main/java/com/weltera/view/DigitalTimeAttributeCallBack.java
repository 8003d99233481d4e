package com.weltera.view;

/**
 * Implemented by the host activity; it receives content width, content height and item height
 * after each layout-affecting edit.
 */
public interface DigitalTimeAttributeCallBack {
	 public void onAttributesChanged(int contentWidth, int contentHeight,
				int itemHeight);
}
