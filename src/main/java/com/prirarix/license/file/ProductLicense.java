package com.prirarix.license.file;

/**
 * 产品License，继承自License
 * 
 */
public class ProductLicense extends License {
    /** 产品编码 */
    private String code;
    /** 产品名称 */
    private String name;
    /** 已使用时间（毫秒） */
    private long usedTime;
    /** License版本 */
    private LicenseVersion version;
    /** 数量 */
    private long quantity;

    /**
     * 获取产品编码
     * 
     * @return 产品编码
     */
    public String getCode() {
        return code;
    }

    /**
     * 设置产品编码
     * 
     * @param code
     *            产品编码
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 获取产品名称
     * 
     * @return 产品名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置产品名称
     * 
     * @param name
     *            产品名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取已使用时间（毫秒）
     * 
     * @return 已使用时间（毫秒）
     */
    public long getUsedTime() {
        return usedTime;
    }

    /**
     * 设置已使用时间（毫秒）
     * 
     * @param usedTime
     *            已使用时间（毫秒）
     */
    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }

    /**
     * 获取License版本
     * 
     * @return License版本
     */
    public LicenseVersion getVersion() {
        return version;
    }

    /**
     * 设置License版本
     * 
     * @param version
     *            License版本
     */
    public void setVersion(LicenseVersion version) {
        this.version = version;
    }

    /**
     * 获取数量
     * 
     * @return 数量
     */
    public long getQuantity() {
        return quantity;
    }

    /**
     * 设置数量
     * 
     * @param quantity
     *            数量
     */
    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }
}
