/*
 * Plain data holder for one wish-list entry: the ids linking user, product and categories, product
 * details and three monetary amounts. Every field is public and also has a getter and setter pair,
 * and the single constructor sets all sixteen at once. No method here checks, derives or converts
 * any value; each is stored exactly as supplied.
 */
package in.brisara.skylight;

public class WishList {
    public int wish_id;
    public int user_id;
    public int product_id;
    public int wish_status;
    public int category_id;
    public int sub_category_id;
    /**
     * Stored as given, with no range check against any list size.
     */
    public int position;
    public int product_status;
    /**
     * Both dates are kept as unparsed strings in whatever format the caller supplies.
     */
    public String date_created;
    public String product_name;
    public String product_description;
    public String product_image_path;
    public String date_modified;
    /**
     * Boxed Double, so it may hold null; unboxing a null into a primitive double throws
     * NullPointerException.
     */
    public Double product_price;
    /**
     * netAmount is declared alongside discounts and stored independently; nothing in this class
     * computes it from the price and discounts.
     */
    public Double discounts,netAmount;

    /**
     * Getters and setters read and write the public fields directly with no validation, and the
     * fields can also be assigned without them.
     */
    public int getWish_id() {
        return wish_id;
    }

    public void setWish_id(int wish_id) {
        this.wish_id = wish_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public int getWish_status() {
        return wish_status;
    }

    public void setWish_status(int wish_status) {
        this.wish_status = wish_status;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getSub_category_id() {
        return sub_category_id;
    }

    public void setSub_category_id(int sub_category_id) {
        this.sub_category_id = sub_category_id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getProduct_status() {
        return product_status;
    }

    public void setProduct_status(int product_status) {
        this.product_status = product_status;
    }

    public String getDate_created() {
        return date_created;
    }

    public void setDate_created(String date_created) {
        this.date_created = date_created;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_description() {
        return product_description;
    }

    public void setProduct_description(String product_description) {
        this.product_description = product_description;
    }

    public String getProduct_image_path() {
        return product_image_path;
    }

    public void setProduct_image_path(String product_image_path) {
        this.product_image_path = product_image_path;
    }

    public String getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(String date_modified) {
        this.date_modified = date_modified;
    }

    public Double getProduct_price() {
        return product_price;
    }

    public void setProduct_price(Double product_price) {
        this.product_price = product_price;
    }

    public Double getDiscounts() {
        return discounts;
    }

    public void setDiscounts(Double discounts) {
        this.discounts = discounts;
    }

    public Double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(Double netAmount) {
        this.netAmount = netAmount;
    }

    /**
     * Arguments are positional: eight ints, then five Strings, then three Doubles. Swapping two of
     * the same type still compiles, so callers must keep this order. Declaring this constructor
     * also removes Java's implicit no-argument constructor.
     */
    public WishList(int wish_id, int user_id, int product_id, int wish_status, int category_id, int sub_category_id, int position, int product_status, String date_created, String product_name, String product_description, String product_image_path, String date_modified, Double product_price, Double discounts, Double netAmount) {
        this.wish_id = wish_id;
        this.user_id = user_id;
        this.product_id = product_id;
        this.wish_status = wish_status;
        this.category_id = category_id;
        this.sub_category_id = sub_category_id;
        this.position = position;
        this.product_status = product_status;
        this.date_created = date_created;
        this.product_name = product_name;
        this.product_description = product_description;
        this.product_image_path = product_image_path;
        this.date_modified = date_modified;
        this.product_price = product_price;
        this.discounts = discounts;
        this.netAmount = netAmount;
    }
}
