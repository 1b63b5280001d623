package in.brisara.skylight;

import java.math.BigDecimal;

/**
 * An amount in rupees; toString() is the text the cart screens show, e.g. "₹ 0".
 */
public class Money {
    private final BigDecimal amount;

    private Money(BigDecimal amount) {
        this.amount = amount;
    }

    public static Money rupees(BigDecimal amount) {
        return new Money(amount);
    }

    @Override
    public String toString() {
        return "\u20B9 " + amount.toPlainString();
    }
}
