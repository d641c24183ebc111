/*
 * Serves the app's remaining routes from the shared in-memory Store collections. Most handlers
 * begin with authorised, which accepts either a caller known to AccountServices or a bearer token
 * held in store.accessTokens. Diary events are keyed by their upper-cased id, so event, moveEvent
 * and deleteEvent find an event whatever the case of its id. Follow-up slots are rebuilt on each
 * request and never stored; book turns a slot key back into its time range and checks that range
 * against store.bookings.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import javax.imageio.ImageIO;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

/**
 * STAND-IN routes for the app's other server calls: online messages (MessageQueueWs), the diary
 * API and follow-up appointments, live folios and their report page, push token registration
 * (the push service itself is not rebuilt: tokens are only kept), images and the address lookup
 * service with its token.
 */
final class AppServices {
    private final Store store;
    private final AccountServices accounts;

    AppServices(Store store, AccountServices accounts) {
        this.store = store;
        this.accounts = accounts;
    }

    void register(StubServer s) {
        s.route("POST", "services/tm/v20/Messaging/MessageQueueWs.asmx/SendMessage", this::sendMessage);
        String diary = "services/tm/api/diary/";
        s.route("POST", diary + "events", this::createEvent);
        s.route("PUT", diary + "events/*/*/dates", this::moveEvent);
        s.route("PUT", diary + "events/*/*", this::updateEvent);
        s.route("DELETE", diary + "events/*/*", this::deleteEvent);
        s.route("GET", diary + "events", this::events);
        s.route("GET", diary + "codes", c -> authorised(c) ? Reply.json(Json.arr(store.diary, "codes")) : Reply.status(401));
        s.route("GET", "api/diary/appointments", this::slots);
        s.route("POST", "api/diary/appointments", this::book);
        s.route("GET", "services/tm/v50/folio.svc/Live/parameters", this::folioParameters);
        s.route("GET", "services/tm/v50/folio.svc/Live/*", this::folios);
        s.route("GET", "services/tm/v50/folio.svc/Live/*/*", this::folios);
        s.route("GET", "folio/ReportBrowser.aspx", this::reportPage);
        s.route("PUT", "services/tm/v50/push.svc/token/*", this::registerPush);
        s.route("DELETE", "services/tm/v50/push.svc/token/*/*", this::unregisterPush);
        s.route("GET", "site/image/get/*", c -> image(c.seg(3), 0));
        s.route("GET", "site/application/thumb", c -> image(c.param("name"), c.param("width") == null ? 0 : (int) Double.parseDouble(c.param("width"))));
        s.route("GET", "api/addresslookup/details/*", this::addressDetails);
        s.route("GET", "api/addresslookup/*", this::addressSearch);
    }

    /** A signed-in user (Basic or token) or a client holding a token from the identity stand-in. */
    private boolean authorised(Call c) {
        if (accounts.caller(c) != null) return true;
        String token = StubServer.bearerToken(c);
        return token != null && store.accessTokens.containsKey(token);
    }

    // ---- messages ----

    private Reply sendMessage(Call c) {
        Store.User u = accounts.caller(c);
        if (u == null) return Reply.status(401);
        JsonObject r = Json.unwrap(c.json());
        if (Json.str(r, "queueName") == null || Json.str(r, "body") == null) return Reply.text(500, "queueName and body are required");
        JsonObject m = new JsonObject();
        String id = UUID.randomUUID().toString();
        m.addProperty("id", id);
        m.addProperty("user", u.username);
        m.addProperty("queueName", Json.str(r, "queueName"));
        m.addProperty("correlationId", Json.str(r, "correlationId"));
        m.addProperty("key", Json.str(r, "key"));
        m.addProperty("typeName", Json.str(r, "typeName"));
        String body = Json.str(r, "body");
        try {
            m.add("body", JsonParser.parseString(body));
        } catch (RuntimeException e) {
            m.addProperty("body", body);
        }
        m.addProperty("received", Json.isoDate(new Date()));
        store.messages.add(m);
        JsonObject out = new JsonObject();
        out.addProperty("Id", id);
        return Reply.soap(Json.bothCases(out));
    }

    // ---- diary ----

    private static final String[] DATE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd", "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy"};

