/*
 * Shows one product for the id received as the "cat_id" intent extra and lets the user add it to a
 * wish list or a cart. onCreate wires the views and buttons, then getData starts ProductInfoList.
 * That task posts the id, parses the JSON reply into the activity's public fields and, on code
 * 200, fills the views from them. addWishList and addCartList post the member id and product id,
 * plus a quantity for the cart. On success they open the wish-list or cart screen. All three tasks
 * write code, message and product fields on a background thread and read them back in
 * onPostExecute.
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

public class ProductListActivity extends BaseActivity implements AppConstant {

    Toolbar toolbar;

    private Button btnWishSubmit, btnCartSubmit;
    /**
     * One parser instance is shared by all three tasks, and every request goes through its
     * makeHttpRequest as a POST with a list of name-value pairs.
     */
    JSONParser jsonParser = new JSONParser();

    /**
     * TAG_STATUS names the wrapper object holding code and message, and TAG_PRODUCT names the
     * array of product objects. The other keys name fields inside each product or request
     * parameters.
     */
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_PRODUCT = "product";
    private static final String TAG_PRODUCT_ID = "product_id";
    private static final String TAG_CATEGORY_ID  = "category_id";
    private static final String TAG_SUB_CATEGORY_ID = "sub_category_id";
    private static final String TAG_PRODUCT_NAME = "product_name";
    private static final String TAG_PRODUCT_DESCRIPTION = "product_description";
    private static final String TAG_PRODUCT_IMAGE_PATH = "product_image_path";
    private static final String TAG_QUANTITY  = "quantity";
    private static final String TAG_PRODUCT_PRICE  = "product_price";
    private static final String TAG_PRODUCT_DISCOUNTS  = "discounts";
    private static final String TAG_PRODUCT_POSITION  = "position";
    private static final String TAG_PRODUCT_STATUS  = "product_status";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_PRODUCT_DATE_MODIFIED = "date_modified";
    private static final String TAG_STATUS = "status";


    /**
     * Shared between the UI thread and the background tasks: doInBackground writes these, and
     * onPostExecute or populateCourseList reads them after the task finishes.
     */
    public int code,user_id, id, product_id, category_id, sub_category_id;
    public String name,message, product_name, product_description, product_image_path, date_modified;
    public int quantity,product_status, position;
    public Double product_price, discounts, netAmount;

    /**
     * Taken from the launching intent and posted under the product_id key by every request in this
     * activity.
     */
    public int cat_id;

    /**
     * Running totals that are rebuilt on every successful product-list load and reset to zero
     * first, so a reload does not add onto an earlier sum.
     */
    private int itemCount = 0;
    private Double TotalAmount = 0.0;

    private TextView category_id_tv,category_name_tv,category_description_label_tv, category_description_tv, category_status_tv;
    private ImageView category_image_path_iv;

    private AVLoadingIndicatorView progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // enableDefaults turns on StrictMode's recommended thread and VM checks, which log
        // violations such as disk or network access on the main thread.
        StrictMode.enableDefaults();
        Bundle extras = getIntent().getExtras();
        memId = getPreferencesMemId();
        name = getPreferencesName();
        // Bundle.getInt returns 0 when the key is absent, so a launch without "cat_id" requests id
        // 0. getExtras returns null when the intent carries no extras, so this line needs the
        // launching intent to carry some.
        cat_id = extras.getInt("cat_id");

        progressBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);

        category_id_tv = (TextView) findViewById(R.id.CategoryId);
        category_name_tv = (TextView) findViewById(R.id.CategoryName);
        category_description_label_tv = (TextView) findViewById(R.id.Description);
        category_description_tv = (TextView) findViewById(R.id.CategoryDescription);
        category_status_tv = (TextView) findViewById(R.id.CategoryStatus);
        category_image_path_iv = (ImageView) findViewById(R.id.ImagePath);

        btnWishSubmit = (Button) findViewById(R.id.btnWish);
        btnWishSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The connectivity check runs on the UI thread before the task starts; an offline
                // tap only shows a toast and sends nothing.
                if(isOnline()){
                    new addWishList().execute();
                }else{
                    Toast.makeText(ProductListActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnCartSubmit = (Button) findViewById(R.id.btnCart);
        btnCartSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isOnline()){
                    new addCartList().execute();
                }else{
                    Toast.makeText(ProductListActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
                }
            }
        });

        category_image_path_iv = (ImageView) findViewById(R.id.ImagePath);

        getData();
    }

    /**
     * Fetches only when online; otherwise the toast is the only feedback and the views keep their
     * layout defaults.
     */
    private void getData() {
        if (isOnline()) {
            new ProductInfoList().execute();
        } else {
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    private class ProductInfoList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The indicator is hidden again only in onPostExecute, which runs both after success
            // and after a JSON failure.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Stays null only if a JSONException is thrown, and onPostExecute treats null as a
            // failed request.
            String resultMessage = null;
            List<NameValuePair> param = new ArrayList<NameValuePair>(1);
            try {
                param.add(new BasicNameValuePair(TAG_PRODUCT_ID, Integer.toString(cat_id)));
                JSONObject json = jsonParser.makeHttpRequest(PRODUCT_LIST_URL_POST, "POST", param);
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // Only code 200 reads the product array. Any other code returns the server message
                // and leaves the product fields untouched.
                if (code == 200) {

                    itemCount = 0;
                    TotalAmount = 0.0;

                    JSONArray jsonarray = json.getJSONArray(TAG_PRODUCT);
                    if (jsonarray != null) {
                        // Each pass overwrites the same single-valued fields, so after the loop
                        // they hold the last product's values. itemCount and TotalAmount
                        // accumulate across all entries.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            user_id =  jsonUser.getInt(TAG_PRODUCT_ID);
                            product_id =  jsonUser.getInt(TAG_PRODUCT_ID);
                            quantity =  jsonUser.getInt(TAG_PRODUCT_ID);
                            category_id = jsonUser.getInt(TAG_CATEGORY_ID);
                            sub_category_id = jsonUser.getInt(TAG_SUB_CATEGORY_ID);
                            product_name = jsonUser.getString(TAG_PRODUCT_NAME);
                            product_description = jsonUser.getString(TAG_PRODUCT_DESCRIPTION);
                            product_image_path = jsonUser.getString(TAG_PRODUCT_IMAGE_PATH);
                            product_price = jsonUser.getDouble(TAG_PRODUCT_PRICE);
                            discounts = jsonUser.getDouble(TAG_PRODUCT_DISCOUNTS);
                            // Net amount is price minus discount: a price of 500.0 with a discount
                            // of 50.0 gives 450.0, which is also what the price label shows.
                            netAmount = product_price - discounts;
                            position =  jsonUser.getInt(TAG_PRODUCT_POSITION);
                            date_modified =jsonUser.getString(TAG_PRODUCT_DATE_MODIFIED);
                            product_status = jsonUser.getInt(TAG_PRODUCT_STATUS);

                            itemCount += quantity;
                            TotalAmount += netAmount;
                        }
                    }
                    resultMessage = message;
                } else {
                    resultMessage = message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return resultMessage;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                // A non-null result with a code other than 200 shows nothing, because the returned
                // server message is not displayed.
                if (code == 200) {
                    populateCourseList();
                }
            } else {
                Toast.makeText(ProductListActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Called from onPostExecute on the UI thread, so it can set the views directly.
         */
        private void populateCourseList() {

            // The image URL is Domain and Project prepended to the path from the response. Picasso
            // loads it asynchronously and shows the launcher icon until it arrives.
            Picasso.with(ProductListActivity.this)
                    .load(Domain + Project + product_image_path)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(category_image_path_iv);

            category_id_tv.setText("Product Id : " + product_id);
            category_name_tv.setText("Product Name : " + product_name);
            category_description_label_tv.setText("Description");
            category_description_tv.setText(""+product_description);
            category_status_tv.setText("₹ " + netAmount);
        }
    }

    private class addWishList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... strings) {
            // The request sends cat_id as the product id, which overwrites whatever the list load
            // stored in product_id.
            product_id = cat_id;
            String result = null;
            try {
                JSONObject json;
                List<NameValuePair> param = new ArrayList<NameValuePair>(2);
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));
                param.add(new BasicNameValuePair(TAG_PRODUCT_ID, Integer.toString(product_id)));
                json = jsonParser.makeHttpRequest(WISH_ADD_URL_POST, "POST", param);
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                if (code == 200) {
                    // On code 200 the wish-list screen is started from the background thread,
                    // before the reply message is returned.
                    startActivity(new Intent(ProductListActivity.this, WishListActivity.class));
                    // The toast text comes from a top-level message key, not the one inside
                    // status. If that key is missing, getString throws, result stays null, and
                    // onPostExecute falls back to the status message already stored in the message
                    // field.
                    result = json.getString(TAG_MESSAGE);
                } else {
                    result = json.getString(TAG_MESSAGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                Toast.makeText(ProductListActivity.this, result, Toast.LENGTH_LONG).show();
            } else {
                // message holds this reply's status message only if parsing got that far;
                // otherwise it keeps whatever an earlier request left in it.
                Toast.makeText(ProductListActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    class addCartList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... strings) {
            product_id = cat_id;
            // Every cart tap posts a quantity of 1 for the product id taken from cat_id.
            quantity = 1;
            String result = null;
            try {
                JSONObject json;
                List<NameValuePair> param = new ArrayList<NameValuePair>(3);
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));
                param.add(new BasicNameValuePair(TAG_PRODUCT_ID, Integer.toString(product_id)));
                param.add(new BasicNameValuePair(TAG_QUANTITY, Integer.toString(quantity)));
                json = jsonParser.makeHttpRequest(CART_ADD_URL_POST, "POST", param);
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                if (code == 200) {
                    // As with the wish list, code 200 opens the cart screen, and the toast text
                    // comes from the top-level message key.
                    startActivity(new Intent(ProductListActivity.this, MyCartListActivity.class));
                    result = json.getString(TAG_MESSAGE);
                } else {
                    result = json.getString(TAG_MESSAGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                Toast.makeText(ProductListActivity.this, result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ProductListActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
