/*
 * One-shot AsyncTask that performs a GET with the stored token header on a worker thread and
 * delivers the body on the UI thread through RESTAPICompleted.onGETAPIRequestComplete. A null
 * result from the background step stands for every kind of failure.
 */
package ae.quadebex.smartrace.api;

import ae.quadebex.smartrace.application.Application;
import ae.quadebex.smartrace.utils.MyPreferences;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GETRestAPIRequest  extends AsyncTask<String, String, String> {

    private Activity act;
    private RESTAPICompleted rCallback;
    private String urlValue;

    public GETRestAPIRequest(Activity act, RESTAPICompleted rCallback, String urlValue) {
        this.act = act;
        this.rCallback = rCallback;
        this.urlValue = urlValue;
    }

    @Override
    protected void onPreExecute() {


    }

    @Override
    protected String doInBackground(String... args) {
        try {
            URL url = new URL(urlValue);
            // The token is read at execution time, so the most recently stored value is used.
            String token = MyPreferences.getInstance(Application.getContext()).getToken();
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Both connect and read give up after 20000 ms.
            urlConnection.setReadTimeout(20000);
            urlConnection.setConnectTimeout(20000);
            urlConnection.setRequestProperty("token", token);
            urlConnection.setRequestMethod("GET");

            urlConnection.connect();
            // Only exactly 200 counts as success, so a 201 or 204 still ends in the "error"
            // callback.
            int statusCode = urlConnection.getResponseCode();

            // 200 represents HTTP OK
            if (statusCode ==  200) {
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                        inputStream));

                StringBuilder response = new StringBuilder();

                String line;
                try {
                    while ((line = bufferedReader.readLine()) != null) {
                        // readLine strips line endings, so '\n' is added back, and a non-empty
                        // body always ends with a newline.
                        response.append(line).append('\n');
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The finally block below still closes the stream before this null is
                    // returned.
                    return null;
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                urlConnection.disconnect();

                return response.toString();
            } else {
                // On a non-200 status the body is never read.
                urlConnection.disconnect();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // onPostExecute reports the failure on the UI thread.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Failure always arrives as the literal "error", so callers must check the flag rather
        // than the text.
        if(result == null){
            rCallback.onGETAPIRequestComplete(false,"error");
        }
        else {
            rCallback.onGETAPIRequestComplete(true, result);
        }

    }
}
