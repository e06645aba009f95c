/*
 * Holds one native optimization task handle and forwards almost every operation to native methods
 * from the library loaded in the static initializer. Each constructor stores the parent env and
 * sets up an empty stream-slot array sized by Env.streamtype.max. It then attaches a StreamPrinter
 * to slot 0 and increments a static live-task counter. Progress and stream handlers are attached
 * with connect and detached with disconnect, and an SCeval handle from the native side is kept in
 * schandle until it is cleared or replaced. Teardown through dispose or finalize detaches
 * callbacks, clears SCeval data, deletes the native task once, zeroes its handle and decrements
 * the counter.
 */
package privelix;

/** Wraps Privelix optimization tasks. */
public class Task {
    /** Pointer to the environment (parent) */
    private Env env;
    
    /** Weak reference to self */
    private WeakTaskRef wref;
    
    /** Pointer to the underlying task object */
    private long native_task;
    
    /** Handle to the SCeval data */
    private long schandle;

    /** Progress callback */
    private Progress progress;

    /** Stream call backs (log,msg,err,wrn) */
    private Stream[] stream;
    
    /** Internal setting/getting of native task handle */
    private void set(long native_task) { this.native_task=native_task; }
    private long get() { return native_task; }
    
    /**
     * Counts Task objects constructed minus those whose native task was deleted. All access goes
     * through static synchronized helpers, so updates share the class lock. Example: construct
     * three tasks with nonzero native handles and dispose one, and __get_task_counter returns 2.
     */
    private static long __task_counter=0;
    static { System.loadLibrary("mosekjava5_0"); }
    /**
     * Synchronized on the class, like the getter, so concurrent constructors and finalizers do not
     * lose increments or decrements of the shared long.
     */
    private static synchronized void __inc_task_counter() { __task_counter++; }
    private static synchronized void __dec_task_counter() { __task_counter--; }

    /** Returns the total number of Privelix tasks */
    public static synchronized long __get_task_counter() { return __task_counter; }
    
    /** Sets the progress callback handler */
    public void set_Progress(Progress progress) throws Error, Warning {
	// The old handler is disconnected before it is replaced, so at most one progress handler is
	// connected at a time. Passing null only detaches. Passing the handler that is already set
	// disconnects it and then connects it again.
	if (this.progress != null)
	    this.progress.disconnect();
	if (progress != null) {
	    this.progress=progress;
	    // connect is handed this task. An Error or Warning from it propagates to the caller after
	    // the field already refers to the new handler.
	    this.progress.connect(this);
	} else
	    this.progress=null;
    }

    /** Sets the callback handler to stream {log|msg|err|wrn} */
    public void set_Stream(int idx, Stream stream) throws Error, Warning {
	// idx indexes the stream array of Env.streamtype.max slots. An idx outside 0 to max-1 throws
	// ArrayIndexOutOfBoundsException before anything is disconnected. As with progress, the slot's
	// previous handler is disconnected first.
	if (this.stream[idx] != null)
	    this.stream[idx].disconnect();
	if (stream != null) {
	    this.stream[idx] = stream;
	    // The handler is given the slot index as well as the task.
	    this.stream[idx].connect(this,idx);
	} else
	    this.stream[idx] = null;
    }

    /** Connects the progress callback handler */
    public void connectProgress(Progress progress) throws Error, Warning { set_Progress(progress); }

    /** Connects the {log|msg|err|wrn} stream */
    public void connectStream(Stream s, int which) throws Error, Warning {
    	// Same as set_Stream with the arguments in the opposite order: the handler first, then the
    	// slot index.
    	set_Stream(which, s);
    }

    /** (Internal) Creates a PRIVELIX task */
    private native long createTask(Env env,int numcon, int numvar);
    
    /** (Internal) Deletes a PRIVELIX task */
    private native void deleteTask(long taskptr);

