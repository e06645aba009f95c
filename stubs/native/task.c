/* Stand-in for the native library that privelix's Env and Task load: the task's
   storage and the natives that put and read problem data. */
#include "privelix.h"

/* Constants read once, in task_new (every task passes there first). */
static int bk_fx, bk_fr = -1, acc_con, acc_var, cont, dir_free;

static void consts(void)
{
	if (bk_fr >= 0)
		return;
	bk_fx = sym("boundkey.fx");
	acc_con = sym("accmode.con");
	acc_var = sym("accmode.var");
	cont = sym("variabletype.type_cont");
	dir_free = sym("branchdir.free");
	bk_fr = sym("boundkey.fr");
}

/* The storage. Slots from numcon (numvar) to capcon (capvar) always hold a new
   item's defaults and no memory of their own. */

static int grow(void *pp, int n, size_t size)
{
	void **p = pp, *q = realloc(*p, (n > 0 ? n : 1) * size);

	if (!q)
		return 0;
	*p = q;
	return 1;
}

/* A new constraint is free with bounds 0, 0. */
static void con_clear(ptask *t, int i)
{
	t->bkc[i] = bk_fr;
	t->blc[i] = t->buc[i] = 0;
	t->conname[i] = NULL;
	memset(&t->qcon[i], 0, sizeof t->qcon[i]);
}

/* A new variable is fixed at 0, continuous, without branching order. */
static void var_clear(ptask *t, int j)
{
	t->bkx[j] = bk_fx;
	t->blx[j] = t->bux[j] = t->c[j] = 0;
	t->varname[j] = NULL;
	t->vartype[j] = cont;
	t->brpri[j] = 0;
	t->brdir[j] = dir_free;
	memset(&t->a[j], 0, sizeof t->a[j]);
}

static void q_free(qterms *q)
{
	free(q->i);
	free(q->j);
	free(q->v);
	memset(q, 0, sizeof *q);
}

static void con_free(ptask *t, int i)
{
	free(t->conname[i]);
	q_free(&t->qcon[i]);
}

static void var_free(ptask *t, int j)
{
	free(t->varname[j]);
	free(t->a[j].sub);
	free(t->a[j].val);
}

void sc_free(sceval *s)
{
	if (!s)
		return;
	free(s->oi);
	free(s->oj);
	free(s->ov);
	free(s->oc1);
	free(s->oc2);
	free(s->ci);
	free(s->cj);
	free(s->ct);
	free(s->cc1);
	free(s->cc2);
	free(s->cc3);
	free(s);
}

ptask *task_new(penv *e, int numcon, int numvar)
{
	ptask *t = calloc(1, sizeof *t);

	if (!t)
		return NULL;
	consts();
	t->env = e;
	e->refs++;
	t->maxcon = numcon > 0 ? numcon : 0;
	t->maxvar = numvar > 0 ? numvar : 0;
	t->objsense = sym("objsense.minimize");
	param_defaults(t);
	t->ipar[sym("iparam.cpu_type")] = e->cputype;
	return t;
}

void task_free(ptask *t)
{
	int w, i;

	for (w = 0; w < 4; w++) {
		unregister(&t->stream[w]);
		if (t->link[w])
			fclose(t->link[w]);
	}
	unregister(&t->progress);
	for (i = 0; i < t->numcon; i++)
		con_free(t, i);
	for (i = 0; i < t->numvar; i++)
		var_free(t, i);
	for (i = 0; i < t->numcone; i++)
		free(t->cones[i].mem);
	free(t->bkc);
	free(t->blc);
	free(t->buc);
	free(t->conname);
	free(t->qcon);
	free(t->bkx);
	free(t->blx);
	free(t->bux);
	free(t->c);
	free(t->varname);
	free(t->vartype);
	free(t->brpri);
	free(t->brdir);
	free(t->a);
	free(t->cones);
	q_free(&t->qobj);
	sc_free(t->sc);
	free(t->taskname);
	free(t->objname);
	task_undefsol(t);
	free(t->rdfile);
	param_free(t);
	t->env->refs--;
	env_release(t->env);
	free(t);
}

int task_room(ptask *t, int numcon, int numvar)
{
	int n, i;

	if (numcon > t->capcon) {
		n = numcon > 2 * t->capcon ? numcon : 2 * t->capcon;
		if (!grow(&t->bkc, n, sizeof *t->bkc) || !grow(&t->blc, n, sizeof *t->blc)
			|| !grow(&t->buc, n, sizeof *t->buc) || !grow(&t->conname, n, sizeof *t->conname)
			|| !grow(&t->qcon, n, sizeof *t->qcon))
			return 0;
		for (i = t->capcon; i < n; i++)
			con_clear(t, i);
		t->capcon = n;
	}
	if (numvar > t->capvar) {
		n = numvar > 2 * t->capvar ? numvar : 2 * t->capvar;
		if (!grow(&t->bkx, n, sizeof *t->bkx) || !grow(&t->blx, n, sizeof *t->blx)
			|| !grow(&t->bux, n, sizeof *t->bux) || !grow(&t->c, n, sizeof *t->c)
			|| !grow(&t->varname, n, sizeof *t->varname) || !grow(&t->vartype, n, sizeof *t->vartype)
			|| !grow(&t->brpri, n, sizeof *t->brpri) || !grow(&t->brdir, n, sizeof *t->brdir)
			|| !grow(&t->a, n, sizeof *t->a))
			return 0;
		for (i = t->capvar; i < n; i++)
			var_clear(t, i);
		t->capvar = n;
	}
	if (t->maxcon < numcon)
		t->maxcon = numcon;
	if (t->maxvar < numvar)
		t->maxvar = numvar;
	return 1;
}

void task_undefsol(ptask *t)
{
	int w;

	for (w = 0; w < 3; w++)
		sol_free(&t->sol[w]);
}

int task_numanz(ptask *t)
{
	int j, n = 0;

	for (j = 0; j < t->numvar; j++)
		n += t->a[j].n;
	return n;
}

int task_numintvar(ptask *t)
{
	int j, n = 0, itype = sym("variabletype.type_int");

	for (j = 0; j < t->numvar; j++)
		n += t->vartype[j] == itype;
	return n;
}

int task_numqnz(ptask *t)
{
	int i, n = t->qobj.n;

	for (i = 0; i < t->numcon; i++)
		n += t->qcon[i].n;
	return n;
}

/* The problem type from what the task holds (DESIGN.md "Task data"). */
int task_probtype(ptask *t)
{
	int i, qc = 0;

	for (i = 0; i < t->numcon; i++)
		qc |= t->qcon[i].n > 0;
	if (t->numcone > 0)
		return sym(qc || t->qobj.n > 0 ? "problemtype.mixed" : "problemtype.conic");
	if (t->sc && t->sc->no + t->sc->nc > 0)
		return sym("problemtype.geco");
	if (qc)
		return sym("problemtype.qcqo");
	return sym(t->qobj.n > 0 ? "problemtype.qo" : "problemtype.lo");
}

/* Column j keeps its constraint indices in increasing order: the place of i in it. */
static int find(acol *a, int i)
{
	int lo = 0, hi = a->n, m;

	while (lo < hi) {
		m = (lo + hi) / 2;
		if (a->sub[m] < i)
			lo = m + 1;
		else
			hi = m;
	}
	return lo;
}

double aij(ptask *t, int i, int j)
{
	acol *a = &t->a[j];
	int k = find(a, i);

	return k < a->n && a->sub[k] == i ? a->val[k] : 0;
}

