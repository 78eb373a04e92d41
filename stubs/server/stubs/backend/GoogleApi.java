/*
 * Stand-in for Google's Directions, Geocoding and Places web services (part of the local
 * replacement server, see BackendServer), answered from the address data: routes are the straight
 * line between the points at the data's set speed, with a Google encoded polyline; reverse
 * geocoding gives the nearest address of the data; place autocomplete and details search it.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.backend.Web.Reply;
import stubs.backend.Web.Req;

/**
 * Answers four Google Maps web-service paths from the Store's address list, and each handler holds
 * the Store's lock for the whole lookup. resolve reads a query value as "lat,lng" or else takes
 * the first address whose normalised text matches, and directions, geocode and autocomplete build
 * on it; details looks an address up by place id.
 */
final class GoogleApi {

    private final Store mStore;

    GoogleApi(Store store) {
        mStore = store;
    }

    /**
     * No handler reads an API key, so a request without one is answered, where Google would deny
     * it.
     */
    void routes(Web.Router google) {
        google.on("GET", "/maps/api/directions/json", this::directions);
        google.on("GET", "/maps/api/geocode/json", this::geocode);
        google.on("GET", "/maps/api/place/autocomplete/json", this::autocomplete);
        google.on("GET", "/maps/api/place/details/json", this::details);
    }

