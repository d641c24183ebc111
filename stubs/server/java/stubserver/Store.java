package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * The stand-in server's data (part of the stand-in, see StubServer): loaded from the data folder
 * at start, kept in memory, and changed by what the app sends. Public members let tests look at
 * what the app stored.
 */
public final class Store {

    /** A user account: users.json. */
    public static final class User {
        public int id;
        public String username;
        public String password;
        public String forename;
        public String surname;
        public String email;
        public String jobTitle;
        public String phone;
        public String passwordExpiryDate;
        public boolean mustChangePassword;
    }

    /** A device activation request and its state: activations.json. */
    public static final class Activation {
        public String ticket;
        public String username;
        public String deviceId;
        public String deviceSerialId;
        public String os;
        public String processor;
        public String status;
        public String message;
    }

    /** A table the server syncs: tables/*.json. Column types are SQL Server names. */
    public static final class Table {
        public final String name;
        public final int priority;
        public final String userColumn;
        public final Map<String, String> columns = new LinkedHashMap<>();
        public final String key;
        /** "COLUMN>TABLE": rows belong to the user of the parent row that COLUMN points at. */
        public String parent;
        /** False for tables only the app writes (not in the data folder): kept, never sent down. */
        public boolean download = true;
        /** Rows by key value (upper case), each a column → value map. */
        public final Map<String, Map<String, String>> rows = Collections.synchronizedMap(new LinkedHashMap<>());

        Table(String name, int priority, String userColumn, JsonObject columns) {
            this.name = name;
            this.priority = priority;
            this.userColumn = userColumn;
            String pk = null;
            for (Map.Entry<String, JsonElement> c : columns.entrySet()) {
                this.columns.put(c.getKey(), c.getValue().getAsString());
                if (pk == null && c.getValue().getAsString().toLowerCase(Locale.ROOT).contains(" pk")) pk = c.getKey();
            }
            this.key = pk != null ? pk : columns.keySet().iterator().next();
        }
    }

    /** One change of a synced row, in the order the server saw it; its seq is the sync id. */
    public static final class Change {
        public final long seq;
        public final Table table;
        public final String type;
        public final List<String> fn;
        public final List<String> fv;
        public final String origin;
        public final String rowKey;
        public final String user;
        /** The sender's transaction id (blob chunks refer to it); null for the server's own. */
        public String txnguid;

        Change(long seq, Table table, String type, List<String> fn, List<String> fv, String origin, String rowKey, String user) {
            this.seq = seq;
            this.table = table;
            this.type = type;
            this.fn = fn;
            this.fv = fv;
            this.origin = origin;
            this.rowKey = rowKey;
            this.user = user;
        }
    }

    public final JsonObject config;
    public final List<User> users = Collections.synchronizedList(new ArrayList<>());
    public final List<Activation> activations = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> settings = new LinkedHashMap<>();
    public final Map<String, Table> tables = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<Change> changes = new ArrayList<>();
    public final JsonObject diary;
    public final JsonObject folios;
    public final JsonArray addresses;
    /** Messages sent through MessageQueueWs SendMessage, in order. */
    public final List<JsonObject> messages = Collections.synchronizedList(new ArrayList<>());
    /** Diary events by id (upper case): the loaded ones and those the app created or changed. */
    public final Map<String, JsonObject> diaryEvents = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Follow-up appointments booked through api/diary/appointments. */
    public final List<JsonObject> bookings = Collections.synchronizedList(new ArrayList<>());
    /** Push tokens by "key/user". */
    public final Map<String, JsonObject> pushTokens = new ConcurrentHashMap<>();
    /** Subscription id → user id, learnt from sync uploads and downloads. */
    public final Map<String, Integer> subscriptions = new ConcurrentHashMap<>();
    /** Access tokens issued by the identity stand-in: token → user name (or client id). */
    public final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    public final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    final Path dataDir;
    private String serverUrl = "http://127.0.0.1";
    private long seq;

