/*
 * Stand-in for Oracle's BLOB: a column of the current row of an updatable result set. The bytes
 * written to getBinaryOutputStream() replace that column's value when the stream is closed.
 */
package oracle.sql;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

public class BLOB {
  private final ResultSet rs;
  private final int columnIndex;

  public BLOB(ResultSet rs, int columnIndex) {
    this.rs = rs;
    this.columnIndex = columnIndex;
  }

  public int getChunkSize() {
    return 8132;
  }

  public OutputStream getBinaryOutputStream() {
    return new ByteArrayOutputStream() {
      public void close() throws IOException {
        try {
          rs.updateBytes(columnIndex, toByteArray());
          rs.updateRow();
        } catch (SQLException e) {
          throw new IOException(e);
        }
      }
    };
  }
}
