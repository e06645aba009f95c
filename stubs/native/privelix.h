/* Stand-in for the native library that privelix's Env and Task load: it keeps
   each env's and task's data itself and hands the solving to GLPK and Ipopt. */
#ifndef PRIVELIX_H
#define PRIVELIX_H

#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdarg.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>
#include "privelix_CallBack.h"
#include "privelix_CallbackNewStyle.h"
#include "privelix_CtrlC.h"
#include "privelix_Env.h"
#include "privelix_Exception.h"
#include "privelix_Exit.h"
#include "privelix_Progress.h"
#include "privelix_Stream.h"
#include "privelix_Task.h"

#define VERSION 5
#define INF 1e30

/* A registration: a global ref to a Stream or Progress (from its worker
   thread), or to a CtrlC or Exit (CallBack.createHandle). */
typedef struct reg {
	jobject obj;
	pthread_cond_t cond;
	int done;
	struct reg **slot;
} reg;

typedef struct penv {
	reg *stream[4];
	FILE *link[4];
	reg *ctrlc, *exit;
	char *licpath, *dllpath;
	int keepdlls, cputype, refs, deleted;
} penv;

/* One column of A: the constraint indices and values of variable j. */
typedef struct acol { int n, cap; int *sub; double *val; } acol;
/* Lower-triangle triplets of Q (the terms are 0.5 x'Qx). */
typedef struct qterms { int n, cap; int *i, *j; double *v; } qterms;
typedef struct cone { int type; double par; int n; int *mem; } cone;
/* SCeval terms, as putSCeval takes them. */
typedef struct sceval {
	int no, nc;
	int *oi, *oj; double *ov, *oc1, *oc2;
	int *ci, *cj, *ct; double *cc1, *cc2, *cc3;
} sceval;
typedef struct solution {
	int def, prosta, solsta, numcon, numvar;
	int *skc, *skx, *skn;
	double *xc, *xx, *y, *slc, *suc, *slx, *sux, *snx;
} solution;

typedef struct ptask {
	penv *env;
	reg *stream[4], *progress;
	FILE *link[4];
	int numcon, numvar, numcone;
	int maxcon, maxvar, maxcone, maxanz, maxqnz;
	int capcon, capvar, capcone;
	int *bkc; double *blc, *buc; char **conname; qterms *qcon;
	int *bkx; double *blx, *bux, *c; char **varname;
	int *vartype, *brpri, *brdir; acol *a;
	double cfix; int objsense; qterms qobj;
	cone *cones;
	sceval *sc;
	char *taskname, *objname;
	solution sol[3];
	int *ipar; double *dpar; char **spar;
	int *iinf; double *dinf;
	double statstart, statsecs;
	char *rdfile;
} ptask;

/* env.c: handles, symbols, errors, streams. Constants are read by name from the
   table initPrivelixAPI builds: sym("rescode.err_index"), sym("iparam.log"),
   sym("iparam.max"); symname("solsta", 1) gives "solsta.optimal". */
extern JavaVM *jvm;
JNIEnv *jni(void);
penv *envof(JNIEnv *je, jobject env);
ptask *taskof(JNIEnv *je, jobject task);
int sym(const char *name);
/* The value of the constant named name ("stakey.bas"), or -1 when there is none
   (the table holds no negative constant). */
int symfind(const char *name);
const char *symname(const char *cls, int value);
int symcount(void);
const char *symat(int i, int *value);
double now(void);
/* Text to stream w (streamtype: log 0, msg 1, err 2, wrn 3) and its linked file;
   tprint drops log text while iparam.log <= 0. */
void vout(reg **stream, FILE **link, int w, const char *fmt, va_list ap);
void tprint(ptask *t, int w, const char *fmt, ...);
void eprint(penv *e, int w, const char *fmt, ...);
/* Throw Error / Warning with the rescode named without its class ("err_index"),
   the message written to the err / wrn stream. The native returns after it. */
void terr(JNIEnv *je, ptask *t, const char *code, const char *fmt, ...);
void twrn(JNIEnv *je, ptask *t, const char *code, const char *fmt, ...);
void eerr(JNIEnv *je, penv *e, const char *code, const char *fmt, ...);
void ewrn(JNIEnv *je, penv *e, const char *code, const char *fmt, ...);
/* Throw ArrayLengthException / ArrayIndexException(method, parm); return 1. */
int lenerr(JNIEnv *je, const char *method, const char *parm);
int idxerr(JNIEnv *je, const char *method, const char *parm);
/* 1 after ArrayIndexException when one of the num entries of v is not in [0, n) (task.c). */
int badsub(JNIEnv *je, const int *v, int num, int n, const char *method, const char *parm);
/* 1 (after lenerr) when an input array holds fewer than n items, or an output
   array that is not null does. */
int shortin(JNIEnv *je, jarray a, int n, const char *method, const char *parm);
int shortout(JNIEnv *je, jarray a, int n, const char *method, const char *parm);
/* The length of a Java array, 0 for null. */
int arraylen(JNIEnv *je, jarray a);
/* malloc'd copies of the first n items (NULL for a null array); free them. */
int *getints(JNIEnv *je, jintArray a, int n);
double *getdbls(JNIEnv *je, jdoubleArray a, int n);
char *getstr(JNIEnv *je, jstring s);
/* Writes into Java arrays, skipping null ones; setsb replaces a StringBuffer's text. */
void setints(JNIEnv *je, jintArray a, int off, int n, const int *v);
void setdbls(JNIEnv *je, jdoubleArray a, int off, int n, const double *v);
void setint(JNIEnv *je, jintArray a, int v);
void setdbl(JNIEnv *je, jdoubleArray a, double v);
void setsb(JNIEnv *je, jobject sb, const char *s);
/* realloc; out of memory it calls the env's Exit, throws err_space, returns NULL. */
void *xalloc(JNIEnv *je, penv *e, void *p, size_t n);
char *xstrdup(const char *s);
/* Wraps t in a new Task (its private (Env, long) constructor, with self's env)
   and sets it in container.task. */
