/*
 * Shows the signed-in customer's profile details, account status and balance, fetched from
 * PROFILE_URL_POST using the member id stored in preferences. onCreate binds the text views and
 * the update button, then calls getData, which starts ProfileCategoryList only when online.
 * onResume also calls getData, so the profile is fetched again whenever the screen comes back into
 * view, including after MyBalanceUpdateActivity closes. The task copies the reply into the
 * activity's public fields on the background thread, and its onPostExecute writes them into the
 * views only when the status code is 200.
 */
package in.brisara.skylight;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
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

public class MyBalanceActivity extends BaseActivity implements AppConstant {

    /**
     * Key names used in the request parameters and in the profile JSON reply.
     */
    private static final String TAG_ADDRESS_1 = "address_1";
    private static final String TAG_ADDRESS_2 = "address_2";
    private static final String TAG_BALANCE = "balance";
    private static final String TAG_CITY = "city";
    private static final String TAG_CODE = "code";
    private static final String TAG_COUNTRY = "country";
    private static final String TAG_CREATED_DATE = "created_date";
    private static final String TAG_CUSTOMER_ID = "customer_id";
    private static final String TAG_CUSTOMER_NAME = "customer_name";
    private static final String TAG_CUSTOMER_STATUS = "customer_status";
    private static final String TAG_DISTRICT = "district";
    private static final String TAG_EMAIL_1 = "email_1";
    private static final String TAG_EMAIL_2 = "email_2";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_MOBILE_1 = "mobile_1";
    private static final String TAG_MOBILE_2 = "mobile_2";
    private static final String TAG_PINCODE = "pincode";
    private static final String TAG_PROFILE = "profile";
    private static final String TAG_STATE = "state";
    private static final String TAG_STATUS = "status";
    private static final String TAG_USER_ID = "user_id";

    /**
     * Read from preferences in onCreate and sent as user_id; it is static, so it is shared across
     * instances of this screen.
     */
    public static int memId;
    public String name;

    private AVLoadingIndicatorView progressBar;

    Toolbar toolbar;

    JSONParser jsonParser = new JSONParser();

    private TextView customer_id_tv, customer_name_tv, address_1_tv, address_2_tv, city_tv, district_tv,
    state_tv, country_tv, pincode_tv, mobile_1_tv, mobile_2_tv, email_1_tv, email_2_tv, created_date_tv,
    balance_tv, customer_status_tv;

    private Button btnUpdate;

    /**
     * Filled by doInBackground and read by populateCourseList; the int fields stay 0 and the
     * strings stay empty until a profile entry has been parsed.
     */
    public int code,user_id,pincode,customer_id,customer_status;
    public String address_1 ="",address_2="",city="",state="",country="",district="",mobile_1="",mobile_2="";
    public String email_1="",email_2="",created_date="",customer_name="",message;
    public Double balance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        memId = getPreferencesMemId();
        name = getPreferencesName();

        progressBar = (AVLoadingIndicatorView)findViewById(R.id.loading_bar);

        customer_id_tv = (TextView)findViewById(R.id.CustomerId);
        customer_name_tv = (TextView)findViewById(R.id.CustomerName);
        address_1_tv = (TextView)findViewById(R.id.Address_1);
        address_2_tv = (TextView)findViewById(R.id.Address_2);
        city_tv = (TextView)findViewById(R.id.City);
        district_tv = (TextView)findViewById(R.id.District);
        state_tv = (TextView)findViewById(R.id.State);
        country_tv = (TextView)findViewById(R.id.Country);
        pincode_tv = (TextView)findViewById(R.id.PinCode);
        mobile_1_tv = (TextView)findViewById(R.id.Mobile_1);
        mobile_2_tv = (TextView)findViewById(R.id.Mobile_2);
        email_1_tv = (TextView)findViewById(R.id.Email_1);
        email_2_tv = (TextView)findViewById(R.id.Email_2);
        balance_tv = (TextView)findViewById(R.id.Balance);
        created_date_tv = (TextView)findViewById(R.id.CreateDate);
        customer_status_tv = (TextView)findViewById(R.id.CustomerStatus);

