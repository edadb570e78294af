package app.core;

import java.io.PrintStream;

/**
 * A simple logger utility. Allows outputting log entries to the default
 * output stream based on the configured log level.
 *
 * Example:
 * <pre>
 * Logger logger = Logger.getInstance();
 * logger.init(fname);
 * logger.debug(fname, fname, "Debug logging enabled.");
 * logger.debug(fname, fname, "test debug.");
 * logger.info(fname, fname, "test info.");
 * logger.warn(fname, fname, "test warning.");
 * logger.error(fname, fname, "test error.");
 * logger.fatal(fname, fname, "test fatal error.");
 * </pre>
 */
public final class Logger
{
    /**
     * Instance of the Logger.
     */
    private static final Logger instance = new Logger();


    /**
     * Private constructor to prevent instantiation.
     */
    private Logger()
    {
    }


    /**
     * Get the instance of this class.
     */
    public static Logger getInstance()
    {
        return instance;
    }

    
    /**
     * The minimum log level of printed entries.
     */
    private int level = -1;

    /**
     * Flag that indicates that logging has been disabled.
     */
    private boolean disabled = false;

    /**
     * Flag for enabling all logs. Overrides the defined level.
     */
    private boolean logAll = false;

    /**
     * Flag to track if the logger has been initialized or not.
     */
    private boolean initialized = false;

    /**
     * Flag to prevent multiple warnings caused by using the uninitialized
     * logger more than once.
     */
    private boolean notInitWarned = false;



    /**
     * Initialize the logger. The level can be one of the following: OFF,
     * FATAL, ERROR, WARN, INFO, DEBUG or ALL (turns on all log output).
     * Each level also includes the levels above it. Missing or invalid
     * values disable logging.
     *
     * @param level
     *            one of the values mentioned above
     */
    public final synchronized void init(String level)
    {
        if (level == null
                || level.length() == 0 || level.equals("OFF"))
        {
            disabled = true;
        }
        else if (level.equals("ALL"))
        {
            logAll = true;
        }
        else if (level.equals("DEBUG"))
        {
            this.level = 0;
        }
        else if (level.equals("INFO"))
        {
            this.level = 1;
        }
        else if (level.equals("WARN"))
        {
            this.level = 2;
        }
        else if (level.equals("ERROR"))
        {
            this.level = 3;
        }
        else if (level.equals("FATAL"))
        {
            this.level = 4;
        }
        else
        {
            disabled = true;
        }

        // Must be set before the debug call below, otherwise that call would print the
        // not-initialized warning instead.
        initialized = true;

        // Report (debug)
        debug(getClass().getName(), "init(String)", "'Logger' initialized");
    }


    /**
     * Log a debug message.
     *
     * @param className
     *            name of the calling class
     * @param methodName
     *            name of the calling method
     * @param message
     *            the log message
     */
    public final synchronized void debug(String className,
        String methodName,
        String message)
    {
        log(className, methodName, message, 0);
    }


    /**
     * Log an information message.
     *
     * @param className
     *            name of the calling class
     * @param methodName
     *            name of the calling method
     * @param message
     *            the log message
     */
    public final synchronized void info(String className,
        String methodName,
        String message)
    {
        log(className, methodName, message, 1);
    }


    /**
     * Log a warning.
     *
     * @param className
     *            name of the calling class
     * @param methodName
     *            name of the calling method
     * @param message
     *            the log message
     */
    public final synchronized void warn(String className,
        String methodName,
        String message)
    {
        log(className, methodName, message, 2);
    }


    /**
     * Log an error.
     *
     * @param className
     *            name of the calling class
     * @param methodName
     *            name of the calling method
     * @param message
     *            the log message
     */
    public final synchronized void error(String className,
        String methodName,
        String message)
    {
        log(className, methodName, message, 3);
    }


    /**
     * Log a fatal error.
     *
     * @param className
     *            name of the calling class
     * @param methodName
     *            name of the calling method
     * @param message
     *            the log message
     */
    public final synchronized void fatal(String className,
        String methodName,
        String message)
    {
        log(className, methodName, message, 4);
    }


    /**
     * Log a message to the default output stream. The method is not needed
     * anywhere else than internally and all calling methods have the
     * synchronized attribute.
     *
     * @param className
     *            name of the calling class
     * @param methodName
     *            name of the calling method
     * @param message
     *            the log message
     * @param level
     *            log level
     */
    private void log(String className,
        String methodName,
        String message,
        int level)
    {
        // Before init nothing is logged; the warning goes straight to print once, because log
        // would drop it.
        if (!initialized)
        {
            // Not initialized yet
            if (!notInitWarned)
            {
                // Print this message once
                print(getClass().getName(),
                        "log(String, String, String, LogLevels)",
                        "No logs will be printed because the 'Logger' has not been initialized",
                        1);
                notInitWarned = true;
            }
        }
        else if (!disabled && (logAll == true || level >= this.level))
        {
            print(className, methodName, message, level);
        }
    }


    /**
     * Writes one line to standard output as "[LEVEL] - [thread] - Class.method: message"; an
     * unknown level prints an empty tag.
     */
    private void print(String className,
        String methodName,
        String message,
        int level)
    {
        String thread = Thread.currentThread().getName();

        String method = className + "." + methodName;
        String levelS = "";
        switch (level)
        {
            case 0:
                levelS = "DEBUG";
                break;
            case 1:
                levelS = "INFO";
                break;
            case 2:
                levelS = "WARN";
                break;
            case 3:
                levelS = "ERROR";
                break;
            case 4:
                levelS = "FATAL";
                break;
            default:
                break;
        }

        System.out.println("[" + levelS + "]" + " - "
                + "[" + thread + "]" + " - "
                + method + ": " + message);
    }
}
