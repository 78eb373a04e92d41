/*
 * Stand-in for the app's backend ride services (part of the local replacement server, see
 * BackendServer): company config, drivers near a point with the config state hash (and log
 * requests), version check, log upload, firms, fare quotes from the config's rates, the pre-order
 * connection check, ordering, current and single rides, cancelling, payment retry, and the
 * services host's past/future ride lists, lost property and firm logos.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.backend.Web.HttpError;
import stubs.backend.Web.Reply;
import stubs.backend.Web.Req;

/**
 * Serves the ride endpoints on two routers from the shared Store, and each handler takes the
 * Store's lock and looks up the calling account through AccountApi before it reads or changes
 * anything. Quotes price every rate from the straight-line distance and the Store's travel time,
 * and give each rate a nonce, a timestamp and an HMAC-SHA256 signature keyed by a secret made at
 * construction. An order must bring back an unexpired nonce whose signature matches; the order
 * then removes that nonce, so each nonce orders only once, and stale nonces are pruned on every
 * quote request. Orders become Store.Ride records, which rideJson and listedRideJson render in the
 * app's two ride shapes. Cancelling an Enroute, Arrived or POB ride applies the rate's
 * cancellation charge, and both that charge and a payment retry go to a card through Dispatch.
 */
final class RideApi {

    /** How long a quote's nonce/signature stays good for an order. */
    private static final long QUOTE_VALID_MILLIS = 30 * 60 * 1000L;

    private final Store mStore;
    private final Dispatch mDispatch;
    private final PubSub mPubSub;
    private final byte[] mQuoteSecret;
    private final Map<String, Long> mQuoteNonces = new HashMap<>();

    RideApi(Store store, Dispatch dispatch, PubSub pubSub) {
        mStore = store;
        mDispatch = dispatch;
        mPubSub = pubSub;
        mQuoteSecret = store.newToken().getBytes(StandardCharsets.US_ASCII);
    }

    void routes(Web.Router realtime, Web.Router services) {
        realtime.on("GET", "/api/v1/config/fullparams", this::config);
        realtime.on("GET", "/api/v1/location/withdynstatehash", this::locations);
        realtime.on("POST", "/api/v1/version/passenger", this::version);
        realtime.on("POST", "/api/v1/log/{uploadId}", this::uploadLog);
        realtime.on("GET", "/api/v1/firms", this::firms);
        realtime.on("GET", "/api/v1/rates/quotes", this::quotes);
        realtime.on("POST", "/api/v1/connection", this::connection);
        realtime.on("POST", "/api/v1/rides", this::order);
        realtime.on("GET", "/api/v1/rides/current", this::currentRide);
        realtime.on("GET", "/api/v1/rides/{id}", this::ride);
        realtime.on("PUT", "/api/v1/rides/{id}", this::updateRide);
        realtime.on("PUT", "/api/v1/rides/{id}/retry_payment", this::retryPayment);
        services.on("GET", "/api/v1/pastride", req -> rideList(req, false));
        services.on("GET", "/api/v1/futureride", req -> rideList(req, true));
        services.on("GET", "/api/v1/pastride/{id}", req -> listedRide(req, false));
        services.on("GET", "/api/v1/futureride/{id}", req -> listedRide(req, true));
        services.on("POST", "/api/v1/lostproperty/{rideId}", this::lostProperty);
        services.on("GET", "/api/v1/image/{firmId}", this::firmImage);
    }

    private Store.Account user(Req req) {
        return AccountApi.user(mStore, req, true);
    }

    // ---- config, polling, version, logs ----

    private Reply config(Req req) {
        synchronized (mStore) {
            user(req);
            return Reply.json(Web.obj("compressedConfigHash", mStore.compressedConfig, "hash", mStore.configHash));
        }
    }