/* Sets A[i][j]; a zero removes the entry. 0 when out of memory. */
int setaij(ptask *t, int i, int j, double v)
{
	acol *a = &t->a[j];
	int k = find(a, i), cap;

	if (k < a->n && a->sub[k] == i) {
		if (v != 0) {
			a->val[k] = v;
			return 1;
		}
		a->n--;
		memmove(a->sub + k, a->sub + k + 1, (a->n - k) * sizeof *a->sub);
		memmove(a->val + k, a->val + k + 1, (a->n - k) * sizeof *a->val);
		return 1;
	}
	if (v == 0)
		return 1;
	if (a->n == a->cap) {
		cap = a->cap ? 2 * a->cap : 4;
		if (!grow(&a->sub, cap, sizeof *a->sub) || !grow(&a->val, cap, sizeof *a->val))
			return 0;
		a->cap = cap;
	}
	memmove(a->sub + k + 1, a->sub + k, (a->n - k) * sizeof *a->sub);
	memmove(a->val + k + 1, a->val + k, (a->n - k) * sizeof *a->val);
	a->sub[k] = i;
	a->val[k] = v;
	a->n++;
	return 1;
}

/* An empty name is no name. */
void setname(char **names, int i, const char *s)
{
	free(names[i]);
	names[i] = s && *s ? xstrdup(s) : NULL;
}

int nameindex(char **names, int n, const char *s)
{
	int k;

	for (k = 0; s && k < n; k++)
		if (names[k] && !strcmp(names[k], s))
			return k;
	return -1;
}

/* The length of s in characters, as Java counts them in the modified UTF-8
   JNI gives (continuation bytes are 10xxxxxx); 0 for NULL. */
static int slen(const char *s)
{
	int n = 0;

	while (s && *s)
		n += (*s++ & 0xC0) != 0x80;
	return n;
}

solution *sol_new(ptask *t, int which)
{
	solution *s = &t->sol[which];
	int m = t->numcon, n = t->numvar, i, unk = sym("stakey.unk");

	sol_free(s);
	s->numcon = m;
	s->numvar = n;
	if (!(s->skc = calloc(m + 1, sizeof *s->skc)) || !(s->skx = calloc(n + 1, sizeof *s->skx))
		|| !(s->skn = calloc(n + 1, sizeof *s->skn)) || !(s->xc = calloc(m + 1, sizeof *s->xc))
		|| !(s->y = calloc(m + 1, sizeof *s->y)) || !(s->slc = calloc(m + 1, sizeof *s->slc))
		|| !(s->suc = calloc(m + 1, sizeof *s->suc)) || !(s->xx = calloc(n + 1, sizeof *s->xx))
		|| !(s->slx = calloc(n + 1, sizeof *s->slx)) || !(s->sux = calloc(n + 1, sizeof *s->sux))
		|| !(s->snx = calloc(n + 1, sizeof *s->snx))) {
		sol_free(s);
		return NULL;
	}
	for (i = 0; i < m; i++)
		s->skc[i] = unk;
	for (i = 0; i < n; i++)
		s->skx[i] = s->skn[i] = unk;
	s->prosta = sym("prosta.unknown");
	s->solsta = sym("solsta.unknown");
	s->def = 1;
	return s;
}

void sol_free(solution *s)
{
	free(s->skc);
	free(s->skx);
	free(s->skn);
	free(s->xc);
	free(s->xx);
	free(s->y);
	free(s->slc);
	free(s->suc);
	free(s->slx);
	free(s->sux);
	free(s->snx);
	memset(s, 0, sizeof *s);
}

/* Helpers of the natives. */

static int iscon(int accmode)
{
	return accmode == acc_con;
}

static const char *kind(int accmode)
{
	return iscon(accmode) ? "constraint" : "variable";
}

static int count(ptask *t, int accmode)
{
	return iscon(accmode) ? t->numcon : t->numvar;
}

int nomem(JNIEnv *je, ptask *t)
{
	outofmemory(t->env);
	terr(je, t, "err_space", "out of memory");
	return 1;
}

static int room(JNIEnv *je, ptask *t, int numcon, int numvar)
{
	return task_room(t, numcon, numvar) ? 0 : nomem(je, t);
}

/* 1 after err_index when idx is not in [0, n). */
static int badidx(JNIEnv *je, ptask *t, int idx, int n, const char *what)
{
	if (idx >= 0 && idx < n)
		return 0;
	terr(je, t, "err_index", "%s index %d is out of range [0, %d)", what, idx, n);
	return 1;
}

/* 1 after err_index when [first, last) is not a slice of [0, n). */
static int badslice(JNIEnv *je, ptask *t, int first, int last, int n)
{
	if (first >= 0 && first <= last && last <= n)
		return 0;
	terr(je, t, "err_index", "slice [%d, %d) is out of range [0, %d)", first, last, n);
	return 1;
}

int badsub(JNIEnv *je, const int *v, int num, int n, const char *method, const char *parm)
{
	int k;

	for (k = 0; k < num; k++)
		if (v[k] < 0 || v[k] >= n)
			return idxerr(je, method, parm);
	return 0;
}

/* Appending entries of A past maxnumanz raises it. */
void raiseanz(ptask *t)
{
	int n = task_numanz(t);

	if (t->maxanz < n)
		t->maxanz = n;
}

static void setbound(ptask *t, int con, int i, int bk, double bl, double bu)
{
	if (con) {
		t->bkc[i] = bk;
		t->blc[i] = bl;
		t->buc[i] = bu;
	} else {
		t->bkx[i] = bk;
		t->blx[i] = bl;
		t->bux[i] = bu;
	}
}

/* Adds num constraints or variables with their defaults. */
static int additems(JNIEnv *je, ptask *t, int con, int num)
{
	if (room(je, t, t->numcon + (con ? num : 0), t->numvar + (con ? 0 : num)))
		return 1;
	if (con)
		t->numcon += num;
	else
		t->numvar += num;
	task_undefsol(t);
	return 0;
}

/* Sparse rows or columns: num of them, ptrb/ptre into sub and val, the entries of
   sub in [0, n). Copies them into *b, *e, *s, *v (free them); 1 after throwing. */
static int sparse(JNIEnv *je, const char *method, int num, int n, jintArray ptrb, jintArray ptre,
	jintArray sub, jdoubleArray val, int **b, int **e, int **s, double **v)
{
	int k, nz = 0;

	*b = *e = *s = NULL;
	*v = NULL;
	if (shortin(je, ptrb, num, method, "ptrb") || shortin(je, ptre, num, method, "ptre"))
		return 1;
	*b = getints(je, ptrb, num);
	*e = getints(je, ptre, num);
	for (k = 0; k < num; k++) {
		if ((*b)[k] < 0 || (*b)[k] > (*e)[k])
			return idxerr(je, method, "ptrb");
		if ((*e)[k] > nz)
			nz = (*e)[k];
	}
	if (shortin(je, sub, nz, method, "sub") || shortin(je, val, nz, method, "aval"))
		return 1;
	*s = getints(je, sub, nz);
	*v = getdbls(je, val, nz);
	return badsub(je, *s, nz, n, method, "sub");
}

/* Bound arrays for num items; copies them (free them); 1 after throwing. */
static int boundarrays(JNIEnv *je, const char *method, const char **parm, int num,
	jintArray bk, jdoubleArray bl, jdoubleArray bu, int **k, double **l, double **u)
{
	*k = NULL;
	*l = *u = NULL;
	if (shortin(je, bk, num, method, parm[0]) || shortin(je, bl, num, method, parm[1])
		|| shortin(je, bu, num, method, parm[2]))
		return 1;
	*k = getints(je, bk, num);
	*l = getdbls(je, bl, num);
	*u = getdbls(je, bu, num);
	return 0;
}

