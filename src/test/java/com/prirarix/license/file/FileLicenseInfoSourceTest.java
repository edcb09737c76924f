/*
 * Tests FileLicenseInfoSource against license files written into a fresh temporary license.dir for
 * each test: reading product and dog licenses, refusing bad files, adding trial used time on disk,
 * and registration when Spring creates the bean. writeLicense and read are shared helpers;
 * FileLicenseCheckerTest also calls writeLicense after pointing license.dir at its own folder.
 */
package com.prirarix.license.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prirarix.license.LicenseException;
import com.prirarix.license.internal.LicenseSourceRegister;
import com.prirarix.util.ByteUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.RootBeanDefinition;

/**
 * FileLicenseInfoSource的测试，License文件写在临时的license.dir中
 * 
 */
public class FileLicenseInfoSourceTest {
    /** 产品License数据，参数为code和version */
    private static final String PRODUCT = "<product code=\"%s\" name=\"n\" used-time=\"1000\" version=\"%s\"/>";
    /** 临时目录 */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 将license.dir指向临时目录
     */
    @Before
    public void setUp() {
        // TemporaryFolder gives each test a new folder, so files from one test never appear in
        // another.
        System.setProperty("license.dir", folder.getRoot().getPath());
    }

    /**
     * 写一个License文件，computer-identify不是本机的
     * 
     * @param name
     *            文件名
     * @param type
     *            license-type
     * @param data
     *            license-data的内容
     * @return License文件
     * @throws Exception
     *             写入失败
     */
    static File writeLicense(String name, String type, String data)
            throws Exception {
        // license.dir is read at each call, so the file lands wherever the property points at that
        // moment.
        File file = new File(System.getProperty("license.dir"), name);
        // The computer identify is a fixed 32-character mixed-case value, not this machine's
        // hardware code; client c, project p and serial s1 are the same in every file.
        String xml = "<license><license-type>" + type
                + "</license-type><client>c</client><project>p</project>"
                + "<serial-number>s1</serial-number><computer-identify>"
                + "0123456789abcdef0123456789ABCDEF</computer-identify>"
                + "<license-data>" + data + "</license-data></license>";
        // Files.write replaces an existing file of the same name.
        Files.write(file.toPath(), xml.getBytes("UTF-8"));
        return file;
    }

    /**
     * 读取license.dir中的所有License
     * 
     * @param source
     *            License信息仓库
     * @return 所有License
     * @throws LicenseException
     *             读取失败
     */
    static List<License> read(FileLicenseInfoSource source)
            throws LicenseException {
        // The cast holds only while the reader returns a FileLicenseInfo.
        return ((FileLicenseInfo) source.getLicenseInfoReader().read())
                .getLicenses();
    }

    /**
     * 读取产品License和加密狗License
     * 
     * @throws Exception
     *             测试失败
     */
    @Test
    public void readsProductAndDogLicenses() throws Exception {
        FileLicenseInfoSource source = new FileLicenseInfoSource();
        // With no .lic file in the folder the source reports unsupported; after the two writes it
        // reports supported.
        assertFalse(source.isSupport());
        writeLicense("a.lic", "dog", "<dog data=\"0aFF\" validateCode=\"10\"/>");
        writeLicense("b.lic", "product", String.format(PRODUCT, "b", "trail"));
        assertTrue(source.isSupport());

        List<License> licenses = read(source);
        // Index 0 is the dog from a.lic and index 1 the product from b.lic, matching file-name
        // order.
        DogLicense dog = (DogLicense) licenses.get(0);
        // Hex data is accepted in either case and comes back lower-case: 0aFF reads as 0aff, and
        // validateCode 10 is one byte of value 16.
        assertEquals("0aff", ByteUtils.bytes2hex(dog.getAllDogInfo()));
        assertEquals(16, dog.getDogChecksum()[0]);
        assertEquals("c", dog.getClient());
        assertEquals("s1", dog.getSerialNumber());
        ProductLicense product = (ProductLicense) licenses.get(1);
        assertEquals("b", product.getCode());
        assertEquals("n", product.getName());
        assertEquals(1000, product.getUsedTime());
        // The version text trail maps to TRIAL_VERSION, and quantity, absent from the XML, reads
        // as 0.
        assertEquals(LicenseVersion.TRIAL_VERSION, product.getVersion());
        assertEquals(0, product.getQuantity());
        assertEquals("0123456789abcdef0123456789ABCDEF",
                product.getComputerIdentify());
    }

    /**
     * 未知的license-type和损坏的XML都被拒绝
     * 
     * @throws Exception
     *             测试失败
     */
    @Test
    public void refusesUnknownTypeAndBrokenXml() throws Exception {
        // 先是未知的license-type，再是损坏的XML
        File file = writeLicense("a.lic", "other", "");
        // In the first round the read fails on the type other and the catch overwrites the file
        // with an unclosed <license>, so the second round's read fails on the XML; a read that
        // succeeds hits fail().
        for (int i = 0; i < 2; i++) {
            try {
                read(new FileLicenseInfoSource());
                fail();
            } catch (LicenseException e) {
                Files.write(file.toPath(), "<license>".getBytes("UTF-8"));
            }
        }
    }

    /**
     * 试用产品的使用时间累计并写回文件，正式产品不变，满30天超时
     * 
     * @throws Exception
     *             测试失败
     */
    @Test
    public void updateUsedTimeOfTrialProducts() throws Exception {
        writeLicense("t.lic", "product", String.format(PRODUCT, "t", "trail"));
        writeLicense("x.lic", "product", String.format(PRODUCT, "x", ""));
        FileLicenseInfoSource source = new FileLicenseInfoSource();
        // The source reads before updating, so it holds the licenses the update acts on.
        read(source);
        source.updateUsedTime(500L);

        List<License> licenses = read(new FileLicenseInfoSource());
        // A new source rereads the files, showing 1000 + 500 = 1500 was written to t.lic while
        // x.lic, whose version is empty, kept 1000.
        assertEquals(1500, ((ProductLicense) licenses.get(0)).getUsedTime());
        assertEquals(1000, ((ProductLicense) licenses.get(1)).getUsedTime());
        // 2592000000 ms is 30 × 86400000; adding it minus 1500 to the 1500 already used reaches
        // exactly 30 days, which the source refuses with the product code in the message.
        try {
            // 满30天（毫秒）
            source.updateUsedTime(2592000000L - 1500);
            fail();
        } catch (LicenseException e) {
            assertEquals("product [t] time out!", e.getMessage());
        }
    }

    /**
     * Spring创建Bean时注册到LicenseSourceRegister
     */
    @Test
    public void springRegistersTheBean() {
        DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
        factory.registerBeanDefinition("source", new RootBeanDefinition(
                FileLicenseInfoSource.class));
        // The register is static and never cleared, so sources from other tests may be present;
        // contains() instead of a size check keeps this independent of test order.
        assertTrue(LicenseSourceRegister.getSources().contains(
                factory.getBean("source")));
    }
}