    /** Creates a PRIVELIX optimization task */
    public Task(Env env, int numcon, int numvar) {
        this.env = env;
        // createTask receives the env and the initial constraint and variable counts. It returns
        // the handle that finalize later deletes, but only if that handle is nonzero.
        native_task=createTask(env,numcon, numvar);
        // One slot per stream kind; every slot starts null, meaning no handler is attached.
        stream=new Stream[Env.streamtype.max];
        progress=null;
        // The task keeps a WeakTaskRef to itself; because it is weak, it does not by itself keep
        // the task from being collected and finalized.
        wref=new WeakTaskRef(this);
        // A null env ends the whole process with exit status -1 after printing to standard output,
        // instead of throwing an exception.
        if (this.env == null) {
	    System.out.println("FATAL: null env (public Task)");
	    System.exit(-1);
        }
        try {
	    // Slot 0 gets a default StreamPrinter. Any exception from attaching it is swallowed, so
	    // construction still completes.
	    set_Stream(0,new StreamPrinter());
        } catch (Exception e) { }
        // Reached only when env is non-null, because the null case exits the process above.
        __inc_task_counter();
    }

    /** (Internal) Construct a task from a native object */
    private Task(Env env,long native_task_in) {
	// Wraps a native handle that already exists instead of creating one. The task then owns that
	// handle, so finalize or dispose will delete it.
	this.env=env;
	native_task=native_task_in;
	stream=new Stream[Env.streamtype.max];
	progress=null;
	wref=new WeakTaskRef(this);
	if (this.env == null) {
	    System.out.println("FATAL: null env (private Task)");
	    System.exit(-1);
	}
	try {
	    // Goes through connectStream, which calls set_Stream. The default printer again goes to
	    // slot 0, and failures are ignored.
	    connectStream(new StreamPrinter(),0);
	} catch (Exception e) { }
	Task.__inc_task_counter();
    }

    /** (Internal) Finalizing of an object */
    protected synchronized void finalize() {
	// The nonzero check makes teardown happen once. After the first run native_task is 0, so a GC
	// finalization that follows dispose skips deletion and does not decrement the counter a second
	// time.
	if (native_task != 0) {
	    // Callbacks and SCeval data are released before the native task is deleted, because
	    // clearSCeval passes native_task to the native side.
	    cleanup();
	    deleteTask(native_task);
	    // Zeroing the handle is what the check above reads as "already torn down".
	    native_task = 0;

	    Task.__dec_task_counter();
	}
    }

    /** Get the parent env object */
    public Env getEnv() { 
        // Never null, since both constructors exit the process when given a null env.
        return env; 
    }

    /** Perform task cleanup: remove {stream|progress} callbacks */
    public void cleanup() {
        // All three steps share one try, so an exception from one step skips the remaining steps
        // and is discarded; callers never see it. Unlike finalize, this leaves native_task and the
        // counter untouched.
        try {
	    set_Progress(null);
	    // Walks every slot, not only the ones in use; set_Stream with null on an empty slot does
	    // nothing.
	    for (int i=0; i<Env.streamtype.max; i++)
		set_Stream(i,null);
	    clearSCeval();
	} catch (Exception e) { }
    }

    /** Performs full explicit cleanup. The object is not functional
	after this call */
    public synchronized void dispose() {
        // cleanup runs here and then again inside finalize. On the second pass it finds no
        // handlers and schandle already 0, so it does no further work. Both methods lock this
        // object, and the lock is reentrant, so finalize runs within the same hold.
        cleanup();
        finalize();
    }

    /*************************************************************/
    /*                          SCeval                           */
    /*************************************************************/

    /** Clears the SCeval data structures */
    public void clearSCeval() throws Error {
        // Only a nonzero handle is passed to the native side.
        if (schandle != 0)
            __clearSCeval(native_task,schandle);
        // If __clearSCeval throws, this assignment is skipped and schandle keeps its old value, so
        // a later call tries the release again.
        schandle=0;
    }