static void freeall(int *a, int *b, int *c, int *d, double *x, double *y, double *z)
{
	free(a);
	free(b);
	free(c);
	free(d);
	free(x);
	free(y);
	free(z);
}

/* Stores rows (con) or columns first.. of A from b, e, s, v; 1 after throwing. */
static int putsparse(JNIEnv *je, ptask *t, int con, int first, int num,
	const int *b, const int *e, const int *s, const double *v)
{
	int k, p;

	for (k = 0; k < num; k++)
		for (p = b[k]; p < e[k]; p++)
			if (!setaij(t, con ? first + k : s[p], con ? s[p] : first + k, v[p]))
				return nomem(je, t);
	raiseanz(t);
	return 0;
}

/* The natives. */

JNIEXPORT jlong JNICALL Java_privelix_Task_createTask(JNIEnv *je, jobject self, jobject env, jint numcon, jint numvar)
{
	ptask *t;

	if (!env)
		return 0;
	if (!(t = task_new(envof(je, env), numcon, numvar)))
		eerr(je, envof(je, env), "err_space", "out of memory");
	return (jlong)t;
}

JNIEXPORT void JNICALL Java_privelix_Task_deleteTask(JNIEnv *je, jobject self, jlong ptr)
{
	task_free((ptask *)ptr);
}

JNIEXPORT void JNICALL Java_privelix_Task_linkfiletotaskstream(JNIEnv *je, jobject self,
	jint w, jstring filename, jint append)
{
	ptask *t = taskof(je, self);

	linkfile(je, t->link, w, filename, append, t, NULL);
}

JNIEXPORT void JNICALL Java_privelix_Task_append(JNIEnv *je, jobject self, jint accmode, jint num)
{
	ptask *t = taskof(je, self);

	if (num < 0) {
		terr(je, t, "err_negative_append", "cannot append %d items", num);
		return;
	}
	additems(je, t, iscon(accmode), num);
}

JNIEXPORT void JNICALL Java_privelix_Task_appendcons(JNIEnv *je, jobject self, jintArray ptrb,
	jintArray ptre, jintArray sub, jdoubleArray aval, jintArray bkc, jdoubleArray blc, jdoubleArray buc)
{
	static const char *parm[] = { "bkc", "blc", "buc" };
	ptask *t = taskof(je, self);
	int num = arraylen(je, ptrb), first = t->numcon, *b, *e, *s, *k, i;
	double *v, *l, *u;

	if (!sparse(je, "appendcons", num, t->numvar, ptrb, ptre, sub, aval, &b, &e, &s, &v)
		&& !boundarrays(je, "appendcons", parm, num, bkc, blc, buc, &k, &l, &u)) {
		if (!additems(je, t, 1, num)) {
			for (i = 0; i < num; i++)
				setbound(t, 1, first + i, k[i], l[i], u[i]);
			putsparse(je, t, 1, first, num, b, e, s, v);
		}
		freeall(k, NULL, NULL, NULL, l, u, NULL);
	}
	freeall(b, e, s, NULL, v, NULL, NULL);
}

JNIEXPORT void JNICALL Java_privelix_Task_appendvars(JNIEnv *je, jobject self, jdoubleArray c,
	jintArray ptrb, jintArray ptre, jintArray sub, jdoubleArray aval, jintArray bkx,
	jdoubleArray blx, jdoubleArray bux)
{
	static const char *parm[] = { "bkx", "blx", "bux" };
	ptask *t = taskof(je, self);
	int num = arraylen(je, ptrb), first = t->numvar, *b, *e, *s, *k, j;
	double *v, *l, *u, *cv;

	if (shortin(je, c, num, "appendvars", "c"))
		return;
	if (!sparse(je, "appendvars", num, t->numcon, ptrb, ptre, sub, aval, &b, &e, &s, &v)
		&& !boundarrays(je, "appendvars", parm, num, bkx, blx, bux, &k, &l, &u)) {
		cv = getdbls(je, c, num);
		if (!additems(je, t, 0, num)) {
			for (j = 0; j < num; j++) {
				setbound(t, 0, first + j, k[j], l[j], u[j]);
				t->c[first + j] = cv[j];
			}
			putsparse(je, t, 0, first, num, b, e, s, v);
		}
		freeall(k, NULL, NULL, NULL, l, u, cv);
	}
	freeall(b, e, s, NULL, v, NULL, NULL);
}

JNIEXPORT void JNICALL Java_privelix_Task_putbound(JNIEnv *je, jobject self, jint accmode,
	jint i, jint bk, jdouble bl, jdouble bu)
{
	ptask *t = taskof(je, self);

	if (!badidx(je, t, i, count(t, accmode), kind(accmode)))
		setbound(t, iscon(accmode), i, bk, bl, bu);
}

JNIEXPORT void JNICALL Java_privelix_Task_putboundslice(JNIEnv *je, jobject self, jint accmode,
	jint first, jint last, jintArray bk, jdoubleArray bl, jdoubleArray bu)
{
	static const char *parm[] = { "bk", "bl", "bu" };
	ptask *t = taskof(je, self);
	int *k, i;
	double *l, *u;

	if (badslice(je, t, first, last, count(t, accmode))
		|| boundarrays(je, "putboundslice", parm, last - first, bk, bl, bu, &k, &l, &u))
		return;
	for (i = first; i < last; i++)
		setbound(t, iscon(accmode), i, k[i - first], l[i - first], u[i - first]);
	freeall(k, NULL, NULL, NULL, l, u, NULL);
}

JNIEXPORT void JNICALL Java_privelix_Task_putcj(JNIEnv *je, jobject self, jint j, jdouble cj)
{
	ptask *t = taskof(je, self);

	if (!badidx(je, t, j, t->numvar, "variable"))
		t->c[j] = cj;
}

JNIEXPORT void JNICALL Java_privelix_Task_putclist(JNIEnv *je, jobject self, jintArray subj, jdoubleArray val)
{
	ptask *t = taskof(je, self);
	int num = arraylen(je, subj), *s, k;
	double *v;

	if (shortin(je, val, num, "putclist", "val"))
		return;
	s = getints(je, subj, num);
	v = getdbls(je, val, num);
	if (!badsub(je, s, num, t->numvar, "putclist", "subj"))
		for (k = 0; k < num; k++)
			t->c[s[k]] = v[k];
	free(s);
	free(v);
}

JNIEXPORT void JNICALL Java_privelix_Task_putcfix(JNIEnv *je, jobject self, jdouble cfix)
{
	taskof(je, self)->cfix = cfix;
}

JNIEXPORT void JNICALL Java_privelix_Task_putobjsense(JNIEnv *je, jobject self, jint sense)
{
	taskof(je, self)->objsense = sense;
}

JNIEXPORT void JNICALL Java_privelix_Task_getobjsense(JNIEnv *je, jobject self, jintArray sense)
{
	setint(je, sense, taskof(je, self)->objsense);
}

JNIEXPORT void JNICALL Java_privelix_Task_putaij(JNIEnv *je, jobject self, jint i, jint j, jdouble v)
{
	ptask *t = taskof(je, self);

	if (badidx(je, t, i, t->numcon, "constraint") || badidx(je, t, j, t->numvar, "variable"))
		return;
	if (!setaij(t, i, j, v))
		nomem(je, t);
	raiseanz(t);
}

