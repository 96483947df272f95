/*
 * AsyncTask that POSTs a JSONObject as a form-urlencoded UTF-8 body with the stored token and an
 * en-GB culture header. The body is read only on status 200, and onPostExecute reports it on the
 * UI thread through onPOSTAPIRequestComplete, with null standing for failure.
 */
package ae.quadebex.smartrace.api;

import ae.quadebex.smartrace.application.Application;
import ae.quadebex.smartrace.utils.MyPreferences;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;

public class POSTAPIRequest extends AsyncTask<String, String, String> {

    Activity contexts;
    private RESTAPICompleted pCallback;
    private String urlValue;
    JSONObject postDataParams;

    public POSTAPIRequest(Activity contexts, RESTAPICompleted pCallback, String urlValue, JSONObject postDataParams) {
        this.contexts = contexts;
        this.pCallback = pCallback;
        this.urlValue = urlValue;
        this.postDataParams=postDataParams;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected String doInBackground(String... strings) {
        String token = MyPreferences.getInstance(Application.getContext()).getToken();
        try {
            URL url = new URL(urlValue);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("token",token);
            // Matches the fixed culture header used on the Retrofit beneficiary calls.
            conn.setRequestProperty("culture","en-GB");
            conn.setDoInput(true);
            // Needed before getOutputStream can be used to write the request body.
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            // For example, {"id":7,"name":"a b"} becomes id=7&name=a+b, because URLEncoder turns
            // spaces into '+'.
            writer.write(encodeParams(postDataParams));
            writer.flush();
            // The body is fully written and closed before getResponseCode sends the request and
            // waits for the reply.
            writer.close();
            os.close();
            int responseCode = conn.getResponseCode();

            // Any other status falls through to the null return.
            if(responseCode == 200) {
                BufferedReader br = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                StringBuffer sb = new StringBuffer("");
                String line;

                while ((line = br.readLine()) != null) {
                    // Like the GET task, each line gets its newline back.
                    sb.append(line).append('\n');
                }
                br.close();

                return sb.toString();
            }

        } catch (Exception e) {
            // A null params object also ends up here, through encodeParams, and is reported as
            // failure.
            e.printStackTrace();
        }
        // onPostExecute reports the failure on the UI thread.
        return null;
    }

    @Override
    protected void onPostExecute(String s) {

        if(s==null)
            pCallback.onPOSTAPIRequestComplete(false, "error");
        else
        pCallback.onPOSTAPIRequestComplete(true,s);
    }
    /**
     * Joins every key=value pair with '&' in the order params.keys() yields them, and an empty
     * object gives an empty string.
     */
    private static String encodeParams(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while(itr.hasNext()){

            String  key = itr.next();
            // A nested object or array is sent as its JSON text, and JSONObject.NULL is sent as
            // "null".
            Object value = params.get(key);

            // Skipping the separator before the first pair avoids a leading '&'.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        return result.toString();
    }
}
