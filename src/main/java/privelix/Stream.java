/*
 * Attaches to either a task or an environment, together with a stream selector, on a dedicated
 * thread. Each connect overload stores one target, nulls the other and starts the thread, and run
 * hands whichever target is set to the matching native call. A connect made while already
 * connected is ignored.
 */
package privelix;

public abstract class Stream extends CallbackNewStyle
{  
   private native void connectTaskNewStyle( Task task, int wstream );
   private native void connectEnvNewStyle( Env env, int wstream );

   private Task task = null;
   private Env  env  = null;
   private int wstream;
  
   public final void run()
   {
     if (task != null)
     {
       connectTaskNewStyle(task,wstream);
       task = null;
     } else if (env != null)
     {
       connectEnvNewStyle(env,wstream);
       // Only the environment branch also resets wstream to zero afterwards.
       env = null;  wstream = 0;
     }
   }

   synchronized public final void connect( Env env, int wstream ) 
   {
     synchronized (env) {
       if (!connected()) {
         this.wstream = wstream;
         this.env = env;
         this.task = null;
         super.__connect(); 
       }
     }
   }
   synchronized public final void connect( Task task, int wstream ) 
   {
     synchronized (task) {
       if (!connected()) {
         this.wstream = wstream;
         this.env = null;
         this.task = task;
         super.__connect(); 
       }
     }
   }



   abstract public void print( String msg );
}
