/*
 * Links a callback to either a task or an environment reference and owns a native handle created
 * on connect. Until disconnect clears both references and frees the handle, only the first connect
 * call takes effect; finalize frees any handle still held.
 */
package privelix;

public abstract class CallBack {

  private   WeakTaskRef _privelix_task_r = null;
  private   WeakEnvRef _privelix_env_r;
  private   long _handle;

  private final native long createHandle();
  private final native void deleteHandle(long _handle);
  
  public final Env getEnv() { if (_privelix_env_r == null) return null; else return _privelix_env_r.get(); }
  public final Task getTask() { if (_privelix_task_r == null) return null; else return _privelix_task_r.get(); }

  protected void connect(WeakTaskRef task_r) throws Error,Warning {
    // A task reference that resolves to null raises an AssertionError with value 0 before anything
    // is stored.
    if (task_r.get() == null) throw new java.lang.AssertionError(0);
    /* already connected: the call is ignored */
    if (_privelix_task_r == null && _privelix_env_r == null ) {
      _privelix_task_r = task_r;
      _handle = createHandle();
    }
  }
  protected void connect(WeakEnvRef env_r) throws Error, Warning {
    if (_privelix_task_r == null && _privelix_env_r == null ) {
      _privelix_task_r = null;
      _privelix_env_r = env_r;
      _handle = createHandle();
    }
  }
  protected void disconnect() {
    _privelix_task_r = null;
    _privelix_env_r = null;
    // A zero handle means none is held, so a second disconnect skips the native delete.
    if (_handle != 0) { deleteHandle(_handle);_handle = 0; }
  }
  public final long gethandle()
    {
      return _handle;
    }


  protected CallBack()
    {
      _privelix_env_r = null;
      _handle      = 0;
    }

  protected void finalize()
    {
      if (_handle != 0) {
        deleteHandle(_handle);
        _handle = 0;
      }
    }

} // end of class CallBack
