package app.log;

/**
 * A named logger, one per normalized name in LoggerRegistry.
 */
public class Logger {

    public final String name;

    public Logger(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
