package com.ralnotor.privacysecurity.file.bean;

import java.util.ArrayList;
import java.util.List;

/** The pictures shown in the list, and whether select-all is on. */
public class MediaAlbum {
	private final List<MediaBean> mediaList = new ArrayList<>();
	private boolean allSelected;

	public List<MediaBean> getMediaList() {
		return mediaList;
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	public void setAllSelected(boolean allSelected) {
		this.allSelected = allSelected;
	}
}
