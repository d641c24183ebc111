package com.lanlevia.syncrouter;

import java.util.Vector;

/**
 * Sync server transactions returned as an out response
 */
public class OutResponse {    
    /**
     * False while the server still has more batches after this one.
     */
    public boolean eof;
    public Vector<Transaction> txns;
}
