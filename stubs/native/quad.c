/* Stand-in for the native library that privelix's Env and Task load: the
   quadratic terms, cones and SCeval data of a task. */
#include "privelix.h"

/* Adds the triplet (i, j, v) to q; 0 when out of memory. */
static int qadd(JNIEnv *je, ptask *t, qterms *q, int i, int j, double v)
{
	if (q->n == q->cap) {
		int cap = q->cap ? 2 * q->cap : 8, *qi, *qj;
		double *qv;

		if (!(qi = xalloc(je, t->env, q->i, cap * sizeof *qi)))
			return 0;
		q->i = qi;
		if (!(qj = xalloc(je, t->env, q->j, cap * sizeof *qj)))
			return 0;
		q->j = qj;
		if (!(qv = xalloc(je, t->env, q->v, cap * sizeof *qv)))
			return 0;
		q->v = qv;
		q->cap = cap;
	}
	q->i[q->n] = i;
	q->j[q->n] = j;
	q->v[q->n++] = v;
	return 1;
}

/* Raises maxnumqnz to what the task holds. */
static void raiseqnz(ptask *t)
{
	int n = task_numqnz(t);

	if (n > t->maxqnz)
		t->maxqnz = n;
}

/* Reads the n triplets of a put call into i, j, v (free them), checking the
   arrays' lengths and the indices; the parameters are named pre + "subi",
   "subj", "val". 0 after throwing. */
static int qread(JNIEnv *je, ptask *t, const char *method, const char *pre,
	jintArray ai, jintArray aj, jdoubleArray av, int n, int **i, int **j, double **v)
{
	char pi[16], pj[16], pv[16];
	int k;

	snprintf(pi, sizeof pi, "%ssubi", pre);
	snprintf(pj, sizeof pj, "%ssubj", pre);
	snprintf(pv, sizeof pv, "%sval", pre);
	*i = *j = NULL;
	*v = NULL;
	if (shortin(je, ai, n, method, pi) || shortin(je, aj, n, method, pj) || shortin(je, av, n, method, pv))
		return 0;
	*i = getints(je, ai, n);
	*j = getints(je, aj, n);
	*v = getdbls(je, av, n);
	for (k = 0; k < n; k++)
		if ((*i)[k] < 0 || (*i)[k] >= t->numvar)
			return !idxerr(je, method, pi);
		else if ((*j)[k] < 0 || (*j)[k] >= t->numvar)
			return !idxerr(je, method, pj);
	return 1;
}

/* Replaces Q of the objective; entries above the diagonal are dropped with a warning. */
JNIEXPORT void JNICALL Java_privelix_Task_putqobj(JNIEnv *je, jobject self,
	jintArray qosubi, jintArray qosubj, jdoubleArray qoval)
{
	ptask *t = taskof(je, self);
	int n = arraylen(je, qosubi), k, drop = 0, *i, *j;
	double *v;

	if (qread(je, t, "putqobj", "qo", qosubi, qosubj, qoval, n, &i, &j, &v)) {
		t->qobj.n = 0;
		for (k = 0; k < n; k++)
			if (j[k] > i[k])
				drop++;
			else if (!qadd(je, t, &t->qobj, i[k], j[k], v[k]))
				break;
		raiseqnz(t);
		if (drop && k == n)
			twrn(je, t, "wrn_dropped_nz_qobj", "%d entries above the diagonal of Q were dropped", drop);
	}
	free(i);
	free(j);
	free(v);
}

JNIEXPORT void JNICALL Java_privelix_Task_putqobjij(JNIEnv *je, jobject self, jint i, jint j, jdouble v)
{
	ptask *t = taskof(je, self);
	int k;

	if (i < 0 || i >= t->numvar || j < 0 || j >= t->numvar) {
		terr(je, t, "err_index", "invalid Q index (%d, %d)", i, j);
		return;
	}
	if (j > i) {
		twrn(je, t, "wrn_dropped_nz_qobj", "Q entry (%d, %d) is above the diagonal, dropped", i, j);
		return;
	}
	for (k = 0; k < t->qobj.n; k++)
		if (t->qobj.i[k] == i && t->qobj.j[k] == j) {
			t->qobj.v[k] = v;
			return;
		}
	if (qadd(je, t, &t->qobj, i, j, v))
		raiseqnz(t);
}

