// Stand-in for JavaMail's obfuscated InternetAddress (i.c.z.e_2): a real javax.mail.internet.InternetAddress;
// a(String) = InternetAddress.parse.
package i.c.z;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class e_2 extends InternetAddress {

    public e_2(String address) throws AddressException {
        super(address);
    }

    private e_2(InternetAddress parsed) {
        address = parsed.getAddress();
        personal = parsed.getPersonal();
    }

    public static e_2[] a(String addressList) throws AddressException {
        InternetAddress[] parsed = InternetAddress.parse(addressList);
        e_2[] addresses = new e_2[parsed.length];
        for (int index = 0; index < parsed.length; index++) {
            addresses[index] = new e_2(parsed[index]);
        }
        return addresses;
    }
}
