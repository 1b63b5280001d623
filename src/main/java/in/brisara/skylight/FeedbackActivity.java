/*
 * Lets the signed-in member send a feedback title and message, and offers a button that opens the
 * feedback list. onCreate reads the member id from preferences and wires both buttons. The submit
 * click checks that neither trimmed field is empty and that the device is online before starting
 * addFeedback. That task posts user_id, feedback_title and feedback_message, and on code 200
 * closes this screen and opens FeedbackListActivity. Its result string is then shown as a toast,
 * or REQUEST_FAILED when parsing failed.
 */
package in.brisara.skylight;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener,AppConstant {
    /**
     * Keys of the reply; code and message are read from inside the status object.
     */
    private static final String TAG_CODE="code";
    private static final String TAG_MESSAGE="message";
    private static final String TAG_STATUS="status";
    private static final String TAG_USER_ID="user_id";
    JSONParser jsonParser = new JSONParser();
    private EditText Feedback_Title_et,Feedback_Message_et;
    private Button mSubmit,mFeedback;
    private AVLoadingIndicatorView progressBar;
    public int code;
    Toolbar toolbar;
    /**
     * Set from preferences in onCreate and sent as the user_id parameter.
     */
    public static int memId;
    public String message;
    private String fb_title,fb_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        StrictMode.enableDefaults();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        memId=getPreferencesMemId();
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        // Kept hidden until a submit is in progress.
        progressBar.setVisibility(View.GONE);

        Feedback_Title_et = (EditText) findViewById(R.id.Feedback_Title);
        Feedback_Message_et = (EditText) findViewById(R.id.Feedback_Message);

        mSubmit = (Button) findViewById(R.id.SubmitButton);
        mFeedback= (Button) findViewById(R.id.ViewFeedbackButton);
        // Opens the feedback list without submitting anything.
        mFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(FeedbackActivity.this,FeedbackListActivity.class);
                startActivity(i);
            }
        });

        mSubmit.setOnClickListener(this);
    }
    /**
     * The empty checks run after trimming, so a field of only spaces counts as empty; for example
     * title "  " with message "hi" shows the empty-field toast and sends nothing.
     */
    @Override
    public void onClick(View v) {
        fb_title = Feedback_Title_et.getText().toString().trim();
        fb_message = Feedback_Message_et.getText().toString().trim();
        if (!fb_title.isEmpty() && !fb_message.isEmpty()) {
            if (isOnline()) {
                new addFeedback().execute();
            } else {
                Toast.makeText(this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "Your Title or Message is Empty\nPlease Try Again!", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Sends one feedback entry off the main thread and reports the outcome with a toast in
     * onPostExecute.
     */
    private class addFeedback extends AsyncTask<String,String,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // The fields are read again here, so the request carries the text as it stands when
            // the task runs.
            fb_title = Feedback_Title_et.getText().toString().trim();
            fb_message = Feedback_Message_et.getText().toString().trim();

            try {
                // Building Parametres
                List<NameValuePair> param = new ArrayList<NameValuePair>(3);
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));
                param.add(new BasicNameValuePair("feedback_title", fb_title));
                param.add(new BasicNameValuePair("feedback_message", fb_message));
                // Posts the three values to FEEDBACK_ADD_URL_GET using the "POST" method; the code
                // in the status object decides success.
                JSONObject json = jsonParser.makeHttpRequest(FEEDBACK_ADD_URL_GET, "POST", param);

                // Parse Necessary JSON FILE
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code =jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);
                // Checking for SUCCESS TAG
                if (code == 200) {
                    // This activity finishes before the list screen starts, so pressing back from
                    // the list does not return to the form.
                    Intent i = new Intent(FeedbackActivity.this, FeedbackListActivity.class);
                    finish();
                    startActivity(i);
                    // The toast text comes from the top-level "message" key, not from
                    // status.message read above. If that key is absent, getString throws, the
                    // result is null and the failure toast appears.
                    return json.getString(TAG_MESSAGE);

                } else {
                    return json.getString(TAG_MESSAGE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a JSONException was caught above.
            return null;
        }

        protected void onPostExecute(String result) {
            // The progress bar is hidden whatever the outcome. A null result shows the failure toast.
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                Toast.makeText(FeedbackActivity.this, result, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(FeedbackActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }
    }


}
