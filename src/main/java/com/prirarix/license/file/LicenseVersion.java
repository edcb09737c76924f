/*
 * Names the three license versions and maps the version text from license files onto them,
 * defaulting to the official version.
 */
package com.prirarix.license.file;

/**
 * 文件形式License的版本包括试用版本，试点版本，正式版本
 * 
 */
public enum LicenseVersion {
    /** 试用版 */
    TRIAL_VERSION,

    /** 正式版 */
    OFFICIAL_VERSION,

    /** 试点版 */
    PILOT_VERSION;

    /**
     * 从字符串中解码LicenseVersion对象
     * 
     * @param value
     *            LicenseVersion所代表的字符串
     * @return LicenseVersion枚举常量
     */
    public static LicenseVersion decode(String value) {
        // Exact, case-sensitive matches only; null or any other text, such as "trial", falls
        // through to OFFICIAL_VERSION.
        if ("trail".equals(value) || "TRIAL_VERSION".equals(value)) {
            return LicenseVersion.TRIAL_VERSION;
        }
        if ("polit".equals(value) || "PILOT_VERSION".equals(value)) {
            return LicenseVersion.PILOT_VERSION;
        }

        return LicenseVersion.OFFICIAL_VERSION;
    }
}