    /** Sends SCeval data */
    public void putSCeval(int opro_i[],
                          int opro_j[],
                          double opro_val[],
                          double opro_cof1[],
                          double opro_cof2[],
                          
                          int oprc_i[],
                          int oprc_j[],
                          int oprc_type[],
                          double oprc_cof1[],
                          double oprc_cof2[],
                          double oprc_cof3[])
        throws ArrayLengthException, Error {
        // The opro group must be entirely null or entirely non-null; a mix throws
        // ArrayLengthException tagged "opro" before any native call. Example: opro_i and opro_j
        // given but opro_val null throws.
        if ( ! (opro_i == null && opro_j == null && opro_val == null && opro_cof1 == null && opro_cof2 == null) ) {
            if ( ! (opro_i != null && opro_j != null && opro_val != null && opro_cof1 != null && opro_cof2 != null )) {
                throw new ArrayLengthException("putSCeval","opro");
            }
        }

        // Testing only opro_i for null is enough, because the check above has already made all
        // five opro arrays non-null together. Example: opro_i of length 3 with opro_cof2 of length
        // 2 throws.
        if ( opro_i != null &&
             ( opro_i.length != opro_j.length ||
               opro_i.length != opro_val.length ||
               opro_i.length != opro_cof1.length ||
               opro_i.length != opro_cof2.length ) ) {
            throw new ArrayLengthException("putSCeval","opro");
        }

        // The same all-or-none rule applies to the six oprc arrays, tagged "oprc".
        if ( ! (oprc_i == null && oprc_j == null && oprc_type == null && oprc_cof1 == null && oprc_cof2 == null && oprc_cof3 == null ) ) {
            if ( ! (oprc_i != null && oprc_j != null && oprc_type != null && oprc_cof1 != null && oprc_cof2 != null && oprc_cof3 != null) )
                throw new ArrayLengthException("putSCeval","oprc");
        }

        // All six oprc arrays must match oprc_i in length. The two groups are never compared with
        // each other, so 3 opro entries alongside 5 oprc entries pass.
        if ( oprc_i != null &&
             ( oprc_i.length != oprc_j.length ||
               oprc_i.length != oprc_type.length ||
               oprc_i.length != oprc_cof1.length ||
               oprc_i.length != oprc_cof2.length ||
               oprc_i.length != oprc_cof3.length ) ) {
            throw new ArrayLengthException("putSCeval","oprc");
        }

        // Earlier SCeval data is released before new data is sent, so the task holds at most one
        // SCeval handle. schandle is zeroed at once, so if __putSCeval throws, the task is left
        // with no SCeval handle at all.
        if ( schandle != 0 ) {
            __clearSCeval(native_task,schandle);
            schandle=0;
        }
        
        // Both groups being null passes validation, and the native call then receives all-null
        // arrays. Whatever handle it returns becomes schandle, and clearSCeval releases it only if
        // it is nonzero.
        schandle=__putSCeval(native_task,
                             opro_i,opro_j,opro_val,opro_cof1,opro_cof2,
                             oprc_i,oprc_j,oprc_type,oprc_cof1,oprc_cof2,oprc_cof3);
    }

    /**
     * Receives the task handle and the SCeval handle explicitly; the callers here pass only a
     * nonzero sceval.
     */
    private native void __clearSCeval(long taskptr,long sceval) throws Error;
                                      
    /**
     * Receives the task handle and all eleven arrays, with null for an omitted group, and returns
     * the handle that putSCeval stores.
     */
    private native long __putSCeval(long taskptr,
                                    int opro_i[],
                                    int opro_j[],
                                    double opro_val[],
                                    double opro_cof1[],
                                    double opro_cof2[],
                                    
                                    int oprc_i[],
                                    int oprc_j[],
                                    int oprc_type[],
                                    double oprc_cof1[],
                                    double oprc_cof2[],
                                    double oprc_cof3[]) throws Error;

    

    /**
     * The public native entry points from here on take no task-handle argument, so they work on
     * the Task instance they are called on. Being synchronized, they never overlap with each
     * other, with dispose or with finalize on the same object.
     */
    public synchronized native void initbasissolve(int[] basisindlist) throws Warning, Error, ArrayLengthException;
    public synchronized native void solvewithbasis(int transposed, int[] numnz, int[] idx, double[] values) throws Warning, Error, ArrayLengthException;

