/*
 * Fetches the signed-in member's feedback tickets from the server and shows them as a scrolling
 * list. onCreate reads the member id into the static memId, shows the loading indicator and calls
 * getData, which starts the FeedbackList background task only when isOnline() is true.
 * doInBackground posts the id, reads the status code and message, and on code 200 refills
 * FeedbackList with one Feedback per array entry. onPostExecute then binds that list through
 * FeedbackListAdapter, shows a placeholder text, or shows a failure toast. The task reports
 * through activity fields such as lCount rather than its return value alone, so onPostExecute
 * depends on what the last run left there.
 */
package in.brisara.skylight;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

public class FeedbackListActivity extends BaseActivity implements AppConstant {
    /**
     * Static, so it is shared by every instance of this activity; onCreate assigns it before
     * getData, and the background request reads it to build the user_id parameter.
     */
    public static int memId;
    public TextView Display;
    /**
     * lCount is used as a flag: doInBackground sets it to 1 once a 200 response carries a feedback
     * array, and onPostExecute shows the list only when it is 1. A non-200 response leaves it
     * unchanged from the previous run, or 0 on the first.
     */
    public int id, code, lCount;
    public int feedback_status;
    /**
     * Scratch fields overwritten for each array entry, so after a run they hold the values of the
     * last entry read.
     */
    public String message, feedback_title, feedback_message, date_create, comments;
    Toolbar toolbar;
    private ListView list;
    private AVLoadingIndicatorView progressBar;
    JSONParser jsonParser = new JSONParser();
    /**
     * Backing list shared with FeedbackListAdapter: the adapter is built on this same list object,
     * so clearing and refilling it here changes what the adapter shows.
     */
    private List<Feedback> FeedbackList = new ArrayList<>();