    private Reply locations(Req req) {
        double lat = parseDouble(req.q("latitude"));
        double lng = parseDouble(req.q("longitude"));
        double range = req.q("range") != null ? parseDouble(req.q("range")) : 50000;
        boolean onRide = "true".equals(req.q("onride"));
        boolean eta = "true".equals(req.q("eta"));
        synchronized (mStore) {
            Store.Account account = user(req);
            Store.Ride ride = req.q("ride_id") != null ? mStore.rides.get(req.q("ride_id")) : null;
            if (ride != null && !ride.passengerId.equals(account.id)) {
                ride = null;
            }
            ArrayNode drivers = JsonNodeFactory.instance.arrayNode();
            for (Store.Driver d : mStore.drivers.values()) {
                boolean mine = onRide && ride != null && d.id.equals(ride.driverId);
                double metres = Geo.distance(lat, lng, d.lat, d.lng);
                if (metres > range && !mine) {
                    continue;
                }
                ObjectNode node = Web.obj("driver_id", d.id, "latitude", d.lat, "longitude", d.lng,
                        "available", d.rideId == null, "zone", mStore.city().path("code").asText(),
                        "vehicle_type", d.vehicleType, "course", d.course, "service_codes", d.serviceCodes);
                if (mine) {
                    boolean toDestination = "POB".equals(ride.status);
                    double target = toDestination
                            ? Geo.distance(d.lat, d.lng, ride.toLat, ride.toLng)
                            : Geo.distance(d.lat, d.lng, ride.fromLat, ride.fromLng);
                    node.put("duration", mStore.seconds(target));
                    node.put("distance", (int) Math.round(target));
                } else if (eta || onRide) {
                    node.put("duration", mStore.seconds(metres));
                    node.put("distance", (int) Math.round(metres));
                }
                drivers.add(node);
            }
            ObjectNode logRequest = mStore.pendingLogRequests.remove(account.id);
            if (drivers.size() == 0 && logRequest == null) {
                throw new HttpError(404, 404, "No taxis found");
            }
            ObjectNode reply = Web.obj("stateHash", mStore.configHash);
            reply.set("drivers", drivers);
            if (logRequest != null) {
                reply.set("retrieveLogs", logRequest);
            }
            return Reply.json(reply);
        }
    }

    private Reply version(Req req) {
        JsonNode body = req.json();
        synchronized (mStore) {
            user(req);
            int build = parseInt(body.path("build").asText("0"));
            JsonNode version = mStore.backend.path("version");
            boolean update = mStore.forceUpdate || build < version.path("minimum_build").asInt(0);
            return Reply.json(Web.obj("update", update, "store", version.path("store").asText()));
        }
    }

    private Reply uploadLog(Req req) {
        synchronized (mStore) {
            user(req);
            byte[] log = null;
            for (Web.Part part : req.multipart()) {
                if ("log".equals(part.name)) {
                    log = part.data;
                }
            }
            if (log == null) {
                log = req.body;
            }
            mStore.uploadedLogs.put(req.param("uploadId"), log);
            return Reply.json(Web.obj("uploadId", req.param("uploadId"), "bytes", log.length));
        }
    }

    // ---- firms, quotes, connection ----

    private Reply firms(Req req) {
        synchronized (mStore) {
            user(req);
            ArrayNode out = JsonNodeFactory.instance.arrayNode();
            if (req.q("latitude") != null && req.q("longitude") != null) {
                for (JsonNode f : mStore.firmsNear(parseDouble(req.q("latitude")), parseDouble(req.q("longitude")))) {
                    out.add(firmJson(f));
                }
            } else {
                mStore.firms.forEach(f -> out.add(firmJson(f)));
            }
            return Reply.json(out);
        }
    }

    private static ObjectNode firmJson(JsonNode f) {
        return Web.obj("firm_id", f.path("firm_id").asText(), "main_number", f.path("main_number").asText(),
                "name", f.path("name").asText());
    }

