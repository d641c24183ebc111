package com.lanlevia.syncrouter;

/**
 * Considered to be invalid data received from service 
 */
public class SyncDataIntegrityException extends RuntimeException {
    
}