    public Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        config = Json.read(dataDir.resolve("server.json")).getAsJsonObject();
        for (JsonElement e : Json.read(dataDir.resolve("users.json")).getAsJsonArray())
            users.add(Json.GSON.fromJson(e, User.class));
        for (JsonElement e : Json.read(dataDir.resolve("activations.json")).getAsJsonArray())
            activations.add(Json.GSON.fromJson(e, Activation.class));
        for (JsonElement e : Json.read(dataDir.resolve("settings.json")).getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            settings.put(Json.str(s, "key"), Json.str(s, "value"));
        }
        diary = Json.read(dataDir.resolve("diary.json")).getAsJsonObject();
        for (JsonElement e : Json.arr(diary, "events")) {
            JsonObject ev = e.getAsJsonObject();
            diaryEvents.put(Json.str(ev, "Id").toUpperCase(Locale.ROOT), ev);
        }
        folios = Json.read(dataDir.resolve("folios.json")).getAsJsonObject();
        addresses = Json.read(dataDir.resolve("addresses.json")).getAsJsonArray();
        loadTables();
    }

    private void loadTables() throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.list(dataDir.resolve("tables"))) {
            files = s.filter(p -> p.toString().endsWith(".json")).sorted().toList();
        }
        // TM_SETTING rows come from settings.json, global to every user.
        Table settingTable = null;
        for (Path f : files) {
            JsonObject t = Json.read(f).getAsJsonObject();
            Table table = new Table(Json.str(t, "table"), Json.integer(t, "priority", 2), Json.str(t, "user"), Json.obj(t, "columns"));
            table.parent = Json.str(t, "parent");
            tables.put(table.name.toUpperCase(Locale.ROOT), table);
            if (table.name.equalsIgnoreCase("TM_SETTING")) settingTable = table;
            for (JsonElement r : Json.arr(t, "rows")) {
                Map<String, String> row = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> c : r.getAsJsonObject().entrySet())
                    row.put(c.getKey(), c.getValue().isJsonNull() ? null : c.getValue().getAsString());
                insert(table, row, null);
            }
        }
        if (settingTable != null) {
            for (JsonElement e : Json.read(dataDir.resolve("settings.json")).getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                Map<String, String> row = new LinkedHashMap<>();
                String key = Json.str(s, "key");
                row.put("SET_GUID", UUID.nameUUIDFromBytes(("setting:" + key).getBytes(StandardCharsets.UTF_8)).toString().toUpperCase(Locale.ROOT));
                row.put("SET_USR_ID", String.valueOf(Json.integer(s, "user", -1)));
                row.put("SET_APP_REF", "TM");
                row.put("SET_KEY", key);
                row.put("SET_TYPE", s.has("type") ? Json.str(s, "type") : "System.String, mscorlib");
                row.put("SET_ENCRYPT", "N");
                row.put("SET_VALUE", Json.str(s, "value"));
                row.put("SET_TIMESTAMP", "2026-01-01T00:00:00");
                insert(settingTable, row, null);
            }
        }
    }

    /** The address typed on the activation screen reaches the server here; "{server}" in data. */
    synchronized void setServerUrl(String url) {
        serverUrl = url;
    }

    public synchronized String serverUrl() {
        return serverUrl;
    }

    /** A data value with "{server}" replaced by http://127.0.0.1:port */
    public String expand(String value) {
        return value == null ? null : value.replace("{server}", serverUrl());
    }

    public String setting(String key) {
        return expand(settings.get(key));
    }

    public User user(String username) {
        if (username == null) return null;
        synchronized (users) {
            for (User u : users) if (u.username.equalsIgnoreCase(username)) return u;
        }
        return null;
    }

    public User user(int id) {
        synchronized (users) {
            for (User u : users) if (u.id == id) return u;
        }
        return null;
    }

    public Activation activation(String ticket) {
        synchronized (activations) {
            for (Activation a : activations) if (a.ticket != null && a.ticket.equalsIgnoreCase(ticket)) return a;
        }
        return null;
    }

    /** The latest activation of a device (by its serial id), or null. */
    public Activation deviceActivation(String deviceSerialId) {
        Activation found = null;
        synchronized (activations) {
            for (Activation a : activations)
                if (a.deviceSerialId != null && a.deviceSerialId.equalsIgnoreCase(deviceSerialId)) found = a;
        }
        return found;
    }

    public Table table(String name) {
        return name == null ? null : tables.get(name.toUpperCase(Locale.ROOT));
    }

    /** Rows of a table as they stand now (tests read what the app uploaded here). */
    public List<Map<String, String>> rows(String table) {
        Table t = table(table);
        if (t == null) return List.of();
        synchronized (t.rows) {
            return new ArrayList<>(t.rows.values());
        }
    }

    private static String rowKey(String value) {
        return value == null ? "" : value.toUpperCase(Locale.ROOT);
    }

    /** Inserts or replaces a whole row and records the change; origin is the sending subscription. */
    public synchronized void insert(Table table, Map<String, String> row, String origin) {
        String key = rowKey(row.get(table.key));
        table.rows.put(key, new LinkedHashMap<>(row));
        List<String> fn = new ArrayList<>();
        List<String> fv = new ArrayList<>();
        fn.add(table.key);
        fv.add(row.get(table.key));
        for (Map.Entry<String, String> c : row.entrySet()) {
            if (c.getKey().equalsIgnoreCase(table.key)) continue;
            fn.add(c.getKey());
            fv.add(c.getValue());
        }
        record(table, "INSERT", fn, fv, origin, key, userOf(table, row));
    }

    /** Sets some columns of a row (fn[0] is the key) and records the change. */
    public synchronized void update(Table table, List<String> fn, List<String> fv, String origin) {
        String key = rowKey(fv.get(0));
        Map<String, String> row = table.rows.computeIfAbsent(key, k -> new LinkedHashMap<>());
        row.put(table.key, fv.get(0));
        for (int i = 1; i < fn.size(); i++) row.put(fn.get(i), fv.get(i));
        record(table, "UPDATE", fn, fv, origin, key, userOf(table, row));
    }

    public synchronized void delete(Table table, String keyValue, String origin) {
        String key = rowKey(keyValue);
        Map<String, String> row = table.rows.remove(key);
        record(table, "DELETE", List.of(table.key), List.of(keyValue), origin, key, row == null ? null : userOf(table, row));
    }

    /** Blob chunks and checks are kept as sent and passed on to the other devices. */
    public synchronized void passOn(Table table, String type, List<String> fn, List<String> fv, String origin) {
        String key = rowKey(fv.isEmpty() ? null : fv.get(0));
        Map<String, String> row = table.rows.get(key);
        record(table, type, fn, fv, origin, key, row == null ? null : userOf(table, row));
    }

    private String userOf(Table table, Map<String, String> row) {
        if (table.parent != null) {
            String[] link = table.parent.split(">");
            Table parent = table(link[1]);
            Map<String, String> parentRow = parent == null ? null : parent.rows.get(rowKey(row.get(link[0])));
            return parentRow == null ? null : userOf(parent, parentRow);
        }
        return table.userColumn == null ? null : row.get(table.userColumn);
    }

    private void record(Table table, String type, List<String> fn, List<String> fv, String origin, String key, String user) {
        changes.add(new Change(++seq, table, type, new ArrayList<>(fn), new ArrayList<>(fv), origin, key, user));
    }

    /** Keeps the sender's transaction id on the change just recorded. */
    synchronized void tagLast(String txnguid) {
        changes.get(changes.size() - 1).txnguid = txnguid;
    }

    /** The bytes of a data value "@file:name" (a blob column), from data/blobs; else null. */
    public byte[] blob(String value) throws IOException {
        if (value == null || !value.startsWith("@file:")) return null;
        return Files.readAllBytes(dataDir.resolve("blobs").resolve(value.substring(6)));
    }

    /** Changes after the given sync id, for building a download. */
    public synchronized List<Change> changesAfter(long seqExclusive) {
        List<Change> out = new ArrayList<>();
        for (Change c : changes) if (c.seq > seqExclusive) out.add(c);
        return out;
    }

    /** Whether the row had an earlier change that left it in place (so the device holds it). */
    synchronized boolean existedBefore(Change change) {
        Change last = null;
        for (Change c : changes) {
            if (c.seq >= change.seq) break;
            if (c.table == change.table && c.rowKey.equals(change.rowKey)
                    && (c.type.equals("INSERT") || c.type.equals("UPDATE") || c.type.equals("DELETE"))) last = c;
        }
        return last != null && !last.type.equals("DELETE");
    }

    /** The row as it stood right after the given change: the values an INSERT needs. */
    synchronized Map<String, String> rowAt(Change change) {
        Map<String, String> row = new LinkedHashMap<>();
        for (Change c : changes) {
            if (c.seq > change.seq) break;
            if (c.table != change.table || !c.rowKey.equals(change.rowKey)) continue;
            if (c.type.equals("DELETE")) row.clear();
            else if (c.type.equals("INSERT") || c.type.equals("UPDATE")) {
                if (c.type.equals("INSERT")) row.clear();
                for (int i = 0; i < c.fn.size(); i++) row.put(c.fn.get(i), c.fv.get(i));
            }
        }
        return row;
    }

    synchronized long lastSeq() {
        return seq;
    }
}
