/*
 * Builds parameterised SQL text for DELETE, INSERT and UPDATE transactions from the table name and
 * field names, using "@" plus the field name for each placeholder. Field name 0 serves as the key
 * column for DELETE and UPDATE. Only field names are read here, never field values.
 */
package com.lanlevia.syncrouter.storage;

import com.lanlevia.syncrouter.ISqlBuilderCallback;
import com.lanlevia.syncrouter.StringUtils;
import com.lanlevia.syncrouter.SyncException;
import com.lanlevia.syncrouter.Transaction;

import java.util.Hashtable;

public class TransactionSqlBuilder {
    private final Hashtable builders;
    private ISqlBuilderCallback buildDeleteSql;
    private ISqlBuilderCallback buildUpdateSql;
    private ISqlBuilderCallback buildInsertSql;

    public TransactionSqlBuilder() {
        this.builders = new Hashtable();
        this.buildDeleteSql = new ISqlBuilderCallback() {
            public String buildSql(Transaction t) {
                // For example, table Orders with fn [id, name] gives "DELETE FROM Orders WHERE
                // id=@id".
                return "DELETE FROM " + t.getTable() + " WHERE " +
                        t.getFn().elementAt(0) + "=@" + t.getFn().elementAt(0);
            }
        };
        this.buildUpdateSql = new ISqlBuilderCallback() {
            public String buildSql(Transaction t) {
                String sql = "UPDATE " + t.getTable() + " SET ";
                int i;
                // Starts at 1 because field 0 is the WHERE key. For example, fn [id, name, qty]
                // gives "UPDATE Orders SET name=@name, qty=@qty WHERE id=@id".
                for (i = 1; i < t.getFn().size(); i++) {
                    if (i > 1) sql += ", ";
                    sql += t.getFn().elementAt(i) + "=@" + t.getFn().elementAt(i);
                }
                sql += " WHERE " + t.getFn().elementAt(0) + "=@" + t.getFn().elementAt(0);
                return sql;
            }
        };
        this.buildInsertSql = new ISqlBuilderCallback() {
            public String buildSql(Transaction t) {
                String sql = "INSERT INTO " + t.getTable() + " ";
                sql += "(" + StringUtils.join(t.getFn()) + ") ";
                sql += "VALUES (";
                // Every field, including field 0, is inserted. For example, fn [id, name] gives
                // the placeholders "(@id, @name)".
                for (int i = 0; i < t.getFn().size(); i++) {
                    if (i >= 1) sql += ", ";
                    sql += "@" + t.getFn().elementAt(i);
                }
                sql += ")";
                return sql;
            }
        };
        
        this.builders.put("DELETE", this.buildDeleteSql);
        this.builders.put("UPDATE", this.buildUpdateSql);
        this.builders.put("INSERT", this.buildInsertSql);
    }

    /**
     * Types with no registered builder, such as BLOBCHUNK or BLOBCHECK, raise a SyncException.
     */
    public String buildSql(Transaction t) {
        if (!this.builders.containsKey(t.getTxntype())) {
            throw new SyncException("Unable to handle transaction of type " + t.getTxntype());
        }
        return ((ISqlBuilderCallback) this.builders.get(t.getTxntype())).buildSql(t);
    }
}
