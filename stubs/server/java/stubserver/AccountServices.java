package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.UUID;

import stubserver.StubServer.Call;
import stubserver.StubServer.Reply;

/**
 * STAND-IN routes for activation, sign-in and accounts: activationws.asmx, authws.asmx,
 * api/devices/*, webadmin login, and a plain stand-in of the identity (OAuth) server under
 * identity/ that lets the app's Bearer code run (it is not a real sign-in service).
 */
final class AccountServices {
    /** AuthenticationResult ordinals as the app reads them. */
    private static final int AUTH_FAILED = 0, AUTH_OK = 1, AUTH_EXPIRED = 2, AUTH_FORCE_CHANGE = 3;
    /** ChangePasswordResult ordinals: Ok first, as the app's default 0 means Ok. */
    private static final int CHANGE_OK = 0, CHANGE_COMPLEXITY = 2;

    private final Store store;
    /** The nonce each authorization code was asked with, for the ID token it is exchanged for. */
    private final java.util.Map<String, String> nonces = new java.util.concurrent.ConcurrentHashMap<>();

    AccountServices(Store store) {
        this.store = store;
    }

    void register(StubServer s) {
        String act = "services/tm/administration/activationws.asmx/";
        s.route("POST", act + "Verify", this::verify);
        s.route("POST", act + "CheckUser", this::checkUser);
        s.route("POST", act + "ValidateAndSubmitRequest", this::validateAndSubmit);
        s.route("POST", act + "CheckResponse", this::checkResponse);
        String auth = "services/tm/administration/authws.asmx/";
        s.route("POST", auth + "Authenticate", this::authenticate);
        s.route("POST", auth + "ChangePassword", this::changePassword);
        s.route("POST", "api/devices/activations", this::registerDevice);
        s.route("GET", "api/devices/activations/*", this::activationStatus);
        s.route("POST", "api/devices/authenticate", this::authenticateDevice);
        s.route("POST", "webadmin/login/login", this::webAdminLogin);
        s.route("GET", "users", this::users);
        s.route("GET", "identity/.well-known/openid-configuration", this::discovery);
        s.route("GET", "identity/connect/authorize", this::authorize);
        s.route("POST", "identity/connect/token", this::token);
        s.route("POST", "connect/token", this::token);
        // Unlike an OpenID Connect end-session endpoint, which redirects only to a
        // post_logout_redirect_uri registered for the client, this route redirects to whatever URI
        // it is given. It reads no id_token_hint. With no URI it simply answers 200.
        s.route("GET", "identity/connect/endsession", c -> c.param("post_logout_redirect_uri") == null ? Reply.status(200)
                : Reply.status(302).with("Location", c.param("post_logout_redirect_uri") + (c.param("state") == null ? "" : "?state=" + c.param("state"))));
        // Admin step of the stand-in: approve or reject a pending activation.
        s.route("POST", "admin/activations/*/*", this::setActivationStatus);
    }

    private boolean bearerMode() {
        return "Bearer".equalsIgnoreCase(Json.str(store.config, "authenticationMode"));
    }

    private static JsonObject message(String source, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("Source", source);
        m.addProperty("Text", text);
        return m;
    }

    /** Verify: the server's answer to "is this a server for the app", with its activation modes. */
    private Reply verify(Call c) {
        JsonArray messages = new JsonArray();
        for (var key : Json.arr(store.config, "appKeys")) messages.add(message("UA.KEY", key.getAsString()));
        messages.add(message("TM.GENERATEDEVICEID", String.valueOf(Json.bool(store.config, "generateDeviceId", false))));
        messages.add(message("TM.AUTHENTICATIONMODE", bearerMode() ? "Bearer" : "Basic"));
        if (bearerMode()) {
            messages.add(message("TM.AUTHENTICATIONURL", c.rootUrl() + "identity"));
            messages.add(message("TM.AUTHENTICATIONCLIENTID", Json.str(store.config, "identityClientId")));
        }
        return Reply.soap(Json.bothCases(messages));
    }

    private static JsonObject userInfo(Store.User u) {
        JsonObject i = new JsonObject();
        i.addProperty("Id", u.id);
        i.addProperty("UserName", u.username);
        i.addProperty("Email", u.email);
        i.addProperty("Forename", u.forename);
        i.addProperty("Surname", u.surname);
        i.addProperty("JobTitle", u.jobTitle);
        i.addProperty("Phone", u.phone);
        return i;
    }

