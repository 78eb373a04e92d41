/*
 * Stand-in for the app's backend dispatch (part of the local replacement server, see
 * BackendServer): a scheduled thread that takes the nearest free driver of the data for each
 * ordered ride and moves the ride through its states -- Offered, Accepted, Enroute (the driver
 * drives to the pickup), Arrived, POB (to the destination), Completed -- then meters the fare and
 * charges the ride's card. Every change is published to the passenger's realtime channel as the
 * app expects ({"ride":{...}}, {"location":{...}}). One state change or driver move per step;
 * the step is the system property zoomy.dispatch.step.ms (default 2000).
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Dispatch {

    private final Store mStore;
    private final PubSub mPubSub;
    private ScheduledExecutorService mExecutor;
    private volatile boolean mPaused;

    Dispatch(Store store, PubSub pubSub) {
        mStore = store;
        mPubSub = pubSub;
    }

    void start() {
        mExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "backend-dispatch");
            t.setDaemon(true);
            return t;
        });
        schedule();
    }

    void stop() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
        }
    }

    void setPaused(boolean paused) {
        mPaused = paused;
    }

    static long stepMillis() {
        return Math.max(10, Long.getLong("zoomy.dispatch.step.ms", 2000L));
    }

    private void schedule() {
        if (!mExecutor.isShutdown()) {
            mExecutor.schedule(this::tick, stepMillis(), TimeUnit.MILLISECONDS);
        }
    }

    private void tick() {
        try {
            if (!mPaused) {
                synchronized (mStore) {
                    for (Store.Ride ride : new ArrayList<>(mStore.rides.values())) {
                        advance(ride);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            schedule();
        }
    }

    private int movesPerLeg() {
        return Math.max(1, mStore.backend.path("moves_per_leg").asInt(3));
    }

    private void advance(Store.Ride ride) {
        long now = System.currentTimeMillis();
        switch (ride.status) {
            case "Prebooked": {
                long lead = mStore.backend.path("future_dispatch_lead_seconds").asLong(900) * 1000L;
                if (ride.pickupAt != null && now >= ride.pickupAt - lead) {
                    ride.status = "Ordered";
                }
                break;
            }
            case "Ordered":
                offer(ride, now);
                break;
            case "Offered":
                ride.status = "Accepted";
                ride.acceptedAt = now;
                Store.Driver accepted = mStore.drivers.get(ride.driverId);
                ride.arriveEtaAt = now + 1000L * mStore.seconds(
                        Geo.distance(accepted.lat, accepted.lng, ride.fromLat, ride.fromLng));
                publishRide(ride, null);
                break;
            case "Accepted": {
                Store.Driver driver = mStore.drivers.get(ride.driverId);
                ride.status = "Enroute";
                ride.enrouteAt = now;
                ride.legStartLat = driver.lat;
                ride.legStartLng = driver.lng;
                ride.movesDone = 0;
                publishRide(ride, null);
                break;
            }
            case "Enroute": {
                Store.Driver driver = mStore.drivers.get(ride.driverId);
                if (ride.movesDone < movesPerLeg()) {
                    ride.movesDone++;
                    double[] p = Geo.along(ride.legStartLat, ride.legStartLng, ride.fromLat, ride.fromLng,
                            ride.movesDone / (double) movesPerLeg());
                    driver.moveTo(p[0], p[1]);
                    ride.arriveEtaAt = now + 1000L * mStore.seconds(Geo.distance(p[0], p[1], ride.fromLat, ride.fromLng));
                    publishLocation(ride, driver);
                } else {
                    ride.status = "Arrived";
                    ride.arrivedAt = now;
                    publishRide(ride, null);
                }
                break;
            }
            case "Arrived": {
                Store.Driver driver = mStore.drivers.get(ride.driverId);
                ride.status = "POB";
                ride.pobAt = now;
                ride.legStartLat = driver.lat;
                ride.legStartLng = driver.lng;
                ride.movesDone = 0;
                ride.track.clear();
                ride.track.add(new double[] {driver.lat, driver.lng});
                publishRide(ride, null);
                break;
            }
            case "POB": {
                Store.Driver driver = mStore.drivers.get(ride.driverId);
                if (ride.movesDone < movesPerLeg()) {
                    ride.movesDone++;
                    double[] p = Geo.along(ride.legStartLat, ride.legStartLng, ride.toLat, ride.toLng,
                            ride.movesDone / (double) movesPerLeg());
                    driver.moveTo(p[0], p[1]);
                    ride.track.add(p);
                    publishLocation(ride, driver);
                } else {
                    complete(ride, driver, now);
                }
                break;
            }
            default:
                break;
        }
    }

    /** Offers the ride to the hailed driver, else the nearest free one; cancels it when there is none. */
    private void offer(Store.Ride ride, long now) {
        Store.Driver chosen = null;
        if (ride.hailedDriverId != null) {
            for (Store.Driver d : mStore.drivers.values()) {
                if (d.rideId == null && d.registration.equalsIgnoreCase(ride.hailedDriverId.trim())) {
                    chosen = d;
                }
            }
        }
        if (chosen == null) {
            List<Store.Driver> free = mStore.freeDriversNear(ride.fromLat, ride.fromLng, ride.passengers, ride.serviceCode);
            chosen = free.isEmpty() ? null : free.get(0);
        }
        if (chosen == null) {
            cancelForNoDriver(ride, now);
            publishRide(ride, null);
            return;
        }
        chosen.rideId = ride.id;
        ride.driverId = chosen.id;
        ride.firmId = chosen.firmId;
        ride.status = "Offered";
        ride.offeredAt = now;
        ObjectNode rules = Web.obj("totalbidtime", mStore.behaviour().path("passengerSearchTimeout").asInt(180));
        publishRide(ride, rules);
    }

    /** Cancels a ride no free driver could take. */
    void cancelForNoDriver(Store.Ride ride, long now) {
        ride.status = "Cancelled";
        ride.cancelledAt = now;
        ride.cancelSubstatus = "P: No Drivers";
        ride.cancelReason = "No driver was free to take the ride";
        ride.cancelTitle = "No taxi available";
        ride.cancelDescription = "Sorry, no driver was free for your booking. You can request again or call a taxi firm.";
    }

    private void complete(Store.Ride ride, Store.Driver driver, long now) {
        ride.status = "Completed";
        ride.completedAt = now;
        meter(ride);
        driver.rideId = null;
        publishRide(ride, null);
    }

    /** Meters a driven ride's fare, applies its promo code, pass and donation, and charges its card. */
    void meter(Store.Ride ride) {
        // metered over the driven leg: the straight line from the pickup to the destination
        double metres = Geo.distance(ride.fromLat, ride.fromLng, ride.toLat, ride.toLng);
        int seconds = mStore.seconds(metres);
        ride.meteredDistance = (int) Math.round(metres);
        ride.meteredTime = seconds;
        JsonNode rate = mStore.rateFor(ride.serviceCode, ride.rateIndex);
        ride.fare = Store.fare(rate, metres, seconds);
        ride.fee = rate.path("fee").asInt(0);
        JsonNode pickupZone = mStore.zoneAt("pickup_zones", ride.fromLat, ride.fromLng);
        JsonNode dropoffZone = mStore.zoneAt("dropoff_zones", ride.toLat, ride.toLng);
        ride.pickupCharge = pickupZone != null ? pickupZone.path("fee").asInt(0) : 0;
        ride.dropoffCharge = dropoffZone != null ? dropoffZone.path("fee").asInt(0) : 0;
        Store.Account passenger = mStore.accounts.get(ride.passengerId);
        int gross = ride.fare + ride.fee + ride.pickupCharge + ride.dropoffCharge;
        Store.Coupon coupon = passenger != null ? mStore.findCoupon(passenger, ride.voucherId) : null;
        ride.discount = passenger != null ? mStore.couponDiscount(passenger, coupon, ride.fare) : 0;
        if (coupon != null && ride.discount > 0) {
            coupon.useCount++;
        }
        Store.Pass pass = passenger != null ? mStore.findPass(passenger, ride.passId) : null;
        ride.passCovered = mStore.passCover(pass, gross - ride.discount);
        if (pass != null && ride.passCovered > 0) {
            pass.use(Store.today(), ride.passCovered);
        }
        int due = Math.max(0, gross - ride.discount - ride.passCovered);
        ride.donation = passenger != null && passenger.donationEnabled && passenger.doneeId != null && due % 100 != 0
                ? 100 - due % 100 : 0;
        ride.chargeToCard = due + ride.donation;
        if (ride.cardId != null) {
            charge(ride, mStore.cards.get(ride.cardId));
        } else if (ride.passId != null && due == 0) {
            ride.payment = "Card";
            ride.transactionStatus = "SUCCESS";
        } else {
            ride.payment = "Cash";
        }
    }

    /** Charges the ride's amount to a card; a card the data lists as declined leaves it unpaid. */
    boolean charge(Store.Ride ride, Store.Card card) {
        ride.payment = "Card";
        if (card == null || card.declined) {
            ride.transactionStatus = "DPS_ERROR";
            ride.transactionReason = card == null ? "Card not found" : "Card declined by the bank";
            return false;
        }
        ride.cardId = card.id;
        ride.transactionStatus = "SUCCESS";
        ride.transactionReason = null;
        return true;
    }

    /** {"ride":{...}} to the passenger's channel. */
    void publishRide(Store.Ride ride, ObjectNode rules) {
        ObjectNode body = Web.obj("ride_id", ride.id, "status", ride.status, "service_code", ride.serviceCode,
                "driver_id", ride.driverId);
        Store.Driver driver = ride.driverId != null ? mStore.drivers.get(ride.driverId) : null;
        if (driver != null) {
            JsonNode firm = mStore.firm(driver.firmId);
            ObjectNode d = Web.obj("id", driver.id, "name", driver.name, "mobile_number", driver.mobile,
                    "firm_name", firm != null ? firm.path("name").asText() : null, "rating_x_100", driver.ratingX100,
                    "license", driver.license, "registration", driver.registration, "vehicle_type", driver.vehicleType,
                    "vehicle_year", driver.year, "vehicle_make", driver.make, "vehicle_model", driver.model,
                    "location", Web.obj("latitude", driver.lat, "longitude", driver.lng),
                    "driving_time", mStore.seconds(Geo.distance(driver.lat, driver.lng, ride.fromLat, ride.fromLng)));
            body.set("driver", d);
        }
        if (rules != null) {
            body.set("rules", rules);
        }
        if ("Cancelled".equals(ride.status)) {
            body.put("substatus", ride.cancelSubstatus);
            body.put("reason", ride.cancelReason);
        }
        if (ride.fare != null) {
            body.put("fare", ride.fare);
            body.put("fee", ride.fee);
            body.put("discount", ride.discount);
            body.put("payment", ride.payment);
        }
        mPubSub.publish(ride.passengerId, Web.obj("ride", body));
    }

    /** {"location":{...}} of the ride's driver to the passenger's channel. */
    void publishLocation(Store.Ride ride, Store.Driver driver) {
        ObjectNode body = Web.obj("type", "driver", "ride_id", ride.id, "user_id", driver.id,
                "latitude", driver.lat, "longitude", driver.lng, "course", driver.course);
        mPubSub.publish(ride.passengerId, Web.obj("location", body));
    }
}
