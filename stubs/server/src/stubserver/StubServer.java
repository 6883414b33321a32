// Stand-in HTTP server for the dive log app (test use only). It answers, on loopback, the
// addresses the stand-in native library (stubs/jni/jni.c) hands the app: dive-cloud accounts and
// dive files, the subscription check (always "expired"), data collection, the notice feed,
// firmware check/readme/download, geocoding and the video look-up. Data files come from
// -Ddiverlog.stubdata (default stubs/server/data); state lives in memory, and also under
// -Ddiverlog.stubstate / $DIVERLOG_STUBSTATE when that is set.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8765/";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path data;
    private final Cloud cloud;
    private final Firmware firmware;
    private final Geo geo;
    private final Videos videos;

    private StubServer(int port, Path dataDir, Path stateDir) throws IOException {
        this.data = dataDir;
        this.cloud = new Cloud(new Store(stateDir, Integer.getInteger("diverlog.stubmaxdives", 1000)));
        this.firmware = new Firmware(dataDir.resolve("firmware"));
        this.geo = new Geo(dataDir.resolve("places.csv"));
        this.videos = new Videos(dataDir.resolve("videos.txt"));
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The server address setting: -Ddiverlog.server, else $DIVERLOG_SERVER, else DEFAULT_SERVER. */
    public static String serverSetting() {
        String s = System.getProperty("diverlog.server");
        if (s == null || s.isEmpty()) s = System.getenv("DIVERLOG_SERVER");
        if (s == null || s.isEmpty()) s = DEFAULT_SERVER;
        return s;
    }

    /** The port of the server setting (80 when it names none). */
    public static int portFromSetting() {
        int p = URI.create(serverSetting()).getPort();
        return p < 0 ? 80 : p;
    }

    /** Starts on 127.0.0.1:port (0 picks a free port) with the data and state folders from the settings. */
    public static StubServer start(int port) throws IOException {
        String state = System.getProperty("diverlog.stubstate");
        if (state == null || state.isEmpty()) state = System.getenv("DIVERLOG_STUBSTATE");
        return start(port, Paths.get(System.getProperty("diverlog.stubdata", "stubs/server/data")),
                state == null || state.isEmpty() ? null : Paths.get(state));
    }

    /** Starts on 127.0.0.1:port; stateDir may be null (memory only). */
    public static StubServer start(int port, Path dataDir, Path stateDir) throws IOException {
        return new StubServer(port, dataDir, stateDir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/": the value to give diverlog.server so the app talks to this instance. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(portFromSetting());
        System.out.println("Stand-in server listening on " + s.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            String p = r.path.startsWith("/") ? r.path.substring(1) : r.path;
            String base = "http://" + hostOf(ex) + "/";
            switch (p) {
                case "diverlog/Notification.android" -> notices(ex);
                case "divecloud/registration" -> send(ex, 200, "text/html; charset=utf-8",
                        "<!DOCTYPE html><html><body><h1>Stand-in dive cloud</h1>"
                                + "<p>Accounts are made from the app's Register screen.</p></body></html>");
                case "divecloud/login" -> text(ex, 200, cloud.login(r));
                case "divecloud/register" -> text(ex, 200, cloud.register(r));
                case "divecloud/lostpassword" -> text(ex, 200, cloud.lostPassword(r));
                case "divecloud/checkexpired" -> text(ex, 200, cloud.checkExpired(r));
                case "divecloud/deleteaccount" -> send(ex, 200, "application/json; charset=utf-8", cloud.deleteAccount(r));
                case "divecloud/filelist" -> text(ex, 200, cloud.fileList(r));
                case "divecloud/uploaddive" -> text(ex, 200, cloud.upload(r));
                case "divecloud/deletedive" -> text(ex, 200, cloud.deleteDive(r));
                case "divecloud/downloaddive" -> {
                    Store.Dive d = cloud.download(r);
                    if (d != null) send(ex, 200, "application/zip", d.zip);
                    else text(ex, cloud.sessionOk(r) ? 404 : 403, "{NO}");
                }
                case "divecloud/datacollection" -> {
                    String reply = cloud.dataCollection(r);
                    if (reply != null) send(ex, 200, "application/json; charset=utf-8", reply);
                    else send(ex, 400, "application/json; charset=utf-8", "{\"Error\":\"app_code and a JSON array in data are required\"}");
                }
                case "firmware/check" -> text(ex, 200, firmware.check(r.val("model"), lang(r)));
                case "firmware/i770r/check" -> text(ex, 200, firmware.check(r.val("model") + "1", lang(r)));
                case "firmware/readme", "firmware/i770r/readme" -> {
                    String id = r.val("model") + (p.startsWith("firmware/i770r/") ? "1" : "");
                    String readme = firmware.readme(id, lang(r));
                    if (readme != null) text(ex, 200, readme);
                    else text(ex, 404, "no firmware for " + id);
                }
                case "geocode/json" -> {
                    // Only latlng and address are read here, so any key parameter is ignored,
                    // unlike the public geocoding API, which refuses a request that has no valid
                    // key.
                    String latlng = r.rawTail("latlng"), address = r.rawTail("address");
                    String reply = latlng != null ? geo.reverse(Req.decode(latlng))
                            : address != null ? geo.forward(Req.decode(address))
                            : "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
                    send(ex, 200, "application/json; charset=utf-8", reply);
                }
                case "youtube/v3/videos" -> {
                    String reply = videos.lookup(r.val("id"), r.val("key"), r.val("part"), base);
                    if (reply != null) send(ex, 200, "application/json; charset=utf-8", reply);
                    else send(ex, 400, "application/json; charset=utf-8",
                            "{\"error\":{\"code\":400,\"message\":\"id, key and part are required\"}}");
                }
                default -> {
                    if (p.startsWith("firmware/download/")) {
                        byte[] fwr = firmware.download(Req.decode(p.substring("firmware/download/".length())));
                        if (fwr != null) send(ex, 200, "application/octet-stream", fwr);
                        else text(ex, 404, "not found");
                    } else {
                        text(ex, 404, "not found");
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            try {
                text(ex, 500, "stand-in server error: " + e);
            } catch (IOException | RuntimeException ignored) {
                // the reply had already started; closing the exchange below ends it
            }
        } finally {
            ex.close();
        }
    }

    private static String lang(Req r) {
        String l = r.val("lang").toUpperCase(Locale.ROOT);
        return l.matches("[A-Z]{2}") ? l : "EN";
    }

    private static String hostOf(HttpExchange ex) {
        List<String> h = ex.getRequestHeaders().get("Host");
        return h == null || h.isEmpty() ? "127.0.0.1:" + ex.getLocalAddress().getPort() : h.get(0);
    }

    /** The notice feed: data/notices.json, checked to be a JSON array before it is sent. */
    private void notices(HttpExchange ex) throws IOException {
        String body = Files.readString(data.resolve("notices.json"), StandardCharsets.UTF_8);
        if (!(Json.parse(body) instanceof List)) throw new IOException("notices.json is not a JSON array");
        send(ex, 200, "application/json; charset=utf-8", body);
    }

    private static void text(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", body);
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