JNIEXPORT void JNICALL Java_privelix_Task_putname(JNIEnv *je, jobject self, jint accmode, jint i, jstring name)
{
	ptask *t = taskof(je, self);
	char *s;

	if (badidx(je, t, i, count(t, accmode), kind(accmode)))
		return;
	s = getstr(je, name);
	setname(iscon(accmode) ? t->conname : t->varname, i, s);
	free(s);
}

JNIEXPORT void JNICALL Java_privelix_Task_getnumcon(JNIEnv *je, jobject self, jintArray n)
{
	setint(je, n, taskof(je, self)->numcon);
}

JNIEXPORT void JNICALL Java_privelix_Task_getnumvar(JNIEnv *je, jobject self, jintArray n)
{
	setint(je, n, taskof(je, self)->numvar);
}

JNIEXPORT void JNICALL Java_privelix_Task_getnumanz(JNIEnv *je, jobject self, jintArray n)
{
	setint(je, n, task_numanz(taskof(je, self)));
}

/* Removing items: map[k] is the new index of item k, -1 when it goes. */

static void q_map(qterms *q, const int *map)
{
	int k, n = 0;

	for (k = 0; k < q->n; k++)
		if (map[q->i[k]] >= 0 && map[q->j[k]] >= 0) {
			q->i[n] = map[q->i[k]];
			q->j[n] = map[q->j[k]];
			q->v[n++] = q->v[k];
		}
	q->n = n;
}

/* SCeval terms on a removed constraint (cmap) or variable (vmap) go; the rest are renumbered. */
static void sc_map(sceval *s, const int *cmap, const int *vmap)
{
	int k, n = 0;

	if (!s)
		return;
	if (vmap) {
		for (k = 0; k < s->no; k++)
			if (vmap[s->oj[k]] >= 0) {
				s->oi[n] = s->oi[k];
				s->oj[n] = vmap[s->oj[k]];
				s->ov[n] = s->ov[k];
				s->oc1[n] = s->oc1[k];
				s->oc2[n++] = s->oc2[k];
			}
		s->no = n;
	}
	for (k = n = 0; k < s->nc; k++)
		if ((!cmap || cmap[s->ci[k]] >= 0) && (!vmap || vmap[s->cj[k]] >= 0)) {
			s->ci[n] = cmap ? cmap[s->ci[k]] : s->ci[k];
			s->cj[n] = vmap ? vmap[s->cj[k]] : s->cj[k];
			s->ct[n] = s->ct[k];
			s->cc1[n] = s->cc1[k];
			s->cc2[n] = s->cc2[k];
			s->cc3[n++] = s->cc3[k];
		}
	s->nc = n;
}

static void removecons(ptask *t, const int *map)
{
	int i, j, k, n, m = 0;

	for (i = 0; i < t->numcon; i++) {
		if (map[i] < 0) {
			con_free(t, i);
			continue;
		}
		m = map[i];
		t->bkc[m] = t->bkc[i];
		t->blc[m] = t->blc[i];
		t->buc[m] = t->buc[i];
		t->conname[m] = t->conname[i];
		t->qcon[m] = t->qcon[i];
		m++;
	}
	for (i = m; i < t->numcon; i++)
		con_clear(t, i);
	for (j = 0; j < t->numvar; j++) {
		acol *a = &t->a[j];

		for (k = n = 0; k < a->n; k++)
			if (map[a->sub[k]] >= 0) {
				a->sub[n] = map[a->sub[k]];
				a->val[n++] = a->val[k];
			}
		a->n = n;
	}
	sc_map(t->sc, map, NULL);
	t->numcon = m;
}

/* 1 after err_remove_cone_variable when a removed variable is in a cone. */
static int removevars(JNIEnv *je, ptask *t, const int *map)
{
	int i, j, k, m = 0;

	for (k = 0; k < t->numcone; k++)
		for (i = 0; i < t->cones[k].n; i++)
			if (map[t->cones[k].mem[i]] < 0) {
				terr(je, t, "err_remove_cone_variable",
					"variable %d is a member of cone %d", t->cones[k].mem[i], k);
				return 1;
			}
	for (j = 0; j < t->numvar; j++) {
		if (map[j] < 0) {
			var_free(t, j);
			continue;
		}
		m = map[j];
		t->bkx[m] = t->bkx[j];
		t->blx[m] = t->blx[j];
		t->bux[m] = t->bux[j];
		t->c[m] = t->c[j];
		t->varname[m] = t->varname[j];
		t->vartype[m] = t->vartype[j];
		t->brpri[m] = t->brpri[j];
		t->brdir[m] = t->brdir[j];
		t->a[m] = t->a[j];
		m++;
	}
	for (j = m; j < t->numvar; j++)
		var_clear(t, j);
	q_map(&t->qobj, map);
	for (i = 0; i < t->numcon; i++)
		q_map(&t->qcon[i], map);
	for (k = 0; k < t->numcone; k++)
		for (i = 0; i < t->cones[k].n; i++)
			t->cones[k].mem[i] = map[t->cones[k].mem[i]];
	sc_map(t->sc, NULL, map);
	t->numvar = m;
	return 0;
}

int task_remove(JNIEnv *je, ptask *t, int con, const char *gone)
{
	int n = con ? t->numcon : t->numvar, *map = malloc((n + 1) * sizeof *map), k, m = 0, r = 0;

	if (!map)
		return nomem(je, t);
	for (k = 0; k < n; k++)
		map[k] = gone[k] ? -1 : m++;
	if (con)
		removecons(t, map);
	else
		r = removevars(je, t, map);
	if (!r)
		task_undefsol(t);
	free(map);
	return r;
}

/* Removes the items from n on. */
static int shrink(JNIEnv *je, ptask *t, int con, int n)
{
	int have = con ? t->numcon : t->numvar, r;
	char *gone;

	if (n >= have)
		return 0;
	if (!(gone = calloc(have, 1)))
		return nomem(je, t);
	memset(gone + n, 1, have - n);
	r = task_remove(je, t, con, gone);
	free(gone);
	return r;
}

JNIEXPORT void JNICALL Java_privelix_Task_remove(JNIEnv *je, jobject self, jint accmode, jintArray subset)
{
	ptask *t = taskof(je, self);
	int num = arraylen(je, subset), n = count(t, accmode), *s = getints(je, subset, num), k;
	char *gone = calloc(n + 1, 1);

	if (!gone || (num > 0 && !s))
		nomem(je, t);
	else if (!badsub(je, s, num, n, "remove", "subset")) {
		for (k = 0; k < num; k++)
			gone[s[k]] = 1;
		task_remove(je, t, iscon(accmode), gone);
	}
	free(s);
	free(gone);
}

