/*
 * Runs an HTTP server on the loopback address that answers each script path under PROJECT from an
 * in-memory JSON store. handle strips the prefix and answers 503 with no body while down() is set.
 * Image paths get a PNG file; every other path is read as a form built from the request body plus
 * the query string. answer dispatches on the script name to helpers that select, join, insert and
 * remove rows, and wraps the result as a list or a status message. A script name it does not know
 * gets a 404. seed() reloads the store from shop-data.json and clears the down flag. answer and
 * seed both lock the instance, so a reseed and a request's store work do not run at the same time.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the shop's PHP backend, which can't be had: a small HTTP server on this machine
 * that serves every script the app calls under Domain + Project, on an in-memory store seeded
 * from shop-data.json beside this file. Image paths answer with placeholder.png.
 */
public class ShopBackend {

    public static final String PROJECT = "/skylight/json/";
    private static final Path DIR = Paths.get("stubs", "src", "backend");

    private final HttpServer server;
    private JSONObject store;
    private volatile boolean down;

    public ShopBackend(int port) throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PROJECT, this::handle);
        server.start();
    }

    /** The value for the app's skylight.domain setting. */
    public String domain() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Forgets every change and loads the seed data again, and serves again after down(). */
    public synchronized void seed() throws IOException {
        down = false;
        try {
            store = new JSONObject(new String(Files.readAllBytes(DIR.resolve("shop-data.json")), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Until the next seed(), every script answers 503 with no body, as a backend that is down does. */
    public void down() {
        down = true;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String script = exchange.getRequestURI().getPath().substring(PROJECT.length());
        byte[] body;
        String type = "application/json";
        if (down) {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
            return;
        } else if (script.startsWith("images/")) {
            body = Files.readAllBytes(DIR.resolve("placeholder.png"));
            type = "image/png";
        } else {
            Map<String, String> form = form(exchange);
            try {
                JSONObject answer = answer(script, form);
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        String query = exchange.getRequestURI().getRawQuery();
        String text = bytes.toString("UTF-8") + (query == null ? "" : "&" + query);
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private synchronized JSONObject answer(String script, Map<String, String> form) throws JSONException {
        String user = form.get("user_id");
        switch (script) {
            case "login.php":
                return signIn(find("users", "username", form.get("username"), "password", form.get("password")),
                        "Invalid user name or password!");
            case "forgotpassword.php": {
                JSONObject profile = find("profiles", "email_1", form.get("username"), "security_pin", form.get("password"));
                return signIn(profile == null ? null : find("users", "user_id", profile.getString("user_id")),
                        "Invalid e-mail address or security PIN!");
            }
            case "register.php":
                return register(form);
            case "admin/profile/profilelist.php":
                return list("profile", select("profiles", "user_id", user), "customer_id", "customer_name",
                        "address_1", "address_2", "city", "district", "state", "country", "pincode", "mobile_1",
                        "mobile_2", "email_1", "email_2", "balance", "created_date", "customer_status");
            case "admin/profile/updateprofile.php": {
                JSONObject profile = find("profiles", "user_id", user);
                if (profile == null) {
                    return action(404, "Profile not found!");
                }
                for (String key : new String[]{"address_1", "address_2", "city", "district", "state", "country",
                        "pincode", "mobile_1", "mobile_2", "email_1", "email_2"}) {
                    profile.put(key, form.get(key));
                }
                return action(200, "Profile updated successfully!");
            }
            case "admin/category/categorylistall.php":
                return list("category", select("categories", null, null), CATEGORY);
            case "admin/category/categorylist.php":
                return list("category", select("categories", "category_id", form.get("category_id")), CATEGORY);
            case "admin/subcategory/subcategorylist.php":
                return list("subcategory", select("subcategories", "category_id", form.get("sub_category_id")),
                        "sub_category_id", "sub_category_name", "sub_category_description",
                        "sub_category_image_path", "sub_category_status");
            case "admin/product/productlistall.php":
                return list("product", select("products", "sub_category_id", form.get("product_id")), PRODUCT);
            case "admin/product/productlist.php":
                return list("product", select("products", "product_id", form.get("product_id")), PRODUCT);
            case "admin/cart/addcart.php":
                return addCart(user, form.get("product_id"), form.get("quantity"));
            case "admin/cart/cartlist.php":
                return list("cart", joined(select("cart", "user_id", user, "cart_status", "0"), "products", "product_id"), CART);
            case "admin/cart/checkoutcartlist.php":
                return list("cart", joined(select("cart", "user_id", user, "cart_id", form.get("cart_id")), "products", "product_id"), CART);
            case "admin/cart/updatecart.php":
                return remove("cart", find("cart", "id", form.get("id"), "user_id", user), "Product removed from your cart!");
            case "admin/likes/addlikes.php": {
                if (find("products", "product_id", form.get("product_id")) == null) {
                    return action(404, "Product not found!");
                }
                insert("wishes", "wish_id").put("user_id", number(user)).put("product_id", number(form.get("product_id")))
                        .put("date_created", today()).put("wish_status", 0);
                return action(200, "Product added to your wish list!");
            }
            case "admin/likes/likelist.php":
                return list("wishlist", joined(select("wishes", "user_id", user), "products", "product_id"), "wish_id", "user_id",
                        "product_id", "date_created", "wish_status", "category_id", "sub_category_id", "product_name",
                        "product_description", "product_image_path", "product_price", "discounts", "position",
                        "date_modified", "product_status");
            case "admin/likes/updatelikes.php":
                return remove("wishes", find("wishes", "wish_id", form.get("wish_id")), "Product removed from your wish list!");
            case "admin/order/addorder.php": {
                if (select("cart", "user_id", user, "cart_id", form.get("cart_id"), "cart_status", "0").length() == 0) {
                    return action(404, "Your cart is empty!");
                }
                insert("orders", "order_id").put("user_id", number(user)).put("cart_id", number(form.get("cart_id")))
                        .put("payment_id", number(form.get("payment_id"))).put("quantity", number(form.get("quantity")))
                        .put("amount", Double.parseDouble(form.get("amount"))).put("order_date", today())
                        .put("order_status", 0);
                return action(200, "Your order is placed!");
            }
            case "admin/order/updateorder.php": {
                JSONArray rows = select("cart", "user_id", user, "cart_id", form.get("order_id"), "cart_status", "0");
                for (int i = 0; i < rows.length(); i++) {
                    rows.getJSONObject(i).put("cart_status", 1);
                }
                return rows.length() == 0 ? action(404, "No open cart to close!") : action(200, "Thank you for shopping with us!");
            }
            case "admin/order/orderlist.php":
                return list("Order", select("orders", "user_id", user), ORDER);
            case "admin/delivery/deliverlist.php": {
                return list("shipping", joined(select("deliveries", "user_id", user), "orders", "order_id"), "delivery_id", "order_amount", "offer_amount", "paid_amount",
                        "balance_amount", "delivery_name", "delivery_description", "delivery_date", "delivery_status",
                        "order_id", "cart_id", "payment_id", "quantity", "amount", "order_date", "order_status");
            }
            case "client/feedback/addfeedback.php":
                insert("feedback", "id").put("user_id", number(user)).put("feedback_title", form.get("feedback_title"))
                        .put("feedback_message", form.get("feedback_message")).put("comments", "")
                        .put("date_create", today()).put("feedback_status", 0);
                return action(200, "Thank you! Your ticket is raised.");
            case "client/feedback/getfeedback.php":
                return list("feedback", select("feedback", "user_id", user), "id", "feedback_title",
                        "feedback_message", "comments", "date_create", "feedback_status");
            default:
                return null;
        }
    }

    private static final String[] CATEGORY = {"category_id", "category_name", "category_description",
            "category_image_path", "category_status"};
    private static final String[] PRODUCT = {"product_id", "category_id", "sub_category_id", "product_name",
            "product_description", "product_image_path", "product_price", "discounts", "position",
            "date_modified", "product_status"};
    private static final String[] CART = {"id", "user_id", "cart_id", "product_id", "quantity", "date_created",
            "cart_status", "category_id", "sub_category_id", "product_name", "product_description",
            "product_image_path", "product_price", "discounts", "position", "date_modified", "product_status"};
    private static final String[] ORDER = {"order_id", "cart_id", "payment_id", "quantity", "amount",
            "order_date", "order_status"};

    private JSONObject signIn(JSONObject user, String refusal) throws JSONException {
        if (user == null) {
            return new JSONObject().put("success", 0).put("message", refusal);
        }
        return new JSONObject().put("success", 1).put("message", "Welcome " + user.getString("username") + "!")
                .put("user_id", user.getInt("user_id")).put("role", user.getInt("role"))
                .put("username", user.getString("username"));
    }

    private JSONObject register(Map<String, String> form) throws JSONException {
        String username = form.get("username");
        if (username == null || username.isEmpty() || find("users", "username", username) != null) {
            return new JSONObject().put("success", 0).put("message", "User name already taken!");
        }
        JSONObject user = insert("users", "user_id").put("username", username)
                .put("password", form.get("password")).put("role", 1);
        JSONObject profile = insert("profiles", "customer_id").put("user_id", user.getInt("user_id"))
                .put("balance", 0.0).put("created_date", today()).put("customer_status", 0);
        for (String key : new String[]{"customer_name", "address_1", "address_2", "city", "district", "state",
                "country", "pincode", "mobile_1", "mobile_2", "email_1", "email_2", "security_pin",
                "security_question", "security_answer"}) {
            profile.put(key, form.containsKey(key) ? form.get(key) : "");
        }
        return new JSONObject().put("success", 1).put("message", "Registration successful! Please sign in.");
    }

    private JSONObject addCart(String user, String productId, String quantity) throws JSONException {
        if (find("products", "product_id", productId) == null) {
            return action(404, "Product not found!");
        }
        JSONArray open = select("cart", "user_id", user, "cart_status", "0");
        int cartId = open.length() > 0 ? open.getJSONObject(0).getInt("cart_id") : max("cart", "cart_id") + 1;
        insert("cart", "id").put("user_id", number(user)).put("cart_id", cartId).put("product_id", number(productId))
                .put("quantity", number(quantity)).put("date_created", today()).put("cart_status", 0);
        return action(200, "Product added to your cart!");
    }

    private JSONObject remove(String table, JSONObject row, String message) throws JSONException {
        JSONArray rows = store.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.get(i) == row) {
                rows.remove(i);
                return action(200, message);
            }
        }
        return action(404, "Nothing to remove!");
    }

    /** Rows of a table whose fields equal the given values (compared as text), in pairs. */
    private JSONArray select(String table, String... match) throws JSONException {
        JSONArray rows = store.getJSONArray(table);
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            boolean all = true;
            for (int m = 0; m + 1 < match.length && all; m += 2) {
                all = match[m] == null || row.optString(match[m]).equals(match[m + 1]);
            }
            if (all) {
                found.put(row);
            }
        }
        return found;
    }

    private JSONObject find(String table, String... match) throws JSONException {
        JSONArray found = select(table, match);
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    private JSONObject insert(String table, String idKey) throws JSONException {
        JSONObject row = new JSONObject().put(idKey, max(table, idKey) + 1);
        store.getJSONArray(table).put(row);
        return row;
    }

    private int max(String table, String key) throws JSONException {
        JSONArray rows = store.getJSONArray(table);
        int max = 0;
        for (int i = 0; i < rows.length(); i++) {
            max = Math.max(max, rows.getJSONObject(i).getInt(key));
        }
        return max;
    }

    /** Copies of the rows, each with the fields of the row of the other table that key names. */
    private JSONArray joined(JSONArray rows, String table, String key) throws JSONException {
        JSONArray joined = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
            JSONObject other = find(table, key, row.getString(key));
            for (Iterator<String> keys = other.keys(); keys.hasNext(); ) {
                String name = keys.next();
                if (!row.has(name)) {
                    row.put(name, other.get(name));
                }
            }
            joined.put(row);
        }
        return joined;
    }

    private static JSONObject list(String array, JSONArray rows, String... keys) throws JSONException {
        JSONArray answer = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            JSONObject item = new JSONObject();
            for (String key : keys) {
                item.put(key, key.equals("pincode") ? number(row.optString(key)) : row.get(key));
            }
            answer.put(item);
        }
        return new JSONObject().put("status", status(200, rows.length() + " record(s) found"))
                .put(array, answer);
    }

    private static JSONObject action(int code, String message) throws JSONException {
        return new JSONObject().put("status", status(code, message)).put("message", message);
    }

    private static JSONObject status(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String today() {
        return LocalDate.now().toString();
    }
}
