/*
 * Finds the .lic files in the license directory, parses them as XML with dom4j, and rewrites the
 * used-time attribute of their product element. updateLicenseFiles takes its file set from
 * getLicenseFiles and parses with readLicenseFile, then writes each changed document back over its
 * own file.
 */
package com.prirarix.license.util;

import com.prirarix.license.LicenseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * License文件工具类
 * 
 */
public final class LicenseFileUtils {

    /**
     * 获取License目录（系统属性license.dir，默认为工作目录下的license）中所有.lic文件，按文件名排序
     * 
     * @return License文件列表，目录不存在时为空
     * @throws IOException
     *             the io exception
     */
    public static List<File> getLicenseFiles() throws IOException {
        File dir = new File(System.getProperty("license.dir", "license"));
        File[] files = dir.listFiles();
        List<File> licenseFiles = new ArrayList<File>();
        // listFiles gives null when the directory is missing or isn't a directory, which yields an
        // empty list instead of an error.
        if (files == null) {
            return licenseFiles;
        }
        // Sorting by path gives a stable order, so a.lic comes before b.lic.
        Arrays.sort(files);
        for (File file : files) {
            // The suffix check is case-sensitive, so X.LIC is skipped.
            if (file.isFile() && file.getName().endsWith(".lic")) {
                licenseFiles.add(file);
            }
        }
        return licenseFiles;
    }

    /**
     * 读取License文件
     * 
     * @param file
     *            License文件
     * @return DOM文档对象
     * @throws DocumentException
     *             文件不是合法的XML
     */
    public static Document readLicenseFile(File file) throws DocumentException {
        return new SAXReader().read(file);
    }

    /**
     * 更新试用产品的使用时间并写回License文件
     * 
     * @param usedTimes
     *            产品编码与新的使用时间
     * @throws LicenseException
     *             读写失败时抛出
     */
    public static void updateLicenseFiles(Map<String, String> usedTimes)
            throws LicenseException {
        try {
            for (File file : getLicenseFiles()) {
                Document document = readLicenseFile(file);
                // Only the first product under license/license-data is looked at; a file with
                // none, or whose code has no entry in the map, is left unwritten.
                Element product = (Element) document
                        .selectSingleNode("//license/license-data/product");
                String usedTime = product == null ? null : usedTimes
                        .get(product.attributeValue("code"));
                if (usedTime == null) {
                    continue;
                }
                // addAttribute replaces an existing value: with the map {t=1500}, code="t"
                // used-time="1000" becomes used-time="1500", while a file with code x stays
                // untouched.
                product.addAttribute("used-time", usedTime);
                OutputStream out = new FileOutputStream(file);
                try {
                    new XMLWriter(out).write(document);
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            // Every failure, XML parse errors included, is wrapped with its cause; files rewritten
            // before the failure keep their new values.
            throw new LicenseException("update license file error!", e);
        }
    }
}
