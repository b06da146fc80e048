/*
 * Holds compile-time constants for the application: version numbers for the database and the SSa
 * and DAS modules, delivery labels, product and module names, and the keys of Java system
 * properties used for paths, debugging, database settings and printing. Most values are literals
 * or concatenations of other constants. PROP_WORD_DIR is the exception: it is computed once, when
 * the class is initialised, from the current value of the postprocessors system property.
 */
package ralrolin.core;

import java.io.File;

public class ChangeName
{
	/** Database final identifiants */
	public static final int DB_VERSION_MAJOR = 4;
	public static final int DB_VERSION_MINOR = 4;
	public static final int DB_VERSION_SUBMINOR = 0;

	public static final String SSA_VERSION_MAJOR = "4";
	public static final String SSA_VERSION_MINOR = "4";
	public static final String SSA_VERSION_SUBMINOR = "0";
	public static final String SSA_VERSION_ADD = "";
	/**
	 * Gives "4.4.0"; SSA_VERSION_ADD is not part of this value.
	 */
	public static final String SSA_VERSION = SSA_VERSION_MAJOR+"."+SSA_VERSION_MINOR+"."+SSA_VERSION_SUBMINOR;

	public static final String DAS_VERSION_MAJOR = "4";
	public static final String DAS_VERSION_MINOR = "4";
	public static final String DAS_VERSION_SUBMINOR = "0";
	public static final String DAS_VERSION_ADD = "";
	/**
	 * Gives "4.4.0"; as with SSa, DAS_VERSION_ADD is left out.
	 */
	public static final String DAS_VERSION = DAS_VERSION_MAJOR+"."+DAS_VERSION_MINOR+"."+DAS_VERSION_SUBMINOR;

	public static final String DTD_VERSION = "1.0";

	public static final String DAS_DELIVERY = "7";
	public static final String DAS_DELIVERY_V = "5";
	public static final String DAS_DELIVERY_R = "19";
	public static final String DAS_DELIVERY_SP = "5";
	/**
	 * Gives "V5R19 SP5"; DAS_DELIVERY itself is not part of the label.
	 */
	public static final String DAS_DELIVERY_VxRxxSPx = "V"+DAS_DELIVERY_V+"R"+DAS_DELIVERY_R+" SP"+DAS_DELIVERY_SP;

	public static final String APPL_NAME = "System Analysis";
	public static final String APPL_SNAME = "System-Analysis";
	public static final String APPL_PCK = "ralrolin";
	public static final String APPL_WWW = "http://www.tobedefine.com";
	public static final String PROP_NAME = "Northwind Software";

	public static final boolean DAS_IF = true;				// Dysfunctional Analysis and Simulation
	public static final String DAS_LNAME = "Dysfunctional Analysis and Simulation";
	/**
	 * Gives "System-Analysis-DAS", joined with a hyphen, whereas SSA_SNAME below is joined with a
	 * space.
	 */
	public static final String DAS_SNAME = APPL_SNAME+"-DAS";
	public static final String DAS_INAME = "DAS";
	public static final String DAS_PCK = "das";

	public static final boolean SSA_IF = true;				// System Safety Analysis
	public static final String SSA_LNAME = "System Safety Analysis";
	/**
	 * Gives "System-Analysis SSa".
	 */
	public static final String SSA_SNAME = APPL_SNAME+" SSa";
	public static final String SSA_INAME = "SSa";
	public static final String SSA_PCK = "ssa";

	public static final String DAS_LGG = "AltaRica Extended";
	public static final String DAS_SLGG = "AltaExt";
	public static final String DAS_PCK_ALTA = "altaxt";

	// ---------------------------------------------------- Java properties
	// -------------------------------- Environments properties
	public static final String PROP_CORE_PATH        = "ralrolin.core.path"; // Chemin du repertoire
	/**
	 * Gives the key "ralrolin.core.path.export", a sub-key of PROP_CORE_PATH.
	 */
	public static final String PROP_PATH_EXPORT      = PROP_CORE_PATH+".export";
	// -------------------------------- Debugage properties
	public static final String PROP_DEBUG					   = "ralrolin.core.debug";						// Parametre de debug
	/**
	 * The debug keys are all built on PROP_DEBUG, so this one is "ralrolin.core.debug.logfile".
	 */
	public static final String PROP_DEBUG_LOGFILE			   = PROP_DEBUG+".logfile";						// Name of log file
	public static final String PROP_DEBUG_TEST				   = PROP_DEBUG+".test";						// Mode Test SystemAnalysis
		// La trace des appels sur la base de donnee
	public static final String PROP_DEBUG_TRACESQL_OPENCLOSE_CON  = PROP_DEBUG+".traceSql.traceOpenCloseCon";	// Trace les ouvertures et fermetures de connexions
	/**
	 * Gives "ralrolin.core.debug.traceSql.traceQueries"; the three traceSql keys share that middle
	 * segment.
	 */
	public static final String PROP_DEBUG_TRACESQL_TRACEQUERIES	   = PROP_DEBUG+".traceSql.traceQueries";
	public static final String PROP_DEBUG_TRACESQL_STACKLEVEL	   = PROP_DEBUG+".traceSql.stackLevel";
	public static final String PROP_CAPTURE_PATH			   = "ralrolin.capture.path";					// Path of capture
	// -------------------------------- Configuration DB properties
	public static final String TAG_DB            = "DataBase";						// Config File TAG

	public static final String PROP_DB_IDENT			= "ralrolin.core.db.identify";			// Prop Db Identification
	public static final String PROP_DB_USER			= "ralrolin.core.db.user";				// Prop Db Ident for Db connection
	public static final String PROP_DB_QUERY_TIMEOUT	= "ralrolin.core.db.queryTimeout";		// Prop de la limite d'attente retour des querys

	// -------------------------------- Impression properties
	public static final String PROP_SPECIAL = "ralrolin.special";
	public static final String PROP_PRINT_PROPERTY_SSA = "ralrolin.ssa.print.property";
	public static final String PROP_PRINT_PROPRIETE_SSA = "ralrolin.ssa.print.propriete";
	public static final String PROP_PRINT_LOGO_SSA = "ralrolin.ssa.print.logo";

	// -------------------------------- Post-Processor properties
	public static final String PROP_POSTPROCESSORS = "ralrolin.core.postprocessors";
	/**
	 * Unlike the other PROP_ constants, this holds a directory path rather than a property key. It
	 * is evaluated only once, at class initialisation, so later changes to the property have no
	 * effect. If the property is unset at that moment, concatenation inserts "null", giving for
	 * example "null/Lists/Word" on a system whose separator is "/".
	 */
	public static final String PROP_WORD_DIR = System.getProperty(ChangeName.PROP_POSTPROCESSORS) + File.separator + "Lists" + File.separator + "Word";
}