/* The task's linear data become exactly these numcon constraints and numvar variables. */
JNIEXPORT void JNICALL Java_privelix_Task_inputdata(JNIEnv *je, jobject self, jint numcon, jint numvar,
	jdoubleArray c, jdouble cfix, jintArray ptrb, jintArray ptre, jintArray sub, jdoubleArray aval,
	jintArray bkc, jdoubleArray blc, jdoubleArray buc, jintArray bkx, jdoubleArray blx, jdoubleArray bux)
{
	static const char *cparm[] = { "bkc", "blc", "buc" }, *vparm[] = { "bkx", "blx", "bux" };
	ptask *t = taskof(je, self);
	int *b, *e, *s, *kc = NULL, *kx = NULL, i;
	double *v, *lc = NULL, *uc = NULL, *lx = NULL, *ux = NULL, *cv = NULL;

	if (numcon < 0 || numvar < 0) {
		terr(je, t, "err_index", "negative size %d, %d", numcon, numvar);
		return;
	}
	if (shortin(je, c, numvar, "inputdata", "c"))
		return;
	if (sparse(je, "inputdata", numvar, numcon, ptrb, ptre, sub, aval, &b, &e, &s, &v)
		|| boundarrays(je, "inputdata", cparm, numcon, bkc, blc, buc, &kc, &lc, &uc)
		|| boundarrays(je, "inputdata", vparm, numvar, bkx, blx, bux, &kx, &lx, &ux)
		|| shrink(je, t, 0, numvar) || shrink(je, t, 1, numcon)
		|| room(je, t, numcon, numvar))
		goto done;
	task_undefsol(t);
	t->numcon = numcon;
	t->numvar = numvar;
	cv = getdbls(je, c, numvar);
	for (i = 0; i < numcon; i++)
		setbound(t, 1, i, kc[i], lc[i], uc[i]);
	for (i = 0; i < numvar; i++) {
		setbound(t, 0, i, kx[i], lx[i], ux[i]);
		t->c[i] = cv[i];
		t->a[i].n = 0;
	}
	t->cfix = cfix;
	putsparse(je, t, 0, 0, numvar, b, e, s, v);
done:
	freeall(b, e, s, kc, v, lc, uc);
	freeall(kx, NULL, NULL, NULL, lx, ux, cv);
}

/* maxnum values: appending past one raises it; lowering one below what the task
   holds is an error. */

static int badmax(JNIEnv *je, ptask *t, int want, int held, const char *code, const char *what)
{
	if (want >= held)
		return 0;
	terr(je, t, code, "maximum number of %s %d is below the %d held", what, want, held);
	return 1;
}

JNIEXPORT void JNICALL Java_privelix_Task_putmaxnumcon(JNIEnv *je, jobject self, jint n)
{
	ptask *t = taskof(je, self);

	if (!badmax(je, t, n, t->numcon, "err_maxnumcon", "constraints"))
		t->maxcon = n;
}

JNIEXPORT void JNICALL Java_privelix_Task_putmaxnumvar(JNIEnv *je, jobject self, jint n)
{
	ptask *t = taskof(je, self);

	if (!badmax(je, t, n, t->numvar, "err_maxnumvar", "variables"))
		t->maxvar = n;
}

JNIEXPORT void JNICALL Java_privelix_Task_putmaxnumanz(JNIEnv *je, jobject self, jint n)
{
	ptask *t = taskof(je, self);

	if (!badmax(je, t, n, task_numanz(t), "err_maxnumanz", "nonzeros in A"))
		t->maxanz = n;
}

JNIEXPORT void JNICALL Java_privelix_Task_resizetask(JNIEnv *je, jobject self, jint maxcon,
	jint maxvar, jint maxcone, jint maxanz, jint maxqnz)
{
	ptask *t = taskof(je, self);

	if (badmax(je, t, maxcon, t->numcon, "err_maxnumcon", "constraints")
		|| badmax(je, t, maxvar, t->numvar, "err_maxnumvar", "variables")
		|| badmax(je, t, maxcone, t->numcone, "err_maxnumcone", "cones")
		|| badmax(je, t, maxanz, task_numanz(t), "err_maxnumanz", "nonzeros in A")
		|| badmax(je, t, maxqnz, task_numqnz(t), "err_maxnumqnz", "nonzeros in Q"))
		return;
	t->maxcon = maxcon;
	t->maxvar = maxvar;
	t->maxcone = maxcone;
	t->maxanz = maxanz;
	t->maxqnz = maxqnz;
}

JNIEXPORT void JNICALL Java_privelix_Task_getmaxnumcon(JNIEnv *je, jobject self, jintArray n)
{
	setint(je, n, taskof(je, self)->maxcon);
}

JNIEXPORT void JNICALL Java_privelix_Task_getmaxnumvar(JNIEnv *je, jobject self, jintArray n)
{
	setint(je, n, taskof(je, self)->maxvar);
}

JNIEXPORT void JNICALL Java_privelix_Task_getmaxnumanz(JNIEnv *je, jobject self, jintArray n)
{
	setint(je, n, taskof(je, self)->maxanz);
}

/* More of the build natives. */

JNIEXPORT void JNICALL Java_privelix_Task_putaijlist(JNIEnv *je, jobject self, jintArray subi,
	jintArray subj, jdoubleArray valij)
{
	ptask *t = taskof(je, self);
	int num = arraylen(je, subi), *si, *sj, k;
	double *v;

	if (shortin(je, subj, num, "putaijlist", "subj") || shortin(je, valij, num, "putaijlist", "valij"))
		return;
	si = getints(je, subi, num);
	sj = getints(je, subj, num);
	v = getdbls(je, valij, num);
	if (!badsub(je, si, num, t->numcon, "putaijlist", "subi")
		&& !badsub(je, sj, num, t->numvar, "putaijlist", "subj")) {
		for (k = 0; k < num; k++)
			if (!setaij(t, si[k], sj[k], v[k])) {
				nomem(je, t);
				break;
			}
		raiseanz(t);
	}
	freeall(si, sj, NULL, NULL, v, NULL, NULL);
}

/* Replaces row (con) or column idx of A by num entries. */
static void putvec(JNIEnv *je, ptask *t, int con, int idx, int num, const int *s, const double *v)
{
	int j, k;

	if (con) {
		for (j = 0; j < t->numvar; j++)
			setaij(t, idx, j, 0);
	} else
		t->a[idx].n = 0;
	for (k = 0; k < num; k++)
		if (!setaij(t, con ? idx : s[k], con ? s[k] : idx, v[k])) {
			nomem(je, t);
			return;
		}
}

JNIEXPORT void JNICALL Java_privelix_Task_putavec(JNIEnv *je, jobject self, jint accmode, jint idx,
	jintArray subset, jdoubleArray values)
{
	ptask *t = taskof(je, self);
	int con = iscon(accmode), num = arraylen(je, subset), *s;
	double *v;

	if (badidx(je, t, idx, count(t, accmode), kind(accmode))
		|| shortin(je, values, num, "putavec", "values"))
		return;
	s = getints(je, subset, num);
	v = getdbls(je, values, num);
	if (!badsub(je, s, num, con ? t->numvar : t->numcon, "putavec", "subset"))
		putvec(je, t, con, idx, num, s, v);
	raiseanz(t);
	free(s);
	free(v);
}

/* Row (column) subi[k] becomes the numidxj[k] entries from startidxj[k] of subset and valji. */
JNIEXPORT void JNICALL Java_privelix_Task_putaveclist(JNIEnv *je, jobject self, jint accmode,
	jintArray subi, jintArray numidxj, jintArray startidxj, jintArray subset, jdoubleArray valji)
{
	ptask *t = taskof(je, self);
	int con = iscon(accmode), num = arraylen(je, subi), *si, *nk, *sk, *s = NULL, nz = 0, k;
	double *v = NULL;

	if (shortin(je, numidxj, num, "putaveclist", "numidxj")
		|| shortin(je, startidxj, num, "putaveclist", "startidxj"))
		return;
	si = getints(je, subi, num);
	nk = getints(je, numidxj, num);
	sk = getints(je, startidxj, num);
	if (badsub(je, si, num, count(t, accmode), "putaveclist", "subi"))
		goto done;
	for (k = 0; k < num; k++) {
		if (sk[k] < 0 || nk[k] < 0) {
			idxerr(je, "putaveclist", sk[k] < 0 ? "startidxj" : "numidxj");
			goto done;
		}
		if (sk[k] + nk[k] > nz)
			nz = sk[k] + nk[k];
	}
	if (shortin(je, subset, nz, "putaveclist", "subset") || shortin(je, valji, nz, "putaveclist", "valji"))
		goto done;
	s = getints(je, subset, nz);
	v = getdbls(je, valji, nz);
	if (badsub(je, s, nz, con ? t->numvar : t->numcon, "putaveclist", "subset"))
		goto done;
	for (k = 0; k < num && !(*je)->ExceptionCheck(je); k++)
		putvec(je, t, con, si[k], nk[k], s + sk[k], v + sk[k]);
	raiseanz(t);
done:
	freeall(si, nk, sk, s, v, NULL, NULL);
}

