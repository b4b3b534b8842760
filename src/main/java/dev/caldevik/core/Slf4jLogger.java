/*
 * Adapts java.util.logging to an SLF4J logger: records at WARNING or above go to warn and all
 * others go to info, each passing the raw message and any attached throwable.
 */
package dev.caldevik.core;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public final class Slf4jLogger extends Logger {
    private final org.slf4j.Logger target;

    public Slf4jLogger(org.slf4j.Logger target) {
        super(target.getName(), null);
        this.target = target;
    }

    @Override
    public void log(LogRecord record) {
        if (record.getLevel().intValue() >= Level.WARNING.intValue()) target.warn(record.getMessage(), record.getThrown());
        else target.info(record.getMessage(), record.getThrown());
    }
}
