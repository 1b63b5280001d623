/*
 * Collects a name, mobile number and email from a full-screen form. Once all three are filled, the
 * email passes isEmailValid and the device is online, it hands them to UserLoginActivity as intent
 * extras and closes itself. Each failed check shows its own toast and leaves the form untouched.
 */
package in.brisara.skylight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class PersonalActivity extends BaseActivity implements View.OnClickListener,AppConstant {

    private EditText name, mobileNo, emailAddress;

    public String txtName;
    public String txtMobileNo;
    public String txtEmailAddress;

    private Button mRegister;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-removal request has to come before setContentView, because Android rejects
        // window features requested after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_personal_info);
        name = (EditText)findViewById(R.id.TypeName);
        mobileNo = (EditText)findViewById(R.id.TypeMobileNo);
        emailAddress = (EditText)findViewById(R.id.TypeEmailAddress);
        mRegister = (Button)findViewById(R.id.RegisterSubmit);
        mRegister.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        txtName = name.getText().toString();
        txtMobileNo = mobileNo.getText().toString();
        txtEmailAddress = emailAddress.getText().toString();
        // isEmpty rejects only zero-length text, so a field holding just spaces, such as "  ",
        // passes this check.
        if (!txtName.isEmpty() && !txtMobileNo.isEmpty() && !txtEmailAddress.isEmpty()) {
            if (isEmailValid(txtEmailAddress)) {

                if (isOnline()) {
                    // The receiving activity must read the extras under exactly these keys:
                    // "txtName", "txtMobileNo" and "txtEmailAddress".
                    Intent vid = new Intent(this,UserLoginActivity.class);
                    vid.putExtra("txtName", txtName);
                    vid.putExtra("txtMobileNo", txtMobileNo);
                    vid.putExtra("txtEmailAddress", txtEmailAddress);
                    // finish() removes this form from the back stack, so pressing Back on the next
                    // screen does not return here.
                    finish();
                    startActivity(vid);
                } else {
                    Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Type valid email address !", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Try Again! Some fields are Empty", Toast.LENGTH_LONG).show();
        }
    }
}
