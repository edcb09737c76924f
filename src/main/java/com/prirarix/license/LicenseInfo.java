package com.prirarix.license;

/**
 * License信息
 * 
 */
public interface LicenseInfo {
}
