package com.prirarix.license.file;

/**
 * 文件中的License对象
 * 
 */
public class License {
    /** 客户 */
    private String client;
    /** 项目 */
    private String project;
    /** 序列号 */
    private String serialNumber;
    /** 计算机标识（十六进制硬件编码） */
    private String computerIdentify;

    /**
     * 获取客户
     * 
     * @return 客户
     */
    public String getClient() {
        return client;
    }

    /**
     * 设置客户
     * 
     * @param client
     *            客户
     */
    public void setClient(String client) {
        this.client = client;
    }

    /**
     * 获取项目
     * 
     * @return 项目
     */
    public String getProject() {
        return project;
    }

    /**
     * 设置项目
     * 
     * @param project
     *            项目
     */
    public void setProject(String project) {
        this.project = project;
    }

    /**
     * 获取序列号
     * 
     * @return 序列号
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * 设置序列号
     * 
     * @param serialNumber
     *            序列号
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * 获取计算机标识（十六进制硬件编码）
     * 
     * @return 计算机标识（十六进制硬件编码）
     */
    public String getComputerIdentify() {
        return computerIdentify;
    }

    /**
     * 设置计算机标识（十六进制硬件编码）
     * 
     * @param computerIdentify
     *            计算机标识（十六进制硬件编码）
     */
    public void setComputerIdentify(String computerIdentify) {
        this.computerIdentify = computerIdentify;
    }
}
