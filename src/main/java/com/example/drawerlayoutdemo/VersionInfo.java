/*
 * Holds a version code and name, addr and content. It has getters for name and addr and a toString
 * that prints all four.
 */
package com.example.drawerlayoutdemo;

public class VersionInfo {
	public int versionCode;
	public String versionName;
	public String addr;
	public String content;

	public String getVersionName() {
		return versionName;
	}

	public String getAddr() {
		return addr;
	}

	@Override
	public String toString() {
		return "versionCode:" + versionCode + ", versionName:" + versionName
				+ ", addr:" + addr + ", content:" + content;
	}
}
