/*
 * Stand-in for the app's backend account service (part of the local replacement server, see
 * BackendServer): register with an SMS PIN (the PIN is kept and logged instead of texted),
 * verify, login by Basic auth against the stored password hash, password reset, the email check,
 * Google login with an ID token, profile get/put/delete, profile image put/get, ride rating.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import stubs.backend.Web.HttpError;
import stubs.backend.Web.Reply;
import stubs.backend.Web.Req;

final class AccountApi {

    private final Store mStore;
    /** Tokens handed out for Google sign-ins of unknown emails, until they register. */
    private final Map<String, String> mPendingGoogleTokens = new HashMap<>();

    AccountApi(Store store) {
        mStore = store;
    }

    /**
     * The account of the request's Basic credentials. Without credentials the reply is a 401
     * challenge (the app's multipart and image clients only send them when challenged).
     */
    static Store.Account user(Store store, Req req, boolean mustBeVerified) {
        String[] creds = req.basic();
        if (creds == null) {
            throw new HttpError(401, 401, "Authentication required").header("WWW-Authenticate", "Basic realm=\"backend\"");
        }
        Store.Account account = store.accountByEmail(creds[0]);
        if (account == null || !account.password.equals(creds[1])) {
            throw new HttpError(401, 401, "Invalid email or password").header("WWW-Authenticate", "Basic realm=\"backend\"");
        }
        if (account.disabled) {
            throw new HttpError(423, 423, "This account has been disabled");
        }
        if (mustBeVerified && !account.verified) {
            throw new HttpError(409, 1, "Please complete your registration");
        }
        return account;
    }

    void routes(Web.Router api, Web.Router services) {
        api.on("GET", "/api/v1/login", this::login);
        api.on("POST", "/api/v1/login", this::register);
        api.on("PUT", "/api/v1/login", this::verify);
        api.on("PUT", "/api/v1/login/reset", this::reset);
        api.on("POST", "/api/v1/login/google", this::google);
        api.on("GET", "/api/v1/profile", this::profile);
        api.on("PUT", "/api/v1/profile", this::updateProfile);
        api.on("DELETE", "/api/v1/profile", this::deleteProfile);
        api.on("GET", "/api/v1/image/{id}", this::profileImage);
        api.on("PUT", "/api/v1/rides/{id}", this::rate);
        services.on("GET", "/api/v1/checkpassenger", this::checkPassenger);
    }

    private Reply login(Req req) {
        synchronized (mStore) {
            String[] creds = req.basic();
            if (creds != null && mStore.accountByEmail(creds[0]) == null) {
                Store.Driver driver = mStore.driverByEmail(creds[0]);
                if (driver != null) {
                    throw new HttpError(409, Web.obj("code", 2, "message", "This is a driver account. Please use the driver app.",
                            "store", mStore.backend.path("driver_app_store").asText()));
                }
            }
            user(mStore, req, true);
            return Reply.json(Web.obj());
        }
    }

    private Reply register(Req req) {
        JsonNode body = req.json();
        String email = body.path("email").asText("").trim().toLowerCase(Locale.ROOT);
        String password = body.path("password").asText("");
        String mobile = body.path("mobile_number").asText("").trim();
        String name = body.path("name").asText("").trim();
        if (email.isEmpty() || password.isEmpty() || mobile.isEmpty()) {
            throw new HttpError(400, 400, "Email, password and mobile number are required");
        }
        synchronized (mStore) {
            Store.Account existing = mStore.accountByEmail(email);
            if (existing != null && existing.verified) {
                throw new HttpError(409, 5, "An account with this email already exists");
            }
            if (mStore.driverByEmail(email) != null) {
                throw new HttpError(409, 5, "An account with this email already exists");
            }
            Store.Account byMobile = mStore.accountByMobile(mobile);
            if (byMobile != null && byMobile.verified && byMobile != existing) {
                throw new HttpError(409, 4, "An account with this mobile number already exists");
            }
            Store.Account account = existing;
            if (account == null) {
                account = new Store.Account();
                account.id = mStore.newId();
                account.email = email;
                account.createdAt = System.currentTimeMillis();
                mStore.accounts.put(account.id, account);
            }
            account.password = password;
            account.mobile = mobile;
            account.name = name.isEmpty() ? account.name : name;
            String googleToken = mPendingGoogleTokens.get(email);
            account.provider = googleToken != null && googleToken.equals(password) ? "google" : null;
            account.pin = mStore.newPin();
            System.out.println("SMS PIN for " + mobile + ": " + account.pin);
            return Reply.json(Web.obj("pin_verified", false, "email", email, "token", password));
        }
    }

    private Reply verify(Req req) {
        String code = req.json().path("pin_code").asText("");
        synchronized (mStore) {
            Store.Account account = user(mStore, req, false);
            if (!account.verified) {
                if (account.pin == null || !account.pin.equals(code)) {
                    throw new HttpError(400, 3, "The code is not correct");
                }
                account.verified = true;
                account.pin = null;
                account.promoCode = mStore.newPromoCode(account.name);
                mPendingGoogleTokens.remove(account.email);
            }
            return Reply.json(Web.obj());
        }
    }

    private Reply reset(Req req) {
        String email = req.json().path("reset_email").asText("");
        synchronized (mStore) {
            Store.Account account = mStore.accountByEmail(email);
            if (account == null) {
                throw new HttpError(404, 404, "No account with this email");
            }
            // Where a reset mail would go out, the reset token is only printed to standard output.
            // The token is not stored anywhere, and the account's password stays as it was.
            System.out.println("Password reset mail for " + account.email + ": reset token " + mStore.newToken());
            return Reply.json(Web.obj());
        }
    }

    private Reply google(Req req) {
        JsonNode body = req.json();
        JsonNode claims = idTokenClaims(body.path("id_token").asText(""));
        String email = claims.path("email").asText("").trim().toLowerCase(Locale.ROOT);
        if (email.isEmpty()) {
            throw new HttpError(401, 401, "The Google sign-in could not be verified");
        }
        synchronized (mStore) {
            if (mStore.driverByEmail(email) != null) {
                throw new HttpError(409, Web.obj("code", 2, "message", "This is a driver account. Please use the driver app.",
                        "store", mStore.backend.path("driver_app_store").asText()));
            }
            Store.Account account = mStore.accountByEmail(email);
            if (account != null && account.verified) {
                if (account.disabled) {
                    throw new HttpError(423, 423, "This account has been disabled");
                }
                if (account.provider == null) {
                    account.provider = "google";
                }
                return Reply.json(Web.obj("email", account.email, "token", account.password, "pin_verified", true, "code", null));
            }
            String token = mPendingGoogleTokens.computeIfAbsent(email, e -> mStore.newToken());
            throw new HttpError(409, Web.obj("code", 1, "message", "Please complete your registration", "token", token,
                    "email", email));
        }
    }

    /** The claims of an ID token of the form base64url(header).base64url(claims).signature. */
    static JsonNode idTokenClaims(String idToken) {
        String[] parts = idToken.split("\\.", -1);
        if (parts.length < 2) {
            return Web.obj();
        }
        try {
            byte[] json = Base64.getUrlDecoder().decode(parts[1].replace("=", ""));
            return Web.JSON.readTree(new String(json, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return Web.obj();
        }
    }

    private Reply checkPassenger(Req req) {
        synchronized (mStore) {
            String email = req.q("email");
            boolean taken = mStore.accountByEmail(email) != null && mStore.accountByEmail(email).verified
                    || mStore.driverByEmail(email) != null;
            return Reply.json(Web.obj("result", taken ? "NotAvailable" : "Available"));
        }
    }

    private Reply profile(Req req) {
        synchronized (mStore) {
            return Reply.json(mStore.profileJson(user(mStore, req, true)));
        }
    }

    private Reply updateProfile(Req req) {
        synchronized (mStore) {
            Store.Account account = user(mStore, req, true);
            if (req.boundary() != null) {
                for (Web.Part part : req.multipart()) {
                    if ("image".equals(part.name)) {
                        account.image = part.data;
                        account.imageType = part.contentType != null ? part.contentType : "image/jpeg";
                    }
                }
                return Reply.json(mStore.profileJson(account));
            }
            JsonNode body = req.json();
            for (Iterator<String> it = body.fieldNames(); it.hasNext(); ) {
                String key = it.next();
                JsonNode value = body.get(key);
                switch (key) {
                    case "name":
                        account.name = value.asText();
                        break;
                    case "email": {
                        String email = value.asText().trim().toLowerCase(Locale.ROOT);
                        Store.Account other = mStore.accountByEmail(email);
                        if (other != null && other != account) {
                            throw new HttpError(409, 5, "An account with this email already exists");
                        }
                        account.email = email;
                        break;
                    }
                    case "password":
                        account.password = value.asText();
                        break;
                    case "email_invoice":
                        account.emailInvoice = value.asBoolean();
                        break;
                    case "donee_id":
                        account.doneeId = value.isNull() || value.asText().isEmpty() ? null : value.asText();
                        break;
                    case "donation_enabled":
                        account.donationEnabled = value.asBoolean();
                        break;
                    case "player_id":
                        account.playerId = value.asText();
                        break;
                    default:
                        break;
                }
            }
            if (account.doneeId != null && mStore.donees.stream().noneMatch(d -> d.path("_id").asText().equals(account.doneeId))) {
                throw new HttpError(400, 400, "Unknown charity");
            }
            return Reply.json(mStore.profileJson(account));
        }
    }

    private Reply deleteProfile(Req req) {
        synchronized (mStore) {
            Store.Account account = user(mStore, req, true);
            mStore.accounts.remove(account.id);
            mStore.cards.values().removeIf(c -> c.ownerId.equals(account.id));
            mStore.cardSessions.values().removeIf(s -> s.ownerId.equals(account.id));
            for (Store.Ride ride : mStore.rides.values()) {
                if (ride.passengerId.equals(account.id) && ride.active()) {
                    ride.status = "Cancelled";
                    ride.cancelledAt = System.currentTimeMillis();
                    ride.cancelSubstatus = "P: Account deleted";
                    Store.Driver driver = ride.driverId != null ? mStore.drivers.get(ride.driverId) : null;
                    if (driver != null && ride.id.equals(driver.rideId)) {
                        driver.rideId = null;
                    }
                }
            }
            return Reply.json(Web.obj());
        }
    }

    private Reply profileImage(Req req) {
        synchronized (mStore) {
            user(mStore, req, true);
            Store.Account account = mStore.accounts.get(req.param("id"));
            if (account == null && mStore.drivers.containsKey(req.param("id"))) {
                // a driver's photo: the driver data holds none, so one is made for the driver
                return Reply.bytes("image/png", Store.png(96, Store.colourOf(req.param("id"))));
            }
            if (account == null || account.image == null) {
                throw new HttpError(404, 404, "No image");
            }
            return Reply.bytes(account.imageType, account.image);
        }
    }

    private Reply rate(Req req) {
        JsonNode body = req.json();
        synchronized (mStore) {
            Store.Account account = user(mStore, req, true);
            Store.Ride ride = mStore.rides.get(req.param("id"));
            if (ride == null || !ride.passengerId.equals(account.id)) {
                throw new HttpError(404, 404, "Ride not found");
            }
            if (!"Completed".equals(ride.status)) {
                throw new HttpError(400, 400, "Only a completed ride can be rated");
            }
            int rating = body.path("rating").asInt(0);
            if (rating < 1 || rating > 5) {
                throw new HttpError(400, 400, "The rating must be 1 to 5");
            }
            ride.rating = rating;
            ride.feedback = body.hasNonNull("feedback") ? body.path("feedback").asText() : null;
            return Reply.json(Web.obj());
        }
    }
}
