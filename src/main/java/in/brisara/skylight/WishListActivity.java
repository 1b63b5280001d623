/*
 * Loads the signed-in member's wish list from the server and shows it as a list of rows with an
 * image, a name and a creation date. onResume starts a GetWishList task each time the screen comes
 * to the foreground. That task posts the static memId, rebuilds WishListData off the UI thread,
 * and then binds a WishListAdapter over that same list. Tapping a row opens
 * WishRemoveProductListActivity with the row's wish id and product id. The wide set of public
 * fields serves as scratch space that each parsed element overwrites before it is copied into a
 * WishList.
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

public class WishListActivity extends BaseActivity implements AppConstant {

    JSONParser jsonParser = new JSONParser();
    private ListView list;
    public TextView Display;
    /**
     * Backing list for the adapter and for the click handler; both index into it by row position,
     * so it must stay in the same order as the rows shown.
     */
    public List<WishList> WishListData = new ArrayList<WishList>();
    public WishList CurrentWishList;
    public int code;
    public String message;
    private AVLoadingIndicatorView progressBar;
    public WishList CurrentWish;
    /**
     * Set to 1 once any element has been parsed in the current fetch and to 0 otherwise;
     * onPostExecute uses it to choose between the list and the empty-list message.
     */
    public int lCount;

    private static final String TAG_STATUS = "status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_WISH_LIST = "wishlist";

    private static final String TAG_WISH_ID = "wish_id";
    private static final String TAG_PRODUCT_ID = "product_id";
    private static final String TAG_WISH_STATUS = "wish_status";
    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG_SUB_CATEGORY_ID = "sub_category_id";
    private static final String TAG_DATE_CREATED = "date_created";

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
    public int wish_status;
    public int category_id;
    public int sub_category_id;
    public String date_created;

    public String product_name;
    public String product_description;
    public String product_image_path;
    public Double product_price;
    public Double discounts;
    public Double netAmount;
    public int position;
    public int product_status;
    public String date_modified;
    public String name;
    public ArrayAdapter<WishList> vAdapter;
    /**
     * Static so that GetWishList can read it as WishListActivity.memId; it is refreshed from
     * preferences in each onCreate.
     */
    public static int memId;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        StrictMode.enableDefaults();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Display = (TextView) findViewById(R.id.Info);
        Display.setVisibility(View.GONE);

        // No fetch starts here; onResume, which runs right after onCreate, starts it, so the list
        // is also reloaded on return from the detail screen.
        memId = getPreferencesMemId();
        name = getPreferencesName();
        list = (ListView) findViewById(R.id.CategoryList);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        registerClickCallback();
    }

    private void getData() {
        // When offline no task runs, so the progress bar is hidden here instead of in
        // onPostExecute.
        if (isOnline()) {
            new GetWishList().execute();
                } else {
                    Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
    }

    private void registerClickCallback() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes WishListData directly, which holds only because the adapter
                // is built over that same list.
                CurrentWish = WishListData.get(position);
                int cid = CurrentWish.getWish_id();
                int pid = CurrentWish.getProduct_id();

                // The detail screen reads the wish id under "cid" and the product id under "pid",
                // so these keys must match what it reads.
                Intent intent=new Intent(WishListActivity.this,WishRemoveProductListActivity.class);
                intent.putExtra("cid", cid);
                intent.putExtra("pid", pid);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so a wish removed on the detail screen drops out of the list
        // on return.
        getData();
    }


    private class GetWishList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
            // Detaches the adapter before doInBackground clears and refills WishListData on
            // another thread, so the ListView is not bound to the list while it changes.
            list.setAdapter(null);
        }

        @Override
        protected String doInBackground(String... params) {

            JSONObject json;
            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                // The request carries only the member id; the server picks out that member's
                // wishes.
                param.add(new BasicNameValuePair("user_id", Integer.toString(WishListActivity.memId)));

                json = jsonParser.makeHttpRequest(WISH_LIST_URL_POST, "POST", param);

                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt("code");
                message = jsonStatus.getString("message");
                // Cleared before the status check, so a non-200 reply leaves an empty list with
                // lCount 0.
                WishListData.clear();
                lCount = 0;
                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_WISH_LIST);
                    WishListData.clear();
                    if (jsonarray != null) {
                        // Any missing key in an element throws JSONException, which abandons the
                        // rest of the loop and makes the task return null.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            wish_id = jsonUser.getInt(TAG_WISH_ID);
                            user_id = jsonUser.getInt(TAG_USER_ID);
                            product_id = jsonUser.getInt(TAG_PRODUCT_ID);

                            date_created = jsonUser.getString(TAG_DATE_CREATED);
                            wish_status = jsonUser.getInt(TAG_WISH_STATUS);
                            category_id = jsonUser.getInt(TAG_CATEGORY_ID);
                            sub_category_id = jsonUser.getInt(TAG_SUB_CATEGORY_ID);

                            product_name = jsonUser.getString(TAG_PRODUCT_NAME);
                            product_description = jsonUser.getString(TAG_PRODUCT_DESCRIPTION);
                            product_image_path = jsonUser.getString(TAG_PRODUCT_IMAGE_PATH);

                            product_price = jsonUser.getDouble(TAG_PRODUCT_PRICE);
                            discounts = jsonUser.getDouble(TAG_PRODUCT_DISCOUNTS);
                            // Net price is price minus discount; for example, 500.0 and 50.0 give
                            // 450.0.
                            netAmount = product_price - discounts;

                            position = jsonUser.getInt(TAG_PRODUCT_POSITION);
                            date_modified = jsonUser.getString(TAG_PRODUCT_DATE_MODIFIED);
                            product_status = jsonUser.getInt(TAG_PRODUCT_STATUS);

                            lCount = 1;

                            WishListData.add(new WishList(wish_id, user_id, product_id, wish_status,
                                    category_id, sub_category_id,
                                    position, product_status, date_created,
                                    product_name, product_description, product_image_path, date_modified,
                                    product_price, discounts, netAmount));
                        }
                    } else {
                        lCount = 0;
                    }
                    return message;

                } else {
                    // Non-200 replies still return the non-null status message, so onPostExecute
                    // treats them as an empty list (lCount is 0), not as a failed request.
                    return message;
            }


            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Reached only after a JSONException, which onPostExecute reports with the
            // REQUEST_FAILED toast.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            if (file_url != null) {

                if (lCount == 1) {
                    // INVISIBLE keeps the message view's space in the layout, unlike the GONE set
                    // in onCreate.
                    Display.setVisibility(View.INVISIBLE);
                    populateCourseList();
                } else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Your Wish List is Empty!");
                }
            } else {
                Toast.makeText(WishListActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }

        private void populateCourseList() {
            // The adapter wraps WishListData itself, so it shows exactly what the last fetch put
            // there.
            vAdapter = new WishListAdapter();
            list.setAdapter(vAdapter);
        }

        private class WishListAdapter extends ArrayAdapter<WishList> {
            public WishListAdapter() {
                super(WishListActivity.this, R.layout.wish_single_list, WishListData);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                // A recycled row view is reused; a new one is inflated only when none is offered.
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(R.layout.wish_single_list, parent, false);
                }

                CurrentWishList = WishListData.get(position);
                TextView Title = (TextView) ReferralView.findViewById(R.id.CategoryName);
                Title.setText("" + CurrentWishList.getProduct_name());
                ImageView imageView = (ImageView) ReferralView.findViewById(R.id.ImagePath);
                // The image URL is Domain + Project + the trimmed relative path; the launcher icon
                // shows until the image loads.
                Picasso.with(WishListActivity.this)
                        .load(Domain + Project + CurrentWishList.getProduct_image_path().trim())
                        .placeholder(R.mipmap.ic_launcher)
                        .into(imageView);
                TextView category_status_tv = (TextView) ReferralView.findViewById(R.id.CategoryStatus);
                // The row's status view shows the wish creation date.
                category_status_tv.setText("" + CurrentWishList.getDate_created());

                // The 500 ms slide-in runs on every bind, so recycled rows also animate while
                // scrolling.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);
                return ReferralView;
            }
        }

    }

}
