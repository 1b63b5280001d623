/*
 * Drives the shop's screens through whole user journeys against the local backend, which ShopJobs
 * reseeds before each test. Each test opens a screen, taps, types or selects menu items, then uses
 * follow to pick up the intent that screen started. Each screen loads its data on a background
 * task, so checks go through row or await. Those helpers idle the main looper until the tasks
 * finish and the expected text appears. Private helpers chain these steps: opening a product,
 * adding it to the cart, or reaching a wish-list item's remove screen.
 */
package in.brisara.skylight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShoppingJobsTest extends ShopJobs {

    @Test
    public void homeShowsCategoriesGreetingAndDrawer() {
        signedIn();
        MainActivity home = open(MainActivity.class);
        assertEquals("Groceries", text(row(home, R.id.CategoryList, 0), R.id.CategoryName));
        NavigationView drawer = home.findViewById(R.id.nav_view);
        assertEquals("Hello ravi !", text(drawer.getHeaderView(0), R.id.user_name));
        // items and screens are parallel arrays, so the drawer item at index i must open the
        // screen at the same index.
        int[] items = {R.id.nav_account, R.id.nav_wish, R.id.nav_cart, R.id.nav_orders, R.id.nav_deliver,
                R.id.nav_support, R.id.nav_contact};
        Class<?>[] screens = {MyBalanceActivity.class, WishListActivity.class, MyCartListActivity.class,
                OrderListActivity.class, DeliverListActivity.class, FeedbackActivity.class, StoreActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.onNavigationItemSelected(drawer.getMenu().findItem(items[i]));
            // Each call to getNextStartedActivity takes the oldest intent not yet read. The check
            // therefore sees only the intent from this drawer item. The next check, for the cart
            // menu item, starts with no intents left over.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        shadowOf(home).clickMenuItem(R.id.action_cart);
        assertEquals(MyCartListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The tap only starts SubCategoryListAllActivity, so follow is needed to build it from
        // that intent before its rows can be read.
        tapRow(home, R.id.CategoryList, 0);
        SubCategoryListAllActivity sub = follow(home, SubCategoryListAllActivity.class);
        assertEquals("Rice", text(row(sub, R.id.CategoryList, 0), R.id.CategoryName));
    }

    @Test
    public void backOnHomeAsksBeforeExit() {
        signedIn();
        MainActivity home = open(MainActivity.class);
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // In a platform AlertDialog, button2 is the negative button and button1 the positive one.
        // So the first answer keeps the app open and the second one finishes the screen.
        dialog.findViewById(android.R.id.button2).performClick();
        await(() -> !dialog.isShowing());
        assertTrue(!home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Finishing happens through the dialog's click handling, so the test waits instead of
        // asserting at once.
        await(home::isFinishing);
    }

    @Test
    public void categoriesDownToProductDetails() {
        signedIn();
        CategoryListAllActivity categories = open(CategoryListAllActivity.class);
        assertEquals("Beverages", text(row(categories, R.id.CategoryList, 1), R.id.CategoryName));
        tapRow(categories, R.id.CategoryList, 0);
        SubCategoryListAllActivity sub = follow(categories, SubCategoryListAllActivity.class);
        assertEquals("Spices", text(row(sub, R.id.CategoryList, 1), R.id.CategoryName));
        tapRow(sub, R.id.CategoryList, 0);
        ProductListAllActivity products = follow(sub, ProductListAllActivity.class);
        assertEquals("Ponni Rice 5 kg", text(row(products, R.id.CategoryList, 0), R.id.CategoryName));
        assertEquals("₹ 400.0", text(row(products, R.id.CategoryList, 0), R.id.CategoryStatus));
        tapRow(products, R.id.CategoryList, 1);
        ProductListActivity details = follow(products, ProductListActivity.class);
        // The details screen fills its fields from a background request. A plain assert here would
        // read the layout's text before the answer arrives.
        await(() -> text(details, R.id.CategoryName).equals("Product Name : Basmati Rice 1 kg"));
        assertEquals("₹ 150.0", text(details, R.id.CategoryStatus));
    }

    @Test
    public void oneCategoryWithItsStatus() {
        // No signedIn call here, so this screen is checked with no user stored in preferences.
        CategoryListActivity category = open(CategoryListActivity.class,
                new Intent(app, CategoryListActivity.class).putExtra("cat_id", 2));
        await(() -> text(category, R.id.CategoryName).equals("Category Name : Beverages"));
        assertEquals("Status : Premium User", text(category, R.id.CategoryStatus));
    }

    private ProductListActivity product(int productId) {
        // The screen reads the product id from an extra named cat_id, so the product id travels
        // under that key.
        return open(ProductListActivity.class, new Intent(app, ProductListActivity.class).putExtra("cat_id", productId));
    }

    private MyCartListActivity addToCart(int productId) {
        ProductListActivity details = product(productId);
        tap(details, R.id.btnCart);
        // Tapping the cart button starts MyCartListActivity, so the returned screen is the cart as
        // it looks after the add.
        return follow(details, MyCartListActivity.class);
    }

    @Test
    public void wishAndCartFromProductDetails() {
        signedIn();
        ProductListActivity details = product(211);
        tap(details, R.id.btnWish);
        WishListActivity wishes = follow(details, WishListActivity.class);
        assertEquals("Assam Tea 500 g", text(row(wishes, R.id.CategoryList, 0), R.id.CategoryName));
        MyCartListActivity cart = addToCart(211);
        // A cart row puts the product name and its quantity in one text view, joined by a line
        // break.
        assertEquals("Assam Tea 500 g\nQuantity : 1", text(row(cart, R.id.CategoryList, 0), R.id.CategoryName));
    }

    @Test
    public void cartTotalsAndCheckout() throws JSONException {
        signedIn();
        addToCart(101);
        // A second product goes straight to the backend through JSONParser without any screen. The
        // backend's addCart reuses the cart_id of the user's open cart. So product 121 with
        // quantity 2 joins product 101 in the same cart.
        new JSONParser().makeHttpRequest(AppConstant.CART_ADD_URL_POST, "POST", Arrays.asList(
                new BasicNameValuePair("user_id", Integer.toString(SEEDED_USER)), new BasicNameValuePair("product_id", "121"),
                new BasicNameValuePair("quantity", "2")));
        MyCartListActivity cart = open(MyCartListActivity.class);
        // This waits until both cart rows are in the list, so that the totals below come from the
        // finished reload.
        row(cart, R.id.CategoryList, 1);
        // The count is 3 although the list has 2 rows, so it adds up the quantities 1 and 2 rather
        // than counting rows.
        assertEquals("3", text(cart, R.id.item_count));
        assertEquals("₹ 510.0", text(cart, R.id.checkout_amount));
        tap(cart, R.id.checkout);
        OrderListActivity orders = follow(cart, OrderListActivity.class);
        // The new order shows as row 1, after the order the seed already holds, with the same
        // amount as the cart total.
        assertEquals("Order No : 2", text(row(orders, R.id.CategoryList, 1), R.id.TicketNo));
        assertEquals("₹ 510.0", text(row(orders, R.id.CategoryList, 1), R.id.Amount));
        MyCartListActivity empty = open(MyCartListActivity.class);
        // Checkout marks the cart rows with cart_status 1 through updateorder.php. cartlist.php
        // returns only rows with cart_status 0, so a freshly opened cart screen is empty.
        await(() -> text(empty, R.id.Info).equals("Your Cart is Empty !"));
        tap(empty, R.id.checkout);
        // The toast is read straight after the tap with no await, so an empty cart is refused on
        // the main thread without a request.
        assertEquals("Your Cart is Empty!", ShadowToast.getTextOfLatestToast());
        // With no open cart rows left, addCart starts a new cart_id. The count therefore becomes 1
        // instead of adding to the order that was closed.
        MyCartListActivity next = addToCart(102);
        await(() -> text(next, R.id.item_count).equals("1"));
    }

    @Test
    public void removeACartRow() {
        signedIn();
        MyCartListActivity cart = addToCart(311);
        tapRow(cart, R.id.CategoryList, 0);
        CartRemoveProductListActivity item = follow(cart, CartRemoveProductListActivity.class);
        await(() -> text(item, R.id.CategoryName).equals("Product Name : Sandal Soap 3 pack"));
        tap(item, R.id.btnWish);
        MyCartListActivity after = follow(item, MyCartListActivity.class);
        await(() -> text(after, R.id.Info).equals("Your Cart is Empty !"));
        // cart is the screen opened before the removal and still holds the old row. Coming back to
        // it must reload the list as empty, even when a layout pass overlaps that reload.
        layOutWhileReloading(cart, R.id.CategoryList);
        await(() -> text(cart, R.id.Info).equals("Your Cart is Empty !"));
    }

    private WishRemoveProductListActivity wishItem(int productId) {
        ProductListActivity details = product(productId);
        tap(details, R.id.btnWish);
        WishListActivity wishes = follow(details, WishListActivity.class);
        tapRow(wishes, R.id.CategoryList, 0);
        WishRemoveProductListActivity item = follow(wishes, WishRemoveProductListActivity.class);
        // The price text starting with ₹ shows that the item's details have loaded, so callers can
        // read the other fields at once.
        await(() -> text(item, R.id.CategoryStatus).startsWith("₹"));
        return item;
    }

    @Test
    public void removeAWish() {
        signedIn();
        WishRemoveProductListActivity item = wishItem(102);
        assertEquals("Product Name : Basmati Rice 1 kg", text(item, R.id.CategoryName));
        WishListActivity shown = open(WishListActivity.class);
        // This waits until the wish list is drawn with its single row, so the later reload really
        // goes from one row to none.
        row(shown, R.id.CategoryList, 0);
        tap(item, R.id.btnWish);
        WishListActivity wishes = follow(item, WishListActivity.class);
        await(() -> text(wishes, R.id.Info).equals("Your Wish List is Empty!"));
        layOutWhileReloading(shown, R.id.CategoryList);
        await(() -> text(shown, R.id.Info).equals("Your Wish List is Empty!"));
    }

    @Test
    public void moveAWishToTheCart() {
        signedIn();
        WishRemoveProductListActivity item = wishItem(121);
        tap(item, R.id.btnCart);
        WishListActivity wishes = follow(item, WishListActivity.class);
        await(() -> text(wishes, R.id.Info).equals("Your Wish List is Empty!"));
        // The move to the cart started two screens: first the wish list, then the cart. follow
        // reads started intents oldest first, so this second follow finds the cart.
        MyCartListActivity cart = follow(item, MyCartListActivity.class);
        assertEquals("Turmeric Powder 200 g\nQuantity : 1", text(row(cart, R.id.CategoryList, 0), R.id.CategoryName));
    }
}
