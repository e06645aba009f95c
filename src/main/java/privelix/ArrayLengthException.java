package privelix;

/**    
Raised when an array is too short.
*/
public class ArrayLengthException extends java.lang.Exception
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
  public ArrayLengthException ( String func_name , String parm_name )
    {
      _func_name = func_name;
      _parm_name = parm_name;
    }

  /**    
  Internal.
  */
  public String toString()
    {
      // Null names print as "null" through string concatenation.
      return "The array " + _parm_name + " is too short in call to " + _func_name;
    }
  /**    
  Internal.
  */
  public String getMessage()
    {
      // Delegating keeps getMessage and toString identical.
      return toString();
    }
      
}