    static Date parseDate(String s) {
        if (s == null || s.isEmpty()) return null;
        // A trailing Z becomes +0000 so that the Z-pattern formats can accept it.
        String t = s.endsWith("Z") ? s.substring(0, s.length() - 1) + "+0000" : s;
        for (String f : DATE_FORMATS) {
            try {
                SimpleDateFormat p = new SimpleDateFormat(f, Locale.ROOT);
                p.setLenient(false);
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                Date d = p.parse(t, pos);
                // The parse position must reach the end of the string, so a longer string is never
                // matched by a shorter pattern. This makes the list order, most precise pattern
                // first, decide which pattern wins.
                if (d != null && pos.getIndex() == t.length()) return d;
            } catch (IllegalArgumentException ignored) {
                // next format
            }
        }
        throw new IllegalArgumentException("Not a date: " + s);
    }

    /** A date range {start, end} from a request body, written back as the app reads it. */
    private static JsonObject range(JsonObject when) {
        if (when == null) return null;
        Date start = parseDate(Json.str(when, "start"));
        Date end = parseDate(Json.str(when, "end"));
        JsonObject out = new JsonObject();
        if (start != null) out.addProperty("Start", Json.isoDate(start));
        if (end != null) out.addProperty("End", Json.isoDate(end));
        return out;
    }

    private JsonObject event(Call c) {
        return store.diaryEvents.get(c.seg(6).toUpperCase(Locale.ROOT));
    }

    /** A change is refused with 409 when the dates the app saw ("original") are no longer the event's. */
    private static boolean conflicts(JsonObject event, JsonObject body) {
        JsonObject original = range(Json.obj(body, "original"));
        JsonObject now = Json.obj(event, "When");
        if (original == null || now == null) return false;
        return !String.valueOf(Json.str(original, "Start")).equals(Json.str(now, "Start"))
                || !String.valueOf(Json.str(original, "End")).equals(Json.str(now, "End"));
    }

    private Reply createEvent(Call c) {
        if (!authorised(c)) return Reply.status(401);
        JsonObject b = c.json();
        JsonObject when = range(Json.obj(b, "when"));
        if (when == null || !when.has("Start")) return Reply.text(400, "when.start is required");
        JsonObject e = new JsonObject();
        String id = UUID.randomUUID().toString();
        e.addProperty("Id", id);
        e.addProperty("Provider", Json.str(b, "provider") == null ? "TM" : Json.str(b, "provider"));
        e.addProperty("EventType", Json.str(b, "eventType") == null ? "BusyTime" : Json.str(b, "eventType"));
        e.add("When", when);
        e.addProperty("ReasonCode", Json.str(b, "reasonCode"));
        e.addProperty("ReasonDescription", reasonDescription(Json.str(b, "reasonCode")));
        e.addProperty("Description", Json.str(b, "description"));
        e.addProperty("Resource", resource(c, b));
        e.addProperty("TimeStamp", Json.isoDate(new Date()));
        store.diaryEvents.put(id.toUpperCase(Locale.ROOT), e);
        return Reply.json(201, e);
    }

    private String resource(Call c, JsonObject body) {
        Store.User u = accounts.caller(c);
        return u != null ? u.username : Json.str(body, "resource");
    }

    private String reasonDescription(String code) {
        for (JsonElement x : Json.arr(store.diary, "codes"))
            if (code != null && code.equalsIgnoreCase(Json.str(x.getAsJsonObject(), "Code"))) return Json.str(x.getAsJsonObject(), "Description");
        return null;
    }

    /** PUT …/dates: moves (or with no "when", unschedules) an event or a visit's diary entry. */
    private Reply moveEvent(Call c) {
        if (!authorised(c)) return Reply.status(401);
        JsonObject b = c.json();
        JsonObject e = event(c);
        if (e == null) {
            if (!"Visit".equalsIgnoreCase(Json.str(b, "eventType"))) return Reply.status(404);
            e = new JsonObject();
            e.addProperty("Id", c.seg(6));
            e.addProperty("Provider", c.seg(5));
            e.addProperty("EventType", "Visit");
            e.addProperty("Resource", resource(c, b));
            JsonObject original = range(Json.obj(b, "original"));
            if (original != null) e.add("When", original);
            store.diaryEvents.put(c.seg(6).toUpperCase(Locale.ROOT), e);
        }
        if (conflicts(e, b)) return Reply.status(409);
        JsonObject when = range(Json.obj(b, "when"));
        if (when == null) e.remove("When");
        else e.add("When", when);
        if (Json.get(b, "duration") != null) e.addProperty("Duration", Json.integer(b, "duration", 0));
        e.addProperty("TimeStamp", Json.isoDate(new Date()));
        return Reply.status(204);
    }

