/*
 * A product as listed for browsing. It has the same product columns as a cart line, without
 * cart_id and cart_status: ids, quantity, category and sub-category, position, status, dates,
 * name, description, image path and three prices. Fields are public and set once by the
 * constructor, and only the product id, name, image path and net amount have getters.
 */
package in.brisara.skylight;

public class Product {
    public int id;
    public int user_id;
    public int product_id;
    public int quantity;
    public int category_id;
    public int sub_category_id;
    public int position;
    public int product_status;
    public String date_created;
    public String product_name;
    public String product_description;
    public String product_image_path;
    public String date_modified;
    /**
     * Boxed Double, so a null price can be stored; arithmetic on these values has to guard against
     * unboxing null.
     */
    public Double product_price;
    public Double discounts, netAmount;

    public int getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_image_path() {
        return product_image_path;
    }

    public Double getNetAmount() {
        return netAmount;
    }

    /**
     * Sixteen parameters in field order: eight ints, five Strings, three Doubles.
     */
    public Product(int id, int user_id, int product_id, int quantity, int category_id, int sub_category_id, int position, int product_status, String date_created, String product_name, String product_description, String product_image_path, String date_modified, Double product_price, Double discounts, Double netAmount) {
        this.id = id;
        this.user_id = user_id;
        this.product_id = product_id;
        this.quantity = quantity;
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
