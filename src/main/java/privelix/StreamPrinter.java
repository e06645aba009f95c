/*
 * Prints each message to standard output exactly as given, with no newline added.
 */
package privelix;

class StreamPrinter extends Stream {
  
  public StreamPrinter()
  {}

  public void print( String msg )
  {
    System.out.print(msg);
  }
}