    /**
     * ArrayLengthException is declared by entry points that take arrays, such as remove, and not
     * by scalar-only ones such as append.
     */
    public synchronized native void append(int accmode, int num) throws Warning, Error;
    public synchronized native void remove(int accmode, int[] subset) throws Warning, Error, ArrayLengthException;
    public synchronized native void appendcone(int conetype,
                                               double conepar,
                                               int[] members) throws Warning, Error, ArrayLengthException;
    public synchronized native void removecone(int k) throws Warning, Error;
    /**
     * appendvars and appendcons are the only entry points here that declare ArrayIndexException as
     * well as ArrayLengthException; appendvars takes eight arrays and appendcons seven.
     */
    public synchronized native void appendvars(double[] c,
                                               int [] ptrb,
                                               int [] ptre,
                                               int [] sub,
                                               double [] aval,
                                               int[] bkx,
                                               double[] blx,
                                               double[] bux) throws Warning, Error, ArrayIndexException, ArrayLengthException;
    public synchronized native void appendcons(int [] ptrb,
                                               int [] ptre,
                                               int [] sub,
                                               double [] aval,
                                               int[] bkc,
                                               double[] blc,
                                               double[] buc) throws Warning, Error, ArrayIndexException, ArrayLengthException;
    /**
     * These methods return void, so text comes back through the caller's StringBuffer argument.
     */
    public synchronized native void bktostr(int bk, StringBuffer str) throws Warning, Error;

    public synchronized native void chgbound(int accmode,
                                             int idx,
                                             int lower,
                                             int finite,
                                             double value) throws Warning, Error;



    public synchronized native void conetypetostr(int conetype, StringBuffer str) throws Warning, Error;


    /**
     * Results come back through the caller-supplied array, since the method returns void; the same
     * convention is used by the other getters that take arrays.
     */
    public synchronized native void getaij(int i, int j, double[] value) throws Warning, Error;


    public synchronized native void getapiecenumnz(int firsti,
                                                   int lasti,
                                                   int firstj,
                                                   int lastj,
                                                   int[] numnzp) throws Warning, Error;


    public synchronized native void getavecnumnz(int accmode, int idx, int[] nz) throws Warning, Error;

    public synchronized native void getavec(int accmode,
					    int idx, int[] indices,
					    int[] numnzp,
					    double[] values) throws Warning, Error, ArrayLengthException;

    public synchronized native void getaslicenumnz(int accmode,
                                                   int first,
                                                   int last,
                                                   int[] numnz) throws Warning, Error;

    public synchronized native void getaslice(int accmode,
                                              int first,
                                              int last,
                                              int[] ptrb,
					      int[] ptre,
					      int[] sub,
					      int[] surp,                                              
                                              double[] val) throws Warning, Error, ArrayLengthException;

    public synchronized native void getaslicetrip(int accmode,	  int first, int last,
				       int[] subi, int[] subj, int[] subu, double[] aval) throws Warning, Error, ArrayLengthException;

    public synchronized native void getbound(int accmode,
                                             int idx,
                                             int[] bk,
                                             double[] bl,
                                             double[] bu) throws Warning, Error;

    public synchronized native void getboundslice(int accmode,
                                                  int first,
                                                  int last,
                                                  int[] bk,
                                                  double[] bl,
                                                  double[] bu) throws Warning, Error, ArrayLengthException;
    public synchronized native void putboundslice(int accmode,
						  int first,
						  int last,
						  int[] bk,
						  double[] bl,
						  double[] bu) throws Warning, Error, ArrayLengthException;

    public synchronized native void getc(double[] ptr) throws Warning, Error, ArrayLengthException;


    public synchronized native void getcfix(double[] cfix) throws Warning, Error;



    public synchronized native void getcone(int k, int[] conetype, double[] conepar, int[] nummem, int[] members) throws Warning, Error, ArrayLengthException;


    public synchronized native void getconeinfo(int k, int[] conetype, double[] conepar, int[] nummem) throws Warning, Error;


    public synchronized native void getcslice(int first, int last, double[] c) throws Warning, Error, ArrayLengthException;


    /**
     * Unlike its neighbours, this method is not synchronized. It can run while another thread
     * holds this Task's lock, for example during optimize. getintinf behaves the same way.
     */
    public         native void getdouinf(int whichdinf, double[] dvalue) throws Warning, Error;


