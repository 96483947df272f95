/*
 * Retrofit callback base class whose default failure handling shows a no-internet alert through
 * the stored context, so subclasses only need to override onResponse for results.
 */
package ae.quadebex.smartrace.api;

import ae.quadebex.smartrace.R;
import ae.quadebex.smartrace.utils.Utils;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Custom callback class for Retrofit calls.
 * The 'Context' parameter can be used to show UI dialogs in case of network/internet errors.
 */

public abstract class ApiCallback<T> implements Callback<T> {
    /**
     * May be null, in which case network failures are ignored without any alert.
     */
    private Context context;

    public ApiCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // With no context there is nothing to show the alert on, so the failure is dropped.
        if (context != null) {
            String message = context.getString(R.string.message_no_internet);

            // Passes 503 as the code together with the localized no-internet text.
            Utils.backgroundAlert(context, 503, message);
        }
    }

    /**
     * Retrofit never calls this method; it runs only where a caller or subclass invokes it.
     */
    public void onError() {
    }
}
