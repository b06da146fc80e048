/*
 * Stand-in for Oracle's result set type: the result sets of the OracleDriver stand-in, whose
 * getBLOB gives the BLOB stand-in for a column of the current row.
 */
package oracle.jdbc.driver;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.BLOB;

public interface OracleResultSet extends ResultSet {
  BLOB getBLOB(int columnIndex) throws SQLException;
}
