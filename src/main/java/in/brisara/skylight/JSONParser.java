/*
 * Encodes a list of name/value pairs as a UTF-8 form string and sends it either as a POST body or
 * appended to the URL for any other method. The whole response body is then parsed as one JSON
 * object. An I/O failure, including a refused connection or an HTTP error status that makes
 * getInputStream throw, is rethrown as JSONException. A body that is not JSON fails in the
 * JSONObject constructor with that same exception type.
 */
package in.brisara.skylight;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the form fields to a backend script and reads its JSON answer. A request that fails
 * throws JSONException, the failure every caller already handles.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) throws JSONException {
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair pair : params) {
                // The separator goes only between pairs, so two pairs give a=1&b=2 with no leading
                // or trailing ampersand.
                if (query.length() > 0) {
                    query.append('&');
                }
                // Both the name and the value are form-encoded, so a space becomes + and an @
                // becomes %40.
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            // Only the exact string POST sends a body. The request method is never set explicitly,
            // so other methods use the connection's default GET, while setDoOutput(true) switches
            // it to POST.
            boolean post = "POST".equals(method);
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    post || query.length() == 0 ? url : url + "?" + query).openConnection();
            // 15 seconds for connecting and for each read wait; a timeout throws
            // SocketTimeoutException, which is an IOException and so also ends as JSONException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.toString().getBytes("UTF-8"));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException e) {
            throw new JSONException("Request to " + url + " failed: " + e);
        }
    }
}
