package com.lanlevia.core;

/*
 * Provides access to a key value store, obtained from the service locator.
 */
public interface KeyValueStore {
	String getValue(String key);
	
	void putValue(String key, String value);

	boolean open(String storeName);
	
	boolean createStore(String storeName);
	
	/**
	 * Callers open a store for each operation and close it when done.
	 */
	void close();
}
