/*
 * OkHttp interceptor that adds the stored token as a "token" header to each Retrofit request,
 * unless the request carries a No-Authentication header or the stored token is empty.
 */
package ae.quadebex.smartrace.api;

import ae.quadebex.smartrace.application.Application;
import ae.quadebex.smartrace.utils.MyPreferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor class for setting of the headers for every request
 */
@SuppressWarnings({"WeakerAccess", "NullableProblems"})
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        // Only the presence of the header is checked, so any value disables the token.
        boolean needsAuth = original.header("No-Authentication") == null;

        if (needsAuth && !MyPreferences.getInstance(Application.getContext()).getToken().isEmpty()) {
            // addHeader appends the header, so a request that already has a token header would
            // send two.
            Request.Builder builder = original.newBuilder().addHeader("token", MyPreferences.getInstance(Application.getContext()).getToken());
            original = builder.build();
        }

        return chain.proceed(original);
    }
}
