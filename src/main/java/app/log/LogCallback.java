/*
 * Contract through which error messages are forwarded along with their tag.
 */
package app.log;

public interface LogCallback {
    /**
     * 错误日志
     */
    void onLog(String className, String msg);
}