/* Q of the objective: (qosubi, qosubj) its lower-triangle places, (qosubk,
   qosubl) the mirrored places, qoval the values. */
JNIEXPORT void JNICALL Java_privelix_Task_getqobj(JNIEnv *je, jobject self, jintArray qosubi,
	jintArray qosubj, jintArray qosubk, jintArray qosubl, jdoubleArray qoval)
{
	ptask *t = taskof(je, self);
	int n = t->qobj.n;

	if (shortout(je, qosubi, n, "getqobj", "qosubi") || shortout(je, qosubj, n, "getqobj", "qosubj")
		|| shortout(je, qosubk, n, "getqobj", "qosubk") || shortout(je, qosubl, n, "getqobj", "qosubl")
		|| shortout(je, qoval, n, "getqobj", "qoval"))
		return;
	setints(je, qosubi, 0, n, t->qobj.i);
	setints(je, qosubj, 0, n, t->qobj.j);
	setints(je, qosubk, 0, n, t->qobj.j);
	setints(je, qosubl, 0, n, t->qobj.i);
	setdbls(je, qoval, 0, n, t->qobj.v);
}

JNIEXPORT void JNICALL Java_privelix_Task_getqobjij(JNIEnv *je, jobject self, jint i, jint j, jdoubleArray qoij)
{
	ptask *t = taskof(je, self);
	double v = 0;
	int k;

	if (i < 0 || i >= t->numvar || j < 0 || j >= t->numvar) {
		terr(je, t, "err_index", "invalid Q index (%d, %d)", i, j);
		return;
	}
	for (k = 0; k < t->qobj.n; k++)
		if ((t->qobj.i[k] == i && t->qobj.j[k] == j) || (t->qobj.i[k] == j && t->qobj.j[k] == i))
			v += t->qobj.v[k];
	setdbl(je, qoij, v);
}

JNIEXPORT void JNICALL Java_privelix_Task_getnumqobjnz(JNIEnv *je, jobject self, jintArray numqonz)
{
	setint(je, numqonz, taskof(je, self)->qobj.n);
}

/* 1 after throwing err_qcon_upper_triangle when an entry (i, j) of the Q of
   constraint c[k] (or k0 when c is NULL) is above the diagonal. */
static int upper(JNIEnv *je, ptask *t, int n, const int *i, const int *j, const int *c, int k0)
{
	int k;

	for (k = 0; k < n; k++)
		if (j[k] > i[k]) {
			terr(je, t, "err_qcon_upper_triangle", "entry (%d, %d) of Q of constraint %d is above the diagonal",
				i[k], j[k], c ? c[k] : k0);
			return 1;
		}
	return 0;
}

/* Replaces Q of every constraint by the triplets given (qcsubk the constraints). */
JNIEXPORT void JNICALL Java_privelix_Task_putqcon(JNIEnv *je, jobject self, jintArray qcsubk,
	jintArray qcsubi, jintArray qcsubj, jdoubleArray qcval)
{
	ptask *t = taskof(je, self);
	int n = arraylen(je, qcsubk), k, *i, *j, *c = NULL;
	double *v;

	if (qread(je, t, "putqcon", "qc", qcsubi, qcsubj, qcval, n, &i, &j, &v)) {
		c = getints(je, qcsubk, n);
		for (k = 0; k < n && c[k] >= 0 && c[k] < t->numcon; k++)
			;
		if (k < n)
			idxerr(je, "putqcon", "qcsubk");
		else if (!upper(je, t, n, i, j, c, 0)) {
			for (k = 0; k < t->numcon; k++)
				t->qcon[k].n = 0;
			for (k = 0; k < n && qadd(je, t, &t->qcon[c[k]], i[k], j[k], v[k]); k++)
				;
			raiseqnz(t);
		}
	}
	free(i);
	free(j);
	free(v);
	free(c);
}

