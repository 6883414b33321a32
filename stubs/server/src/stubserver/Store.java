// Stand-in server for the dive log app (test use only): accounts and dive files. Kept in memory;
// when a state folder is given, every change is also written there and read back on start.
package stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {
    static final class Account {
        String email, first, last, salt, hash;
        final Set<String> devices = new LinkedHashSet<>();
        final List<String> sessions = new ArrayList<>();
    }

    /** One kept dive: its id, folder, list fields (DIVE_DT, FILE_DT, DIVE_MODE, LOC) and zip. */
    static final class Dive {
        final String duid, folder;
        final Map<String, String> meta;
        final byte[] zip;

        Dive(String duid, String folder, Map<String, String> meta, byte[] zip) {
            this.duid = duid;
            this.folder = folder;
            this.meta = meta;
            this.zip = zip;
        }
    }

    private static final int MAX_SESSIONS = 8;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Map<String, Dive>> dives = new LinkedHashMap<>();
    private final Map<String, String> collected = new LinkedHashMap<>();
    private final Path stateDir;
    private final int maxDives;

    Store(Path stateDir, int maxDives) {
        this.stateDir = stateDir;
        this.maxDives = maxDives;
        if (stateDir != null) load();
    }

    static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    /** Returns false when the e-mail already has an account (nothing is changed then). */
    synchronized boolean register(String first, String last, String email, String password, String device) {
        String k = key(email);
        if (accounts.containsKey(k)) return false;
        Account a = new Account();
        a.email = email.trim();
        a.first = first;
        a.last = last;
        a.salt = HexFormat.of().formatHex(randomBytes(16));
        a.hash = hash(a.salt, password);
        if (!device.isEmpty()) a.devices.add(device);
        accounts.put(k, a);
        saveAccounts();
        return true;
    }

    /** Checks the password and returns a new session, or null for an unknown e-mail or wrong password. */
    synchronized String login(String email, String password, String device) {
        Account a = accounts.get(key(email));
        if (a == null || !MessageDigest.isEqual(a.hash.getBytes(StandardCharsets.US_ASCII),
                hash(a.salt, password).getBytes(StandardCharsets.US_ASCII))) {
            return null;
        }
        String session = HexFormat.of().formatHex(randomBytes(16));
        a.sessions.add(session);
        while (a.sessions.size() > MAX_SESSIONS) a.sessions.remove(0);
        if (!device.isEmpty()) a.devices.add(device);
        saveAccounts();
        return session;
    }

    synchronized boolean exists(String email) {
        return accounts.containsKey(key(email));
    }

    synchronized boolean sessionOk(String email, String session) {
        Account a = accounts.get(key(email));
        return a != null && !session.isEmpty() && a.sessions.contains(session);
    }

    /** Deletes the account and its dives, only when asked from a device the account has used. */
    synchronized boolean deleteAccount(String email, String device) {
        String k = key(email);
        Account a = accounts.get(k);
        if (a == null || !a.devices.contains(device)) return false;
        accounts.remove(k);
        dives.remove(k);
        saveAccounts();
        if (stateDir != null) deleteTree(diveDir(k));
        return true;
    }

    synchronized Map<String, Dive> dives(String email) {
        return new LinkedHashMap<>(dives.getOrDefault(key(email), Map.of()));
    }

    /** Keeps (or replaces) a dive; returns false when a new dive would pass the per-account limit. */
    synchronized boolean putDive(String email, Dive d) {
        String k = key(email);
        Map<String, Dive> m = dives.computeIfAbsent(k, x -> new LinkedHashMap<>());
        if (!m.containsKey(d.duid) && m.size() >= maxDives) return false;
        m.put(d.duid, d);
        if (stateDir != null) {
            try {
                Path dir = diveDir(k);
                Files.createDirectories(dir);
                Files.write(dir.resolve(d.duid + ".zip"), d.zip);
                Map<String, Object> j = new LinkedHashMap<>(d.meta);
                j.put("DUID", d.duid);
                j.put("FOLDER", d.folder);
                Files.writeString(dir.resolve(d.duid + ".json"), Json.write(j));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return true;
    }

    synchronized Dive dive(String email, String duid) {
        return dives.getOrDefault(key(email), Map.of()).get(duid);
    }

    synchronized boolean deleteDive(String email, String duid) {
        Map<String, Dive> m = dives.get(key(email));
        if (m == null || m.remove(duid) == null) return false;
        if (stateDir != null) {
            try {
                Files.deleteIfExists(diveDir(key(email)).resolve(duid + ".zip"));
                Files.deleteIfExists(diveDir(key(email)).resolve(duid + ".json"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return true;
    }

    /** Keeps one accepted data-collection entry (in memory only), keyed by its DUID. */
    synchronized void collect(String duid, String json) {
        collected.put(duid, json);
    }

    synchronized int collectedCount() {
        return collected.size();
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(salt.getBytes(StandardCharsets.US_ASCII));
            return HexFormat.of().formatHex(md.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Path diveDir(String accountKey) {
        return stateDir.resolve("dives").resolve(HexFormat.of().formatHex(accountKey.getBytes(StandardCharsets.UTF_8)));
    }

    private void saveAccounts() {
        if (stateDir == null) return;
        List<Object> list = new ArrayList<>();
        for (Account a : accounts.values()) {
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("email", a.email);
            j.put("first", a.first);
            j.put("last", a.last);
            j.put("salt", a.salt);
            j.put("hash", a.hash);
            j.put("devices", new ArrayList<>(a.devices));
            j.put("sessions", a.sessions);
            list.add(j);
        }
        try {
            Files.createDirectories(stateDir);
            Path tmp = stateDir.resolve("accounts.json.tmp");
            Files.writeString(tmp, Json.write(list));
            Files.move(tmp, stateDir.resolve("accounts.json"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void load() {
        try {
            Path file = stateDir.resolve("accounts.json");
            if (!Files.exists(file)) return;
            for (Object o : (List<Object>) Json.parse(Files.readString(file))) {
                Map<String, Object> j = (Map<String, Object>) o;
                Account a = new Account();
                a.email = Json.str(j.get("email"));
                a.first = Json.str(j.get("first"));
                a.last = Json.str(j.get("last"));
                a.salt = Json.str(j.get("salt"));
                a.hash = Json.str(j.get("hash"));
                for (Object d : (List<Object>) j.get("devices")) a.devices.add(Json.str(d));
                for (Object s : (List<Object>) j.get("sessions")) a.sessions.add(Json.str(s));
                String k = key(a.email);
                accounts.put(k, a);
                Path dir = diveDir(k);
                if (!Files.isDirectory(dir)) continue;
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.json")) {
                    for (Path meta : ds) {
                        Map<String, Object> m = (Map<String, Object>) Json.parse(Files.readString(meta));
                        String duid = Json.str(m.remove("DUID"));
                        String folder = Json.str(m.remove("FOLDER"));
                        Map<String, String> fields = new LinkedHashMap<>();
                        m.forEach((mk, mv) -> fields.put(mk, Json.str(mv)));
                        byte[] zip = Files.readAllBytes(dir.resolve(duid + ".zip"));
                        dives.computeIfAbsent(k, x -> new LinkedHashMap<>()).put(duid, new Dive(duid, folder, fields, zip));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void deleteTree(Path p) {
        try {
            if (!Files.exists(p)) return;
            try (var walk = Files.walk(p)) {
                walk.sorted(java.util.Comparator.reverseOrder()).forEach(x -> x.toFile().delete());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