    /** CheckUser: is this an existing user with this password, or may a new one be created. */
    private Reply checkUser(Call c) {
        JsonObject r = Json.unwrap(c.json());
        String name = first(r, "username", "user", "userName");
        String password = first(r, "password", "pw");
        JsonObject out = new JsonObject();
        Store.User u = store.user(name);
        boolean creation = Json.bool(store.config, "allowUserCreation", true);
        out.addProperty("UserCreationDisabled", !creation);
        if (u != null && u.password.equals(password)) {
            out.addProperty("ValidUser", true);
            out.add("UserInfo", userInfo(u));
        } else {
            out.addProperty("ValidUser", false);
            // An unknown user where creation is allowed gets no message: the app asks for the new user's details.
            if (u != null || !creation)
                out.addProperty("Message", u != null ? "The password is not correct." : "The user " + name + " does not exist.");
        }
        return Reply.soap(Json.bothCases(out));
    }

    private Store.Activation newActivation(String username, String deviceId, String serial, String os, String processor) {
        Store.Activation a = new Store.Activation();
        a.ticket = UUID.randomUUID().toString();
        a.username = username;
        a.deviceId = deviceId;
        a.deviceSerialId = serial;
        a.os = os;
        a.processor = processor;
        a.status = Json.bool(store.config, "autoApproveActivations", true) ? "Success" : "Pending";
        store.activations.add(a);
        return a;
    }

