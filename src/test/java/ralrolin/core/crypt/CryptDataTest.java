package ralrolin.core.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The password encoding that the migration uses, and getMACAddress on its stand-in tool.
 */
public class CryptDataTest {

	@Test
	public void getMACAddressGivesAnAddressOfThisMachine() throws Exception {
		List addresses = new ArrayList();
		for (File adapter : new File("/sys/class/net").listFiles()) {
			addresses.add(new String(Files.readAllBytes(new File(adapter, "address").toPath())).trim());
		}
		String address = CryptData.getMACAddress();
		assertTrue(address + " in " + addresses, addresses.contains(address));
	}

	@Test
	public void cryptDataGivesTheKnownValue() {
		assertEquals("0A09081901", CryptData.cryptData("admin"));
	}

	@Test
	public void decryptDataGivesTheTextBack() {
		// longer than both masks; \u0101 crypts to a value over 255, whose first digit is M
		String text = "a password longer than the mask \u0101";
		String crypted = CryptData.cryptData(text);
		assertTrue(crypted, crypted.contains("M"));
		assertEquals(text, CryptData.decryptData(crypted));
		assertEquals(text, CryptData.decryptKey(CryptData.cryptData(text, CryptData.DISK_MASK)));
	}

	@Test
	public void decryptDataOfNullIsEmpty() {
		assertEquals("", CryptData.decryptData(null));
	}
}
