/*
 * Drives the sign-in, sign-up, security-PIN and sign-out screens end to end, using the inherited
 * helpers open, type, tap, follow, awaitToast and awaitFailure against BACKEND, which a test can
 * take down. Each test types into real views, taps the submit button, and checks the toast text,
 * the next screen started, or the member id and name that BaseActivity keeps in preferences.
 * Refusals are checked in two ways: a wrong value must produce the refusal toast, and a down
 * backend must produce a failure with no screen started.
 */
package in.brisara.skylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends ShopJobs {

    @Test
    public void launcherOpensLoginAndRefusesEmptyFields() {
        // The launcher intent resolves to LoginActivity, so the app's entry screen is the login
        // form.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = open(LoginActivity.class, launch);
        // Blank fields are refused before any request is made, so the toast can be read at once
        // without waiting.
        tap(login, R.id.LoginSubmit);
        assertEquals("Username and Password is Empty!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInStoresTheUserAndOpensHome() {
        LoginActivity login = open(LoginActivity.class);
        // ravi / ravi@123 are the seeded credentials; home then reads SEEDED_USER and the user
        // name back from preferences.
        MainActivity home = signIn(login, "ravi", "ravi@123");
        assertEquals(SEEDED_USER, home.getPreferencesMemId());
        assertEquals("ravi", home.getPreferencesName());
        // Login finishes itself after starting home, so it does not stay under home on the back
        // stack.
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheRefusal() {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.TypeUserName, "ravi");
        type(login, R.id.TypePassword, "wrong");
        tap(login, R.id.LoginSubmit);
        // A wrong password does reach the backend, and its refusal arrives asynchronously, hence
        // awaitToast instead of an immediate check.
        awaitToast("Invalid user name or password!");
        // The same tap with the backend down must end in a failure, and neither attempt may start
        // another screen.
        BACKEND.down();
        tap(login, R.id.LoginSubmit);
        awaitFailure(login);
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void backOnLoginSignsOut() {
        // A member is stored first so the test can see back on login reset the id to 0.
        signedIn();
        LoginActivity login = open(LoginActivity.class);
        // Back on the login screen signs out: the screen finishes and the stored member id becomes
        // 0.
        login.onBackPressed();
        assertTrue(login.isFinishing());
        assertEquals(0, login.getPreferencesMemId());
    }

    /**
     * Fills both fields, submits, and returns the MainActivity that the login screen started.
     */
    private static MainActivity signIn(LoginActivity login, String user, String password) {
        type(login, R.id.TypeUserName, user);
        type(login, R.id.TypePassword, password);
        tap(login, R.id.LoginSubmit);
        return follow(login, MainActivity.class);
    }

    @Test
    public void threeStepSignUpThenSignIn() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.signUp);
        PersonalActivity personal = follow(login, PersonalActivity.class);
        type(personal, R.id.TypeName, "Meena");
        type(personal, R.id.TypeMobileNo, "9000000001");
        type(personal, R.id.TypeEmailAddress, "meena@mail.example");
        tap(personal, R.id.RegisterSubmit);
        UserLoginActivity account = follow(personal, UserLoginActivity.class);
        // The mobile number from step one arrives prefilled as the user name in step two.
        assertEquals("9000000001", text(account, R.id.TypeUserName));
        type(account, R.id.TypePassword, "secret");
        type(account, R.id.TypeConfirm, "secret");
        type(account, R.id.TypeSecurityPin, "1111");
        type(account, R.id.TypeSecurityAnswer, "Salem");
        tap(account, R.id.RegisterSubmit);
        CommunicationActivity address = follow(account, CommunicationActivity.class);
        type(address, R.id.TypeDoorNo, "4");
        type(address, R.id.TypeAreaName, "T Nagar");
        type(address, R.id.TypePinCode, "600017");
        tap(address, R.id.RegisterSubmit);
        // The last step returns to login with a success toast. The new account then signs in with
        // its mobile number as user name, and that user name is what gets stored as the name.
        LoginActivity again = follow(address, LoginActivity.class);
        awaitToast("Registration successful! Please sign in.");
        assertEquals("9000000001", signIn(again, "9000000001", "secret").getPreferencesName());
    }

    @Test
    public void signUpChecksEachStep() {
        PersonalActivity personal = open(PersonalActivity.class);
        type(personal, R.id.TypeName, "Meena");
        // With only the name filled, the step is refused with the empty-fields toast.
        tap(personal, R.id.RegisterSubmit);
        assertEquals("Try Again! Some fields are Empty", ShadowToast.getTextOfLatestToast());
        type(personal, R.id.TypeMobileNo, "9000000001");
        // A malformed e-mail gets its own refusal toast, with no request sent.
        type(personal, R.id.TypeEmailAddress, "meena at mail");
        tap(personal, R.id.RegisterSubmit);
        assertEquals("Type valid email address !", ShadowToast.getTextOfLatestToast());

        // Step two is opened directly with only the mobile-number extra, to test its checks
        // without going through step one.
        Intent step2 = new Intent(app, UserLoginActivity.class).putExtra("txtMobileNo", "9000000001");
        UserLoginActivity account = open(UserLoginActivity.class, step2);
        type(account, R.id.TypePassword, "secret");
        // The password and confirmation differ only in letter case, and that alone must be
        // refused.
        type(account, R.id.TypeConfirm, "secreT");
        type(account, R.id.TypeSecurityPin, "1111");
        type(account, R.id.TypeSecurityAnswer, "Salem");
        tap(account, R.id.RegisterSubmit);
        assertEquals("Your Password and Confirm password does not match!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(account).getNextStartedActivity());

        // Step three is opened directly with every extra a real step two passes, but with txtUser
        // set to ravi, a name that already exists.
        Intent step3 = new Intent(app, CommunicationActivity.class).putExtra("txtUser", "ravi")
                .putExtra("passd", "x").putExtra("txtName", "Other").putExtra("txtMobileNo", "1")
                .putExtra("txtEmailAddress", "o@mail.example").putExtra("txtSecurityPin", "1")
                .putExtra("txtSecurityAnswer", "a").putExtra("txtQuestion", "q");
        CommunicationActivity address = open(CommunicationActivity.class, step3);
        // With door number, area and pin code empty, the form is refused locally.
        tap(address, R.id.RegisterSubmit);
        assertEquals("Try Again! Some fields are Empty", ShadowToast.getTextOfLatestToast());
        type(address, R.id.TypeDoorNo, "4");
        type(address, R.id.TypeAreaName, "T Nagar");
        type(address, R.id.TypePinCode, "600017");
        tap(address, R.id.RegisterSubmit);
        // Once filled, the request reaches the backend, which refuses the taken user name, and no
        // screen opens.
        awaitToast("User name already taken!");
        assertEquals(null, shadowOf(address).getNextStartedActivity());
    }

    @Test
    public void onePageRegistrationThenSignIn() {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.TypeName, "Arun");
        type(register, R.id.TypeMobileNo, "9000000002");
        type(register, R.id.TypeEmailAddress, "arun@mail.example");
        type(register, R.id.TypeDoorNo, "7");
        type(register, R.id.TypeAreaName, "Adyar");
        type(register, R.id.TypeUserName, "arun");
        type(register, R.id.TypePassword, "pass1");
        type(register, R.id.TypeConfirm, "pass1");
        type(register, R.id.TypeSecurityPin, "2222");
        type(register, R.id.TypeSecurityAnswer, "Trichy");
        tap(register, R.id.RegisterSubmit);
        LoginActivity login = follow(register, LoginActivity.class);
        assertEquals("arun", signIn(login, "arun", "pass1").getPreferencesName());
    }

    @Test
    public void securityPinSignIn() {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.ForgotPassword);
        ForgotPasswordActivity forgot = follow(login, ForgotPasswordActivity.class);
        type(forgot, R.id.TypeEmail, "ravi@mail.example");
        type(forgot, R.id.TypeSecurityPin, "4321");
        tap(forgot, R.id.ForgotSubmit);
        assertEquals(SEEDED_USER, follow(forgot, MainActivity.class).getPreferencesMemId());
    }

    @Test
    public void securityPinSignInRefusals() {
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class);
        // The checks run in this order: empty e-mail, then e-mail syntax, then the backend's PIN
        // check, then a down backend.
        tap(forgot, R.id.ForgotSubmit);
        assertEquals("Email address is Empty!", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.TypeEmail, "ravi");
        type(forgot, R.id.TypeSecurityPin, "4321");
        tap(forgot, R.id.ForgotSubmit);
        assertEquals("Type valid email address !", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.TypeEmail, "ravi@mail.example");
        type(forgot, R.id.TypeSecurityPin, "1234");
        tap(forgot, R.id.ForgotSubmit);
        awaitToast("Invalid e-mail address or security PIN!");
        BACKEND.down();
        tap(forgot, R.id.ForgotSubmit);
        awaitFailure(forgot);
        assertEquals(null, shadowOf(forgot).getNextStartedActivity());
    }
}
