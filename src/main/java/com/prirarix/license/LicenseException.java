package com.prirarix.license;

/**
 * License异常
 * 
 */
public class LicenseException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * 构造LicenseException对象
     * 
     * @param message
     *            异常信息
     */
    public LicenseException(String message) {
        super(message);
    }

    /**
     * 构造LicenseException对象
     * 
     * @param message
     *            异常信息
     * @param cause
     *            原因
     */
    public LicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
