/*
 * Shows a card-security web page in a WebView and hands back the first URL the page navigates to
 * on the backend realtime host. The caller supplies the start URL in the ARG_CALLBACK_URL extra.
 * Browser checks each navigation, and when the host equals the host of Consts.BACKEND_REALTIME it
 * calls handleCallback, which returns that full URL under ARG_RESULT_URL with RESULT_OK and
 * finishes the activity.
 */
package nz.co.obnelio.zoomy.ui.wallet.add;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Objects;

import nz.co.obnelio.android.library.utils.Consts;
import nz.co.obnelio.zoomy.R;

public class ZMCardSecurityWebPageActivity extends AppCompatActivity {

    /**
     * Intent extra key holding the URL to open first.
     */
    static final String ARG_CALLBACK_URL = "ARG_CALLBACK_URL";
    /**
     * Result extra key holding the intercepted URL as a string.
     */
    static final String ARG_RESULT_URL = "ARG_RESULT_URL";

    @BindView(R.id.security_web_view)
    WebView mWebView;

    @Override
    protected  void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zmcard_security_web_page);

        // Must follow setContentView so that mWebView can be found in the inflated layout.
        ButterKnife.bind(this, this);

        String url = getIntent().getStringExtra(ARG_CALLBACK_URL);

        WebSettings settings = mWebView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setLoadWithOverviewMode(true);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        // The client is set before loadUrl so that redirects during the very first load are
        // checked as well.
        mWebView.setWebViewClient(new Browser(this));
        mWebView.loadUrl(url);
    }

    void handleCallback(Uri data) {
        Intent returnIntent = new Intent();
        // The whole URL, query included, is returned as a string for the caller to parse.
        returnIntent.putExtra(ARG_RESULT_URL, data.toString());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    static class Browser extends WebViewClient {
        ZMCardSecurityWebPageActivity context;
        /**
         * Parsed once per client, and only its host is ever compared.
         */
        private final Uri realtimeHost;

        Browser(ZMCardSecurityWebPageActivity context) {
            this.context = context;
            realtimeHost = Uri.parse(Consts.BACKEND_REALTIME);
        }

        private boolean handleUrl(WebView view, Uri uri) {
            if (uri != null && Objects.equals(uri.getHost(), realtimeHost.getHost())) {
                context.handleCallback(uri);
                return true;
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String request) {
            return handleUrl(view, Uri.parse(request));
        }
    }
}