    /**
     * Keys read from the JSON response; TAG_STATUS names a nested object holding code and message,
     * while TAG_USER_ID is the name of the request parameter.
     */
    private static final String TAG_CODE = "code";
    private static final String TAG_MESSAGE = "message";
    private static final String TAG_FEEDBACK = "feedback";
    private static final String TAG_FEEDBACK_ID = "id";
    private static final String TAG_FEEDBACK_TITLE = "feedback_title";
    private static final String TAG_FEEDBACK_MESSAGE = "feedback_message";
    private static final String TAG_COMMENTS = "comments";
    private static final String TAG_DATE_CREATED = "date_create";
    private static final String TAG_FEEDBACK_STATUS = "feedback_status";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_STATUS = "status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);
        // Turns on StrictMode's default thread and VM policies, which report violations such as
        // disk or network access on the main thread.
        StrictMode.enableDefaults();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() may return null, so the up arrow is only enabled when an action
        // bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Must run before getData, otherwise the request would send the field's previous or
        // default value.
        memId = getPreferencesMemId();
        list = (ListView) findViewById(R.id.FeedbackList);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.loading_bar);
        // Visible from the start; only onPostExecute or the offline branch of getData hide it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        Display = (TextView) findViewById(R.id.Info);
        Display.setVisibility(View.GONE);
        getData();
    }

    /**
     * Nothing retries after the offline toast, so the list stays empty until the activity is
     * created again.
     */
    private void getData() {
        if (isOnline()) {
            new FeedbackList().execute();
        } else {
            Toast.makeText(FeedbackListActivity.this, "Please Check Your Network Connection!", Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The String params are ignored. The result is the server's status message, or null when the
     * response cannot be parsed.
     */
    private class FeedbackList extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // One parameter, user_id, sent as the decimal text of memId; for example memId 42
                // is sent as "42".
                List<NameValuePair> param = new ArrayList<>(1);
                param.add(new BasicNameValuePair(TAG_USER_ID, Integer.toString(memId)));
                JSONObject json = jsonParser.makeHttpRequest(FEEDBACK_LIST_URL_GET, "POST", param);

                // The response must contain a status object with code and message; org.json
                // getters throw JSONException when a key is missing, which sends control to the
                // catch below.
                JSONObject jsonStatus = json.getJSONObject(TAG_STATUS);
                code = jsonStatus.getInt(TAG_CODE);
                message = jsonStatus.getString(TAG_MESSAGE);

                // Any code other than 200 still returns the message, but leaves FeedbackList and
                // lCount exactly as the previous run left them.
                if (code == 200) {
                    JSONArray jsonarray = json.getJSONArray(TAG_FEEDBACK);
                    // Cleared before refilling so that a repeated run replaces the rows instead of
                    // adding them a second time.
                    FeedbackList.clear();
                    if (jsonarray != null) {
                        // Set before the loop, so an empty array still sets lCount to 1 and
                        // onPostExecute binds an empty list instead of showing the placeholder.
                        lCount = 1;
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonUser = jsonarray.getJSONObject(i);
                            id = jsonUser.getInt(TAG_FEEDBACK_ID);
                            feedback_title = jsonUser.getString(TAG_FEEDBACK_TITLE);
                            feedback_message = jsonUser.getString(TAG_FEEDBACK_MESSAGE);
                            date_create = jsonUser.getString(TAG_DATE_CREATED);
                            comments = jsonUser.getString(TAG_COMMENTS);
                            feedback_status = jsonUser.getInt(TAG_FEEDBACK_STATUS);
                            // Constructor argument order is id, status, title, message, date
                            // created, comments.
                            FeedbackList.add(new Feedback(id, feedback_status, feedback_title, feedback_message, date_create, comments));
                        }
                    } else {
                        lCount = 0;
                    }
                    return message;
                } else {
                    return message;
                }
            } catch (JSONException e) {
                // A missing key in any entry aborts the whole run; entries added before the
                // failing one stay in FeedbackList. The null result makes onPostExecute show
                // REQUEST_FAILED.
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so the views can be touched here.
            progressBar.setVisibility(View.GONE);
            // Three outcomes: parse failure (null) gives a toast, lCount 1 binds the list, and
            // anything else shows the "Updating Soon !" placeholder.
            if (result != null) {
                if (lCount == 1) {
                    populateCourseList();
                } else {
                    Display.setVisibility(View.VISIBLE);
                    Display.setText("Updating Soon !");
                }
            } else {
                Toast.makeText(FeedbackListActivity.this, REQUEST_FAILED, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Builds a new adapter over the shared FeedbackList on every successful run.
         */
        private void populateCourseList() {
            ArrayAdapter<Feedback> adapter = new FeedbackListAdapter();
            list.setAdapter(adapter);
        }

        private class FeedbackListAdapter extends ArrayAdapter<Feedback> {
            public FeedbackListAdapter() {
                // Passing FeedbackList itself, not a copy, makes the adapter's count and items
                // follow that list.
                super(FeedbackListActivity.this, R.layout.feedback_single_list, FeedbackList);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the ListView supplies one, and inflates a new one
                // only when convertView is null.
                View ReferralView = convertView;
                if (ReferralView == null) {
                    ReferralView = getLayoutInflater().inflate(R.layout.feedback_single_list, parent, false);
                }
                Feedback CurrentReferral = FeedbackList.get(position);
                TextView RefId = (TextView) ReferralView.findViewById(R.id.TicketNo);
                RefId.setText("Support Ticket No : " + CurrentReferral.getId());
                TextView sTicket = (TextView) ReferralView.findViewById(R.id.TicketDate);
                sTicket.setText(CurrentReferral.getDate_create());
                TextView TicketTitle = (TextView) ReferralView.findViewById(R.id.TicketTitle);
                // Each optional text is shown or hidden in both branches because a recycled row
                // may still carry the visibility set for an earlier item. The empty check runs
                // before trim, so a whitespace-only title keeps the view visible with blank text.
                if (!CurrentReferral.getFeedback_title().isEmpty()) {
                    TicketTitle.setVisibility(View.VISIBLE);
                    TicketTitle.setText(CurrentReferral.getFeedback_title().trim());
                } else {
                    TicketTitle.setVisibility(View.GONE);
                }
                TextView supportComments = (TextView) ReferralView.findViewById(R.id.TicketComments);
                if (!CurrentReferral.getFeedback_message().isEmpty()) {
                    supportComments.setVisibility(View.VISIBLE);
                    supportComments.setText(CurrentReferral.getFeedback_message().trim());
                } else {
                    supportComments.setVisibility(View.GONE);
                }
                TextView ResolvedComments = (TextView) ReferralView.findViewById(R.id.TicketResolvedComments);
                // Unlike the title and message, comments are shown without trimming.
                if (!CurrentReferral.getComments().isEmpty()) {
                    ResolvedComments.setVisibility(View.VISIBLE);
                    ResolvedComments.setText(CurrentReferral.getComments());
                } else {
                    ResolvedComments.setVisibility(View.GONE);
                }
                TextView sTitle = (TextView) ReferralView.findViewById(R.id.TicketStatus);
                // Status values 0 to 6 map to fixed labels; any other value leaves whatever text
                // the view already had, from the layout or from an earlier item if recycled.
                switch (CurrentReferral.getFeedback_status()) {
                    case 0:
                        sTitle.setText("Awaiting for Admin Approval");
                        break;
                    case 1:
                        sTitle.setText("Verification");
                        break;
                    case 2:
                        sTitle.setText("Processing");
                        break;
                    case 3:
                        sTitle.setText("Approved");
                        break;
                    case 4:
                        sTitle.setText("Rejected");
                        break;
                    case 5:
                        sTitle.setText("Expired");
                        break;
                    case 6:
                        sTitle.setText("Featured");
                        break;
                }
                // Loaded and started on every getView call, so rows also animate when they are
                // rebound during scrolling; the duration is forced to 500 ms.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                animation.setDuration(500);
                ReferralView.startAnimation(animation);
                return ReferralView;
            }
        }
    }
}
