/*
 * Holds one category row as five public fields, each with a getter and setter that only read or
 * write that field.
 */
package in.brisara.skylight;

public class Category {
    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getCategory_status() {
        return category_status;
    }

    public void setCategory_status(int category_status) {
        this.category_status = category_status;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_description() {
        return category_description;
    }

    public void setCategory_description(String category_description) {
        this.category_description = category_description;
    }

    public String getCategory_image_path() {
        return category_image_path;
    }

    public void setCategory_image_path(String category_image_path) {
        this.category_image_path = category_image_path;
    }

    /**
     * The fields are public, so callers can bypass the accessors, and nothing checks the values
     * set either way.
     */
    public int category_id;
    public int category_status;
    public String category_name;
    public String category_description;
    public String category_image_path;

    /**
     * Arguments come in the order id, status, name, description, image path; name and description
     * are both Strings, so swapping them compiles without error.
     */
    public Category(int category_id, int category_status, String category_name,
                    String category_description, String category_image_path) {
        this.category_id = category_id;
        this.category_status = category_status;
        this.category_name = category_name;
        this.category_description = category_description;
        this.category_image_path = category_image_path;
    }
}