    public synchronized native void getdouparam(int whichparam, double[] parvalue) throws Warning, Error;


    public synchronized native void getdualobj(int whichsol, double[] dualobj) throws Warning, Error;



    public synchronized native void getinfindex(int inftype,
                                                String dinfname,
                                                int[] infindex) throws Warning, Error;


    public synchronized native void getinfmax(int inftype, int[] maxnum) throws Warning, Error, ArrayLengthException;


    public synchronized native void getinfname(int inftype, int whichinf, StringBuffer dinfname) throws Warning, Error;


    /**
     * Also unsynchronized, like getdouinf.
     */
    public         native void getintinf(int whichiinf, int[] ivalue) throws Warning, Error;


    public synchronized native void getintparam( int whichparam, int[] parvalue) throws Warning, Error;


    public synchronized native void getmaxnamelen(int[] maxlen) throws Warning, Error;


    public synchronized native void getmaxnumanz(int[] maxnumanz) throws Warning, Error;


    public synchronized native void getmaxnumcon(int[] maxnumcon) throws Warning, Error;


    public synchronized native void getmaxnumvar(int[] maxnumvar) throws Warning, Error;


    public synchronized native void getname(int accmode, int idx, int[] len, StringBuffer str) throws Warning, Error;

    public synchronized native void getvarname(int idx, StringBuffer str) throws Warning, Error;
    public synchronized native void getconname(int idx, StringBuffer str) throws Warning, Error;

    public synchronized native void getnameindex(int whichaccmode,
                                                 String name,
                                                 int[] index,
                                                 int[] dimen) throws Warning, Error;


    public synchronized native void getnumanz(int[] numanz) throws Warning, Error;


    public synchronized native void getnumcon(int[] numcon) throws Warning, Error;


    public synchronized native void getnumcone(int[] numcone) throws Warning, Error;


    public synchronized native void getnumconemem(int k, int[] nummem) throws Warning, Error;


    public synchronized native void getnumintvar(int[] numintvar) throws Warning, Error;


    public synchronized native void getnumparam( int paramtype, int[] numparam) throws Warning, Error;


    public synchronized native void getnumqconnz(int k, int[] numqcnz)  throws Warning, Error;


    public synchronized native void getnumqobjnz(int[] numqonz) throws Warning, Error;


    public synchronized native void getnumvar(int[] numvar) throws Warning, Error;




    public synchronized native void getobjname(int[] len,  StringBuffer objname) throws Warning, Error;


    public synchronized native void getparamname(int paramtype, 
                                                 int param,
                                                 StringBuffer parname) throws Warning, Error;


    public synchronized native void getparammax(int paramtype,
                                                int[] maxno) throws Warning, Error, ArrayLengthException;



    public synchronized native void getprimalobj(int whichsol, double[] primalobj) throws Warning, Error;


    public synchronized native void getprobtype(int[] problemtype) throws Warning, Error;


    public synchronized native void getqconk(int k,
                                             int[] numqcnz,
                                             int[] qcsubi,
                                             int[] qcsubj,
                                             int[] qcsubk,
                                             double[] qcval) throws Warning, Error, ArrayLengthException;


    public synchronized native void getqobj(int[] qosubi, int[] qosubj, int[] qosubk, int[] qosubl,  double[] qoval) throws Warning, Error, ArrayLengthException;



    public synchronized native void getqobjij(int i,  int j, double[] qoij) throws Warning, Error;


    public synchronized native void getsolution(int whichsol, 
						int[] problemstatus, 
						int[] solutionstatus,
						int[] skc, int[] skx, int[] skn,
						double[] xc, double[] xx,
						double[] y, 
						double[] slc, double[] suc,
						double[] slx, double[] sux,
						double[] snx) throws Warning, Error, ArrayLengthException;


    public synchronized native void getsolutioni(int accmode, int i, int whichsol,
                                     int[] sk, double[] x, 
                                     double[] sl,
                                     double[] su,
                                     double[] sn) throws Warning, Error;


