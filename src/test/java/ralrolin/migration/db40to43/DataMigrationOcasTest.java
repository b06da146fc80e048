/*
 * Runs the Oracle migration with content=ocas on a fresh in-memory copy of demo/oracle.sql. It
 * then checks that model 101 got its latest release, that bob's password was encrypted while
 * admin's was not, and that fault trees and law models are left empty.
 */
package ralrolin.migration.db40to43;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ralrolin.migration.db40to43.TestDatabase.get;

import org.junit.Test;

import ralrolin.core.crypt.CryptData;

/**
 * The Oracle migration with content=ocas: the models and the users' passwords, not the arbor part.
 */
public class DataMigrationOcasTest {
  @Test
  public void copiesTheOcasPartOnly() throws Exception {
    System.setProperty("content", "ocas");
    TestDatabase.load("mem:ocas", "demo/oracle.sql");
    // The third login pair is the ocas account, where a full run passes four pairs.
    String log = TestDatabase.migrate("jdbc:oracle:thin:@mem:ocas", "admin", "pw", "target", "pw", "ocas", "pw");
    assertTrue(log.contains("Migration done successfully"));
    assertEquals("enum-r2", get("mem:ocas", "SELECT mod_data FROM target.models WHERE mod_obj_ver_id = 101"));
    assertEquals(CryptData.cryptData("bob"), get("mem:ocas", "SELECT usr_password FROM target.users WHERE usr_login = 'bob'"));
    // Unlike the all and arbor runs, this run leaves the admin password at "old".
    assertEquals("old", get("mem:ocas", "SELECT usr_password FROM target.users WHERE usr_login = 'admin'"));
    assertNull(get("mem:ocas", "SELECT ftr_data_equ FROM target.fault_trees WHERE ftr_fol_obj_ver_id = 121"));
    assertNull(get("mem:ocas", "SELECT lmd_law FROM target.law_models"));
  }
}
