package in.brisara.skylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends ShopJobs {

    @Test
    public void launcherOpensLoginAndRefusesEmptyFields() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = open(LoginActivity.class, launch);
        tap(login, R.id.LoginSubmit);
        assertEquals("Username and Password is Empty!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInStoresTheUserAndOpensHome() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.TypeUserName, "ravi");
        type(login, R.id.TypePassword, "ravi@123");
        tap(login, R.id.LoginSubmit);
        MainActivity home = follow(login, MainActivity.class);
        assertEquals(SEEDED_USER, home.getPreferencesMemId());
        assertEquals("ravi", home.getPreferencesName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheRefusal() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.TypeUserName, "ravi");
        type(login, R.id.TypePassword, "wrong");
        tap(login, R.id.LoginSubmit);
        awaitToast("Invalid user name or password!");
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
