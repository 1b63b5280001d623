/*
 * Shows the items in one cart for the signed-in member, fetched from the server each time the
 * screen resumes. onCreate reads the member id from preferences and the cart id from the "cat_id"
 * extra, then binds the views. onResume calls getData, which runs GetProductDataList when online.
 * The task posts user_id and cart_id, parses each cart row into MyCart objects in MyCartDataList,
 * and sums the unit count and the total. onPostExecute shows those totals, then either attaches
 * the adapter or shows an empty-cart message; the background thread writes activity fields that
 * the UI thread reads afterwards.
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

public class MyOrderCartListActivity extends BaseActivity implements AppConstant {

    Toolbar toolbar;
    JSONParser jsonParser = new JSONParser();

    /**
     * Backing list for the adapter built in populateCourseList. It is cleared and refilled on the
     * background thread, so the adapter is detached in onPreExecute before that happens.
     */
    public List<MyCart> MyCartDataList = new ArrayList<MyCart>();

    public ArrayAdapter<MyCart> vAdapter;

    private ListView list;
    public TextView Display;
    /**
     * Static member id, overwritten from preferences in every onCreate and sent as user_id.
     */
    public static int memId;

    public MyCart CurrentMyCartList;

    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_STATUS ="status";

    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG_SUB_CATEGORY_ID = "sub_category_id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_PRODUCT_ID = "product_id";
    private static final String TAG_QUANTITY = "quantity";
    private static final String TAG_CART = "cart";
    private static final String TAG_ID = "id";
    private static final String TAG_CART_ID = "cart_id";
    private static final String TAG_CART_STATUS = "cart_status";

    private static final String TAG_PRODUCT_NAME = "product_name";
    private static final String TAG_PRODUCT_DESCRIPTION = "product_description";
    private static final String TAG_PRODUCT_IMAGE_PATH = "product_image_path";
    private static final String TAG_PRODUCT_PRICE = "product_price";
    private static final String TAG_PRODUCT_DISCOUNTS ="discounts";
    private static final String TAG_PRODUCT_POSITION ="position";
    private static final String TAG_PRODUCT_DATE_MODIFIED ="date_modified";
    private static final String TAG_PRODUCT_STATUS = "product_status";
    private static final String TAG_DATE_CREATED = "date_created";

    /**
     * lCount is 1 once at least one cart row has been parsed and 0 otherwise; onPostExecute uses
     * it to choose between the list and the empty-cart text.
     */
    public int cart_id,cart_status,lCount;
    public String date_modified;

    public int category_id,sub_category_id;
    public int product_status,code,user_id;

    public String product_name,product_description,product_image_path,message;
    public int product_id,quantity,position;

    public String name;
    public String date_created;

    public int  id;

    private int cat_id ;


    /**
     * Only used to render the initial zero amount in onCreate; after a fetch, the checkout text
     * comes from TotalAmount instead.
     */
    private BigDecimal checkoutAmount=new BigDecimal(BigInteger.ZERO);
    private int itemCount = 0;
    private TextView itemCountTextView;
    private TextView checkOutAmount;
    private TextView offerBanner;

    /**
     * Running sum of netAmount times quantity over all rows, reset before each parse.
     */
    private Double TotalAmount = 0.0;
    public Double product_price, discounts, netAmount;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);

        // Turns on StrictMode's default thread and VM policies, which report violations in the
        // log.
        StrictMode.enableDefaults();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Display = (TextView) findViewById(R.id.Info);
        Display.setVisibility(View.GONE);

        memId = getPreferencesMemId();
        name = getPreferencesName();

        StrictMode.enableDefaults();
        Intent i = getIntent();
        Bundle extras1 = i.getExtras();
        // Carries the cart id chosen on the order list; it is posted to the server under the
        // cart_id key.
        cat_id = extras1.getInt("cat_id");

        offerBanner = (TextView)findViewById(R.id.new_offers_banner) ;
        itemCountTextView =(TextView)findViewById(R.id.item_count);
        itemCountTextView.setSelected(true);
        itemCountTextView.setText(String.valueOf(itemCount));
        checkOutAmount = (TextView)findViewById(R.id.checkout_amount);
        checkOutAmount.setSelected(true);
        checkOutAmount.setText(Money.rupees(checkoutAmount).toString());
        offerBanner.setSelected(true);

        list = (ListView) findViewById(R.id.CategoryList);

        progressBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);



    }

    private AVLoadingIndicatorView progressBar;

    /**
     * Starts the fetch only when isOnline reports a connection; otherwise it shows a toast and
     * hides the loader, so the list keeps whatever it showed before.
     */
    private void getData() {
        if(isOnline()){
            new GetProductDataList().execute();
        }else{
            Toast.makeText(this, "Please Check Your Network Connection!",Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Fetching here instead of in onCreate reloads the cart on first display and again on every
     * return to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
       getData();
    }

    /**
     * Runs in three steps: onPreExecute on the UI thread, doInBackground off it, and onPostExecute
     * back on the UI thread with the returned message.
     */
    private class GetProductDataList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Detaching the adapter stops the ListView from reading MyCartDataList while
            // doInBackground clears and refills it.
            list.setAdapter(null);
        }

        /**
         * Returns the server's status message for any parsed response, including non-200 codes. It
         * returns null only on JSONException, and onPostExecute treats null as a failed request.
         */
        protected String doInBackground(String... args) {
            // This local shadows the activity's message field, which is why the field is written
            // through MyOrderCartListActivity.this.
            String message = null;
            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));
                param.add(new BasicNameValuePair(TAG_CART_ID, Integer.toString(cat_id)));
                JSONObject json=jsonParser.makeHttpRequest(CHECKOUT_CART_LIST_URL_POST, "POST", param);

                // Read the response status
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                MyOrderCartListActivity.this.message = jsonStatus.getString(TAG_MESSAGE);

                MyCartDataList.clear();
                // Reset before checking the code, so a non-200 response leaves lCount at 0 and
                // shows the empty-cart text. In that case itemCount and TotalAmount keep their
                // earlier values.
                lCount = 0;

                if (code == 200) {
                    // org.json's getJSONArray throws JSONException when "cart" is missing or is
                    // not an array, so that case ends in the catch block and returns null.
                    JSONArray jsonarray = json.getJSONArray(TAG_CART);

                    MyCartDataList.clear();
                    itemCount = 0;
                    TotalAmount=0.0;

                    if (jsonarray != null){
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);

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
                            // Per-unit price after discount, for example a price of 500.0 with a
                            // discount of 50.0 gives 450.0.
                            netAmount = product_price - discounts;
                            position = jsonUser.getInt(TAG_PRODUCT_POSITION);
                            date_modified = jsonUser.getString(TAG_PRODUCT_DATE_MODIFIED);
                            product_status = jsonUser.getInt(TAG_PRODUCT_STATUS);

                            // Counts units, not rows. For example, rows of (qty 2, net 450.0) and
                            // (qty 1, net 100.0) give itemCount 3 and TotalAmount 1000.0.
                            itemCount = itemCount+quantity;
                            TotalAmount = TotalAmount+netAmount*quantity;


                            // An array of length zero never reaches this line, so lCount stays 0
                            // and the empty-cart text appears.
                            lCount=1;
                            MyCartDataList.add(new MyCart(id,user_id,cart_id,product_id,quantity,cart_status,category_id,sub_category_id,position,product_status,date_created,product_name,product_description,product_image_path,date_modified ,product_price,discounts,netAmount));

                        }
                    }
                    else
                    {
                        lCount = 0;
                    }

                    message = MyOrderCartListActivity.this.message;
                } else {
                    message = MyOrderCartListActivity.this.message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                message = null;
            }

            return message;
        }

        /**
         * The parameter holds the message from doInBackground. When it is non-null, the counters
         * are refreshed; the total is printed with Double's default formatting, for example "₹
         * 1000.0".
         */
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            if (file_url != null){
                itemCountTextView.setSelected(true);
                itemCountTextView.setText(String.valueOf(itemCount));
                checkOutAmount.setText("\u20B9 "+String.valueOf(TotalAmount));

                if(lCount == 1){
                    // INVISIBLE hides the info text but keeps its layout space, unlike the GONE
                    // set in onCreate.
                    Display.setVisibility(View.INVISIBLE);
                    populateCourseList();
                }
                else{
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Your Cart is Empty !");
                    }
            } else {
                Toast.makeText(MyOrderCartListActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
            }

        /**
         * Builds a fresh adapter over the shared MyCartDataList on every successful load.
         */
        private void populateCourseList() {
            vAdapter = new MyOrderCartListAdapter();
            list.setAdapter(vAdapter);
        }

        private class MyOrderCartListAdapter extends ArrayAdapter<MyCart>{
            private MyOrderCartListAdapter(){
                super(MyOrderCartListActivity.this,R.layout.product_single_list, MyCartDataList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent){
                View ReferralView = convertView;
                // Inflates a row only when the ListView has no recycled view to reuse.
                if (ReferralView == null){
                    ReferralView = getLayoutInflater().inflate(R.layout.product_single_list, parent, false);
                }
                // Shared field, overwritten for each row as it is drawn.
                CurrentMyCartList = MyCartDataList.get(position);

                TextView Title = (TextView) ReferralView.findViewById(R.id.CategoryName);
                Title.setText(CurrentMyCartList.getProduct_name()+ "\n"+ "Quantity : "+ CurrentMyCartList.getQuantity() );


                // Load the product image from the server.
                ImageView imageView = (ImageView) ReferralView.findViewById(R.id.ImagePath);
                // The image URL is Domain + Project + the trimmed path from the server; the
                // launcher icon shows until Picasso finishes loading.
                Picasso.with(MyOrderCartListActivity.this).load(Domain + Project + CurrentMyCartList.getProduct_image_path().trim()).placeholder(R.mipmap.ic_launcher).into(imageView);

                TextView category_status_tv = (TextView) ReferralView.findViewById(R.id.CategoryStatus);
                category_status_tv.setText("\u20B9 "+CurrentMyCartList.getNetAmount());

                // Runs on every getView call, so recycled rows animate again while scrolling.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);

                return ReferralView;
            }
        }
    }

}