    private Reply quotes(Req req) {
        double[] from = lngLat(req.q("from"));
        double[] to = lngLat(req.q("to"));
        synchronized (mStore) {
            Store.Account account = user(req);
            if (!mStore.inCity(from[1], from[0])) {
                throw new HttpError(500, 1, "No pickup service!");
            }
            double metres = Geo.distance(from[1], from[0], to[1], to[0]);
            int seconds = mStore.seconds(metres);
            Store.Coupon coupon = mStore.findCoupon(account, req.q("voucher"));
            Store.Pass pass = mStore.findPass(account, req.q("pass"));
            JsonNode pickupZone = mStore.zoneAt("pickup_zones", from[1], from[0]);
            JsonNode dropoffZone = mStore.zoneAt("dropoff_zones", to[1], to[0]);
            JsonNode behaviour = mStore.behaviour();
            long now = System.currentTimeMillis();
            mQuoteNonces.values().removeIf(quotedAt -> now - quotedAt > QUOTE_VALID_MILLIS);
            ArrayNode out = JsonNodeFactory.instance.arrayNode();
            for (JsonNode rate : mStore.rates()) {
                String serviceCode = rate.path("description").asText();
                List<Store.Driver> free = mStore.freeDriversNear(from[1], from[0], 1, serviceCode);
                int fare = Store.fare(rate, metres, seconds);
                int fee = rate.path("fee").asInt(0);
                int zoneFees = (pickupZone != null ? pickupZone.path("fee").asInt(0) : 0)
                        + (dropoffZone != null ? dropoffZone.path("fee").asInt(0) : 0);
                int min = Math.round(fare * rate.path("fare_estimate_min_percentage").asInt(100) / 100f) + fee + zoneFees;
                int max = Math.round(fare * rate.path("fare_estimate_max_percentage").asInt(100) / 100f) + fee + zoneFees;
                max = Math.max(max, min + rate.path("fare_estimate_min_diff").asInt(0));
                int discount = mStore.couponDiscount(account, coupon, fare);
                String nonce = mStore.newToken();
                String timestamp = String.valueOf(now);
                mQuoteNonces.put(nonce, now);
                ObjectNode q = Web.obj(
                        "service_code", serviceCode,
                        "index", rate.path("index").asInt(0),
                        "info", rate.path("info").asText(null),
                        "is_peak", rate.path("is_peak").asBoolean(false),
                        "multiplier", rate.path("multiplier").asDouble(1),
                        "base_fare", rate.path("base_fare").asInt(),
                        "service_fee", fee,
                        "cc_fee", 0,
                        "per_km_rate", rate.path("distance_rate_per_km").asInt(),
                        "ride_per_minute_rate", rate.path("time_rate_per_minute").asInt(),
                        "wait_per_minute_rate", rate.path("waiting_rate_per_minute").asInt(),
                        "minimum_fare", rate.path("minimum_fare").asInt(),
                        "pickup_fee", pickupZone != null ? pickupZone.path("fee").asInt(0) : 0,
                        "dropoff_fee", dropoffZone != null ? dropoffZone.path("fee").asInt(0) : 0,
                        "estimate_min_fare", min,
                        "estimate_max_fare", max,
                        "duration", seconds,
                        "distance", (int) Math.round(metres),
                        "estimate_arrival_in", free.isEmpty() ? null
                                : mStore.seconds(Geo.distance(free.get(0).lat, free.get(0).lng, from[1], from[0])),
                        "allows_future_rides", behaviour.path("futureRidesAllowed").asBoolean(true),
                        "min_future_date", Store.iso(now + 1000L * behaviour.path("futureRideThresholdMin").asInt(900)),
                        "max_future_date", Store.iso(now + 1000L * behaviour.path("futureRideThresholdMax").asInt(259200)),
                        "payment_option_applicable", true,
                        "passenger_limit_options", capacities(from[1], from[0], serviceCode),
                        "nonce", nonce,
                        "timestamp", timestamp,
                        "signature", sign(nonce, timestamp, serviceCode));
                if (coupon != null) {
                    q.put("discount_applied", discount);
                    q.put("estimate_min_fare_discounted", Math.max(0, min - discount));
                    q.put("estimate_max_fare_discounted", Math.max(0, max - discount));
                }
                if (pass != null) {
                    q.put("estimate_covered_by_pass", mStore.passCover(pass, max - discount));
                }
                ArrayNode cards = JsonNodeFactory.instance.arrayNode();
                mStore.cardsOf(account).forEach(c -> cards.add(Store.cardJson(c)));
                q.set("available_cards", cards);
                if (pickupZone != null) {
                    JsonNode points = pickupZone.path("pickups");
                    if (points.isArray() && points.size() > 0) {
                        ArrayNode pickups = JsonNodeFactory.instance.arrayNode();
                        points.forEach(p -> pickups.add(Store.locationDetails(pickupZone, p)));
                        q.set("pickups", pickups);
                        q.set("pickup", pickups.get(0));
                    } else {
                        q.set("pickup", Store.locationDetails(pickupZone, null));
                    }
                }
                if (dropoffZone != null) {
                    q.set("dropoff", Store.locationDetails(dropoffZone, null));
                }
                out.add(q);
            }
            return Reply.json(out);
        }
    }

    /** Seat counts of the free cars near a point, smallest first. */
    private List<Integer> capacities(double lat, double lng, String serviceCode) {
        TreeSet<Integer> seats = new TreeSet<>();
        for (Store.Driver d : mStore.freeDriversNear(lat, lng, 1, serviceCode)) {
            seats.add(d.capacity);
        }
        if (seats.isEmpty()) {
            seats.add(4);
        }
        return new ArrayList<>(seats);
    }

