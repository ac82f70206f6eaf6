/*
 * Unchecked exception with a numeric code and its own message field, which getMessage returns
 * since the constructor never passes it to super.
 */
package app.network;

public final class ApiException extends RuntimeException {
    public int code;
    public String message;

    public ApiException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return this.code;
    }

    @Override // java.lang.Throwable
    public String getMessage() {
        return this.message;
    }
}
