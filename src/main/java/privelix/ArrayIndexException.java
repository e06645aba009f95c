package privelix;

/**    
Raised when an invalid index is provided in an array.
*/
  
public class ArrayIndexException extends java.lang.Exception
{
  /**    
  Name of function.
  */
  public String _func_name;
  /**    
  Name of argument.
  */
  public String _parm_name;

  /**    
  Internal.
  */
  public ArrayIndexException ( String func_name , String parm_name )
    { _func_name = func_name; _parm_name = parm_name; }
  /**    
  Internal.
  */
  public String toString()
    {
      // Null names print as "null" through string concatenation; getMessage returns this same
      // text.
      return "The array " + _parm_name + " contained an invalid index in call to " + _func_name;
    }
  /**    
  Internal.
  */
  public String getMessage()
    {
      // Delegating keeps getMessage and toString identical, so changing toString changes both.
      return toString();
    }

      
}
