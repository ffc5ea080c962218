/*
 * Eager singleton over a java.util.logging Logger named after the class; info() forwards the
 * message at INFO level.
 */
package logging;

import java.util.logging.Logger;

/**
 * The application's log, one shared instance.
 */
public final class AppLog {
    private static final Logger logger = Logger.getLogger(AppLog.class.getName());
    /**
     * Created at class initialisation, so getInstance never returns null.
     */
    private static final AppLog INSTANCE = new AppLog();

    private AppLog() {
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public void info(String message) {
        logger.info(message);
    }
}
