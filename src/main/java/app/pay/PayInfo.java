package app.pay;

/** Marker for the order data a {@link PayApi} pays. */
public interface PayInfo {
}
