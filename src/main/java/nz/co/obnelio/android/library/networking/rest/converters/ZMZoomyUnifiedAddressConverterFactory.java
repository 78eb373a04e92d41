/*
 * Builds a Retrofit converter that parses a JSON reply holding a "results" array into a single
 * ZoomyUnifiedAddress. Each entry of the array becomes a ZoomyAddress through the injected address
 * factory. The first address whose thoroughfare is non-empty is wrapped and returned, and null is
 * returned when none qualifies. The factory only reads responses; asking it for a request
 * converter throws.
 */
package nz.co.obnelio.android.library.networking.rest.converters;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import nz.co.obnelio.android.library.model.address.ZoomyAddress;
import nz.co.obnelio.android.library.model.address.ZoomyUnifiedAddress;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class ZMZoomyUnifiedAddressConverterFactory extends Converter.Factory {

    /**
     * Supplied by the caller and shared by every converter this factory creates.
     */
    private ZoomyAddress.Factory mAddressFactory;

    public ZMZoomyUnifiedAddressConverterFactory(ZoomyAddress.Factory factory) {
        mAddressFactory = factory;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Throws rather than returning null, so using this factory for a request body fails at
        // once instead of falling through to another factory.
        throw new IllegalStateException("Should not call this requestBodyConverter");
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Answers for every response type without checking it, so whatever Retrofit asks this
        // factory for is parsed as a ZoomyUnifiedAddress.
        return new JacksonResponseBodyConverter();
    }

    final class JacksonResponseBodyConverter implements Converter<ResponseBody, ZoomyUnifiedAddress> {

        @Override
        public ZoomyUnifiedAddress convert(final ResponseBody responseBody) throws IOException {

            try {

                // Reads the whole body into memory; a ResponseBody can be consumed only once.
                String response = responseBody.string();

                ObjectMapper mapperForResponse = new ObjectMapper();
                // Parses into raw maps with a new mapper on each call; the generic types are only
                // asserted, not checked.
                final HashMap<String, ArrayList<HashMap<String, Object>>> gmsResponseDictionary = mapperForResponse.readValue(response, HashMap.class);
                final ArrayList<HashMap<String, Object>> addressListDictionaries = gmsResponseDictionary.get("results");
                final ArrayList<ZoomyAddress> addresses = new ArrayList<>();

                // Addresses keep the order of the "results" array, so the earliest entry with a
                // street name is the one picked below.
                for (HashMap<String, Object> addressDictionary : addressListDictionaries) {
                    addresses.add(mAddressFactory.fromGoogleJsonDictionary(addressDictionary));
                }

                // The first address that has a street name wins
                for (ZoomyAddress address : addresses) {
                    if (!TextUtils.isEmpty(address.getThoroughfare())) {
                        return new ZoomyUnifiedAddress(address);
                    }
                }

            } finally {
                // Closes the body even when parsing throws, so the connection is released on every
                // path.
                responseBody.close();
            }

            // Reached for an empty "results" array or when no address has a thoroughfare.
            return null;
        }
    }
}
