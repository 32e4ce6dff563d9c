package com.ralnotor.privacysecurity.file.bean;

/** One picture of the device: its file path and whether it is selected in the list. */
public class MediaBean {
	private final String path;
	private boolean bSelected;

	public MediaBean(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public boolean isbSelected() {
		return bSelected;
	}

	public void setbSelected(boolean bSelected) {
		this.bSelected = bSelected;
	}
}
