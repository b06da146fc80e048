/*
 * Stand-in for the JDBC-ODBC bridge and the Access database behind it (gone since Java 8):
 * jdbc:odbc:<db> opens jdbc:hsqldb:<db> as HSQLDB's default user, since an Access file has no
 * login.
 */
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.hsqldb.jdbc.JDBCDriver;

public class JdbcOdbcDriver extends JDBCDriver {
  private static final String PREFIX = "jdbc:odbc:";

  static {
    try {
      DriverManager.registerDriver(new JdbcOdbcDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public boolean acceptsURL(String url) {
    return (url != null) && url.startsWith(PREFIX);
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    Properties hsqldbInfo = new Properties();
    hsqldbInfo.setProperty("user", "SA");
    hsqldbInfo.setProperty("password", "");
    return super.connect("jdbc:hsqldb:" + url.substring(PREFIX.length()), hsqldbInfo);
  }
}