void newtask(JNIEnv *je, jobject self, jobject container, ptask *t);
void env_release(penv *e);
/* 0 when w is a stream type, else throws err_index through t, or e when t is NULL. */
int badstream(JNIEnv *je, ptask *t, penv *e, int w);
int linkfile(JNIEnv *je, FILE **link, int w, jstring filename, int append, ptask *t, penv *e);

/* callback.c */
extern pthread_mutex_t reglock;
void unregister(reg **slot);
/* A progress point: calls the task's Progress; returns 0 to go on, else the
   response to stop with (rescode.trm_user_callback, or trm_user_break after Ctrl-C). */
int progress(ptask *t, int code);
/* Around an optimization: catch SIGINT while iparam.check_ctrl_c is on and the env has a CtrlC. */
void ctrlc_begin(ptask *t);
void ctrlc_end(ptask *t);
void outofmemory(penv *e);

/* task.c: the task's storage */
ptask *task_new(penv *e, int numcon, int numvar);
void task_free(ptask *t);
/* Grows the arrays to hold numcon constraints and numvar variables; 0 when out of memory. */
int task_room(ptask *t, int numcon, int numvar);
/* Removes the constraints (con) or variables whose gone[k] is set, renumbers the
   rest and leaves the solutions undefined; 1 after throwing. */
int task_remove(JNIEnv *je, ptask *t, int con, const char *gone);
/* Leaves every solution undefined (after adding or removing items). */
void task_undefsol(ptask *t);
int task_numanz(ptask *t);
int task_numqnz(ptask *t);
int task_numintvar(ptask *t);
/* Raises maxnumanz to the nonzeros of A the task holds. */
void raiseanz(ptask *t);
/* Calls the env's Exit and throws err_space; returns 1. */
int nomem(JNIEnv *je, ptask *t);
int task_probtype(ptask *t);
double aij(ptask *t, int i, int j);
int setaij(ptask *t, int i, int j, double v);
void setname(char **names, int i, const char *s);
/* The first of the n names that is s, or -1. */
int nameindex(char **names, int n, const char *s);
/* Frees SCeval terms (NULL too). */
void sc_free(sceval *s);
/* Defines solution which (soltype) for the task's current sizes, zeroed, statuses unknown. */
solution *sol_new(ptask *t, int which);
void sol_free(solution *s);

/* param.c */
void param_defaults(ptask *t);
void param_free(ptask *t);

/* solution.c: which is a soltype (itr 0, bas 1, itg 2) */
/* 0 when which is a soltype, else throws err_whichsol. */
int whichcheck(JNIEnv *je, ptask *t, int which);
/* 0 when which is valid and defined, else throws err_whichsol / err_undef_solution. */
int sol_check(JNIEnv *je, ptask *t, int which);
double primalobj(ptask *t, solution *s);
double dualobj(ptask *t, solution *s);
/* The field of the constant of class cls holding v ("ra" for boundkey 4), or NULL. */
const char *symfield(const char *cls, int v);
/* Which bounds bound key bk holds: 1 the lower, 2 the upper, 3 both, 0 none. */
int bkbounds(int bk);
/* The bound key holding the bounds b, as bkbounds gives them (3: ra). */
int boundkey(int b);
/* Fills the info items of the three solutions; writes each defined one's statuses,
   objectives and violations to stream w. */
void sol_info(ptask *t, int w);
/* Writes what sol_info writes, and nothing else. */
void sol_summary(ptask *t, int w);

/* optimize.c: GLPK */
#include <glpk.h>
/* A GLPK problem with the task's linear data (rows are constraints, columns
   variables, names, sense, cfix, integer kinds); delete it before returning. */
glp_prob *task_glp(ptask *t);
/* Fills solution which from p after glp_simplex, glp_interior or glp_intopt. */
void sol_fromglp(ptask *t, glp_prob *p, int which);
/* Routes GLPK's terminal output to the task's log stream on this thread. */
void glp_hook_begin(ptask *t);
void glp_hook_end(void);
/* optimize, optimize_mip, optimize_nlp return the response (rescode.ok or a trm_
   code), or -1 after throwing. */
int optimize(JNIEnv *je, ptask *t);

/* file.c: writes the solutions that sparam.itr_sol_file_name, bas_sol_file_name
   and int_sol_file_name name; 1 after throwing. */
int sol_files(JNIEnv *je, ptask *t);

/* mip.c */
int optimize_mip(JNIEnv *je, ptask *t);

/* nlp.c: Ipopt */
/* 0.5 x'Qx, an off-diagonal triplet standing for both of its places; with g,
   adds f times the gradient Qx to g. */
double qform(qterms *q, const double *x, double f, double *g);
/* F of SCeval operator op at x with coefficients g, h into d[0], its first and
   second derivatives into d[1], d[2]; 0 when x is outside F's domain. */
int scf(int op, double g, double h, double x, double *d);
int optimize_nlp(JNIEnv *je, ptask *t);
/* 0 when the Q terms are convex as DESIGN.md asks, else throws. */
int convexity(JNIEnv *je, ptask *t);
/* The objective's Q and SCeval terms at x (primalobj adds them); what dualobj adds
   for all the Q and SCeval terms at x with duals y. */
double nl_obj(ptask *t, const double *x);
double nl_dual(ptask *t, const double *x, const double *y);

#endif
