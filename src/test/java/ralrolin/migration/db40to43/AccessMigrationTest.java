/*
 * Runs DataMigration.main with db=access on an in-memory HSQLDB database filled from
 * demo/access.sql, then checks both the migration log and the tables it leaves. The first test
 * queries the result with TestDatabase.get. The second test skips main entirely: it sets the
 * private static connection and calls the private runSqlScript overloads through reflection.
 */
package ralrolin.migration.db40to43;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ralrolin.migration.db40to43.TestDatabase.get;

import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The Access migration (db=access) on the demo database (demo/access.sql): the bundled scripts
 * turn the 4.0 tables into the 4.3 tables.
 */
public class AccessMigrationTest {
  @Test
  public void runsTheBundledScripts() throws Exception {
    // Property db=access selects the Access migration, so the single-URL argument list below is
    // enough.
    System.setProperty("db", "access");
    TestDatabase.load("mem:access", "demo/access.sql");
    // JdbcOdbcDriver turns jdbc:odbc:mem:access into jdbc:hsqldb:mem:access as SA, so the
    // migration reaches the same in-memory database that load filled; an HSQLDB mem: database
    // stays alive while the JVM runs.
    String log = TestDatabase.migrate("jdbc:odbc:mem:access");
    assertTrue(log.contains("SQL> DROP TABLE ocas_tmp_obj_ids"));
    assertTrue(log.contains("Migration done successfully"));
    // Exactly these six tables remain in PUBLIC, so the work tables the scripts create, such as
    // ocas_tmp_obj_ids, have been dropped; ORDER BY inside GROUP_CONCAT keeps the joined list
    // stable.
    assertEquals("ATTRIBUTES,FAULT_TREES,FOLDERS,LAW_MODELS,MODELS,USERS", get("mem:access",
        "SELECT GROUP_CONCAT(table_name ORDER BY table_name SEPARATOR ',') FROM information_schema.tables "
        + "WHERE table_schema = 'PUBLIC'"));
    assertEquals("7", get("mem:access", "SELECT COUNT(*) FROM folders"));
    // Finds S1 by walking fol_parent_id down two levels from the folder named PROJECTS, through
    // P1.
    String system = "(SELECT s.fol_id FROM folders r, folders p, folders s WHERE r.fol_name = 'PROJECTS' "
        + "AND p.fol_parent_id = r.fol_id AND p.fol_name = 'P1' AND s.fol_parent_id = p.fol_id AND s.fol_name = 'S1')";
    assertEquals("colors", get("mem:access", "SELECT mod_data FROM models WHERE mod_fol_id = " + system
        + " AND mod_nature = 'system.colors' AND mod_previous = 0"));
    assertEquals("enum-r2", get("mem:access", "SELECT mod_data FROM models WHERE mod_nature = 'type.enumerated'"));
    assertEquals("8", get("mem:access", "SELECT COUNT(*) FROM models WHERE mod_obj_ver_id IS NOT NULL"));
    // On Access the admin password stays as the plain text "secret", whereas the Oracle tests
    // expect CryptData.cryptData("secret").
    assertEquals("secret", get("mem:access", "SELECT usr_password FROM users WHERE usr_login = 'admin'"));
    // the version whose latest equation is eq21-r2
    assertEquals("def21", get("mem:access", "SELECT ftr_data_def FROM fault_trees "
        + "WHERE CAST(ftr_data_equ AS VARBINARY(16)) = X'657132312D7232'"));
    assertEquals("1", get("mem:access", "SELECT COUNT(*) FROM law_models"));
    // Finds the attribute folder under folder 3 that holds the value folder '1' to which the
    // attribute row points.
    assertEquals("colour", get("mem:access", "SELECT a.fol_name FROM attributes, folders v, folders a "
        + "WHERE att_fol_id = v.fol_id AND v.fol_name = '1' AND v.fol_parent_id = a.fol_id AND a.fol_parent_id = 3"));
  }

  // A script's SELECT statements, on one line or several, are skipped whole; a missing script fails.
  @Test
  public void skipsSelectStatementsAndFailsWithoutTheScript() throws Exception {
    // Sets the private static conAdmin to a connection on mem:script, so runSqlScript can run
    // against it without main.
    Field conAdmin = DataMigration.class.getDeclaredField("conAdmin");
    conAdmin.setAccessible(true);
    conAdmin.set(null, TestDatabase.connect("mem:script"));
    Method run = DataMigration.class.getDeclaredMethod("runSqlScript", BufferedReader.class);
    run.setAccessible(true);
    // The first SELECT spans two lines and the second fits on one; if either ran or were only half
    // skipped, its text would be mixed into the CREATE TABLE. invoke takes a null target because
    // the method is static, and it boxes the boolean result.
    assertEquals(Boolean.TRUE, run.invoke(null, new BufferedReader(new StringReader(
        "SELECT 1\nFROM (VALUES(0));\nSELECT 2 FROM (VALUES(0));\nCREATE TABLE t (i INTEGER);\n"))));
    // Table t exists but is empty, so only the CREATE TABLE statement ran.
    assertEquals("0", get("mem:script", "SELECT COUNT(*) FROM t"));
    run = DataMigration.class.getDeclaredMethod("runSqlScript", String.class);
    run.setAccessible(true);
    // The String overload takes a script path; for a missing file it returns false rather than
    // throwing.
    assertEquals(Boolean.FALSE, run.invoke(null, "Migration/missing.sql"));
  }
}
