/*
 * Collects the address part of a registration, combines it with details passed in from the
 * previous screen, and submits the whole record to the server. onCreate copies name, contact,
 * credential and security values from the launching Intent's extras into fields. onClick reads the
 * address inputs, rejects the form if any is empty, checks connectivity and starts CreateUser.
 * CreateUser posts twelve parameters, and when the reply's success value is 1 it closes this
 * screen and opens LoginActivity. Either way, the server's message or a failure notice is shown as
 * a toast.
 */
package in.brisara.skylight;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationActivity extends BaseActivity implements View.OnClickListener, AppConstant {

    JSONParser jsonParser = new JSONParser();

    /**
     * Reply keys: success is read as an integer flag and message as the text shown to the user.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";

    /**
     * Filled from the extras txtUser and passd and sent unchanged as username and password.
     */
    public String username;
    public String password;

    public String txtName;
    public String txtMobileNo;
    public String txtEmailAddress;
    public String txtSecurityPin;
    public String txtQuestion;
    public String txtSecurityAnswer;

    public String txtDoorNo;
    public String txtAreaName;
    public String txtCityName;
    public String txtPinCode;

    private EditText doorNo;
    private EditText areaName;
    private Spinner mCity;
    private EditText pinCode;
    private Button mRegister;
    private AVLoadingIndicatorView progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_communication_info);

        // Requires the launching Intent to carry extras; each value is read once here and reused
        // for the request.
        Bundle extras = getIntent().getExtras();
        txtName = extras.getString("txtName");
        txtMobileNo = extras.getString("txtMobileNo");
        txtEmailAddress = extras.getString("txtEmailAddress");
        username = extras.getString("txtUser");
        password = extras.getString("passd");
        txtSecurityPin = extras.getString("txtSecurityPin");
        txtSecurityAnswer = extras.getString("txtSecurityAnswer");
        txtQuestion = extras.getString("txtQuestion");

        doorNo = (EditText)findViewById(R.id.TypeDoorNo);
        areaName = (EditText)findViewById(R.id.TypeAreaName);
        mCity = (Spinner) findViewById(R.id.TypeCity);
        pinCode = (EditText)findViewById(R.id.TypePinCode);

        progressBar = (AVLoadingIndicatorView)findViewById(R.id.loading_bar);
        // The indicator stays hidden until a submission starts.
        progressBar.setVisibility(View.GONE);

        mRegister = (Button)findViewById(R.id.RegisterSubmit);
        mRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        txtDoorNo = doorNo.getText().toString();
        txtAreaName = areaName.getText().toString();
        // Uses the text of the spinner's currently selected entry as the city name.
        txtCityName = mCity.getSelectedItem().toString();
        txtPinCode = pinCode.getText().toString();

        // The emptiness check runs on untrimmed text; the values are trimmed again before they are
        // sent.
        if(txtDoorNo.isEmpty() || txtAreaName.isEmpty() || txtPinCode.isEmpty()
                || txtCityName.isEmpty()) {
            Toast.makeText (this, "Try Again! Some fields are Empty", Toast.LENGTH_LONG).show ();
        } else {
            if(isOnline()) {
                // A new task is created per click, since an AsyncTask instance can be executed
                // only once.
                new CreateUser().execute();
            } else {
                Toast.makeText (this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show ();
            }
        }
    }

    private class CreateUser extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {

            // The address fields are read again and trimmed, overwriting the values captured in
            // onClick.
            txtDoorNo = doorNo.getText().toString().trim();
            txtAreaName = areaName.getText().toString().trim();
            txtPinCode = pinCode.getText().toString().trim();
            txtCityName = mCity.getSelectedItem().toString().trim();

            try {
                // The capacity of twelve matches the twelve parameters added below.
                List <NameValuePair> param = new ArrayList <NameValuePair>(12);
                param.add(new BasicNameValuePair("username", username));
                param.add(new BasicNameValuePair("password", password));
                param.add(new BasicNameValuePair("customer_name", txtName));
                param.add(new BasicNameValuePair("address_1", txtDoorNo));
                param.add(new BasicNameValuePair("address_2", txtAreaName));
                param.add(new BasicNameValuePair("mobile_1", txtMobileNo));
                param.add(new BasicNameValuePair("email_1", txtEmailAddress));
                param.add(new BasicNameValuePair("security_pin", txtSecurityPin));
                param.add (new BasicNameValuePair("security_question", txtQuestion));
                param.add (new BasicNameValuePair("security_answer", txtSecurityAnswer));
                param.add (new BasicNameValuePair("city", txtCityName));
                param.add (new BasicNameValuePair("pincode", txtPinCode));

                JSONObject json = jsonParser.makeHttpRequest(REGISTRATION_URL_POST,
                        "POST", param);

                // A reply without an integer success field throws JSONException, which is caught
                // below and yields null.
                int success = json.getInt(TAG_SUCCESS);

                // On success this screen is finished before LoginActivity starts, so going back
                // from login does not return here. Any other value keeps this screen open with the
                // server's message shown.
                if (success == 1) {
                    Intent i = new Intent(CommunicationActivity.this, LoginActivity.class);
                    finish();
                    startActivity(i);
                    return json.getString(TAG_MESSAGE);
                }else{
                    return json.getString(TAG_MESSAGE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached only after a JSONException; onPostExecute then shows REQUEST_FAILED instead
            // of a server message.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            progressBar.setVisibility (View.GONE);
            // The parameter holds the server's message text, which is shown for both success and
            // rejection.
            if (file_url != null) {
                Toast.makeText (CommunicationActivity.this, file_url, Toast.LENGTH_LONG).show ();
            } else {
                Toast.makeText(CommunicationActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }

    }

}
