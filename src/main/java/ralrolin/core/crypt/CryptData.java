package ralrolin.core.crypt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

/**
 * Cryptage des mdp
 * <br/> - cryptData : Crypter des données
 * <br/> - decryptData : Décrypter des données
 */

public class CryptData {

	/**
	 * Le masque initial avec lequel on doit effectuer le cryptage d'un mdp
	 */
	public static final String DATA_MASK = "kmepogaujbfw";
	/**
	 * Le masque initial avec lequel on doit effectuer le cryptage d'un
	 * mdp de connexion disque
	 */
	public static final String DISK_MASK = "bwosklertiufj";

	/** Nom de la société de la licence */
	public static final String licence_company_name_DA = "Contoso Aero";

	/**
	 * Cryptage d'une <code>data</code> avec un masque
	 * @param data (String) La donnée à crypter
	 * @return String Le cryptage de la Donnée au format Hexadecimal
	 */
	public static String cryptData(String data) {
		return cryptData(data, DATA_MASK);
	}

	/**
	 * Cryptage d'une <code>data</code> avec un masque
	 * @param data (String) La donnée à crypter
	 * @return String Le cryptage de la Donnée au format Hexadecimal
	 */
	public static String cryptData(String data, String cryptMask) {
		String result = new String("");
		String mask = new String("");
		while (mask.length() < data.length()) {
			mask = mask.concat(cryptMask);
		}
		mask=mask.substring(0,data.length());
		int dataLength = data.length();
		char[] dataChar = data.toCharArray();
		char[] maskChar = mask.toCharArray();
		for (int i = 0; i < dataLength; i++) {
			result = result+cryptOneCar(dataChar[i], getBigInteger(maskChar[i]));
		}
		return result;
	}

	/**
	 * Xor entre 2 car's (data & mask)
	 * @param c (char) Le character a crypter
	 * @param charData (BigInteger) Le masque associé au character
	 * @return String Le résultat hexadecimal entre le character & charData
	 */
	protected static String cryptOneCar(char c,
		BigInteger charData) {
		BigInteger cBi = getBigInteger(c);
		BigInteger resultBi = cBi.xor(charData);
		return getHexaValue(Integer.parseInt(resultBi.toString()));
	}

	/**
	 * Décryptage d'une <code>data</code> avec un <code>DATA_MASK</code>
	 * @param data (String) La donnée à décrypter
	 * @return String Le décryptage de la <code>data</code>
	 */
	public static String decryptData(String data) {
		return decryptData(data, DATA_MASK);
	}

	/**
	 * Décryptage d'une <code>data</code> avec le masque <code>cryptMask</code>
	 * @param data (String) La donnée à décrypter
	 * @return String Le décryptage de la <code>data</code>
	 */
	public static String decryptData(String data, String cryptMask) {
		if (data == null) {data = "";}
		String result = new String();
		int dataLength = data.length()/2;
		String mask = new String("");
		while (mask.length() < dataLength) {
			mask = mask.concat(cryptMask);
		}
		mask=mask.substring(0,dataLength);
		int j = 0;
		char[] maskChar = mask.toCharArray();
		for (int i = 0; i < dataLength; i++) {
			int dataInt = getIntValue(data.substring(j,j+2));
			result = result+decryptOneCar(dataInt, getBigInteger(maskChar[i]));
			j+=2;
		}
		return result;
	}

	/**
	 * Xor entre 2 car's (data & mask)
	 * @param c (int) représentation d'un caractère
	 * @param charData (BigInteger) Le masque associé au character
	 * @return String char décrypté
	 */
	protected static String decryptOneCar(int c, BigInteger charData) {
		BigInteger cBi = new BigInteger(""+c);
		BigInteger resultBi = cBi.xor(charData);
		return ""+((char)resultBi.intValue());
	}

	/**
	 * @param c (char) Le caractere a traduire
	 * @return BigInteger La valeur conventionel d'un character
	 */
	protected static BigInteger getBigInteger(char c) {
		BigInteger bi = new BigInteger(String.valueOf(((int) c)));
		return bi;
	}

    /**
     * Converti un <code>int</code> en notation hexadecimal
     * @param value (int) Le nombre à convertir
     * @return String Le resultat de conversion
     */
    public static String getHexaValue(int value){
        int firstValue = value/16;
        int secondValue = value-firstValue*16;
        String result = new String(intToHexa(firstValue)+intToHexa(secondValue));
        return result;
    }

