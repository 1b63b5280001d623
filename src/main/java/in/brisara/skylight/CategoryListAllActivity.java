/*
 * Shows a grid of categories fetched from the server and opens a sub-category screen when one is
 * tapped. onCreate binds the views, then getData checks connectivity and starts
 * GetCategoryInfoList, which posts the user id and parses the reply into CategoryDataList off the
 * main thread. That shared list and the lCount flag carry the result to onPostExecute, which
 * either binds CategoryListAdapter to the grid or shows a placeholder message. The click listener
 * reads CategoryDataList by position, so it relies on the adapter being backed by that same list
 * instance.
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

public class CategoryListAllActivity extends BaseActivity implements AppConstant {

    /**
     * Used by the background task to send the POST request and hand back the parsed JSON reply.
     */
    JSONParser jsonParser = new JSONParser();

    /**
     * Keys of the server reply: code and message sit inside the status object, and each element of
     * the category array carries the category_* fields; user_id is the request parameter name.
     */
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_CATEGORY = "category";
    private static final String TAG_STATUS = "status";
    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_CATEGORY_STATUS = "category_status";
    private static final String TAG_CATEGORY_NAME = "category_name";
    private static final String TAG_CATEGORY_DESCRIPTION = "category_description";
    private static final String TAG_CATEGORY_IMAGE_PATH = "category_image_path";


    /**
     * Sent as the user_id parameter of every request; nothing in this class changes it from 1.
     */
    public int user_id = 1;
    public int code;
    public String message;
    /**
     * Scratch fields overwritten for each array element during parsing, so after a fetch they hold
     * the last category's values.
     */
    public int category_id;
    public int category_status;
    public String category_name="";
    public String category_description="";
    public String category_image_path="";

    /**
     * Set to 1 once at least one category has been parsed and reset to 0 at the start of each
     * parse; onPostExecute uses it to choose between the grid and the placeholder text.
     */
    public int lCount;

    public TextView Display;

    public String name;
    Toolbar toolbar;
    public Category CurrentCategory;
    /**
     * Backing list shared by the background parse, the adapter and the click handler; the adapter
     * wraps this same instance rather than a copy.
     */
    public List<Category> CategoryDataList = new ArrayList<> ();
    /**
     * Holds whichever item getView bound most recently.
     */
    public Category CurrentCategoryList;
    public ArrayAdapter<Category> vAdapter;

    private GridView list;
    private AVLoadingIndicatorView progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);

        // Turns on StrictMode's default thread and VM checks, which log violations such as disk or
        // network work on the main thread.
        StrictMode.enableDefaults();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the up button is only enabled when an action bar
        // exists.
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Display = (TextView) findViewById(R.id.Info);
        // The info text stays hidden unless the fetch finishes without any categories.
        Display.setVisibility(View.GONE);
        list = (GridView) findViewById(R.id.CategoryList);
        progressBar = (AVLoadingIndicatorView)findViewById(R.id.loading_bar);

        getData();
        registerClickCallback();
    }

    /**
     * When offline the task is never started, so the indicator is hidden here instead of in
     * onPostExecute and the grid stays empty.
     */
    private void getData() {
        if(isOnline()) {
            new GetCategoryInfoList().execute();
        } else {
            Toast.makeText (this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show ();
            progressBar.setVisibility(View.GONE);
        }
    }

    private void registerClickCallback() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid position matches an index in CategoryDataList because the adapter is
                // built on that list.
                CurrentCategory = CategoryDataList.get(position);
                int cat_id = CurrentCategory.getCategory_id ();
                String category_name = CurrentCategory.getCategory_name ();
                Intent vid = new Intent(CategoryListAllActivity.this,SubCategoryListAllActivity.class);
                // The id and name are passed under the keys cat_id and cat_name.
                vid.putExtra ("cat_id",cat_id);
                vid.putExtra ("cat_name",category_name);
                startActivity(vid);
            }
        });
    }

    /**
     * Runs in three phases: onPreExecute shows the indicator on the main thread, doInBackground
     * fetches and parses off it, and onPostExecute updates the views back on the main thread.
     */
    private class GetCategoryInfoList extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread show the loading indicator
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Fetches the category list from the server
         * */
        @Override
        protected String doInBackground(String... args) {
            JSONObject json;

            try {
                List<NameValuePair> param = new ArrayList <NameValuePair> (1);
                param.add(new BasicNameValuePair (TAG_USER_ID, Integer.toString (user_id)));

                json = jsonParser.makeHttpRequest(CATEGORY_LIST_ALL_URL_POST,
                        "POST", param);

                // A reply without a status object throws JSONException, which is caught below and
                // leads to a null result.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);

                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // The list and flag are reset before the code is checked, so a non-200 reply
                // leaves an empty list and lCount at 0.
                CategoryDataList.clear();
                lCount = 0;
                // Only 200 counts as success. For example, code 200 with three array elements
                // yields three Category objects and lCount 1, while code 200 with an empty array
                // leaves lCount 0 and the placeholder is shown.
                if (code == 200) {

                    JSONArray jsonarray = json.getJSONArray(TAG_CATEGORY);
                    CategoryDataList.clear();
                    if(jsonarray != null) {
                        for (int i = 0; i < jsonarray.length (); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject (i);
                            category_id = jsonUser.getInt (TAG_CATEGORY_ID);
                            category_name = jsonUser.getString (TAG_CATEGORY_NAME);
                            category_description = jsonUser.getString (TAG_CATEGORY_DESCRIPTION);
                            category_image_path = jsonUser.getString (TAG_CATEGORY_IMAGE_PATH);
                            category_status = jsonUser.getInt (TAG_CATEGORY_STATUS);

                            // Set inside the loop, so it becomes 1 only when the array has at
                            // least one element.
                            lCount = 1;
                            CategoryDataList.add (new Category (category_id, category_status,
                                    category_name, category_description, category_image_path));
                        }
                    }else {
                        lCount = 0;
                    }
                    // A non-null message tells onPostExecute that the reply was parsed, whatever
                    // the code was.
                    return message;
                } else {
                    return message;
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace ();
            }
            // Reached only after a JSONException, and makes onPostExecute show the failure toast.
            return null;
        }

        /**
         * After completing background task hide the loading indicator and show the list
         * **/
        protected void onPostExecute(String file_url) {

            progressBar.setVisibility(View.GONE);
            // Despite its name, the parameter carries the server's message, or null when parsing
            // failed.
            if (file_url != null) {

                if(lCount == 1){
                    Display.setVisibility(View.INVISIBLE);
                    populateCourseList();
                }else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Updating Soon !");
                }
            } else {
                Toast.makeText(CategoryListAllActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Builds a fresh adapter on the shared list each time the fetch succeeds.
         */
        private void populateCourseList() {
            vAdapter = new CategoryListAdapter();
            list.setAdapter(vAdapter);
        }

        private class CategoryListAdapter extends ArrayAdapter<Category> {

            public CategoryListAdapter() {
                super(CategoryListAllActivity.this, R.layout.category_single_list, CategoryDataList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused when the grid supplies one; otherwise a new row is
                // inflated.
                View ReferralView = convertView;
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(R.layout.category_single_list, parent, false);

                }
                CurrentCategoryList = CategoryDataList.get(position);

                TextView Title = (TextView) ReferralView.findViewById(R.id.CategoryName);
                // Concatenating with an empty string ensures the title is set from a String.
                Title.setText("" + CurrentCategoryList.getCategory_name());

                ImageView imageView = (ImageView) ReferralView.findViewById(R.id.ImagePath);
                // The image URL is Domain + Project + the trimmed path, so whitespace around the
                // server's path does not end up in the URL; the launcher icon shows until the
                // image loads.
                Picasso.with(CategoryListAllActivity.this).load(
                        Domain + Project + CurrentCategoryList.getCategory_image_path().trim())
                        .placeholder(R.mipmap.ic_launcher).into(imageView);

                // The animation is loaded and started on every getView call, so rows animate each
                // time they are bound, including while scrolling; setDuration fixes it at 500 ms.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);

                return ReferralView;
            }
        }

    }

}
