/*
 * Shows the signed-in member's shopping cart as loaded from the server, and lets the member check
 * it out. Each resume calls getData, which runs GetMyCartInfoList. That task posts the member id,
 * fills MyCartInfoDataList, and sums itemCount and TotalAmount; its onPostExecute updates the
 * counters and attaches MyCartListAdapter. Tapping the checkout view runs CheckoutCartList, which
 * posts those totals with cart_id. On code 200 it schedules UpdateCartData, whose UpdateCartList
 * posts an order update and opens OrderListActivity. All three tasks share activity fields: they
 * write them on a background thread and read them on the UI thread.
 */
package in.brisara.skylight;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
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

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The URL and message constants used unqualified here, such as CART_LIST_URL_POST, Domain and
 * REQUEST_FAILED, are inherited, since none is declared in this class.
 */
public class MyCartListActivity extends BaseActivity implements AppConstant {
    /**
     * Each background task overwrites code and message from the response's status object; the
     * update and checkout tasks show message when they return no result.
     */
    public int code;
    public String message;
    //JSON Node Names
    private static final String TAG_STATUS = "status";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_CODE = "code";
    /**
     * Key of the array of cart rows in a successful cart-list response.
     */
    private static final String TAG_CART = "cart";
    private static final String TAG_CART_ID = "cart_id";
    //Data Tag
    private static final String TAG_ID = "id";
    private static final String TAG_AMOUNT = "amount";
    private static final String TAG_ORDER_ID = "order_id";
    private static final String TAG_PAYMENT_ID = "payment_id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_QUANTITY = "quantity";
    private static final String TAG_PRODUCT_ID = "product_id";
    private static final String TAG_SUB_CATEGORY_ID = "sub_category_id";
    private static final String TAG_PRODUCT_IMAGE_PATH = "product_image_path";
    private static final String TAG_PRODUCT_NAME = "product_name";
    private static final String TAG_PRODUCT_PRICE = "product_price";
    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG_PRODUCT_STATUS = "product_status";
    private static final String TAG_DATE_CREATED = "date_created";
    private static final String TAG_PRODUCT_DATE_MODIFIED = "date_modified";
    private static final String TAG_PRODUCT_DESCRIPTION = "product_description";
    private static final String TAG_PRODUCT_DISCOUNTS = "discounts";
    private static final String TAG_PRODUCT_POSITION = "position";
    private static final String TAG_CART_STATUS = "cart_status";
    public TextView Display;
    public MyCart CurrentMyCart;
    public MyCart CurrentMyCartList;

    public ArrayAdapter<MyCart> vAdapter;
    /**
     * These fields are reused for every parsed row, so after a load they hold the last row's
     * values; cart_id in particular is what the checkout and update tasks send.
     */
    public int id;
    public int user_id;
    public int cart_id;
    public int product_id;
    public int quantity;
    public String date_created;
    public int cart_status;
    public int category_id;
    public int sub_category_id;
    public String product_name;
    public String product_description;
    public Double product_price;
    public String product_image_path;
    public Double netAmount;
    public Double discounts;
    public int position;
    public int product_status;
    public String date_modified;

