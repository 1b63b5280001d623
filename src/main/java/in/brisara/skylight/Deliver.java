/*
 * Holds one delivery row for the delivery list. It carries the order it belongs to (order, user,
 * cart and payment ids, quantity, status and date) plus the delivery's own id, status, shipper
 * name, description and date, and five amounts. Every field is public and is set only by the
 * constructor, which takes its parameters in field order. Getters cover only part of the fields;
 * the others, such as user_id, payment_id, order_status, amount, order_date and
 * delivery_description, can be read only through the public fields.
 */
package in.brisara.skylight;

public class Deliver {
    public int order_id;
    public int user_id;
    public int cart_id;
    public int payment_id;
    public int quantity;
    public int order_status;
    public int delivery_id;
    public int delivery_status;
    /**
     * All five amounts are plain doubles and are stored exactly as passed in, with no rounding or
     * currency handling here.
     */
    public double amount, order_amount, offer_amount, paid_amount, balance_amount;
    public String order_date;
    public String deliver_name;
    public String delivery_description;
    public String delivery_date;

    public int getOrder_id() {
        return order_id;
    }

    public int getCart_id() {
        return cart_id;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getDelivery_id() {
        return delivery_id;
    }

    public int getDelivery_status() {
        return delivery_status;
    }

    public double getOrder_amount() {
        return order_amount;
    }

    public double getOffer_amount() {
        return offer_amount;
    }

    public double getPaid_amount() {
        return paid_amount;
    }

    public double getBalance_amount() {
        return balance_amount;
    }

    public String getDeliver_name() {
        return deliver_name;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    /**
     * Seventeen positional parameters in runs of the same type (eight ints, then five doubles,
     * then four Strings), so two swapped arguments within a run still compile; keep the call in
     * field order.
     */
    public Deliver(int order_id, int user_id, int cart_id, int payment_id, int quantity, int order_status, int delivery_id, int delivery_status, double amount, double order_amount, double offer_amount, double paid_amount, double balance_amount, String order_date, String deliver_name, String delivery_description, String delivery_date) {
        this.order_id = order_id;
        this.user_id = user_id;
        this.cart_id = cart_id;
        this.payment_id = payment_id;
        this.quantity = quantity;
        this.order_status = order_status;
        this.delivery_id = delivery_id;
        this.delivery_status = delivery_status;
        this.amount = amount;
        this.order_amount = order_amount;
        this.offer_amount = offer_amount;
        this.paid_amount = paid_amount;
        this.balance_amount = balance_amount;
        this.order_date = order_date;
        this.deliver_name = deliver_name;
        this.delivery_description = delivery_description;
        this.delivery_date = delivery_date;
    }
}
