package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

/**
 * STAND-IN of the sync service (services/tms/SyncService.svc), written from the app's
 * syncrouter.SyncEndpoint: "in" applies the device's transactions to the server's rows, "out"
 * returns the changes a device has not got yet (by its per-priority anchors, skipping its own),
 * and "schema" describes a table. Each server change has one increasing sync id (obqid).
 */
final class SyncService {
    private static final int MAX_BATCH = 500;
    private static final int CHUNK = 4096;
    private static final long GROUP = 1000;
    private static final String BLOB_MARKER = "$BLOB$MARKER$";
    private final Store store;
    private final AccountServices accounts;

    SyncService(Store store, AccountServices accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    void register(StubServer s) {
        String base = "services/tms/SyncService.svc/";
        s.route("POST", base + "in", this::in);
        s.route("GET", base + "out/*/*", this::out);
        s.route("GET", base + "schema/*", this::schema);
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.isJsonNull() ? null : e.getAsString());
        return out;
    }

    /**
     * A table the app sends and the data folder does not define (outbound messages, form results,
     * client errors): kept with text columns, and not sent to other devices.
     */
    private Store.Table tableFor(String name, List<String> fn, int priority) {
        synchronized (store.tables) {
            Store.Table t = store.table(name);
            if (t != null) return t;
            JsonObject cols = new JsonObject();
            String userColumn = null;
            for (int i = 0; i < fn.size(); i++) {
                cols.addProperty(fn.get(i), i == 0 ? "nvarchar(140) pk" : "nvarchar(max)");
                if (userColumn == null && fn.get(i).toUpperCase(Locale.ROOT).endsWith("_USR_ID")) userColumn = fn.get(i);
            }
            t = new Store.Table(name, priority <= 0 ? 2 : priority, userColumn, cols);
            t.download = false;
            store.tables.put(name.toUpperCase(Locale.ROOT), t);
            return t;
        }
    }

    /** POST in {subid, usrid, txns}: applies each transaction and answers with an anchor. */
    private Reply in(Call c) {
        Store.User user = accounts.caller(c);
        if (user == null) return Reply.status(401);
        JsonObject body = c.json();
        String sub = Json.str(body, "subid");
        store.subscriptions.put(sub, Json.integer(body, "usrid", user.id));
        long[] last = new long[3];
        for (JsonElement e : Json.arr(body, "txns")) {
            JsonObject t = e.getAsJsonObject();
            List<String> fn = strings(Json.arr(t, "fn"));
            List<String> fv = strings(Json.arr(t, "fv"));
            String type = String.valueOf(Json.str(t, "txnType")).toUpperCase(Locale.ROOT);
            int priority = Json.integer(t, "priority", 2);
            Store.Table table = tableFor(Json.str(t, "table"), fn, priority);
            switch (type) {
                case "INSERT": {
                    Map<String, String> row = new java.util.LinkedHashMap<>();
                    row.put(table.key, fv.get(0));
                    for (int i = 1; i < fn.size(); i++) row.put(fn.get(i), fv.get(i));
                    store.insert(table, row, sub);
                    break;
                }
                case "UPDATE":
                    store.update(table, fn, fv, sub);
                    break;
                case "DELETE":
                    store.delete(table, fv.get(0), sub);
                    break;
                default:
                    store.passOn(table, type, fn, fv, sub);
            }
            store.tagLast(Json.str(t, "txnguid"));
            long obqid = Json.integer(t, "obqid", 0);
            if (priority >= 1 && priority <= 3) last[priority - 1] = Math.max(last[priority - 1], obqid);
        }
        JsonObject anchor = new JsonObject();
        JsonArray a = new JsonArray();
        for (long l : last) a.add(l);
        anchor.add("last", a);
        JsonObject out = new JsonObject();
        out.add("anchor", anchor);
        return Reply.json(out);
    }

    private static String txnguid(Store.Change c) {
        return c.txnguid != null ? c.txnguid : java.util.UUID.nameUUIDFromBytes(("txn:" + c.seq).getBytes()).toString();
    }

    /**
     * The transactions of one change. A data blob ("@file:name") goes as the app expects it:
     * Base64 BLOBCHUNKs and a BLOBCHECK (Base64 SHA-256) under the row's txnguid, then the row with
     * the blob marker in that column.
     */
    private List<JsonObject> txns(Store.Change c, String type, List<String> fn, List<String> fv) throws java.io.IOException {
        List<JsonObject> out = new ArrayList<>();
        List<String> values = new ArrayList<>(fv);
        for (int i = 1; i < fn.size(); i++) {
            byte[] blob = store.blob(values.get(i));
            if (blob == null) continue;
            for (int off = 0; off < blob.length || off == 0; off += CHUNK) {
                byte[] part = java.util.Arrays.copyOfRange(blob, off, Math.min(blob.length, off + CHUNK));
                out.add(txn(c, "BLOBCHUNK", List.of(fn.get(0), fn.get(i), "offset", "src"),
                        List.of(fv.get(0), java.util.Base64.getEncoder().encodeToString(part), String.valueOf(off), txnguid(c)), store));
                if (blob.length == 0) break;
            }
            String hash;
            try {
                hash = java.util.Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(blob));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            out.add(txn(c, "BLOBCHECK", List.of(fn.get(0), fn.get(i), "src"), List.of(fv.get(0), hash, txnguid(c)), store));
            values.set(i, BLOB_MARKER);
        }
        out.add(txn(c, type, fn, values, store));
        return out;
    }

