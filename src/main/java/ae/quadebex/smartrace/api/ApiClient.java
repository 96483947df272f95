/*
 * Builds one shared Retrofit instance when the class loads and hands out service implementations
 * from it. Gson parses dates in the given pattern. The OkHttp client runs RequestInterceptor on
 * every call, so tokens are attached in one place. Paths resolve against ApiService.BASE_URL, and
 * callbacks are posted to the main looper so ApiCallback methods can update the UI directly.
 */
package ae.quadebex.smartrace.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit API client singleton for setting up the API interface.
 * <p>
 * Change BASE_URL to the corresponding endpoint.
 * Add and customize interceptors, timeout & client params.
 */
@SuppressWarnings("WeakerAccess")
public class ApiClient {
    // Create Gson instance
    private static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

    // Add request interceptor
    private static RequestInterceptor requestInterceptor = new RequestInterceptor();

    // Define the client
    private static OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(requestInterceptor)
            .build();

    // Define the adapter
    private static Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .baseUrl(ApiService.BASE_URL)
            .client(client)
            // Callbacks on the main thread, as Retrofit does by itself only on a Dalvik VM.
            .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
            .addConverterFactory(GsonConverterFactory.create(gson));

    // Create the adapter
    private static Retrofit retrofit = retrofitBuilder.build();

    /**
     * Each call returns a new proxy, but every proxy shares the same client, interceptor and Gson
     * instance.
     */
    public static <S> S getClient(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