/* Replaces Q of constraint k. */
JNIEXPORT void JNICALL Java_privelix_Task_putqconk(JNIEnv *je, jobject self, jint c,
	jintArray qcsubi, jintArray qcsubj, jdoubleArray qcval)
{
	ptask *t = taskof(je, self);
	int n = arraylen(je, qcsubi), k, *i, *j;
	double *v;

	if (c < 0 || c >= t->numcon) {
		terr(je, t, "err_index", "invalid constraint index %d", c);
		return;
	}
	if (qread(je, t, "putqconk", "qc", qcsubi, qcsubj, qcval, n, &i, &j, &v) && !upper(je, t, n, i, j, NULL, c)) {
		t->qcon[c].n = 0;
		for (k = 0; k < n && qadd(je, t, &t->qcon[c], i[k], j[k], v[k]); k++)
			;
		raiseqnz(t);
	}
	free(i);
	free(j);
	free(v);
}

/* Q of constraint k: numqcnz[0] entries, qcsubk holding k for each. */
JNIEXPORT void JNICALL Java_privelix_Task_getqconk(JNIEnv *je, jobject self, jint c, jintArray numqcnz,
	jintArray qcsubi, jintArray qcsubj, jintArray qcsubk, jdoubleArray qcval)
{
	ptask *t = taskof(je, self);
	int n, k;

	if (c < 0 || c >= t->numcon) {
		terr(je, t, "err_index", "invalid constraint index %d", c);
		return;
	}
	n = t->qcon[c].n;
	if (shortout(je, qcsubi, n, "getqconk", "qcsubi") || shortout(je, qcsubj, n, "getqconk", "qcsubj")
		|| shortout(je, qcsubk, n, "getqconk", "qcsubk") || shortout(je, qcval, n, "getqconk", "qcval"))
		return;
	setint(je, numqcnz, n);
	setints(je, qcsubi, 0, n, t->qcon[c].i);
	setints(je, qcsubj, 0, n, t->qcon[c].j);
	setdbls(je, qcval, 0, n, t->qcon[c].v);
	for (k = 0; qcsubk && k < n; k++)
		(*je)->SetIntArrayRegion(je, qcsubk, k, 1, &c);
}

JNIEXPORT void JNICALL Java_privelix_Task_getnumqconnz(JNIEnv *je, jobject self, jint c, jintArray numqcnz)
{
	ptask *t = taskof(je, self);

	if (c < 0 || c >= t->numcon)
		terr(je, t, "err_index", "invalid constraint index %d", c);
	else
		setint(je, numqcnz, t->qcon[c].n);
}

JNIEXPORT void JNICALL Java_privelix_Task_putmaxnumqnz(JNIEnv *je, jobject self, jint maxnumqnz)
{
	ptask *t = taskof(je, self);

	if (maxnumqnz < task_numqnz(t))
		terr(je, t, "err_maxnumqnz", "the task holds %d Q nonzeros, more than %d", task_numqnz(t), maxnumqnz);
	else
		t->maxqnz = maxnumqnz;
}

JNIEXPORT void JNICALL Java_privelix_Task_getmaxnumqnz(JNIEnv *je, jobject self, jintArray maxnumqnz)
{
	setint(je, maxnumqnz, taskof(je, self)->maxqnz);
}

JNIEXPORT void JNICALL Java_privelix_Task_checkconvexity(JNIEnv *je, jobject self)
{
	convexity(je, taskof(je, self));
}

/* Cones. */

