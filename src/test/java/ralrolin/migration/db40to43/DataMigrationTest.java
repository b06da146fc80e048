/*
 * Each test loads demo/oracle.sql into its own in-memory database name, because an HSQLDB mem:
 * database lives as long as the JVM. One test checks a full run: every model nature, the fault
 * trees, the law, the attribute and the passwords. The other three check a run that stops: on a
 * wrong argument count, on a wrong target password, or on a failing step, where only the work
 * already committed remains.
 */
package ralrolin.migration.db40to43;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ralrolin.migration.db40to43.TestDatabase.get;

import java.nio.file.Files;
import java.sql.ResultSet;

import org.junit.Test;

import ralrolin.core.crypt.CryptData;

/**
 * The Oracle migration with content=all (the default) on the demo database (demo/oracle.sql).
 */
public class DataMigrationTest {
  /**
   * Nine arguments: the URL followed by the login and password pairs for admin, target, ocas and
   * arbor; targetPassword lets a test make the target login fail.
   */
  private static String[] arguments(String db, String targetPassword) {
    return new String[] {"jdbc:oracle:thin:@" + db, "admin", "pw", "target", targetPassword,
        "ocas", "pw", "arbor", "pw"};
  }

  /**
   * Returns the first matching mod_data as text through get, or null when no row matches.
   */
  private static String model(String db, String where) throws Exception {
    return get(db, "SELECT mod_data FROM target.models WHERE " + where);
  }

  @Test
  public void copiesEveryPart() throws Exception {
    TestDatabase.load("mem:all", "demo/oracle.sql");
    String log = TestDatabase.migrate(arguments("mem:all", "pw"));
    assertTrue(log.contains("DataMigration.copyTypes"));
    assertTrue(log.contains("Ocas type model data copy..."));
    assertTrue(log.contains("Migration done successfully"));
    // the latest release, by mapped id and nature
    assertEquals("enum-r2", model("mem:all", "mod_obj_ver_id = 101 AND mod_nature = 'type.enumerated'"));
    assertEquals("struct-r1", model("mem:all", "mod_obj_ver_id = 102 AND mod_nature = 'type.structured'"));
    assertEquals("operator", model("mem:all", "mod_nature = 'operator'"));
    assertEquals("component", model("mem:all", "mod_nature = 'component'"));
    assertEquals("equipment", model("mem:all", "mod_nature = 'equipment'"));
    assertEquals("local", model("mem:all", "mod_nature = 'system.local'"));
    assertEquals("compiled", model("mem:all", "mod_nature = 'system.compiled'"));
    assertEquals("image", model("mem:all", "mod_nature = 'image'"));
    assertEquals("colors", model("mem:all", "mod_fol_id = 5 AND mod_nature = 'system.colors'"));
    assertEquals("law", model("mem:all", "mod_fol_id = 5 AND mod_nature = 'system.law'"));
    // This model is stored compressed, so it is read as a stream and decompressed rather than
    // taken as raw bytes through get.
    ResultSet rs = TestDatabase.connect("mem:all").createStatement().executeQuery(
        "SELECT mod_data FROM target.models WHERE mod_fol_id = 5 AND mod_nature = 'system.states.boot'");
    rs.next();
    assertEquals("state=ok\nmode=run", DataMigration.decompressData(rs.getBinaryStream(1)));
    // The text is also written to P1__S1__boot.log in the log folder, named from project, system
    // and model; the file ends with a newline that the stored data lacks.
    assertEquals("state=ok\nmode=run\n",
        new String(Files.readAllBytes(TestDatabase.logFolder.resolve("P1__S1__boot.log"))));
    assertEquals("eq21-r2", get("mem:all", "SELECT ftr_data_equ FROM target.fault_trees WHERE ftr_fol_obj_ver_id = 121"));
    assertEquals("def22-r2", get("mem:all", "SELECT ftr_data_def FROM target.fault_trees WHERE ftr_fol_obj_ver_id = 122"));
    assertEquals("bound-time 0.000E00 8.760E03 exponential 1.000E-04 uniform 1.000E00 2.000E00",
        get("mem:all", "SELECT lmd_law FROM target.law_models WHERE lmd_obj_ver_id = 131"));
    assertEquals("2:blue,red,", get("mem:all", "SELECT att_type FROM target.attributes WHERE att_fol_id = 8"));
    assertEquals(CryptData.cryptData("secret"), get("mem:all", "SELECT usr_password FROM target.users WHERE usr_login = 'admin'"));
    assertEquals(CryptData.cryptData("bob"), get("mem:all", "SELECT usr_password FROM target.users WHERE usr_login = 'bob'"));
    assertEquals(CryptData.cryptData("carol"), get("mem:all", "SELECT usr_password FROM target.users WHERE usr_login = 'carol'"));
  }

  @Test
  public void refusesAWrongArgumentCount() throws Exception {
    TestDatabase.load("mem:count", "demo/oracle.sql");
    // Five arguments instead of nine: the run is refused before any change, so bob keeps "old".
    String log = TestDatabase.migrate("jdbc:oracle:thin:@mem:count", "admin", "pw", "target", "pw");
    assertTrue(log.contains("Incorrect parameter number"));
    assertEquals("old", get("mem:count", "SELECT usr_password FROM target.users WHERE usr_login = 'bob'"));
  }

  @Test
  public void stopsOnAWrongPassword() throws Exception {
    TestDatabase.load("mem:password", "demo/oracle.sql");
    String log = TestDatabase.migrate(arguments("mem:password", "wrong"));
    // The log hides the password as ********.
    assertTrue(log.contains("Unable to connect to jdbc:oracle:thin:@mem:password , target , ********"));
    assertTrue(log.contains("Errors occurred during migration"));
    assertEquals("old", get("mem:password", "SELECT usr_password FROM target.users WHERE usr_login = 'bob'"));
    // The run stops before any model is copied.
    assertNull(model("mem:password", "mod_nature = 'operator'"));
  }

  @Test
  public void rollsBackWhatIsNotCommittedWhenAStepFails() throws Exception {
    TestDatabase.load("mem:fails", "demo/oracle.sql");
    // a second ATTRIBUTES/colour/1 folder: the attribute update matches two folders
    TestDatabase.execute("mem:fails", "INSERT INTO target.folders VALUES (9, 'colour', 3), (10, '1', 9)");
    String log = TestDatabase.migrate(arguments("mem:fails", "pw"));
    // The second folder makes the attribute step fail, which aborts the run.
    assertTrue(log.contains("Error occurred during Arbor attributes copy"));
    assertTrue(log.contains("Errors occurred during migration"));
    // Neither the law model nor the attribute had been committed, so rollback leaves both null.
    assertNull(get("mem:fails", "SELECT lmd_law FROM target.law_models"));
    assertNull(get("mem:fails", "SELECT att_type FROM target.attributes"));
    // each BLOB copy commits at once, and with it the admin password set before it
    assertEquals("eq21-r2", get("mem:fails", "SELECT ftr_data_equ FROM target.fault_trees WHERE ftr_fol_obj_ver_id = 121"));
    assertEquals(CryptData.cryptData("secret"), get("mem:fails", "SELECT usr_password FROM target.users WHERE usr_login = 'admin'"));
  }
}