    private Reply updateEvent(Call c) {
        if (!authorised(c)) return Reply.status(401);
        JsonObject e = event(c);
        if (e == null) return Reply.status(410);
        JsonObject b = c.json();
        if (conflicts(e, b)) return Reply.status(409);
        JsonObject when = range(Json.obj(b, "when"));
        if (when != null) e.add("When", when);
        if (Json.get(b, "reasonCode") != null) {
            e.addProperty("ReasonCode", Json.str(b, "reasonCode"));
            e.addProperty("ReasonDescription", reasonDescription(Json.str(b, "reasonCode")));
        }
        if (Json.get(b, "description") != null) e.addProperty("Description", Json.str(b, "description"));
        e.addProperty("TimeStamp", Json.isoDate(new Date()));
        return Reply.status(204);
    }

    private Reply deleteEvent(Call c) {
        if (!authorised(c)) return Reply.status(401);
        return store.diaryEvents.remove(c.seg(6).toUpperCase(Locale.ROOT)) == null ? Reply.status(410) : Reply.status(204);
    }

    /** GET events?resource=&start=&end=: the resource's events that overlap the period. */
    private Reply events(Call c) {
        if (!authorised(c)) return Reply.status(401);
        Date from = parseDate(c.param("start"));
        Date to = parseDate(c.param("end"));
        // A plain date as the end takes in the whole of that day.
        if (to != null && c.param("end").length() == 10) to = new Date(to.getTime() + 86_400_000L - 1);
        JsonArray out = new JsonArray();
        synchronized (store.diaryEvents) {
            for (JsonObject e : store.diaryEvents.values()) {
                if (c.param("resource") != null && !c.param("resource").equalsIgnoreCase(Json.str(e, "Resource"))) continue;
                JsonObject when = Json.obj(e, "When");
                if (when == null) continue;
                Date start = parseDate(Json.str(when, "Start"));
                Date end = parseDate(Json.str(when, "End"));
                // An event that lacks a start or an end is kept, because each of these two tests
                // needs both bounds.
                if (to != null && start != null && start.after(to)) continue;
                if (from != null && end != null && end.before(from)) continue;
                out.add(e);
            }
        }
        return Reply.json(out);
    }

    // ---- follow-up appointments ----

    private static final SimpleDateFormat KEY = new SimpleDateFormat("yyyyMMddHHmm", Locale.ROOT);

    private static synchronized String slotKey(Date start, int minutes) {
        return "SLOT-" + KEY.format(start) + "-" + minutes;
    }

    private static synchronized Date slotStart(String key) throws ParseException {
        // Keys read SLOT-yyyyMMddHHmm-minutes, so the second dash-separated part is the start. KEY
        // is a shared SimpleDateFormat, which is why these methods are synchronized.
        return KEY.parse(key.split("-")[1]);
    }

    private boolean booked(Date start, Date end) {
        synchronized (store.bookings) {
            for (JsonObject b : store.bookings) {
                if (!b.has("startDateTime")) continue;
                Date s = parseDate(Json.str(b, "startDateTime"));
                Date e = parseDate(Json.str(b, "endDateTime"));
                // Two ranges overlap when each starts before the other ends. Touching ends do not
                // count, so back-to-back slots stay free.
                if (s.before(end) && e.after(start)) return true;
            }
        }
        return false;
    }

