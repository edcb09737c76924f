/*
 * Builds license objects from the license XML files that LicenseFileUtils finds, one License per
 * file. readFileLicenseInfo parses every file and readLicense maps each document to a
 * ProductLicense or DogLicense according to its license-type text. The result is wrapped in a
 * FileLicenseInfo tied to the owning FileLicenseInfoSource. read goes back through that source,
 * which calls readFileLicenseInfo and keeps the result, so both stay in step on the loaded
 * licenses.
 */
package com.prirarix.license.file;

import com.prirarix.license.LicenseException;
import com.prirarix.license.LicenseInfo;
import com.prirarix.license.LicenseInfoReader;
import com.prirarix.license.util.LicenseFileUtils;
import com.prirarix.util.ByteUtils;
import com.prirarix.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 文件License读取器
 * 
 */
public class FileLicenseInfoReader implements LicenseInfoReader {
    /** 获得Log对象 */
    private static final Log logger = LogFactory
            .getLog(FileLicenseInfoReader.class);
    /** 文件License信息仓库 */
    private FileLicenseInfoSource licenseInfoSource;

    /**
     * 构造FileLicenseInfoReader对象
     * 
     * @param licenseInfoSource
     *            FileLicenseInfoSource对象
     */
    public FileLicenseInfoReader(FileLicenseInfoSource licenseInfoSource) {
        // The source is shared both ways: read delegates to it, and the FileLicenseInfo it builds
        // refers back to it.
        this.licenseInfoSource = licenseInfoSource;
    }

    /**
     * 读取文件License信息
     * 
     * @return FileLicenseInfo对象
     */
    FileLicenseInfo readFileLicenseInfo() throws LicenseException {
        /* 从文本获取license信息 */
        List<License> licenses = new ArrayList<License>();
        // Any failure in any file, including a LicenseException or NullPointerException from
        // readLicense, aborts the whole read, so no partial list is ever returned.
        try {
            List<File> licenseFiles = LicenseFileUtils.getLicenseFiles();
            for (File file : licenseFiles) {
                Document licenseDocument = LicenseFileUtils
                        .readLicenseFile(file);
                licenses.add(readLicense(licenseDocument));
            }
        } catch (Exception e) {
            logger.error("read license file error!");
            throw new LicenseException("read license file error!", e);
        }

        // With no license files the result holds an empty list rather than failing.
        FileLicenseInfo licenseInfo = new FileLicenseInfo(licenseInfoSource);
        licenseInfo.setLicenses(licenses);
        return licenseInfo;
    }

    @Override
    public LicenseInfo read() throws LicenseException {
        // Goes through the source so the result is also stored there for checkSource and
        // updateUsedTime.
        return licenseInfoSource.getFileLicenseInfoFromFile();
    }

    /**
     * 读取单个license
     * 
     * @param licenseDocument
     *            文档对象
     * @return License对象
     * @throws LicenseException
     *             the license exception
     */
    private License readLicense(Document licenseDocument)
            throws LicenseException {
        // Each XPath below starts with "//license", so it searches the whole document; when an
        // element is missing selectSingleNode yields null and getText throws, which the caller
        // wraps as a read error.
        Element rootElement = licenseDocument.getRootElement();

        Element licenseTypeElement = (Element) rootElement
                .selectSingleNode("//license/license-type");

        String licenseType = licenseTypeElement.getText();

        License license = null;
        if ("product".equals(licenseType)) {
            license = new ProductLicense();

            ProductLicense productLicense = (ProductLicense) license;

            Element productElement = (Element) rootElement
                    .selectSingleNode("//license/license-data/product");

            String code = productElement.attributeValue("code");
            productLicense.setCode(code);
            logger.info("license code is  : " + code);

            String name = productElement.attributeValue("name");
            productLicense.setName(name);

            String useTime = productElement.attributeValue("used-time");

            // Long.valueOf throws NumberFormatException when used-time is missing or not a number.
            productLicense.setUsedTime(Long.valueOf(useTime));

            String version = productElement.attributeValue("version");
            // A missing or unrecognised version decodes to OFFICIAL_VERSION.
            productLicense.setVersion(LicenseVersion.decode(version));

            String quantity = productElement.attributeValue("quantity");

            // A missing or empty quantity counts as 0.
            quantity = StringUtils.isNullOrEmpty(quantity) ? "0" : quantity;
            productLicense.setQuantity(Long.valueOf(quantity));
        } else if ("dog".equals(licenseType)) {
            license = new DogLicense();
            DogLicense dogLicense = (DogLicense) license;

            Element dogElement = (Element) rootElement
                    .selectSingleNode("//license/license-data/dog");
            String data = dogElement.attributeValue("data");

            // Both dog attributes hold hex text that is turned into raw bytes.
            dogLicense.setAllDogInfo(ByteUtils.hex2bytes(data));
            String validateCode = dogElement.attributeValue("validateCode");

            dogLicense.setDogChecksum(ByteUtils.hex2bytes(validateCode));
        }

        // The client element is read before the type check, so a file with an unknown type and no
        // client fails here first.
        Element clientElement = (Element) rootElement
                .selectSingleNode("//license/client");
        String client = clientElement.getText();

        // Any license-type other than "product" or "dog" leaves license null and ends here.
        if (license == null) {
            throw new LicenseException(
                    "license type error. license must be ProductLicense or DogLicense!");
        }
        license.setClient(client);

        Element projectElement = (Element) rootElement
                .selectSingleNode("//license/project");
        String project = projectElement.getText();
        license.setProject(project);

        Element serialNumberElement = (Element) rootElement
                .selectSingleNode("//license/serial-number");
        String serialNumber = serialNumberElement.getText();
        license.setSerialNumber(serialNumber);
        logger.info("license info is projectName : " + license.getProject()
                + ", serialNumber : " + license.getSerialNumber());

        Element computerIdentifyElement = (Element) rootElement
                .selectSingleNode("//license/computer-identify");
        String computerIdentify = computerIdentifyElement.getText();
        // computer-identify stays as hex text here; FileLicenseInfoSource decodes it for the
        // native check and compares it in 32-character chunks.
        license.setComputerIdentify(computerIdentify);

        return license;
    }

    /**
     * 返回DOM文档对象
     * 
     * @param licenseValue
     *            license数据
     * @return 返回DOM文档对象
     * @throws LicenseException
     *             the license exception
     */
    public Document getDocument(String licenseValue) throws LicenseException {
        Document doc = null;

        // Turns the XML text into a document; a parse error is rethrown as LicenseException with
        // the parser error as cause.
        try {
            doc = DocumentHelper.parseText(licenseValue);
        } catch (DocumentException e) {
            logger.error("get license info error");
            throw new LicenseException("read license file error!", e);
        }

        return doc;
    }
}
