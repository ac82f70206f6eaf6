/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package app.log;

/**
 * 日志异常
 */
public class LogException extends RuntimeException{
    public LogException(String msg) {
        super(msg);
    }
}
