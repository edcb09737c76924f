package com.prirarix.license.internal;

import com.prirarix.license.LicenseException;
import com.prirarix.license.LicenseInfoReader;

/**
 * 可累计使用时间的License信息仓库
 * 
 */
public interface TimeOperatorLicenseInfoSource {
    /**
     * 是否支持该仓库
     * 
     * @return true为支持
     */
    boolean isSupport();

    /**
     * 获取License信息读取器
     * 
     * @return License信息读取器
     */
    LicenseInfoReader getLicenseInfoReader();

    /**
     * 检测运行的机器与License是否相符
     * 
     * @throws LicenseException
     *             不相符时抛出
     */
    void checkSource() throws LicenseException;

    /**
     * 累计试用产品的使用时间（毫秒）
     * 
     * @param addUsedTime
     *            增加的使用时间
     * @throws LicenseException
     *             试用到期或写入失败时抛出
     */
    void updateUsedTime(Long addUsedTime) throws LicenseException;

    /**
     * 设置假标识符
     * 
     * @param fakeIndenty
     *            假标识符
     */
    void setFakeIndenty(String fakeIndenty);

    /**
     * License是否合法
     * 
     * @return true为合法
     */
    boolean isLegel();
}
