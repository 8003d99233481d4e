/*
 * Three download status values kept on each Font through setState.
 */
package com.weltera.server;

/**
 * To describe download status
 *
 */
public enum DownloadState {
	NODOWNLOAD,
	DOWNLOAD,
	DOWNLOADING
}
