/*
 * Migrates data between two schema generations over one JDBC connect string. main reads the db and
 * content system properties, checks the argument count, opens the connections and then takes one
 * of two paths. With db=access it runs a fixed sequence of SQL script resources on the admin
 * connection. With Oracle, init loads old-to-new id maps from temporary tables, and doIt copies
 * model blobs, fault-tree data, rendered law strings, attribute types and passwords from the
 * source schemas into locked rows of the target schema. All state lives in static fields shared by
 * every method (the connections, id maps, query maps and log writer), so createConnections and
 * init must run before any copy method.
 */
package ralrolin.migration.db40to43;

import ralrolin.core.crypt.CryptData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import oracle.jdbc.driver.OracleResultSet;
import oracle.sql.BLOB;

public class DataMigration {
  /**
   * Admin connection, opened for both database kinds; executeSql runs every script statement on
   * it.
   */
  private static Connection conAdmin;
  /**
   * Source connection for the model data; opened only for Oracle with content ocas, das or all,
   * and read by init, the Ocas copy methods and copyInitFiles.
   */
  private static Connection conOcasFrom;
  /**
   * Source connection for the tree, law, attribute and admin password data; opened only for Oracle
   * with content arbor or all.
   */
  private static Connection conArborFrom;
  /**
   * Target connection, opened only for Oracle with auto-commit off; every write goes through it,
   * and main commits or rolls back whatever the per-row commits in the copy methods have left
   * pending.
   */
  private static Connection conTo;
  /**
   * Old object id to new object version id for the model data, filled by init from
   * ocas_tmp_obj_ids; keys and values are Integer.
   */
  private static Map OcasOldToNewIds = new HashMap();
  /**
   * Old tree version id to new version id, filled by init from arbor_tmp_ver_ids; a TreeMap, so
   * its keys are kept in ascending order, though lookups here go by key only.
   */
  private static Map ArborOldToNewIds = new TreeMap();
  /**
   * Old law owner id (li_br_obj_id) to new object version id, filled by init from tmp_btp_ids.
   */
  private static Map BtpOldToNewIds = new HashMap();
  /**
   * Nature string to the SELECT that returns (object id, data blob) at each object's highest
   * release; filled by init and read by copyModelData(String).
   */
  private static Map queries = new HashMap();
  /**
   * Nature string to the SELECT that returns (project name, system name, data blob); filled by
   * init and read by copyModelData2(String).
   */
  private static Map projectQueries = new HashMap();
  /**
   * Writer opened by initLogfile; trace output and stack traces go here, and main flushes and
   * closes it at the end.
   */
  private static PrintWriter logfile;
  /**
   * Nature values written into the target's mod_nature column, and also the keys of queries and
   * projectQueries. Target rows are matched by these exact strings, so changing one changes which
   * rows are filled.
   */
  public final static String system_local = "system.local";
  public final static String system_compiled = "system.compiled";
  public final static String system_colors = "system.colors";
  public final static String system_states = "system.states";
  public final static String system_law = "system.law";
  public final static String image = "image";
  public final static String component = "component";
  public final static String equipment = "equipment";
  public final static String type_structured = "type.structured";
  public final static String type_enumerated = "type.enumerated";
  public final static String operator = "operator";
  /**
   * Read lazily from the content system property (default all) on the first selection check and
   * then kept, so later property changes have no effect.
   */
  private static String content;
  /**
   * Read lazily from the db system property (default oracle) on first use and then kept.
   */
  private static String database;
  private static final String defaultDatabase = "oracle";

  /**
   * True for content ocas, das or all, compared without case; any other value, such as arbor,
   * leaves out the model data path and its two arguments.
   */
  private static boolean isOcasSelected() {
    if (content == null) {
      content = System.getProperty("content", "all");
    }
    if (content.equalsIgnoreCase("ocas")) return true;
    if (content.equalsIgnoreCase("das")) return true;
    if (content.equalsIgnoreCase("all")) return true;
    return false;
  }

  /**
   * True for content arbor or all, compared without case.
   */
  private static boolean isArborSelected() {
    if (content == null) {
      content = System.getProperty("content", "all");
    }
    if (content.equalsIgnoreCase("arbor")) return true;
    if (content.equalsIgnoreCase("all")) return true;
    return false;
  }

  /**
   * Any db value other than oracle or access makes both this and isAccess false.
   */
  private static boolean isOracle() {
    if (database == null) {
      database = System.getProperty("db", defaultDatabase);
    }
    return database.equalsIgnoreCase("oracle");
  }

  private static boolean isAccess() {
    if (database == null) {
      database = System.getProperty("db", defaultDatabase);
    }
    return database.equalsIgnoreCase("access");
  }

