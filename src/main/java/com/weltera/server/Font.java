/*
 * Serializable holder for one downloadable font: its file name and display title, plus a download
 * state and progress that callers set.
 */
package com.weltera.server;

import java.io.Serializable;

/**
 * For Font info
 * 
 */
public class Font implements Serializable {
	
	private DownloadState state;
	private String fileName;
	private String title;
	private int progress;
	
	/**
	 * Used by FontXmlParser, which fills the name and title through the setters as it reads each
	 * element.
	 */
	public Font(){
		
	}
	public Font(String fileName, String title){
		this.fileName = fileName;
		this.title = title;
	}
	public String getFileName() {
		return fileName;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public void setState(DownloadState state) {
		this.state = state;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public DownloadState getState() {
		return this.state;
	}
	@Override
	public String toString() {
		return "Font [FontFileName=" + fileName + ", FontFileTitle=" + title
				+ "]";
	}
	
	
	
}
