package ralrolin.migration.db40to43;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hsqldb.cmdline.SqlFile;

/**
 * Test helper: in-memory HSQLDB databases made from the demo scripts, queried as SA, and runs of
 * DataMigration.main with the log in a new folder.
 */
class TestDatabase {
  static Path logFolder;

  static Connection connect(String db) throws SQLException {
    return DriverManager.getConnection("jdbc:hsqldb:" + db, "SA", "");
  }

  // Runs a demo script (README) on the database db, e.g. "mem:all".
  static void load(String db, String script) throws Exception {
    Connection con = connect(db);
    SqlFile file = new SqlFile(new File(script));
    file.setConnection(con);
    file.execute();
    con.close();
  }

  static void execute(String db, String sql) throws SQLException {
    Connection con = connect(db);
    con.createStatement().execute(sql);
    con.close();
  }

  // The first column of the first row, a BLOB as text; null when there is no row.
  static String get(String db, String sql) throws SQLException {
    Connection con = connect(db);
    try {
      ResultSet rs = con.createStatement().executeQuery(sql);
      if (!rs.next()) {
        return null;
      }
      Object value = rs.getObject(1);
      if (value instanceof Blob) {
        Blob blob = (Blob) value;
        return new String(blob.getBytes(1, (int) blob.length()));
      }
      return (value == null) ? null : value.toString();
    } finally {
      con.close();
    }
  }

  // Runs DataMigration as a user does and gives the log file's text.
  static String migrate(String... argv) throws Exception {
    logFolder = Files.createTempDirectory("migration");
    Path log = logFolder.resolve("migration.log");
    System.setProperty("logfile.path", log.toString());
    DataMigration.main(argv);
    return new String(Files.readAllBytes(log));
  }
}
