/*
 * Builds a SecretInfo from its three values, passing them through unchanged.
 */
package com.ralnotor.privacysecurity.secret.encrypt;

import com.ralnotor.privacysecurity.secret.SecretInfo;

public class SecretInfoFactory {

	public static SecretInfo create(String path, int headerSize, int type) {
		return new SecretInfo(path, headerSize, type);
	}
}
