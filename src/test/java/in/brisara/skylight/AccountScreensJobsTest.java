/*
 * Checks the signed-in screens against the backend's seeded data. It covers the order and delivery
 * lists and their item lists, the profile view and its update form, feedback tickets, the contact
 * screen, the drawer's share and rate actions, and how screens react with no network or a down
 * backend. Rows are read from list views by position, and text is compared exactly, including
 * rupee signs and line breaks. Each tap that should move on is followed to the screen it started,
 * and every test begins with signedIn() so the screens have a member to load.
 */
package in.brisara.skylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountScreensJobsTest extends ShopJobs {

    /**
     * Depth-first search of a view tree: a TextView matches on its exact text, a ViewGroup is
     * searched child by child, and any other view gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text);
        }
        // The instanceof check sits in the loop condition, so a view that is not a group ends the
        // loop at once and falls through to false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void ordersAndTheirItems() {
        signedIn();
        OrderListActivity orders = open(OrderListActivity.class);
        // Row 0 is seeded order 1: three units, 220.0, cash on delivery, still shipping.
        View order = row(orders, R.id.CategoryList, 0);
        assertEquals("Order No : 1", text(order, R.id.TicketNo));
        assertEquals("2026-12-01", text(order, R.id.TicketDate));
        assertEquals("Quantity : 3 Unit(s)", text(order, R.id.Quantity));
        assertEquals("₹ 220.0", text(order, R.id.Amount));
        assertEquals("Cash on Delivery", text(order, R.id.PaymentType));
        assertEquals("Shipping", text(order, R.id.OrderStatus));
        tapRow(orders, R.id.CategoryList, 0);
        // Tapping the order opens its items. Row 1 is the second item, item_count shows the
        // order's 3 units, and checkout_amount matches the order's 220.0.
        MyOrderCartListActivity items = follow(orders, MyOrderCartListActivity.class);
        assertEquals("Sandal Soap 3 pack\nQuantity : 1", text(row(items, R.id.CategoryList, 1), R.id.CategoryName));
        assertEquals("3", text(items, R.id.item_count));
        assertEquals("₹ 220.0", text(items, R.id.checkout_amount));
    }

    @Test
    public void deliveriesAndTheirItems() {
        signedIn();
        DeliverListActivity deliveries = open(DeliverListActivity.class);
        View delivery = row(deliveries, R.id.CategoryList, 0);
        assertEquals("Delivery No : 1", text(delivery, R.id.TicketNo));
        // The amount view stacks four labelled lines after a leading line break, each amount shown
        // with the rupee sign.
        assertEquals("\nProduct Price : ₹ 240.0\nOffer Price : ₹ 220.0\nPaid Amount : ₹ 100.0\nBalance Amount : ₹ 120.0",
                text(delivery, R.id.Amount));
        assertEquals("Shipping Name\nSky Light Express", text(delivery, R.id.PaymentType));
        assertEquals("Delivered", text(delivery, R.id.OrderStatus));
        tapRow(deliveries, R.id.CategoryList, 0);
        MyOrderCartListActivity items = follow(deliveries, MyOrderCartListActivity.class);
        // Delivery items open in MyOrderCartListActivity, the same screen used for order items.
        assertEquals("Turmeric Powder 200 g\nQuantity : 2", text(row(items, R.id.CategoryList, 0), R.id.CategoryName));
    }

    @Test
    public void profileUpdateShowsTheNewValues() {
        signedIn();
        MyBalanceActivity profile = open(MyBalanceActivity.class);
        // The profile loads asynchronously, so the test waits for the name before checking the
        // other fields.
        await(() -> text(profile, R.id.CustomerName).equals("Ravi Kumar"));
        assertEquals("Email 1 : ravi@mail.example", text(profile, R.id.Email_1));
        assertEquals("₹ 250.0", text(profile, R.id.Balance));
        assertEquals("Approved", text(profile, R.id.CustomerStatus));
        tap(profile, R.id.btnUpdate);
        MyBalanceUpdateActivity update = follow(profile, MyBalanceUpdateActivity.class);
        // The update form is prefilled from the backend; waiting for Address_1 keeps the late load
        // from overwriting the edits typed next.
        await(() -> text(update, R.id.Address_1).equals("12 Lake View Street"));
        type(update, R.id.City, "Coimbatore");
        type(update, R.id.Email_2, "ravi@work.example");
        tap(update, R.id.btnUpdate);
        // Saving opens a new profile screen, which must show the new city and the second e-mail.
        MyBalanceActivity after = follow(update, MyBalanceActivity.class);
        await(() -> text(after, R.id.City).equals("Coimbatore"));
        assertEquals("Email 2 : ravi@work.example", text(after, R.id.Email_2));
    }

    @Test
    public void profileUpdateRefusesEmptyFieldsAndBadEmails() {
        signedIn();
        MyBalanceUpdateActivity update = open(MyBalanceUpdateActivity.class);
        await(() -> text(update, R.id.Address_1).equals("12 Lake View Street"));
        // A State holding only a space is refused as empty.
        type(update, R.id.State, " ");
        tap(update, R.id.btnUpdate);
        assertEquals("Try Again ! Some fields are Empty!", ShadowToast.getTextOfLatestToast());
        type(update, R.id.State, "Tamil Nadu");
        // ravi@ has no domain part, so it is refused and no screen starts.
        type(update, R.id.Email_1, "ravi@");
        tap(update, R.id.btnUpdate);
        assertEquals("Please type valid Email Id!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(update).getNextStartedActivity());
    }

    @Test
    public void feedbackIsListedAfterSubmitting() {
        signedIn();
        FeedbackActivity feedback = open(FeedbackActivity.class);
        tap(feedback, R.id.SubmitButton);
        // Blank title and message are refused before anything is sent.
        assertEquals("Your Title or Message is Empty\nPlease Try Again!", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.Feedback_Title, "Wrong item");
        type(feedback, R.id.Feedback_Message, "I got basmati instead of ponni.");
        // A successful submit opens the ticket list. The new ticket is row 1, after seeded ticket
        // 1 in row 0; it shows number 2, the pending status, and the resolved-comments view
        // hidden.
        tap(feedback, R.id.SubmitButton);
        FeedbackListActivity tickets = follow(feedback, FeedbackListActivity.class);
        View ticket = row(tickets, R.id.FeedbackList, 1);
        assertEquals("Support Ticket No : 2", text(ticket, R.id.TicketNo));
        assertEquals("Wrong item", text(ticket, R.id.TicketTitle));
        assertEquals("Awaiting for Admin Approval", text(ticket, R.id.TicketStatus));
        assertEquals(View.GONE, ticket.findViewById(R.id.TicketResolvedComments).getVisibility());

        FeedbackActivity again = open(FeedbackActivity.class);
        // The form's view button opens the same list without submitting anything.
        tap(again, R.id.ViewFeedbackButton);
        FeedbackListActivity list = follow(again, FeedbackListActivity.class);
        assertEquals("Late delivery", text(row(list, R.id.FeedbackList, 0), R.id.TicketTitle));
    }

    @Test
    public void contactShareAndRate() {
        signedIn();
        StoreActivity store = open(StoreActivity.class);
        assertEquals("Contact Us", store.getSupportActionBar().getTitle());
        // Somewhere in the content, a TextView must show exactly the store_phone string.
        assertTrue(shows(store.findViewById(android.R.id.content), store.getString(R.string.store_phone)));
        // Home on the toolbar goes through onSupportNavigateUp, which presses back and so finishes
        // the screen.
        shadowOf(store).clickMenuItem(android.R.id.home);
        assertTrue(store.isFinishing());

        MainActivity home = open(MainActivity.class);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_share));
        // Share goes through a chooser whose wrapped intent carries the text; only its opening and
        // the store link are checked.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.startsWith(AppConstant.SHARE_MESSAGE));
        assertTrue(shared.contains(AppConstant.PLAY_STORE_LINK));
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_rate));
        // Rate opens a VIEW intent on PLAY_STORE_LINK itself.
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(AppConstant.PLAY_STORE_LINK), rate.getData());
    }

    @Test
    public void offlineScreensAndFormsSayNoNetwork() {
        signedIn();
        offline();
        String noNetwork = "Please Check Your Network Connection!";
        Class<?>[] screens = {MainActivity.class, CategoryListAllActivity.class, WishListActivity.class,
                OrderListActivity.class, DeliverListActivity.class, MyBalanceActivity.class, FeedbackListActivity.class};
        for (Class<?> screen : screens) {
            // Resetting before each open makes the assertion see only this screen's toast, and the
            // class name labels any failure.
            ShadowToast.reset();
            open(screen.asSubclass(Activity.class));
            assertEquals(screen.getSimpleName(), noNetwork, ShadowToast.getTextOfLatestToast());
        }
        MyCartListActivity cart = open(MyCartListActivity.class);
        // The cart screen opened offline still shows a zero checkout total in the ₹ 0 format.
        assertEquals("₹ 0", text(cart, R.id.checkout_amount));

        // Forms test the network only when submitted: login, feedback and the product list's cart
        // button each show the same toast and start nothing.
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.TypeUserName, "ravi");
        type(login, R.id.TypePassword, "ravi@123");
        tap(login, R.id.LoginSubmit);
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
        FeedbackActivity feedback = open(FeedbackActivity.class);
        type(feedback, R.id.Feedback_Title, "t");
        type(feedback, R.id.Feedback_Message, "m");
        ShadowToast.reset();
        tap(feedback, R.id.SubmitButton);
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // cat_id 101 gives the product list a category to open before its cart button is tapped.
        tap(open(ProductListActivity.class, new Intent(app, ProductListActivity.class).putExtra("cat_id", 101)), R.id.btnCart);
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(shadowOf(feedback).getNextStartedActivity());
    }

    @Test
    public void screensSayWhenTheBackendIsDown() {
        signedIn();
        // With the backend down, each of these screens must end in the failure that awaitFailure
        // waits for.
        BACKEND.down();
        Class<?>[] screens = {CategoryListAllActivity.class, MyBalanceActivity.class, FeedbackListActivity.class};
        for (Class<?> screen : screens) {
            ShadowToast.reset();
            awaitFailure(open(screen.asSubclass(Activity.class)));
        }
    }
}
