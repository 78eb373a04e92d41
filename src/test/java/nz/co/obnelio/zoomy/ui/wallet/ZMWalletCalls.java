package nz.co.obnelio.zoomy.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nz.co.obnelio.android.library.utils.ZMConversionUtils;
import nz.co.obnelio.zoomy.R;
import nz.co.obnelio.zoomy.ZMAccounts;
import nz.co.obnelio.zoomy.ZMAppDriver;
import nz.co.obnelio.zoomy.ui.wallet.add.ZMAddCreditCardActivity;

import stubs.backend.BackendServer;

/**
 * What the wallet tests need beside the app: the account's cards and passes as the backend
 * replacement holds them (read and set over its own HTTP endpoints, as the account's user), the
 * way to the add-card screen and a card typed into it, the WebView's part on a bank page, and a
 * swipe on a list row.
 */
public final class ZMWalletCalls {

    /** A fetched page: status, Location header and body. */
    private static final class Page {
        int status;
        String location;
        String body;
    }

    private final String mRealtime;
    private final String mAuthorization;

    public ZMWalletCalls(BackendServer backend, String email) {
        mRealtime = backend.realtimeUrl();
        String hash = new ZMConversionUtils().hashPassword(ZMAccounts.PASSWORD);
        mAuthorization = "Basic " + Base64.getEncoder().encodeToString((email + ":" + hash).getBytes(StandardCharsets.UTF_8));
    }

    /** Signs the account in and opens the add-card screen from the main screen's wallet. */
    public static ZMAddCreditCardActivity openAddCard(String email) {
        ZMAccounts.signIn(email, ZMAccounts.PASSWORD);
        ZMAppDriver.click(R.id.credit_cards_layout);
        shadowOf(ZMAppDriver.waitForScreen(ZMWalletActivity.class)).clickMenuItem(R.id.add);
        return ZMAppDriver.waitForScreen(ZMAddCreditCardActivity.class);
    }

    /** Types a credit card held by "Pat Passenger" into the add-card screen. */
    public static void typeCard(String nickname, String number, String expiry, String cvv) {
        ZMAppDriver.type(R.id.cardholder_name_edittext, "Pat Passenger");
        ZMAppDriver.type(R.id.card_nickname_edittext, nickname);
        ZMAppDriver.type(R.id.card_number_edittext, number);
        ZMAppDriver.type(R.id.card_expiry_edittext, expiry);
        ZMAppDriver.type(R.id.card_cvv_edittext, cvv);
    }

    public String cards() {
        return get("/api/v1/users/cards");
    }

    public String passes() {
        return get("/api/v1/passes");
    }

    private String get(String path) {
        try {
            return call("GET", mRealtime + path, null).body;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** POSTs JSON to a realtime path as the account's user; the reply must be 2xx. */
    public String post(String path, String json) throws IOException {
        Page page = call("POST", mRealtime + path, json);
        assertTrue(page.status + " " + page.body, page.status / 100 == 2);
        return page.body;
    }

    /** GETs a page without the user's credentials and without following a redirect, as a browser's single request. */
    private static Page open(String url) throws IOException {
        return request("GET", url, null, null);
    }

    private Page call(String method, String url, String json) throws IOException {
        return request(method, url, json, mAuthorization);
    }

    private static Page request(String method, String url, String json, String authorization) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod(method);
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        if (json != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        Page page = new Page();
        page.status = connection.getResponseCode();
        page.location = connection.getHeaderField("Location");
        InputStream in = page.status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(body);
            in.close();
        }
        page.body = body.toString(StandardCharsets.UTF_8);
        return page;
    }

    /**
     * Plays a WebView's part on the page the app's WebView was given (a WebView loads no pages
     * under Robolectric): the page is fetched and the link with this id followed; each navigation
     * (the link, then every redirect it is answered with) is first offered to the app's
     * WebViewClient, as a WebView does. Returns the URL the app took over.
     */
    public static String followLink(WebView webView, String linkId) throws IOException {
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        Page page = open(pageUrl);
        Matcher link = Pattern.compile("id=\"" + linkId + "\" href=\"([^\"]+)\"").matcher(page.body);
        assertTrue(page.body, link.find());
        String url = URI.create(pageUrl).resolve(link.group(1).replace("&amp;", "&")).toString();
        boolean redirect = false;
        while (!webView.getWebViewClient().shouldOverrideUrlLoading(webView, navigation(url, redirect))) {
            Page next = open(url);
            assertEquals(url + " answered " + next.body, 302, next.status);
            url = URI.create(url).resolve(next.location).toString();
            redirect = true;
        }
        return url;
    }

    private static WebResourceRequest navigation(String url, boolean redirect) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return redirect; }
            @Override public boolean hasGesture() { return !redirect; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /** Swipes the list row that shows this text to the left, as a finger would, past half the list's width. */
    public static void swipeLeft(RecyclerView list, String rowText) {
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (ZMAppDriver.texts(child).contains(rowText)) {
                row = child;
            }
        }
        assertTrue("no row shows " + rowText, row != null);
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        dispatch(list, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            ZMAppDriver.settle();
            x -= list.getWidth() * 0.08f;
            dispatch(list, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        dispatch(list, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ZMAppDriver.settle();
    }

    private static void dispatch(RecyclerView list, MotionEvent event) {
        list.dispatchTouchEvent(event);
        event.recycle();
    }
}
