/*
 * Serves as a license source backed by license files and registers itself with
 * LicenseSourceRegister once Spring has set its properties. It applies only when at least one
 * license file exists. The license list is loaded through the reader, which calls
 * getFileLicenseInfoFromFile and stores the result here, so that load has to happen before
 * checkSource or updateUsedTime. checkSource creates one FileLicenseChecker with a keep-alive
 * listener on first use and passes each license's decoded computer identify to the native check.
 * updateUsedTime adds run time to trial and pilot product licenses and writes their totals back to
 * the files.
 */
package com.prirarix.license.file;

import com.prirarix.foundation.international.MessageFormat;
import com.prirarix.license.LicenseException;
import com.prirarix.license.LicenseInfoReader;
import com.prirarix.license.internal.LicenseSourceRegister;
import com.prirarix.license.internal.TimeOperatorLicenseInfoSource;
import com.prirarix.license.util.LicenseFileUtils;
import com.prirarix.util.ByteUtils;
import com.prirarix.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * 文件License信息仓库
 * 
 * 
 */
public class FileLicenseInfoSource implements TimeOperatorLicenseInfoSource,
        InitializingBean {
    private static final Log logger = LogFactory
            .getLog(FileLicenseInfoSource.class);

    /**
     * Created once by fileLicenseCheck and reused afterwards.
     */
    private FileLicenseChecker licenseChecker;
    /**
     * Set only by getFileLicenseInfoFromFile; null until licenses have been read.
     */
    private FileLicenseInfo licenseInfo;
    private FileLicenseInfoReader licenseInfoReader;
    /**
     * isLegel reads this flag; the setter swaps the object itself, so a holder of the old instance
     * from the getter no longer sees changes.
     */
    private AtomicBoolean fileLicenseLegal = new AtomicBoolean(false);
    private String fakeIndenty = "";

    /**
     * 取得全局变量license是否合法
     * 
     * @return the true合法，false为非法
     */
    public AtomicBoolean getFileLicenseLegal() {
        return fileLicenseLegal;
    }

    /**
     * 获取假的标识符
     * 
     * @return the fakeIndenty
     */
    public String getFakeIndenty() {
        return fakeIndenty;
    }

    /**
     * 设置假标识符
     * 
     * @param fakeIndenty
     *            传入假标识符
     */
    @Override
    public void setFakeIndenty(String fakeIndenty) {
        this.fakeIndenty = fakeIndenty;
    }

    /**
     * 设置license是否合法
     * 
     * @param isfileLicenseLegal
     *            the fileLicenseLegal to set
     */
    public void setFileLicenseLegal(AtomicBoolean isfileLicenseLegal) {
        this.fileLicenseLegal = isfileLicenseLegal;
    }

    /**
     * 构造FileLicenseInfoSource对象
     */
    public FileLicenseInfoSource() {
        licenseInfoReader = new FileLicenseInfoReader(this);
    }

    @Override
    public boolean isSupport() {
        List<File> licenses;
        try {
            // A failure to list license files counts as unsupported instead of throwing.
            licenses = LicenseFileUtils.getLicenseFiles();
        } catch (IOException e) {
            return false;
        }
        if (licenses.size() >= 1) {
            return true;
        }
        return false;
    }

    @Override
    public LicenseInfoReader getLicenseInfoReader() {
        return licenseInfoReader;
    }

    @Override
    public void checkSource() throws LicenseException {
        if (licenseInfo == null) {
            logger.error("file not exist! system logout");
            throw new LicenseException("File not exist!");
        }
        // The checker must exist before the loop, because the native checkLicense runs through it.
        fileLicenseCheck();
        try {
            // Stops at the first license that fails; any cause, whether bad hex or a native error,
            // becomes the same hardware-mismatch LicenseException, and the cause is only logged.
            for (License l : licenseInfo.getLicenses()) {
                byte[] info = ByteUtils.hex2bytes(l.getComputerIdentify());
                licenseChecker.checkLicense(info);
            }
        } catch (Exception e) {
            logger.error("运行的机器的硬件编码与License不相符", e);
            throw new LicenseException("运行的机器的硬件编码与License不相符");
        }
    }

    /**
     * 文件License验证器
     * 
     */
    private void fileLicenseCheck() {
        // Guard so only one checker and one listener are ever set up, however often checkSource
        // runs.
        if (licenseChecker != null) {
            return;
        }

        // 验证器
        licenseChecker = new FileLicenseChecker();
        licenseChecker
                .addFileLicenseAlive(new FileLicenseChecker.FileLicenseAlive() {
                    @Override
                    public void keepAlive(byte[] code) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("keepAlive FileLicenseInfoSource");
                        }
                        // Comparison is case-insensitive because both sides are upper-cased; for
                        // example a 64-character identify gives two chunks and a 32-character code
                        // one, and the license passes if that chunk equals either of them.
                        String validateCode = ByteUtils.bytes2hex(code)
                                .toUpperCase();
                        for (License l : licenseInfo.getLicenses()) {
                            String licenseHard = l.getComputerIdentify()
                                    .toUpperCase();
                            // 将ComputeId每32个字符分割
                            ArrayList<String> licenseHards = splitByLength(licenseHard);
                            ArrayList<String> validateCodes = splitByLength(validateCode);
                            boolean tag = false;
                            for (String realValue : licenseHards) {
                                if (validateCodes.contains(realValue)) {
                                    tag = true;
                                    break;
                                }
                            }
                            // A mismatch is logged and printed to stderr only; no exception is
                            // raised and the remaining licenses are still checked.
                            if (!tag) {
                                logger.error("License info :( client:"
                                        + l.getClient() + " project:"
                                        + l.getProject() + " ComputerId:"
                                        + l.getComputerIdentify().toUpperCase()
                                        + ") validate ComputerId :"
                                        + validateCode);
                                logger.error("hardware md5 doesn't equal!");
                                System.err.print(MessageFormat
                                        .format("prirarix.license.check.md5.not.equal"));

                            }
                        }
                    }
                });
    }

    /**
     * 将一段长的字符串每隔32个字符截取一段
     * 
     * @param text
     *            需要截取的字符串
     * @return 截取后的字符串列表，text为空时返回null
     */
    private static ArrayList<String> splitByLength(
            final String text) {
        // Null or empty text gives null, not an empty list.
        if (StringUtils.isNullOrEmpty(text)) {
            return null;
        }
        ArrayList<String> splitTexts = new ArrayList<String>();
        int length = 32;
        String remainderText = text;
        // Strict comparison means text of exactly 32 characters stays one chunk; for example 70
        // characters give chunks of 32, 32 and 6, with the last chunk possibly shorter.
        while (length < remainderText.length()) {
            splitTexts.add(remainderText.substring(0, length));
            remainderText = remainderText.substring(length,
                    remainderText.length());
        }
        splitTexts.add(remainderText);
        return splitTexts;
    }

    @Override
    public void updateUsedTime(Long addUsedTime) throws LicenseException {
        // Requires licenseInfo to be loaded first.
        List<License> licenses = licenseInfo.getLicenses();
        Map<String, String> trailProduct = new HashMap<String, String>();
        for (License license : licenses) {
            // Dog licenses and official product licenses never accumulate time; only trial and
            // pilot versions do.
            if (license instanceof DogLicense) {
                continue;
            }
            ProductLicense productLicense = (ProductLicense) license;
            if (productLicense.getVersion() == LicenseVersion.OFFICIAL_VERSION) {
                continue;
            }
            long usedTime = productLicense.getUsedTime();
            usedTime += addUsedTime;
            productLicense.setUsedTime(usedTime);
            // Keyed by product code, so a later license with the same code overwrites the earlier
            // total.
            trailProduct.put(productLicense.getCode(), String.valueOf(usedTime));
            // 试用时间上限为30天（毫秒）
            if (usedTime >= 2592000000L) {
                throw new LicenseException("product ["
                        + productLicense.getCode() + "] time out!");
            }

        }
        if (!trailProduct.isEmpty()) {
            LicenseFileUtils.updateLicenseFiles(trailProduct);
        }
    }

    /**
     * 获得文件License信息
     * 
     * @return 返回文件License信息
     * @throws LicenseException
     *             the license exception
     */
    FileLicenseInfo getFileLicenseInfoFromFile() throws LicenseException {
        // Replaces the stored list on every call, so later checks use the newest read.
        licenseInfo = licenseInfoReader.readFileLicenseInfo();
        return licenseInfo;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Spring calls this after injecting properties, which registers the source once the bean
        // is ready.
        LicenseSourceRegister.register(this);
    }

    @Override
    public boolean isLegel() {
        return fileLicenseLegal.get();
    }
}