JNIEXPORT void JNICALL Java_privelix_Task_putboundlist(JNIEnv *je, jobject self, jint accmode,
	jintArray subset, jintArray bkeye, jdoubleArray bndl, jdoubleArray bndu)
{
	static const char *parm[] = { "bkeye", "bndl", "bndu" };
	ptask *t = taskof(je, self);
	int num = arraylen(je, subset), *s, *k, i;
	double *l, *u;

	if (boundarrays(je, "putboundlist", parm, num, bkeye, bndl, bndu, &k, &l, &u))
		return;
	s = getints(je, subset, num);
	if (!badsub(je, s, num, count(t, accmode), "putboundlist", "subset"))
		for (i = 0; i < num; i++)
			setbound(t, iscon(accmode), s[i], k[i], l[i], u[i]);
	freeall(s, k, NULL, NULL, l, u, NULL);
}

/* Changes one bound (infinite unless finite) and sets the key to what is finite:
   both bounds ra, or fx when they are equal; one lo or up; none fr. */
JNIEXPORT void JNICALL Java_privelix_Task_chgbound(JNIEnv *je, jobject self, jint accmode,
	jint i, jint lower, jint finite, jdouble value)
{
	ptask *t = taskof(je, self);
	int con = iscon(accmode), *bk, b, bit = lower ? 1 : 2;
	double *bl, *bu;

	if (badidx(je, t, i, count(t, accmode), kind(accmode)))
		return;
	bk = con ? t->bkc : t->bkx;
	bl = con ? t->blc : t->blx;
	bu = con ? t->buc : t->bux;
	b = finite ? bkbounds(bk[i]) | bit : bkbounds(bk[i]) & ~bit;
	if (lower)
		bl[i] = finite ? value : -INF;
	else
		bu[i] = finite ? value : INF;
	bk[i] = b == 3 && bl[i] == bu[i] ? bk_fx : boundkey(b);
}

static void putstr(JNIEnv *je, char **p, jstring s)
{
	free(*p);
	*p = getstr(je, s);
}

JNIEXPORT void JNICALL Java_privelix_Task_putobjname(JNIEnv *je, jobject self, jstring name)
{
	putstr(je, &taskof(je, self)->objname, name);
}

JNIEXPORT void JNICALL Java_privelix_Task_puttaskname(JNIEnv *je, jobject self, jstring name)
{
	putstr(je, &taskof(je, self)->taskname, name);
}

/* The stand-in keeps no pending changes. */
JNIEXPORT void JNICALL Java_privelix_Task_commitchanges(JNIEnv *je, jobject self)
{
}

static int hasnan(const double *v, int n)
{
	int k;

	for (k = 0; k < n; k++)
		if (isnan(v[k]))
			return 1;
	return 0;
}

/* NaN in c, the bounds, A, cfix or Q. */
JNIEXPORT void JNICALL Java_privelix_Task_checkdata(JNIEnv *je, jobject self)
{
	ptask *t = taskof(je, self);
	const char *code = NULL;
	int k, nan = isnan(t->cfix) || hasnan(t->qobj.v, t->qobj.n);

	for (k = 0; k < t->numvar; k++)
		nan |= hasnan(t->a[k].val, t->a[k].n);
	for (k = 0; k < t->numcon; k++)
		nan |= hasnan(t->qcon[k].v, t->qcon[k].n);
	if (hasnan(t->c, t->numvar))
		code = "err_nan_in_c";
	else if (hasnan(t->blc, t->numcon))
		code = "err_nan_in_blc";
	else if (hasnan(t->buc, t->numcon))
		code = "err_nan_in_buc";
	else if (hasnan(t->blx, t->numvar))
		code = "err_nan_in_blx";
	else if (hasnan(t->bux, t->numvar))
		code = "err_nan_in_bux";
	else if (nan)
		code = "err_nan_in_double_data";
	if (code)
		terr(je, t, code, "the task's data hold a NaN");
}

/* Reading A. */

/* The entries of rows (con) or columns [first, last), row by row (column by column):
   ptr[k] is where item first + k begins, ptr[last - first] the count; the entries
   go to subi, subj, val where those are not NULL. Returns the count, -1 out of memory. */
static int slice(ptask *t, int con, int first, int last, int *ptr, int *subi, int *subj, double *val)
{
	int n = last - first, *pos, i, j, k, p, nz = 0;

	if (!con) {
		for (j = first; j < last; j++) {
			if (ptr)
				ptr[j - first] = nz;
			for (k = 0; k < t->a[j].n; k++, nz++) {
				if (subi)
					subi[nz] = t->a[j].sub[k];
				if (subj)
					subj[nz] = j;
				if (val)
					val[nz] = t->a[j].val[k];
			}
		}
		if (ptr)
			ptr[n] = nz;
		return nz;
	}
	if (!(pos = calloc(n + 1, sizeof *pos)))
		return -1;
	for (j = 0; j < t->numvar; j++)
		for (k = 0; k < t->a[j].n; k++)
			if ((i = t->a[j].sub[k]) >= first && i < last)
				pos[i - first + 1]++;
	for (i = 0; i < n; i++)
		pos[i + 1] += pos[i];
	nz = pos[n];
	if (ptr)
		memcpy(ptr, pos, (n + 1) * sizeof *pos);
	for (j = 0; j < t->numvar; j++)
		for (k = 0; k < t->a[j].n; k++)
			if ((i = t->a[j].sub[k]) >= first && i < last) {
				p = pos[i - first]++;
				if (subi)
					subi[p] = i;
				if (subj)
					subj[p] = j;
				if (val)
					val[p] = t->a[j].val[k];
			}
	free(pos);
	return nz;
}

JNIEXPORT void JNICALL Java_privelix_Task_getaij(JNIEnv *je, jobject self, jint i, jint j, jdoubleArray value)
{
	ptask *t = taskof(je, self);

	if (!badidx(je, t, i, t->numcon, "constraint") && !badidx(je, t, j, t->numvar, "variable"))
		setdbl(je, value, aij(t, i, j));
}

JNIEXPORT void JNICALL Java_privelix_Task_getaslicenumnz(JNIEnv *je, jobject self, jint accmode,
	jint first, jint last, jintArray numnz)
{
	ptask *t = taskof(je, self);
	int nz;

	if (badslice(je, t, first, last, count(t, accmode)))
		return;
	if ((nz = slice(t, iscon(accmode), first, last, NULL, NULL, NULL, NULL)) < 0)
		nomem(je, t);
	else
		setint(je, numnz, nz);
}

