package com.prirarix.license;

/**
 * License信息读取器
 * 
 */
public interface LicenseInfoReader {
    /**
     * 读取License信息
     * 
     * @return License信息
     * @throws LicenseException
     *             the license exception
     */
    LicenseInfo read() throws LicenseException;
}
