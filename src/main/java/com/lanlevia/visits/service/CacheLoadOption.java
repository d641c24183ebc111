package com.lanlevia.visits.service;

/**
 * Chooses between the local cache and the server when loading. Only ForceRefresh always goes to
 * the server.
 */
public enum CacheLoadOption {
    LocalCache,  // Load the data from the local cache only
    RefreshIfStale,  // Load the data from the local cache but refresh the data from the server if deemed stale
    ForceRefresh   // Always refresh the data from the server and update the cache
}
