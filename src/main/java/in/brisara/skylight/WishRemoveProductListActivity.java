/*
 * Shows one wished product and lets the member either remove it from the wish list or move it to
 * the cart. onCreate reads the "cid" wish id and "pid" product id extras from the launching Intent
 * and starts ProductInfoList to fetch and display the product. The wish button runs
 * RemoveWishList, which posts the wish id and reopens the wish list on success. The cart button
 * runs addCartList, which posts one unit of the product; on success it also queues the wish
 * removal on the UI thread and opens the cart screen. All three tasks write the shared code and
 * message fields, and the product fields hold whatever the last parsed element contained.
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

public class WishRemoveProductListActivity extends BaseActivity implements AppConstant  {
    private TextView category_id_tv;
    private TextView category_name_tv;
    private TextView category_description_label_tv;
    private TextView category_description_tv;
    private TextView category_status_tv;
    private ImageView category_image_path_iv;
    private Button btnWishSubmit;
    private Button btnCartSubmit;
    private AVLoadingIndicatorView progressBar;
    public int code;
    public String message;
    public int id;
    public String name;
    JSONParser jsonParser = new JSONParser();

    /**
     * Accumulated by ProductInfoList across the returned elements and reset at the start of each
     * successful fetch.
     */
    private int itemCount = 0;
    private Double TotalAmount = 0.0;
    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_PRODUCT = "product";
    private static final String TAG_WISH_ID = "wish_id";
    private static final String TAG_PRODUCT_ID = "product_id";
    private static final String TAG_QUANTITY = "quantity";
    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG_SUB_CATEGORY_ID = "sub_category_id";

    private static final String TAG_PRODUCT_NAME = "product_name";
    private static final String TAG_PRODUCT_DESCRIPTION = "product_description";
    private static final String TAG_PRODUCT_IMAGE_PATH = "product_image_path";
    private static final String TAG_PRODUCT_PRICE = "product_price";
    private static final String TAG_PRODUCT_DISCOUNTS = "discounts";
    private static final String TAG_PRODUCT_POSITION = "position";
    private static final String TAG_PRODUCT_STATUS = "product_status";
    private static final String TAG_PRODUCT_DATE_MODIFIED = "date_modified";

    public int wish_id;
    public int user_id;
    public int product_id;
    public int quantity;
    public int category_id;
    public int sub_category_id;

    public String product_name;
    public String product_description;
    public String product_image_path;
    public Double product_price;
    public Double discounts;
    public Double netAmount;
    public int position;
    public int product_status;
    public String date_modified;

    /**
     * Wish id from the launching Intent; RemoveWishList sends it as "wish_id".
     */
    public int cid;
    /**
     * Product id from the launching Intent; both the detail fetch and the cart request use it.
     */
    public int pid;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wish_product);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        StrictMode.enableDefaults();
        // The Intent must carry extras; Bundle.getInt returns 0 for any absent key.
        Bundle extras = getIntent().getExtras();
        memId = getPreferencesMemId();
        name = getPreferencesName();
        cid = extras.getInt("cid");
        pid = extras.getInt("pid");
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);

        category_id_tv = (TextView) findViewById(R.id.CategoryId);
        category_name_tv = (TextView) findViewById(R.id.CategoryName);
        category_description_label_tv = (TextView) findViewById(R.id.Description);
        category_description_tv = (TextView) findViewById(R.id.CategoryDescription);
        category_status_tv = (TextView) findViewById(R.id.CategoryStatus);
        category_image_path_iv = (ImageView) findViewById(R.id.ImagePath);


        btnWishSubmit =(Button)findViewById(R.id.btnWish);
        btnWishSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                getWish();
            }
        });

        btnCartSubmit =(Button)findViewById(R.id.btnCart);
        btnCartSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOnline())
                {
                    new addCartList().execute();
                }else {
                    Toast.makeText(WishRemoveProductListActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();

                }
            }


        });



        category_image_path_iv=(ImageView)findViewById(R.id.ImagePath);

        // The product detail request starts only once every view and button above has been looked
        // up.
        getData();

    }

    /**
     * Both the wish button and a successful cart add route through here, so the removal always
     * gets the online check first.
     */
    private void getWish()
    {
        if (isOnline()) {
            new RemoveWishList().execute();
        } else {
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();

        }
    }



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

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            JSONObject json;
            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);

                // Asks the server for the product with the id passed in "pid".
                param.add(new BasicNameValuePair("product_id", Integer.toString(pid)));
                json = jsonParser.makeHttpRequest(PRODUCT_LIST_URL_POST, "POST", param);

                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt("code");
                message = jsonStatus.getString("message");

                if (code == 200) {
                    // Reset only on a 200 reply, so a failed fetch leaves the previous totals in
                    // place.
                    itemCount = 0;
                    TotalAmount = 0.0;
                    JSONArray jsonarray = json.getJSONArray(TAG_PRODUCT);
                    if (jsonarray != null) {
                        // Each element overwrites the same fields, so after the loop they describe
                        // the last element, and that element is the one displayed.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);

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
                            // Net price is price minus discount; for example, 800.0 and 100.0 give
                            // 700.0.
                            netAmount = product_price - discounts;

                            position = jsonUser.getInt(TAG_PRODUCT_POSITION);
                            date_modified = jsonUser.getString(TAG_PRODUCT_DATE_MODIFIED);
                            product_status = jsonUser.getInt(TAG_PRODUCT_STATUS);

                            itemCount = itemCount + quantity;
                            // Sums net prices across elements; for example, nets of 450.0 and
                            // 300.0 give 750.0.
                            TotalAmount = TotalAmount + netAmount;
                        }
                    }
                    return message;
                } else {

                    // The status message is returned for any reply code, so onPostExecute has to
                    // check code itself to decide whether to display anything.
                    return message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            if (file_url != null) {
                // A non-200 reply hides the progress bar and shows nothing else; only a
                // JSONException leads to the failure toast.
                if (code == 200) {
                    populateCourseList();
                }
            } else {
                Toast.makeText(WishRemoveProductListActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }

        private void populateCourseList() {
            // If the product array was empty, these fields keep their earlier values, which are
            // still null on a first load.
            Picasso.with(WishRemoveProductListActivity.this)
                    .load(Domain + Project + product_image_path)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(category_image_path_iv);

            category_id_tv.setText("Product Id : " + product_id);
            category_name_tv.setText("Product Name : " + product_name);
            category_description_label_tv.setText("Description");
            category_description_tv.setText("" + product_description);

            // Shows the net price after a rupee sign; 700.0 is rendered as "₹ 700.0".
            category_status_tv.setText("₹ " + netAmount);

        }
    }



    private class RemoveWishList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The wish id comes from the launching Intent's "cid" extra.
            wish_id = cid;
            JSONObject json;
            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                param.add(new BasicNameValuePair("wish_id", Integer.toString(wish_id)));
                json = jsonParser.makeHttpRequest(WISH_REMOVE_URL_POST, "POST", param);

                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt("code");
                message = jsonStatus.getString("message");
                if (code == 200) {
                    // On success the wish list is reopened, and its onResume fetch then drops the
                    // removed wish.
                    Intent intent = new Intent(WishRemoveProductListActivity.this, WishListActivity.class);
                    startActivity(intent);
                    // This reads the top-level "message" key, not the status message. If that key
                    // is absent, JSONException makes the task return null, and onPostExecute falls
                    // back to the status message already stored in message.
                    return json.getString(TAG_MESSAGE);
                } else {
                    return json.getString(TAG_MESSAGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            if (file_url != null) {
                Toast.makeText(WishRemoveProductListActivity.this, file_url, Toast.LENGTH_LONG).show();
            } else {
                // Used when doInBackground returned null; message holds the status text if parsing
                // got that far, and otherwise whatever an earlier request left in it.
                Toast.makeText(WishRemoveProductListActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    private class addCartList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            product_id = pid;
            // The cart request always adds exactly one unit of the product.
            quantity=1;

            JSONObject json;
            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(3);

                // The member id comes from memId, and the product id from the "pid" extra copied
                // above.
                param.add(new BasicNameValuePair("user_id", Integer.toString(memId)));
                param.add(new BasicNameValuePair("product_id", Integer.toString(product_id)));
                param.add(new BasicNameValuePair("quantity", Integer.toString(quantity)));


                json = jsonParser.makeHttpRequest(CART_ADD_URL_POST, "POST", param);

                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt("code");
                message = jsonStatus.getString("message");
                if (code == 200) {
                    // AsyncTask.execute must be called on the main thread, so getWish is posted
                    // there; the removal request is queued before the cart screen opens.
                    runOnUiThread(WishRemoveProductListActivity.this::getWish);
                    Intent intent = new Intent(WishRemoveProductListActivity.this, MyCartListActivity.class);
                    startActivity(intent);
                    return json.getString(TAG_MESSAGE);
                } else {
                    // On failure, the wish is not removed and the screen stays open, showing only
                    // the toast.
                    return json.getString(TAG_MESSAGE);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            if (file_url != null) {
                // Shows the server's top-level message; on a JSONException the status message
                // stored in message is shown instead.
                Toast.makeText(WishRemoveProductListActivity.this, file_url, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(WishRemoveProductListActivity.this, message, Toast.LENGTH_LONG).show();
            }

        }
    }
}
