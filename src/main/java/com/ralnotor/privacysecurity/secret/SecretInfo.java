package com.ralnotor.privacysecurity.secret;

/**
 * One file to hide: its absolute path, how many leading bytes are enciphered, and its kind
 * (1 image, 2 video).
 */
public class SecretInfo {
	private final String path;
	private final int headerSize;
	private final int type;

	public SecretInfo(String path, int headerSize, int type) {
		this.path = path;
		this.headerSize = headerSize;
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public int getHeaderSize() {
		return headerSize;
	}

	public int getType() {
		return type;
	}
}
