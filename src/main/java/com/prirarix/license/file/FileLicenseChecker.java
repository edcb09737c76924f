/*
 * Loads the native library "prirarix-license-file" when the class is first used and forwards
 * license checks, hardware reads and log setup to its native methods. The constructor turns the
 * log4j level of this class's logger into a level name, picks a log file path, and passes both to
 * the native setLog. keepAlive fans a code out to every FileLicenseAlive listener registered
 * through addFileLicenseAlive.
 */
package com.prirarix.license.file;

import com.prirarix.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * 文件License检测器
 * 
 * 
 */
public class FileLicenseChecker {

    static {
        // Runs once per class load, so each native method below can only be called after this
        // library has been found and linked.
        SystemUtils.loadLibrary("prirarix-license-file", FileLicenseChecker.class);
    }

    private static final Log logger = LogFactory
            .getLog(FileLicenseChecker.class);

    /**
     * Vector keeps listeners in registration order, and adding the same listener twice makes
     * keepAlive call it twice.
     */
    private Collection<FileLicenseAlive> aliveListener = new Vector<FileLicenseAlive>();

    /**
     * 构造FileLicenseChecker对象
     */
    public FileLicenseChecker() {
        // Any Throwable in this block, including a link failure from the native setLog, is only
        // logged, so construction always completes.
        try {
            Logger log4jLogger = Logger.getLogger(this.getClass());
            String level = null;
            // getLevel returns only a level set directly on this logger, so an inherited level
            // still counts as null here and maps to "LogInfo".
            Level log4jLevel = log4jLogger.getLevel();
            if (log4jLevel == null) {
                level = "LogInfo";
            } else if (log4jLevel.isGreaterOrEqual(Level.ERROR)) {
                // ERROR and above (FATAL, OFF) map to "LogError"; for example DEBUG passes none of
                // the three tests and becomes "LogNone".
                level = "LogError";
            } else if (log4jLevel.isGreaterOrEqual(Level.WARN)) {
                level = "LogWarn";
            } else if (log4jLevel.isGreaterOrEqual(Level.INFO)) { // info
                level = "LogInfo";
            } else {
                level = "LogNone";
            }

            // Default path used when this logger has no file appender of its own.
            String file = System.getProperty("user.home") + File.separatorChar
                    + "log.log";

            // Only appenders attached directly to this logger are listed, and the first
            // FileAppender found decides the file.
            Enumeration<Appender> appenders = log4jLogger.getAllAppenders();
            while (appenders.hasMoreElements()) {
                Appender appender = appenders.nextElement();
                if (appender instanceof FileAppender) {
                    FileAppender fileAppender = (FileAppender) appender;
                    file = fileAppender.getFile();
                    break;
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug("set logger level ");
            }

            setLog(level, file);
        } catch (Throwable e) {
            logger.error("read log level error !", e);
        }
    }

    /**
     * 根据licenseData中的数据进行检测
     * 
     * @param licenseData
     *            文件中获取的据信息
     * @throws IOException
     *             the io exception
     */
    public native void checkLicense(byte[] licenseData) throws IOException;

    /**
     * 设置日志文件地址
     * 
     * @param level
     *            日志级别
     * @param file
     *            日志文件地址
     * @throws IOException
     *             the io exception
     */
    public native void setLog(String level, String file) throws IOException;

    /**
     * 获取据获取计算机信息
     * 
     * @return 计算机信息
     * @throws IOException
     *             the io exception
     */
    public native String readHw() throws IOException;

    /**
     * 对每一个listener调用其keep alive
     * 
     * @param macPass
     *            校验码
     */
    public void keepAlive(byte[] macPass) {
        // Listeners run in registration order on the caller's thread, and an exception from one
        // stops the rest.
        for (FileLicenseAlive alive : aliveListener) {
            alive.keepAlive(macPass);
        }
    }

    /**
     * 添加监听器
     * 
     * @param alive
     *            添加监听器
     */
    public void addFileLicenseAlive(FileLicenseAlive alive) {
        aliveListener.add(alive);
    }

    /**
     * 在文件License验证后执行的操作
     * 
     */
    public interface FileLicenseAlive {
        /**
         * 在文件License验证后执行的操作
         * 
         * @param macPasses
         *            校验码
         */
        void keepAlive(byte[] macPasses);
    }
}
