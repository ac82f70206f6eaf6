package app.pay;

/**
 * Outcome of one payment. onError may get a null result when the payment fails before any
 * request is sent (e.g. WeChat not installed).
 */
public interface PayCallback {
    void onSuccess(PayResult payResult);

    void onCancel(PayResult payResult);

    void onError(PayResult payResult);
}
