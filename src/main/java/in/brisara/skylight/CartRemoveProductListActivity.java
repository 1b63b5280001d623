/*
 * Shows one product and lets the user remove a cart entry, using the ids passed in the intent
 * extras "cid" and "pid". onCreate reads the member id and name from preferences and starts
 * ProductInfoList, which posts the product id, copies the reply into the activity's fields on a
 * background thread and fills the views from them on the UI thread. The btnWish button starts
 * RemoveCartList, which posts the member id and cart id to the cart update endpoint and opens
 * MyCartListActivity on code 200. Both tasks write the shared code and message fields, which their
 * onPostExecute then reads.
 */
package in.brisara.skylight;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartRemoveProductListActivity extends BaseActivity implements AppConstant {
    // Creating JSON Parser object
    JSONParser jsonParser = new JSONParser();
    /**
     * These fields hold the values of the last product row parsed by ProductInfoList; they are
     * written in doInBackground and read in populateCourseList after the task finishes.
     */
    public int category_id;
    public int sub_category_id;
    public int product_id;
    public int quantity;
    public String product_name;
    public String product_description;
    public String product_image_path;
    public Double product_price;
    public Double discounts;
    public Double netAmount;
    public int position;
    public int product_status;
    public String date_modified;
    public String date_created;
    public int your_cart_id;
    public String name;
    /**
     * code and message hold the status of whichever request finished last, since both tasks
     * overwrite them.
     */
    public int code;
    public String message;
    public int id;
    public int user_id;
    // JSON product node names
    private static final String TAG_PRODUCT_ID = "product_id";
    /**
     * TAG_CART_ID is "id", the key under which the cart update request sends the cart entry; it is
     * not used when parsing product rows.
     */
    private static final String TAG_CART_ID = "id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG_SUB_CATEGORY_ID = "sub_category_id";
    private static final String TAG_QUANTITY = "quantity";
    private static final String TAG_PRODUCT = "product";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_PRODUCT_NAME = "product_name";
    private static final String TAG_PRODUCT_PRICE = "product_price";
    private static final String TAG_PRODUCT_DISCOUNTS = "discounts";
    private static final String TAG_PRODUCT_POSITION = "position";
    private static final String TAG_PRODUCT_DESCRIPTION = "product_description";
    private static final String TAG_PRODUCT_IMAGE_PATH = "product_image_path";
    private static final String TAG_PRODUCT_DATE_MODIFIED = "date_modified";
    private static final String TAG_PRODUCT_STATUS = "product_status";
    private static final String TAG_STATUS = "status";
    Toolbar toolbar;
    private TextView category_id_tv;
    private TextView category_name_tv;
    private TextView category_status_tv;
    private TextView category_description_label_tv;
    private TextView category_description_tv;
    private ImageView category_image_path_iv;
    private AVLoadingIndicatorView progressBar;
    private Button btnCartSubmit;
    private Button btnWishSubmit;
    /**
     * cid is sent as the cart entry "id" when removing and pid as "product_id" when loading; both
     * come from the intent extras.
     */
    public int cid;
    public int pid;
    /**
     * itemCount and TotalAmount are cleared at the start of each successful load and then summed
     * over every returned row.
     */
    private int itemCount = 0;
    private Double TotalAmount = 0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_product);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // enableDefaults turns on StrictMode's recommended thread and VM checks for this process,
        // with violations logged.
        StrictMode.enableDefaults();
        // getExtras returns null when the intent carries no extras, so callers must start this
        // activity with an extras bundle; a missing "cid" or "pid" key reads as 0.
        Bundle in = getIntent().getExtras();
        // memId is read here, before any task can run, because RemoveCartList sends it as the user
        // id.
        memId = getPreferencesMemId();
        name = getPreferencesName();
        cid = in.getInt("cid");
        pid = in.getInt("pid");
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        category_id_tv = (TextView) findViewById(R.id.CategoryId);
        category_name_tv = (TextView) findViewById(R.id.CategoryName);
        category_description_label_tv = (TextView) findViewById(R.id.Description);
        category_description_tv = (TextView) findViewById(R.id.CategoryDescription);
        category_status_tv = (TextView) findViewById(R.id.CategoryStatus);
        category_image_path_iv = (ImageView) findViewById(R.id.ImagePath);
        btnWishSubmit = (Button) findViewById(R.id.btnWish);
        // The btnWish button triggers the cart removal; the handler checks connectivity first, and
        // with no network it only shows a toast and sends nothing.
        btnWishSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isOnline()) {
                    new RemoveCartList().execute();
                } else {
                    Toast.makeText(CartRemoveProductListActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
                }
            }
        });
        category_image_path_iv = (ImageView) findViewById(R.id.ImagePath);
        // The product load starts as soon as the views are bound; when offline, getData only shows
        // a toast and the views keep their layout text.
        getData();
    }

    private void getData() {
        if (isOnline()) {
            new ProductInfoList().execute();
        } else {
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Background Async Task to load the product details
     */
    private class ProductInfoList extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread show the progress bar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground, so the progress bar stays
            // visible for the whole request.
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Fetching product
         */
        protected String doInBackground(String... args) {
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                // The body carries only product_id. Parsing below needs a "status" object and, for
                // code 200, a "product" array; any missing key throws JSONException, and the task
                // then returns null.
                param.add(new BasicNameValuePair(
                        TAG_PRODUCT_ID,
                        Integer.toString(pid)));
                // getting JSON Object
                // Note that product list url accepts POST method
                JSONObject json = jsonParser
                        .makeHttpRequest(
                                PRODUCT_LIST_URL_POST, "POST",
                                param);
                JSONObject status = json.getJSONObject(TAG_STATUS);
                code = status.getInt(TAG_CODE);
                message = status.getString(TAG_MESSAGE);
                // Only code 200 leads to parsing the rows; any other code just returns the status
                // message, which onPostExecute does not show.
                if (code == 200) {
                    // Clearing the totals here keeps a repeated load from adding onto an earlier
                    // result.
                    itemCount = 0;
                    TotalAmount = 0.00;
                    // products found
                    // Getting Array of products
                    JSONArray jsonarray = json.getJSONArray(TAG_PRODUCT);
                    if (jsonarray != null) {
                        // looping through All Products
                        for (int i = 0; i < jsonarray.length(); i++) {
                            // Each row overwrites the same fields, so after the loop the views
                            // show the last row only.
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            // Storing each json item in variable
                            user_id = jsonUser.getInt(TAG_PRODUCT_ID);
                            product_id = jsonUser.getInt(TAG_PRODUCT_ID);
                            quantity = jsonUser.getInt(TAG_PRODUCT_ID);
                            category_id = jsonUser.getInt(TAG_CATEGORY_ID);
                            sub_category_id = jsonUser.getInt(TAG_SUB_CATEGORY_ID);
                            product_name = jsonUser.getString(TAG_PRODUCT_NAME);
                            product_description = jsonUser.getString(TAG_PRODUCT_DESCRIPTION);
                            product_image_path = jsonUser.getString(TAG_PRODUCT_IMAGE_PATH);
                            product_price = jsonUser.getDouble(TAG_PRODUCT_PRICE);
                            discounts = jsonUser.getDouble(TAG_PRODUCT_DISCOUNTS);
                            // netAmount is price minus discount: a price of 120.0 and discounts of
                            // 20.0 give 100.0, which populateCourseList shows after the rupee
                            // sign.
                            netAmount = product_price - discounts;
                            position = jsonUser.getInt(TAG_PRODUCT_POSITION);
                            date_modified = jsonUser.getString(TAG_PRODUCT_DATE_MODIFIED);
                            product_status = jsonUser.getInt(TAG_PRODUCT_STATUS);
                            itemCount = itemCount + quantity;
                            // TotalAmount sums the net amount of every row, so two rows netting
                            // 100.0 and 50.0 give 150.0.
                            TotalAmount = TotalAmount + netAmount;
                        }
                    }
                    return message;
                } else {
                    // no products found
                    return message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Null means the response could not be parsed. onPostExecute shows the failure toast for it.
            return null;
        }

        /**
         * After completing background task hide the progress bar
         **/
        protected void onPostExecute(String file_url) {
            // The bar is hidden in every case; a non-null result whose code is not 200 shows
            // nothing further.
            progressBar.setVisibility(View.GONE);
            if (file_url != null) {
                if (code == 200) {
                    populateCourseList();
                }
            } else {
                Toast.makeText(CartRemoveProductListActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }

        private void populateCourseList() {
            // The image URL joins Domain, Project and the relative path from the reply; Picasso
            // shows the launcher icon until the image loads.
            Picasso.with(CartRemoveProductListActivity.this).load(Domain + Project + product_image_path)
                    .placeholder(R.mipmap.ic_launcher) // optional
                    .into(category_image_path_iv);
            category_id_tv.setText("Product Id : " + product_id);
            category_name_tv.setText("Product Name : " + product_name);
            category_description_label_tv.setText("Description");
            category_description_tv.setText("" + product_description);
            category_status_tv.setText("\u20B9" + " " + netAmount);
        }
    }

    /**
     * Background Async Task to remove the product from the cart
     */
    private class RemoveCartList extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread show the progress bar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Removing cart entry
         */
        protected String doInBackground(String... args) {
            your_cart_id = cid;
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(2);
                // The body sends the member id as user_id and the cid extra as the cart entry id.
                param.add(new BasicNameValuePair(
                        TAG_USER_ID,
                        Integer.toString(memId)));
                param.add(new BasicNameValuePair(
                        TAG_CART_ID,
                        Integer.toString(your_cart_id)));
                // getting JSON Object
                // Note that cart update url accepts POST method
                JSONObject json = jsonParser
                        .makeHttpRequest(
                                CART_REMOVE_URL_POST, "POST",
                                param);
                JSONObject status = json.getJSONObject(TAG_STATUS);
                code = status.getInt(TAG_CODE);
                message = status.getString(TAG_MESSAGE);
                // On code 200 MyCartListActivity is started from doInBackground, before the toast
                // appears; this activity is not finished, so it stays on the back stack beneath.
                if (code == 200) {
                    startActivity(new Intent(CartRemoveProductListActivity.this, MyCartListActivity.class));
                    // Both branches read "message" from the top level of the reply, not from the
                    // status object; if that key is missing, JSONException makes the task return
                    // null.
                    return json
                            .getString(TAG_MESSAGE);
                } else {
                    // failed to remove cart entry
                    return json.getString(TAG_MESSAGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * After completing background task hide the progress bar
         **/
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            if (file_url != null) {
                Toast.makeText(CartRemoveProductListActivity.this,
                        file_url, Toast.LENGTH_LONG).show();
            } else {
                // For a null result the toast falls back to the message field, which already holds
                // the status message when the status object was parsed before the failure.
                Toast.makeText(CartRemoveProductListActivity.this,
                        message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
