/*
 * Data holder for one sync transaction: an id string, a type, the target table, a priority, an
 * outbound queue id, and parallel vectors of field names and values. The name at index i pairs
 * with the value at index i. TransactionValidator checks these fields, and SyncSorting orders
 * items by priority and then obqid.
 */
package com.lanlevia.syncrouter;

import java.util.Vector;

public class Transaction {

    private String txnguid;
    private String txnType;
    private String table;
    private int priority;
    /**
     * Holds the field names; fv holds the values. Both start empty, and the validator rejects
     * either one being empty or the two having different sizes.
     */
    private Vector fn = new Vector();
    private Vector fv = new Vector();
    private long obqid;

    public Vector getFn() {
        return fn;
    }

    public Vector getFv() {
        return fv;
    }

    public long getObqid() {
        return obqid;
    }

    public int getPriority() {
        return priority;
    }

    public String getTable() {
        return table;
    }

    public String getTxnguid() {
        return txnguid;
    }

    public String getTxntype() {
        return txnType;
    }

    public void setFn(Vector fn) {
        this.fn = fn;
    }

    public void setFv(Vector fv) {
        this.fv = fv;
    }

    public void setObqid(long obqid) {
        this.obqid = obqid;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public void setTxnguid(String txnguid) {
        this.txnguid = txnguid;
    }

    public void setTxntype(String txntyp) {
        this.txnType = txntyp;
    }
}
