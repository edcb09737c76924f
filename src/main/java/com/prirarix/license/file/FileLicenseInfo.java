/*
 * Holds the licenses read from files together with the FileLicenseInfoSource that produced them;
 * the list is supplied after construction.
 */
package com.prirarix.license.file;

import com.prirarix.license.LicenseInfo;

import java.util.List;

/**
 * 文件License信息
 * 
 */
public class FileLicenseInfo implements LicenseInfo {
    /** 文件License信息仓库 */
    private FileLicenseInfoSource licenseInfoSource;
    /** 所有License */
    private List<License> licenses;

    /**
     * 构造FileLicenseInfo对象
     * 
     * @param licenseInfoSource
     *            FileLicenseInfoSource对象
     */
    public FileLicenseInfo(FileLicenseInfoSource licenseInfoSource) {
        this.licenseInfoSource = licenseInfoSource;
    }

    /**
     * 获取所有License
     * 
     * @return 所有License
     */
    public List<License> getLicenses() {
        // Returns null until setLicenses has been called.
        return licenses;
    }

    /**
     * 设置所有License
     * 
     * @param licenses
     *            所有License
     */
    public void setLicenses(List<License> licenses) {
        // The list is stored as given, so later changes by the caller show through getLicenses().
        this.licenses = licenses;
    }
}
