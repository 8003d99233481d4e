/*
 * Implemented by the host activity, which onAttach casts to this type.
 */
package com.weltera.view;

public interface ZimuAttributeCallBack {
	/**
	 * 仅仅供fragment翻页用
	 */
	void onPageChanged();
}
