/*
 * Fetches the signed-in member's deliveries from the server and shows them as an animated list,
 * where tapping a row opens the cart screen for that delivery. onCreate reads the member id from
 * preferences, and getData starts the GetOrderList task only when the device is online. The task
 * posts the id and turns each element of the "shipping" array into a Deliver added to
 * ProductOrderList. It sets lCount once at least one element is read. onPostExecute then either
 * attaches OrderListAdapter, which draws rows straight from ProductOrderList, or shows the "No
 * Records Found" text. The click listener reads the same list by position, so rows and list
 * entries must stay in step.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliverListActivity extends BaseActivity implements AppConstant {

    /**
     * Keys of the server reply: the status object carries code and message, and each element of
     * the delivery array carries the remaining keys.
     */
    private static final String TAG_CODE="code";
    private static final String TAG_ORDER_ID="order_id";
    private static final String TAG_DELIVERY_ID="delivery_id";
    private static final String TAG_USER_ID="user_id";
    private static final String TAG_CART_ID="cart_id";
    private static final String TAG_PAYMENT_ID="payment_id";
    private static final String TAG_QUANTITY="quantity";
    private static final String TAG_AMOUNT="amount";
    private static final String TAG_ORDER_DATE="order_date";
    /**
     * The delivery array sits under the "shipping" key, not under a "delivery" key.
     */
    private static final String TAG_DELIVERY="shipping";
    private static final String TAG_OFFER_AMOUNT="offer_amount";
    private static final String TAG_PAID_AMOUNT="paid_amount";
    private static final String TAG_BALANCE_AMOUNT="balance_amount";
    private static final String TAG_DELIVERY_NAME="delivery_name";
    private static final String TAG_DELIVERY_DESCRIPTION="delivery_description";
    private static final String TAG_DELIVERY_DATE="delivery_date";
    private static final String TAG_MESSAGE="message";
    private static final String TAG_STATUS="status";
    private static final String TAG_ORDER_STATUS="order_status";
    private static final String TAG_DELIVERY_STATUS="delivery_status";
    private static final String TAG_ORDER_AMOUNT="order_amount";
    public TextView Display;
    /**
     * Scratch fields, overwritten for each array element in doInBackground before that element's
     * Deliver is built; lCount is 1 after any element was read and 0 otherwise.
     */
    public int code,order_id,delivery_id,cart_id,user_id,payment_id,quantity,order_status,delivery_status,lCount;
    public double order_amount,amount,offer_amount,paid_amount,balance_amount;
    public String deliver_name,order_date,delivery_description,delivery_date,name,message;
    JSONParser jsonParser = new JSONParser();
    /**
     * Set from preferences in onCreate and sent to the server as user_id.
     */
    public static int memId;
    public ArrayAdapter<Deliver> OrderAdapter;
    /**
     * Backing list shared by the task, the adapter and the click listener; ArrayAdapter keeps this
     * same list instance, so clearing or adding to it changes what the ListView draws.
     */
    public List<Deliver> ProductOrderList = new ArrayList<Deliver>();
    /**
     * Reused by getView for whichever row it is drawing at the moment.
     */
    public Deliver CurrentOrderList;
    public Deliver CurrentOrder;
    private ListView list;
    private AVLoadingIndicatorView progressBar;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_list);
        // Turns on StrictMode's default thread and VM checks, which report violations for this
        // process.
        StrictMode.enableDefaults();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar()!= null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Display=(TextView)findViewById(R.id.Info);
        Display.setVisibility(View.GONE);

        // Member id and name come from BaseActivity's stored preferences; memId becomes the
        // user_id request parameter.
        memId = getPreferencesMemId();
        name = getPreferencesName();
        list = (ListView)findViewById(R.id.CategoryList);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);


        getData();
        registerClickCallback();

    }

    /**
     * Starts the fetch only when isOnline reports a connection; otherwise a toast is shown, the
     * loading bar is hidden and the list stays empty.
     */
    private void getData() {
        if (isOnline()) {
            new GetOrderList().execute();
        } else {
            Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the delivery request off the main thread, fills ProductOrderList and lCount there, then
     * picks the list or the empty-state text on the main thread in onPostExecute.
     */
    public class GetOrderList extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);

                // Getting JSON Object from URL
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));
                // Posts user_id to DELIVER_LIST_URL_POST; code and message are read from the
                // nested status object, and any missing key throws JSONException so the method
                // returns null.
                JSONObject json = jsonParser.makeHttpRequest(
                        DELIVER_LIST_URL_POST, "POST", param);

                // Parse Necessary JSON FILE
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                // Clearing Delivery List
                ProductOrderList.clear();
                // The list and lCount are reset before the code check, so a non-200 reply returns
                // a non-null message with lCount still 0.
                lCount = 0;

                // Checking for SUCCESS TAG
                if (code == 200) {

                    // Getting Array of Deliveries
                    JSONArray jsonarray = json.getJSONArray(TAG_DELIVERY);

                    // Clearing Previous Data
                    ProductOrderList.clear();

                    // Checking Array is not Empty
                    if (jsonarray != null) {

                        // Each element becomes one Deliver; for example a three-element array adds
                        // three entries and leaves lCount at 1, while an empty array skips the
                        // loop and leaves lCount at 0.
                        for (int i = 0; i < jsonarray.length(); i++) {

                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            // Storing JSON item in a Variable

                            delivery_id = jsonUser.getInt(TAG_DELIVERY_ID);
                            order_amount = jsonUser.getDouble(TAG_ORDER_AMOUNT);
                            offer_amount = jsonUser.getDouble(TAG_OFFER_AMOUNT);
                            paid_amount = jsonUser.getDouble(TAG_PAID_AMOUNT);
                            balance_amount = jsonUser.getDouble(TAG_BALANCE_AMOUNT);
                            deliver_name = jsonUser.getString(TAG_DELIVERY_NAME);
                            delivery_description = jsonUser.getString(TAG_DELIVERY_DESCRIPTION);
                            delivery_date = jsonUser.getString(TAG_DELIVERY_DATE);
                            delivery_status = jsonUser.getInt(TAG_DELIVERY_STATUS);
                            order_id = jsonUser.getInt(TAG_ORDER_ID);
                            cart_id = jsonUser.getInt(TAG_CART_ID);
                            payment_id = jsonUser.getInt(TAG_PAYMENT_ID);
                            quantity = jsonUser.getInt(TAG_QUANTITY);
                            amount = jsonUser.getDouble(TAG_AMOUNT);
                            order_date = jsonUser.getString(TAG_ORDER_DATE);
                            order_status = jsonUser.getInt(TAG_ORDER_STATUS);
                            // Set inside the loop, so it becomes 1 only when at least one element
                            // was parsed.
                            lCount = 1;

                            // Adding the delivery to the list
                            ProductOrderList.add(new Deliver(order_id, user_id, cart_id, payment_id, quantity, order_status, delivery_id, delivery_status, amount, order_amount, offer_amount, paid_amount, balance_amount, order_date, deliver_name, delivery_description, delivery_date));

                        }
                    } else {
                        lCount = 0;
                    }
                    // Both branches return the status message; onPostExecute only checks it for
                    // null and uses lCount to pick what to show.
                    return message;

                } else {
                    return message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached only after a JSONException was caught above.
            return null;
        }

        protected void onPostExecute(String result) {

            // A null result comes from a JSONException. Nothing is updated in that case, and the
            // failure toast is shown.
            progressBar.setVisibility(View.GONE);
            if (result != null) {

                // A non-200 reply also reaches the else branch, because lCount was reset to 0 and
                // never set, so the user sees "No Records Found !" rather than the server message.
                if(lCount==1) {
                    Display.setVisibility(View.INVISIBLE);

                    populateCourseList();
                }
                else
                {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("No Records Found !");
                }
            } else {
                Toast.makeText(DeliverListActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * A new adapter is created on each successful load and wraps ProductOrderList itself, so
         * the rows reflect that list's current contents.
         */
        private void populateCourseList() {

            // Creating the delivery list adapter and attaching it to the ListView
            OrderAdapter = new OrderListAdapter();
            list.setAdapter(OrderAdapter);
        }

        private class OrderListAdapter extends ArrayAdapter<Deliver> {

            private OrderListAdapter() {

                super(DeliverListActivity.this, R.layout.deliver_single_list, ProductOrderList);

            }

            /**
             * Reuses convertView when the ListView supplies one and inflates deliver_single_list
             * only otherwise, then fills every text field from the Deliver at this position.
             */
            public View getView(int position, View convertView, ViewGroup parent) {

                View ReferralView = convertView;

                // This is for filling the our list
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(R.layout.deliver_single_list, parent, false);
                }

                // Current Status For a Particular Position

                CurrentOrderList = ProductOrderList.get(position);

                TextView RefId = (TextView) ReferralView.findViewById(R.id.TicketNo);
                RefId.setText("Delivery No : " + CurrentOrderList.getDelivery_id());

                TextView sTicket = (TextView) ReferralView.findViewById(R.id.TicketDate);
                sTicket.setText("" + CurrentOrderList.getDelivery_date());

                TextView Quantity = (TextView) ReferralView.findViewById(R.id.Quantity);
                Quantity.setText("Order Id : " + CurrentOrderList.getOrder_id() + "\nQuantity : " + CurrentOrderList.getQuantity() + " Unit(s)");

                TextView Amount = (TextView) ReferralView.findViewById(R.id.Amount);
                // Each money line is prefixed with the rupee sign U+20B9; the doubles print in
                // Java's default form, for example 1500.0.
                Amount.setText("\nProduct Price : " + '\u20B9' + " " + CurrentOrderList.getOrder_amount() + "\nOffer Price : " + '\u20B9' + " " + CurrentOrderList.getOffer_amount() + "\nPaid Amount : " + '\u20B9' + " " + CurrentOrderList.getPaid_amount() + "\nBalance Amount : " + '\u20B9' + " " + CurrentOrderList.getBalance_amount());

                TextView PaymentType = (TextView) ReferralView.findViewById(R.id.PaymentType);
                PaymentType.setText("Shipping Name\n" + CurrentOrderList.getDeliver_name());

                TextView OrderStatus = (TextView) ReferralView.findViewById(R.id.OrderStatus);
                // Status codes 0 to 6 map to labels; any other value sets no text, so the view
                // keeps whatever text it already held.
                switch (CurrentOrderList.getDelivery_status()) {
                    case 0:
                        OrderStatus.setText("Awaiting for Admin Approval");
                        break;
                    case 1:
                        OrderStatus.setText("Verification");
                        break;
                    case 2:
                        OrderStatus.setText("Processing");
                        break;
                    case 3:
                        OrderStatus.setText("Approved");
                        break;
                    case 4:
                        OrderStatus.setText("Rejected");
                        break;
                    case 5:
                        OrderStatus.setText("Delivered");
                        break;
                    case 6:
                        OrderStatus.setText("Special Offer");
                        break;
                }

                // Animation code
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);

                return ReferralView;
            }
        }
    }
    /**
     * Tapping a row opens MyOrderCartListActivity with that delivery's cart id stored under the
     * extra key "cat_id".
     */
    private void registerClickCallback() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                CurrentOrder = ProductOrderList.get(position);
                int cat_id= CurrentOrder.getCart_id();
                Intent vid=new Intent(DeliverListActivity.this,MyOrderCartListActivity.class);
                vid.putExtra("cat_id",cat_id);
                startActivity(vid);
            }
        });

    }

}
