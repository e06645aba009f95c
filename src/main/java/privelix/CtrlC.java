/*
 * Registers this object's native handle with the native side after the base connect creates it,
 * and unregisters it before the base disconnect frees it.
 */
package privelix;

public abstract class CtrlC extends CallBack
{  
  private   native void connectCB ( long ptr);
  private   native void disconnectCB ();

  protected CtrlC () {}

  public void connect( WeakEnvRef env_r ) throws Error,Warning
  {
    super.connect(env_r);
    connectCB(gethandle());
  }

  public void disconnect() 
  {
    disconnectCB();
    super.disconnect();
  }
  abstract public void ctrlc ();
}
