/*
 * Shows the sub-categories of one category in a grid, fetched from the server with a background
 * POST, and opens the product list for whichever cell is tapped. onCreate reads the parent id and
 * name from the launching intent, then starts GetSubCategoryList. Its background step fills the
 * shared fields code, message, lCount and CategoryDataList, and its UI step reads them to choose
 * between the grid, an "Updating Soon !" notice and a failure toast. The grid's adapter is backed
 * by CategoryDataList itself, and the click handler indexes that same list by position.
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
import android.widget.GridView;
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

public class SubCategoryListAllActivity extends BaseActivity implements AppConstant {
    /**
     * JSON keys read from each element of the "subcategory" array in the response.
     */
    private static final String TAG_CATEGORY = "subcategory";
    private static final String TAG_CATEGORY_DESCRIPTION = "sub_category_description";
    private static final String TAG_CATEGORY_ID = "sub_category_id";
    private static final String TAG_CATEGORY_IMAGE_PATH = "sub_category_image_path";
    private static final String TAG_CATEGORY_NAME = "sub_category_name";
    private static final String TAG_CATEGORY_STATUS = "sub_category_status";
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    /**
     * Set on each grid tap to the tapped entry before its id and name are forwarded.
     */
    public Category CurrentCategory;
    /**
     * Overwritten on every getView call with the entry being bound.
     */
    public Category CurrentCategoryList;
    public int category_id;
    public int user_id = 1;
    public String category_name = "";
    public String category_description = "";
    public String category_image_path = "";
    public int category_status;
    public TextView Display;
    public int code;
    public String message;
    /**
     * Becomes 1 once at least one sub-category is parsed and stays 0 otherwise; onPostExecute uses
     * it to pick the grid or the empty notice.
     */
    public int lCount;
    /**
     * Backing list for CategoryListAdapter and the click handler, so grid positions map one-to-one
     * onto its indices.
     */
    public List<Category> CategoryDataList = new ArrayList<Category>();
    public ArrayAdapter<Category> vAdapter;
    public int slCount;
    /**
     * Parent category id from the intent extras; Bundle.getInt yields 0 when the key is absent.
     */
    public int cat_id;
    public String cat_name = "";
    Toolbar toolbar;
    JSONParser jsonParser = new JSONParser();
    private AVLoadingIndicatorView progressBar;
    private GridView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_list);
        // Turns on StrictMode's default thread and VM checks for the whole process.
        StrictMode.enableDefaults();
        Bundle extras = getIntent().getExtras();
        cat_id = extras.getInt("cat_id");
        cat_name = extras.getString("cat_name");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(cat_name);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Display = (TextView) findViewById(R.id.Info);
        Display.setVisibility(View.GONE);

        // The grid and loading bar must be looked up before getData, because getData may hide the
        // bar at once and the task later fills the grid.
        list = (GridView) findViewById(R.id.CategoryList);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        getData();
        registerClickCallback();
    }

    private void getData() {
        if (isOnline()) {
            new GetSubCategoryList().execute();
        } else {
            Toast.makeText(this,
                    "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }

    }

    private void registerClickCallback() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewClicked,
                                    int position, long id) {
                // The local cat_id below shadows the field: it is the tapped sub-category's id,
                // sent to ProductListAllActivity under the key "cat_id".
                CurrentCategory = CategoryDataList.get(position);
                int cat_id = CurrentCategory.getCategory_id();
                String sub_cat_name = CurrentCategory.getCategory_name();
                Intent vid = new Intent(SubCategoryListAllActivity.this, ProductListAllActivity.class);
                vid.putExtra("cat_id", cat_id);
                vid.putExtra("sub_cat_name", sub_cat_name);
                startActivity(vid);
            }
        });
    }

    private class GetSubCategoryList extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {
            String output = null;
            try {
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                // The parent category id is posted under the parameter name "sub_category_id".
                param.add(new BasicNameValuePair("sub_category_id", Integer.toString(cat_id)));
                JSONObject json = jsonParser.makeHttpRequest(
                        SUB_CATEGORY_LIST_URL_POST, "POST", param);
                JSONObject jsonStatus = json.getJSONObject("status");
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // Resetting the list and lCount before checking the status code means a non-200
                // reply leaves no stale entries or flag from an earlier run.
                CategoryDataList.clear();
                lCount = 0;
                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_CATEGORY);
                    // looping through all subcategories
                    CategoryDataList.clear();
                    if (jsonarray != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {

                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            category_id = jsonUser.getInt(TAG_CATEGORY_ID);
                            category_name = jsonUser.getString(TAG_CATEGORY_NAME);
                            category_description = jsonUser.getString(TAG_CATEGORY_DESCRIPTION);
                            category_image_path = jsonUser.getString(TAG_CATEGORY_IMAGE_PATH);
                            category_status = jsonUser.getInt(TAG_CATEGORY_STATUS);
                            lCount = 1;
                            CategoryDataList
                                    .add(new Category(category_id,category_status,category_name,category_description,category_image_path));
                        }
                    } else {
                        lCount = 0;
                    }
                    // Both branches return the server message, so any non-null reply reaches
                    // onPostExecute as success; only a JSONException leaves output null.
                    output = message;
                } else {
                    output = message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return output;
        }

        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            if (file_url != null) {
                // For example, code 200 with an empty array gives a non-null message but lCount 0,
                // so the "Updating Soon !" text is shown instead of the grid.
                if (lCount == 1) {
                    Display.setVisibility(View.INVISIBLE);

                    populateCourseList();
                } else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Updating Soon !");
                }
            } else {
                Toast.makeText(SubCategoryListAllActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }

        private void populateCourseList() {
            // A new adapter is built on each successful load, wrapping CategoryDataList rather
            // than a copy of it.
            vAdapter = new CategoryListAdapter();
            list.setAdapter(vAdapter);
        }

        private class CategoryListAdapter extends ArrayAdapter<Category> {
            private CategoryListAdapter() {
                super(SubCategoryListAllActivity.this, R.layout.category_single_list,
                        CategoryDataList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View ReferralView = convertView;
                // A recycled convertView is reused and a fresh cell is inflated only when none is
                // offered.
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(
                            R.layout.category_single_list, parent, false);
                }
                CurrentCategoryList = CategoryDataList.get(position);
                TextView Title = (TextView) ReferralView.findViewById(R.id.CategoryName);
                Title.setText("" + CurrentCategoryList.getCategory_name());
                ImageView imageView = (ImageView) ReferralView.findViewById(R.id.ImagePath);
                // The image URL is the two constants joined with the trimmed path; the launcher
                // icon shows until Picasso finishes loading.
                Picasso.with(SubCategoryListAllActivity.this).load(Domain + Project + CurrentCategoryList.getCategory_image_path().trim())
                        .placeholder(R.mipmap.ic_launcher)
                        .into(imageView);
                // The 500 ms push-up animation is started every time a cell is bound, including
                // when it is recycled during scrolling.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);
                return ReferralView;
            }
        }
    }
}
