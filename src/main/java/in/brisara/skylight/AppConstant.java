/*
 * Gathers the shared settings that activities read by implementing this interface: backend request
 * URLs, share text, a splash delay, a failure message and preference key strings. Each URL is
 * built once, when the interface is first initialized, from Domain plus Project plus a script
 * path. So the skylight.domain property must be set before any class first reads these fields, and
 * setting it later changes nothing.
 */
package in.brisara.skylight;

/**
 * Fields declared in an interface are implicitly public, static and final, so implementing classes
 * such as the activities use them by bare name, and the explicit public modifiers add nothing.
 */
public interface AppConstant {

    /**
     * The system property skylight.domain points the app at another backend, such as the
     * stand-in on this machine.
     */
    public String Domain = System.getProperty("skylight.domain", "https://www.shop-backend.example");
    /**
     * Project starts and ends with a slash, so a Domain with a trailing slash would give a doubled
     * slash; the activities also join Domain + Project + a relative image path from the backend to
     * load pictures.
     */
    public String Project = "/skylight/json/";

    /**
     * For a domain D, LOGIN_URL_POST becomes D + "/skylight/json/login.php"; every other endpoint
     * below follows the same pattern with its own relative path.
     */
    public String LOGIN_URL_POST = Domain + Project + "login.php";
    public String REGISTRATION_URL_POST = Domain + Project + "register.php";
    public String FORGOT_PASSWORD_URL_POST = Domain + Project + "forgotpassword.php";
    public String PROFILE_URL_POST = Domain + Project + "admin/profile/profilelist.php";
    public String PROFILE_UPDATE_URL_POST = Domain + Project + "admin/profile/updateprofile.php";
    public String CATEGORY_LIST_URL_POST = Domain + Project + "admin/category/categorylist.php";
    public String CATEGORY_LIST_ALL_URL_POST = Domain + Project + "admin/category/categorylistall.php";
    public String SUB_CATEGORY_LIST_URL_POST = Domain + Project + "admin/subcategory/subcategorylist.php";
    public String PRODUCT_LIST_URL_POST = Domain + Project + "admin/product/productlist.php";
    public String PRODUCT_LIST_ALL_URL_POST = Domain + Project + "admin/product/productlistall.php";
    public String CART_ADD_URL_POST = Domain + Project + "admin/cart/addcart.php";
    public String CART_LIST_URL_POST = Domain + Project + "admin/cart/cartlist.php";
    public String CHECKOUT_CART_LIST_URL_POST = Domain + Project + "admin/cart/checkoutcartlist.php";
    public String CART_REMOVE_URL_POST = Domain + Project + "admin/cart/updatecart.php";
    public String WISH_ADD_URL_POST = Domain + Project + "admin/likes/addlikes.php";
    public String WISH_LIST_URL_POST = Domain + Project + "admin/likes/likelist.php";
    public String WISH_REMOVE_URL_POST = Domain + Project + "admin/likes/updatelikes.php";
    public String CHECKOUT_URL_POST = Domain + Project + "admin/order/addorder.php";
    public String ORDER_LIST_URL_POST = Domain + Project + "admin/order/orderlist.php";
    public String DELIVER_LIST_URL_POST = Domain + Project + "admin/delivery/deliverlist.php";
    /**
     * Only these two feedback names end in _GET and sit under client/ instead of admin/; the
     * suffix is part of the constant name only and is not read anywhere here.
     */
    public String FEEDBACK_LIST_URL_GET = Domain + Project + "client/feedback/getfeedback.php";
    public String FEEDBACK_ADD_URL_GET = Domain + Project + "client/feedback/addfeedback.php";
    public int SPLASH_TIME_OUT = 5000;
    public String SHARE_MESSAGE = "\nDownload Sky Light App\n\n" + "Welcome to Sky Light !\nOnline shopping." + "\n\nGet access to wide range of categories and products" + "\n\n" +
            "Groceries" + "\n" +
            "Personal Care" + "\n" +
            "Beverages" + "\n" +
            "Biscuits & Chocolate" + "\n" +
            "Meat" + "\n" +
            "Fruits & Vegetables" + "\n" +
            "Stationary" + "\n" +
            "Milk & Paper" + "\n";
    public String PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=in.brisara.skylight";
    /**
     * Shown when a request fails or its answer can't be read.
     */
    public String REQUEST_FAILED = "Something went wrong!\nPlease Try Again!";
    public String IOS_SHARE_MESSAGE ="\n\nWindows /  IOS - Web Browser" + "\n\n";
    public String STR_EMPTY = "";
    public String SBS_PREFERENCES = "SBS_PREFERENCES";
    public String USER_NAME = "user_name";
    public String MEM_ID = "memId";
    public String EMAIL_ID = "emailAddress";
    public String IMAGE_PATH = "ImagePath";

}