    /** {lat, lng} of "lat,lng" or of an address of the data matching the text; null when unknown. */
    private double[] resolve(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length == 2) {
            try {
                return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            } catch (NumberFormatException e) {
                // not coordinates: an address text
            }
        }
        String wanted = normalise(text);
        for (JsonNode a : mStore.addresses) {
            String formatted = normalise(Store.formatted(a));
            String name = normalise(a.path("name").asText());
            String street = normalise(a.path("street_number").asText() + " " + a.path("route").asText());
            if (formatted.equals(wanted) || formatted.startsWith(wanted) || wanted.startsWith(street) && !street.isEmpty()
                    || !name.isEmpty() && wanted.startsWith(name)) {
                return new double[] {a.path("latitude").asDouble(), a.path("longitude").asDouble()};
            }
        }
        return null;
    }

    private static String normalise(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ").trim();
    }

    private Reply directions(Req req) {
        synchronized (mStore) {
            double[] from = resolve(req.q("origin"));
            double[] to = resolve(req.q("destination"));
            if (from == null || to == null) {
                // When only one end is unknown this gives ZERO_RESULTS, where Google gives
                // NOT_FOUND whenever any location cannot be geocoded.
                return Reply.json(Web.obj("status", from == null && to == null ? "NOT_FOUND" : "ZERO_RESULTS",
                        "routes", JsonNodeFactory.instance.arrayNode()));
            }
            if (!mStore.inCity(from[0], from[1]) || !mStore.inCity(to[0], to[1])) {
                return Reply.json(Web.obj("status", "ZERO_RESULTS", "routes", JsonNodeFactory.instance.arrayNode()));
            }
            int metres = (int) Math.round(Geo.distance(from[0], from[1], to[0], to[1]));
            int seconds = mStore.seconds(metres);
            // The route is the straight segment between the points, cut into 1 to 20 steps (one
            // per 250 m), not a road route as Google computes, and its single leg has no steps
            // list.
            List<double[]> line = Geo.line(from[0], from[1], to[0], to[1], Math.max(1, Math.min(20, metres / 250)));
            ObjectNode leg = Web.obj(
                    "distance", Web.obj("text", Geo.distanceText(metres), "value", metres),
                    "duration", Web.obj("text", Geo.durationText(seconds), "value", seconds),
                    "start_location", Web.obj("lat", from[0], "lng", from[1]),
                    "end_location", Web.obj("lat", to[0], "lng", to[1]));
            if ("now".equals(req.q("departure_time"))) {
                // The traffic duration is a copy of the plain duration, not a traffic estimate.
                leg.set("duration_in_traffic", Web.obj("text", Geo.durationText(seconds), "value", seconds));
            }
            ObjectNode route = Web.obj("summary", "Direct", "overview_polyline", Web.obj("points", Geo.encodePolyline(line)));
            route.set("legs", JsonNodeFactory.instance.arrayNode().add(leg));
            ObjectNode reply = Web.obj("status", "OK");
            reply.set("routes", JsonNodeFactory.instance.arrayNode().add(route));
            return Reply.json(reply);
        }
    }

    private Reply geocode(Req req) {
        synchronized (mStore) {
            // Only latlng is read, so Google's address parameter for forward geocoding gets
            // ZERO_RESULTS, and latlng may also be address text here.
            double[] point = resolve(req.q("latlng"));
            ArrayNode results = JsonNodeFactory.instance.arrayNode();
            if (point != null && mStore.inCity(point[0], point[1])) {
                JsonNode a = mStore.nearestAddress(point[0], point[1]);
                if (a != null) {
                    // At most one result, the nearest address, where Google lists several results
                    // of different precision.
                    results.add(geocodeResult(a));
                }
            }
            ObjectNode reply = Web.obj("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
            reply.set("results", results);
            return Reply.json(reply);
        }
    }

    private static ObjectNode geocodeResult(JsonNode a) {
        ArrayNode components = JsonNodeFactory.instance.arrayNode();
        if (!a.path("street_number").asText().isEmpty()) {
            components.add(component(a.path("street_number").asText(), a.path("street_number").asText(), "street_number"));
        }
        components.add(component(a.path("route").asText(), a.path("route").asText(), "route"));
        components.add(component(a.path("suburb").asText(), a.path("suburb").asText(), "sublocality", "sublocality_level_1", "political"));
        components.add(component(a.path("city").asText(), a.path("city").asText(), "locality", "political"));
        components.add(component(a.path("region").asText(), a.path("region").asText(), "administrative_area_level_1", "political"));
        components.add(component(a.path("country").asText(), a.path("country_code").asText(), "country", "political"));
        components.add(component(a.path("postcode").asText(), a.path("postcode").asText(), "postal_code"));
        ObjectNode result = Web.obj("formatted_address", Store.formatted(a), "place_id", a.path("place_id").asText());
        result.set("address_components", components);
        result.set("geometry", Web.obj("location", Web.obj("lat", a.path("latitude").asDouble(), "lng", a.path("longitude").asDouble()),
                "location_type", "ROOFTOP"));
        result.set("types", a.path("types"));
        return result;
    }

    private static ObjectNode component(String longName, String shortName, String... types) {
        ObjectNode c = Web.obj("long_name", longName, "short_name", shortName);
        ArrayNode list = JsonNodeFactory.instance.arrayNode();
        for (String t : types) {
            list.add(t);
        }
        c.set("types", list);
        return c;
    }

    private Reply autocomplete(Req req) {
        synchronized (mStore) {
            String input = normalise(req.q("input") != null ? req.q("input") : "");
            double[] bias = resolve(req.q("location"));
            List<JsonNode> matches = new ArrayList<>();
            if (!input.isEmpty()) {
                for (JsonNode a : mStore.addresses) {
                    String text = normalise(a.path("name").asText() + " " + Store.formatted(a));
                    boolean all = true;
                    for (String word : input.split(" ")) {
                        all &= text.contains(word);
                    }
                    if (all) {
                        matches.add(a);
                    }
                }
            }
            if (bias != null) {
                matches.sort((x, y) -> Double.compare(
                        Geo.distance(bias[0], bias[1], x.path("latitude").asDouble(), x.path("longitude").asDouble()),
                        Geo.distance(bias[0], bias[1], y.path("latitude").asDouble(), y.path("longitude").asDouble())));
            }
            ArrayNode predictions = JsonNodeFactory.instance.arrayNode();
            for (JsonNode a : matches.subList(0, Math.min(5, matches.size()))) {
                String street = (a.path("street_number").asText() + " " + a.path("route").asText()).trim();
                String main = a.path("name").asText().isEmpty() ? street : a.path("name").asText();
                String secondary = (a.path("name").asText().isEmpty() ? "" : street + ", ")
                        + a.path("suburb").asText() + ", " + a.path("city").asText() + ", " + a.path("country").asText();
                ObjectNode p = Web.obj("place_id", a.path("place_id").asText(), "description", main + ", " + secondary,
                        "structured_formatting", Web.obj("main_text", main, "secondary_text", secondary));
                p.set("types", a.path("types"));
                predictions.add(p);
            }
            ObjectNode reply = Web.obj("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
            reply.set("predictions", predictions);
            return Reply.json(reply);
        }
    }

    private Reply details(Req req) {
        synchronized (mStore) {
            JsonNode a = mStore.addressById(req.q("place_id") != null ? req.q("place_id") : "");
            if (a == null) {
                return Reply.json(Web.obj("status", "NOT_FOUND"));
            }
            String street = (a.path("street_number").asText() + " " + a.path("route").asText()).trim();
            ObjectNode result = Web.obj("place_id", a.path("place_id").asText(),
                    "name", a.path("name").asText().isEmpty() ? street : a.path("name").asText(),
                    "formatted_address", Store.formatted(a),
                    "geometry", Web.obj("location", Web.obj("lat", a.path("latitude").asDouble(), "lng", a.path("longitude").asDouble())));
            result.set("types", a.path("types"));
            ObjectNode reply = Web.obj("status", "OK");
            reply.set("result", result);
            return Reply.json(reply);
        }
    }
}
