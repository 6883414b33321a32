// Stand-in server for the dive log app (test use only): the dive-cloud account, subscription,
// dive-file and data-collection endpoints, in the request and reply forms the app builds and
// parses (ApiServices, user/*Activity, SettingTab, DivecloudSyncActivity, SyncServices).
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class Cloud {
    private static final Pattern SAFE_ID = Pattern.compile("[A-Za-z0-9_-]{1,120}");
    private static final Pattern DUID = Pattern.compile("\\d+_\\d+_\\d+_\\d+");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    /** Deepest accepted data-collection dive, in metres (the app sends metres). */
    static final double MAX_DEPTH_M = 400;

    private final Store store;

    Cloud(Store store) {
        this.store = store;
    }

    /** GET login?EML&PASS&DEVICE_ID&DEVICE_TYPE&APP_ID: "{YES}" + {"SESSION":...} or "{NO}". */
    String login(Req r) {
        String eml = r.val("EML"), pass = r.get("PASS");
        if (eml.isEmpty() || pass == null || pass.isEmpty()) return "{NO}";
        String session = store.login(eml, pass, r.val("DEVICE_ID"));
        if (session == null) return "{NO}";
        return "{YES}" + Json.write(Map.of("SESSION", session));
    }

    /**
     * Multipart FIRST, LAST, EML, PASS, DEVICE_ID, DEVICE_TYPE, APP_ID, AGREE, OP, OSVER:
     * "{YES}" for a new account, "{YES}{EXISTING}" when the e-mail is taken, "{NO}" when a field
     * is missing or invalid (AGREE must be Y and OP must be REG).
     */
    String register(Req r) {
        String first = r.val("FIRST"), last = r.val("LAST"), eml = r.val("EML");
        String pass = r.get("PASS");
        if (first.isEmpty() || last.isEmpty() || !EMAIL.matcher(eml).matches() || pass == null || pass.isEmpty()
                || !"Y".equals(r.val("AGREE")) || !"REG".equals(r.val("OP"))) {
            return "{NO}";
        }
        return store.register(first, last, eml, pass, r.val("DEVICE_ID")) ? "{YES}" : "{YES}{EXISTING}";
    }

    /** GET lostpassword?EML: "1" when the e-mail has an account, else "0". */
    String lostPassword(Req r) {
        return store.exists(r.val("EML")) ? "1" : "0";
    }

    /** GET checkexpired?EML&CHECKREG: the subscription check. Always "{EXPIRED}", whatever is sent. */
    String checkExpired(Req r) {
        return "{EXPIRED}";
    }

    /** Form EML, DEVICE_ID: deletes the account when that device has used it. {"Result":true|false}. */
    String deleteAccount(Req r) {
        boolean ok = store.deleteAccount(r.val("EML"), r.val("DEVICE_ID"));
        return Json.write(Map.of("Result", ok));
    }

    /**
     * Multipart EML, SESSION, DEVICE_ID, FILELIST ({"DL7":{"FILEn":{"DUID","DT"}},"PHOTOS":{...}}),
     * COMPAREDATE (yyyy-MM-dd). Answers "{YES}[CL={case1,case2,case3}]": case1 = dives only on the
     * phone, case2 = dives only here (kept dives whose FILE_DT is before COMPAREDATE are left
     * out), case3 = dives on both, with this server's fields. "{NO}" for a bad session or list.
     */
    @SuppressWarnings("unchecked")
    String fileList(Req r) {
        String eml = r.val("EML");
        if (!store.sessionOk(eml, r.val("SESSION"))) return "{NO}";
        Map<String, String> client = new LinkedHashMap<>();
        try {
            Object dl7 = ((Map<String, Object>) Json.parse(r.val("FILELIST"))).get("DL7");
            if (dl7 != null) {
                for (Object o : ((Map<String, Object>) dl7).values()) {
                    Map<String, Object> f = (Map<String, Object>) o;
                    String duid = Json.str(f.get("DUID"));
                    if (duid != null && !duid.isEmpty()) client.put(duid, Json.str(f.get("DT")));
                }
            }
        } catch (RuntimeException e) {
            return "{NO}";
        }
        String compare = r.val("COMPAREDATE");
        Map<String, Store.Dive> server = store.dives(eml);
        Map<String, Object> case1 = new LinkedHashMap<>(), case2 = new LinkedHashMap<>(), case3 = new LinkedHashMap<>();
        for (Map.Entry<String, String> c : client.entrySet()) {
            if (server.containsKey(c.getKey())) continue;
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("DUID", clean(c.getKey()));
            e.put("FILE_DT", clean(c.getValue() == null ? "" : c.getValue()));
            case1.put("FILE" + (case1.size() + 1), e);
        }
        for (Store.Dive d : server.values()) {
            if (client.containsKey(d.duid)) {
                case3.put("FILE" + (case3.size() + 1), entry(d));
            } else if (compare.isEmpty() || d.meta.getOrDefault("FILE_DT", "").compareTo(compare) >= 0) {
                case2.put("FILE" + (case2.size() + 1), entry(d));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("case1", block(case1));
        reply.put("case2", block(case2));
        reply.put("case3", block(case3));
        return "{YES}[CL=" + Json.write(reply) + "]";
    }

    private static Map<String, Object> block(Map<String, Object> files) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("DL7", files);
        b.put("PHOTOS", new LinkedHashMap<>());
        return b;
    }

    private static Map<String, Object> entry(Store.Dive d) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("DUID", d.duid);
        for (Map.Entry<String, String> m : d.meta.entrySet()) e.put(m.getKey(), clean(m.getValue()));
        e.put("FOLDER", clean(d.folder));
        return e;
    }

    /** The app strips every ']' from the list reply, so no value may hold a bracket. */
    private static String clean(String s) {
        return s.replace("[", "").replace("]", "");
    }

    /**
     * Multipart EML, SESSION, DEVICE_ID, CHECKSUM, FOLDER, FILE (a zip holding <DUID>.zxu). Keeps
     * the zip for the account, with the list fields read from the .zxu. "{YES}"; "{NO} ERRCODE=30"
     * when the account is at its dive limit; "{NO}" for a bad session, a zip without a .zxu, a
     * bad DUID or a CHECKSUM (when one is sent) that is not the file's MD5.
     */
    String upload(Req r) {
        String eml = r.val("EML");
        if (!store.sessionOk(eml, r.val("SESSION"))) return "{NO}";
        Req.Part file = r.parts.get("FILE");
        if (file == null || file.data.length == 0) return "{NO}";
        String sum = r.val("CHECKSUM");
        if (!sum.isEmpty() && !stripZeros(sum).equalsIgnoreCase(stripZeros(md5(file.data)))) return "{NO}";
        String[] zxu = readZxu(file.data);
        if (zxu == null) return "{NO}";
        String duid = tag(zxu[1], "DUID");
        if (duid == null || duid.isEmpty()) duid = zxu[0];
        if (!SAFE_ID.matcher(duid).matches()) return "{NO}";
        String folder = r.val("FOLDER").isEmpty() ? "ALL" : r.val("FOLDER");
        Map<String, String> meta = new LinkedHashMap<>();
        meta.put("DIVE_DT", diveDate(tag(zxu[1], "DIVE_DT")));
        meta.put("FILE_DT", fileDate(tag(zxu[1], "FILE_DT")));
        String mode = tag(zxu[1], "DIVE_MODE");
        meta.put("DIVE_MODE", mode == null || mode.isEmpty() ? "0" : mode);
        String loc = tag(zxu[1], "LOCATION");
        meta.put("LOC", loc == null ? "" : clean(loc));
        if (!store.putDive(eml, new Store.Dive(duid, folder, meta, file.data))) return "{NO} ERRCODE=30";
        return "{YES}";
    }

    /** Form EML, SESSION, DEVICE_ID, DUID, FILENAME, FOLDER: the kept zip, or null (404). */
    Store.Dive download(Req r) {
        String eml = r.val("EML");
        if (!store.sessionOk(eml, r.val("SESSION"))) return null;
        return store.dive(eml, r.val("DUID"));
    }

    boolean sessionOk(Req r) {
        return store.sessionOk(r.val("EML"), r.val("SESSION"));
    }

    /** Form or multipart EML, SESSION, DUID: "{YES}" when the kept dive was deleted, else "{NO}". */
    String deleteDive(Req r) {
        String eml = r.val("EML");
        if (!store.sessionOk(eml, r.val("SESSION"))) return "{NO}";
        return store.deleteDive(eml, r.val("DUID")) ? "{YES}" : "{NO}";
    }

    /**
     * Multipart app_code and data (a JSON array of dive objects). Refuses a dive whose DUID is
     * not MODELID_SERIAL_DATETIME_DIVENO, whose DiveDateTime is empty, whose MaxDepth is not a
     * number in (0, 400] metres or whose BTime is not a whole number above 0; keeps the rest.
     * Answers {"Message":[refused DUIDs]}; null (400) when app_code or data is unusable.
     */
    @SuppressWarnings("unchecked")
    String dataCollection(Req r) {
        if (r.val("app_code").isEmpty()) return null;
        List<Object> dives;
        try {
            dives = (List<Object>) Json.parse(r.val("data"));
        } catch (RuntimeException e) {
            return null;
        }
        Set<String> refused = new LinkedHashSet<>();
        for (Object o : dives) {
            if (!(o instanceof Map)) continue;
            Map<String, Object> d = (Map<String, Object>) o;
            String duid = Json.str(d.get("DUID"));
            if (duid == null || duid.isEmpty()) continue; // nothing to name it by
            if (acceptable(d)) store.collect(duid, Json.write(d));
            else refused.add(duid);
        }
        return Json.write(Map.of("Message", new ArrayList<>(refused)));
    }

    private static boolean acceptable(Map<String, Object> d) {
        if (!DUID.matcher(Json.str(d.get("DUID"))).matches()) return false;
        String when = Json.str(d.get("DiveDateTime"));
        if (when == null || when.isBlank()) return false;
        try {
            double depth = Double.parseDouble(Json.str(d.get("MaxDepth")).trim());
            if (!(depth > 0 && depth <= MAX_DEPTH_M)) return false;
            long bottom = Long.parseLong(Json.str(d.get("BTime")).trim());
            return bottom > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Returns {file stem, text} of the first top-level .zxu in the zip, or null. */
    private static String[] readZxu(byte[] zip) {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                String n = e.getName();
                if (!e.isDirectory() && !n.contains("/") && !n.contains("\\") && n.toLowerCase(Locale.ROOT).endsWith(".zxu")) {
                    return new String[]{n.substring(0, n.length() - 4), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
                }
            }
        } catch (IOException | IllegalArgumentException ex) {
            return null;
        }
        return null;
    }

    private static String tag(String text, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(text);
        return m.find() ? m.group(1).trim() : null;
    }

    /** yyyyMMddHHmm[ss] from the .zxu to the list form yyyy-MM-dd HH:mm:ss; "" when unreadable. */
    private static String diveDate(String raw) {
        if (raw == null || !raw.matches("\\d{12}(\\d{2})?")) return "";
        String s = raw.length() == 12 ? raw + "00" : raw;
        return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8) + " "
                + s.substring(8, 10) + ":" + s.substring(10, 12) + ":" + s.substring(12, 14);
    }

    /** The .zxu FILE_DT when it reads as yyyy-MM-dd HH:mm:ss, else the time of the upload. */
    private static String fileDate(String raw) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setLenient(false);
        if (raw != null) {
            try {
                return f.format(f.parse(raw.trim()));
            } catch (ParseException ignored) {
                // fall through
            }
        }
        return f.format(new Date());
    }

    private static String md5(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String stripZeros(String hex) {
        String t = hex.trim().replaceFirst("^0+", "");
        return t.isEmpty() ? "0" : t;
    }
}
