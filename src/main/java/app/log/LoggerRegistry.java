/*
 * Caches one Logger per normalized name, creating it on the first request and returning the same
 * instance after that.
 */
package app.log;

import java.util.HashMap;
import java.util.Map;

/**
 * Logger 注册表
 */
public class LoggerRegistry {

    public static final Map<String, Logger> loggers = new HashMap<>();

    public static Logger getDefaultLogger() {
        return getLogger(null);
    }

    /**
     * Synchronized so that concurrent first requests for a name do not create two Loggers.
     */
    public synchronized static Logger getLogger(String name) {
        name = LoggerNames.normalizeName(name);
        Logger logger = loggers.get(name);
        if (logger == null) {
            logger = new Logger(name);
            loggers.put(name, logger);
        }
        return logger;
    }
}