    private String sign(String nonce, String timestamp, String serviceCode) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(mQuoteSecret, "HmacSHA256"));
            byte[] digest = mac.doFinal((nonce + "|" + timestamp + "|" + serviceCode).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Reply connection(Req req) {
        JsonNode body = req.json();
        synchronized (mStore) {
            Store.Account account = user(req);
            String token = mStore.newToken();
            if (mStore.behaviour().path("androidUseNotnOnCheck").asBoolean(false)) {
                // the app waits for this pingback on its own channel before it orders
                mPubSub.publish(account.id, Web.obj("pingback",
                        Web.obj("to", account.id, "from", account.id, "token", token)));
            }
            return Reply.json(Web.obj("token", token, "code", "0", "peer", body.path("peer").asText(account.id)));
        }
    }

    // ---- rides ----

    private Reply order(Req req) {
        JsonNode body = req.json();
        synchronized (mStore) {
            Store.Account account = user(req);
            long now = System.currentTimeMillis();
            for (Store.Ride r : mStore.rides.values()) {
                if (r.passengerId.equals(account.id) && "DPS_ERROR".equals(r.transactionStatus)
                        && r.chargeToCard != null && r.chargeToCard > 0) {
                    throw new HttpError(400, 400, "Outstanding card payments exist, please pay for your last ride first");
                }
            }
            boolean future = body.path("future").asBoolean(false);
            if (!future) {
                for (Store.Ride r : mStore.rides.values()) {
                    if (r.passengerId.equals(account.id) && r.active() && !"Prebooked".equals(r.status)) {
                        throw new HttpError(400, 400, "You already have an active ride");
                    }
                }
            }
            double[] from = coordinates(body.path("location"));
            double[] to = coordinates(body.path("dropoff_location"));
            if (from == null || !mStore.inCity(from[1], from[0]) || !mStore.inServiceArea(from[1], from[0], future)) {
                throw new HttpError(400, 400, "No pickup service!");
            }
            if (to == null) {
                throw new HttpError(400, 42, "A destination is required");
            }
            String serviceCode = body.path("service_code").asText("");
            String nonce = req.q("nonce");
            Long quotedAt = nonce != null ? mQuoteNonces.get(nonce) : null;
            if (quotedAt == null || now - quotedAt > QUOTE_VALID_MILLIS
                    || !sign(nonce, String.valueOf(req.q("timestamp")), serviceCode).equals(req.q("signature"))) {
                throw new HttpError(400, 56, "The rate has changed, please check the new fare");
            }
            String cardId = body.hasNonNull("token") ? body.path("token").asText() : null;
            if (cardId != null) {
                Store.Card card = mStore.cards.get(cardId);
                if (card == null || !card.ownerId.equals(account.id)) {
                    throw new HttpError(400, 400, "The card was not found");
                }
            }
            int passengers = Math.max(1, body.path("passengers").asInt(1));
            String hailed = body.hasNonNull("hailed_driver_id") ? body.path("hailed_driver_id").asText() : null;
            List<Store.Driver> free = mStore.freeDriversNear(from[1], from[0], passengers, serviceCode);
            if (hailed != null) {
                free.removeIf(d -> !d.registration.equalsIgnoreCase(hailed.trim()));
                if (free.isEmpty()) {
                    for (Store.Driver d : mStore.drivers.values()) {
                        if (d.rideId == null && d.registration.equalsIgnoreCase(hailed.trim())) {
                            free.add(d);
                        }
                    }
                }
            }
            Long pickupAt = Store.parseTime(body.path("pickup_at").asText(null));
            if (future) {
                int minAhead = mStore.behaviour().path("futureRideThresholdMin").asInt(900);
                if (pickupAt == null || pickupAt < now + (minAhead - 300) * 1000L) {
                    throw new HttpError(400, 400, "The pickup time is too soon for a booking");
                }
            } else if (free.isEmpty()) {
                throw new HttpError(400, 400, "No taxi available!");
            }
            mQuoteNonces.remove(nonce);
            Store.Ride ride = new Store.Ride();
            ride.id = mStore.newId();
            ride.passengerId = account.id;
            ride.status = future ? "Prebooked" : "Ordered";
            ride.future = future;
            ride.pickupAt = future ? pickupAt : null;
            ride.orderedAt = now;
            ride.serviceCode = serviceCode;
            ride.taxiCoCode = body.path("taxi_co_code").asText(mStore.city().path("taxiCoCode").asText());
            ride.taxiSystemName = body.path("taxi_system_name").asText(mStore.taxiCo().path("taxiSystemName").asText());
            ride.taxiSystemType = body.path("taxi_system_type").asText(mStore.taxiCo().path("taxiSystemType").asText());
            ride.city = mStore.city().path("code").asText();
            ride.firmId = body.hasNonNull("firm_id") ? body.path("firm_id").asText() : null;
            ride.hailedDriverId = hailed;
            ride.fromAddress = body.path("from_address").asText(null);
            ride.toAddress = body.path("to_address").asText(null);
            ride.fromDetails = body.get("from_address_details");
            ride.toDetails = body.get("to_address_details");
            ride.fromLng = from[0];
            ride.fromLat = from[1];
            ride.toLng = to[0];
            ride.toLat = to[1];
            double[] p = coordinates(body.path("p_location"));
            if (p != null) {
                ride.pLng = p[0];
                ride.pLat = p[1];
            }
            ride.passengers = passengers;
            ride.notes = body.path("notes").asText("");
            ride.estimateDistance = body.hasNonNull("estimate_distance") ? body.path("estimate_distance").asInt() : null;
            ride.estimateDuration = body.hasNonNull("estimate_duration") ? body.path("estimate_duration").asInt() : null;
            ride.estimateMin = body.hasNonNull("estimate_min") ? body.path("estimate_min").asInt() : null;
            ride.estimateMax = body.hasNonNull("estimate_max") ? body.path("estimate_max").asInt() : null;
            ride.estimatePolyline = body.hasNonNull("estimate_polyline") ? body.path("estimate_polyline").asText()
                    : Geo.encodePolyline(Geo.line(from[1], from[0], to[1], to[0], 10));
            JsonNode rate = mStore.rateFor(serviceCode, body.hasNonNull("ordered_rate_index") ? body.path("ordered_rate_index").asInt() : null);
            ride.rateIndex = rate.path("index").asInt(0);
            ride.rateDescription = rate.path("description").asText();
            ride.cardId = cardId;
            ride.passId = body.hasNonNull("pass") ? body.path("pass").asText() : null;
            ride.voucherId = body.hasNonNull("voucher") ? body.path("voucher").asText() : null;
            ride.expenseProjectCode = body.hasNonNull("expense_project_code") ? body.path("expense_project_code").asText() : null;
            ride.expenseTrackingCode = body.hasNonNull("expense_tracking_provider_code") ? body.path("expense_tracking_provider_code").asText() : null;
            ride.expenseTrackingData = body.hasNonNull("expense_tracking_provider_data") ? body.path("expense_tracking_provider_data").asText() : null;
            ride.driversCount = free.size();
            mStore.rides.put(ride.id, ride);
            return Reply.json(rideJson(ride));
        }
    }

    private Reply currentRide(Req req) {
        synchronized (mStore) {
            Store.Account account = user(req);
            Store.Ride current = null;
            for (Store.Ride r : mStore.rides.values()) {
                if (r.passengerId.equals(account.id) && r.active() && !"Prebooked".equals(r.status)) {
                    current = r;
                }
            }
            if (current == null) {
                throw new HttpError(404, 404, "No current ride");
            }
            return Reply.json(rideJson(current));
        }
    }

    private Store.Ride ownRide(Store.Account account, String id) {
        Store.Ride ride = mStore.rides.get(id);
        if (ride == null || !ride.passengerId.equals(account.id)) {
            throw new HttpError(404, 404, "Ride not found");
        }
        return ride;
    }

    private Reply ride(Req req) {
        synchronized (mStore) {
            return Reply.json(rideJson(ownRide(user(req), req.param("id"))));
        }
    }

    private Reply updateRide(Req req) {
        JsonNode body = req.json();
        synchronized (mStore) {
            Store.Ride ride = ownRide(user(req), req.param("id"));
            String status = body.path("status").asText("");
            if (!"Cancelled".equals(status)) {
                throw new HttpError(400, 400, "A passenger can only cancel a ride");
            }
            if (!ride.active()) {
                throw new HttpError(400, 400, "The ride can no longer be cancelled");
            }
            long now = System.currentTimeMillis();
            boolean afterAccept = "Enroute".equals(ride.status) || "Arrived".equals(ride.status) || "POB".equals(ride.status);
            ride.cancelSubstatus = body.path("cancel_substatus").asText("UNKNOWN");
            ride.cancelledAt = now;
            if (afterAccept) {
                JsonNode rate = mStore.rateFor(ride.serviceCode, ride.rateIndex);
                ride.cancellationCharge = rate.path("cancellation_charge").asInt(0);
                if (ride.cancellationCharge > 0) {
                    ride.chargeToCard = ride.cancellationCharge;
                    if (ride.cardId != null) {
                        mDispatch.charge(ride, mStore.cards.get(ride.cardId));
                    } else {
                        ride.payment = "Cash";
                    }
                }
            }
            ride.status = "Cancelled";
            Store.Driver driver = ride.driverId != null ? mStore.drivers.get(ride.driverId) : null;
            if (driver != null && ride.id.equals(driver.rideId)) {
                driver.rideId = null;
            }
            return Reply.json(rideJson(ride));
        }
    }

    private Reply retryPayment(Req req) {
        String token = req.json().path("token").asText(null);
        synchronized (mStore) {
            Store.Account account = user(req);
            Store.Ride ride = ownRide(account, req.param("id"));
            if (!"DPS_ERROR".equals(ride.transactionStatus)) {
                throw new HttpError(400, 400, "The ride has no outstanding payment");
            }
            Store.Card card = token != null ? mStore.cards.get(token) : null;
            if (card != null && !card.ownerId.equals(account.id)) {
                card = null;
            }
            mDispatch.charge(ride, card);
            ObjectNode reply = Web.obj("_id", ride.id, "status", ride.status, "payment", ride.payment,
                    "charge_to_card", ride.chargeToCard, "transaction_status", ride.transactionStatus);
            if (ride.transactionReason != null) {
                reply.put("transaction_status_reason", ride.transactionReason);
            }
            return Reply.json(reply);
        }
    }

    /** The app's JsonRide shape. */
    ObjectNode rideJson(Store.Ride r) {
        Store.Driver driver = r.driverId != null ? mStore.drivers.get(r.driverId) : null;
        ObjectNode out = Web.obj(
                "_id", r.id,
                "status", "Prebooked".equals(r.status) ? "Ordered" : r.status,
                "passenger", r.passengerId,
                "driver", r.driverId,
                "taxi_co_code", r.taxiCoCode,
                "taxi_system_name", r.taxiSystemName,
                "taxi_system_type", r.taxiSystemType,
                "service_code", r.serviceCode,
                "city", r.city,
                "firm", r.firmId,
                "drivers_count", r.driversCount,
                "from_address", r.fromAddress,
                "to_address", r.toAddress,
                "location", point(r.fromLat, r.fromLng),
                "dropoff_location", point(r.toLat, r.toLng),
                "future", r.future,
                "passengers", r.passengers,
                "notes", r.notes,
                "estimate_distance", r.estimateDistance,
                "estimate_duration", r.estimateDuration,
                "estimate_min", r.estimateMin,
                "estimate_max", r.estimateMax,
                "estimate_polyline", r.estimatePolyline,
                "ordered_rate_index", r.rateIndex,
                "ordered_rate_description", r.rateDescription,
                "created_at", Store.iso(r.orderedAt),
                "ordered_at", Store.iso(r.orderedAt),
                "pickup_at", Store.isoOrNull(r.pickupAt),
                "enroute_at", Store.isoOrNull(r.enrouteAt),
                "arrived_at", Store.isoOrNull(r.arrivedAt),
                "completed_at", Store.isoOrNull(r.completedAt),
                "arrive_eta_at", Store.isoOrNull(r.arriveEtaAt),
                "token", r.cardId,
                "rating", r.rating,
                "cancel_substatus", r.cancelSubstatus,
                "cancel_reason", r.cancelReason);
        if (r.fromDetails != null) {
            out.set("from_address_details", r.fromDetails);
        }
        if (r.toDetails != null) {
            out.set("to_address_details", r.toDetails);
        }
        if (r.pLat != null) {
            out.set("p_location", point(r.pLat, r.pLng));
        }
        if (r.pobAt != null) {
            double[] pob = r.track.isEmpty() ? new double[] {r.fromLat, r.fromLng} : r.track.get(0);
            out.set("pob_location", point(pob[0], pob[1]));
        }
        if (driver != null) {
            JsonNode firm = mStore.firm(driver.firmId);
            out.set("driver_details", Web.obj("name", driver.name, "mobile_number", driver.mobile,
                    "firm_name", firm != null ? firm.path("name").asText() : null, "rating_x_100", driver.ratingX100,
                    "rating", Math.round(driver.ratingX100 / 100f), "license", driver.license,
                    "registration", driver.registration, "year", driver.year, "make", driver.make, "model", driver.model));
            if (r.offeredAt != null) {
                String offered = Store.iso(r.offeredAt);
                ArrayNode states = JsonNodeFactory.instance.arrayNode().add(Web.obj("offered_time", offered, "driver", driver.id,
                        "driving_time", mStore.seconds(Geo.distance(driver.lat, driver.lng, r.fromLat, r.fromLng))));
                ObjectNode offer = Web.obj("offered_at", offered, "offer_id", r.id + "-offer");
                offer.set("ridedriverstates", states);
                out.set("rideoffers", JsonNodeFactory.instance.arrayNode().add(offer));
            }
        } else {
            out.set("rideoffers", JsonNodeFactory.instance.arrayNode());
        }
        if (r.track.size() > 1) {
            out.put("d_snapped_polyline", Geo.encodePolyline(r.track));
        }
        if (r.fare != null || r.cancellationCharge != null) {
            out.put("fare", r.fare != null ? r.fare : 0);
            out.put("tip", 0);
            out.put("fee", r.fee != null ? r.fee : 0);
            out.put("discount", r.discount != null ? r.discount : 0);
            out.put("pickup_charge", r.pickupCharge != null ? r.pickupCharge : 0);
            out.put("dropoff_charge", r.dropoffCharge != null ? r.dropoffCharge : 0);
            out.put("donation_amount", r.donation != null ? r.donation : 0);
            out.put("cancellation_charge", r.cancellationCharge != null ? r.cancellationCharge : 0);
            out.put("toll_charge", 0);
            out.put("fixed_fare", 0);
            out.put("charge_to_card", r.chargeToCard);
            out.put("metered_distance", r.meteredDistance);
            out.put("metered_time", r.meteredTime);
            out.put("payment", r.payment);
            out.put("transaction_status", r.transactionStatus);
            if (r.transactionReason != null) {
                out.put("transaction_status_reason", r.transactionReason);
            }
        }
        return out;
    }

    private static ObjectNode point(double lat, double lng) {
        ObjectNode p = Web.obj("type", "Point");
        p.set("coordinates", JsonNodeFactory.instance.arrayNode().add(lng).add(lat));
        return p;
    }

    // ---- services host: ride history, lost property, firm logos ----

    private List<Store.Ride> listed(Store.Account account, boolean future) {
        List<Store.Ride> out = new ArrayList<>();
        for (Store.Ride r : mStore.rides.values()) {
            if (!r.passengerId.equals(account.id)) {
                continue;
            }
            if (future ? "Prebooked".equals(r.status) : !r.active()) {
                out.add(r);
            }
        }
        if (future) {
            out.sort((a, b) -> Long.compare(a.pickupAt, b.pickupAt));
        } else {
            out.sort((a, b) -> Long.compare(endedAt(b), endedAt(a)));
        }
        return out;
    }

    private static long endedAt(Store.Ride r) {
        if (r.completedAt != null) {
            return r.completedAt;
        }
        return r.cancelledAt != null ? r.cancelledAt : r.orderedAt;
    }

    private Reply rideList(Req req, boolean future) {
        int start = Math.max(0, parseInt(req.q("start")));
        int limit = req.q("limit") != null ? Math.max(0, parseInt(req.q("limit"))) : 10;
        synchronized (mStore) {
            List<Store.Ride> rides = listed(user(req), future);
            ArrayNode out = JsonNodeFactory.instance.arrayNode();
            for (int i = start; i < rides.size() && i < start + limit; i++) {
                out.add(listedRideJson(rides.get(i)));
            }
            if (out.size() == 0) {
                throw new HttpError(404, 404, "No rides");
            }
            return Reply.json(out);
        }
    }

    private Reply listedRide(Req req, boolean future) {
        synchronized (mStore) {
            Store.Account account = user(req);
            for (Store.Ride r : listed(account, future)) {
                if (r.id.equals(req.param("id"))) {
                    return Reply.json(listedRideJson(r));
                }
            }
            throw new HttpError(404, 404, "Ride not found");
        }
    }

    /**
     * The ride lists' times: UTC with a literal "Z" ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), which the
     * app's ride date format reads; null when absent.
     */
    private static String zulu(Long millis) {
        return millis == null ? null : LIST_TIME.format(Instant.ofEpochMilli(millis));
    }

    private static final DateTimeFormatter LIST_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).withZone(ZoneOffset.UTC);

    /** The app's ZMJsonRide shape. */
    private ObjectNode listedRideJson(Store.Ride r) {
        Store.Driver driver = r.driverId != null ? mStore.drivers.get(r.driverId) : null;
        String status = "Prebooked".equals(r.status) ? "Prebooked" : "Cancelled".equals(r.status) ? "Cancelled" : "Completed";
        boolean failed = "DPS_ERROR".equals(r.transactionStatus);
        ObjectNode out = Web.obj(
                "_id", r.id,
                "status", status,
                "taxi_system_name", r.taxiSystemName,
                "service_code", r.serviceCode,
                "future", r.future,
                "ordered_at", zulu(r.orderedAt),
                "pickup_at", zulu(r.pickupAt),
                "arrived_at", zulu(r.arrivedAt),
                "pob_at", zulu(r.pobAt),
                "completed_at", zulu(r.completedAt),
                "cancelled_at", zulu(r.cancelledAt),
                "pickup_address", r.fromAddress,
                "dropoff_address", r.toAddress,
                "to_address", r.toAddress,
                "pickup_location", Web.obj("lat", r.fromLat, "lng", r.fromLng),
                "dropoff_location", Web.obj("lat", r.toLat, "lng", r.toLng),
                "charge_to_card", r.chargeToCard != null ? r.chargeToCard : 0,
                "payment_status", r.transactionStatus == null ? null : failed ? "DPS_ERROR" : "SUCCESS",
                "payment_failure_reason", failed ? r.transactionReason : null,
                "rating", r.rating,
                "ride_duration", r.meteredTime,
                "polyline", r.track.size() > 1 ? Geo.encodePolyline(r.track) : r.estimatePolyline);
        if (r.fromDetails != null) {
            out.set("from_address_details", r.fromDetails);
        }
        if (r.toDetails != null) {
            out.set("to_address_details", r.toDetails);
        }
        if (driver != null) {
            out.put("driver_name", driver.name);
            out.set("driver_details", Web.obj("_id", driver.id, "car_make", driver.make, "car_model", driver.model,
                    "car_rego", driver.registration, "rating", driver.ratingX100 / 100f, "mobile_number", driver.mobile));
        }
        if (r.fare != null) {
            JsonNode rate = mStore.rateFor(r.serviceCode, r.rateIndex);
            int distanceComponent = (int) Math.round(rate.path("distance_rate_per_km").asInt() * r.meteredDistance / 1000.0);
            int timeComponent = (int) Math.round(rate.path("time_rate_per_minute").asInt() * r.meteredTime / 60.0);
            ObjectNode fare = Web.obj("fare", r.fare, "fee", r.fee, "pickup_charge", r.pickupCharge,
                    "dropoff_charge", r.dropoffCharge, "waiting_charge", 0, "discount", r.discount,
                    "donation_amount", r.donation);
            fare.set("metered_fare_details", Web.obj("base_component", rate.path("base_fare").asInt(),
                    "distance", r.meteredDistance, "distance_component", distanceComponent,
                    "min_fare", rate.path("minimum_fare").asInt(), "time", r.meteredTime, "time_component", timeComponent));
            out.set("fare_details", fare);
        }
        if (r.cancellationCharge != null) {
            out.set("charge_details", Web.obj("cancellation_charge", r.cancellationCharge, "slinter_charge", 0));
        }
        if ("Cancelled".equals(r.status) && r.future) {
            if (r.cancelTitle != null) {
                out.set("cancel_description", Web.obj("title", r.cancelTitle, "description", r.cancelDescription));
            }
            ArrayNode firms = JsonNodeFactory.instance.arrayNode();
            for (JsonNode f : mStore.firmsNear(r.fromLat, r.fromLng)) {
                firms.add(Web.obj("_id", f.path("firm_id").asText(), "name", f.path("name").asText(),
                        "phone", f.path("main_number").asText()));
            }
            out.set("firms", firms);
        }
        return out;
    }

    private Reply lostProperty(Req req) {
        JsonNode body = req.json();
        synchronized (mStore) {
            Store.Account account = user(req);
            Store.Ride ride = ownRide(account, req.param("rideId"));
            ObjectNode report = Web.obj("_id", mStore.newId(), "ride_id", ride.id, "passenger", account.id,
                    "driver", ride.driverId, "contact_no", body.path("contact_no").asText(null),
                    "details", body.path("details").asText(null), "created_at", Store.iso(System.currentTimeMillis()));
            mStore.lostProperty.add(report);
            System.out.println("Lost property report for ride " + ride.id + ": " + report);
            return Reply.json(report);
        }
    }

    private Reply firmImage(Req req) {
        synchronized (mStore) {
            user(req);
            String id = req.param("firmId");
            if (mStore.firm(id) == null) {
                throw new HttpError(404, 404, "No such firm");
            }
            return Reply.bytes("image/png", Store.png(48, Store.colourOf(id)));
        }
    }

    // ---- parsing ----

    private static double[] lngLat(String text) {
        if (text == null) {
            throw new HttpError(400, 400, "from and to are required as longitude,latitude");
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            throw new HttpError(400, 400, "Bad coordinates: " + text);
        }
        return new double[] {parseDouble(parts[0]), parseDouble(parts[1])};
    }

    /** [lng, lat] of a GeoJSON point, or null. */
    private static double[] coordinates(JsonNode point) {
        JsonNode c = point.path("coordinates");
        if (!c.isArray() || c.size() < 2) {
            return null;
        }
        return new double[] {c.get(0).asDouble(), c.get(1).asDouble()};
    }

    static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            throw new HttpError(400, 400, "Not a number: " + text);
        }
    }

    static int parseInt(String text) {
        try {
            return text == null ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
