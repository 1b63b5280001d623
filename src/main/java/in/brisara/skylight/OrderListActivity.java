/*
 * Lists the signed-in member's orders from the server and opens the cart behind the tapped order.
 * onCreate binds the views, reads the member id, starts GetOrderList once through getData, and
 * registers the row click listener; resuming does not reload. The task posts user_id, fills
 * ProductOrderList from the "Order" array, and onPostExecute either attaches OrderListAdapter or
 * shows "No Records Found !". A tap sends that order's cart id as the "cat_id" extra to
 * MyOrderCartListActivity, which reads the same key.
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

public class OrderListActivity extends BaseActivity implements AppConstant {
    Toolbar toolbar;
    JSONParser jsonParser = new JSONParser();

    /**
     * Backs both the adapter and the click listener; a clicked position indexes straight into this
     * list.
     */
    public List<ProductOrder> ProductOrderList = new ArrayList<ProductOrder>();

    public ArrayAdapter<ProductOrder> OrderAdapter;

    private ListView list;
    public TextView Display;
    public static int memId;

    public  ProductOrder CurrentOrderList;
    public  ProductOrder CurrentOrder;

    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_STATUS ="status";

    private static final String TAG_PAYMENT_ID = "payment_id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_CART_ID = "cart_id";
    private static final String TAG_ORDER_ID ="order_id";
    private static final String TAG_QUANTITY ="quantity";
    private static final String TAG_AMOUNT ="amount";
    private static final String TAG_ORDER_STATUS ="order_status";
    private static final String TAG_ORDER ="Order";
    private static final String TAG_ORDER_DATE ="order_date";


    /**
     * lCount is 1 once any order row has been parsed; the other fields are scratch values reused
     * for each row.
     */
    public int  cart_id,order_status,lCount,slCount;
    public double amount;

    public int code;
    public String message;

    public int  quantity;

    public String name;

    public  int payment_id, order_id,user_id;
    public String order_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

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

        list = (ListView) findViewById(R.id.CategoryList);

        progressBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);

        getData();
        registerClickCallback();
    }

    private AVLoadingIndicatorView progressBar;
    /**
     * Starts the fetch only when isOnline reports a connection; otherwise it shows a toast and
     * hides the loader.
     */
    private void getData() {
        if(isOnline()){
            new GetOrderList().execute();
        }else{
            Toast.makeText(this, "Please Check Your Network Connection!",Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The listener reads ProductOrderList at click time, so it always sees the rows most recently
     * loaded.
     */
    private void registerClickCallback() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                CurrentOrder = ProductOrderList.get(position);
                int cat_id = CurrentOrder.getCart_id();

                // MyOrderCartListActivity reads this value with getInt("cat_id"), so the key must
                // match on both sides.
                Intent vid = new Intent(OrderListActivity.this ,MyOrderCartListActivity.class);
                // To pass any data to next activity
                vid.putExtra("cat_id", cat_id);
                // start next activity
                startActivity(vid);

            }
        });
    }

    public class GetOrderList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            String result = null;
            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));
                JSONObject json=jsonParser.makeHttpRequest(ORDER_LIST_URL_POST, "POST", param);

                // Read the response status
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                ProductOrderList.clear();
                // Reset before checking the code, so a non-200 response leaves lCount at 0 and
                // shows the no-records text.
                lCount = 0;

                if (code == 200) {
                    // getJSONArray throws JSONException when "Order" is missing or is not an
                    // array, so that case is handled by the catch block.
                    JSONArray jsonarray = json.getJSONArray(TAG_ORDER);

                    ProductOrderList.clear();

                    if (jsonarray != null){
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            order_id = jsonUser.getInt(TAG_ORDER_ID);
                            // The user id comes from the stored member id, not from the response.
                            user_id = memId;
                            cart_id = jsonUser.getInt(TAG_CART_ID);
                            payment_id = jsonUser.getInt(TAG_PAYMENT_ID);
                            quantity = jsonUser.getInt(TAG_QUANTITY);
                            amount = jsonUser.getDouble(TAG_AMOUNT);
                            order_date = jsonUser.getString(TAG_ORDER_DATE);
                            order_status = jsonUser.getInt(TAG_ORDER_STATUS);


                            // A zero-length array never sets this flag, which leads to the
                            // no-records text.
                            lCount=1;
                            ProductOrderList.add(new ProductOrder(order_id,user_id, cart_id, payment_id,quantity,order_status,amount,order_date));
                        }
                    }
                    else
                    {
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

        /**
         * Hides the loader first, then shows either the list, the no-records text, or a failure
         * toast.
         */
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            if (file_url != null){

                if(lCount == 1){
                    Display.setVisibility(View.INVISIBLE);
                    populateCourseList();
                }
                else{
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("No Records Found !");
                }
            } else {
                Toast.makeText(OrderListActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Creates a new adapter over the shared list after each successful load.
         */
        private void populateCourseList() {
            OrderAdapter = new OrderListAdapter();
            list.setAdapter(OrderAdapter);
        }

        private class OrderListAdapter extends ArrayAdapter<ProductOrder>{
            private OrderListAdapter(){
                super(OrderListActivity.this,R.layout.order_single_list,ProductOrderList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent){
                View ReferralView = convertView;
                // Inflates only when there is no recycled row to reuse.
                if (ReferralView == null){
                    ReferralView = getLayoutInflater().inflate(R.layout.order_single_list, parent, false);
                }
                CurrentOrderList = ProductOrderList.get(position);

                TextView RefId = (TextView) ReferralView.findViewById(R.id.TicketNo);
                RefId.setText("Order No : " +CurrentOrderList.getOrder_id());

                TextView sTicket = (TextView) ReferralView.findViewById(R.id.TicketDate);
                sTicket.setText(""+ CurrentOrderList.getOrder_date());

                TextView Quantity = (TextView) ReferralView.findViewById(R.id.Quantity);
                Quantity.setText("Quantity : "+CurrentOrderList.getQuantity() + " Unit(s)");

                TextView Amount = (TextView) ReferralView.findViewById(R.id.Amount);
                Amount.setText("\u20B9 "+CurrentOrderList.getAmount());

                TextView PaymentType = (TextView) ReferralView.findViewById(R.id.PaymentType);

                // Maps payment ids 0 to 2 to labels; any other id matches no case and leaves the
                // text unchanged.
                switch (CurrentOrderList.getPayment_id()){
                    case 0 : PaymentType.setText("SKY LIGHT PAY");
                        break;
                    case 1 : PaymentType.setText("Cash on Delivery");
                        break;
                    case 2 : PaymentType.setText("NET Banking");
                        break;
                }

                TextView OrderStatus = (TextView) ReferralView.findViewById(R.id.OrderStatus);
                // Maps order status codes 0 to 6 to labels; any other code leaves the text
                // unchanged.
                switch (CurrentOrderList.getOrder_status()){
                    case 0 : OrderStatus.setText("Awaiting for Admin Approval");
                        break;
                    case 1 : OrderStatus.setText("Verification");
                        break;
                    case 2 : OrderStatus.setText("Processing");
                        break;
                    case 3 : OrderStatus.setText("Approved");
                        break;
                    case 4 : OrderStatus.setText("Rejected");
                        break;
                    case 5 : OrderStatus.setText("Shipping");
                        break;
                    case 6 : OrderStatus.setText("Featured");
                        break;

                }


                // The push-up animation runs each time a row is bound, including recycled rows.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);

                return ReferralView;
            }
        }
    }

}