/* Checks a cone's type and members (not in a cone other than skip); 0 after throwing. */
static int conecheck(JNIEnv *je, ptask *t, const char *method, int type, int *mem, int n, int skip)
{
	int c, k, l;

	if (!symname("conetype", type)) {
		terr(je, t, "err_cone_type", "invalid cone type %d", type);
		return 0;
	}
	for (k = 0; k < n; k++)
		if (mem[k] < 0 || mem[k] >= t->numvar)
			return !idxerr(je, method, "members");
	for (c = 0; c < t->numcone; c++)
		for (l = 0; c != skip && l < t->cones[c].n; l++)
			for (k = 0; k < n; k++)
				if (t->cones[c].mem[l] == mem[k]) {
					terr(je, t, "err_cone_overlap", "variable %d is already in cone %d", mem[k], c);
					return 0;
				}
	return 1;
}

/* Sets cone k from the arguments of appendcone or putcone; 0 after throwing. */
static int coneset(JNIEnv *je, ptask *t, const char *method, int k, int type, double par, jintArray members)
{
	int n = arraylen(je, members), *mem = getints(je, members, n);

	if (!conecheck(je, t, method, type, mem, n, k)) {
		free(mem);
		return 0;
	}
	free(t->cones[k].mem);
	t->cones[k].type = type;
	t->cones[k].par = par;
	t->cones[k].n = n;
	t->cones[k].mem = mem;
	return 1;
}

JNIEXPORT void JNICALL Java_privelix_Task_appendcone(JNIEnv *je, jobject self, jint type,
	jdouble par, jintArray members)
{
	ptask *t = taskof(je, self);
	cone *c;

	if (t->numcone == t->capcone) {
		if (!(c = xalloc(je, t->env, t->cones, (2 * t->capcone + 4) * sizeof *c)))
			return;
		t->cones = c;
		t->capcone = 2 * t->capcone + 4;
	}
	t->cones[t->numcone].mem = NULL;
	if (!coneset(je, t, "appendcone", t->numcone, type, par, members))
		return;
	if (++t->numcone > t->maxcone)
		t->maxcone = t->numcone;
	task_undefsol(t);
}

JNIEXPORT void JNICALL Java_privelix_Task_putcone(JNIEnv *je, jobject self, jint k, jint type,
	jdouble par, jintArray members)
{
	ptask *t = taskof(je, self);

	if (k < 0 || k >= t->numcone)
		terr(je, t, "err_index", "invalid cone index %d", k);
	else
		coneset(je, t, "putcone", k, type, par, members);
}

JNIEXPORT void JNICALL Java_privelix_Task_removecone(JNIEnv *je, jobject self, jint k)
{
	ptask *t = taskof(je, self);

	if (k < 0 || k >= t->numcone) {
		terr(je, t, "err_index", "invalid cone index %d", k);
		return;
	}
	free(t->cones[k].mem);
	memmove(t->cones + k, t->cones + k + 1, (t->numcone - k - 1) * sizeof *t->cones);
	t->numcone--;
	task_undefsol(t);
}

/* Cone k's type, parameter and size; 0 after throwing err_index. */
static cone *coneinfo(JNIEnv *je, ptask *t, int k, jintArray conetype, jdoubleArray conepar, jintArray nummem)
{
	if (k < 0 || k >= t->numcone) {
		terr(je, t, "err_index", "invalid cone index %d", k);
		return NULL;
	}
	setint(je, conetype, t->cones[k].type);
	setdbl(je, conepar, t->cones[k].par);
	setint(je, nummem, t->cones[k].n);
	return t->cones + k;
}

JNIEXPORT void JNICALL Java_privelix_Task_getcone(JNIEnv *je, jobject self, jint k, jintArray conetype,
	jdoubleArray conepar, jintArray nummem, jintArray members)
{
	ptask *t = taskof(je, self);
	cone *c;

	if (k >= 0 && k < t->numcone && shortout(je, members, t->cones[k].n, "getcone", "members"))
		return;
	if ((c = coneinfo(je, t, k, conetype, conepar, nummem)))
		setints(je, members, 0, c->n, c->mem);
}

JNIEXPORT void JNICALL Java_privelix_Task_getconeinfo(JNIEnv *je, jobject self, jint k, jintArray conetype,
	jdoubleArray conepar, jintArray nummem)
{
	coneinfo(je, taskof(je, self), k, conetype, conepar, nummem);
}

