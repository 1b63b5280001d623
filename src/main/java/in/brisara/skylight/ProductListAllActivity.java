/*
 * Loads the products for a category id passed in the launching Intent and shows them in a list
 * with name, image and net price. onCreate reads the extras, titles the toolbar and calls getData,
 * which starts GetProductList when the device is online. The task's background step posts the id,
 * parses the JSON reply into the shared ProductDataList and sets lCount. Its UI step then either
 * attaches an adapter backed by that same list or shows placeholder text. Tapping a row opens
 * ProductListActivity with that row's product id.
 */
package in.brisara.skylight;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

public class ProductListAllActivity extends BaseActivity implements AppConstant {
    /**
     * Keys of the JSON reply: a status object holding code and message, and a product array whose
     * entries carry the product fields read in the parsing loop.
     */
    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_PRODUCT = "product";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_QUANTITY = "quantity";
    private static final String TAG_PRODUCT_POSITION = "position";
    private static final String TAG_PRODUCT_DATE_MODIFIED = "date_modified";
    private static final String TAG_PRODUCT_STATUS = "product_status";
    private static final String TAG_PRODUCT_DISCOUNTS = "discounts";
    private static final String TAG_PRODUCT_PRICE = "product_price";
    private static final String TAG_PRODUCT_IMAGE_PATH = "product_image_path";
    private static final String TAG_PRODUCT_DESCRIPTION = "product_description";
    private static final String TAG_PRODUCT_NAME = "product_name";
    private static final String TAG_SUB_CATEGORY_ID = "sub_category_id";
    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG_PRODUCT_ID = "product_id";
    JSONParser jsonParser = new JSONParser();
    public int cat_id;
    Toolbar toolbar;
    public int code;
    public int category_id;
    /**
     * Shared by the background parse, the adapter and the click handler; it is cleared and
     * refilled only on a 200 reply, and the adapter wraps this same list object.
     */
    public List<Product> ProductDataList = new ArrayList<>();
    public Product CurrentProduct;
    public ArrayAdapter<Product> vAdapter;
    /**
     * Set by getView to the product of the row currently being drawn.
     */
    public Product CurrentProductList;
    public TextView Display;
    public String product_name;
    private ListView list;
    /**
     * Running sums over the parsed products, reset to zero at the start of each 200 reply.
     */
    private int itemCount = 0;
    private Double TotalAmount = 0.0;
    public String product_description;
    public String product_image_path;
    public Double product_price;
    public Double discounts;
    public Double netAmount;
    public int position;
    public int quantity;
    public int sub_category_id;
    public int product_id;
    public String date_modified;
    public int product_status;
    public int id;
    public int user_id;
    public String message;
    /**
     * Set to 1 once at least one product has been parsed and 0 otherwise; onPostExecute uses it to
     * choose between the list and the placeholder text.
     */
    public int lCount;
    public String sub_cat_name = "";
    private AVLoadingIndicatorView progressBar;
    public String date_created;
    public String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        // Turns on StrictMode's default thread and VM policies, which detect and log violations.
        StrictMode.enableDefaults();
        // The launching Intent must carry extras; a missing "cat_id" reads as 0 and a missing
        // "sub_cat_name" gives a null toolbar title.
        Bundle extras = getIntent().getExtras();
        cat_id = extras.getInt("cat_id");
        sub_cat_name = extras.getString("sub_cat_name");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(sub_cat_name);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Display = (TextView) findViewById(R.id.Info);
        // Hidden until a reply decides whether the placeholder text is needed.
        Display.setVisibility(View.GONE);
        list = (ListView) findViewById(R.id.CategoryList);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        getData();
        registerClickCallback();
    }

    private void getData() {
        // When offline no task runs, so onPostExecute never hides the spinner and it is hidden
        // here instead.
        if (isOnline()) {
            new GetProductList().execute();
        } else {
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    private void registerClickCallback() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes ProductDataList directly, which holds because the adapter
                // is backed by that same list.
                CurrentProduct = ProductDataList.get(position);
                // The product id is forwarded under the extra key "cat_id".
                int cat_id = CurrentProduct.getProduct_id();
                Intent vid = new Intent(ProductListAllActivity.this, ProductListActivity.class);
                vid.putExtra("cat_id", cat_id);
                startActivity(vid);
            }
        });
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread, so the view calls stay in the UI-thread methods.
     */
    private class GetProductList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            try {
                List<NameValuePair> param = new ArrayList<>(1);
                // Sends this screen's cat_id under the form field "product_id".
                param.add(new BasicNameValuePair("product_id", Integer.toString(cat_id)));
                JSONObject json = jsonParser.makeHttpRequest(PRODUCT_LIST_ALL_URL_POST, "POST", param);
                // A missing key or a value of the wrong type throws JSONException, which the catch
                // turns into a null result and a REQUEST_FAILED toast.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                lCount = 0;
                // Any other code returns the server's message with lCount left at 0, so
                // onPostExecute shows "Updating Soon !" instead of the list.
                if (code == 200) {
                    itemCount = 0;
                    TotalAmount = 0.0;
                    ProductDataList.clear();
                    JSONArray jsonarray = json.getJSONArray(TAG_PRODUCT);
                    // A missing "product" key makes getJSONArray throw, which lands in the catch;
                    // an empty array skips the loop and leaves lCount at 0.
                    if (jsonarray != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            user_id = jsonUser.getInt(TAG_PRODUCT_ID);
                            id = user_id;
                            product_id = jsonUser.getInt(TAG_PRODUCT_ID);
                            quantity = jsonUser.getInt(TAG_PRODUCT_ID);
                            category_id = jsonUser.getInt(TAG_CATEGORY_ID);
                            sub_category_id = jsonUser.getInt(TAG_SUB_CATEGORY_ID);
                            product_name = jsonUser.getString(TAG_PRODUCT_NAME);
                            product_description = jsonUser.getString(TAG_PRODUCT_DESCRIPTION);
                            product_image_path = jsonUser.getString(TAG_PRODUCT_IMAGE_PATH);
                            product_price = jsonUser.getDouble(TAG_PRODUCT_PRICE);
                            discounts = jsonUser.getDouble(TAG_PRODUCT_DISCOUNTS);
                            // For example, a price of 250.0 with a discount of 50.0 gives 200.0,
                            // which the row shows as "₹ 200.0".
                            netAmount = product_price - discounts;
                            position = jsonUser.getInt(TAG_PRODUCT_POSITION);
                            date_modified = jsonUser.getString(TAG_PRODUCT_DATE_MODIFIED);
                            product_status = jsonUser.getInt(TAG_PRODUCT_STATUS);
                            itemCount = itemCount + quantity;
                            // For example, two products with net amounts 200.0 and 150.0 leave
                            // TotalAmount at 350.0.
                            TotalAmount = TotalAmount + netAmount;
                            lCount = 1;
                            ProductDataList.add(new Product(id, user_id, product_id, quantity, category_id, sub_category_id, position, product_status, date_created, product_name, product_description, product_image_path, date_modified, product_price, discounts, netAmount));
                        }
                    } else {
                        lCount = 0;
                    }
                    result = message;
                } else {
                    result = message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            // A null result only comes from a JSON error; a non-null result covers both the 200
            // reply and other codes.
            if (result != null) {
                if (lCount == 1) {
                    // INVISIBLE keeps the text view's layout space, whereas GONE removes it.
                    Display.setVisibility(View.INVISIBLE);
                    populateCourseList();
                } else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Updating Soon !");
                }
            } else {
                Toast.makeText(ProductListAllActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * A new adapter is made over ProductDataList after each successful load.
         */
        private void populateCourseList() {
            vAdapter = new ProductListAdapter();
            list.setAdapter(vAdapter);
        }

        private class ProductListAdapter extends ArrayAdapter<Product> {
            private ProductListAdapter() {
                // Passing ProductDataList makes the adapter's count and items follow that list.
                super(ProductListAllActivity.this, R.layout.product_single_list, ProductDataList);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                // Recycled rows are reused and a row is inflated only when none is supplied.
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(R.layout.product_single_list, parent, false);
                }
                CurrentProductList = ProductDataList.get(position);
                TextView Title = (TextView) ReferralView.findViewById(R.id.CategoryName);
                Title.setText("" + CurrentProductList.getProduct_name());
                ImageView imageView = (ImageView) ReferralView.findViewById(R.id.ImagePath);
                // The URL joins Domain, Project and the trimmed image path; the launcher icon
                // shows until the image loads, and Picasso cancels any earlier request on a reused
                // ImageView.
                Picasso.with(ProductListAllActivity.this).load(Domain + Project + CurrentProductList.getProduct_image_path().trim()).placeholder(R.mipmap.ic_launcher).into(imageView);
                TextView category_status_tv = (TextView) ReferralView.findViewById(R.id.CategoryStatus);
                category_status_tv.setText("₹ " + CurrentProductList.getNetAmount());
                // The 500 ms push-up animation replays each time a row is bound, including
                // recycled rows while scrolling.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);
                return ReferralView;
            }
        }
    }
}
