/*
 * Shows one category fetched by the id passed in the "cat_id" intent extra. onCreate binds the
 * views and, when online, starts ProfileCategoryList, which posts the id to the category list
 * endpoint on a background thread and copies the reply into the activity's fields. Its
 * onPostExecute then fills the views from those fields for code 200 and shows the server's message
 * in a toast, or the failure text when the reply could not be parsed.
 */
package in.brisara.skylight;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListActivity extends BaseActivity implements AppConstant {
    private static final String TAG_CATEGORY = "category";
    private static final String TAG_CATEGORY_DESCRIPTION = "category_description";
    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG_CATEGORY_IMAGE_PATH = "category_image_path";
    private static final String TAG_CATEGORY_NAME = "category_name";
    private static final String TAG_CATEGORY_STATUS = "category_status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_STATUS = "status";

    // Creating JSON Parser object
    JSONParser jsonParser = new JSONParser();
    /**
     * The category fields hold the values of the last row parsed; populateCourseList reads them
     * after the task finishes.
     */
    public String name;
    public int category_id;
    public int category_status;
    public String category_name = "";
    public String category_description = "";
    public String category_image_path = "";
    /**
     * code and message are set from the reply's status object in doInBackground and read back in
     * onPostExecute.
     */
    public int code;
    public String message;
    Toolbar toolbar;
    private TextView category_id_tv;
    private TextView category_name_tv;
    private TextView category_status_tv;
    private TextView category_description_tv;
    private ImageView category_image_path_iv;
    public int cat_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // enableDefaults turns on StrictMode's recommended checks for this process, with
        // violations logged.
        StrictMode.enableDefaults();
        // getExtras is null when the intent has no extras, so the caller must supply a bundle; a
        // missing "cat_id" reads as 0, and that 0 is then sent as the category id.
        Bundle in = getIntent().getExtras();
        cat_id = in.getInt("cat_id");
        category_id_tv = (TextView) findViewById(R.id.CategoryId);
        category_name_tv = (TextView) findViewById(R.id.CategoryName);
        category_description_tv = (TextView) findViewById(R.id.CategoryDescription);
        category_status_tv = (TextView) findViewById(R.id.CategoryStatus);
        category_image_path_iv = (ImageView) findViewById(R.id.ImagePath);
        getData();
    }

    private void getData() {
        // With no network only a toast appears, and the views keep their layout text.
        if (isOnline()) {
            new ProfileCategoryList().execute();
        } else {
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Background Async Task to load the category details
     */
    private class ProfileCategoryList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // No progress indicator is shown while this task runs.
            super.onPreExecute();
        }

        /**
         * Fetching category
         */
        protected String doInBackground(String... args) {
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                // The body carries only category_id. Parsing then needs a "status" object and, for
                // code 200, a "category" array; any missing key throws JSONException, so the task
                // returns null.
                param.add(new BasicNameValuePair(
                        TAG_CATEGORY_ID,
                        Integer.toString(cat_id)));
                // getting JSON Object
                // Note that category list url accepts POST method
                JSONObject json = jsonParser
                        .makeHttpRequest(
                                CATEGORY_LIST_URL_POST, "POST",
                                param);
                JSONObject status = json.getJSONObject(TAG_STATUS);
                code = status.getInt(TAG_CODE);
                message = status.getString(TAG_MESSAGE);
                if (code == 200) {
                    // categories found
                    // Getting Array of categories
                    JSONArray jsonarray = json.getJSONArray(TAG_CATEGORY);
                    if (jsonarray != null) {
                        // looping through All categories
                        for (int i = 0; i < jsonarray.length(); i++) {
                            // Each row overwrites the same fields, so when several rows arrive
                            // only the last one is shown.
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            // Storing each json item in variable
                            category_id = jsonUser.getInt(TAG_CATEGORY_ID);
                            category_name = jsonUser.getString(TAG_CATEGORY_NAME);
                            category_description = jsonUser.getString(TAG_CATEGORY_DESCRIPTION);
                            category_image_path = jsonUser.getString(TAG_CATEGORY_IMAGE_PATH);
                            category_status = jsonUser.getInt(TAG_CATEGORY_STATUS);
                        }
                    }
                    // The message is returned on both branches, so onPostExecute tells a parsed
                    // reply from a parse failure by null alone, and a reply with any other code
                    // still reaches the toast.
                    return message;
                } else {
                    // no categories found
                    return message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After completing background task show the result
         **/
        protected void onPostExecute(String file_url) {
            // Null means the response could not be parsed, and the failure toast is shown. Any
            // other result is shown as a toast. The views are filled only for code 200.
            if (file_url != null) {
                if (code == 200) {
                    populateCourseList();
                }
                Toast.makeText(getApplicationContext(), file_url, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(CategoryListActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }

        private void populateCourseList() {
            category_id_tv = (TextView) findViewById(R.id.CategoryId);
            category_name_tv = (TextView) findViewById(R.id.CategoryName);
            category_description_tv = (TextView) findViewById(R.id.CategoryDescription);
            category_status_tv = (TextView) findViewById(R.id.CategoryStatus);
            category_image_path_iv = (ImageView) findViewById(R.id.ImagePath);
            // The image URL is Domain + Project + the relative path from the reply, with the
            // launcher icon shown until the image loads.
            Picasso.with(CategoryListActivity.this).load(Domain + Project + category_image_path)
                    .placeholder(R.mipmap.ic_launcher) // optional
                    .into(category_image_path_iv);
            category_id_tv.setText("Category Id : " + category_id);
            category_name_tv.setText("Category Name : " + category_name);
            category_description_tv.setText("" + category_description);
            // category_status values 0 to 6 map onto fixed labels; for example, 3 shows "Status :
            // Approved". Any other value matches no case, so the status view keeps its previous
            // text.
            switch (category_status) {
                case 0:
                    category_status_tv.setText("Status : Awaiting for Admin Approval");
                    break;
                case 1:
                    category_status_tv.setText("Status : Verification");
                    break;
                case 2:
                    category_status_tv.setText("Status : Processing");
                    break;
                case 3:
                    category_status_tv.setText("Status : Approved");
                    break;
                case 4:
                    category_status_tv.setText("Status : Rejected");
                    break;
                case 5:
                    category_status_tv.setText("Status : Expired");
                    break;
                case 6:
                    category_status_tv.setText("Status : Premium User");
                    break;
            }

        }
    }
}
