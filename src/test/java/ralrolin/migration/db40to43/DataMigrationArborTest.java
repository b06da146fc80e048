/*
 * Runs the Oracle migration with content=arbor on a fresh in-memory copy of demo/oracle.sql. It
 * then checks that the fault trees and attributes were copied and that the admin and bob passwords
 * were encrypted, while model 101 got no data.
 */
package ralrolin.migration.db40to43;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ralrolin.migration.db40to43.TestDatabase.get;

import org.junit.Test;

import ralrolin.core.crypt.CryptData;

/**
 * The Oracle migration with content=arbor: the arbor part and the users' passwords, not the models.
 */
public class DataMigrationArborTest {
  @Test
  public void copiesTheArborPartOnly() throws Exception {
    System.setProperty("content", "arbor");
    TestDatabase.load("mem:arbor", "demo/oracle.sql");
    // Seven arguments: the URL followed by the login and password pairs for admin, target and
    // arbor.
    String log = TestDatabase.migrate("jdbc:oracle:thin:@mem:arbor", "admin", "pw", "target", "pw", "arbor", "pw");
    assertTrue(log.contains("Migration done successfully"));
    assertEquals("eq21-r2", get("mem:arbor", "SELECT ftr_data_equ FROM target.fault_trees WHERE ftr_fol_obj_ver_id = 121"));
    assertEquals("2:blue,red,", get("mem:arbor", "SELECT att_type FROM target.attributes"));
    assertEquals(CryptData.cryptData("secret"), get("mem:arbor", "SELECT usr_password FROM target.users WHERE usr_login = 'admin'"));
    assertEquals(CryptData.cryptData("bob"), get("mem:arbor", "SELECT usr_password FROM target.users WHERE usr_login = 'bob'"));
    // With content=arbor no model data is copied, so mod_data stays null.
    assertNull(get("mem:arbor", "SELECT mod_data FROM target.models WHERE mod_obj_ver_id = 101"));
  }
}
