package com.ralnotor.privacysecurity.service;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin that uninstall protection activates (policies in res/xml/device_admin.xml).
 */
public class DeviceReceiver extends DeviceAdminReceiver {
}
