/*
 * Keeps a per-installation id and a device name in a key-value store taken from the service
 * locator, caching both in static fields after the first read. Every public method is synchronized
 * on the class, so cache updates and store writes don't interleave.
 */
package com.lanlevia.core;

import android.content.Context;

import com.lanlevia.core.device.ExternalApp;

import java.util.UUID;

import di.ServiceLocator;

@SuppressWarnings("UnusedDeclaration")
public class InstallationIdentity {
	private static final String deviceNameKey = "device_name";
	private static final String file = "Installation";
	private static final String key = "id";
	private static String installationId = null;
	private static String deviceName = null;
	
	public synchronized static String getDeviceName() {
		if (deviceName == null) {
	        KeyValueStore store = openStore();
			if (store.open(file))
				deviceName = store.getValue(deviceNameKey);
	        store.close();
		}
		return deviceName;
	}
	
	public synchronized static String getInstallationId(Context context) {
		if (installationId == null) {
	        KeyValueStore store = openStore();
			// When the store can't be opened it is created and a random UUID becomes the id, so
			// the first call on a new install generates and saves it.
			if (store.open(file)) {
				installationId = store.getValue(key);
			} else {
				store.createStore(file);
				installationId = UUID.randomUUID().toString();
				store.putValue(key, installationId);
			}
	        store.close();
		}
		return installationId;
	}
	
    private static KeyValueStore openStore() {
        return ServiceLocator.getDefault().getInstance(KeyValueStore.class);
    }

	public synchronized static void refreshDeviceName() {
		ExternalApp externalApp = ServiceLocator.getDefault().getInstance(ExternalApp.class);
		externalApp.setDeviceName(null);
		storeDeviceName(externalApp, null);	
		
		// Name and id are joined with no separator, e.g. name "Tab" and id "07" give "Tab07", and
		// the result is cut to at most 50 characters.
		String deviceName = String.format("%s%s", externalApp.getName(), externalApp.getId());
		if (deviceName.length() > 50)
			deviceName = deviceName.substring(0, 50);
		storeDeviceName(externalApp, deviceName);
	}
	
	private static void storeDeviceName(ExternalApp externalApp, String deviceName) {
		KeyValueStore store = openStore();
		store.createStore(file);
		// Writes the external app id under the same key that getInstallationId reads.
		store.putValue(key, externalApp.getId());
		InstallationIdentity.deviceName = deviceName;
		store.putValue(deviceNameKey, deviceName);				
		store.close();
	}
}
