/*
 * Command-line tool that connects to an Oracle database over JDBC and lists rows of the models
 * table for one project and one system. It finds them by walking the folders table down from the
 * root folder named PROJECTS. main checks its arguments, opens an optional log file and opens the
 * single static connection conAdmin. It then either writes the system-level and version-level
 * models to the log, or shows the system-level models in a modal Swing table. Each row's mod_data
 * blob is fetched by a separate query in getModelDataAsBytes and may be inflated, so conAdmin must
 * be open before any query method runs; logfile and conAdmin are shared by all instances.
 */
package ralrolin.migration.db40to43;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Ce programme sert à controler les données dans Models.
 */

public class DBInspector {

	/**
	 * Folder names bound to the two parameters of both model queries.
	 */
	private String project;
	private String system;

	/**
	 * Se connecte à la base et écrit dans le fichier de log les modèles
	 * du système (DATA1) et de ses versions (DATA2).
	 * Sans logfile.path, les modèles du système sont montrés dans un dialogue.
	 *
	 * @param argv String[] connectString, adminUser, adminPassword, project, system
	 */
	public static void main(String argv[]) {
		// Anything other than five arguments returns here, before a log file or connection is
		// created.
		if (argv.length != 5) {
			System.out.println("Incorrect parameter number");
			return;
		}

		// Opened before the try so the finally block can close it; a null result also selects
		// dialog mode below.
		DBInspector.logfile = initLogfile();

		try {
			// retrieve parameter values
			String connectString = argv[0];
			String adminUser = argv[1];
			String adminPassword = argv[2];

			// projects in db
			String project = argv[3];

			// System in db (for Data1)
			String system = argv[4];

			System.out.println("Migration");

			try {
				// Loads the Oracle driver for DriverManager; if the class is missing, the
				// exception is printed and main ends without connecting.
				Class.forName("oracle.jdbc.driver.OracleDriver");

				System.out.println("Connecting...");
				// createConnection returns null instead of throwing on failure, which is why null
				// is tested next.
				conAdmin = DBInspector.createConnection(connectString, adminUser,
						adminPassword);
				if (conAdmin != null) {
					System.out.println("Connected");

					DBInspector dbInspector = new DBInspector(project, system);

					// With a log file, both DATA1 and DATA2 are written; without one, only the
					// system-level rows appear in the dialog.
					if (DBInspector.logfile != null) {
						dbInspector.printData();
					} else {
						// modal: the connection stays open until the dialog is closed
						dbInspector.getDBInspectorDialog().setVisible(true);
					}

					// Reached after printing ends or after the modal dialog is closed.
					conAdmin.close();
				} else {
					System.out.println("Unable to connect to " + connectString + " , " +
							adminUser);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		} finally {

			// The PrintWriter has no auto-flush, so closing it is what pushes buffered output to
			// the file.
			if (DBInspector.logfile != null) {
				DBInspector.logfile.close();
			}
		}

	}

	/**
	 * initLogfile
	 *
	 * @return PrintWriter
	 */
	public static PrintWriter initLogfile() {

		// With no logfile.path property, no file is created. If FileWriter fails, the exception is
		// printed and null is returned as well, so main falls back to dialog mode in both cases.
		String path = System.getProperty("logfile.path");
		if (path == null) {
			return null;
		}

		// create file
		File file = new File(path);
		FileWriter fileWriter = null;
		PrintWriter printWriter = null;
		try {
			// FileWriter without an append flag replaces any existing file at the path.
			fileWriter = new FileWriter(file);
			printWriter = new PrintWriter(fileWriter);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return printWriter;
	}

	/**
	 * Shared log writer; null means dialog mode, and getModelDataAsBytes checks for null before
	 * logging.
	 */
	private static PrintWriter logfile;

	/**
	 * createConnection
	 *
	 * @param connectString String
	 * @param username String
	 * @param password String
	 * @return Connection
	 */
	public static Connection createConnection(String connectString,
			String username, String password) {
		Connection connection = null;

		try {
			// On SQLException the trace is printed and null is returned.
			connection = DriverManager.getConnection(connectString, username,
					password);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return connection;
	}

	/**
	 * Only one connection
	 */
	private static Connection conAdmin;

	/**
	 * DBInspector
	 *
	 * @param project String
	 * @param system String
	 */
	public DBInspector(String project, String system) {
		this.project = project;
		this.system = system;
	}

	/**
	 * getDBInspectorDialog
	 *
	 * @return JDialog
	 * @throws SQLException
	 */
	public JDialog getDBInspectorDialog() throws SQLException {
		JDialog dialog;


		// Each element is a nine-value Vector in MODELS_TableModel column order. Decoded mod_data
		// is placed at index 7 and mod_previous at index 8, although the query returns
		// mod_previous as column 8.
		Vector data = new Vector();

		ResultSet rs = getDBData1();
		while (rs.next()) {

			Vector tuple = new Vector();
			tuple.add(new Integer(rs.getInt(1)));
			tuple.add(new Integer(rs.getInt(2)));
			tuple.add(new Integer(rs.getInt(3)));
			tuple.add(rs.getString(4));
			tuple.add(rs.getString(5));
			tuple.add(rs.getString(6));
			tuple.add(new Integer(rs.getInt(7)));
			// Runs a second query on the same connection for each row while rs is still being
			// read; the blob is shown decompressed.
			tuple.add(getModelDataAsString(rs.getInt(1), rs.getInt(3), rs.getString(4), true));
			tuple.add(new Integer(rs.getInt(8)));

			data.add(tuple);

		}
		// Closing the statement also closes its result set under JDBC rules.
		rs.getStatement().close();
		dialog = new JDialog();
		// Modal, so setVisible(true) in main blocks until the dialog is closed.
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.getContentPane().add(new JScrollPane(new JTable(new MODELS_TableModel(data))));
		dialog.pack();
		return dialog;
	}

	public void printData() throws SQLException {

		// Requires logfile to be non-null; it is only called from main when a log file was opened.
		DBInspector.logfile.println("<--DATA1 (system) -->");
		DBInspector.logfile.println("");
		printData(getDBData1());

		DBInspector.logfile.println("");
		DBInspector.logfile.println("<-- DATA2 (version) -->");
		DBInspector.logfile.println("");
		printData(getDBData2());

	}

	/**
	 * getDBData1
	 *
	 * @return ResultSet
	 */
	private ResultSet getDBData1() throws SQLException {
		ResultSet rs = null;
		PreparedStatement st = null;

		try {
			// Joins folders three times: root named PROJECTS, a project child of it with the given
			// name, and a system child of that project with the given name. The models selected
			// are those stored directly in the system folder.
			st = conAdmin.prepareStatement(
					"SELECT mod_id, mod_obj_ver_id, mod_fol_id, mod_nature, mod_format, mod_encoding, mod_data_size, mod_previous from models, folders root, folders project, folders system "
					+
					"where root.fol_name = 'PROJECTS' and " +
					"root.fol_id = project.fol_parent_id and " +
					"project.fol_name = ? and " +
					"project.fol_id = system.fol_parent_id and " +
					"system.fol_name = ? and " +
					"system.fol_id = mod_fol_id");
			st.setString(1, project);
			st.setString(2, system);

			rs = st.executeQuery();


		} catch (SQLException e) {
			// On failure, the resources are closed and the exception rethrown. On success, the
			// caller owns rs and must close its statement, which callers reach through
			// rs.getStatement().
			e.printStackTrace();
			try {
				if (rs != null) {
					rs.close();
				}
				if (st != null) {
					st.close();
				}
			} catch (SQLException ex) {
				// ignore
			}
			throw e;
		}
		return rs;
	}

	/**
	 * getDBData2
	 *
	 * @return ResultSet
	 */
	private ResultSet getDBData2() throws SQLException {
		ResultSet rs = null;
		PreparedStatement st = null;

		try {
			// Goes one level deeper than getDBData1: models stored in any folder whose parent is
			// the system folder.
			st = conAdmin.prepareStatement(
					"SELECT mod_id, mod_obj_ver_id, mod_fol_id, mod_nature, mod_format, mod_encoding, mod_data_size, mod_previous from models, folders root, folders project, folders system, folders version "
					+
					"where root.fol_name = 'PROJECTS' and " +
					"root.fol_id = project.fol_parent_id and " +
					"project.fol_name = ? and " +
					"project.fol_id = system.fol_parent_id and " +
					"system.fol_name = ? and " +
					"system.fol_id = version.fol_parent_id and " +
					"version.fol_id = mod_fol_id");
			st.setString(1, project);
			st.setString(2, system);

			rs = st.executeQuery();


		} catch (SQLException e) {
			e.printStackTrace();
			try {
				if (rs != null) {
					rs.close();
				}
				if (st != null) {
					st.close();
				}
			} catch (SQLException ex) {
				// ignore
			}
			throw e;
		}
		return rs;
	}

	private void printData(ResultSet rs) throws SQLException {

		while (rs.next()) {

			int modelId = rs.getInt(1);
			int folderId = rs.getInt(3);
			String nature = rs.getString(4);

			DBInspector.logfile.println("Tuple:");
			DBInspector.logfile.println(" MOD_ID: " + modelId);
			DBInspector.logfile.println(" MOD_OBJ_VER_ID: " + rs.getInt(2));
			DBInspector.logfile.println(" MOD_FOL_ID: " + folderId);
			DBInspector.logfile.println(" MOD_NATURE: " + nature);
			DBInspector.logfile.println(" MOD_FORMAT: " + rs.getString(5));
			DBInspector.logfile.println(" MOD_ENCODING: " + rs.getString(6));
			DBInspector.logfile.println(" MOD_DATA_SIZE: " + rs.getInt(7));
			DBInspector.logfile.println(" MOD_PREVIOUS: " + rs.getInt(8));

			DBInspector.logfile.println(" MOD_DATA:");
			// Each blob is read twice, decompressed then raw, so each row costs two extra queries.
			String data = getModelDataAsString(modelId, folderId, nature, true);
			DBInspector.logfile.println(" decompress: [");
			DBInspector.logfile.println(data);
			DBInspector.logfile.println(" ]");
			data = getModelDataAsString(modelId, folderId, nature, false);
			DBInspector.logfile.println(" do not decompress: [");
			DBInspector.logfile.println(data);
			DBInspector.logfile.println(" ]");

			DBInspector.logfile.println();
		}

		// The statement is closed before the result set, and closing the statement already closes
		// it.
		rs.getStatement().close();
		rs.close();
	}

	public static String getModelDataAsString(int modelId, int folderId, String nature, boolean decompress) throws SQLException {
	    byte[] bytes = getModelDataAsBytes(modelId, folderId, nature, decompress);
	    // A null result, whether from no row or a caught error, becomes "". The bytes are decoded
	    // with the platform default charset.
	    return (bytes == null ? "" : new String(bytes));
	}

	/**
	 * Returns model data
	 * @param modelId (int) Model Id
	 * @param folderId (int) Folder Id, for the error message
	 * @param nature (String) Model nature, for the error message
	 * @param decompress (boolean) tells if we must decompress data or not
	 * @return byte[]
	 * @throws SQLException
	 */
	public static byte[] getModelDataAsBytes(int modelId, int folderId, String nature, boolean decompress) throws SQLException {
	    ResultSet rs = null;
	    InputStream in = null;
	    PreparedStatement st = null;
	    try {
		// If no row has this mod_id, null is returned; the finally block still closes the
		// statement.
		st = conAdmin.prepareStatement("SELECT mod_data FROM models WHERE mod_id = ?");
		st.setInt(1, modelId);
		rs = st.executeQuery();
		if (!rs.next()) {
		    return null;
		}
		in = rs.getBlob(1).getBinaryStream();
		// Raw mode copies the blob through a 1 MiB buffer with no decoding.
		if(!decompress) {
		    ByteArrayOutputStream out = new ByteArrayOutputStream();
		    byte[] bytes = new byte[1024 * 1024];
		    int len = 0;
		    while((len = in.read(bytes)) != -1) out.write(bytes,0,len);
		    in.close();
		    out.close();
		    return out.toByteArray();
		}
		try {
		    // A decompression failure is logged with the folder and nature and then rethrown. The
		    // outer catch below prints it, and the method returns null.
		    return decompressData(in);
		} catch (IOException ex) {
		    if (logfile != null) {
			logfile.println("Error on decompressData method: folderId = " + folderId + ", nature = " + nature);
		    }
		    throw ex;
		}
	    } catch (IOException ex) {
		ex.printStackTrace();
	    } catch (SQLException ex) {
		ex.printStackTrace();
	    } finally {
		// Runs on every path, including the early returns: it closes the stream, then rs, then st.
		// A SQLException from those closes propagates to the caller.
		try {
		    if (in != null) {
			in.close();
		    }
		} catch (IOException ex1) {
		    ex1.printStackTrace();
		}
		if(rs != null) rs.close();
		if(st != null) st.close();
	    }
	    return null;
	}

	/**
	 * Decompress blob data
	 * @param data (InputStream) blob data
	 * @return byte[] decompressed blob data
	 */
	public static byte[] decompressData(InputStream data)
	    throws IOException {
	    // Created explicitly so finally can call end(). InflaterInputStream.close() does not end
	    // an inflater supplied by the caller, so without end() its native memory would be held.
	    Inflater inflater = new Inflater();
	    try {
		InflaterInputStream in = new InflaterInputStream(data, inflater);
		// Put the decompressed data into one byte[]
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes = new byte[1024 * 1024];
		int len = 0;
		while((len = in.read(bytes)) != -1) out.write(bytes,0,len);
		in.close();
		out.close();
		return out.toByteArray();
	    } finally {
		inflater.end();
	    }
	}


	/**
	 * Read-only table model over the tuple Vectors built in getDBInspectorDialog.
	 */
	class MODELS_TableModel extends AbstractTableModel {

		private Vector data = new Vector();

		public MODELS_TableModel(Vector data) {
			this.data = data;

		}

	   public int getRowCount() {
	    return data.size(); // nombre de tuples
	  }

	  public int getColumnCount() {
	     // Fixed at nine to match the tuple size; a shorter tuple would make getValueAt throw.
	     return 9; // nombres d'attributs
	  }

	  public String getColumnName (int columnIndex) {

		  switch (columnIndex) {
		  	case 0: return "MOD_ID";
		  	case 1: return "MOD_OBJ_VER_ID";
		  	case 2: return "MOD_FOL_ID";
		  	case 3: return "MOD_NATURE";
		  	case 4: return "MOD_FORMAT";
		  	case 5: return "MOD_ENCODING";
		  	case 6: return "MOD_DATA_SIZE";
		  	case 7: return "MOD_DATA";
		  	case 8: return "MOD_PREVIOUS";

		  }

		  // Returned for any index outside 0 to 8.
		  return null;
	  }

	   public Class getColumnClass (int columnIndex) {

		  switch (columnIndex) {
		  	case 0: return Integer.class;
		  	case 1: return Integer.class;
		  	case 2: return Integer.class;
		  	case 3: return String.class;
		  	case 4: return String.class;
		  	case 5: return String.class;
		  	case 6: return Integer.class;
		  	case 7: return String.class;
		  	case 8: return Integer.class;
		  	default: return null;
		   }
	   }

	   public boolean isCellEditable (int rowIndex, int columnIndex) {

		  return false;
	  }

	  public Object getValueAt (int rowIndex, int columnIndex) {

		  // Row index selects the tuple and column index its element, with no range check here.
		  return ((Vector)data.get(rowIndex)).get(columnIndex);
	  }

	}
}
