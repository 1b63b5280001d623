/*
 * Shows a grid of product categories fetched from the server for the member id stored in
 * preferences, and routes drawer and action bar choices to other screens. onCreate reads the
 * stored id and name, sets up the toolbar, drawer and drawer header, then calls getData, which
 * starts GetCategoryList only when online. The task posts the member id, rebuilds CategoryDataList
 * from the JSON reply, and in onPostExecute either binds CategoryListAdapter to the grid or shows
 * a fallback message. Tapping a grid cell opens SubCategoryListAllActivity for that category, and
 * the back key closes the drawer or asks before exiting.
 */
package in.brisara.skylight;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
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

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Read from preferences in onCreate and sent as the user_id parameter of every category
     * request; being static, it is shared by all instances of this activity.
     */
    public static int memId;
    public String name;

    private TextView profileName;
    private ImageView profileView;

    public TextView Display;

    private GridView list;
    private AVLoadingIndicatorView progressBar;

    JSONParser jsonParser = new JSONParser();

    public int code;
    public String message;
    /**
     * Set to 1 once at least one category has been parsed and left at 0 otherwise; onPostExecute
     * uses it to choose between filling the grid and showing "Updating Soon !".
     */
    public int lCount;

    private static final String TAG_CODE = "code";
    private static final String TAG_CATEGORY = "category";
    private static final String TAG_CATEGORY_ID = "category_id";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_STATUS = "status";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_CATEGORY_STATUS = "category_status";
    private static final String TAG_CATEGORY_NAME = "category_name";
    private static final String TAG_CATEGORY_DESCRIPTION = "category_description";
    private static final String TAG_CATEGORY_IMAGE_PATH = "category_image_path";

    /**
     * Scratch fields that are overwritten for each array element in doInBackground, so after the
     * loop they hold the last category parsed.
     */
    public int category_id;
    public String category_name = "";
    public String category_description = "";
    public String category_image_path = "";
    public int category_status;

    Toolbar toolbar;

    /**
     * Set by getView to the row being drawn, while CurrentCategory is set by the click handler to
     * the tapped item.
     */
    public Category CurrentCategoryList;
    public Category CurrentCategory;
    /**
     * Backs both the grid adapter and the click lookup, so the grid position of a cell is its
     * index in this list; each GetCategoryList run clears and refills it.
     */
    public List<Category> CategoryDataList = new ArrayList<>();
    public ArrayAdapter<Category> vAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The toolbar is kept in a local variable and handed to both the support action bar and
        // the drawer toggle.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        memId = getPreferencesMemId();
        name = getPreferencesName();

        Display = (TextView) findViewById(R.id.Info);
        Display.setVisibility(View.GONE);
        list = (GridView) findViewById(R.id.CategoryList);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Brings the toggle's drawer indicator in line with the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        assert navigationView != null;
        // Header view 0 holds the photo and greeting views filled in below.
        View headerLayout = navigationView.getHeaderView(0);
        navigationView.setNavigationItemSelectedListener(this);

        profileView = (ImageView) headerLayout.findViewById(R.id.user_photo);
        profileView.setImageResource(R.mipmap.ic_launcher);
        profileName = (TextView) headerLayout.findViewById(R.id.user_name);
        profileName.setText("Hello " + name + " !");

        // The click listener registered afterwards reads CategoryDataList only at click time, so
        // it sees whatever the task has loaded by then.
        getData();

        registerClickCallback();
    }

    /**
     * When offline no task runs to hide the spinner, so the else branch hides it directly after
     * the toast.
     */
    private void getData() {
        if(isOnline()) {
            new GetCategoryList().execute();
        }
        else{
            Toast.makeText(MainActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    private void registerClickCallback() {

        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Because the adapter is built over CategoryDataList, the clicked position indexes
                // this list directly.
                CurrentCategory = CategoryDataList.get(position);

                int cat_id = CurrentCategory.getCategory_id();
                String category_name = CurrentCategory.getCategory_name();

                Intent vid = new Intent(MainActivity.this,SubCategoryListAllActivity.class);
                // The tapped category's id and name travel as extras under the keys cat_id and
                // cat_name.
                vid.putExtra("cat_id",cat_id);
                vid.putExtra("cat_name",category_name);

                startActivity(vid);
            }

        });
    }

    /**
     * Gives other code access to this screen's loading spinner.
     */
    public AVLoadingIndicatorView getProgressBar() {
        return progressBar;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only with the drawer shut does it fall through to the
        // exit confirmation.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Logout();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        boolean handler;
        // The cart item opens the cart screen and reports the event as handled; every other item
        // goes to the superclass.
        if(item.getItemId()==R.id.action_cart){
            Intent intent = new Intent(MainActivity.this,MyCartListActivity.class);
            startActivity(intent);
            handler = true;
        }
        else{
            handler =  super.onOptionsItemSelected(item);
        }


        return handler;
    }

    /**
     * Each case starts one screen, except share, which delegates to getShare, and rate, which
     * hands PLAY_STORE_LINK to any app that can view it. The drawer is closed after any selection,
     * and returning true marks the item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()){
            case R.id.nav_account : {
                Intent intent = new Intent(MainActivity.this,MyBalanceActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.nav_wish : {
                Intent intent = new Intent(MainActivity.this,WishListActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.nav_cart : {
                Intent intent = new Intent(MainActivity.this,MyCartListActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.nav_orders : {
                Intent intent = new Intent(MainActivity.this,OrderListActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.nav_deliver : {
                Intent intent = new Intent(MainActivity.this,DeliverListActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.nav_support : {
                Intent intent = new Intent(MainActivity.this,FeedbackActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.nav_contact : {
                Intent intent = new Intent(MainActivity.this,StoreActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.nav_share : {
                getShare();
            }
            break;
            case R.id.nav_rate : {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_LINK));
                startActivity(browserIntent);
            }
            break;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void Logout(){

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Runs the category request off the UI thread: onPreExecute shows the spinner, doInBackground
     * fetches and parses, and onPostExecute updates the grid or reports failure.
     */
    private class GetCategoryList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params){
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<>(1);
                // The only request parameter is the member id under user_id.
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));

                JSONObject json = jsonParser.makeHttpRequest(CATEGORY_LIST_ALL_URL_POST, "POST", param);

                // Every reply carries a status object whose code and message are read before
                // anything else; a missing status or code throws JSONException and ends in the
                // catch below.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // Clearing before the code check means a non-200 reply leaves no categories from
                // an earlier run in the list.
                CategoryDataList.clear();

                lCount = 0;
                // Only a 200 reply reads the category array; any other code skips straight to
                // returning the message with lCount still 0.
                if(code == 200){

                    JSONArray jsonarray = json.getJSONArray(TAG_CATEGORY);
                    CategoryDataList.clear();

                    if(jsonarray  != null) {
                        for (int i = 0; i < jsonarray.length(); i++) {

                            JSONObject jsonUser = jsonarray.getJSONObject(i);

                            category_id = jsonUser.getInt(TAG_CATEGORY_ID);

                            category_name = jsonUser.getString(TAG_CATEGORY_NAME);

                            category_description = jsonUser.getString(TAG_CATEGORY_DESCRIPTION);

                            category_image_path = jsonUser.getString(TAG_CATEGORY_IMAGE_PATH);

                            category_status = jsonUser.getInt(TAG_CATEGORY_STATUS);

                            // lCount is set inside the loop, so it becomes 1 only if the array has
                            // an element: three categories give a three-item list and lCount 1,
                            // while an empty array leaves lCount 0 and leads to "Updating Soon !".
                            lCount = 1;

                            CategoryDataList.add(new Category(category_id, category_status, category_name, category_description, category_image_path));

                        }
                    }
                    else{
                        lCount = 0;
                    }

                    // Both branches return the status message, so a non-200 reply reaches
                    // onPostExecute as non-null with lCount 0 and also shows "Updating Soon !".
                    return message;

                }else{
                    return message;
                }

            } catch (JSONException e) {
                // A JSON parse failure falls through to return null, which onPostExecute reports
                // with the REQUEST_FAILED toast.
                e.printStackTrace();
            }
            return null;


        }

        @Override
        protected void onPostExecute(String file_url) {

            // The spinner is hidden in every outcome before the result is examined.
            progressBar.setVisibility(View.GONE);
            if (file_url != null){


                if(lCount==1){
                    // INVISIBLE hides the info text but keeps its place in the layout.
                    Display.setVisibility(View.INVISIBLE);
                    populateCourseList();
                }
                else{
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Updating Soon !");
                }

            } else {
                Toast.makeText(MainActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }

        }

        /**
         * A new adapter over the shared CategoryDataList is created and bound on each successful
         * load.
         */
        private void populateCourseList() {

            vAdapter = new CategoryListAdapter();
            list.setAdapter(vAdapter);

        }

        private class CategoryListAdapter extends ArrayAdapter<Category> {

            private CategoryListAdapter() {
                // Passing CategoryDataList itself, not a copy, keeps adapter positions and click
                // lookups on the same data.
                super(MainActivity.this, R.layout.category_single_list, CategoryDataList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                //Make sure we have a view to work with (may have been given null)
                View ReferralView = convertView;
                // A recycled row from the grid is reused; only when none is given is a new row
                // inflated from category_single_list.
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(R.layout.category_single_list, parent,false);
                }

                // Find the category to work with.
                CurrentCategoryList = CategoryDataList.get(position);

                TextView Title = (TextView) ReferralView.findViewById(R.id.CategoryName);
                Title.setText(CurrentCategoryList.getCategory_name() + "");

                ImageView imageView = (ImageView) ReferralView.findViewById(R.id.ImagePath);
                // The image address is Domain, then Project, then the trimmed image path joined
                // with no separator; the launcher icon shows until the image loads.
                Picasso.with(MainActivity.this)
                        .load(Domain + Project+CurrentCategoryList.getCategory_image_path().trim())
                        .placeholder(R.mipmap.ic_launcher)
                        .into(imageView);


                // The slide-in animation restarts every time a row is bound, including when cells
                // are recycled during scrolling, and its length is set to 500 ms in code.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);

                return ReferralView;
            }
        }

    }
}
