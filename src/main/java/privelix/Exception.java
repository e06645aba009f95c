/*
 * Wraps a numeric return code: the constructor passes the code to the native codetomsg, and
 * getMessage formats the fields as name(code): msg.
 */
package privelix;

public class Exception extends java.lang.Exception {

  public final int    code;
  public final String msg;
  public final String name;

  private native void codetomsg(int rcode)  ;

  public String getMessage() { return name+"("+code+"): "+msg; }
  public Exception(int rcode)  
  {
    super();
    code = 0;
    msg = null;
    name = null;
    codetomsg(rcode);
  }
}
