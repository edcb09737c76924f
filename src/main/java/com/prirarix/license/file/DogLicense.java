package com.prirarix.license.file;

/**
 * 文件中的加密狗License对象，继承自License
 * 
 */
public class DogLicense extends License {
    /**
     * 加密狗的校验和
     */
    private byte[] dogChecksum;
    /**
     * 所有加密狗的信息
     */
    private byte[] allDogInfo;

    /**
     * 获取加密狗的校验和
     * 
     * @return 返回加密狗的校验和
     */
    public byte[] getDogChecksum() {
        return dogChecksum;
    }

    /**
     * 设置加密狗的校验和
     * 
     * @param dogChecksum
     *            加密狗的校验和
     */
    public void setDogChecksum(byte[] dogChecksum) {
        this.dogChecksum = dogChecksum;
    }

    /**
     * 获得所有加密狗的信息
     * 
     * @return 返回所有加密狗的信息
     */
    public byte[] getAllDogInfo() {
        return allDogInfo;
    }

    /**
     * 设置所有加密狗的信息
     * 
     * @param allDogInfo
     *            所有加密狗的信息
     */
    public void setAllDogInfo(byte[] allDogInfo) {
        this.allDogInfo = allDogInfo;
    }

}
