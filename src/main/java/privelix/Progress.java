/*
 * Connects to a task on a dedicated thread: connect stores the task and starts the thread, and run
 * passes the task to the native connectNewStyle and then clears the field.
 */
package privelix;

public abstract class Progress extends CallbackNewStyle
{  
   private native void connectNewStyle( Task task );

   private Task task;
  
   synchronized public final void connect( Task t ) 
   {
     synchronized (t) {
       if (!connected()) {
         task = t;
         super.__connect(); 
       }
     }
   }

   public final void run()
   {
     if (task != null) {
       connectNewStyle(task);
       task = null;
     } 
   }

  protected Progress () 
  {}

  abstract public int progress( int whichprog );
}