    public synchronized native void getsolutioninf(int whichsol,
                                       int[] problemstatus,
                                       int[] solutionstatus,
                                       double[] primalobj, double[] maxpbi,   double[] maxpcni,
                                       double[] maxpeqi,   double[] maxpinti, double[] dualobj,
                                       double[] maxdbi,    double[] maxdcni,  double[] maxdeqi) throws Warning, Error;


    public synchronized native void getsolutionstatus(int whichsol, int[] problemstatus, int[] solutionstatus) throws Warning, Error;




    public synchronized native void getsolutionslice(int whichsol, int solitem, int first, int last, double[] values) throws Warning, Error, ArrayLengthException;

    public synchronized native void getsolutionstatuskeyslice(int accmode, int first, int last,	  
                                                 int whichsol, int[] keys) throws Warning, Error, ArrayLengthException;
 


    public synchronized native void getreducedcosts(int whichsol, int first, int last, double[] dj) throws Warning, Error, ArrayLengthException;


    public synchronized native void getstrparam(int whichparam, int[] maxlen, StringBuffer parvalue) throws Warning, Error;


    public synchronized native void getsymbcon(int i, int maxlen, StringBuffer name, int[] value) throws Warning, Error;


    public synchronized native void gettaskname(int[] maxlen,StringBuffer str) throws Warning, Error;


    public synchronized native void getvartype(int idx, int[] vartype) throws Warning, Error;


    public synchronized native void getvartypelist(int[] subj, int[] vartype) throws Warning, Error, ArrayLengthException;



    public synchronized native void inputdata(int numcon, int numvar,
                                              double  [] c, double cfix,
                                              int     [] ptrb,
                                              int     [] ptre,
                                              int     [] sub,
                                              double  [] aval,
                                              int     [] bkc,
                                              double  [] blc,
                                              double  [] buc,
                                              int     [] bkx,
                                              double  [] blx,
                                              double  [] bux) throws Warning, Error, ArrayLengthException;



    public synchronized native void isdouparname(String parname, int[] param) throws Warning, Error;


    public synchronized native void isintparname(String parname, int[] param) throws Warning, Error;


    public synchronized native void isstrparname(String parname, int[] param) throws Warning, Error;



    public synchronized native void linkfiletotaskstream(int whichstream, String filename, int append) throws Warning, Error;


    /**
     * Results that are themselves tasks come back through a TaskContainer argument, as in
     * relaxprimal and getinfeasiblesubproblem.
     */
    public synchronized native void clonetask(TaskContainer clonedtask) throws Warning, Error;


    public synchronized native void relaxprimal(TaskContainer relaxedproblem,
						double[] wlc,
						double[] wuc,
						double[] wlx,
						double[] wux) throws Warning, Error, ArrayLengthException;


    /**
     * Locks only this task; the Task objects in clonedtasks are not locked by this method.
     */
    public synchronized native void optimizeconcurrent(Task[] clonedtasks) throws Warning, Error, ArrayLengthException;


    public synchronized native void checkdata() throws Warning, Error;

    /**
     * Holds this Task's monitor for the whole call, so other synchronized calls on the same object
     * from other threads wait until it returns.
     */
    public synchronized native void optimize() throws Warning, Error;

    /**
     * Same locking as optimize.
     */
    public synchronized native void optimizetrm(int[] trmcode) throws Warning,Error;



    public synchronized native void probtypetostr(int problemtype, StringBuffer str) throws Warning, Error;



    public synchronized native void prostatostr(int prosta, StringBuffer str) throws Warning, Error;



    public synchronized native void commitchanges() throws Warning,Error;


    public synchronized native void putaij(int i, int j, double aij) throws Warning,Error;


    public synchronized native void putaijlist(int[] subi, int[] subj,
                                  double[] valij) throws Warning, Error, ArrayLengthException;
	

  public synchronized native void putavec(int accmode,
                               int idx,
                               int[] subset,
                               double [] values) throws Warning, Error, ArrayLengthException;

  public synchronized native void putaveclist(int accmode,
                               int[] subi,
                               int[] numidxj,
			       int[] startidxj,
                               int[] subset,
                               double[] valji) throws Warning, Error, ArrayLengthException;


