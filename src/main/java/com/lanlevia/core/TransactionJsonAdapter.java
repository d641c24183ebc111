/*
 * Converts a Transaction to and from a JSON object whose parallel arrays fn and fv hold field
 * names and their values, alongside scalar properties priority, obqid, table, txnguid and txnType.
 * serialize writes every property. deserialize requires fn and fv but reads each scalar only when
 * present, so a missing key leaves that setter uncalled.
 */
package com.lanlevia.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.lanlevia.syncrouter.Transaction;

import java.lang.reflect.Type;
import java.util.Vector;

class TransactionJsonAdapter implements JsonDeserializer<Transaction>, JsonSerializer<Transaction> {

    @SuppressWarnings("deprecation")
    @Override
    public Transaction deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {


        JsonObject rawTransaction = json.getAsJsonObject();

        Vector<String> fn = new Vector<>();
        Vector<String> fv = new Vector<>();

        JsonArray fnItems;
        JsonArray fvItems;

        Transaction txn = new Transaction();

        // fn and fv must both be present and be arrays.
        fnItems = rawTransaction.get("fn").getAsJsonArray();
        fvItems = rawTransaction.get("fv").getAsJsonArray();


        // Names and values are paired by index and the loop follows fn's length, so fv must have
        // at least as many entries; fn ["a","b"] with fv ["1",null] gives names a and b with
        // values "1" and null.
        for (int idx = 0; idx < fnItems.size(); idx++) {
            fn.add(fnItems.get(idx).getAsString());
            // A JSON null becomes a Java null, since getAsString cannot read JsonNull.
            fv.add(fvItems.get(idx) instanceof JsonNull ? null : fvItems.get(idx).getAsString());
        }

        txn.setFn(fn);
        txn.setFv(fv);

        // priority and obqid are read with no null check, so when present they must be numbers.
        if (rawTransaction.has("priority"))
            txn.setPriority(rawTransaction.get("priority").getAsInt());
        if (rawTransaction.has("obqid"))
            txn.setObqid(rawTransaction.get("obqid").getAsLong());
        if (rawTransaction.has("table"))
            txn.setTable(rawTransaction.get("table").isJsonNull() ? null : rawTransaction.get("table").getAsString());
        if (rawTransaction.has("txnguid"))
            txn.setTxnguid(rawTransaction.get("txnguid").isJsonNull() ? null : rawTransaction.get("txnguid").getAsString());
        if (rawTransaction.has("txnType"))
            txn.setTxntype(rawTransaction.get("txnType").isJsonNull() ? null : rawTransaction.get("txnType").getAsString());

        return txn;
    }


    @SuppressWarnings("deprecation")
    @Override
    public JsonElement serialize(Transaction src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject txn = new JsonObject();

        JsonArray fn = new JsonArray();
        JsonArray fv = new JsonArray();

        // Each entry is cast to String, so every fn and fv element must be a String or null, and
        // fv needs at least as many entries as fn.
        for (int idx = 0; idx < src.getFn().size(); idx++) {
            fn.add(new JsonPrimitive((String) src.getFn().elementAt(idx)));
            fv.add(src.getFv().elementAt(idx) == null ? JsonNull.INSTANCE : new JsonPrimitive((String) src.getFv().elementAt(idx)));
        }

        txn.add("fn", fn);
        txn.add("fv", fv);
        // Every scalar is always written. addProperty writes a null String as JSON null, which
        // deserialize then reads back as a null String.
        txn.addProperty("obqid", src.getObqid());
        txn.addProperty("priority", src.getPriority());
        txn.addProperty("table", src.getTable());
        txn.addProperty("txnType", src.getTxntype());
        txn.addProperty("txnguid", src.getTxnguid());

        return txn;
    }

}