    private static JsonObject txn(Store.Change c, String type, List<String> fn, List<String> fv, Store store) {
        JsonObject t = new JsonObject();
        JsonArray n = new JsonArray();
        JsonArray v = new JsonArray();
        for (int i = 0; i < fn.size(); i++) {
            n.add(fn.get(i));
            String value = store.expand(fv.get(i));
            if (value == null) v.add(JsonNull.INSTANCE);
            else v.add(value);
        }
        t.add("fn", n);
        t.add("fv", v);
        t.addProperty("obqid", c.seq);
        t.addProperty("priority", c.table.priority);
        t.addProperty("table", c.table.name);
        t.addProperty("txnType", type);
        t.addProperty("txnguid", txnguid(c));
        return t;
    }

    /** GET out/{user}/{subscription}?a1&a2&a3&d: the next changes for the device, d KB at most. */
    private Reply out(Call c) throws java.io.IOException {
        Store.User user = accounts.caller(c);
        if (user == null) return Reply.status(401);
        int userId;
        try {
            userId = Integer.parseInt(c.seg(4));
        } catch (NumberFormatException e) {
            return Reply.status(400);
        }
        String sub = c.seg(5);
        store.subscriptions.put(sub, userId);
        long[] anchor = new long[3];
        for (int i = 0; i < 3; i++) {
            String a = c.param("a" + (i + 1));
            anchor[i] = a == null ? 0 : Long.parseLong(a);
        }
        String d = c.param("d");
        long maxBytes = d == null ? Long.MAX_VALUE : Long.parseLong(d) * 1024L;
        // Each transaction gets its own increasing sync id (the app's anchors only move forward):
        // change seq's transactions are seq * 1000 + i, so an anchor / 1000 is the last change.
        long from = Math.min(anchor[0], Math.min(anchor[1], anchor[2])) / GROUP;
        JsonArray txns = new JsonArray();
        long size = 0;
        boolean eof = true;
        String me = String.valueOf(userId);
        for (Store.Change ch : store.changesAfter(from)) {
            int p = Math.max(1, Math.min(3, ch.table.priority));
            if (ch.seq <= anchor[p - 1] / GROUP || !ch.table.download) continue;
            if (sub.equalsIgnoreCase(String.valueOf(ch.origin))) continue;
            // Rows whose user column is empty, 0 or -1 belong to every user.
            if (ch.user != null && !ch.user.equals(me) && !ch.user.equals("-1") && !ch.user.equals("0") && !ch.user.isEmpty()) continue;
            List<JsonObject> group;
            boolean onDevice = store.existedBefore(ch);
            if (ch.type.equals("INSERT") && onDevice) group = txns(ch, "UPDATE", ch.fn, ch.fv);
            else if (ch.type.equals("UPDATE") && !onDevice) {
                Map<String, String> row = store.rowAt(ch);
                group = txns(ch, "INSERT", new ArrayList<>(row.keySet()), new ArrayList<>(row.values()));
            } else group = txns(ch, ch.type, ch.fn, ch.fv);
            // One change's transactions never split across batches.
            for (int i = 0; i < group.size(); i++) group.get(i).addProperty("obqid", ch.seq * GROUP + i);
            long groupSize = 0;
            for (JsonObject t : group) groupSize += t.toString().length();
            if (txns.size() > 0 && (size + groupSize > maxBytes || txns.size() >= MAX_BATCH)) {
                eof = false;
                break;
            }
            for (JsonObject t : group) txns.add(t);
            size += groupSize;
        }
        JsonObject out = new JsonObject();
        out.addProperty("eof", eof);
        out.add("txns", txns);
        return Reply.json(out);
    }

    /** GET schema/{table}: columns with SQL Server types; 410 for a table the server lacks. */
    private Reply schema(Call c) {
        Store.Table t = store.table(c.seg(4));
        if (t == null) return Reply.status(410);
        JsonArray cols = new JsonArray();
        for (Map.Entry<String, String> col : t.columns.entrySet()) {
            String[] words = col.getValue().toLowerCase(Locale.ROOT).split("\\s+");
            String type = words[0];
            Integer size = null;
            int paren = type.indexOf('(');
            if (paren > 0) {
                String inner = type.substring(paren + 1, type.length() - 1);
                if (!inner.equals("max")) size = Integer.parseInt(inner);
                type = type.substring(0, paren);
            }
            JsonObject o = new JsonObject();
            o.addProperty("Name", col.getKey());
            o.addProperty("DataType", type);
            o.addProperty("IsPrimaryKey", col.getKey().equals(t.key));
            o.addProperty("IsIndexed", List.of(words).contains("idx"));
            if (size != null) o.addProperty("Size", size);
            cols.add(o);
        }
        JsonObject table = new JsonObject();
        table.addProperty("Name", t.name);
        table.add("Columns", cols);
        JsonObject out = new JsonObject();
        out.add("Table", table);
        return Reply.json(out);
    }
}