  /**
   * The argument count depends on the properties. Oracle needs the connect string plus admin and
   * target user and password (5), plus a user and password for each selected source, so
   * content=all needs 9 and content=arbor needs 7. Access needs only the connect string. Steps are
   * chained as go && step, so once one returns false the later ones are not called.
   */
  public static void main(String[] argv) {
    // The log writer must exist before anything else because createConnections and the trace
    // methods write to it; it is null when logfile.path is unset or the file cannot be opened.
    logfile = initLogfile();
    if (logfile == null) {
      System.out.println("ERROR: logfile path argument is null");
      return;
    }
    String path = System.getProperty("logfile.path");
    try {
      // SaveOutput is started with the same path as the log writer and stopped in the finally
      // block.
      SaveOutput.start(path);
    } catch (IOException e) {
      e.printStackTrace();
      System.out.println("ERROR: Invalid logfile path argument");
      return;
    }
    try {
      int nbrParam = 0;
      if (isOracle()) {
        nbrParam = 5;
        if (isOcasSelected()) {
          nbrParam += 2;
        }
        if (isArborSelected()) {
          nbrParam += 2;
        }
      } else if (isAccess()) {
        nbrParam = 1;
      }
      if (argv.length != nbrParam) {
        System.out.println("Incorrect parameter number");
        return;
      }
      boolean go = true;
      go = go &&  createConnections(argv);
      // Access takes the script path only: init and doIt are skipped and conTo is never opened, so
      // there is nothing to commit.
      if (isAccess()) {
        go = go &&  runSqlScripts();
      }
      if (!isAccess()) {
        go = go &&  init();
        go = go &&  doIt();
      }
      if (isAccess()) {
        // The temp-table drop script runs only when every earlier step succeeded, since go
        // short-circuits the call.
        go = go &&  runSqlScript("Migration/drop_tmp_tables.sql");
      }
      try {
        if (go) {
          System.out.println("Migration done successfully");
          // Only target work not yet committed is affected here. copyModelData, copyModelData2 and
          // the tree copy methods commit after each row, while updates from the other methods stay
          // pending until the next such commit or until this point.
          if ((conTo != null) && !isAccess()) {
            conTo.commit();
          }
        } else {
          System.out.println("Errors occurred during migration");
          if ((conTo != null) && !isAccess()) {
            conTo.rollback();
          }
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
    } finally {
      try {
        if (conAdmin != null) {
          conAdmin.close();
        }
        // Source connections are closed only when their content is selected, matching when
        // createConnections opened them.
        if ((conOcasFrom != null) && isOcasSelected()) {
          conOcasFrom.close();
        }
        if ((conArborFrom != null) && isArborSelected()) {
          conArborFrom.close();
        }
        if (conTo != null) {
          conTo.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
        // A close failure returns here, so the log flush and SaveOutput.stop below run only when
        // every close succeeds.
        return;
      }
      if (logfile != null) {
        logfile.flush();
        logfile.close();
      }

      SaveOutput.stop();
    }
  }

  /**
   * Returns null when logfile.path is unset or the file cannot be opened; FileWriter truncates an
   * existing file.
   */
  public static PrintWriter initLogfile() {
    String path = System.getProperty("logfile.path");
    if (path == null) {
      return null;
    }
    File file = new File(path);
    try {
      return new PrintWriter(new FileWriter(file));
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  public static PrintWriter initModelInitFileLogfile(String projectName, String systemName, String initFileName) {
    String path = System.getProperty("logfile.path");
    if (path == null) {
      path = ".";
    }
    File file = new File(path);
    File directory = file.getParentFile();
    file = new File(directory, projectName + "__" + systemName + "__" + initFileName + ".log");
    try {
      return new PrintWriter(new FileWriter(file));
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  // Writes the calling method's stack frame to the log file.
  public static void trace() {
    try {
      // The exception is thrown only to capture the stack: element 0 is this method and element 1
      // is its caller.
      throw new RuntimeException();
    } catch (Exception e) {
      StackTraceElement[] stack = e.getStackTrace();
      if (logfile != null) {
        logfile.println(stack[1]);
      }
    }
  }

  /**
   * Same as trace() with the argument appended after '#', as in caller#value; the two- and
   * three-argument forms add further '#'-separated values.
   */
  public static void trace(String first) {
    try {
      throw new RuntimeException();
    } catch (Exception e) {
      StackTraceElement[] stack = e.getStackTrace();
      if (logfile != null) {
        logfile.println(stack[1] + "#" + first);
      }
    }
  }

  public static void trace(String first, String second) {
    try {
      throw new RuntimeException();
    } catch (Exception e) {
      StackTraceElement[] stack = e.getStackTrace();
      if (logfile != null) {
        logfile.println(stack[1] + "#" + first + "#" + second);
      }
    }
  }

  public static void trace(String first, String second, String third) {
    try {
      throw new RuntimeException();
    } catch (Exception e) {
      StackTraceElement[] stack = e.getStackTrace();
      if (logfile != null) {
        logfile.println(stack[1] + "#" + first + "#" + second + "#" + third);
      }
    }
  }

  /**
   * Reads argv in a fixed order whose length main has already checked: connect string, admin user
   * and password, target user and password, then the model source pair if selected, then the tree
   * source pair if selected. For Access only argv[0] is read and the rest are empty strings. Every
   * connection uses the same connect string.
   */
  public static boolean createConnections(String[] argv) {
    int idxParam = 0;
    String connectString = argv[idxParam++];
    String adminUser = isOracle() ? argv[idxParam++] : "";
    String adminPassword = isOracle() ? argv[idxParam++] : "";
    String toUser = isOracle() ? argv[idxParam++] : "";
    String toPassword = isOracle() ? argv[idxParam++] : "";
    String ocasFromUser = isOracle() && isOcasSelected() ? argv[idxParam++] : "";
    String ocasFromPassword = isOracle() && isOcasSelected() ? argv[idxParam++] : "";
    String arborFromUser = isOracle() && isArborSelected() ? argv[idxParam++] : "";
    String arborFromPassword = isOracle() && isArborSelected() ? argv[idxParam++] : "";

    String title = "Migration (v1.4)";
    System.out.println(title);
    logfile.println(title);
    try {
      if (isOracle()) {
        // Loading the driver class registers it with DriverManager; a missing driver ends the run
        // before any connection is tried.
        Class.forName("oracle.jdbc.driver.OracleDriver");
      } else if (isAccess()) {
        Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    }
    System.out.println("Connecting...");
    // The admin connection is opened for both kinds, with empty user and password for Access. The
    // failure messages mask the password.
    conAdmin = createConnection(connectString, adminUser, adminPassword);
    if (conAdmin == null) {
      System.out.println("Unable to connect to " + connectString + " , " + adminUser + " , ********");
      return false;
    }
    if (isOracle() && isOcasSelected()) {
      conOcasFrom = createConnection(connectString, ocasFromUser, ocasFromPassword);
      if (conOcasFrom == null) {
        System.out.println("Unable to connect to " + connectString + " , " + ocasFromUser + " , ********");
        return false;
      }
    }
    if (isOracle() && isArborSelected()) {
      conArborFrom = createConnection(connectString, arborFromUser, arborFromPassword);
      if (conArborFrom == null) {
        System.out.println("Unable to connect to " + connectString + " , " + arborFromUser + " , ********");
        return false;
      }
    }
    if (isOracle()) {
      conTo = createConnection(connectString, toUser, toPassword);
      if (conTo == null) {
        System.out.println("Unable to connect to " + connectString + " , " + toUser + " , ********");
        return false;
      }
      try {
        // Auto-commit is turned off so that writes are grouped by the explicit commits in the copy
        // methods and in main.
        conTo.setAutoCommit(false);
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
        return false;
      }
    }
    System.out.println("Connected");
    return true;
  }

  public static Connection createConnection(String connectString, String user, String password) {
    // Only the connect string and user are traced, never the password.
    trace(connectString, user);
    try {
      return DriverManager.getConnection(connectString, user, password);
    } catch (SQLException e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Must run after createConnections, since it reads the source connections. It fills the query
   * maps, then loads the old-to-new id maps; a SQLException returns false and leaves the maps
   * partly filled.
   */
  private static boolean init() {
    trace();
    // Each model query joins the table with a per-object max(release) subquery, so only the latest
    // release of each object is returned: releases 1, 2 and 3 of object 10 yield just the release
    // 3 row.
    queries.put(system_local, "SELECT loc_sys_obj_id, loc_sys_data " +
        "FROM local_systems, " +
        "(SELECT loc_sys_obj_id AS id, max(loc_sys_release) AS release " +
        "FROM local_systems GROUP BY loc_sys_obj_id) " +
        "WHERE loc_sys_obj_id = id " +
        "AND loc_sys_release = release");
    queries.put(system_compiled, "SELECT cmp_sys_loc_sys_obj_id, cmp_sys_data " +
        "FROM compile_systems");
    queries.put(equipment, "SELECT equ_mod_obj_id, equ_mod_data " +
        "FROM equipment_models, " +
        "(SELECT equ_mod_obj_id AS id, max(equ_mod_release) AS release " +
        "FROM equipment_models GROUP BY equ_mod_obj_id) " +
        "WHERE equ_mod_obj_id = id " +
        "AND equ_mod_release = release");
    queries.put(component, "SELECT cmp_mod_obj_id, cmp_mod_data " +
        "FROM component_models, " +
        "(SELECT cmp_mod_obj_id AS id, max(cmp_mod_release) AS release " +
        "FROM component_models GROUP BY cmp_mod_obj_id) " +
        "WHERE cmp_mod_obj_id = id " +
        "AND cmp_mod_release = release");
    queries.put(operator, "SELECT oper_mod_obj_id, OPER_mod_data " +
        "FROM operator_models, " +
        "(SELECT oper_mod_obj_id AS id, max(oper_mod_release) AS release " +
        "FROM operator_models GROUP BY oper_mod_obj_id) " +
        "WHERE oper_mod_obj_id = id " +
        "AND oper_mod_release = release");
    queries.put(image, "SELECT img_obj_id, img_data " +
        "FROM images");
    // Project-level data is keyed by project and system name rather than object id;
    // copyModelData2(String) turns those names into a target folder id.
    projectQueries.put(system_colors, "SELECT prj_name, col_file_loc_sys_name, col_file_data " +
        "FROM color_files, projects, systems " +
        "WHERE prj_obj_id = col_file_prj_obj_id " +
        "AND   sys_name = col_file_loc_sys_name " +
        "AND   sys_prj_obj_id = prj_obj_id");
    projectQueries.put(system_law, "SELECT prj_name, def_law_loc_sys_name, def_law_data " +
        "FROM default_laws, projects, systems " +
        "WHERE prj_obj_id = def_law_prj_obj_id " +
        "AND   sys_name = def_law_loc_sys_name " +
        "AND   sys_prj_obj_id = prj_obj_id");
    ResultSet rs = null;
    PreparedStatement st = null;
    try {
      if (isOcasSelected()) {
        st = conOcasFrom.prepareStatement("SELECT old_id, new_id " +
            "FROM ocas_tmp_obj_ids");
        rs = st.executeQuery();
        while (rs.next()) {
          // A duplicate old_id overwrites the earlier entry, so the last row read wins.
          OcasOldToNewIds.put(new Integer(rs.getInt(1)), new Integer(rs.getInt(2)));
        }
        // Each statement is closed before st is reassigned; the finally block closes only the last
        // one, and closing an already closed JDBC statement has no effect.
        st.close();
      }
      if (isArborSelected()) {
        st = conArborFrom.prepareStatement("SELECT old_ver_id, new_ver_id " +
            "FROM arbor_tmp_ver_ids");
        rs = st.executeQuery();
        while (rs.next()) {
          ArborOldToNewIds.put(new Integer(rs.getInt(1)), new Integer(rs.getInt(2)));
        }
        st.close();
        st = conArborFrom.prepareStatement("SELECT old_id, new_id " +
            "FROM tmp_btp_ids");
        rs = st.executeQuery();
        while (rs.next()) {
          BtpOldToNewIds.put(new Integer(rs.getInt(1)), new Integer(rs.getInt(2)));
        }
        st.close();
      }
    } catch (SQLException e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
    return true;
  }

  /**
   * Unboxes the map value directly: an id with no mapping gives a NullPointerException, which none
   * of the copy methods catch, so it reaches main's generic catch.
   */
  private static int getOcasNewObjectVersionId(int oldObjectId) {
    trace(String.valueOf(oldObjectId));
    return ((Integer) OcasOldToNewIds.get(new Integer(oldObjectId))).intValue();
  }

  /**
   * Same lookup rules as getOcasNewObjectVersionId, against the tree version map.
   */
  private static int getArborNewObjectVersionId(int oldId) {
    trace(String.valueOf(oldId));
    return ((Integer) ArborOldToNewIds.get(new Integer(oldId))).intValue();
  }

  /**
   * Same lookup rules as getOcasNewObjectVersionId, against the law owner map.
   */
  private static int getBtpNewObjectVersionId(int oldId) {
    trace(String.valueOf(oldId));
    return ((Integer) BtpOldToNewIds.get(new Integer(oldId))).intValue();
  }

  /**
   * Runs the model copy, then the tree copy, each only if selected, and always ends with
   * setUsersPassword; the first false stops the rest.
   */
  public static boolean doIt() {
    trace();
    if (isOcasSelected()) {
      if (!doItOcas()) {
        return false;
      }
    }
    if (isArborSelected()) {
      if (!doItArbor()) {
        return false;
      }
    }
    if (!doItAll()) {
      return false;
    }
    return true;
  }

  /**
   * Types come first, then operator, component, equipment, local system, compiled system and image
   * data keyed by object id, then color and law data keyed by project and system, and last the
   * init files. Any failed step returns false at once and the later steps are not run.
   */
  public static boolean doItOcas() {
    trace();
    System.out.println("Ocas type model data copy...");
    if (!copyTypes()) {
      System.out.println("Error occurred during ocas type model data copy");
      return false;
    }
    System.out.println("Ocas operator data copy...");
    if (!copyModelData(operator)) {
      System.out.println("Error occurred during ocas operator data copy");
      return false;
    }
    System.out.println("Ocas component data copy...");
    if (!copyModelData(component)) {
      System.out.println("Error occurred during ocas component data copy");
      return false;
    }
    System.out.println("Ocas equipment data copy...");
    if (!copyModelData(equipment)) {
      System.out.println("Error occurred during ocas equipment data copy");
      return false;
    }
    System.out.println("Ocas local systems data copy...");
    if (!copyModelData(system_local)) {
      System.out.println("Error occurred during ocas local systems data copy");
      return false;
    }
    System.out.println("Ocas compiled systems data copy...");
    if (!copyModelData(system_compiled)) {
      System.out.println("Error occurred during ocas compiled systems data copy");
      return false;
    }
    System.out.println("Ocas image data copy...");
    if (!copyModelData(image)) {
      System.out.println("Error occurred during ocas image data copy");
      return false;
    }
    System.out.println("Ocas system color data copy...");
    if (!copyModelData2(system_colors)) {
      System.out.println("Error occurred during ocas system color data copy");
      return false;
    }
    System.out.println("Ocas system law data copy...");
    if (!copyModelData2(system_law)) {
      System.out.println("Error occurred during ocas system law data copy");
      return false;
    }
    System.out.println("Ocas system init configuration data copy...");
    if (!copyInitFiles()) {
      System.out.println("Error occurred during ocas init configuration data copy");
      return false;
    }
    return true;
  }

  /**
   * The admin password is copied first, then tree equations and definitions, then laws, then
   * attributes; each step returns false on its first failure.
   */
  public static boolean doItArbor() {
    trace();
    System.out.println("Admin password copy...");
    if (!copyAdminPassword()) {
      System.out.println("Error occurred during Admin password copy");
      return false;
    }
    System.out.println("Arbor tree data copy...");
    if (!copyArborTreeData()) {
      System.out.println("Error occurred during Arbor tree data copy");
      return false;
    }
    System.out.println("Arbor btp law copy...");
    if (!copyBTPLaws()) {
      System.out.println("Error occurred during Arbor btp law copy");
      return false;
    }
    System.out.println("Arbor attributes copy...");
    if (!copyAttributes()) {
      System.out.println("Error occurred during Arbor attributes copy");
      return false;
    }
    return true;
  }

  public static boolean doItAll() {
    trace();
    System.out.println("Users password set...");
    if (!setUsersPassword()) {
      System.out.println("Error occurred during Users password set");
      return false;
    }
    return true;
  }

  /**
   * Finds the system folder under the project folder, which sits under the top-level PROJECTS
   * folder. With no match rs.next() is false and getInt then fails with SQLException; with several
   * matches the first row is used. Closing the statement also closes its result set.
   */
  public static int getFolderIdFromNames(String projectName, String systemName) throws SQLException {
    trace(projectName, systemName);
    PreparedStatement st = null;
    try {
      st = conTo.prepareStatement("SELECT system.fol_id " +
          "FROM folders root, folders project, folders system " +
          "WHERE root.fol_name = ? " +
          "AND project.fol_name = ? " +
          "AND system.fol_name = ? " +
          "AND root.fol_id = project.fol_parent_id " +
          "AND project.fol_id = system.fol_parent_id"
      );
      st.setString(1, "PROJECTS");
      st.setString(2, projectName);
      st.setString(3, systemName);
      ResultSet rs = st.executeQuery();
      rs.next();
      return rs.getInt(1);
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
  }

  /**
   * For each init file of each project system, the stored blob is inflated to text, written to its
   * own file via initModelInitFileLogfile, deflated again at best compression and stored into the
   * target models row of that system's folder. The nature is system.states.<init file name>, so an
   * init file named start gives system.states.start. Text conversion in both directions uses the
   * platform default charset.
   */
  public static boolean copyInitFiles() {
    trace();
    PreparedStatement st = null;
    PrintWriter writer = null;
    ResultSet rs = null;
    InputStream in = null;
    try {
      st = conOcasFrom.prepareStatement("SELECT prj_name, init_file_loc_sys_name, init_file_name, init_file_data " +
          "FROM init_files, projects, systems " +
          "WHERE prj_obj_id = init_file_prj_obj_id " +
          "AND   sys_name = init_file_loc_sys_name " +
          "AND   sys_prj_obj_id = prj_obj_id"
      );
      rs = st.executeQuery();
      while (rs.next()) {
        String projectName = rs.getString(1);
        String systemName = rs.getString(2);
        String initFileName = rs.getString(3);
        String nature = "system.states." + initFileName;

        in = rs.getBlob(4).getBinaryStream();

        // The whole file is held in memory as one string.
        String data = decompressData(in);
        writer = initModelInitFileLogfile(projectName, systemName, initFileName);
        writer.println(data);
        writer.close();
        // The stored bytes come from compressData rather than the source blob, though the inflated
        // content is the same.
        byte[] bytes = compressData(data.getBytes());
        in = new ByteArrayInputStream(bytes);
        // A missing target folder throws SQLException here, which ends the whole copy with false.
        int folderId = getFolderIdFromNames(projectName, systemName);
        if (!copyModelData2(folderId, in, nature)) {
          return false;
        }
        // Each row's stream is closed here; the finally block closes the last one assigned if the
        // loop left early.
        in.close();
      }
    } catch (SQLException e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } catch (IOException e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
      } catch (IOException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
      if (writer != null) {
        writer.close();
      }
    }
    return true;
  }

  /**
   * Like copyModelData(String) but with its own query, because the nature depends on the row:
   * typ_mod_structured 0 gives type.enumerated and any other value gives type.structured.
   */
  public static boolean copyTypes() {
    trace();
    PreparedStatement st = null;
    try {
      st = conOcasFrom.prepareStatement("SELECT typ_mod_obj_id, typ_mod_structured, typ_mod_data " +
          "FROM type_models, " +
          "(SELECT typ_mod_obj_id AS id, max(typ_mod_release) AS release " +
          "FROM type_models GROUP BY typ_mod_obj_id) " +
          "WHERE typ_mod_obj_id = id " +
          "AND typ_mod_release = release");

      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        int objectId = rs.getInt(1);
        int objectVersionId = getOcasNewObjectVersionId(objectId);
        String nature = (rs.getInt(2) == 0) ? type_enumerated : type_structured;
        InputStream in = rs.getBlob(3).getBinaryStream();
        if (!copyModelData(objectVersionId, in, nature)) {
          return false;
        }
      }
      return true;
    } catch (SQLException e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
  }

  /**
   * Runs the query that init registered for the nature, maps each object id to its new version id
   * and copies the blob, so init must have run first.
   */
  public static boolean copyModelData(String nature) {
    trace(nature);
    PreparedStatement st = null;
    try {
      st = conOcasFrom.prepareStatement((String) queries.get(nature));
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        int objectId = rs.getInt(1);
        int objectVersionId = getOcasNewObjectVersionId(objectId);
        InputStream in = rs.getBlob(2).getBinaryStream();
        // A false from the per-row copy ends the loop; rows already copied stay committed.
        if (!copyModelData(objectVersionId, in, nature)) {
          return false;
        }
      }
      return true;
    } catch (SQLException e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
  }

  /**
   * Project-level counterpart of copyModelData(String): each row's project and system names are
   * resolved to a target folder id, and the blob is written into the row for that folder and
   * nature.
   */
  public static boolean copyModelData2(String nature) {
    trace(nature);
    PreparedStatement st = null;
    try {
      st = conOcasFrom.prepareStatement((String) projectQueries.get(nature));
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        String projectName = rs.getString(1);
        String systemName = rs.getString(2);
        InputStream in = rs.getBlob(3).getBinaryStream();
        int folderId = getFolderIdFromNames(projectName, systemName);
        if (!copyModelData2(folderId, in, nature)) {
          return false;
        }
      }
      return true;
    } catch (SQLException e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
  }

  /**
   * Locks the current (mod_previous = 0) target row for the version and nature so its blob can be
   * written in place.
   */
  private static final String selectModelDataForUpdate =
      "SELECT mod_data " +
      "FROM models " +
      "WHERE mod_obj_ver_id = ? " +
      "AND mod_nature = ? " +
      "AND mod_previous = ? " +
      "FOR UPDATE";

  /**
   * When no target row matches, nothing is written and true is returned. Otherwise the blob is
   * overwritten through the Oracle BLOB stream and committed at once, so each object is its own
   * transaction. An IOException rolls back and returns false; a SQLException propagates to the
   * caller, which returns false.
   */
  public static boolean copyModelData(int objectVersionId, InputStream in, String nature) throws SQLException {
    trace(String.valueOf(objectVersionId), nature);
    PreparedStatement st = null;
    try {
      st = conTo.prepareStatement(selectModelDataForUpdate);
      st.setInt(1, objectVersionId);
      st.setString(2, nature);
      st.setInt(3, 0);
      ResultSet rs = st.executeQuery();
      if (!rs.next()) {
        return true;
      }
      // The cast needs the Oracle driver's result set; only the Oracle path reaches this method.
      BLOB blob = ((OracleResultSet) rs).getBLOB(1);
      putDataIntoBlob(blob, in);
      conTo.commit();
    } catch (IOException e) {
      conTo.rollback();
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
    return true;
  }

  private static final String selectFolderIdFromNames =
      "SELECT system.fol_id " +
      "FROM folders root, folders project, folders system " +
      "WHERE root.fol_name = ? " +
      "AND project.fol_name = ? " +
      "AND system.fol_name = ? " +
      "AND root.fol_id = project.fol_parent_id " +
      "AND project.fol_id = system.fol_parent_id";

  /**
   * Same lock as selectModelDataForUpdate but keyed by folder id instead of object version id.
   */
  private static final String selectModelDataForUpdate2 =
      "SELECT mod_data " +
      "FROM models " +
      "WHERE mod_fol_id = ? " +
      "AND mod_nature = ? " +
      "AND mod_previous = ? " +
      "FOR UPDATE";

  /**
   * Same rules as copyModelData(int, InputStream, String): no matching row means nothing is
   * written and true is returned, each write commits, and an IOException rolls back.
   */
  public static boolean copyModelData2(int folderId, InputStream in, String nature) throws SQLException {
    trace(String.valueOf(folderId), nature);
    PreparedStatement st = null;
    try {
      st = conTo.prepareStatement(selectModelDataForUpdate2);
      st.setInt(1, folderId);
      st.setString(2, nature);
      st.setInt(3, 0);
      ResultSet rs = st.executeQuery();
      if (!rs.next()) {
        return true;
      }
      BLOB blob = ((OracleResultSet) rs).getBLOB(1);
      putDataIntoBlob(blob, in);
      conTo.commit();
    } catch (IOException e) {
      conTo.rollback();
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
    return true;
  }

  /**
   * FOR UPDATE locks every non-admin user row until the next commit or rollback on the target
   * connection.
   */
  private static final String selectUserLoginPassword =
      "SELECT usr_login, usr_password " +
      "FROM users WHERE usr_login <> 'admin' " +
      "FOR UPDATE";
  /**
   * Reads usr_passwd from the tree source schema, a different column name from the target's
   * usr_password.
   */
  private static final String selectAdminPassword =
      "SELECT usr_passwd " +
      "FROM users " +
      "WHERE usr_login = 'admin'";
  private static final String updateUserPassword =
      "UPDATE users " +
      "SET usr_password = ? " +
      "WHERE usr_login = ?";

  // Resets each non-admin user's password to the encrypted login.
  public static boolean setUsersPassword() {
    trace();
    PreparedStatement st = null;
    try {
      // A scroll-insensitive, updatable result set lets each row's password column be changed in
      // place with updateRow instead of a separate UPDATE; nothing is committed here.
      st = conTo.prepareStatement(selectUserLoginPassword, ResultSet.TYPE_SCROLL_INSENSITIVE,
          ResultSet.CONCUR_UPDATABLE);
      ResultSet rs = st.executeQuery();
      while (rs.next()) {
        // The new password is the value CryptData.cryptData returns for the login in column 1.
        String password = CryptData.cryptData(rs.getString(1));
        rs.updateString(2, password);
        rs.updateRow();
      }
    } catch (SQLException e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
    return true;
  }

  /**
   * With no admin row in the source, nothing is changed and true is returned. The value read is
   * passed through CryptData.cryptData and written to the target admin row; the update count is
   * not checked.
   */
  public static boolean copyAdminPassword() {
    trace();
    PreparedStatement st = null;
    try {
      st = conArborFrom.prepareStatement(selectAdminPassword);
      ResultSet rs = st.executeQuery();
      if (!rs.next()) {
        return true;
      }
      String password = CryptData.cryptData(rs.getString(1));
      // The source statement is closed before st is reused for the target update, so the finally
      // block has only the update statement to close.
      st.close();
      st = conTo.prepareStatement(updateUserPassword);
      st.setString(1, password);
      st.setString(2, "admin");
      st.executeUpdate();
    } catch (SQLException e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
    return true;
  }

  /**
   * Groups by both object and version, so each tree version keeps only its highest-release
   * equation.
   */
  private final static String selectTreeEquationData = "SELECT teq_ft_ver_id, teq_equation " +
      "FROM tree_equations, " +
      "(SELECT teq_ft_obj_id AS equ_obj_id, teq_ft_ver_id AS equ_ver_id, " +
      "max(teq_release) AS equ_release " +
      " FROM tree_equations " +
      "GROUP BY teq_ft_obj_id, teq_ft_ver_id) " +
      "WHERE teq_ft_obj_id = equ_obj_id " +
      "AND teq_ft_ver_id = equ_ver_id " +
      "AND teq_release = equ_release";

  private final static String selectTreeDefinitionData = "SELECT tdef_ft_ver_id, tdef_definition " +
      "FROM tree_definitions, " +
      "(SELECT tdef_ft_obj_id AS def_obj_id, tdef_ft_ver_id AS def_ver_id, " +
      "max(tdef_release) AS def_release " +
      " FROM tree_definitions " +
      "GROUP BY tdef_ft_obj_id, tdef_ft_ver_id) " +
      "WHERE tdef_ft_obj_id = def_obj_id " +
      "AND tdef_ft_ver_id = def_ver_id " +
      "AND tdef_release = def_release";

  /**
   * Locks the current fault_trees row of the new version so its equation blob can be written; the
   * definition query below does the same for ftr_data_def.
   */
  private final static String selectTreeEquationDataForUpdate = "SELECT ftr_data_equ " +
      "FROM fault_trees " +
      "WHERE ftr_fol_obj_ver_id = ? " +
      "AND ftr_previous = ? " +
      "FOR UPDATE";

  private final static String selectTreeDefinitionDataForUpdate = "SELECT ftr_data_def " +
      "FROM fault_trees " +
      "WHERE ftr_fol_obj_ver_id = ? " +
      "AND ftr_previous = ? " +
      "FOR UPDATE";

  /**
   * Two passes over the tree source: all equations first, then all definitions, each mapped
   * through the tree version map and written to its own column. The first pass's statement is
   * closed before the second is prepared, and a false from either writer stops the copy.
   */
  public static boolean copyArborTreeData() {
    trace();
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      st = conArborFrom.prepareStatement(selectTreeEquationData);
      rs = st.executeQuery();
      while (rs.next()) {
        int oldVerId = rs.getInt(1);
        int newObjVerId = getArborNewObjectVersionId(oldVerId);
        // The column is read as a binary stream, which must be consumed before the result set
        // moves on, because next closes an open stream; the writer call below reads it fully
        // first.
        InputStream equ = rs.getBinaryStream(2);
        trace(String.valueOf(oldVerId), String.valueOf(newObjVerId));
        if (!copyArborTreeEquationData(newObjVerId, equ)) {
          return false;
        }
      }
      st.close();
      st = conArborFrom.prepareStatement(selectTreeDefinitionData);
      rs = st.executeQuery();
      while (rs.next()) {
        int oldVerId = rs.getInt(1);
        int defObjVerId = getArborNewObjectVersionId(rs.getInt(1));
        InputStream def = rs.getBinaryStream(2);
        trace(String.valueOf(oldVerId), String.valueOf(defObjVerId));
        if (!copyArborTreeDefinitionData(defObjVerId, def)) {
          return false;
        }
      }
      return true;
    } catch (SQLException e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
  }

  /**
   * With no matching target row, true is returned without writing; otherwise the stream is copied
   * into ftr_data_equ and committed. The statement is closed before the commit and again in the
   * finally block, where the second close has no effect.
   */
  public static boolean copyArborTreeEquationData(int objectVersionId, InputStream in) throws SQLException {
    trace(String.valueOf(objectVersionId));
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      st = conTo.prepareStatement(selectTreeEquationDataForUpdate);
      st.setInt(1, objectVersionId);
      st.setInt(2, 0);
      rs = st.executeQuery();
      if (!rs.next()) {
        return true;
      }
      BLOB blob = ((OracleResultSet) rs).getBLOB(1);
      putDataIntoBlob(blob, in);
      st.close();
      conTo.commit();
    } catch (IOException e) {
      conTo.rollback();
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
    return true;
  }

  /**
   * Same steps as copyArborTreeEquationData, writing the definition stream into ftr_data_def.
   */
  public static boolean copyArborTreeDefinitionData(int objectVersionId, InputStream in) throws SQLException {
    trace(String.valueOf(objectVersionId));
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      st = conTo.prepareStatement(selectTreeDefinitionDataForUpdate);
      st.setInt(1, objectVersionId);
      st.setInt(2, 0);
      rs = st.executeQuery();
      if (!rs.next()) {
        return true;
      }
      BLOB blob = ((OracleResultSet) rs).getBLOB(1);
      putDataIntoBlob(blob, in);
      st.close();
      conTo.commit();
    } catch (IOException e) {
      conTo.rollback();
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
    return true;
  }

  /**
   * An inner, non-static class, so each instance needs an enclosing DataMigration; copyBTPLaws
   * creates one and uses dm.new Law().
   */
  class Law {
    int id;
    int gl_id;
    boolean bound_time;
    double begin;
    double duration;
    List parameters = new ArrayList();

    /**
     * Renders the law as text: an optional bound-time prefix with begin and duration, the law name
     * picked by gl_id, then each parameter's name or value text. For example, bound_time true,
     * begin 0, duration 100, gl_id 0 and one unnamed type-0 parameter of 0.001 give bound-time
     * 0.000E00 1.000E02 exponential 1.000E-03.
     */
    public String toString() {
      StringBuffer buf = new StringBuffer();
      if (bound_time) {
        buf.append("bound-time");
        buf.append(" ");
        buf.append(NUMBER_FORMAT.format(begin));
        buf.append(" ");
        buf.append(NUMBER_FORMAT.format(duration));
        buf.append(" ");
      }
      // gl_id 5 and 6 both render as periodic-test, and any value outside 0 to 9 appends no name
      // at all.
      switch (gl_id) {
        case 0:
          buf.append("exponential");
          break;
        case 1:
          buf.append("constant");
          break;
        case 2:
          buf.append("GLM");
          break;
        case 3:
          buf.append("GLM-asymptotic");
          break;
        case 4:
          buf.append("Weilbull");
          break;
        case 5:
          buf.append("periodic-test");
          break;
        case 6:
          buf.append("periodic-test");
          break;
        case 7:
          buf.append("NRD");
          break;
        case 8:
          buf.append("CMT");
          break;
        case 9:
          buf.append("dormant");
          break;
      }
      Iterator it = parameters.iterator();
      while (it.hasNext()) {
        Parameter param = (Parameter) it.next();
        buf.append(" ");
        // A named parameter is written by name only, so its value is not part of the text.
        buf.append(param.hasName() ? param.name : param.toString());
      }
      return buf.toString();
    }

  }

  /**
   * Inner and non-static like Law; getBTPLawParameters builds one from each parameter_instance
   * row.
   */
  class Parameter {
    int id;
    int pt_id;
    int type;
    String name;
    String description;
    double value;
    double value2;

    /**
     * An empty name counts as no name.
     */
    public boolean hasName() {
      return ((name != null) && (name.length() > 0));
    }

    /**
     * Type 0 is a single value, and types 1 (uniform) and 2 (lognormal) take two values; type 1
     * with 1 and 2 gives uniform 1.000E00 2.000E00. Any other type returns null, which
     * Law.toString appends as the text null.
     */
    public String toString() {
      StringBuffer buf = new StringBuffer();
      switch (type) {
        case 0:
          return NUMBER_FORMAT.format(value);
        case 1:
          buf.append("uniform ");
          buf.append(NUMBER_FORMAT.format(value));
          buf.append(" ");
          buf.append(NUMBER_FORMAT.format(value2));
          return buf.toString();
        case 2:
          buf.append("lognormal ");
          buf.append(NUMBER_FORMAT.format(value));
          buf.append(" ");
          buf.append(NUMBER_FORMAT.format(value2));
          return buf.toString();
      }
      return null;
    }
  }

  /**
   * Reads every law instance with its owner id, which is looked up in the law owner map to find
   * the new version.
   */
  private final static String selectBTPLaws =
      "SELECT li_br_obj_id, li_id, li_gl_id, li_bound_time, li_begin, li_duration " +
      "FROM law_instance";
  /**
   * Parameters are joined through the link table and ordered by pi_id, so the rendered law lists
   * them in id order.
   */
  private final static String selectBTPLawParameters =
      "SELECT pi_id, pi_pt_id, pi_type, pi_name, pi_description, pi_value, pi_value2 " +
      "FROM law_instance_parameter_instanc, parameter_instance " +
      "WHERE li_p_li_id = ? and li_p_pi_id = pi_id " +
      "ORDER BY pi_id";
  private final static String updateBTPLaw =
      "UPDATE law_models " +
      "SET lmd_law = ? " +
      "WHERE lmd_obj_ver_id = ?";

  /**
   * Scientific notation with three decimals and at least two exponent digits, using English
   * symbols so the decimal separator is a dot whatever the default locale; 0.00125 formats as
   * 1.250E-03.
   */
  private final static DecimalFormat NUMBER_FORMAT =
      new DecimalFormat("0.000E00", new DecimalFormatSymbols(Locale.ENGLISH));

  /**
   * For each law instance, finds the new version through the law owner map, loads its parameters,
   * renders the law and writes it. A null parameter list, meaning the parameter query failed,
   * stops the copy with false.
   */
  public static boolean copyBTPLaws() {
    trace();
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      st = conArborFrom.prepareStatement(selectBTPLaws);
      rs = st.executeQuery();
      // One enclosing instance serves every Law, since the inner class needs one.
      DataMigration dm = new DataMigration();
      while (rs.next()) {
        int oldId = rs.getInt(1);
        int objectVersionId = getBtpNewObjectVersionId(oldId);
        Law law = dm.new Law();
        law.id = rs.getInt(2);
        law.gl_id = rs.getInt(3);
        law.bound_time = rs.getBoolean(4);
        law.begin = rs.getDouble(5);
        law.duration = rs.getDouble(6);
        law.parameters = getBTPLawParameters(law.id);
        if ((law.parameters == null) || !copyBTPLaw(objectVersionId, law.toString())) {
          return false;
        }
      }
    } catch (SQLException e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
    return true;
  }

  /**
   * Returns null on SQLException and an empty list for a law with no parameters, so callers can
   * tell failure from absence.
   */
  public static List getBTPLawParameters(int lawId) {
    trace(String.valueOf(lawId));
    PreparedStatement st = null;
    ResultSet rs = null;
    List parameters = new ArrayList();
    try {
      st = conArborFrom.prepareStatement(selectBTPLawParameters);
      st.setInt(1, lawId);
      rs = st.executeQuery();
      DataMigration dm = new DataMigration();
      while (rs.next()) {
        Parameter param = dm.new Parameter();
        param.id = rs.getInt(1);
        param.pt_id = rs.getInt(2);
        param.type = rs.getInt(3);
        param.name = rs.getString(4);
        param.description = rs.getString(5);
        param.value = rs.getDouble(6);
        param.value2 = rs.getDouble(7);
        parameters.add(param);
      }
    } catch (SQLException e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
      return null;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
    return parameters;
  }

  /**
   * The update count is not checked, so a version with no law_models row is passed over without
   * error; the change is committed later on the target connection.
   */
  public static boolean copyBTPLaw(int objectVersionId, String law) {
    trace(String.valueOf(objectVersionId), law);
    PreparedStatement st = null;
    try {
      st = conTo.prepareStatement(updateBTPLaw);
      st.setString(1, law);
      st.setInt(2, objectVersionId);
      st.executeUpdate();
    } catch (SQLException e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
    return true;
  }

  private final static String selectNamedParameters =
      "SELECT pi_id, pi_pt_id, pi_type, pi_name, pi_description, pi_value, pi_value2 " +
      "FROM parameter_instance " +
      "WHERE pi_name is not null";
  private final static String selectAttributes =
      "SELECT att_id, att_name, att_type " +
      "FROM attribute";
  private final static String selectAttributeEnumValues =
      "SELECT attv_value " +
      "FROM attribute, attribute_value " +
      "WHERE att_id = ? and att_id = attv_att_id " +
      "ORDER by attv_value";
  /**
   * Updates the attribute whose folder lies at ROOT, ATTRIBUTES, <name>, 1, with ROOT required to
   * have no parent; an attribute named speed thus maps to the folder path ROOT, ATTRIBUTES, speed,
   * 1.
   */
  private final static String updateAttribute =
      "UPDATE attributes " +
      "SET att_type = ? " +
      "WHERE att_fol_id = " +
      "( SELECT version.fol_id " +
      "FROM folders root, folders attributes_root, folders attribute_folder, folders version " +
      "WHERE root.fol_parent_id is null " +
      "AND root.fol_name = 'ROOT' " +
      "AND root.fol_id = attributes_root.fol_parent_id " +
      "AND attributes_root.fol_name = 'ATTRIBUTES' " +
      "AND attributes_root.fol_id = attribute_folder.fol_parent_id " +
      "AND attribute_folder.fol_name = ? " +
      "AND attribute_folder.fol_id = version.fol_parent_id " +
      "AND version.fol_name = '1' )";

  /**
   * Copies every source attribute by name, with its type and sorted enum values; the first failed
   * update stops the copy with false.
   */
  public static boolean copyAttributes() {
    trace();
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      st = conArborFrom.prepareStatement(selectAttributes);
      rs = st.executeQuery();
      while (rs.next()) {
        int id = rs.getInt(1);
        String name = rs.getString(2);
        int type = rs.getInt(3);
        List values = getAttributeEnumValues(id);
        if (!copyAttribute(name, type, values)) {
          return false;
        }
      }
    } catch (SQLException e) {
      e.printStackTrace();
      e.printStackTrace(logfile);
      return false;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
    return true;
  }

  /**
   * On SQLException the values gathered so far are returned, possibly none, so a failed query
   * looks the same as an attribute without values.
   */
  public static List getAttributeEnumValues(int attId) {
    trace(String.valueOf(attId));
    PreparedStatement st = null;
    ResultSet rs = null;
    List values = new ArrayList();
    try {
      st = conArborFrom.prepareStatement(selectAttributeEnumValues);
      st.setInt(1, attId);
      rs = st.executeQuery();
      while (rs.next()) {
        values.add(rs.getString(1));
      }
    } catch (SQLException e) {
      e.printStackTrace();
      e.printStackTrace(logfile);
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
    return values;
  }

  // Stores the attribute as "type:value1,value2,..." bytes.
  public static boolean copyAttribute(String name, int type, List values) {
    trace(name, String.valueOf(type));
    PreparedStatement st = null;
    try {
      StringBuffer buf = new StringBuffer();
      // For type 2 with values a and b the text is 2:a,b, with a trailing comma; with no values it
      // is just 2:.
      buf.append(type);
      buf.append(":");
      Iterator it = values.iterator();
      while (it.hasNext()) {
        buf.append(it.next());
        buf.append(",");
      }
      // The text is converted with the platform default charset and bound as bytes to the att_type
      // column.
      byte[] bytes = buf.toString().getBytes();
      st = conTo.prepareStatement(updateAttribute);
      st.setBytes(1, bytes);
      st.setString(2, name);
      st.executeUpdate();
    } catch (SQLException e) {
      e.printStackTrace(logfile);
      e.printStackTrace();
      return false;
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace(logfile);
        e.printStackTrace();
      }
    }
    return true;
  }

  /**
   * Copies the stream into the blob in pieces of the blob's chunk size, then closes the blob
   * output stream; the input stream is left open for the caller.
   */
  private static void putDataIntoBlob(BLOB blob, InputStream in) throws SQLException, IOException {
    OutputStream os = blob.getBinaryOutputStream();
    byte[] chunk = new byte[blob.getChunkSize()];
    int count = -1;
    while ((count = in.read(chunk)) != -1) {
      os.write(chunk, 0, count);
    }
    os.close();
  }

  /**
   * Inflates zlib-compressed bytes in 2000-byte reads and returns them as a string in the platform
   * default charset. Closing the inflating stream also closes the given input. Because the
   * Inflater is passed in explicitly, the stream does not release it, so the finally block calls
   * end to free it even when reading fails.
   */
  public static String decompressData(InputStream data) throws IOException {
    String retString = null;
    Inflater inflater = new Inflater();
    try {
      InflaterInputStream decompressStream = new InflaterInputStream(data, inflater);
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      byte byteArray[] = new byte[2000];
      int size;
      while ((size=decompressStream.read(byteArray, 0, 2000)) != -1)
        outputStream.write(byteArray, 0, size);

      decompressStream.close();

      retString = outputStream.toString();
    } finally {
      inflater.end();
    }

    return retString;
  }

  /**
   * Inverse of decompressData: deflates at best compression into memory. Closing the deflating
   * stream writes the final compressed block, so toByteArray must come after it; the explicit
   * Deflater is freed by end in the finally block.
   */
  public static byte[] compressData(byte[] data) throws IOException {
    byte[] retData = null;
    Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
    try {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      DeflaterOutputStream compressOutputStream = new DeflaterOutputStream(outputStream, deflater);

      compressOutputStream.write(data, 0, data.length);
      compressOutputStream.close();

      retData =  outputStream.toByteArray();
    } finally {
      deflater.end();
    }

    return retData;
  }

  /**
   * Each call comes before && result, so every script runs even after one fails, and the result is
   * false if any failed. The scripts build the migration tables and keys, load and migrate the
   * data, drop the source, create the new schema, move the data across and then remove the
   * migration objects.
   */
  private static boolean runSqlScripts() {
    boolean result = true;
    result = runSqlScript("Migration/tables.sql") && result;
    result = runSqlScript("Migration/primary_keys.sql") && result;
    result = runSqlScript("Migration/foreign_keys.sql") && result;
    result = runSqlScript("Migration/constraints.sql") && result;
    result = runSqlScript("Migration/insert.sql") && result;
    result = runSqlScript("Migration/create_tmp_tables.sql") && result;
    result = runSqlScript("Migration/migration.sql") && result;
    result = runSqlScript("Migration/drop_source.sql") && result;
    result = runSqlScript("Creation/tables.sql") && result;
    result = runSqlScript("Creation/primary_keys.sql") && result;
    result = runSqlScript("Creation/foreign_keys.sql") && result;
    result = runSqlScript("Creation/constraints.sql") && result;
    result = runSqlScript("Migration/move.sql") && result;
    result = runSqlScript("Migration/delete_all.sql") && result;
    result = runSqlScript("Migration/drop_constraints.sql") && result;
    result = runSqlScript("Migration/drop_foreign_keys.sql") && result;
    result = runSqlScript("Migration/drop_primary_keys.sql") && result;
    result = runSqlScript("Migration/drop_tables.sql") && result;
    return result;
  }

  /**
   * The resource name is resolved relative to this class's package, so "Migration/tables.sql" is
   * found under ralrolin/migration/db40to43/Migration on the class path. The script is read with
   * the platform default charset.
   */
  private static boolean runSqlScript(String resource) {
    boolean result = true;
    URL url = null;
    BufferedReader r = null;
    try {
      url = DataMigration.class.getResource(resource);
      if (url == null) {
        // A missing resource goes through the same IOException path and gives false.
        throw new IOException("Resource " + resource + " not found");
      }
      r = new BufferedReader(new InputStreamReader(url.openStream()));
      result = runSqlScript(r) && result;
    } catch (IOException e) {
      e.printStackTrace();
      result = false;
    } finally {
      try {
        if (r != null) {
          r.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return result;
  }

  // Executes each ';'-terminated statement, skipping blank lines, "--" comments and SELECT statements.
  private static boolean runSqlScript(BufferedReader r) throws IOException {
    boolean result = true;
    String ln = null;
    String sql = "";
    boolean isSelect = false;
    boolean isFirstLine = true;
    while ((ln = r.readLine()) != null) {
      // Blank and comment lines are dropped even inside a multi-line statement.
      if ((ln.trim().length() == 0) || ln.trim().startsWith("--")) {
        continue;
      }
      // Only the first kept line of a statement decides whether it is a SELECT, by its first six
      // characters in any case.
      if (isFirstLine) {
        isFirstLine = false;
        if ((ln.trim().length() >= 6) && ln.trim().substring(0, 6).equalsIgnoreCase("select")) {
          isSelect = true;
        }
      }
      // A SELECT is skipped up to the line ending with ';', after which the next line starts a new
      // statement.
      if (isSelect) {
        if (ln.trim().endsWith(";")) {
          isSelect = false;
          isFirstLine = true;
        }
        continue;
      }
      if (sql.length() != 0) {
        sql = sql + "\n";
      }
      sql = sql + ln;
      // A statement ends at the first line whose trimmed text ends with ';'; text left without one
      // at the end of the script is never executed.
      if (!sql.trim().endsWith(";")) {
        continue;
      }
      sql = sql.trim();
      // The terminator is cut off before execution: the lines CREATE TABLE t ( and id INT); become
      // CREATE TABLE t ( and id INT) joined by a newline.
      sql = sql.substring(0, sql.length() - 1);
      // A failed statement does not stop the script; it only makes the result false.
      result = executeSql(sql) && result;
      sql = "";
      isFirstLine = true;
    }
    return result;
  }

  /**
   * Runs the statement on the admin connection and echoes it with its update count. A SQLException
   * is printed and gives false; a failure to close the statement also gives false, because the
   * return in finally replaces the earlier true.
   */
  private static boolean executeSql(String sql) {
    Statement st = null;
    try {
      st = conAdmin.createStatement();
      System.out.println("SQL> " + sql);
      int c = st.executeUpdate(sql);
      if (c >= 0) {
        System.out.println(c + " row(s) affected");
      }
      return true;
    } catch (SQLException e) {
      System.out.println(e);
    } finally {
      try {
        if (st != null) {
          st.close();
        }
      } catch (SQLException e) {
        e.printStackTrace();
        return false;
      }
    }
    return false;
  }
}
