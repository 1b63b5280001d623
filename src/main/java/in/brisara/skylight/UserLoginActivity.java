/*
 * Final account-setup step: it takes the name, mobile number and email carried in from the
 * previous screen and pre-fills the username with the mobile number. The user then enters a
 * password twice, a security PIN and an answer, and picks a question. A tap on the register button
 * validates these in a fixed order and, if all checks pass, hands every value to
 * CommunicationActivity as intent extras.
 */
package in.brisara.skylight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener, AppConstant {
    public String txtName;
    public String txtMobileNo;
    public String txtEmailAddress;
    private String txtUser;
    private String password;
    private Button mRegister;
    private String txtSecurityAnswer;
    private String txtSecurityPin;
    private String txtQuestion;
    private EditText securityAnswer;
    private EditText securityPin;
    private Spinner mQuestion;
    private EditText user;
    private EditText pass;
    private EditText cpass;
    private String username;
    private String passd;
    private String cpassd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_user_login_info);

        Bundle extras = getIntent().getExtras();

        txtName = extras.getString("txtName");
        txtMobileNo = extras.getString("txtMobileNo");
        txtEmailAddress = extras.getString("txtEmailAddress");
        user = (EditText) findViewById(R.id.TypeUserName);
        // The string concatenation turns the mobile-number extra into text before it is placed in
        // the field.
        user.setText(""+txtMobileNo);
        pass = (EditText) findViewById(R.id.TypePassword);
        cpass = (EditText) findViewById(R.id.TypeConfirm);
        securityPin = (EditText) findViewById(R.id.TypeSecurityPin);
        securityAnswer = (EditText) findViewById(R.id.TypeSecurityAnswer);
        mQuestion = (Spinner) findViewById(R.id.TypeSecurityQuestion);
        mRegister = (Button) findViewById(R.id.RegisterSubmit);
        mRegister.setOnClickListener(this);
    }
    public void onClick(View v) {
        // Only the username is trimmed, so a password, PIN or answer made of spaces still counts
        // as non-empty below.
        txtUser = user.getText().toString().trim();
        passd = pass.getText().toString();
        cpassd = cpass.getText().toString();
        txtSecurityPin = securityPin.getText().toString();
        txtSecurityAnswer = securityAnswer.getText().toString();
        txtQuestion = mQuestion.getSelectedItem().toString();

        // The spinner choice is not part of this check; the checks run in order (fields filled,
        // passwords equal, device online), and the first one that fails decides which toast
        // appears.
        if (!passd.isEmpty() && !cpassd.isEmpty() && !txtUser.isEmpty() && !txtSecurityPin.isEmpty() && !txtSecurityAnswer.isEmpty()) {

            if (passd.equals(cpassd)) {
                if (isOnline()) {
                    Intent vid = new Intent(UserLoginActivity.this, CommunicationActivity.class);
                    vid.putExtra("txtName",txtName);
                    vid.putExtra("txtMobileNo",txtMobileNo);
                    vid.putExtra("txtEmailAddress",txtEmailAddress);
                    vid.putExtra("txtUser",txtUser);
                    vid.putExtra("passd",passd);
                    vid.putExtra("txtSecurityPin",txtSecurityPin);
                    vid.putExtra("txtSecurityAnswer",txtSecurityAnswer);
                    vid.putExtra("txtQuestion",txtQuestion);
                    // Finishing before starting the next screen takes this one off the back stack,
                    // so Back from CommunicationActivity does not return here.
                    UserLoginActivity.this.finish();
                    startActivity(vid);
                } else {
                    Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Your Password and Confirm password does not match!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Try Again! Some fields are Empty", Toast.LENGTH_LONG).show();
        }
    }
}
