/*
 * Demonstrates reading and checking licenses through every source that Spring bean creation has
 * placed in LicenseSourceRegister. For each registered source it prints whether the source is
 * supported, lists each license with its product or dog fields, prints this machine's hardware
 * code, runs the machine check and then adds the used time given as the first argument. Check and
 * update failures are printed rather than rethrown, so one refused source does not stop the loop.
 */
import com.prirarix.license.LicenseException;
import com.prirarix.license.file.DogLicense;
import com.prirarix.license.file.FileLicenseChecker;
import com.prirarix.license.file.FileLicenseInfo;
import com.prirarix.license.file.License;
import com.prirarix.license.file.ProductLicense;
import com.prirarix.license.internal.LicenseSourceRegister;
import com.prirarix.license.internal.TimeOperatorLicenseInfoSource;
import com.prirarix.util.ByteUtils;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;

/**
 * 示例：宿主程序由Spring创建FileLicenseInfoSource，再使用注册的仓库
 * 
 */
public class LicenseExample {
    /**
     * 入口
     * 
     * @param args
     *            增加的使用时间（毫秒）
     * @throws Exception
     *             the exception
     */
    public static void main(String[] args) throws Exception {
        DefaultListableBeanFactory factory = new DefaultListableBeanFactory();
        new XmlBeanDefinitionReader(factory)
                .loadBeanDefinitions("file:example/beans.xml");
        // Creating the singletons here is what puts the source into the register before
        // getSources() is read, as FileLicenseInfoSourceTest shows for a created
        // FileLicenseInfoSource.
        factory.preInstantiateSingletons();
        for (TimeOperatorLicenseInfoSource source : LicenseSourceRegister
                .getSources()) {
            System.out.println("isSupport: " + source.isSupport());
            // The cast assumes each registered source's reader yields a FileLicenseInfo; any other
            // LicenseInfo throws ClassCastException.
            FileLicenseInfo info = (FileLicenseInfo) source
                    .getLicenseInfoReader().read();
            for (License l : info.getLicenses()) {
                System.out.print(l.getClass().getSimpleName() + ": client "
                        + l.getClient() + ", project " + l.getProject()
                        + ", serial number " + l.getSerialNumber()
                        + ", computer identify " + l.getComputerIdentify());
                if (l instanceof ProductLicense) {
                    ProductLicense p = (ProductLicense) l;
                    System.out.println(", code " + p.getCode() + ", name "
                            + p.getName() + ", version " + p.getVersion()
                            + ", used time " + p.getUsedTime()
                            + ", quantity " + p.getQuantity());
                } else {
                    // Any license that is not a ProductLicense is treated as a DogLicense, so
                    // another License subclass would fail this cast.
                    DogLicense d = (DogLicense) l;
                    System.out.println(", data "
                            + ByteUtils.bytes2hex(d.getAllDogInfo())
                            + ", validate code "
                            + ByteUtils.bytes2hex(d.getDogChecksum()));
                }
            }
            System.out.println("this machine's hardware code: "
                    + new FileLicenseChecker().readHw());
            try {
                source.checkSource();
                System.out.println("checkSource: accepted");
            } catch (LicenseException e) {
                System.out.println("checkSource: refused: " + e.getMessage());
            }
            try {
                // args[0] must exist and parse as a long, otherwise ArrayIndexOutOfBoundsException
                // or NumberFormatException escapes main, because only LicenseException is caught.
                source.updateUsedTime(Long.valueOf(args[0]));
                // These are the objects read before the update; nothing is re-read here.
                for (License l : info.getLicenses()) {
                    if (l instanceof ProductLicense) {
                        System.out.println("used time of "
                                + ((ProductLicense) l).getCode() + ": "
                                + ((ProductLicense) l).getUsedTime());
                    }
                }
            } catch (LicenseException e) {
                System.out.println("updateUsedTime: " + e.getMessage());
            }
        }
    }
}
