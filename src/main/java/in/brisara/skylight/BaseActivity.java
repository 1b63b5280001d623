/*
 * Base class for the app's screens. It gives every subclass a connectivity check, an e-mail syntax
 * check, and getters and setters for the signed-in member id and name. These values live in one
 * private SharedPreferences file, so every screen reads the same ones. Logout writes the empty
 * values back and finishes the screen, getShare opens a chooser for plain-text sharing, and the
 * toolbar's up arrow is turned into a back press.
 */
package in.brisara.skylight;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;

/**
 * What every screen shares: the network check, e-mail check, the signed-in user kept under
 * SBS_PREFERENCES, sign-out, sharing the app, and the toolbar's up arrow going back.
 */
public class BaseActivity extends AppCompatActivity implements AppConstant {

    public int memId;

    /**
     * Returns true only when there is an active network and it reports connected; a null active
     * network counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private SharedPreferences preferences() {
        return getSharedPreferences(SBS_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * 0 is the default when nothing is stored, and Logout writes 0 back, so 0 is the signed-out
     * value that screens and tests check for.
     */
    public int getPreferencesMemId() {
        return preferences().getInt(MEM_ID, 0);
    }

    public String getPreferencesName() {
        return preferences().getString(USER_NAME, STR_EMPTY);
    }

    /**
     * apply() writes to disk in the background but updates the in-memory preferences at once, so a
     * read right after this call already sees the new value.
     */
    public void storePreferencesMemId(int memId) {
        preferences().edit().putInt(MEM_ID, memId).apply();
    }

    public void storePreferencesName(String name) {
        preferences().edit().putString(USER_NAME, name).apply();
    }

    /**
     * Forgets the signed-in user and closes the screen.
     */
    public void Logout() {
        storePreferencesMemId(0);
        storePreferencesName(STR_EMPTY);
        finish();
    }

    public void getShare() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The shared text is SHARE_MESSAGE, a line break, then PLAY_STORE_LINK, IOS_SHARE_MESSAGE
        // and Domain joined with no separators between them.
        share.putExtra(Intent.EXTRA_TEXT, SHARE_MESSAGE + "\n" + PLAY_STORE_LINK + IOS_SHARE_MESSAGE + Domain);
        startActivity(Intent.createChooser(share, getString(R.string.nav_share)));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like back; returning true tells the support action bar that the press
        // was handled.
        onBackPressed();
        return true;
    }
}