JNIEXPORT void JNICALL Java_privelix_Task_getavecnumnz(JNIEnv *je, jobject self, jint accmode,
	jint idx, jintArray nz)
{
	ptask *t = taskof(je, self);

	if (!badidx(je, t, idx, count(t, accmode), kind(accmode)))
		Java_privelix_Task_getaslicenumnz(je, self, accmode, idx, idx + 1, nz);
}

JNIEXPORT void JNICALL Java_privelix_Task_getapiecenumnz(JNIEnv *je, jobject self, jint firsti,
	jint lasti, jint firstj, jint lastj, jintArray numnz)
{
	ptask *t = taskof(je, self);
	int j, k, nz = 0;

	if (badslice(je, t, firsti, lasti, t->numcon) || badslice(je, t, firstj, lastj, t->numvar))
		return;
	for (j = firstj; j < lastj; j++)
		for (k = 0; k < t->a[j].n; k++)
			nz += t->a[j].sub[k] >= firsti && t->a[j].sub[k] < lasti;
	setint(je, numnz, nz);
}

/* The slice's entries as triplets or, with ptrb, rows (columns) into subi; parm
   names the index, surplus and value arrays. surp[0] is the free room at the end
   of subi and val on entry, what is left on return. 1 after throwing. */
static int getslice(JNIEnv *je, ptask *t, const char *method, const char **parm, int accmode,
	int first, int last, jintArray ptrb, jintArray ptre, jintArray subi, jintArray subj,
	jintArray surp, jdoubleArray val)
{
	int con = iscon(accmode), n = last - first, nz, room, start, k;
	int *ptr = NULL, *si = NULL, *sj = NULL;
	double *v = NULL;

	if (badslice(je, t, first, last, count(t, accmode)) || shortin(je, surp, 1, method, parm[1])
		|| shortout(je, ptrb, n, method, "ptrb") || shortout(je, ptre, n, method, "ptre"))
		return 1;
	if ((nz = slice(t, con, first, last, NULL, NULL, NULL, NULL)) < 0)
		return nomem(je, t);
	(*je)->GetIntArrayRegion(je, surp, 0, 1, &room);
	start = (subi ? arraylen(je, subi) : room) - room;
	if (room < nz || start < 0)
		return lenerr(je, method, parm[0]);
	if (shortout(je, subj, start + nz, method, "subj") || shortout(je, val, start + nz, method, parm[2]))
		return 1;
	ptr = malloc((n + 1) * sizeof *ptr);
	si = malloc((nz + 1) * sizeof *si);
	sj = malloc((nz + 1) * sizeof *sj);
	v = malloc((nz + 1) * sizeof *v);
	if (!ptr || !si || !sj || !v || slice(t, con, first, last, ptr, si, sj, v) < 0) {
		freeall(ptr, si, sj, NULL, v, NULL, NULL);
		return nomem(je, t);
	}
	for (k = 0; k <= n; k++)
		ptr[k] += start;
	setints(je, ptrb, 0, n, ptr);
	setints(je, ptre, 0, n, ptr + 1);
	if (ptrb)
		setints(je, subi, start, nz, con ? sj : si);
	else {
		setints(je, subi, start, nz, si);
		setints(je, subj, start, nz, sj);
	}
	setdbls(je, val, start, nz, v);
	setint(je, surp, room - nz);
	freeall(ptr, si, sj, NULL, v, NULL, NULL);
	return 0;
}

JNIEXPORT void JNICALL Java_privelix_Task_getaslice(JNIEnv *je, jobject self, jint accmode,
	jint first, jint last, jintArray ptrb, jintArray ptre, jintArray sub, jintArray surp, jdoubleArray val)
{
	static const char *parm[] = { "sub", "surp", "val" };

	getslice(je, taskof(je, self), "getaslice", parm, accmode, first, last,
		ptrb, ptre, sub, NULL, surp, val);
}

JNIEXPORT void JNICALL Java_privelix_Task_getaslicetrip(JNIEnv *je, jobject self, jint accmode,
	jint first, jint last, jintArray subi, jintArray subj, jintArray subu, jdoubleArray aval)
{
	static const char *parm[] = { "subi", "subu", "aval" };

	getslice(je, taskof(je, self), "getaslicetrip", parm, accmode, first, last,
		NULL, NULL, subi, subj, subu, aval);
}

JNIEXPORT void JNICALL Java_privelix_Task_getavec(JNIEnv *je, jobject self, jint accmode, jint idx,
	jintArray indices, jintArray numnzp, jdoubleArray values)
{
	ptask *t = taskof(je, self);
	int con = iscon(accmode), nz, *si, *sj;
	double *v;

	if (badidx(je, t, idx, count(t, accmode), kind(accmode)))
		return;
	if ((nz = slice(t, con, idx, idx + 1, NULL, NULL, NULL, NULL)) < 0) {
		nomem(je, t);
		return;
	}
	if (shortout(je, indices, nz, "getavec", "indices") || shortout(je, values, nz, "getavec", "values"))
		return;
	si = malloc((nz + 1) * sizeof *si);
	sj = malloc((nz + 1) * sizeof *sj);
	v = malloc((nz + 1) * sizeof *v);
	if (!si || !sj || !v)
		nomem(je, t);
	else {
		slice(t, con, idx, idx + 1, NULL, si, sj, v);
		setint(je, numnzp, nz);
		setints(je, indices, 0, nz, con ? sj : si);
		setdbls(je, values, 0, nz, v);
	}
	freeall(si, sj, NULL, NULL, v, NULL, NULL);
}

/* Reading bounds, c and the objective. */

JNIEXPORT void JNICALL Java_privelix_Task_getbound(JNIEnv *je, jobject self, jint accmode, jint i,
	jintArray bk, jdoubleArray bl, jdoubleArray bu)
{
	ptask *t = taskof(je, self);
	int con = iscon(accmode);

	if (badidx(je, t, i, count(t, accmode), kind(accmode)))
		return;
	setint(je, bk, con ? t->bkc[i] : t->bkx[i]);
	setdbl(je, bl, con ? t->blc[i] : t->blx[i]);
	setdbl(je, bu, con ? t->buc[i] : t->bux[i]);
}

JNIEXPORT void JNICALL Java_privelix_Task_getboundslice(JNIEnv *je, jobject self, jint accmode,
	jint first, jint last, jintArray bk, jdoubleArray bl, jdoubleArray bu)
{
	ptask *t = taskof(je, self);
	int con = iscon(accmode), n = last - first;

	if (badslice(je, t, first, last, count(t, accmode)) || shortout(je, bk, n, "getboundslice", "bk")
		|| shortout(je, bl, n, "getboundslice", "bl") || shortout(je, bu, n, "getboundslice", "bu"))
		return;
	setints(je, bk, 0, n, (con ? t->bkc : t->bkx) + first);
	setdbls(je, bl, 0, n, (con ? t->blc : t->blx) + first);
	setdbls(je, bu, 0, n, (con ? t->buc : t->bux) + first);
}

JNIEXPORT void JNICALL Java_privelix_Task_getc(JNIEnv *je, jobject self, jdoubleArray c)
{
	ptask *t = taskof(je, self);

	if (!shortout(je, c, t->numvar, "getc", "ptr"))
		setdbls(je, c, 0, t->numvar, t->c);
}

JNIEXPORT void JNICALL Java_privelix_Task_getcslice(JNIEnv *je, jobject self, jint first, jint last,
	jdoubleArray c)
{
	ptask *t = taskof(je, self);

	if (!badslice(je, t, first, last, t->numvar) && !shortout(je, c, last - first, "getcslice", "c"))
		setdbls(je, c, 0, last - first, t->c + first);
}

