// Stand-in server for the dive log app (test use only): a video look-up in the shape the app reads
// (items[0].snippet.localized.title/description, snippet.thumbnails.high.url,
// contentDetails.duration), answered from the small list data/videos.txt.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Videos {
    record Video(String id, String title, String description, String duration) {
    }

    private final Map<String, Video> byId = new LinkedHashMap<>();

    /** Reads id|title|description|ISO-8601 duration lines; '#' starts a comment. */
    Videos(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (f.length != 4) throw new IOException("videos.txt: expected 4 fields: " + line);
            byId.put(f[0].trim(), new Video(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim()));
        }
    }

    /**
     * ids: comma-separated video ids; part: comma-separated "snippet" and/or "contentDetails";
     * base: this server's address, used for the thumbnail links. Returns null when key or part is
     * missing (the caller answers 400).
     */
    String lookup(String ids, String key, String part, String base) {
        if (key.isEmpty() || part.isEmpty() || ids.isEmpty()) return null;
        boolean snippet = false, details = false;
        for (String p : part.split(",")) {
            if (p.trim().equals("snippet")) snippet = true;
            else if (p.trim().equals("contentDetails")) details = true;
        }
        List<Object> items = new ArrayList<>();
        for (String id : ids.split(",")) {
            Video v = byId.get(id.trim());
            if (v == null) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("kind", "youtube#video");
            item.put("id", v.id);
            if (snippet) {
                Map<String, Object> thumbs = new LinkedHashMap<>();
                thumbs.put("default", Map.of("url", base + "youtube/thumb/" + v.id + "/default.jpg", "width", 120, "height", 90));
                thumbs.put("high", Map.of("url", base + "youtube/thumb/" + v.id + "/high.jpg", "width", 480, "height", 360));
                Map<String, Object> localized = new LinkedHashMap<>();
                localized.put("title", v.title);
                localized.put("description", v.description);
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("title", v.title);
                s.put("description", v.description);
                s.put("thumbnails", thumbs);
                s.put("localized", localized);
                item.put("snippet", s);
            }
            if (details) item.put("contentDetails", Map.of("duration", v.duration));
            items.add(item);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("kind", "youtube#videoListResponse");
        reply.put("items", items);
        reply.put("pageInfo", Map.of("totalResults", items.size(), "resultsPerPage", items.size()));
        return Json.write(reply);
    }
}
