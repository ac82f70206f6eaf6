package app.pay;

/** Marker for the result a {@link PayApi} reports to its {@link PayCallback}. */
public interface PayResult {
}
