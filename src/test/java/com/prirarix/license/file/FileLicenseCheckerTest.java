/*
 * Exercises the native file-license checker through FileLicenseInfoSource.checkSource() and
 * FileLicenseChecker.readHw(). Both tests depend on the machine they run on: the license written
 * carries a computer identify that is not this machine's, and the hardware-code test reads Linux's
 * /sys/class/net.
 */
package com.prirarix.license.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prirarix.foundation.international.MessageFormat;
import com.prirarix.license.LicenseException;
import com.prirarix.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.security.MessageDigest;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * 本地库prirarix-license-file的测试，经由FileLicenseInfoSource.checkSource()
 * 
 */
public class FileLicenseCheckerTest {
    /** 临时目录 */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 未读取License时拒绝；别的机器的License被拒绝，打印不相符信息，日志级别为WARN时只记录错误
     * 
     * @throws Exception
     *             测试失败
     */
    @Test
    public void refusesForeignLicense() throws Exception {
        // The property is global to the JVM and stays set after this test.
        System.setProperty("license.dir", folder.getRoot().getPath());
        FileLicenseInfoSource source = new FileLicenseInfoSource();
        try {
            source.checkSource();
            fail();
        } catch (LicenseException e) {
            FileLicenseInfoSourceTest.writeLicense("a.lic", "dog",
                    "<dog data=\"00\" validateCode=\"00\"/>");
            // The result is discarded; the read is done so the second check runs on a source that
            // has read a license, unlike the first.
            source.getLicenseInfoReader().read();
        }

        File log = folder.newFile("native.log");
        Logger logger = Logger.getLogger(FileLicenseChecker.class);
        // At WARN, error lines reach the log file and INFO lines don't, which the assertions after
        // the finally block rely on.
        logger.setLevel(Level.WARN);
        logger.addAppender(new FileAppender(new SimpleLayout(), log.getPath()));
        PrintStream stderr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // stderr is swapped so the mismatch text printed there can be matched against the text
        // from the messages bundle.
        System.setErr(new PrintStream(err, true));
        try {
            source.checkSource();
            fail();
        } catch (LicenseException e) {
            assertTrue(err.toString().contains(
                    MessageFormat.format("prirarix.license.check.md5.not.equal")));
        } finally {
            System.setErr(stderr);
            logger.removeAllAppenders();
            // A null level makes the logger inherit its parent's level again.
            logger.setLevel(null);
        }
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("ERROR prirarix-license-file"));
        assertFalse(text.contains("INFO"));
    }

    /**
     * readHw()每个有硬件地址的网卡一个32位编码，其中有一个地址的MD5
     * 
     * @throws Exception
     *             测试失败
     */
    @Test
    public void readHwHasTheMd5OfEachAddress() throws Exception {
        String hw = new FileLicenseChecker().readHw();
        int count = 0;
        String code = "";
        for (File dir : new File("/sys/class/net").listFiles()) {
            File file = new File(dir, "address");
            String address = file.exists() ? new String(
                    Files.readAllBytes(file.toPath()), "UTF-8").trim() : "";
            // An address of only zeros and colons, such as 00:00:00:00:00:00, strips to empty and
            // is skipped; 02:42:ac:11:00:02 strips to 242ac112 and counts.
            if (!address.replaceAll("[0:]", "").isEmpty()) {
                count++;
                // MD5 of the six address bytes is 16 bytes, or 32 hex characters, hence 32 per
                // counted interface; code keeps only the last counted digest, upper-cased to match
                // hw.
                code = ByteUtils.bytes2hex(MessageDigest.getInstance("MD5")
                        .digest(ByteUtils.hex2bytes(address.replace(":", ""))));
            }
        }
        assertEquals(count * 32, hw.length());
        assertTrue(hw.contains(code.toUpperCase()));
    }
}