    /**
     * Passe d'un nombre Hexadecimal(2 digits) en Int
     * @param value (String) : Le nombre Hexadecimal
     * @return int Le résultat en Int
     */
    public static int getIntValue(String value){
        char[] valueTab = value.toCharArray();
        return (hexaToInt(""+valueTab[0])*16+hexaToInt(""+valueTab[1]));
    }

	/**
	 * Donne la correspondance Hexadecimal
	 * @param valeur (String) le nombre à transformer
	 * @return int
	 */
	public static int hexaToInt(String valeur) {
		switch (valeur.toCharArray()[0]) {
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			return Integer.parseInt(valeur);
		case 'A':
			return 10;
		case 'B':
			return 11;
		case 'C':
			return 12;
		case 'D':
			return 13;
		case 'E':
			return 14;
		case 'F':
			return 15;
		case 'G':
			return 16;
		case 'H':
			return 17;
		case 'I':
			return 18;
		case 'J':
			return 19;
		case 'K':
			return 20;
		case 'L':
			return 21;
		case 'M':
			return 22;
		case 'N':
			return 23;
		}
		return -1;
	}

	/**
	 * Retourne en String la correspondance d'un Entier &lt;= 23
	 * @param valeur (int) le nombre a transformer
	 * @return String
	 */
	public static String intToHexa(int valeur) {
		switch (valeur) {
		case 0:
			return ""+valeur;
		case 1:
			return ""+valeur;
		case 2:
			return ""+valeur;
		case 3:
			return ""+valeur;
		case 4:
			return ""+valeur;
		case 5:
			return ""+valeur;
		case 6:
			return ""+valeur;
		case 7:
			return ""+valeur;
		case 8:
			return ""+valeur;
		case 9:
			return ""+valeur;
		case 10:
			return "A";
		case 11:
			return "B";
		case 12:
			return "C";
		case 13:
			return "D";
		case 14:
			return "E";
		case 15:
			return "F";
		case 16:
			return "G";
		case 17:
			return "H";
		case 18:
			return "I";
		case 19:
			return "J";
		case 20:
			return "K";
		case 21:
			return "L";
		case 22:
			return "M";
		case 23:
			return "N";
		}
		return "";
	}

	/**
	 * Décryptage de la Clef <code>key</code>
	 * @param key (String)
	 * @return String La clef décryptée
	 */
	public static String decryptKey(String key) {
		return decryptData(key, DISK_MASK);
	}

	/**
	 * Extrait la ressource "bin" (octets en ordre inverse) dans un fichier
	 * temporaire, l'exécute avec l'option " -O" et lit sa sortie. La ligne
	 * qui suit la première ligne de tirets est prise ; son premier mot est
	 * retourné.
	 *
	 * @return String Le premier mot de la ligne suivant le séparateur, ou ""
	 * si la ressource est absente.
	 */
	public static String getMACAddress() throws Exception {
	  URL executable = CryptData.class.getResource("bin");
	  if(executable == null) {
	    System.out.println("Unable to find resource 'bin'");
	    return "";
	  }
	  BufferedInputStream in = new BufferedInputStream(executable.openStream());
	  File f = File.createTempFile("173", null);
	  BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
	  byte[] b = new byte[in.available()];
	  in.read(b, 0, b.length);
	  in.close();
	  Stack s = new Stack();
	  for(int i = 0; i < b.length; ++i) {
		  s.push(new Byte(b[i]));
	  }
	  for(Iterator i = s.iterator(); i.hasNext();) {
		  out.write(((Byte)s.pop()).byteValue());
	  }
	  out.close();
	  f.setExecutable(true);
	  Process proc = Runtime.getRuntime().exec(f.getPath() + " -O");
	  final BufferedReader br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
	  final Vector lines = new Vector();
	  Thread thread = new Thread() {
	    public void run() {
	      try {
		String line = null;
		while((line = br.readLine()) != null) {
		  lines.add(line);
		}
	      } catch(IOException ioe) {ioe.printStackTrace();}
	    }
	  };
	  thread.start();
	  try {
	    while(thread.isAlive()) {
	      Thread.sleep(100);
	    }
	  } catch(InterruptedException ie) {}
	  int i = 0;
	  String line = null;
	  for(; i < lines.size()-1; ++i) {
	    line = (String)lines.get(i);
	    if(line.indexOf("----------------") != -1) {
	      break;
	    }
	  }
	  line = (String)lines.get(i+1);
	  line = line.trim();
	  line = line.substring(0, line.indexOf(' '));
	  return line;
	}
}
