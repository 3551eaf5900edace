package app.core;

/**
 * The price a purchase was made at: the amount in units of its currency.
 */
public class PriceInfo {
    public final double amount;
    public final String currency;

    public PriceInfo(double amount, String currency) {
        this.amount = amount;
        this.currency = currency;
    }
}