    private static boolean dayWanted(Calendar day, List<String> wanted) {
        if (wanted.isEmpty()) return true;
        String name = day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH).toLowerCase(Locale.ROOT);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.getTime());
        for (String w : wanted) {
            String x = w.trim().toLowerCase(Locale.ROOT);
            // A word of three or more letters matches as a weekday prefix, such as mon or tues.
            // Any other word must equal the yyyy-MM-dd date exactly.
            if (x.length() >= 3 && name.startsWith(x) || date.equals(x)) return true;
        }
        return false;
    }

    /**
     * GET api/diary/appointments: free slots of the requested length in the working hours of the
     * coming days (server.json "followUp"), on the requested days, skipping booked ones; paged.
     */
    private Reply slots(Call c) {
        if (!authorised(c)) return Reply.status(401);
        if (c.param("visitReference") == null) return Reply.status(400);
        JsonObject cfg = Json.obj(store.config, "followUp");
        int minutes = c.param("duration") == null ? Json.integer(cfg, "defaultDuration", 60) : Integer.parseInt(c.param("duration"));
        int pageSize = Math.max(1, c.param("pageSize") == null ? 10 : Integer.parseInt(c.param("pageSize")));
        // Pages count from 0, as the app reads them (more pages while pageNo + 1 < pageCount).
        int pageNo = Math.max(0, c.param("pageNo") == null ? 0 : Integer.parseInt(c.param("pageNo")));
        int dayStart = Json.integer(cfg, "dayStartHour", 8), dayEnd = Json.integer(cfg, "dayEndHour", 17);
        List<JsonObject> all = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        for (int d = 1; d <= Json.integer(cfg, "days", 14); d++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            int dow = day.get(Calendar.DAY_OF_WEEK);
            if (dow == Calendar.SATURDAY || dow == Calendar.SUNDAY || !dayWanted(day, c.params("requestedDays"))) continue;
            // Days start from tomorrow, because day is advanced before its first use. With the
            // defaults of 8 to 17 and 60 minutes, slots start at minutes 480, 540 up to 960,
            // giving nine a day, and a slot must end by dayEnd.
            for (int m = dayStart * 60; m + minutes <= dayEnd * 60; m += minutes) {
                Date start = new Date(day.getTimeInMillis() + m * 60000L);
                Date end = new Date(start.getTime() + minutes * 60000L);
                if (booked(start, end)) continue;
                JsonObject slot = new JsonObject();
                slot.addProperty("available", true);
                slot.addProperty("startDateTime", Json.isoDate(start));
                slot.addProperty("endDateTime", Json.isoDate(end));
                slot.addProperty("rank", all.size());
                slot.addProperty("summary", new SimpleDateFormat("EEE d MMM HH:mm", Locale.ENGLISH).format(start));
                slot.addProperty("uniqueKey", slotKey(start, minutes));
                all.add(slot);
            }
        }
        if (all.isEmpty()) return Reply.status(204);
        JsonArray page = new JsonArray();
        for (int i = pageNo * pageSize; i < Math.min(all.size(), (pageNo + 1) * pageSize); i++) page.add(all.get(i));
        JsonObject paging = new JsonObject();
        paging.addProperty("pageNo", pageNo);
        paging.addProperty("pageSize", pageSize);
        // The page count rounds up. For example, 23 slots with pageSize 10 give 3 pages, and
        // pageNo 2 holds items 20 to 22.
        paging.addProperty("pageCount", (all.size() + pageSize - 1) / pageSize);
        JsonObject out = new JsonObject();
        out.add("paging", paging);
        out.add("results", page);
        return Reply.json(out);
    }

    /** POST api/diary/appointments: books a slot (201), or shelves the visit (202). */
    private Reply book(Call c) throws ParseException {
        if (!authorised(c)) return Reply.status(401);
        JsonObject b = c.json();
        String key = Json.str(b, "appointmentSlotKey");
        if (Json.str(b, "visitReference") == null || key == null) return Reply.status(400);
        JsonObject booking = b.deepCopy();
        if (key.equalsIgnoreCase("SHELVED")) {
            store.bookings.add(booking);
            return Reply.status(202);
        }
        if (!key.startsWith("SLOT-")) return Reply.status(404);
        Date start = slotStart(key);
        // The length is the text after the last dash. For example, a key ending -30 ends 30 ×
        // 60000 ms after its start.
        Date end = new Date(start.getTime() + Integer.parseInt(key.substring(key.lastIndexOf('-') + 1)) * 60000L);
        if (booked(start, end)) return Reply.status(409);
        booking.addProperty("startDateTime", Json.isoDate(start));
        booking.addProperty("endDateTime", Json.isoDate(end));
        booking.addProperty("summary", new SimpleDateFormat("EEE d MMM HH:mm", Locale.ENGLISH).format(start));
        booking.addProperty("uniqueKey", UUID.randomUUID().toString());
        store.bookings.add(booking);
        JsonObject out = new JsonObject();
        for (String k : new String[]{"startDateTime", "endDateTime", "summary", "uniqueKey"}) out.add(k, booking.get(k));
        return Reply.json(201, out);
    }

    // ---- live folios ----

    /** GET Live/{folder}[/{userId}]: the folder's reports (Category 0) and sub-folders (1). */
    private Reply folios(Call c) {
        if (!authorised(c)) return Reply.status(401);
        JsonObject folders = Json.obj(store.folios, "folders");
        JsonElement items = Json.get(folders, c.seg(5));
        if (items == null) return Reply.status(404);
        JsonArray out = new JsonArray();
        for (JsonElement e : items.getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            JsonArray users = Json.arr(f, "Users");
            // An item that lists no users, or a request without a user segment, is shown.
            // Otherwise the user id must appear in Users.
            boolean mine = users.isEmpty() || c.seg(6) == null;
            for (JsonElement u : users) mine |= u.getAsString().equals(c.seg(6));
            if (!mine) continue;
            JsonObject item = new JsonObject();
            item.add("Category", f.get("Category"));
            item.add("Name", f.get("Name"));
            item.addProperty("Url", store.expand(Json.str(f, "Url")));
            out.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("Items", out);
        return Reply.json(reply);
    }

    private Reply folioParameters(Call c) {
        if (!authorised(c)) return Reply.status(401);
        JsonElement p = Json.get(Json.obj(store.folios, "parameters"), String.valueOf(c.param("folio")));
        JsonObject out = new JsonObject();
        out.add("Parameters", p == null ? new JsonArray() : p);
        return Reply.json(out);
    }

    /** The report page the live folio viewer opens: the report's name and the parameters given. */
    private Reply reportPage(Call c) {
        StringBuilder html = new StringBuilder("<html><body><h1>").append(escape(c.param("Report"))).append("</h1><ul>");
        for (var q : c.query.entrySet())
            if (!q.getKey().equalsIgnoreCase("Report"))
                html.append("<li>").append(escape(q.getKey())).append(" = ").append(escape(String.join(", ", q.getValue()))).append("</li>");
        html.append("</ul></body></html>");
        return new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- push token registry (the push service itself is not rebuilt) ----

    private Reply registerPush(Call c) {
        JsonObject b = c.json();
        if (Json.str(b, "token") == null || Json.str(b, "username") == null) return Reply.status(400);
        store.pushTokens.put(c.seg(5) + "/" + Json.str(b, "username").toLowerCase(Locale.ROOT), b);
        return Reply.status(200);
    }

    private Reply unregisterPush(Call c) {
        store.pushTokens.remove(c.seg(5) + "/" + c.seg(6).toLowerCase(Locale.ROOT));
        return Reply.status(204);
    }

    // ---- images ----

    /** An image from data/images/{name}.png; a width scales it (application thumbnails). */
    private Reply image(String name, int width) throws Exception {
        if (name == null || name.contains("..") || name.contains("/")) return Reply.status(404);
        Path file = store.dataDir.resolve("images").resolve(name + ".png");
        if (!Files.exists(file)) return Reply.status(404);
        byte[] bytes = Files.readAllBytes(file);
        if (width > 0) {
            BufferedImage src = ImageIO.read(file.toFile());
            int height = Math.max(1, src.getHeight() * width / src.getWidth());
            BufferedImage dst = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            dst.getGraphics().drawImage(src.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(dst, "png", out);
            bytes = out.toByteArray();
        }
        return new Reply(200, "image/png", bytes);
    }

    // ---- address lookup ----

    private static String text(JsonObject a) {
        StringBuilder sb = new StringBuilder();
        for (String k : new String[]{"apartment", "propertyName", "addressLine1", "addressLine2", "adminDistrict1", "adminDistrict2", "country", "postCode"}) {
            String v = Json.str(a, k);
            if (v != null) sb.append(v).append(' ');
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }

    private static JsonObject option(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.remove("id");
        JsonArray links = new JsonArray();
        JsonObject link = new JsonObject();
        link.addProperty("rel", "details");
        link.addProperty("href", "/api/addresslookup/details/" + Json.str(a, "id"));
        links.add(link);
        o.add("links", links);
        return o;
    }

    /** GET api/addresslookup/{text}?lat=&lng=: addresses holding every word, nearest first. */
    private Reply addressSearch(Call c) {
        if (!authorised(c)) return Reply.status(401);
        // The search text is split on spaces and commas, and every word must occur in the
        // address's joined, lower-cased fields.
        String[] words = c.seg(2).toLowerCase(Locale.ROOT).trim().split("[\\s,]+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.addresses) {
            String t = text(e.getAsJsonObject());
            boolean all = true;
            for (String w : words) all &= t.contains(w);
            if (all) found.add(e.getAsJsonObject());
        }
        if (c.param("lat") != null && c.param("lng") != null) {
            double lat = Double.parseDouble(c.param("lat")), lng = Double.parseDouble(c.param("lng"));
            found.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        }
        JsonArray out = new JsonArray();
        for (JsonObject a : found) out.add(option(a));
        return Reply.json(out);
    }

    private static double distance(JsonObject a, double lat, double lng) {
        double dl = Double.parseDouble(Json.str(a, "latitude")) - lat, dg = Double.parseDouble(Json.str(a, "longitude")) - lng;
        // This is the squared difference in degrees, which is used only to order the results.
        return dl * dl + dg * dg;
    }

    private Reply addressDetails(Call c) {
        if (!authorised(c)) return Reply.status(401);
        for (JsonElement e : store.addresses)
            if (c.seg(3).equals(Json.str(e.getAsJsonObject(), "id"))) return Reply.json(option(e.getAsJsonObject()));
        return Reply.status(404);
    }
}
