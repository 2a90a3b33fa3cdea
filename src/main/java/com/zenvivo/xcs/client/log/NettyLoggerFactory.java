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

    static com.github.prirotia.logger.ILogger logger;

    static {
        // reflect get logger
        try {
            Class<?> log = Class.forName("com.github.prirotia.commlib.Log.Log");
            Field loggerField = log.getDeclaredField("LOGGER");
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
    
    public static final void log2(String clazz, String msg, String json) {
        logger.log(clazz, msg, json);
    }
    
    @Override
    public InternalLogger newInstance(String tag) {
        return new LoggerAdapter(tag);
    }
    
    class LoggerAdapter implements InternalLogger {
        
        private final String tag;
        
        public LoggerAdapter(String tag) {
            super();
            this.tag = tag;
        }
        
        @Override
        public String name() {
            return "com.github.prirotia.commlib.Log.Log";
        }
        
        @Override
        public void trace(String arg0) {
            logger.v(tag, arg0);
        }
        
        @Override
        public void trace(String arg0, Object arg1) {
            logger.v(tag, arg0, arg1);
        }
        
        @Override
        public void trace(String arg0, Object arg1, Object arg2) {
            logger.v(tag, arg0, arg1, arg2);
        }
        
        @Override
        public void trace(String arg0, Object... arg1) {
            logger.v(tag, arg0, arg1);
        }
        
        @Override
        public void trace(String arg0, Throwable arg1) {
            logger.v(tag, arg0, arg1);
        }
        
        @Override
        public void trace(Throwable arg0) {
            logger.v(tag, "", arg0);
        }
        
        @Override
        public boolean isTraceEnabled() {
            return true;
        }
        
        @Override
        public void debug(String arg0) {
            logger.d(tag, arg0);
        }
        
        @Override
        public void debug(String arg0, Object arg1) {
            logger.d(tag, arg0, arg1);
        }
        
        @Override
        public void debug(String arg0, Object arg1, Object arg2) {
            logger.d(tag, arg0, arg1, arg2);
        }
        
        @Override
        public void debug(String arg0, Object... arg1) {
            logger.d(tag, arg0, arg1);
        }
        
        @Override
        public void debug(String arg0, Throwable arg1) {
            logger.d(tag, arg0, arg1);
        }
        
        @Override
        public void debug(Throwable arg0) {
            logger.d(tag, "", arg0);
        }
        
        @Override
        public boolean isDebugEnabled() {
            return true;
        }
        
        @Override
        public void info(String arg0) {
            logger.i(tag, arg0);
        }
        
        @Override
        public void info(String arg0, Object arg1) {
            logger.i(tag, arg0, arg1);
        }
        
        @Override
        public void info(String arg0, Object arg1, Object arg2) {
            logger.i(tag, arg0, arg1, arg2);
        }
        
        @Override
        public void info(String arg0, Object... arg1) {
            logger.i(tag, arg0, arg1);
        }
        
        @Override
        public void info(String arg0, Throwable arg1) {
            logger.i(tag, arg0, arg1);
        }
        
        @Override
        public void info(Throwable arg0) {
            logger.i(tag, "", arg0);
        }
        
        @Override
        public boolean isInfoEnabled() {
            return true;
        }
        
        @Override
        public void warn(String arg0) {
            logger.w(tag, arg0);
        }
        
        @Override
        public void warn(String arg0, Object arg1) {
            logger.w(tag, arg0, arg1);
        }
        
        @Override
        public void warn(String arg0, Object... arg1) {
            logger.w(tag, arg0, arg1);
        }
        
        @Override
        public void warn(String arg0, Object arg1, Object arg2) {
            logger.w(tag, arg0, arg1, arg2);
        }
        
        @Override
        public void warn(String arg0, Throwable arg1) {
            logger.w(tag, arg0, arg1);
        }
        
        @Override
        public void warn(Throwable arg0) {
            logger.w(tag, "", arg0);
        }
        
        @Override
        public boolean isWarnEnabled() {
            return true;
        }
        
        @Override
        public void error(String arg0) {
            logger.e(tag, arg0);
        }
        
        @Override
        public void error(String arg0, Object arg1) {
            logger.e(tag, arg0, arg1);
        }
        
        @Override
        public void error(String arg0, Object arg1, Object arg2) {
            logger.e(tag, arg0, arg1, arg2);
        }
        
        @Override
        public void error(String arg0, Object... arg1) {
            logger.e(tag, arg0, arg1);
        }
        
        @Override
        public void error(String arg0, Throwable arg1) {
            logger.e(tag, arg0, arg1);
        }
        
        @Override
        public void error(Throwable arg0) {
            logger.e(tag, "", arg0);
        }
        
        @Override
        public boolean isErrorEnabled() {
            return true;
        }
        
        @Override
        public boolean isEnabled(InternalLogLevel arg0) {
            return true;
        }
        
        @Override
        public void log(InternalLogLevel arg0, String arg1) {
            switch (arg0) {
                case INFO:
                    info(arg1);
                    break;
                case DEBUG:
                    debug(arg1);
                    break;
                case ERROR:
                    error(arg1);
                    break;
                case WARN:
                    warn(arg1);
                    break;
                default:
                    
            }
        }
        
        @Override
        public void log(InternalLogLevel arg0, String arg1, Object arg2) {
            switch (arg0) {
                case INFO:
                    info(arg1, arg2);
                    break;
                case DEBUG:
                    debug(arg1, arg2);
                    break;
                case ERROR:
                    error(arg1, arg2);
                    break;
                case WARN:
                    warn(arg1, arg2);
                    break;
                case TRACE:
                    trace(arg1, arg2);
                    break;
                default:
            }
        }
        
        @Override
        public void log(InternalLogLevel arg0, String arg1, Object arg2, Object arg3) {
            switch (arg0) {
                case INFO:
                    info(arg1, arg2, arg3);
                    break;
                case DEBUG:
                    debug(arg1, arg2, arg3);
                    break;
                case ERROR:
                    error(arg1, arg2, arg3);
                    break;
                case WARN:
                    warn(arg1, arg2, arg3);
                    break;
                case TRACE:
                    trace(arg1, arg2, arg3);
                    break;
                default:
            }
        }
        
        @Override
        public void log(InternalLogLevel arg0, String arg1, Object... arg2) {
            switch (arg0) {
                default:
            }
        }
        
        @Override
        public void log(InternalLogLevel arg0, String arg1, Throwable arg2) {
            switch (arg0) {
                case INFO:
                    info(arg1, arg2);
                    break;
                case DEBUG:
                    debug(arg1, arg2);
                    break;
                case ERROR:
                    error(arg1, arg2);
                    break;
                case WARN:
                    warn(arg1, arg2);
                    break;
                case TRACE:
                    trace(arg1, arg2);
                    break;
                default:
            }
        }
        
        @Override
        public void log(InternalLogLevel arg0, Throwable arg1) {
            switch (arg0) {
                case INFO:
                    info(arg1);
                    break;
                case DEBUG:
                    debug(arg1);
                    break;
                case ERROR:
                    error(arg1);
                    break;
                case WARN:
                    warn(arg1);
                    break;
                case TRACE:
                    trace(arg1);
                    break;
                default:
            }
        }
    }
}
