/*
 * Collects registration details from a form, checks them on the UI thread and posts them to the
 * registration URL in a background task. onClick checks, in order, that all text fields are
 * filled, that the email passes isEmailValid, that the two passwords match and that the device is
 * online; the first failing check shows a toast and stops there. CreateUser re-reads and trims the
 * fields and sends ten form fields. When the reply's success flag is 1, it closes this screen and
 * opens LoginActivity. The server's message, or REQUEST_FAILED on a JSON error, is then shown as a
 * toast.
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener, AppConstant {
    /**
     * Reply keys: an integer success flag, where 1 means registered, and a message text.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    JSONParser jsonParser = new JSONParser();
    private EditText user;
    private EditText pass;
    private EditText cpass;
    private EditText name;
    private EditText doorNo;
    private EditText areaName;
    private EditText mobileNo;
    private EditText emailAddress;
    private EditText securityPin;
    private EditText securityAnswer;
    private Spinner mQuestion;
    private Button mRegister;
    /**
     * Snapshots of the form's text; onClick fills them for the checks and doInBackground
     * overwrites them with trimmed values before sending.
     */
    private String username;
    private String password;
    private String txtUser;
    private String txtName;
    private String txtDoorNo;
    private String txtAreaName;
    private String txtMobileNo;
    private String txtEmailAddress;
    private String txtSecurityPin;
    private String txtSecurityAnswer;
    private String txtQuestion;
    private String passd;
    private String cpassd;
    private AVLoadingIndicatorView progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_register);
        user = (EditText) findViewById(R.id.TypeUserName);
        pass = (EditText) findViewById(R.id.TypePassword);
        cpass = (EditText) findViewById(R.id.TypeConfirm);
        name = (EditText) findViewById(R.id.TypeName);
        doorNo = (EditText) findViewById(R.id.TypeDoorNo);
        areaName = (EditText) findViewById(R.id.TypeAreaName);
        mobileNo = (EditText) findViewById(R.id.TypeMobileNo);
        emailAddress = (EditText) findViewById(R.id.TypeEmailAddress);
        securityPin = (EditText) findViewById(R.id.TypeSecurityPin);
        securityAnswer = (EditText) findViewById(R.id.TypeSecurityAnswer);
        mQuestion = (Spinner) findViewById(R.id.TypeSecurityQuestion);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        // Kept hidden until a submission starts.
        progressBar.setVisibility(View.GONE);
        mRegister = (Button) findViewById(R.id.RegisterSubmit);
        mRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the username is trimmed here; the other fields are checked as typed and are trimmed
        // later, before sending.
        txtUser = user.getText().toString().trim();
        passd = pass.getText().toString();
        cpassd = cpass.getText().toString();
        txtName = name.getText().toString();
        txtDoorNo = doorNo.getText().toString();
        txtAreaName = areaName.getText().toString();
        txtMobileNo = mobileNo.getText().toString();
        txtEmailAddress = emailAddress.getText().toString();
        txtSecurityPin = securityPin.getText().toString();
        txtSecurityAnswer = securityAnswer.getText().toString();
        // getSelectedItem returns null when the spinner has no items, so the spinner needs at
        // least one entry before submitting.
        txtQuestion = mQuestion.getSelectedItem().toString();

        // Checks run in a fixed order, so a form with an empty name and mismatched passwords
        // reports only the empty-field message.
        if (!(passd.isEmpty() || cpassd.isEmpty() || txtUser.isEmpty() || txtName.isEmpty() || txtDoorNo.isEmpty() || txtAreaName.isEmpty() || txtMobileNo.isEmpty() || txtEmailAddress.isEmpty() || txtSecurityPin.isEmpty() || txtSecurityAnswer.isEmpty())) {
            if (isEmailValid(txtEmailAddress))
            {
                // The passwords are compared untrimmed, so "abc " and "abc" differ here, although
                // the password that is sent is the trimmed one.
                if (passd.equals(cpassd))
                {
                    if (isOnline()) {
                        new CreateUser().execute();
                    } else {
                        Toast.makeText(RegisterActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
                    }
                } else { Toast.makeText(RegisterActivity.this, "Your Password and Confirm password does not match!", Toast.LENGTH_LONG).show(); }
            } else { Toast.makeText(RegisterActivity.this, "Type valid email address !", Toast.LENGTH_LONG).show(); }
        } else {Toast.makeText(RegisterActivity.this, "Try Again! Some fields are Empty", Toast.LENGTH_LONG).show(); }
    }

    private class CreateUser extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String result;
            // The values are read from the views again on the worker thread and trimmed, so the
            // values sent are the trimmed ones.
            username = user.getText().toString().trim();
            password = pass.getText().toString().trim();
            txtName = name.getText().toString().trim();
            txtDoorNo = doorNo.getText().toString().trim();
            txtAreaName = areaName.getText().toString().trim();
            txtMobileNo = mobileNo.getText().toString().trim();
            txtEmailAddress = emailAddress.getText().toString().trim();
            txtSecurityPin = securityPin.getText().toString().trim();
            txtSecurityAnswer = securityAnswer.getText().toString().trim();
            txtQuestion = mQuestion.getSelectedItem().toString().trim();
            try {
                // Ten pairs, matching the initial capacity.
                List<NameValuePair> param = new ArrayList<>(10);
                param.add(new BasicNameValuePair("username", username));
                param.add(new BasicNameValuePair("password", password));
                param.add(new BasicNameValuePair("customer_name", txtName));
                param.add(new BasicNameValuePair("address_1", txtDoorNo));
                param.add(new BasicNameValuePair("address_2", txtAreaName));
                param.add(new BasicNameValuePair("mobile_1", txtMobileNo));
                param.add(new BasicNameValuePair("email_1", txtEmailAddress));
                param.add(new BasicNameValuePair("security_pin", txtSecurityPin));
                param.add(new BasicNameValuePair("security_question", txtQuestion));
                param.add(new BasicNameValuePair("security_answer", txtSecurityAnswer));
                JSONObject json = jsonParser.makeHttpRequest(REGISTRATION_URL_POST, "POST", param);
                int success = json.getInt(TAG_SUCCESS);
                // The message from either branch becomes the result that onPostExecute shows as a
                // toast.
                if (success == 1) {
                    Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
                    finish();
                    startActivity(i);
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

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                Toast.makeText(RegisterActivity.this, result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(RegisterActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }
    }
}
