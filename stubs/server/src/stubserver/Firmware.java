// Stand-in server for the dive log app (test use only): firmware check, readme and download for a
// model id (the app's DCRID), from data/firmware/<id>/. The download is a placeholder .FWR built
// from firmware.properties in the layout the app's FWUpdateActivity.GetCode accepts (A43 layout,
// masked 131-byte header, zero-filled code blocks, 16-bit checksum of the block keys). It carries
// no real firmware; the shipped placeholders hold no code blocks at all. For the newer devices
// (product codes 7168/7177, over-the-air update) the release is "<id>.<version>.zip" instead: the
// package the Nordic DFU library reads, i.e. manifest.json naming the application image (.bin, that
// placeholder .FWR padded to whole words) and its init packet (.dat, the legacy layout: device type,
// device revision, application version, accepted SoftDevices, CRC-16 of the image).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Firmware {
    private static final Pattern ID = Pattern.compile("[A-Za-z0-9_-]{1,40}");
    /** Header key bytes (file offsets 8..15). All have the high bit set, so no masked ASCII byte is 0. */
    private static final int[] KEY = {0xA5, 0xC3, 0x96, 0xF0, 0xB4, 0xD2, 0x87, 0xE1};
    private static final int SMALL_BLOCK = 131;

    private final Path dir;

    Firmware(Path dir) {
        this.dir = dir;
    }

    private Properties props(String id) throws IOException {
        if (id == null || !ID.matcher(id).matches()) return null;
        Path f = dir.resolve(id).resolve("firmware.properties");
        if (!Files.isRegularFile(f)) return null;
        Properties p = new Properties();
        try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    private String text(String id, String base, String lang) throws IOException {
        Path f = dir.resolve(id).resolve(base + "_" + lang.toUpperCase() + ".txt");
        if (!Files.isRegularFile(f)) f = dir.resolve(id).resolve(base + "_EN.txt");
        return Files.isRegularFile(f) ? Files.readString(f, StandardCharsets.UTF_8) : "";
    }

    /**
     * "version|released", the model name, the file name, then the release notes from line 4 on
     * (the app reads field 1 of line 1 as the version and shows lines 4+). "00" when the model has
     * no firmware here.
     */
    String check(String id, String lang) throws IOException {
        Properties p = props(id);
        if (p == null) return "00";
        String version = p.getProperty("version");
        return version + "|" + p.getProperty("released", "") + "\n"
                + p.getProperty("model", id) + "\n"
                + (dfu(p) ? id + "." + version + ".zip" : fileName(id, version)) + "\n"
                + text(id, "notes", lang);
    }

    /** The readme text for the model and language (English when that language has none), or null. */
    String readme(String id, String lang) throws IOException {
        Properties p = props(id);
        if (p == null) return null;
        return text(id, "readme", lang);
    }

    static String fileName(String id, String version) {
        return id + "." + version + ".FWR";
    }

    /** The newer devices take their update over the air, as a DFU package. */
    private static boolean dfu(Properties p) {
        String product = p.getProperty("product_code", "").trim();
        return product.equals("7168") || product.equals("7177");
    }

    /**
     * Builds the .FWR for "<id>.<version>.FWR", or for a newer device the DFU package for
     * "<id>.<version>.zip"; null when the id is unknown or the version is not the current one.
     */
    byte[] download(String name) throws IOException {
        if (name == null || !(name.endsWith(".FWR") || name.endsWith(".zip"))) return null;
        String stem = name.substring(0, name.length() - 4);
        int dot = stem.indexOf('.');
        if (dot <= 0) return null;
        String id = stem.substring(0, dot);
        Properties p = props(id);
        if (p == null || !stem.substring(dot + 1).equals(p.getProperty("version"))) return null;
        if (name.endsWith(".zip")) return dfu(p) ? dfuPackage(stem, p) : null;
        return build(p);
    }

    /** The DFU package: manifest.json, the application image and its init packet, all at the zip's root. */
    static byte[] dfuPackage(String stem, Properties p) throws IOException {
        byte[] fwr = build(p);
        byte[] bin = Arrays.copyOf(fwr, (fwr.length + 3) / 4 * 4);   // the DFU service takes whole words only
        Arrays.fill(bin, fwr.length, bin.length, (byte) 0xFF);
        int product = Integer.parseInt(p.getProperty("product_code").trim());
        long version = Long.parseLong(p.getProperty("version").trim());
        int crc = 0xFFFF;                                               // CRC-16/CCITT as nrfutil computes it
        for (byte b : bin) {
            crc = ((crc >>> 8) | (crc << 8)) & 0xFFFF;
            crc ^= b & 0xFF;
            crc ^= (crc & 0xFF) >> 4;
            crc ^= (crc << 12) & 0xFFFF;
            crc ^= ((crc & 0xFF) << 5) & 0xFFFF;
        }
        int[] words = {product, 0xFFFF, (int) (version & 0xFFFF), (int) (version >>> 16), 1, 0xFFFE, crc};
        byte[] dat = new byte[words.length * 2];
        for (int k = 0; k < words.length; k++) {
            dat[2 * k] = (byte) words[k];
            dat[2 * k + 1] = (byte) (words[k] >> 8);
        }
        String manifest = "{\"manifest\":{\"application\":{\"bin_file\":\"" + stem + ".bin\",\"dat_file\":\"" + stem + ".dat\"}}}";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            entry(zip, "manifest.json", manifest.getBytes(StandardCharsets.UTF_8));
            entry(zip, stem + ".bin", bin);
            entry(zip, stem + ".dat", dat);
        }
        return out.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    static byte[] build(Properties p) {
        int product = Integer.parseInt(p.getProperty("product_code").trim());
        String codeRev = two(p.getProperty("code_rev", "00"));
        String minRev = two(p.getProperty("min_rev", codeRev));
        int memory = Integer.parseInt(p.getProperty("memory_size", "512").trim());
        int blocks = Integer.parseInt(p.getProperty("blocks", "0").trim());
        String name = p.getProperty("name", "PLACEHOLDER");
        String rom = p.getProperty("rom", "placeholder.rom");
        int baud = Integer.parseInt(p.getProperty("baud", "0").trim());
        if (memory >= 2048) throw new IllegalArgumentException("only the small-memory layout (< 2048) is built");
        if (blocks < 0 || blocks > 0xFFFF) throw new IllegalArgumentException("blocks out of range");
        if (name.isEmpty() || rom.isEmpty() || name.length() + rom.length() + 2 > 128 - 32) {
            throw new IllegalArgumentException("name and rom must be non-empty and fit in the header");
        }

        byte[] out = new byte[SMALL_BLOCK * (blocks + 1)];
        int checksum = 0;
        for (int n = 1; n <= blocks; n++) {
            int start = n * SMALL_BLOCK;
            int key = 0x80 | ((n * 37) & 0x7F);
            out[start] = (byte) (n >> 8);
            out[start + 1] = (byte) n;
            for (int k = 2; k <= 129; k++) out[start + k] = (byte) key; // payload 0, masked with key
            out[start + 130] = (byte) key;
            checksum = (checksum + key) & 0xFFFF;
        }

        int[] plain = {product >> 8, product & 0xFF, codeRev.charAt(0), codeRev.charAt(1),
                checksum >> 8, checksum & 0xFF, memory >> 8, memory & 0xFF};
        for (int k = 0; k < 8; k++) {
            out[8 + k] = (byte) KEY[k];
            out[k] = (byte) (plain[k] ^ KEY[k]);
        }
        out[16] = (byte) (blocks >> 8);
        out[17] = (byte) blocks;
        out[24] = 0;                       // LCD code revision
        out[25] = (byte) minRev.charAt(0);
        out[26] = (byte) minRev.charAt(1);
        out[27] = 0;                       // minimum LCD revision
        out[30] = out[16];                 // equal to bytes 16-17: marks the A43 layout
        out[31] = out[17];
        int pos = 32;
        pos = masked(out, pos, name) + 1;  // zero terminator already there
        masked(out, pos, rom);
        out[128] = (byte) baud;
        return out;
    }

    private static int masked(byte[] out, int pos, String s) {
        int key = 0;
        for (char c : s.toCharArray()) {
            if (c == 0 || c > 0x7E) throw new IllegalArgumentException("name and rom must be printable ASCII");
            out[pos++] = (byte) (c ^ KEY[key]);
            key = (key + 1) % 8;
        }
        return pos;
    }

    private static String two(String s) {
        String t = s.trim();
        if (t.length() != 2) throw new IllegalArgumentException("revision must be 2 characters: " + s);
        return t;
    }
}
