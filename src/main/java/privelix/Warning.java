/*
 * Passes the numeric result code up to the package's Exception.
 */
package privelix;

public class Warning extends Exception {
  public Warning(int code) { super(code); }
}
