/*
 * Stand-in for the app's backend wallet services and the card page host (part of the local
 * replacement server, see BackendServer): card sessions, the card form post answered with a 302
 * (to the realtime host's callback, or for a 3-D Secure card to an authorisation page on the card
 * host that leads to the callback), the callback that stores the card, card list and delete,
 * TaxiCharge cards, promo codes (at most five), passes, donees and their images.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.backend.Web.HttpError;
import stubs.backend.Web.Reply;
import stubs.backend.Web.Req;

final class WalletApi {

    private static final int MAX_COUPONS = 5;

    private final Store mStore;
    private final String mCardPagePath;

    WalletApi(Store store, String cardPagePath) {
        mStore = store;
        mCardPagePath = cardPagePath;
    }

    void routes(Web.Router realtime, Web.Router cardPages) {
        realtime.on("GET", "/api/v1/users/cards", this::cards);
        realtime.on("DELETE", "/api/v1/users/cards/{id}", this::deleteCard);
        realtime.on("POST", "/api/v1/cards/taxicharge", this::addTaxiCharge);
        realtime.on("POST", "/api/v1/cards", this::createSession);
        realtime.on("GET", "/api/v1/cards", this::cardCallback);
        realtime.on("GET", "/api/v1/vouchers", this::coupons);
        realtime.on("POST", "/api/v1/vouchers/v2", this::addCoupon);
        realtime.on("DELETE", "/api/v1/vouchers/{id}", this::deleteCoupon);
        realtime.on("GET", "/api/v1/passes", this::passes);
        realtime.on("POST", "/api/v1/passes", this::addPass);
        realtime.on("DELETE", "/api/v1/passes/{id}", this::deletePass);
        realtime.on("GET", "/api/v1/donees", this::donees);
        realtime.on("GET", "/api/v1/donees/image/{file}", this::doneeImage);
        cardPages.on("POST", mCardPagePath, this::cardForm);
        cardPages.on("GET", mCardPagePath + "/3ds", this::secureCodePage);
        cardPages.on("GET", mCardPagePath + "/3ds/authorise", this::secureCodeAuthorise);
    }

    private Store.Account user(Req req) {
        return AccountApi.user(mStore, req, true);
    }

    // ---- cards ----

    private Reply cards(Req req) {
        synchronized (mStore) {
            Store.Account account = user(req);
            ArrayNode list = JsonNodeFactory.instance.arrayNode();
            for (Store.Card c : mStore.cardsOf(account)) {
                list.add(Store.cardJson(c));
            }
            return Reply.json(Web.obj("credit_cards", list));
        }
    }

    private Reply deleteCard(Req req) {
        synchronized (mStore) {
            Store.Account account = user(req);
            Store.Card card = mStore.cards.get(req.param("id"));
            if (card == null || !card.ownerId.equals(account.id)) {
                throw new HttpError(404, 404, "Card not found");
            }
            mStore.cards.remove(card.id);
            account.cardStamp++;
            return Reply.noContent();
        }
    }

    private Reply addTaxiCharge(Req req) {
        JsonNode body = req.json();
        String number = body.path("cardNumber").asText("").replaceAll("\\D", "");
        String expiry = body.path("expiry").asText("");
        synchronized (mStore) {
            Store.Account account = user(req);
            if (!"TAXICHARGE".equals(Store.cardType(number)) || number.length() != 17) {
                throw new HttpError(400, 400, "Not a TaxiCharge card number");
            }
            if (!expiry.matches("\\d{4}")) {
                throw new HttpError(400, 400, "The expiry must be MMYY");
            }
            Store.Card card = mStore.newCard(account, number, body.path("nickName").asText(""),
                    body.path("cardHolderName").asText(""), expiry);
            return Reply.json(Store.cardJson(card));
        }
    }

    /** a card session for the card page; the reply is only {token}. */
    private Reply createSession(Req req) {
        JsonNode body = req.json();
        synchronized (mStore) {
            Store.Account account = user(req);
            String redirect = body.path("redirect").asText("");
            if (redirect.isEmpty()) {
                throw new HttpError(400, 400, "A redirect is required");
            }
            Store.CardSession session = new Store.CardSession();
            session.id = mStore.newToken();
            session.ownerId = account.id;
            session.redirect = redirect;
            mStore.cardSessions.put(session.id, session);
            return Reply.json(Web.obj("token", session.id));
        }
    }

    /** the card page's form post; always a 302, never followed by the app. */
    private Reply cardForm(Req req) {
        Map<String, String> form = req.form();
        synchronized (mStore) {
            Store.CardSession session = mStore.cardSessions.get(form.get("SessionId"));
            if (session == null || session.used) {
                throw new HttpError(400, 400, "Unknown or used card session");
            }
            String number = form.getOrDefault("CardNumber", "").replaceAll("\\D", "");
            String type = Store.cardType(number);
            String month = form.getOrDefault("ExpiryMonth", "");
            String year = form.getOrDefault("ExpiryYear", "");
            if (number.length() < 12 || "UNKNOWN".equals(type) || "TAXICHARGE".equals(type)) {
                return Reply.redirect(callback(session, "declined", "Card number not accepted"));
            }
            if (!Store.expiry(month, year).matches("(0[1-9]|1[0-2])\\d\\d")) {
                return Reply.redirect(callback(session, "declined", "Card expiry not accepted"));
            }
            session.number = number;
            session.expiryMonth = month;
            session.expiryYear = year;
            session.holder = form.getOrDefault("CardHolderName", "");
            session.threeDSecure = mStore.listed("three_d_secure", number);
            if (session.threeDSecure) {
                String host = req.origin("http");
                return Reply.redirect(host + mCardPagePath + "/3ds?session=" + enc(session.id));
            }
            session.authorised = true;
            return Reply.redirect(callback(session, "approved", null));
        }
    }

    private static String callback(Store.CardSession session, String result, String reason) {
        String url = session.redirect + (session.redirect.contains("?") ? "&" : "?") + "sessionid=" + enc(session.id)
                + "&result=" + enc(result);
        return reason == null ? url : url + "&reason=" + enc(reason);
    }

    /** The bank's 3-D Secure page: a form (and link) that authorises the card and returns to the callback. */
    private Reply secureCodePage(Req req) {
        synchronized (mStore) {
            Store.CardSession session = mStore.cardSessions.get(req.q("session"));
            if (session == null || session.number == null) {
                throw new HttpError(404, 404, "Unknown card session");
            }
            String action = mCardPagePath + "/3ds/authorise";
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Verify your card</title></head><body>"
                    + "<h1>Verify your card</h1>"
                    + "<p>Card ending " + session.number.substring(session.number.length() - 4) + "</p>"
                    + "<form id=\"authorise-form\" method=\"get\" action=\"" + action + "\">"
                    + "<input type=\"hidden\" name=\"session\" value=\"" + session.id + "\">"
                    + "<button id=\"authorise\" type=\"submit\">Authorise</button></form>"
                    + "<p><a id=\"authorise-link\" href=\"" + action + "?session=" + enc(session.id) + "\">Authorise</a></p>"
                    + "<p><a id=\"cancel-link\" href=\"" + action + "?session=" + enc(session.id) + "&cancel=true\">Cancel</a></p>"
                    + "</body></html>";
            return Reply.html(page);
        }
    }

    private Reply secureCodeAuthorise(Req req) {
        synchronized (mStore) {
            Store.CardSession session = mStore.cardSessions.get(req.q("session"));
            if (session == null || session.number == null) {
                throw new HttpError(404, 404, "Unknown card session");
            }
            if ("true".equals(req.q("cancel"))) {
                return Reply.redirect(callback(session, "declined", "Card verification cancelled"));
            }
            session.authorised = true;
            return Reply.redirect(callback(session, "approved", null));
        }
    }

    /** the callback on the realtime host; stores the card of an authorised session. */
    private Reply cardCallback(Req req) {
        synchronized (mStore) {
            Store.Account account = user(req);
            Store.CardSession session = mStore.cardSessions.get(req.q("sessionid"));
            if (session == null || !session.ownerId.equals(account.id)) {
                throw new HttpError(404, 404, "Unknown card session");
            }
            if (!session.authorised || !"approved".equals(req.q("result"))) {
                throw new HttpError(400, 400, req.q("reason") != null ? req.q("reason") : "The card was not verified");
            }
            if (session.used) {
                throw new HttpError(409, 409, "The card session was already used");
            }
            String lastDigits = req.q("lastdigits");
            if (lastDigits != null && !session.number.endsWith(lastDigits)) {
                throw new HttpError(400, 400, "The card digits do not match");
            }
            session.used = true;
            String nickname = req.q("nickname") != null ? req.q("nickname") : "";
            Store.Card card = mStore.newCard(account, session.number, nickname, session.holder,
                    Store.expiry(session.expiryMonth, session.expiryYear));
            return Reply.json(Web.obj("token", card.id, "credit_card", Store.cardJson(card),
                    "reference", session.id));
        }
    }

    // ---- promo codes ----

    private Reply coupons(Req req) {
        synchronized (mStore) {
            Store.Account account = user(req);
            ArrayNode list = JsonNodeFactory.instance.arrayNode();
            mStore.couponsOf(account).forEach(c -> list.add(Store.couponJson(c)));
            return Reply.json(list);
        }
    }

    private Reply addCoupon(Req req) {
        String code = req.json().path("code").asText("").trim().toUpperCase(Locale.ROOT);
        synchronized (mStore) {
            Store.Account account = user(req);
            if (code.isEmpty()) {
                throw new HttpError(400, 400, "Enter a promo code");
            }
            for (Store.Coupon c : account.coupons) {
                if (c.code.equalsIgnoreCase(code)) {
                    throw new HttpError(400, 1, "This promo code is already registered");
                }
            }
            if (mStore.couponsOf(account).size() >= MAX_COUPONS) {
                throw new HttpError(400, 2000, "Only 5 Promo Codes can stored");
            }
            Store.Coupon coupon = new Store.Coupon();
            JsonNode template = mStore.voucherTemplates.get(code);
            if (template != null) {
                coupon.code = template.path("code").asText();
                coupon.description = template.path("description").asText();
                coupon.expiry = template.path("expiry").asText();
                coupon.value = intOrNull(template, "value");
                coupon.discount = intOrNull(template, "discount");
                coupon.maxValue = intOrNull(template, "max_value");
                coupon.taxiType = template.path("taxi_type").asText("any");
                coupon.zoneKey = template.hasNonNull("zone_key") ? template.path("zone_key").asText() : null;
                coupon.activeHours = template.hasNonNull("active_hours") ? template.path("active_hours").asText() : null;
                coupon.permanent = template.path("permanent").asBoolean(false);
                coupon.firstRideOnly = template.path("first_ride_only").asBoolean(false);
                coupon.maxUses = intOrNull(template, "max_uses");
            } else {
                Store.Account referrer = null;
                for (Store.Account a : mStore.accounts.values()) {
                    if (code.equals(a.promoCode)) {
                        referrer = a;
                    }
                }
                if (referrer == null) {
                    throw new HttpError(404, 404, "This promo code does not exist");
                }
                if (referrer == account) {
                    throw new HttpError(400, 400, "You cannot use your own promo code");
                }
                JsonNode referral = mStore.referralTemplate;
                coupon.code = code;
                coupon.description = referral.path("description").asText();
                coupon.expiry = Store.iso(System.currentTimeMillis() + referral.path("days_valid").asLong(90) * 86400000L);
                coupon.value = intOrNull(referral, "value");
                coupon.taxiType = referral.path("taxi_type").asText("any");
                coupon.firstRideOnly = referral.path("first_ride_only").asBoolean(false);
                coupon.maxUses = intOrNull(referral, "max_uses");
            }
            if (coupon.expired()) {
                throw new HttpError(400, 3, "This promo code has expired");
            }
            // the services a code applies to (the app reads the list): every service of the city
            coupon.serviceCodes = new ArrayList<>();
            mStore.rates().forEach(rate -> coupon.serviceCodes.add(rate.path("description").asText()));
            coupon.id = mStore.newId();
            account.coupons.add(coupon);
            return Reply.json(JsonNodeFactory.instance.arrayNode().add(Store.couponJson(coupon)));
        }
    }

    private Reply deleteCoupon(Req req) {
        synchronized (mStore) {
            Store.Account account = user(req);
            for (Store.Coupon c : account.coupons) {
                if (c.id.equals(req.param("id")) && !c.deleted) {
                    c.deleted = true;
                    return Reply.noContent();
                }
            }
            throw new HttpError(404, 404, "Promo code not found");
        }
    }

    private static Integer intOrNull(JsonNode node, String key) {
        return node.hasNonNull(key) ? node.path(key).asInt() : null;
    }

    // ---- passes ----

    private Reply passes(Req req) {
        synchronized (mStore) {
            Store.Account account = user(req);
            ArrayNode list = JsonNodeFactory.instance.arrayNode();
            account.passes.forEach(p -> list.add(Store.passJson(p)));
            return Reply.json(list);
        }
    }

    private Reply addPass(Req req) {
        String code = req.json().path("code").asText("").trim().toLowerCase(Locale.ROOT);
        synchronized (mStore) {
            Store.Account account = user(req);
            JsonNode template = mStore.passTemplates.get(code);
            if (template == null) {
                throw new HttpError(404, 404, "This pass does not exist");
            }
            for (Store.Account a : mStore.accounts.values()) {
                for (Store.Pass p : a.passes) {
                    if (p.code.equals(code)) {
                        throw new HttpError(409, 409, a == account ? "You already have this pass" : "This pass has already been redeemed");
                    }
                }
            }
            Store.Pass pass = new Store.Pass();
            pass.id = mStore.newId();
            pass.code = code;
            pass.issueCompany = template.path("issue_company").asText();
            pass.validFrom = template.path("valid_from").asText();
            pass.validTo = template.path("valid_to").asText();
            pass.excludeWeekends = template.path("exclude_weekends").asBoolean(false);
            pass.budgetTotal = template.path("budget_available_total").asInt();
            pass.budgetPerTrip = template.path("budget_per_trip").asInt();
            pass.usesTotal = template.path("uses_remaining_total").asInt();
            pass.usesPerDay = template.path("uses_remaining_today").asInt();
            account.passes.add(pass);
            return Reply.json(Store.passJson(pass));
        }
    }

    private Reply deletePass(Req req) {
        synchronized (mStore) {
            Store.Account account = user(req);
            boolean removed = account.passes.removeIf(p -> p.id.equals(req.param("id")));
            if (!removed) {
                throw new HttpError(404, 404, "Pass not found");
            }
            return Reply.noContent();
        }
    }

    // ---- donees ----

    private Reply donees(Req req) {
        synchronized (mStore) {
            user(req);
            ArrayNode list = JsonNodeFactory.instance.arrayNode();
            for (JsonNode d : mStore.donees) {
                String id = d.path("_id").asText();
                list.add(Web.obj("_id", id, "name", d.path("name").asText(),
                        "short_description", d.path("short_description").asText(),
                        "long_description", d.path("long_description").asText(),
                        "small_image", id + "-small.png", "large_image", id + "-large.png",
                        "website", d.path("website").asText()));
            }
            return Reply.json(list);
        }
    }

    private Reply doneeImage(Req req) {
        synchronized (mStore) {
            user(req);
            String file = req.param("file");
            List<String> sizes = new ArrayList<>(List.of("-small.png", "-large.png"));
            for (JsonNode d : mStore.donees) {
                String id = d.path("_id").asText();
                for (String size : sizes) {
                    if (file.equals(id + size)) {
                        int rgb = Integer.parseInt(d.path("colour").asText("#808080").substring(1), 16);
                        return Reply.bytes("image/png", Store.png(size.equals("-small.png") ? 48 : 160, rgb));
                    }
                }
            }
            throw new HttpError(404, 404, "No such image");
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