JNIEXPORT void JNICALL Java_privelix_Task_getnumcone(JNIEnv *je, jobject self, jintArray numcone)
{
	setint(je, numcone, taskof(je, self)->numcone);
}

JNIEXPORT void JNICALL Java_privelix_Task_getnumconemem(JNIEnv *je, jobject self, jint k, jintArray nummem)
{
	coneinfo(je, taskof(je, self), k, NULL, NULL, nummem);
}

JNIEXPORT void JNICALL Java_privelix_Task_putmaxnumcone(JNIEnv *je, jobject self, jint maxnumcone)
{
	ptask *t = taskof(je, self);

	if (maxnumcone < t->numcone)
		terr(je, t, "err_maxnumcone", "the task holds %d cones, more than %d", t->numcone, maxnumcone);
	else
		t->maxcone = maxnumcone;
}

JNIEXPORT void JNICALL Java_privelix_Task_getmaxnumcone(JNIEnv *je, jobject self, jintArray maxnumcone)
{
	setint(je, maxnumcone, taskof(je, self)->maxcone);
}

/* SCeval data: the handle is the sceval the task holds. */

/* 1 when each of the n codes in a is a valid index below max (an scopr when max is 0). */
static int scok(const int *a, int n, int max)
{
	int k;

	for (k = 0; k < n; k++)
		if (max ? a[k] < 0 || a[k] >= max : !symname("scopr", a[k]))
			return 0;
	return 1;
}

JNIEXPORT jlong JNICALL Java_privelix_Task__1_1putSCeval(JNIEnv *je, jobject self, jlong taskptr,
	jintArray opro_i, jintArray opro_j, jdoubleArray opro_val, jdoubleArray opro_cof1, jdoubleArray opro_cof2,
	jintArray oprc_i, jintArray oprc_j, jintArray oprc_type, jdoubleArray oprc_cof1, jdoubleArray oprc_cof2,
	jdoubleArray oprc_cof3)
{
	ptask *t = (ptask *)taskptr;
	sceval *s = calloc(1, sizeof *s);
	const char *bad = NULL;

	if (!s) {
		nomem(je, t);
		return 0;
	}
	s->no = arraylen(je, opro_i);
	s->nc = arraylen(je, oprc_i);
	s->oi = getints(je, opro_i, s->no);
	s->oj = getints(je, opro_j, s->no);
	s->ov = getdbls(je, opro_val, s->no);
	s->oc1 = getdbls(je, opro_cof1, s->no);
	s->oc2 = getdbls(je, opro_cof2, s->no);
	s->ci = getints(je, oprc_i, s->nc);
	s->cj = getints(je, oprc_j, s->nc);
	s->ct = getints(je, oprc_type, s->nc);
	s->cc1 = getdbls(je, oprc_cof1, s->nc);
	s->cc2 = getdbls(je, oprc_cof2, s->nc);
	s->cc3 = getdbls(je, oprc_cof3, s->nc);
	if (!scok(s->oi, s->no, 0))
		bad = "opro_i";
	else if (!scok(s->oj, s->no, t->numvar))
		bad = "opro_j";
	else if (!scok(s->ci, s->nc, t->numcon))
		bad = "oprc_i";
	else if (!scok(s->cj, s->nc, t->numvar))
		bad = "oprc_j";
	else if (!scok(s->ct, s->nc, 0))
		bad = "oprc_type";
	if (bad) {
		sc_free(s);
		idxerr(je, "putSCeval", bad);
		return 0;
	}
	t->sc = s;
	return (jlong)s;
}

/* Frees the task's SCeval data. A handle that is not the task's is stale: it
   named the data that readdata replaced. */
JNIEXPORT void JNICALL Java_privelix_Task__1_1clearSCeval(JNIEnv *je, jobject self, jlong taskptr, jlong handle)
{
	ptask *t = (ptask *)taskptr;

	if (t->sc == (sceval *)handle) {
		sc_free(t->sc);
		t->sc = NULL;
	}
}