    public synchronized native void putbound(int accmode,
                                             int idx,
                                             int bk,
                                             double bl,
                                             double bu) throws Warning, Error;

    public synchronized native void putboundlist(int accmode,
                                                 int[] subset,
                                                 int[] bkeye,
                                                 double[] bndl,
						 double[] bndu) throws Warning, Error, ArrayLengthException;

    public synchronized native void putcfix(double cfix) throws Warning, Error;

    /**
     * Setters such as putobjsense take plain values, while the matching getters such as
     * getobjsense take an array to receive the value.
     */
    public synchronized native void putcj(int j, double cj) throws Warning, Error;
    public synchronized native void putobjsense(int sense) throws Warning, Error;
    public synchronized native void getobjsense(int[] sense) throws Warning, Error;

    public synchronized native void putclist(int[] subj, double[] val) throws Warning, Error, ArrayLengthException;

    public synchronized native void putcone(int k, 
					    int conetype, 
					    double conepar,
					    int[] members) 
	throws Warning, Error, ArrayLengthException;

    public synchronized native void putdouparam(int param, double parvalue) throws Warning, Error;
    public synchronized native void putintparam(int parm, int value) throws Warning, Error;

    public synchronized native void putmaxnumcon(int maxnumcon) throws Warning, Error;


    public synchronized native void putmaxnumcone(int maxnumcone) throws Warning, Error;
    public synchronized native void getmaxnumcone(int[] maxnumcone) throws Warning, Error;


    public synchronized native void putmaxnumvar(int maxnumvar) throws Warning, Error;


    public synchronized native void putmaxnumanz(int maxnumanz) throws Warning, Error;


    public synchronized native void putmaxnumqnz(int maxnumqnz) throws Warning, Error;
    public synchronized native void getmaxnumqnz(int[] maxnumqnz) throws Warning, Error;



    public synchronized native void putnadouparam(String parname, double parvalue) throws Warning, Error;


    public synchronized native void putnaintparam(String parname, int parvalue) throws Warning, Error;


    public synchronized native void putname(int accmode,
                                            int idx,
                                            String name) throws Warning, Error;


    public synchronized native void putnastrparam(String paramname, String parvalue) throws Warning, Error;


    public synchronized native void putobjname(String str) throws Warning, Error;


    public synchronized native void putparam(String parname, String parvalue) throws Warning, Error;


    public synchronized native void putqcon(int[]     qcsubk,
                                            int[]     qcsubi,
                                            int[]     qcsubj,
                                            double[]  qcval) throws Warning, Error, ArrayLengthException;

    public synchronized native void putqconk(int k,
                                             int[] qcsubi,
                                             int[] qcsubj,
                                             double[] qcval) throws Warning, Error, ArrayLengthException;

    public synchronized native void putqobj(int[] qosubi, int[] qosubj, double[] qoval) throws Warning, Error, ArrayLengthException;

    public synchronized native void putqobjij(int i, int j, double qoij) throws Warning, Error;


    public synchronized native void makesolutionstatusunknown(int whichsol) throws Warning, Error;

    /**
     * Apart from the two status outputs, the parameters line up by position with getsolution, with
     * dummy1, dummy2 and dummy3 in the places of skn, xc and snx.
     */
    public synchronized native void putsolution(int whichsol, 
						int[] skc, 
						int[] skx, 
						int[] dummy1,
						double[]  dummy2,
						double[]  xx,
						double[]  y,
						double[] slc,
						double[] suc,
						double[] slx,
						double[] sux,
						double[] dummy3) throws Warning, Error, ArrayLengthException;


    public synchronized native void putsolutioni(int accmode, int idx,
                                                 int whichsol,
                                                 int sk,
                                                 double x,
                                                 double sl,
                                                 double su,
                                                 double sn) throws Warning, Error;



    public synchronized native void putsolutionyi(int i, int whichsol, double y) throws Warning, Error;



    public synchronized native void putstrparam(int param, String parvalue) throws Warning, Error;