    /**
     * lCount becomes 1 once at least one cart row has been parsed and decides between showing the
     * list and the empty-cart text.
     */
    public int lCount, slCount;
    /**
     * Every checkout and update task resets this to 1 before sending.
     */
    public int payment_id = 1;
    Toolbar toolbar;
    /**
     * The same list instance backs the adapter, so clearing or filling it changes what the
     * ListView shows.
     */
    public List<MyCart> MyCartInfoDataList = new ArrayList<>();
    /**
     * Read from preferences in onCreate and sent as user_id in every request.
     */
    public static int memId;
    public String name;
    private ListView list;
    JSONParser jsonParser = new JSONParser();
    private AVLoadingIndicatorView progressBar;
    private TextView offerBanner, itemCountTextView, checkOutAmount;
    /**
     * Only used for the initial zero text; later amounts are built from TotalAmount.
     */
    private BigDecimal checkoutAmount=new BigDecimal(BigInteger.ZERO);
    private int itemCount=0;
    private TextView checkout_tv;
    /**
     * Sum of netAmount times quantity over all rows of the latest successful load.
     */
    private Double TotalAmount=0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart_list);
        // Turns on the StrictMode default policies, which log violations.
        StrictMode.enableDefaults();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Display = findViewById(R.id.Info);
        Display.setVisibility(View.GONE);
        memId=getPreferencesMemId();
        name=getPreferencesName();

        offerBanner=findViewById(R.id.new_offers_banner);
        itemCountTextView=findViewById(R.id.item_count);
        itemCountTextView.setSelected(true);
        // Both counters show zero until the first cart load finishes.
        itemCountTextView.setText(String.valueOf(itemCount));

        checkOutAmount=findViewById(R.id.checkout_amount);
        checkOutAmount.setSelected(true);
        checkOutAmount.setText(Money.rupees(checkoutAmount).toString());

        offerBanner.setSelected(true);
        checkout_tv=findViewById(R.id.checkout);
        checkout_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checkout is refused while the last load found no items or a zero total; the
                // Double is unboxed and compared numerically, so a cart whose discounts equal its
                // prices is also blocked.
                if (itemCount==0 || TotalAmount==0)
                {
                    Toast.makeText(getApplicationContext(),"Your Cart is Empty!",Toast.LENGTH_LONG).show();
                }
                else
                {
                    if (isOnline()) {
                       // A fresh task is created per click because an AsyncTask instance can
                       // execute only once.
                       new CheckoutCartList().execute();
                    } else {
                        Toast.makeText(MyCartListActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        list = findViewById(R.id.CategoryList);
        progressBar = findViewById(R.id.loading_bar);

        // Data is not loaded here; onResume does it, which also covers the first start.
        registerClickCallback();
    }

    /**
     * Only reached through runOnUiThread from CheckoutCartList after a successful checkout.
     */
    private void UpdateCartData() {
        if (isOnline()) {
            new UpdateCartList().execute();
        } else {
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            // Hides the bar that CheckoutCartList showed, since no update task will run.
            progressBar.setVisibility(View.GONE);

        }
    }

    private void getData() {

       if (isOnline()) {
            new GetMyCartInfoList().execute();
       } else {
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);

        }
    }

    private void registerClickCallback() {

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes the same list the adapter displays, so the tapped row and the
                // item match.
                CurrentMyCart = MyCartInfoDataList.get(position);
                int cid = CurrentMyCart.getId();
                int pid = CurrentMyCart.getProduct_id();

                Intent vid = new Intent(MyCartListActivity.this, CartRemoveProductListActivity.class);
                // The row's id, not its cart_id, is passed as cid.
                vid.putExtra("cid",cid);
                vid.putExtra("pid", pid);
                startActivity(vid);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the cart after returning from
        // CartRemoveProductListActivity.
        getData();
    }

    private class GetMyCartInfoList extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Bar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // The adapter is detached before the background thread clears the list it reads from.
            list.setAdapter(null);
        }

        /**
         * Getting all cart items from url
         */
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                param.add(new BasicNameValuePair("user_id",Integer.toString(memId)));


                // getting JSON string from URL
                JSONObject json = jsonParser.makeHttpRequest(CART_LIST_URL_POST,"POST",param);

                // getting JSON Object
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);

                // Storing Values retrieved from JSON
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                // The list and lCount are reset before the status check, so a non-200 response
                // leaves an empty list and leads to the empty-cart text.
                MyCartInfoDataList.clear();
                lCount=0;

                if (code == 200) {
                    // Getting Array of cart items
                    JSONArray jsonarray = json.getJSONArray(TAG_CART);

                    // Looping through all cart items
                    MyCartInfoDataList.clear();
                    // Totals are rebuilt from zero only when code is 200; otherwise onPostExecute
                    // zeroes them in its empty branch.
                    itemCount=0;
                    TotalAmount=0.0;
                    if(jsonarray!=null) {
                        for (int i = 0; i < jsonarray.length(); i++) {

                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            // Storing Values retrieved from JSON
                            id = jsonUser.getInt(TAG_ID);
                            user_id = jsonUser.getInt(TAG_USER_ID);
                            cart_id = jsonUser.getInt(TAG_CART_ID);
                            product_id = jsonUser.getInt(TAG_PRODUCT_ID);
                            quantity = jsonUser.getInt(TAG_QUANTITY);
                            date_created = jsonUser.getString(TAG_DATE_CREATED);
                            cart_status = jsonUser.getInt(TAG_CART_STATUS);
                            category_id = jsonUser.getInt(TAG_CATEGORY_ID);
                            sub_category_id = jsonUser.getInt(TAG_SUB_CATEGORY_ID);
                            product_name = jsonUser.getString(TAG_PRODUCT_NAME);
                            product_description = jsonUser.getString(TAG_PRODUCT_DESCRIPTION);
                            product_image_path = jsonUser.getString(TAG_PRODUCT_IMAGE_PATH);
                            product_price = jsonUser.getDouble(TAG_PRODUCT_PRICE);
                            discounts = jsonUser.getDouble(TAG_PRODUCT_DISCOUNTS);
                            // Discount is subtracted as an amount, for example price 500 and
                            // discounts 50 give a net of 450.
                            netAmount = product_price - discounts;

                            position = jsonUser.getInt(TAG_PRODUCT_POSITION);
                            date_modified = jsonUser.getString(TAG_PRODUCT_DATE_MODIFIED);
                            product_status = jsonUser.getInt(TAG_PRODUCT_STATUS);


                            // With quantity 2 and net 450, itemCount grows by 2 and TotalAmount by
                            // 900.
                            itemCount = itemCount + quantity;
                            TotalAmount =TotalAmount + netAmount * quantity;
                            // One parsed row is enough to show the list.
                            lCount=1;
                            MyCartInfoDataList.add(new MyCart(id, user_id, cart_id, product_id, quantity, cart_status, category_id, sub_category_id,position, product_status,date_created,product_name, product_description,product_image_path, date_modified, product_price,discounts, netAmount));
                        }

                        result = message;
                    }
                    else {
                        lCount=0;
                    }
                    // Any response that reaches this point returns its message, so a null result
                    // means a JSONException was thrown, possibly after some rows were already
                    // added.
                    result = message;
                } else {
                    result = message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * After completing background task hide the progress bar
         */
        @Override
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            // file_url holds the server message; null means parsing failed, so the UI is left as
            // it was apart from the toast.
            if (file_url != null) {
                itemCountTextView.setSelected(true);
                itemCountTextView.setText(String.valueOf(itemCount));
                // Built with Double.toString, so a total of 900 shows as "₹ 900.0".
                checkOutAmount.setText("\u20B9 "+String.valueOf(TotalAmount));

                // lCount is 0 for an empty array or a non-200 code, and both cases show the
                // empty-cart text with zeroed counters.
                if (lCount==1) {
                    Display.setVisibility(View.INVISIBLE);
                    populateCourseList();
                } else {
                    Display.setVisibility(View.VISIBLE);
                    itemCount=0;
                    TotalAmount=0.0;
                    itemCountTextView.setText(String.valueOf(itemCount));
                    checkOutAmount.setText("\u20B9 "+String.valueOf(TotalAmount));
                    Display.setText("Your Cart is Empty !");
                }
            } else {
                Toast.makeText(MyCartListActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }

        /**** Method to Populate our List of Shopping Cart ****/
        private void populateCourseList() {
            // A new adapter is attached after every successful load, over the same shared list.
            vAdapter = new MyCartListAdapter();
            list.setAdapter(vAdapter);
        }

        /**** Our Adapter Class ****/
        private class MyCartListAdapter extends ArrayAdapter<MyCart> {

            private MyCartListAdapter() {

                // Passing the activity's list directly lets the adapter read the rows this load
                // just parsed.
                super(MyCartListActivity.this, R.layout.product_single_list, MyCartInfoDataList);
            }

            /**** Populate Fields in List ****/
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Reuses a recycled row view when the ListView offers one and inflates only when
                // none is given.
                View ReferralView = convertView;
                if (ReferralView == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    ReferralView = inflater.inflate(R.layout.product_single_list, parent, false);
                }

                // Finding the current cart item
                CurrentMyCartList = MyCartInfoDataList.get(position);
                TextView Title = ReferralView.findViewById(R.id.CategoryName);
                Title.setText(CurrentMyCartList.getProduct_name()+"\nQuantity : "+CurrentMyCartList.getQuantity());

                ImageView imageView = ReferralView.findViewById(R.id.ImagePath);
                // The image URL is Domain plus Project plus the trimmed relative path, with the
                // launcher icon shown until it loads.
                Picasso.with(MyCartListActivity.this).load(Domain + Project+CurrentMyCartList.getProduct_image_path().trim())
                        .placeholder(R.mipmap.ic_launcher).into(imageView);

                TextView category_status_tv = ReferralView.findViewById(R.id.CategoryStatus);
                category_status_tv.setText("\u20B9 "+CurrentMyCartList.getNetAmount());

                // Animation Tag
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);

                return ReferralView;
            }


        }
    }

    /**
     * Background Async Task to update the order
     * *
     */
    private class UpdateCartList extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Bar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        /**
         * Sending the order update to url
         */
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            // Reset here although this request does not send payment_id.
            payment_id = 1;
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(2);
                param.add(new BasicNameValuePair("user_id", Integer.toString(memId)));
                // order_id is the cart_id left from the last row of the latest cart load.
                param.add(new BasicNameValuePair("order_id", Integer.toString(cart_id)));

                // getting JSON string from URL
                String UPDATE_ORDER_URL = Domain + Project + "admin/order/updateorder.php";
                JSONObject json = jsonParser.makeHttpRequest(UPDATE_ORDER_URL,"POST",param);

                // getting JSON Object
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);

                // Storing Values retrieved from JSON
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                if (code == 200) {
                    // On success the order list is opened from the background thread before the
                    // toast appears.
                    startActivity(new Intent(MyCartListActivity.this, OrderListActivity.class));
                    // The message is read from the top-level object, not from status; if that key
                    // is missing, getString throws, result stays null, and onPostExecute shows the
                    // status message instead.
                    result = json.getString(TAG_MESSAGE);
                } else {
                    result = json.getString(TAG_MESSAGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * After completing background task hide the progress bar
         */
        @Override
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            if (file_url != null) {
                Toast.makeText(MyCartListActivity.this, file_url, Toast.LENGTH_LONG).show();

            } else {
                // Falls back to the status message captured before the failure.
                Toast.makeText(MyCartListActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Background Async Task to get CheckoutCartList
     * *
     */
    private class CheckoutCartList extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread Show Progress Bar
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Sending the new order to url
         */
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            payment_id = 1;
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(4);
                param.add(new BasicNameValuePair("user_id", Integer.toString(memId)));
                param.add(new BasicNameValuePair("payment_id", Integer.toString(payment_id)));
                // quantity is the summed item count of all rows and amount is TotalAmount as
                // Double.toString, for example "900.0".
                param.add(new BasicNameValuePair("quantity", Integer.toString(itemCount)));
                param.add(new BasicNameValuePair("amount", Double.toString(TotalAmount)));
                // Only one cart_id is sent, the one from the last parsed row.
                param.add(new BasicNameValuePair("cart_id", Integer.toString(cart_id)));

                // getting JSON string from URL
                JSONObject json = jsonParser.makeHttpRequest(CHECKOUT_URL_POST,"POST",param);

                // getting JSON Object
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);

                // Storing Values retrieved from JSON
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                if (code == 200) {
                    // UpdateCartData starts another AsyncTask, so it is posted to the UI thread
                    // instead of being called from this background thread.
                    runOnUiThread(MyCartListActivity.this::UpdateCartData);
                    result = json.getString(TAG_MESSAGE);
                } else {
                    // As in UpdateCartList, the message comes from the top-level object, and a
                    // missing key leaves result null.
                    result = json.getString(TAG_MESSAGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * After completing background task hide the progress bar
         */
        @Override
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            if (file_url != null) {
                // Shows the server message for both success and failure codes; only a parse
                // failure falls back to the stored status message.
                Toast.makeText(MyCartListActivity.this, file_url, Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(MyCartListActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }
    }


}
