/*
 * Calls JSONParser directly against the test backend: a GET sign-in must return the seeded user
 * id, and three kinds of bad request must all end as JSONException.
 */
package in.brisara.skylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.junit.Test;

public class JSONParserTest extends ShopJobs {

    /**
     * ravi / ravi@123 are the same seeded credentials the sign-in tests use.
     */
    private final List<NameValuePair> signIn = Arrays.<NameValuePair>asList(
            new BasicNameValuePair("username", "ravi"), new BasicNameValuePair("password", "ravi@123"));

    @Test
    public void getSendsTheFieldsAsAQueryString() throws JSONException {
        // Sent as GET, the fields travel in the query string of LOGIN_URL_POST, and the backend
        // still answers with user_id.
        assertEquals(SEEDED_USER, new JSONParser().makeHttpRequest(AppConstant.LOGIN_URL_POST, "GET", signIn).getInt("user_id"));
    }

    @Test
    public void failedRequestsAndNonJsonAnswersThrowJSONException() {
        // A missing script, an image that is not JSON, and a connection to port 1 on loopback;
        // each must throw, and reaching fail() means a request returned instead.
        for (String url : new String[]{AppConstant.Domain + AppConstant.Project + "missing.php",
                AppConstant.Domain + AppConstant.Project + "images/category/groceries.png",
                "http://127.0.0.1:1/skylight/json/login.php"}) {
            try {
                new JSONParser().makeHttpRequest(url, "POST", signIn);
                fail(url);
            } catch (JSONException expected) {
                // the callers' null-result path
            }
        }
    }
}
