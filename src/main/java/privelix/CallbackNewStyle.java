/*
 * Runs a subclass's run method on its own thread, handing off through the conlock monitor.
 * __connect starts that thread and blocks until conlock is notified. disconnect calls the native
 * teardown, zeroes the handle, waits for a further notification and then joins the thread.
 */
package privelix;

/* This is a parent class for Progress and Stream, and only for those. */
public abstract class CallbackNewStyle implements Runnable
{
  public abstract void run();

  private long native_handle; 

  protected Object conlock ;
  private Thread currentThread;

  private void signal_conlock ()
  { 
    synchronized (conlock) { conlock.notify(); }
  }
  
  synchronized protected boolean connected () { return native_handle != 0; }
  
  protected void __connect()
  {
    synchronized (conlock) {
      currentThread = new Thread (this);
      currentThread.start();
      // Interruptions are swallowed, so an interrupted caller returns without having seen the
      // notification.
      try { conlock.wait(); } catch (InterruptedException e) {}
    }
  }
  

  final private native void disconnectNewStyle () ;

  synchronized public void disconnect()
  {
    if (connected()) {
      synchronized (conlock) {
	disconnectNewStyle();
	this.native_handle = 0;
	try {
          conlock.wait();
          currentThread.join();currentThread=null;
        }
	catch (InterruptedException e) {}
      }
    }
  }

  protected void finalize()
  {
    if (connected()) disconnect();
  }
  
  CallbackNewStyle() 
  {  
     native_handle = 0;
     conlock       = new Object();
  }
}
