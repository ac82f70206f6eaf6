package app.log;

/**
 * Logger name normalization for LoggerRegistry.
 */
public final class LoggerNames {

    public static final String DEFAULT_NAME = "default";

    private LoggerNames() {
    }

    /**
     * Trims the name; a null or blank name becomes the default logger's name.
     */
    public static String normalizeName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return DEFAULT_NAME;
        }
        return name.trim();
    }
}