    public synchronized native void puttaskname(String str) throws Warning, Error;


    public synchronized native void putvartype(int index, int vartype) throws Warning, Error;


    public synchronized native void putvartypelist(int[] subj, int[] vartype) throws Warning, Error, ArrayLengthException;

    public synchronized native void putvarbranchorder(int j,  int priority,  int direction) throws Warning, Error;
    /**
     * Takes both the priority and direction arrays that getvarbranchpri and getvarbranchdir each
     * take alone.
     */
    public synchronized native void getvarbranchorder(int j,  int[] priority,  int[] direction) throws Warning, Error;
    public synchronized native void getvarbranchpri(int j, int[] priority)		 throws Warning, Error;
    public synchronized native void getvarbranchdir(int j, int[] direction)		 throws Warning, Error;


    public synchronized native void readdata(String filename) throws Warning, Error;


    public synchronized native void readparamfile()  throws Warning, Error;


    public synchronized native void readsolution(int whichsol, String filename) throws Warning, Error;


    public synchronized native void readsummary(int whichstream)	 throws Warning, Error;


    /**
     * Takes in one call five counts named like those passed one at a time to the putmaxnum setters
     * above.
     */
    public synchronized native void resizetask(int maxnumcon, int maxnumvar, int maxnumcone,int maxnumanz,int maxnumqnz)	 throws Warning, Error;
   
    /**
     * The file and line arguments are passed straight to the native side.
     */
    public synchronized native void checkmemtask(String file, int line) throws Warning, Error;
    public synchronized native void getmemusagetask(int memory[], int bigmem[]) throws Warning, Error;	

    public synchronized native void setdefaults() throws Warning, Error;


    public synchronized native void sktostr(int sk, StringBuffer str) throws Warning, Error;


    public synchronized native void solstatostr(int solsta, StringBuffer str) throws Warning, Error;


    public synchronized native void solutiondef(int whichsol, int[] isdef) throws Warning, Error;

    public synchronized native void deletesolution(int whichsol) throws Warning, Error;

    public synchronized native void undefsolution(int whichsol) throws Warning, Error;

    public synchronized native void startstat()  throws Warning, Error;
    public synchronized native void stopstat()   throws Warning, Error;
    public synchronized native void appendstat() throws Warning, Error;
    

    public synchronized native void solutionsummary(int whichstream) throws Warning, Error;


    public synchronized native void strtoconetype(String buffer, int[] conetype) throws Warning, Error;


    public synchronized native void strtosk(String buffer, int[] sk) throws Warning, Error;


    public synchronized native void writedata(String filename) throws Warning, Error;


    public synchronized native void readbranchpriorities(String filename) throws Warning, Error;


    public synchronized native void writebranchpriorities(String filename) throws Warning, Error;


    public synchronized native void writeparamfile(String filename) throws Warning, Error;



    public synchronized native void getinfeasiblesubproblem(int whichsol, TaskContainer inftask) throws Warning, Error;


    public synchronized native void writesolution(int whichsol, String filename) throws Warning, Error;

    /**
     * Takes two index/mark pairs and eight double arrays, one left/right price and range set each
     * for the i side and the j side.
     */
    public synchronized native void primalsensitivity(int[] subi, int[] marki, int[] subj, int[] markj, 
                                          double leftpricei[],
                                          double rightpricei[],
                                          double leftrangei[],
                                          double rightrangei[],
                                          double leftpricej[],
                                          double rightpricej[],
                                          double leftrangej[],
                                          double rightrangej[]) throws Warning, Error, ArrayLengthException;
    public synchronized native void sensitivityreport(int whichstream) throws Warning, Error;



    /**
     * Covers only the j side, with the same four left/right price and range arrays that
     * primalsensitivity takes for j.
     */
    public synchronized native void dualsensitivity(int[] subj,
						    double leftpricej[],
						    double rightpricej[],
						    double leftrangej[],
						    double rightrangej[]) throws Warning, Error, ArrayLengthException;

    /**
     * Takes no arguments, so it declares only Warning and Error.
     */
    public synchronized native void checkconvexity() throws Warning, Error;

}
