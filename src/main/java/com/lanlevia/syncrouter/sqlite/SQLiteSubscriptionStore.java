/*
 * Returns the subscription stored for a user, creating and inserting one with a generated id on
 * the first request. Each call returns a new Subscription that copies only the id and the user id,
 * so callers never hold the object read from storage.
 */
package com.lanlevia.syncrouter.sqlite;

import com.lanlevia.syncrouter.ISubscriptionStore;
import com.lanlevia.syncrouter.IUniqueIdentifier;
import com.lanlevia.syncrouter.StringUtils;
import com.lanlevia.syncrouter.Subscription;
import com.lanlevia.syncrouter.storage.ISyncStorage;

public class SQLiteSubscriptionStore implements ISubscriptionStore {

	private final ISyncStorage database;
	private final String deviceName;
	private final IUniqueIdentifier uniqueIdentifier;
	
	public SQLiteSubscriptionStore(ISyncStorage database, String deviceName,
			IUniqueIdentifier uniqueIdentifier) {
		super();
		if(database==null) {
			throw new IllegalArgumentException("database");
		}
		if(deviceName==null) {
			throw new IllegalArgumentException("deviceName");
		}
		if(uniqueIdentifier==null) {
			throw new IllegalArgumentException("uniqueIdentifier");
		}
		
		this.database = database;
		this.deviceName = deviceName;
		this.uniqueIdentifier = uniqueIdentifier;
	}
	
	/**
	 * Builds the upper-cased alphanumeric device name, then "-" and the upper-cased unique
	 * identifier. Only the device name is truncated, which keeps the whole id within 64
	 * characters; for example, a 36-character identifier makes a 37-character suffix, leaving at
	 * most 27 characters of device name.
	 */
	private String generateSubscriptionId() {
		String uniqueIdentifier = "-" + this.uniqueIdentifier.getUniqueIdentifier().toUpperCase();
		
		String deviceName = StringUtils.toAlphaNumeric(this.deviceName.toUpperCase());
		
		int max = 64 - uniqueIdentifier.length();
		max = Math.min(max, deviceName.length());
		
		return deviceName.substring(0, max) + uniqueIdentifier;
	}
	
	@Override
	public Subscription get(int userId) {
		Subscription subscription = database.getSubscription(userId);
		// Null from storage means the user has no row yet. The new subscription is inserted before
		// the copy is returned.
		if (subscription == null) {
			subscription = new Subscription();
			subscription.setUserId(userId);
			subscription.setId(this.generateSubscriptionId());
			database.insert(subscription);
		}
		Subscription result = new Subscription();
		result.setId(subscription.getId());
		result.setUserId(subscription.getUserId());
		return result;
	}
}