JNIEXPORT void JNICALL Java_privelix_Task_getcfix(JNIEnv *je, jobject self, jdoubleArray cfix)
{
	setdbl(je, cfix, taskof(je, self)->cfix);
}

JNIEXPORT void JNICALL Java_privelix_Task_getprobtype(JNIEnv *je, jobject self, jintArray type)
{
	setint(je, type, task_probtype(taskof(je, self)));
}

/* Names. */

static void getname(JNIEnv *je, ptask *t, int accmode, int i, jintArray len, jobject str)
{
	const char *s;

	if (badidx(je, t, i, count(t, accmode), kind(accmode)))
		return;
	s = iscon(accmode) ? t->conname[i] : t->varname[i];
	setint(je, len, slen(s));
	setsb(je, str, s);
}

JNIEXPORT void JNICALL Java_privelix_Task_getname(JNIEnv *je, jobject self, jint accmode, jint i,
	jintArray len, jobject str)
{
	getname(je, taskof(je, self), accmode, i, len, str);
}

JNIEXPORT void JNICALL Java_privelix_Task_getvarname(JNIEnv *je, jobject self, jint j, jobject str)
{
	getname(je, taskof(je, self), acc_var, j, NULL, str);
}

JNIEXPORT void JNICALL Java_privelix_Task_getconname(JNIEnv *je, jobject self, jint i, jobject str)
{
	getname(je, taskof(je, self), acc_con, i, NULL, str);
}

/* index[0] is the first item of that name; dimen[0] 1 when there is one, else 0. */
JNIEXPORT void JNICALL Java_privelix_Task_getnameindex(JNIEnv *je, jobject self, jint accmode,
	jstring name, jintArray index, jintArray dimen)
{
	ptask *t = taskof(je, self);
	char **names = iscon(accmode) ? t->conname : t->varname, *s = getstr(je, name);
	int k = nameindex(names, count(t, accmode), s);

	if (k >= 0)
		setint(je, index, k);
	setint(je, dimen, k >= 0);
	free(s);
}

/* The length of the longest name the task holds. */
JNIEXPORT void JNICALL Java_privelix_Task_getmaxnamelen(JNIEnv *je, jobject self, jintArray maxlen)
{
	ptask *t = taskof(je, self);
	int k, n = slen(t->taskname);

	if (slen(t->objname) > n)
		n = slen(t->objname);
	for (k = 0; k < t->numcon; k++)
		if (slen(t->conname[k]) > n)
			n = slen(t->conname[k]);
	for (k = 0; k < t->numvar; k++)
		if (slen(t->varname[k]) > n)
			n = slen(t->varname[k]);
	setint(je, maxlen, n);
}

JNIEXPORT void JNICALL Java_privelix_Task_getobjname(JNIEnv *je, jobject self, jintArray len, jobject str)
{
	ptask *t = taskof(je, self);

	setint(je, len, slen(t->objname));
	setsb(je, str, t->objname);
}

JNIEXPORT void JNICALL Java_privelix_Task_gettaskname(JNIEnv *je, jobject self, jintArray len, jobject str)
{
	ptask *t = taskof(je, self);

	setint(je, len, slen(t->taskname));
	setsb(je, str, t->taskname);
}

/* Memory. */

static void mem(size_t n, size_t *sum, size_t *big)
{
	*sum += n;
	if (n > *big)
		*big = n;
}

static void qmem(qterms *q, size_t *sum, size_t *big)
{
	mem(q->cap * (2 * sizeof *q->i + sizeof *q->v), sum, big);
}

/* memory[0]: the bytes the task's arrays hold; bigmem[0]: the largest of them. */
JNIEXPORT void JNICALL Java_privelix_Task_getmemusagetask(JNIEnv *je, jobject self, jintArray memory,
	jintArray bigmem)
{
	ptask *t = taskof(je, self);
	size_t sum = 0, big = 0, m = t->capcon, n = t->capvar;
	int k, w;

	mem(m * sizeof *t->bkc, &sum, &big);
	mem(m * sizeof *t->blc, &sum, &big);
	mem(m * sizeof *t->buc, &sum, &big);
	mem(m * sizeof *t->conname, &sum, &big);
	mem(m * sizeof *t->qcon, &sum, &big);
	mem(n * sizeof *t->bkx, &sum, &big);
	mem(n * sizeof *t->blx, &sum, &big);
	mem(n * sizeof *t->bux, &sum, &big);
	mem(n * sizeof *t->c, &sum, &big);
	mem(n * sizeof *t->varname, &sum, &big);
	mem(n * sizeof *t->vartype, &sum, &big);
	mem(n * sizeof *t->brpri, &sum, &big);
	mem(n * sizeof *t->brdir, &sum, &big);
	mem(n * sizeof *t->a, &sum, &big);
	mem(t->capcone * sizeof *t->cones, &sum, &big);
	for (k = 0; k < t->numcon; k++) {
		qmem(&t->qcon[k], &sum, &big);
		mem(t->conname[k] ? strlen(t->conname[k]) : 0, &sum, &big);
	}
	for (k = 0; k < t->numvar; k++) {
		mem(t->a[k].cap * (sizeof *t->a[k].sub + sizeof *t->a[k].val), &sum, &big);
		mem(t->varname[k] ? strlen(t->varname[k]) : 0, &sum, &big);
	}
	for (k = 0; k < t->numcone; k++)
		mem(t->cones[k].n * sizeof *t->cones[k].mem, &sum, &big);
	qmem(&t->qobj, &sum, &big);
	for (w = 0; w < 3; w++)
		if (t->sol[w].def)
			mem((t->sol[w].numcon * (sizeof(int) + 4 * sizeof(double))
				+ t->sol[w].numvar * (2 * sizeof(int) + 4 * sizeof(double))), &sum, &big);
	setint(je, memory, sum);
	setint(je, bigmem, big);
}

/* Whether the task's counts and array sizes agree, with file:line, to the log. */
JNIEXPORT void JNICALL Java_privelix_Task_checkmemtask(JNIEnv *je, jobject self, jstring file, jint line)
{
	ptask *t = taskof(je, self);
	char *f = getstr(je, file);
	int ok, i, k;

	ok = t->numcon <= t->capcon && t->numvar <= t->capvar && t->numcone <= t->capcone
		&& t->numcon <= t->maxcon && t->numvar <= t->maxvar && t->qobj.n <= t->qobj.cap;
	for (k = 0; k < t->numvar && ok; k++)
		for (i = 0; i < t->a[k].n && ok; i++)
			ok = t->a[k].n <= t->a[k].cap && t->a[k].sub[i] >= 0 && t->a[k].sub[i] < t->numcon
				&& (i == 0 || t->a[k].sub[i - 1] < t->a[k].sub[i]);
	for (k = 0; k < t->numcon && ok; k++)
		ok = t->qcon[k].n <= t->qcon[k].cap;
	for (k = 0; k < t->numcone && ok; k++)
		for (i = 0; i < t->cones[k].n && ok; i++)
			ok = t->cones[k].mem[i] >= 0 && t->cones[k].mem[i] < t->numvar;
	for (k = 0; k < 3 && ok; k++)
		ok = !t->sol[k].def || (t->sol[k].numcon == t->numcon && t->sol[k].numvar == t->numvar);
	tprint(t, 0, "%s:%d: task memory %s\n", f ? f : "", line, ok ? "consistent" : "inconsistent");
	free(f);
}
