/*
 * Stand-in for the Oracle JDBC driver (no served driver compiles this code, and no Oracle server
 * runs here). jdbc:oracle:thin:@<db> opens jdbc:hsqldb:<db> with the same password and the user
 * name upper-cased, as Oracle does. Prepared statements whose SQL holds FOR UPDATE are prepared
 * CONCUR_UPDATABLE, and their result sets come back as OracleResultSet.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import oracle.sql.BLOB;
import org.hsqldb.jdbc.JDBCDriver;

public class OracleDriver extends JDBCDriver {
  private static final String PREFIX = "jdbc:oracle:thin:@";

  static {
    try {
      DriverManager.registerDriver(new OracleDriver());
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
    hsqldbInfo.putAll(info);
    String user = info.getProperty("user");
    if (user != null) {
      hsqldbInfo.setProperty("user", user.toUpperCase());
    }
    Connection con = super.connect("jdbc:hsqldb:" + url.substring(PREFIX.length()), hsqldbInfo);
    return (Connection) wrap(con, Connection.class);
  }

  private static Object wrap(Object target, Class type) {
    return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class[] {type},
        new Wrapper(target));
  }

  private static class Wrapper implements InvocationHandler {
    private final Object target;

    Wrapper(Object target) {
      this.target = target;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      if (method.getName().equals("getBLOB")) {
        return new BLOB((ResultSet) target, ((Integer) args[0]).intValue());
      }
      // A one-argument prepareStatement whose SQL contains FOR UPDATE is switched here to a
      // forward-only, updatable statement so that BLOB can write through updateRow; under JDBC, a
      // one-argument prepareStatement gives read-only result sets.
      if (method.getName().equals("prepareStatement") && (args.length == 1)
          && ((String) args[0]).toUpperCase().contains("FOR UPDATE")) {
        method = Connection.class.getMethod("prepareStatement", String.class, int.class, int.class);
        args = new Object[] {args[0], ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE};
      }
      Object result;
      try {
        result = method.invoke(target, args);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      if (result instanceof PreparedStatement) {
        return wrap(result, PreparedStatement.class);
      }
      if (result instanceof ResultSet) {
        return wrap(result, OracleResultSet.class);
      }
      return result;
    }
  }
}
