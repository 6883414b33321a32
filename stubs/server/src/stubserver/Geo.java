// Stand-in server for the dive log app (test use only): forward and reverse geocoding in the
// shape the app reads (results[].formatted_address, geometry.location.lat/lng,
// address_components[].long_name/types), answered from the small place list data/places.csv.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers geocoding queries in the Geocoding JSON shape from a fixed list of places read once from
 * a CSV by the constructor, so only listed places can ever be found, unlike the public service,
 * which is not limited to such a list. Reverse picks the single nearest place by great-circle
 * distance and replies with a place-level and then a town-level result, or ZERO_RESULTS past 500
 * km. Forward keeps places whose normalised name or town is a substring of the normalised query,
 * ranked by a weighted score; the stable sort keeps list order among ties.
 */
final class Geo {
    /** Farthest a reverse look-up may reach for the nearest place, in kilometres. */
    static final double MAX_REVERSE_KM = 500;

    record Place(String name, String city, String state, String country, double lat, double lng) {
        String formatted() {
            return join(name, city, state, country);
        }
    }

    private final List<Place> places = new ArrayList<>();

    /** Reads name,city,state,country,lat,lng lines; '#' starts a comment, the header line is skipped. */
    Geo(Path csv) throws IOException {
        for (String line : Files.readAllLines(csv, StandardCharsets.UTF_8)) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#") || t.toLowerCase(Locale.ROOT).startsWith("name,")) continue;
            String[] f = t.split(",", -1);
            if (f.length != 6) throw new IOException("places.csv: expected 6 fields: " + line);
            places.add(new Place(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(),
                    Double.parseDouble(f[4].trim()), Double.parseDouble(f[5].trim())));
        }
    }

    /** Reverse: "lat,lng" gives the nearest place (and its town) within MAX_REVERSE_KM. */
    String reverse(String latlng) {
        double lat, lng;
        try {
            String[] p = latlng.split(",");
            if (p.length != 2) return reply("INVALID_REQUEST", List.of());
            lat = Double.parseDouble(p[0].trim());
            lng = Double.parseDouble(p[1].trim());
        } catch (RuntimeException e) {
            return reply("INVALID_REQUEST", List.of());
        }
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) return reply("INVALID_REQUEST", List.of());
        Place best = null;
        double bestKm = Double.MAX_VALUE;
        for (Place pl : places) {
            double km = km(lat, lng, pl.lat, pl.lng);
            if (km < bestKm) {
                bestKm = km;
                best = pl;
            }
        }
        if (best == null || bestKm > MAX_REVERSE_KM) return reply("ZERO_RESULTS", List.of());
        List<Object> results = new ArrayList<>();
        results.add(result(best, true));
        results.add(result(best, false));
        return reply("OK", results);
    }

    /**
     * Forward: scores each place by which of its parts (name 4, town 2, state 1, country 1) appear
     * in the address, letters and digits only, case ignored. A place needs its name or its town to
     * appear. Best score first, then list order.
     */
    String forward(String address) {
        String q = norm(address);
        if (q.isEmpty()) return reply("INVALID_REQUEST", List.of());
        List<Place> hits = new ArrayList<>();
        Map<Place, Integer> score = new LinkedHashMap<>();
        for (Place pl : places) {
            int s = 0;
            if (contains(q, pl.name)) s += 4;
            if (contains(q, pl.city)) s += 2;
            if (s == 0) continue;
            if (contains(q, pl.state)) s += 1;
            if (contains(q, pl.country)) s += 1;
            score.put(pl, s);
            hits.add(pl);
        }
        hits.sort(Comparator.comparing((Place p) -> -score.get(p)));
        List<Object> results = new ArrayList<>();
        for (Place pl : hits) results.add(result(pl, true));
        return reply(results.isEmpty() ? "ZERO_RESULTS" : "OK", results);
    }

    private static boolean contains(String normQuery, String part) {
        String n = norm(part);
        return !n.isEmpty() && normQuery.contains(n);
    }

    static String norm(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) if (Character.isLetterOrDigit(c)) b.append(Character.toLowerCase(c));
        return b.toString();
    }

    /** A place-level result (with the site as a "route" component) or a town-level one. */
    private static Map<String, Object> result(Place p, boolean placeLevel) {
        List<Object> comps = new ArrayList<>();
        if (placeLevel && !p.name.isEmpty()) comps.add(component(p.name, "route"));
        if (!p.city.isEmpty()) comps.add(component(p.city, "locality", "political"));
        if (!p.state.isEmpty()) comps.add(component(p.state, "administrative_area_level_1", "political"));
        if (!p.country.isEmpty()) comps.add(component(p.country, "country", "political"));
        Map<String, Object> loc = new LinkedHashMap<>();
        loc.put("lat", p.lat);
        loc.put("lng", p.lng);
        Map<String, Object> geometry = new LinkedHashMap<>();
        geometry.put("location", loc);
        geometry.put("location_type", placeLevel ? "GEOMETRIC_CENTER" : "APPROXIMATE");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("address_components", comps);
        r.put("formatted_address", placeLevel ? p.formatted() : join(p.city, p.state, p.country));
        r.put("geometry", geometry);
        r.put("types", List.of(placeLevel ? "natural_feature" : "locality"));
        return r;
    }

    private static Map<String, Object> component(String name, String... types) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("long_name", name);
        c.put("short_name", name);
        c.put("types", List.of(types));
        return c;
    }

    private static String reply(String status, List<Object> results) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("results", results);
        m.put("status", status);
        return Json.write(m);
    }

    private static String join(String... parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) {
            if (p == null || p.isEmpty()) continue;
            if (b.length() > 0) b.append(", ");
            b.append(p);
        }
        return b.toString();
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