        btnUpdate = (Button)findViewById(R.id.btnUpdate);
        // Opens the update screen; when the user returns, onResume reloads the profile so edits
        // appear.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyBalanceActivity.this,
                        MyBalanceUpdateActivity.class));
            }
        });

        getData();

    }

    /**
     * Offline, only a toast appears and no task runs, so the views keep whatever they last showed.
     */
    private void getData() {
        if(isOnline()) {
            new ProfileCategoryList().execute();
        }
        else{
            Toast.makeText(MyBalanceActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        getData();
    }

    /**
     * Background fetch of the profile: spinner on before, network and parsing in doInBackground,
     * view updates in onPostExecute.
     */
    private class ProfileCategoryList extends AsyncTask<String, String, String> {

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
                // The member id is the request's only parameter.
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));

                JSONObject json = jsonParser.makeHttpRequest(PROFILE_URL_POST, "POST", param);

                // The status object's code decides whether the profile array is read; its message
                // becomes the task result.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                if(code == 200){

                    JSONArray jsonarray = json.getJSONArray(TAG_PROFILE);

                    if(jsonarray  != null) {

                        // Each entry overwrites the same fields, so with several entries only the
                        // last is shown; an empty array leaves the previous values in place.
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

                            pincode = jsonUser.getInt(TAG_PINCODE);

                            mobile_1 = jsonUser.getString(TAG_MOBILE_1);

                            mobile_2 = jsonUser.getString(TAG_MOBILE_2);

                            email_1 = jsonUser.getString(TAG_EMAIL_1);

                            email_2 = jsonUser.getString(TAG_EMAIL_2);

                            // The balance is parsed as a double and later shown with its default
                            // Java formatting.
                            balance = jsonUser.getDouble(TAG_BALANCE);

                            created_date = jsonUser.getString(TAG_CREATED_DATE);

                            customer_status = jsonUser.getInt(TAG_CUSTOMER_STATUS);

                        }

                    }

                    // Both branches return the message, so the result is non-null whenever the
                    // status was parsed; the success check happens on the code in onPostExecute.
                    return message;

                }else{
                    return message;
                }

            } catch (JSONException e) {
                // A parse failure returns null, which onPostExecute turns into the REQUEST_FAILED
                // toast.
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String file_url) {

            progressBar.setVisibility(View.GONE);
            if (file_url != null){


                // A non-200 code leaves the views as they were and shows no message.
                if(code == 200) {

                    populateCourseList();

                }

            } else {
                Toast.makeText(MyBalanceActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }

        }

        private void populateCourseList() {

            // Labels are prefixed only on the id, phone and email lines; the other values are
            // shown bare, with "" forcing string conversion.
            customer_id_tv.setText("Customer Id : "+customer_id);
            customer_name_tv.setText(customer_name+"");
            address_1_tv.setText(address_1+"");
            address_2_tv.setText(address_2+"");
            city_tv.setText(city+"");
            district_tv.setText(district+"");
            state_tv.setText(state+"");
            country_tv.setText(country+"");
            pincode_tv.setText(pincode+"");
            mobile_1_tv.setText("Mobile 1 : "+mobile_1);
            mobile_2_tv.setText("Mobile 2 : "+mobile_2);
            email_1_tv.setText("Email 1 : "+email_1);
            email_2_tv.setText("Email 2 : "+email_2);
            created_date_tv.setText(created_date+"");
            // The balance gets a rupee prefix, so 150.5 is shown as "₹ 150.5".
            balance_tv.setText("₹ "+balance+"");

            // Status values 0 to 6 each map to a label; any other value leaves the text view
            // showing its previous text.
            switch (customer_status)
            {
                case 0: customer_status_tv.setText("Awaiting for Admin Approval");
                break;
                case 1: customer_status_tv.setText("Verification");
                break;
                case 2: customer_status_tv.setText("Processing");
                break;
                case 3: customer_status_tv.setText("Approved");
                break;
                case 4: customer_status_tv.setText("Rejected");
                break;
                case 5: customer_status_tv.setText("Expired");
                break;
                case 6: customer_status_tv.setText("Premium User");
                break;
            }

        }

    }

}
