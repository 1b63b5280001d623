/*
 * Sends an email address and security pin to the forgot-password endpoint and, on success, stores
 * the returned member id and name and opens MainActivity. onClick checks, in order, that both
 * fields are non-empty, that isEmailValid accepts the email and that isOnline() is true, before
 * starting the ForgotPassword task. The task reads the fields again, posts them as username and
 * password, and returns the server's message, or null when the response cannot be read.
 * onPostExecute hides the indicator and shows either that message or REQUEST_FAILED as a toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener, AppConstant{
    private EditText user, pass;
    private Button mLogin;
    private TextView mRegister;

    /**
     * Filled by doInBackground from the same views; password is taken without trimming, unlike
     * txtPass.
     */
    public String username, password;

    /**
     * Keys read from the JSON response; TAG_USERNAME is also used as the request parameter name
     * for the email.
     */
    private static final String TAG_SUCCESS = "success";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_ROLE_ID = "role";
    private static final String TAG_USERNAME = "username";
    private static final String TAG_MESSAGE = "message";
    public static int memId;
    private int userId;
    /**
     * Trimmed copies used only for the checks in onClick; the request itself reads the views
     * again.
     */
    public String txtUser, txtPass;
    private int roleId;
    public String loginName;
    private AVLoadingIndicatorView progressBar;

    JSONParser jsonParser = new JSONParser();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why the window setup
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_forgot_password);

        user = (EditText) findViewById(R.id.TypeEmail);
        pass = (EditText) findViewById(R.id.TypeSecurityPin);
        mLogin = (Button) findViewById(R.id.ForgotSubmit);

        progressBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        // Hidden until a request starts; onPreExecute shows it and onPostExecute hides it.
        progressBar.setVisibility(View.GONE);

        mLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ForgotSubmit:
                txtUser = user.getText().toString().trim();
                txtPass = pass.getText().toString().trim();
                // An empty email or an empty pin both end here with the same toast, and no request
                // is sent.
                if (!txtUser.isEmpty() && !txtPass.isEmpty()) {
                    if (isEmailValid(txtUser)) {
                        if (isOnline()) {
                            // A new task is created on each tap because an AsyncTask instance can
                            // run only once; repeated taps can start several requests at the same
                            // time.
                            new ForgotPassword().execute();
                        } else {
                            Toast.makeText(ForgotPasswordActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(ForgotPasswordActivity.this, "Type valid email address !", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Email address is Empty!", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }

    }


    private class ForgotPassword extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Values are read again on the worker thread. The pin is sent untrimmed, so
            // surrounding spaces reach the server even though validation used the trimmed text.
            username = user.getText().toString().trim();
            password = pass.getText().toString();
            String message = null;

            try {
                // The email is sent under the key "username" and the pin under the key "password".
                List<NameValuePair> param = new ArrayList<>();
                param.add(new BasicNameValuePair(TAG_USERNAME, username));
                param.add(new BasicNameValuePair("password", password));

                JSONObject json = jsonParser.makeHttpRequest(FORGOT_PASSWORD_URL_POST,
                        "POST", param);

                // Only success == 1 counts as success; any other value just returns the server's
                // message.
                int success = json.getInt(TAG_SUCCESS);

                if (success == 1) {
                    userId = json.getInt(TAG_USER_ID);
                    roleId = json.getInt(TAG_ROLE_ID);
                    loginName = json.getString(TAG_USERNAME);
                    // Both values are stored before any navigation, so they stay saved even if a
                    // later read fails.
                    storePreferencesMemId(userId);
                    storePreferencesName(loginName);
                    // Roles 1 to 10 each build the same MainActivity intent, finishing this
                    // activity first; any other role leaves the user on this screen, although the
                    // message is still returned.
                    switch (roleId) {
                        case 1:
                            Intent student = new Intent(ForgotPasswordActivity.this, MainActivity.class);
                            finish();
                            startActivity(student);
                            break;
                        case 2:
                            Intent visitor = new Intent(ForgotPasswordActivity.this, MainActivity.class);
                            finish();
                            startActivity(visitor);
                            break;
                        case 3:
                            Intent administrative = new Intent(ForgotPasswordActivity.this, MainActivity.class);
                            finish();
                            startActivity(administrative);
                            break;
                        case 4:
                            Intent senior = new Intent(ForgotPasswordActivity.this, MainActivity.class);
                            finish();
                            startActivity(senior);
                            break;
                        case 5:
                            Intent staff = new Intent(ForgotPasswordActivity.this, MainActivity.class);
                            finish();
                            startActivity(staff);
                            break;
                        case 6:
                            Intent faculty = new Intent(ForgotPasswordActivity.this, MainActivity.class);
                            finish();
                            startActivity(faculty);
                            break;
                        case 7:
                            Intent director = new Intent(ForgotPasswordActivity.this, MainActivity.class);
                            finish();
                            startActivity(director);
                            break;
                        case 8:
                            Intent alumni = new Intent(ForgotPasswordActivity.this, MainActivity.class);
                            finish();
                            startActivity(alumni);
                            break;
                        case 9:
                            Intent staff1 = new Intent(ForgotPasswordActivity.this, MainActivity.class);
                            finish();
                            startActivity(staff1);
                            break;
                        case 10:
                            Intent admin = new Intent(ForgotPasswordActivity.this, MainActivity.class);
                            finish();
                            startActivity(admin);
                            break;
                    }
                    // Read after the navigation, so a missing message key throws, returns null and
                    // shows REQUEST_FAILED even though the id and name were already stored.
                    message = json.getString(TAG_MESSAGE);
                } else {
                    message = json.getString(TAG_MESSAGE);
                }
                return message;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground and always hides the indicator before
            // showing a toast.
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ForgotPasswordActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }
    }
}
