package privelix;

public class Error extends Exception {
  String message;

  public Error(int code) { 
    // The message starts out as an empty string.
    super(code);
    message = "";
  }
  /**
   * Only the code reaches the parent; s is the message toString prints.
   */
  public Error(int code,String s) { super(code); message = s; }
  public String toString() { return "privelix.Exception: "+message; }
}
