package com.prirarix.license.file;

/**
 * 据点文件中的License对象，继承自License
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
     * @return 返回据点密钥
     */
    public byte[] getDogChecksum() {
        return dogChecksum;
    }

    /**
     * 设置据点密钥
     * 
     * @param dogChecksum
     *            据点校验和
     */
    public void setDogChecksum(byte[] dogChecksum) {
        this.dogChecksum = dogChecksum;
    }

    /**
     * 获得所有据点列表
     * 
     * @return 返回所有据点列表内容
     */
    public byte[] getAllDogInfo() {
        return allDogInfo;
    }

    /**
     * 设置所有的据信息
     * 
     * @param allDogInfo
     *            所有据点信息
     */
    public void setAllDogInfo(byte[] allDogInfo) {
        this.allDogInfo = allDogInfo;
    }

}
