package com.ralnotor.privacysecurity.secret.encrypt;

import com.ralnotor.privacysecurity.secret.SecretInfo;

/**
 * Progress of SecretEncryptor.encryptAll, called on the main thread in order: for each item
 * onItemStarted, then onItemEncrypted or onItemFailed; onAllEncrypted once at the end.
 */
public abstract class SecretEncryptCallback {

	protected abstract void onItemStarted(int i);

	protected abstract void onItemEncrypted(int i, SecretInfo secretInfo);

	protected abstract void onItemFailed(int i);

	protected abstract void onAllEncrypted();
}
