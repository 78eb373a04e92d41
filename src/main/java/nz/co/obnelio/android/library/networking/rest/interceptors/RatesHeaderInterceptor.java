/*
 * Adds the nonce, timestamp and signature given at construction as headers on every request that
 * passes through this OkHttp interceptor.
 */
package nz.co.obnelio.android.library.networking.rest.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class RatesHeaderInterceptor implements Interceptor {

    private final String mNonce;
    private final String mTimeStamp;
    private final String mSignature;

    public RatesHeaderInterceptor(final String nonce, final String timeStamp, final String signature) {
        mNonce = nonce;
        mTimeStamp = timeStamp;
        mSignature = signature;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        // header() replaces any value a request already has under the same name rather than adding
        // a second one.
        return chain.proceed(chain.request()
                .newBuilder()
                .header("nonce", mNonce)
                .header("timestamp", mTimeStamp)
                .header("signature", mSignature)
                .build());
    }
}
