/*
 * Plugs Netty's internal logging into an ILogger taken by reflection from the static LOGGER field
 * of a logging library class. The static block resolves that logger once, when this class is
 * initialized. Every LoggerAdapter made by newInstance, as well as the static log method, writes
 * through that same shared reference. Each adapter maps Netty's five levels onto the logger's
 * short-named methods (trace to v, debug to d, info to i, warn to w, error to e) and always passes
 * its own tag first.
 */
package com.zenvivo.xcs.client.log;

import io.netty.util.internal.logging.InternalLogLevel;
import io.netty.util.internal.logging.InternalLogger;
import io.netty.util.internal.logging.InternalLoggerFactory;

import java.lang.reflect.Field;

/**
 * 代理NettyLogger的日志实现
 * @see io.netty.util.internal.logging.InternalLoggerFactory
 */
public class NettyLoggerFactory extends InternalLoggerFactory {

    /**
     * Shared by the static log method and every adapter. Only the static initializer assigns it,
     * and it stays null if any reflective step throws, since each caught exception is just
     * printed.
     */
    static com.github.prirotia.logger.ILogger logger;

    static {
        // reflect get logger
        try {
            // The one-argument Class.forName also initializes the looked-up class, so its own
            // static setup has run before LOGGER is read.
            Class<?> log = Class.forName("com.github.prirotia.commlib.Log.Log");
            Field loggerField = log.getDeclaredField("LOGGER");
            // setAccessible lets the read succeed even when LOGGER is not public. get(null) works
            // because the field is static, and the cast assumes the field holds an ILogger.
            loggerField.setAccessible(true);
            logger = (com.github.prirotia.logger.ILogger) loggerField.get(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Forwards the three values unchanged to the shared logger's three-argument log method; no
     * level mapping or formatting happens here.
     */
    public static final void log(String tag, String logTypeId, String msg) {
        logger.log(tag, logTypeId, msg);
    }
    
    @Override
    public InternalLogger newInstance(String tag) {
        // Netty's factory calls this for each logger it hands out. The requested name becomes the
        // adapter's tag, so adapters differ only by that tag.
        return new LoggerAdapter(tag);
    }
    
    /**
     * An inner, not static, class, so each adapter keeps a reference to the factory that made it,
     * though all output goes through the static logger field.
     */
    class LoggerAdapter implements InternalLogger {
        
        private final String tag;
        
        public LoggerAdapter(String tag) {
            super();
            // The tag is the first argument of every call this adapter makes.
            this.tag = tag;
        }
        
        @Override
        public String name() {
            // Returns the same fixed class name for every adapter rather than its tag, so Netty
            // code that reads name() cannot tell adapters apart.
            return "com.github.prirotia.commlib.Log.Log";
        }
        
        @Override
        public void trace(String msg) {
            logger.v(tag, msg);
        }
        
        @Override
        public void trace(String format, Object arg) {
            logger.v(tag, format, arg);
        }
        
        @Override
        public void trace(String format, Object argA, Object argB) {
            logger.v(tag, format, argA, argB);
        }
        
        @Override
        public void trace(String format, Object... arguments) {
            logger.v(tag, format, arguments);
        }
        
        @Override
        public void trace(String msg, Throwable t) {
            logger.v(tag, msg, t);
        }
        
        @Override
        public void trace(Throwable t) {
            // Throwable-only overloads pass an empty message together with the throwable; the same
            // pattern repeats for every level below.
            logger.v(tag, "", t);
        }
        
        @Override
        public boolean isTraceEnabled() {
            // Every is...Enabled check returns true, so Netty code guarded by these checks always
            // builds its message and calls through; no level is filtered out at this layer.
            return true;
        }
        
        @Override
        public void debug(String msg) {
            logger.d(tag, msg);
        }
        
        @Override
        public void debug(String format, Object arg) {
            logger.d(tag, format, arg);
        }
        
        @Override
        public void debug(String format, Object argA, Object argB) {
            logger.d(tag, format, argA, argB);
        }
        
        @Override
        public void debug(String format, Object... arguments) {
            logger.d(tag, format, arguments);
        }
        
        @Override
        public void debug(String msg, Throwable t) {
            logger.d(tag, msg, t);
        }
        
        @Override
        public void debug(Throwable t) {
            logger.d(tag, "", t);
        }
        
        @Override
        public boolean isDebugEnabled() {
            return true;
        }
        
        @Override
        public void info(String msg) {
            logger.i(tag, msg);
        }
        
        @Override
        public void info(String format, Object arg) {
            logger.i(tag, format, arg);
        }
        
        @Override
        public void info(String format, Object argA, Object argB) {
            logger.i(tag, format, argA, argB);
        }
        
        @Override
        public void info(String format, Object... arguments) {
            logger.i(tag, format, arguments);
        }
        
        @Override
        public void info(String msg, Throwable t) {
            logger.i(tag, msg, t);
        }
        
        @Override
        public void info(Throwable t) {
            logger.i(tag, "", t);
        }
        
        @Override
        public boolean isInfoEnabled() {
            return true;
        }
        
        @Override
        public void warn(String msg) {
            logger.w(tag, msg);
        }
        
        @Override
        public void warn(String format, Object arg) {
            logger.w(tag, format, arg);
        }
        
        @Override
        public void warn(String format, Object... arguments) {
            logger.w(tag, format, arguments);
        }
        
        @Override
        public void warn(String format, Object argA, Object argB) {
            logger.w(tag, format, argA, argB);
        }
        
        @Override
        public void warn(String msg, Throwable t) {
            logger.w(tag, msg, t);
        }
        
        @Override
        public void warn(Throwable t) {
            logger.w(tag, "", t);
        }
        
        @Override
        public boolean isWarnEnabled() {
            return true;
        }
        
        @Override
        public void error(String msg) {
            logger.e(tag, msg);
        }
        
        @Override
        public void error(String format, Object arg) {
            logger.e(tag, format, arg);
        }
        
        @Override
        public void error(String format, Object argA, Object argB) {
            logger.e(tag, format, argA, argB);
        }
        
        @Override
        public void error(String format, Object... arguments) {
            logger.e(tag, format, arguments);
        }
        
        @Override
        public void error(String msg, Throwable t) {
            logger.e(tag, msg, t);
        }
        
        @Override
        public void error(Throwable t) {
            logger.e(tag, "", t);
        }
        
        @Override
        public boolean isErrorEnabled() {
            return true;
        }
        
        @Override
        public boolean isEnabled(InternalLogLevel level) {
            return true;
        }
        
        @Override
        public void log(InternalLogLevel level, String msg) {
            switch (level) {
                case INFO:
                    info(msg);
                    break;
                case DEBUG:
                    debug(msg);
                    break;
                case ERROR:
                    error(msg);
                    break;
                case WARN:
                    warn(msg);
                    break;
                default:
                    
            }
        }
        
        @Override
        public void log(InternalLogLevel level, String format, Object arg) {
            // Routes by level to the one-argument method of the same level. For example, WARN with
            // format "x={}" and arg 5 becomes warn(format, arg) and so logger.w(tag, format, 5).
            switch (level) {
                case INFO:
                    info(format, arg);
                    break;
                case DEBUG:
                    debug(format, arg);
                    break;
                case ERROR:
                    error(format, arg);
                    break;
                case WARN:
                    warn(format, arg);
                    break;
                case TRACE:
                    trace(format, arg);
                    break;
                default:
            }
        }
        
        @Override
        public void log(InternalLogLevel level, String format, Object argA, Object argB) {
            // Same routing with two arguments, each level reaching its own two-argument overload.
            switch (level) {
                case INFO:
                    info(format, argA, argB);
                    break;
                case DEBUG:
                    debug(format, argA, argB);
                    break;
                case ERROR:
                    error(format, argA, argB);
                    break;
                case WARN:
                    warn(format, argA, argB);
                    break;
                case TRACE:
                    trace(format, argA, argB);
                    break;
                default:
            }
        }
        
        @Override
        public void log(InternalLogLevel level, String format, Object... arguments) {
            switch (level) {
                default:
            }
        }
        
        @Override
        public void log(InternalLogLevel level, String msg, Throwable t) {
            // Passes message and throwable to the matching level, so the stack trace travels with
            // the message in a single call.
            switch (level) {
                case INFO:
                    info(msg, t);
                    break;
                case DEBUG:
                    debug(msg, t);
                    break;
                case ERROR:
                    error(msg, t);
                    break;
                case WARN:
                    warn(msg, t);
                    break;
                case TRACE:
                    trace(msg, t);
                    break;
                default:
            }
        }
        
        @Override
        public void log(InternalLogLevel level, Throwable t) {
            // Routes a bare throwable to the level's throwable-only overload, which supplies the
            // empty message.
            switch (level) {
                case INFO:
                    info(t);
                    break;
                case DEBUG:
                    debug(t);
                    break;
                case ERROR:
                    error(t);
                    break;
                case WARN:
                    warn(t);
                    break;
                case TRACE:
                    trace(t);
                    break;
                default:
            }
        }
    }
}
