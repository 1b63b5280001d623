/*
 * Shows a customer's profile and balance, lets the user edit the address, contact and email
 * fields, and posts those edits back to the server. onCreate reads the member id from preferences,
 * binds the views, wires the update button and calls getData, which starts ProfileCategoryList to
 * fetch the profile by POST. That task stores each JSON value in the activity's fields and, on
 * status code 200, copies them into the views. The update button checks the edited fields and
 * starts ProfileUpdateList, which posts the trimmed text and opens MyBalanceActivity on code 200.
 * Both tasks share the parser, the progress bar, memId and the code and message fields.
 */
package in.brisara.skylight;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class MyBalanceUpdateActivity extends BaseActivity implements AppConstant {
    Toolbar toolbar;
    /**
     * One parser instance, used by both background tasks.
     */
    JSONParser jsonParser = new JSONParser();
    private TextView customer_id_tv, customer_name_tv, created_date_tv,customer_status_tv,balance_tv;
    private EditText address_1_tv, address_2_tv, city_tv, district_tv, state_tv, country_tv, pincode_tv,
            mobile_1_tv, mobile_2_tv, email_1_tv, email_2_tv;
    private Button update_tv;
    /**
     * Filled by ProfileCategoryList from the profile JSON and read by populateCourseList; the
     * empty-string defaults remain when the profile array has no entries.
     */
    public String customer_name = "", address_1 = "", address_2 = "", city = "", district = "", state = "", country = "",
            mobile_1 = "", mobile_2 = "", email_1 = "", email_2 = "", created_date = "";
    public int customer_id,customer_status;
    /**
     * A boxed Double, so it stays null until a profile entry is parsed, and the balance view would
     * then read "₹ null".
     */
    public Double balance;
    /**
     * Trimmed EditText text, captured in the click handler for validation and captured again in
     * ProfileUpdateList before being sent.
     */
    private String address_1_txt, address_2_txt, city_txt, district_txt, state_txt, country_txt, pincode_txt,
            mobile_1_txt, mobile_2_txt, email_1_txt, email_2_txt;
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_STATUS = "status";
    private static final String TAG_PROFILE = "profile";
    /**
     * Static, so every instance of this activity shares it; set from preferences in onCreate and
     * sent as user_id by both tasks.
     */
    public static int memId;
    /**
     * code and message are overwritten by whichever task ran last and are read in that task's
     * onPostExecute; pincode holds the profile's numeric pin.
     */
    public int code,pincode;
    public String message,name;
    private AVLoadingIndicatorView progressBar;
    /**
     * Keys of each profile entry; the address, contact and email keys also name the POST
     * parameters of the update request.
     */
    private static final String TAG_CUSTOMER_ID = "customer_id";
    private static final String TAG_CUSTOMER_NAME = "customer_name";
    private static final String TAG_ADDRESS_1 = "address_1";
    private static final String TAG_ADDRESS_2 = "address_2";
    private static final String TAG_CITY = "city";
    private static final String TAG_DISTRICT = "district";
    private static final String TAG_STATE = "state";
    private static final String TAG_COUNTRY = "country";
    private static final String TAG_PINCODE = "pincode";
    private static final String TAG_MOBILE_1 = "mobile_1";
    private static final String TAG_MOBILE_2 = "mobile_2";
    private static final String TAG_EMAIL_1 = "email_1";
    private static final String TAG_EMAIL_2 = "email_2";
    private static final String TAG_BALANCE = "balance";
    private static final String TAG_CREATED_DATE = "created_date";
    private static final String TAG_CUSTOMER_STATUS = "customer_status";
    private static final String TAG_USER_ID = "user_id";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_update);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow is only enabled when an action bar was actually installed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // memId has to be set before getData at the end of this method, because the fetch task
        // sends it.
        memId = getPreferencesMemId();
        name = getPreferencesName();
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        customer_id_tv = (TextView) findViewById(R.id.CustomerId);
        customer_name_tv = (TextView) findViewById(R.id.CustomerName);
        address_1_tv = (EditText) findViewById(R.id.Address_1);
        address_2_tv = (EditText) findViewById(R.id.Address_2);
        city_tv = (EditText) findViewById(R.id.City);
        district_tv = (EditText) findViewById(R.id.District);
        state_tv = (EditText) findViewById(R.id.State);
        country_tv = (EditText) findViewById(R.id.Country);
        pincode_tv = (EditText) findViewById(R.id.PinCode);
        mobile_1_tv = (EditText) findViewById(R.id.Mobile_1);
        mobile_2_tv = (EditText) findViewById(R.id.Mobile_2);
        email_1_tv = (EditText) findViewById(R.id.Email_1);
        email_2_tv = (EditText) findViewById(R.id.Email_2);
        balance_tv = (TextView) findViewById(R.id.Balance);
        created_date_tv = (TextView) findViewById(R.id.CreateDate);
        customer_status_tv = (TextView) findViewById(R.id.CustomerStatus);
        update_tv = (Button) findViewById(R.id.btnUpdate);
        update_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                address_1_txt = address_1_tv.getText().toString().trim();
                address_2_txt = address_2_tv.getText().toString().trim();
                city_txt = city_tv.getText().toString().trim();
                district_txt = district_tv.getText().toString().trim();
                state_txt = state_tv.getText().toString().trim();
                country_txt = country_tv.getText().toString().trim();
                pincode_txt = pincode_tv.getText().toString().trim();
                mobile_1_txt = mobile_1_tv.getText().toString().trim();
                mobile_2_txt = mobile_2_tv.getText().toString().trim();
                email_1_txt = email_1_tv.getText().toString().trim();
                email_2_txt = email_2_tv.getText().toString().trim();
                // All eleven editable fields must be non-empty after trimming; a field holding
                // only spaces trims to "" and produces the empty-fields toast.
                if (!address_1_txt.isEmpty() && !address_2_txt.isEmpty() && !city_txt.isEmpty() && !district_txt.isEmpty()
                        && !district_txt.isEmpty() && !state_txt.isEmpty() && !country_txt.isEmpty() && !pincode_txt.isEmpty()
                        && !mobile_1_txt.isEmpty() && !mobile_2_txt.isEmpty() && !email_1_txt.isEmpty() && !email_2_txt.isEmpty()) {
                    // Both email fields must pass isEmailValid, not just the first.
                    if (isEmailValid(email_1_txt) && isEmailValid(email_2_txt)) {
                        // Without a connection nothing is sent; only the toast appears.
                        if (isOnline()) {
                            new ProfileUpdateList().execute();
                        } else {
                            Toast.makeText(MyBalanceUpdateActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please type valid Email Id!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Try Again ! Some fields are Empty!", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Runs last, after all views are bound, because the task's callbacks write to them.
        getData();
    }

    /**
     * Starts the profile fetch only when isOnline is true; otherwise the views keep their layout
     * defaults.
     */
    private void getData() {
        if (isOnline()) {
            new ProfileCategoryList().execute();
        } else {
            Toast.makeText(MyBalanceUpdateActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the profile for memId, parses it into the activity's fields off the UI thread, then
     * fills the views in onPostExecute.
     */
    private class ProfileCategoryList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the request and hidden again in onPostExecute whatever
            // the outcome.
            progressBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {
            String result;
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(1);
                // The fetch sends a single parameter, the member id under user_id.
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));

                JSONObject json = jsonParser.makeHttpRequest(PROFILE_URL_POST, "POST", param);
                // A missing status object or key throws JSONException, handled below by returning
                // null.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // The profile array is read only for code 200; any other code just returns the
                // server's message.
                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_PROFILE);
                    if (jsonarray != null) {
                        // Each iteration overwrites the same fields, so with several entries the
                        // last one is displayed; with none, the defaults stay.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            customer_id = jsonUser.getInt(TAG_CUSTOMER_ID);
                            customer_name = jsonUser.getString(TAG_CUSTOMER_NAME);
                            address_1 = jsonUser.getString(TAG_ADDRESS_1);
                            address_2 = jsonUser.getString(TAG_ADDRESS_2);
                            city = jsonUser.getString(TAG_CITY);
                            district = jsonUser.getString(TAG_DISTRICT);
                            state = jsonUser.getString(TAG_STATE);
                            country = jsonUser.getString(TAG_COUNTRY);
                            // Read as an int, so a value that cannot be read as a number throws
                            // and fails the whole fetch.
                            pincode = jsonUser.getInt(TAG_PINCODE);
                            mobile_1 = jsonUser.getString(TAG_MOBILE_1);
                            mobile_2 = jsonUser.getString(TAG_MOBILE_2);
                            email_1 = jsonUser.getString(TAG_EMAIL_1);
                            email_2 = jsonUser.getString(TAG_EMAIL_2);
                            balance = jsonUser.getDouble(TAG_BALANCE);
                            created_date = jsonUser.getString(TAG_CREATED_DATE);
                            customer_status = jsonUser.getInt(TAG_CUSTOMER_STATUS);
                        }
                    }
                    // Both branches return the status message; a non-null result only means the
                    // response parsed, and onPostExecute checks code separately.
                    result = message;
                } else {
                    result = message;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // null marks a parse failure and becomes the REQUEST_FAILED toast.
                result = null;
            }
            return result;
        }

        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            // A parsed response with a code other than 200 updates nothing and shows no toast.
            if (file_url != null) {
                if (code == 200) {
                    populateCourseList();
                }
            } else {
                Toast.makeText(MyBalanceUpdateActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Runs on the UI thread from onPostExecute; the "" + concatenation turns the int and
         * Double fields into text, e.g. pincode 0 shows as "0" when no entry was parsed.
         */
        private void populateCourseList() {
            customer_id_tv.setText("Customer Id : " + customer_id);
            customer_name_tv.setText("" + customer_name);
            address_1_tv.setText("" + address_1);
            address_2_tv.setText("" + address_2);
            city_tv.setText("" + city);
            district_tv.setText("" + district);
            state_tv.setText("" + state);
            country_tv.setText("" + country);
            pincode_tv.setText("" + pincode);
            mobile_1_tv.setText("" + mobile_1);
            mobile_2_tv.setText("" + mobile_2);
            email_1_tv.setText("" + email_1);
            email_2_tv.setText("" + email_2);
            created_date_tv.setText("" + created_date);
            balance_tv.setText("₹ " + balance);

            // Maps the numeric status 0 to 6 to a label; any other value leaves the view's
            // existing text unchanged.
            switch (customer_status) {
                case 0:
                    customer_status_tv.setText("Awaiting for Admin Approval");
                    break;
                case 1:
                    customer_status_tv.setText("Verification");
                    break;
                case 2:
                    customer_status_tv.setText("Processing");
                    break;
                case 3:
                    customer_status_tv.setText("Approved");
                    break;
                case 4:
                    customer_status_tv.setText("Rejected");
                    break;
                case 5:
                    customer_status_tv.setText("Expired");
                    break;
                case 6:
                    customer_status_tv.setText("Premium User");
                    break;
            }
        }
    }
    /**
     * Sends the edited profile fields with memId and reports the server's reply as a toast.
     */
    private class ProfileUpdateList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {
            // Reads the fields again right before sending, so the values posted are whatever the
            // views hold at this moment, not those captured when the button was clicked.
            address_1_txt = address_1_tv.getText().toString().trim();
            address_2_txt = address_2_tv.getText().toString().trim();
            city_txt = city_tv.getText().toString().trim();
            district_txt = district_tv.getText().toString().trim();
            state_txt = state_tv.getText().toString().trim();
            country_txt = country_tv.getText().toString().trim();
            pincode_txt = pincode_tv.getText().toString().trim();
            mobile_1_txt = mobile_1_tv.getText().toString().trim();
            mobile_2_txt = mobile_2_tv.getText().toString().trim();
            email_1_txt = email_1_tv.getText().toString().trim();
            email_2_txt = email_2_tv.getText().toString().trim();

            String result;
            try {
                // Building Parameters
                List<NameValuePair> param = new ArrayList<NameValuePair>(12);
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));
                param.add(new BasicNameValuePair(TAG_ADDRESS_1, address_1_txt));
                param.add(new BasicNameValuePair(TAG_ADDRESS_2, address_2_txt));
                param.add(new BasicNameValuePair(TAG_CITY, city_txt));
                param.add(new BasicNameValuePair(TAG_DISTRICT, district_txt));
                param.add(new BasicNameValuePair(TAG_STATE, state_txt));
                param.add(new BasicNameValuePair(TAG_COUNTRY, country_txt));
                param.add(new BasicNameValuePair(TAG_PINCODE, pincode_txt));
                param.add(new BasicNameValuePair(TAG_MOBILE_1, mobile_1_txt));
                param.add(new BasicNameValuePair(TAG_MOBILE_2, mobile_2_txt));
                param.add(new BasicNameValuePair(TAG_EMAIL_1, email_1_txt));
                param.add(new BasicNameValuePair(TAG_EMAIL_2, email_2_txt));

                JSONObject json = jsonParser.makeHttpRequest(PROFILE_UPDATE_URL_POST, "POST", param);
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                if (code == 200) {
                    // On success MyBalanceActivity is started straight from the background task;
                    // this activity is not finished, so it stays on the back stack.
                    startActivity(new Intent(MyBalanceUpdateActivity.this,MyBalanceActivity.class));
                    // The reply text comes from the top-level message key rather than the status
                    // message; if that key is missing, JSONException yields null and onPostExecute
                    // falls back to the status message.
                    result = json.getString(TAG_MESSAGE);
                } else {
                    result = json.getString(TAG_MESSAGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        protected void onPostExecute(String file_url) {
            progressBar.setVisibility(View.GONE);
            // A non-null result is the server's reply text, shown for success and failure alike.
            if (file_url != null) {
                Toast.makeText(MyBalanceUpdateActivity.this, file_url, Toast.LENGTH_LONG).show();
            } else {
                // message holds the status message if parsing got that far before failing,
                // otherwise whatever the previous task left in it.
                Toast.makeText(MyBalanceUpdateActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
