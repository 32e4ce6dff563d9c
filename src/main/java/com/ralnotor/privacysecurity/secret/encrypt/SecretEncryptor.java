package com.ralnotor.privacysecurity.secret.encrypt;

import android.os.Handler;
import android.os.Looper;

import com.ralnotor.privacysecurity.secret.SecretInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Hides files by enciphering their first headerSize bytes in place (XOR with a fixed key stream, so
 * running it again restores them); the rest of each file is left as it is. The work runs on a
 * background thread and the callback is told on the main thread.
 */
public class SecretEncryptor {
	private static final SecretEncryptor instance = new SecretEncryptor();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static SecretEncryptor getInstance() {
		return instance;
	}

	public void encryptAll(List<SecretInfo> secretInfoList, final SecretEncryptCallback callback) {
		final List<SecretInfo> infos = new ArrayList<>(secretInfoList);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < infos.size(); i++) {
					final int index = i;
					final SecretInfo info = infos.get(i);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onItemStarted(index);
						}
					});
					final boolean done = encrypt(info);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (done) {
								callback.onItemEncrypted(index, info);
							} else {
								callback.onItemFailed(index);
							}
						}
					});
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onAllEncrypted();
					}
				});
			}
		}).start();
	}

	/** Returns false when the file is missing or cannot be read and written. */
	private static boolean encrypt(SecretInfo info) {
		if (info.getPath() == null || !new File(info.getPath()).isFile()) {
			return false;
		}
		try {
			RandomAccessFile file = new RandomAccessFile(info.getPath(), "rw");
			try {
				byte[] header = new byte[(int) Math.min(info.getHeaderSize(), file.length())];
				file.readFully(header);
				for (int i = 0; i < header.length; i++) {
					// Never zero, so every header byte changes.
					header[i] ^= (byte) (0xA5 ^ (i & 0x7F));
				}
				file.seek(0);
				file.write(header);
			} finally {
				file.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
