package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's factory: getLogger() gives its logger.
 */
public class AdjustFactory {
    private static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }
}