    /**
     * ValidateAndSubmitRequest: checks the user (or creates one when allowed) and files an
     * activation request for the device, returning its ticket.
     */
    private Reply validateAndSubmit(Call c) {
        JsonObject r = Json.unwrap(c.json());
        String name = Json.str(r, "username");
        String password = Json.str(r, "password");
        JsonObject out = new JsonObject();
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            out.addProperty("ValidUser", false);
            out.addProperty("Message", "A user name and password are required.");
            return Reply.soap(Json.bothCases(out));
        }
        Store.User u = store.user(name);
        if (u == null) {
            if (!Json.bool(store.config, "allowUserCreation", true)) {
                out.addProperty("ValidUser", false);
                out.addProperty("Message", "The user " + name + " does not exist.");
                return Reply.soap(Json.bothCases(out));
            }
            u = new Store.User();
            synchronized (store.users) {
                u.id = store.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
                u.username = name;
                u.password = password;
                u.forename = Json.str(r, "forename");
                u.surname = Json.str(r, "surname");
                u.email = Json.str(r, "email");
                u.jobTitle = Json.str(r, "jobTitle");
                u.phone = Json.str(r, "phoneNo");
                store.users.add(u);
            }
        } else if (!u.password.equals(password)) {
            out.addProperty("ValidUser", false);
            out.addProperty("Message", "The password is not correct.");
            return Reply.soap(Json.bothCases(out));
        }
        Store.Activation a = newActivation(u.username, Json.str(r, "deviceId"), Json.str(r, "deviceSerialID"),
                Json.str(r, "deviceOperatingSystem"), Json.str(r, "deviceProcessor"));
        out.addProperty("ValidUser", true);
        out.addProperty("Ticket", a.ticket);
        return Reply.soap(Json.bothCases(out));
    }

    private static JsonObject statusReply(Store.Activation a) {
        JsonObject out = new JsonObject();
        out.addProperty("Status", a.status);
        out.addProperty("Ticket", a.ticket);
        if (a.message != null) out.addProperty("Message", a.message);
        return out;
    }

    /** CheckResponse: the state of an activation request by ticket. */
    private Reply checkResponse(Call c) {
        Store.Activation a = store.activation(Json.str(Json.unwrap(c.json()), "ticket"));
        if (a == null) {
            JsonObject out = new JsonObject();
            out.addProperty("Status", "M");
            return Reply.soap(Json.bothCases(out));
        }
        JsonObject out = statusReply(a);
        // The activation screens read this SOAP status as a one-letter code (ActivationUserDetailFragment,
        // ActivationCheckScreenViewModel): Y success, W waiting, N rejected, M missing, anything else deleted.
        out.addProperty("Status", switch (a.status) { case "Success" -> "Y"; case "Pending" -> "W"; case "Rejected" -> "N"; case "Missing" -> "M"; default -> "D"; });
        return Reply.soap(Json.bothCases(out));
    }

    /** The signed-in user of a call: Basic credentials or a token from the identity stand-in. */
    Store.User caller(Call c) {
        String[] basic = StubServer.basicCredentials(c);
        if (basic != null) {
            Store.User u = store.user(basic[0]);
            return u != null && u.password.equals(basic[1]) ? u : null;
        }
        String token = StubServer.bearerToken(c);
        return token == null ? null : store.user(store.accessTokens.get(token));
    }

    private JsonObject deviceLimits(JsonObject out) {
        out.addProperty("SyncPayloadMaxTransactions", Integer.parseInt(store.setting("TM.SYNC.CLIENT.PAYLOAD_MAX_TRANSACTIONS")));
        out.addProperty("SyncPayloadMaxSize", Integer.parseInt(store.setting("TM.SYNC.CLIENT.PAYLOAD_MAX_SIZE")));
        out.addProperty("SyncBlobChunkSize", Integer.parseInt(store.setting("TM.SYNC.CLIENT.BLOB_CHUNK_SIZE")));
        out.addProperty("LockDeviceTimeout", Integer.parseInt(store.setting("TM.AUTHLOCKDEVICETIMEOUT")));
        out.addProperty("OfflineCredentialsExpiry", Integer.parseInt(store.setting("TM.AUTHOFFLINECREDENTIALSEXPIRY")));
        out.addProperty("ServerVersion", store.setting("TM.SERVER.VERSION"));
        return out;
    }

    /**
     * Authenticate: the password comes in the Basic header, the body names the user and device.
     * Wrong credentials give 401; a device whose activation was rejected or deleted is refused.
     */
    private Reply authenticate(Call c) {
        Store.User u = caller(c);
        JsonObject r = Json.unwrap(c.json());
        if (u == null || (Json.str(r, "username") != null && !u.username.equalsIgnoreCase(Json.str(r, "username"))))
            return Reply.text(401, "Invalid user name or password");
        JsonObject out = new JsonObject();
        Store.Activation a = store.deviceActivation(Json.str(r, "deviceSerialID"));
        boolean required = Json.bool(store.config, "requireActivatedDevice", false);
        if ((a != null && !"Success".equalsIgnoreCase(a.status)) || (required && a == null)) {
            out.addProperty("Result", AUTH_FAILED);
            out.addProperty("Message", "This device is not activated.");
            return Reply.soap(Json.bothCases(out));
        }
        int result = AUTH_OK;
        if (u.mustChangePassword) result = AUTH_FORCE_CHANGE;
        else if (u.passwordExpiryDate != null && u.passwordExpiryDate.compareTo(Json.isoDate(new java.util.Date())) < 0)
            result = AUTH_EXPIRED;
        out.addProperty("Result", result);
        out.addProperty("UserID", u.id);
        out.addProperty("RememberPassword", true);
        out.addProperty("SyncInterval", Integer.parseInt(store.setting("TM.SYNC.INTERVAL")));
        if (u.passwordExpiryDate != null) out.addProperty("PasswordExpiryDate", u.passwordExpiryDate);
        return Reply.soap(Json.bothCases(deviceLimits(out)));
    }

    /** ChangePassword: the old password in the Basic header must be right. */
    private Reply changePassword(Call c) {
        Store.User u = caller(c);
        if (u == null) return Reply.text(401, "Invalid user name or password");
        JsonObject r = Json.unwrap(c.json());
        String newPassword = first(r, "newPassword", "new", "password");
        String oldPassword = first(r, "oldPassword", "old", "currentPassword");
        JsonObject out = new JsonObject();
        if (oldPassword != null && !oldPassword.equals(u.password)) {
            return Reply.text(401, "The current password is not correct");
        }
        if (newPassword == null || newPassword.isEmpty()) {
            out.addProperty("Result", CHANGE_COMPLEXITY);
            out.addProperty("Message", "A new password is required.");
            return Reply.soap(Json.bothCases(out));
        }
        u.password = newPassword;
        u.mustChangePassword = false;
        u.passwordExpiryDate = null;
        out.addProperty("Result", CHANGE_OK);
        return Reply.soap(Json.bothCases(out));
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) if (Json.str(o, k) != null) return Json.str(o, k);
        return null;
    }

    /** POST api/devices/activations: files an activation request for the calling device. */
    private Reply registerDevice(Call c) {
        JsonObject r = c.json();
        Store.User u = caller(c);
        Store.Activation a = newActivation(u == null ? null : u.username, Json.str(r, "deviceId"),
                Json.str(r, "deviceSerialId"), Json.str(r, "os"), Json.str(r, "processor"));
        JsonObject out = new JsonObject();
        out.addProperty("ticket", a.ticket);
        out.addProperty("status", a.status);
        // The app reads any message as the reason the request failed.
        return Reply.json(201, out);
    }

    private Reply activationStatus(Call c) {
        Store.Activation a = store.activation(c.seg(3));
        if (a == null) return Reply.status(404);
        JsonObject out = new JsonObject();
        out.addProperty("status", a.status);
        out.addProperty("ticket", a.ticket);
        if (a.message != null) out.addProperty("message", a.message);
        return Reply.json(out);
    }

    /** POST api/devices/authenticate: an activated device gets its settings; others 403. */
    private Reply authenticateDevice(Call c) {
        if (caller(c) == null) return Reply.status(401);
        Store.Activation a = store.deviceActivation(Json.str(c.json(), "deviceSerialId"));
        if (a == null || !"Success".equalsIgnoreCase(a.status)) return Reply.status(403);
        JsonArray settings = new JsonArray();
        for (String key : new String[]{"TM.SYNC.CLIENT.PAYLOAD_MAX_TRANSACTIONS", "TM.SYNC.CLIENT.PAYLOAD_MAX_SIZE",
                "TM.SYNC.CLIENT.BLOB_CHUNK_SIZE", "TM.AUTHLOCKDEVICETIMEOUT", "TM.AUTHOFFLINECREDENTIALSEXPIRY", "TM.SERVER.VERSION"}) {
            JsonObject s = new JsonObject();
            s.addProperty("key", key);
            s.addProperty("value", store.setting(key));
            settings.add(s);
        }
        JsonObject out = new JsonObject();
        out.add("settings", settings);
        return Reply.json(out);
    }

    private Reply setActivationStatus(Call c) {
        Store.Activation a = store.activation(c.seg(2));
        if (a == null) return Reply.status(404);
        a.status = c.seg(3);
        a.message = c.param("message");
        return Reply.json(statusReply(a));
    }

    /** GET users?filter=Username:{name}: the signed-in caller's view of user accounts. */
    private Reply users(Call c) {
        if (caller(c) == null) return Reply.status(401);
        String filter = c.param("filter");
        JsonArray results = new JsonArray();
        synchronized (store.users) {
            for (Store.User u : store.users) {
                if (filter != null && filter.regionMatches(true, 0, "Username:", 0, 9) && !u.username.equalsIgnoreCase(filter.substring(9))) continue;
                JsonObject r = new JsonObject();
                r.addProperty("id", u.id);
                r.addProperty("username", u.username);
                r.addProperty("forename", u.forename);
                r.addProperty("surname", u.surname);
                r.addProperty("jobTitle", u.jobTitle);
                JsonObject contact = new JsonObject();
                contact.addProperty("email", u.email);
                contact.addProperty("phone", u.phone);
                r.add("contact", contact);
                results.add(r);
            }
        }
        JsonObject out = new JsonObject();
        out.add("results", results);
        return Reply.json(out);
    }

    /** webadmin/login/login: a form sign-in that answers with the web admin cookie. */
    private Reply webAdminLogin(Call c) {
        var form = c.form();
        Store.User u = store.user(form.get("username"));
        if (u == null || !u.password.equals(form.get("password"))) return Reply.text(200, "Invalid user name or password");
        String token = UUID.randomUUID().toString().replace("-", "");
        store.accessTokens.put(token, u.username);
        return Reply.text(200, "Signed in").with("Set-Cookie", "TMWebAdmin=" + token + "; path=/; HttpOnly");
    }

    // ---- identity stand-in (not a real sign-in service) ----

    private Reply discovery(Call c) {
        String base = c.rootUrl() + "identity/";
        JsonObject d = new JsonObject();
        d.addProperty("issuer", base.substring(0, base.length() - 1));
        d.addProperty("authorization_endpoint", base + "connect/authorize");
        d.addProperty("token_endpoint", base + "connect/token");
        d.addProperty("end_session_endpoint", base + "connect/endsession");
        d.addProperty("jwks_uri", base + ".well-known/jwks");
        JsonArray types = new JsonArray();
        types.add("code");
        d.add("response_types_supported", types);
        JsonArray subjects = new JsonArray();
        subjects.add("public");
        d.add("subject_types_supported", subjects);
        JsonArray algs = new JsonArray();
        algs.add("RS256");
        d.add("id_token_signing_alg_values_supported", algs);
        return Reply.json(d);
    }

    /** Signs in the user named by login_hint (or the first user) and redirects with a code. */
    private Reply authorize(Call c) {
        // Unlike an OAuth authorization endpoint, which has the user sign in and sends errors back
        // to redirect_uri, this one asks for no password. It signs in the login_hint user, or else
        // the first stored user, and answers an unknown user with a plain 403. It ignores
        // client_id, response_type, scope and any PKCE code_challenge, and it does not check
        // redirect_uri against the client.
        String hint = c.param("login_hint");
        Store.User u = hint != null ? store.user(hint) : store.users.isEmpty() ? null : store.users.get(0);
        if (u == null) return Reply.text(403, "Unknown user");
        String code = "code-" + UUID.randomUUID();
        // Nothing in this class gives the code a lifetime, whereas OAuth authorization codes are
        // short-lived.
        store.refreshTokens.put(code, u.username);
        if (c.param("nonce") != null) nonces.put(code, c.param("nonce"));
        String redirect = c.param("redirect_uri") + "?code=" + code + (c.param("state") == null ? "" : "&state=" + c.param("state"));
        return Reply.status(302).with("Location", redirect);
    }

    /**
     * Token endpoint: client_credentials (address lookup, diary API) for a client listed in
     * server.json; password, authorization_code and refresh_token for users.
     */
    private Reply token(Call c) {
        var form = c.form();
        String grant = String.valueOf(form.get("grant_type")).toLowerCase(Locale.ROOT);
        String subject;
        switch (grant) {
            case "client_credentials": {
                subject = null;
                // Client credentials are read only from the form body; standard OAuth servers also
                // accept them in an HTTP Basic header, which this stub ignores.
                for (var e : Json.arr(store.config, "apiClients")) {
                    JsonObject client = e.getAsJsonObject();
                    if (Json.str(client, "ClientID").equals(form.get("client_id")) && Json.str(client, "ClientSecret").equals(form.get("client_secret")))
                        subject = "client:" + form.get("client_id");
                }
                if (subject == null) return error("invalid_client");
                break;
            }
            case "password": {
                Store.User u = store.user(form.get("username"));
                if (u == null || !u.password.equals(form.get("password"))) return error("invalid_grant");
                subject = u.username;
                break;
            }
            case "authorization_code":
                // The code is removed, so it works once, as in OAuth. Unlike OAuth, it is not
                // bound to the client_id or redirect_uri it was issued for, and no code_verifier
                // is checked.
                subject = store.refreshTokens.remove(String.valueOf(form.get("code")));
                if (subject == null) return error("invalid_grant");
                break;
            case "refresh_token":
                subject = store.refreshTokens.get(String.valueOf(form.get("refresh_token")));
                if (subject == null) return error("invalid_grant");
                break;
            default:
                return error("unsupported_grant_type");
        }
        String access = UUID.randomUUID().toString().replace("-", "");
        store.accessTokens.put(access, subject);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("token_type", "Bearer");
        // The reply says 3600 seconds, but nothing in this class removes a token from
        // store.accessTokens or records when it was issued.
        out.addProperty("expires_in", 3600);
        if (!subject.startsWith("client:")) {
            String refresh = UUID.randomUUID().toString().replace("-", "");
            store.refreshTokens.put(refresh, subject);
            out.addProperty("refresh_token", refresh);
            out.addProperty("id_token", idToken(c, subject, form.get("client_id"), nonces.remove(String.valueOf(form.get("code")))));
        }
        return Reply.json(out);
    }

    /** An unsigned ID token (JWT form) with the claims a client checks: issuer, subject, audience, times, nonce. */
    private static String idToken(Call c, String subject, String clientId, String nonce) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", c.rootUrl() + "identity");
        claims.addProperty("sub", subject);
        claims.addProperty("aud", clientId);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 3600);
        if (nonce != null) claims.addProperty("nonce", nonce);
        java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder().withoutPadding();
        // The ID token carries alg "none" and an empty signature, while discovery advertises RS256
        // and a jwks_uri for which this class registers no route. An OpenID provider signs the
        // token and publishes its keys at that URI.
        return b64.encodeToString("{\"alg\":\"none\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)) + ".";
    }

    private static Reply error(String code) {
        JsonObject out = new JsonObject();
        out.addProperty("error", code);
        return Reply.json(400, out);
    }
}
