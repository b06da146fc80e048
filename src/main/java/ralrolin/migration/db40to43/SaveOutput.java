package ralrolin.migration.db40to43;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Saves everything printed on System.out and System.err, while it is still printed, and appends
 * it to the log file when stopped: the PrintWriter that main opens on the same file is closed by
 * then, so its lines come first and are not overwritten.
 */
public class SaveOutput extends PrintStream {
  private static PrintStream oldOut;
  private static PrintStream oldErr;
  private static ByteArrayOutputStream saved;
  private static FileOutputStream logfile;

  private SaveOutput(PrintStream console) {
    super(console, true);
  }

  /**
   * Throws IOException when the log file at path can't be opened.
   */
  public static void start(String path) throws IOException {
    logfile = new FileOutputStream(path, true);
    saved = new ByteArrayOutputStream();
    oldOut = System.out;
    oldErr = System.err;
    System.setOut(new SaveOutput(oldOut));
    System.setErr(new SaveOutput(oldErr));
  }

  public void write(int b) {
    super.write(b);
    synchronized (saved) {
      saved.write(b);
    }
  }

  public void write(byte[] buf, int off, int len) {
    super.write(buf, off, len);
    synchronized (saved) {
      saved.write(buf, off, len);
    }
  }

  // Puts the console streams back and appends the saved text to the log file.
  public static void stop() {
    System.setOut(oldOut);
    System.setErr(oldErr);
    try {
      saved.writeTo(logfile);
      logfile.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
