/* Stand-in for the native library that privelix's Env and Task load: the three
   solutions, their objectives and violations, the info items, and the names of
   bound keys, status keys, statuses, problem and cone types. */
#include "privelix.h"
#include <strings.h>

/* The field of the constant of class cls that holds v ("ra" for boundkey 4), or NULL. */
const char *symfield(const char *cls, int v)
{
	const char *s = symname(cls, v);

	return s ? s + strlen(cls) + 1 : NULL;
}

/* Which bounds bound key bk holds: 1 the lower, 2 the upper, 3 both, 0 none. */
int bkbounds(int bk)
{
	static int lo = -1, up, fx, ra;

	if (lo < 0) {
		lo = sym("boundkey.lo");
		up = sym("boundkey.up");
		fx = sym("boundkey.fx");
		ra = sym("boundkey.ra");
	}
	return (bk == lo || bk == fx || bk == ra) | (bk == up || bk == fx || bk == ra) << 1;
}

/* The bound key holding the bounds b (1 lower, 2 upper, as bkbounds gives them). */
int boundkey(int b)
{
	static const char *keys[] = { "boundkey.fr", "boundkey.lo", "boundkey.up", "boundkey.ra" };

	return sym(keys[b]);
}

int whichcheck(JNIEnv *je, ptask *t, int which)
{
	if (which >= sym("soltype.min") && which < sym("soltype.max"))
		return 0;
	terr(je, t, "err_whichsol", "invalid solution %d", which);
	return 1;
}

int sol_check(JNIEnv *je, ptask *t, int which)
{
	if (whichcheck(je, t, which))
		return 1;
	if (!t->sol[which].def) {
		terr(je, t, "err_undef_solution", "solution %s is not defined", symfield("soltype", which));
		return 1;
	}
	return 0;
}

/* c'x + cfix and the Q and SCeval terms (nlp.c). */
double primalobj(ptask *t, solution *s)
{
	double v = t->cfix + nl_obj(t, s->xx);
	int j;

	for (j = 0; j < t->numvar; j++)
		v += t->c[j] * s->xx[j];
	return v;
}

/* Each bound times its multiplier, plus cfix and the Q and SCeval terms (nlp.c). */
double dualobj(ptask *t, solution *s)
{
	double v = t->cfix + nl_dual(t, s->xx, s->y);
	int i, j, b;

	for (i = 0; i < t->numcon; i++) {
		b = bkbounds(t->bkc[i]);
		if (b & 1)
			v += t->blc[i] * s->slc[i];
		if (b & 2)
			v -= t->buc[i] * s->suc[i];
	}
	for (j = 0; j < t->numvar; j++) {
		b = bkbounds(t->bkx[j]);
		if (b & 1)
			v += t->blx[j] * s->slx[j];
		if (b & 2)
			v -= t->bux[j] * s->sux[j];
	}
	return v;
}

/* act: the constraints at xx (A, Q and SCeval terms); dj: the objective's gradient
   less y times the constraints' gradients (c - A'y for a linear problem). */
static void residuals(ptask *t, solution *s, double *act, double *dj)
{
	const double *x = s->xx;
	sceval *c = t->sc;
	double d[3];
	int i, j, k;

	memset(act, 0, t->numcon * sizeof *act);
	for (j = 0; j < t->numvar; j++) {
		dj[j] = t->c[j];
		for (k = 0; k < t->a[j].n; k++) {
			i = t->a[j].sub[k];
			act[i] += t->a[j].val[k] * x[j];
			dj[j] -= t->a[j].val[k] * s->y[i];
		}
	}
	qform(&t->qobj, x, 1, dj);
	for (i = 0; t->qcon && i < t->numcon; i++)
		act[i] += qform(&t->qcon[i], x, -s->y[i], dj);
	for (k = 0; c && k < c->no; k++) {
		scf(c->oi[k], c->oc1[k], c->oc2[k], x[c->oj[k]], d);
		dj[c->oj[k]] += c->ov[k] * d[1];
	}
	for (k = 0; c && k < c->nc; k++) {
		scf(c->ct[k], c->cc2[k], c->cc3[k], x[c->cj[k]], d);
		act[c->ci[k]] += c->cc1[k] * d[0];
		dj[c->cj[k]] -= s->y[c->ci[k]] * c->cc1[k] * d[1];
	}
}

/* How far x is outside the bounds b (bkbounds) lo, up. */
static double bviol(int b, double x, double lo, double up)
{
	return fmax(0, fmax(b & 1 ? lo - x : 0, b & 2 ? x - up : 0));
}

/* How far multiplier m of a bound (present or not) is from dual feasibility:
   sg is 1 minimizing, -1 maximizing. */
static double dviol(int present, double m, double sg)
{
	return present ? fmax(0, -sg * m) : fabs(m);
}

/* How far the members of cone c in sg x are outside it. */
static double cviol(cone *c, const double *x, double sg)
{
	int k, rq = c->type == sym("conetype.rquad");
	double r = 0, a = sg * x[c->mem[0]], b;

	for (k = rq ? 2 : 1; k < c->n; k++)
		r += x[c->mem[k]] * x[c->mem[k]];
	if (!rq)
		return fmax(0, sqrt(r) - a);
	b = sg * x[c->mem[1]];
	return fmax(fmax(0, r - 2 * a * b), fmax(-a, -b));
}

/* The objectives and largest violations of a defined solution, in getsolutioninf's
   order: primal objective, bound, cone, equality and integer violations, dual
   objective, bound, cone and equality violations (itg has no dual ones). */
static void sol_inf(ptask *t, int which, double v[9])
{
	solution *s = &t->sol[which];
	double *act = calloc(t->numcon + 1, sizeof *act), *dj = calloc(t->numvar + 1, sizeof *dj);
	double sg = t->objsense == sym("objsense.maximize") ? -1 : 1;
	int i, j, k, b, itype = sym("variabletype.type_int");

	memset(v, 0, 9 * sizeof *v);
	residuals(t, s, act, dj);
	v[0] = primalobj(t, s);
	for (i = 0; i < t->numcon; i++) {
		v[1] = fmax(v[1], bviol(bkbounds(t->bkc[i]), s->xc[i], t->blc[i], t->buc[i]));
		v[3] = fmax(v[3], fabs(s->xc[i] - act[i]));
	}
	for (j = 0; j < t->numvar; j++) {
		v[1] = fmax(v[1], bviol(bkbounds(t->bkx[j]), s->xx[j], t->blx[j], t->bux[j]));
		if (t->vartype[j] == itype)
			v[4] = fmax(v[4], fabs(s->xx[j] - round(s->xx[j])));
	}
	for (k = 0; k < t->numcone; k++)
		v[2] = fmax(v[2], cviol(&t->cones[k], s->xx, 1));
	if (which != sym("soltype.itg")) {
		v[5] = dualobj(t, s);
		for (i = 0; i < t->numcon; i++) {
			b = bkbounds(t->bkc[i]);
			v[6] = fmax(v[6], fmax(dviol(b & 1, s->slc[i], sg), dviol(b & 2, s->suc[i], sg)));
			v[8] = fmax(v[8], fabs(s->y[i] - s->slc[i] + s->suc[i]));
		}
		for (j = 0; j < t->numvar; j++) {
			b = bkbounds(t->bkx[j]);
			v[6] = fmax(v[6], fmax(dviol(b & 1, s->slx[j], sg), dviol(b & 2, s->sux[j], sg)));
			v[8] = fmax(v[8], fabs(dj[j] - s->slx[j] + s->sux[j] - s->snx[j]));
		}
		for (k = 0; k < t->numcone; k++)
			v[7] = fmax(v[7], cviol(&t->cones[k], s->snx, sg));
	}
	free(act);
	free(dj);
}

/* The name of solution which in the info items: "itr", "bas", "int". */
static const char *infsol(int which)
{
	return which == sym("soltype.itg") ? "int" : symfield("soltype", which);
}

/* Writes solution k's statuses, objectives and violations v (sol_inf) to stream w. */
static void sol_print(ptask *t, int w, int k, const double v[9])
{
	solution *s = &t->sol[k];

	tprint(t, w, "Solution %s: problem status %s, solution status %s\n"
		"  primal objective %.10g, violations: bound %.1e, cone %.1e, equality %.1e, integer %.1e\n",
		symfield("soltype", k), symfield("prosta", s->prosta), symfield("solsta", s->solsta),
		v[0], v[1], v[2], v[3], v[4]);
	if (k != sym("soltype.itg"))
		tprint(t, w, "  dual objective %.10g, violations: bound %.1e, cone %.1e, equality %.1e\n",
			v[5], v[6], v[7], v[8]);
}

/* Fills the info items of the three solutions (0 for an undefined one). */
void sol_info(ptask *t, int w)
{
	static const char *item[9] = { "primal_obj", "max_pbi", "max_pcni", "max_peqi", "max_pinti",
		"dual_obj", "max_dbi", "max_dcni", "max_deqi" };
	char name[64];
	const char *sol;
	double v[9];
	int k, i, n;

	for (k = sym("soltype.min"); k < sym("soltype.max"); k++) {
		solution *s = &t->sol[k];

		memset(v, 0, sizeof v);
		if (s->def) {
			sol_inf(t, k, v);
			sol_print(t, w, k, v);
		}
		sol = infsol(k);
		for (i = 0; i < 9; i++) {
			snprintf(name, sizeof name, "dinfitem.sol_%s_%s", sol, item[i]);
			if ((n = symfind(name)) >= 0)
				t->dinf[n] = v[i];
		}
		snprintf(name, sizeof name, "iinfitem.sol_%s_prosta", sol);
		t->iinf[sym(name)] = s->def ? s->prosta : sym("prosta.unknown");
		snprintf(name, sizeof name, "iinfitem.sol_%s_solsta", sol);
		t->iinf[sym(name)] = s->def ? s->solsta : sym("solsta.unknown");
	}
}

void sol_summary(ptask *t, int w)
{
	double v[9];
	int k;

	for (k = sym("soltype.min"); k < sym("soltype.max"); k++)
		if (t->sol[k].def) {
			sol_inf(t, k, v);
			sol_print(t, w, k, v);
		}
}

/* Reading solutions. */

JNIEXPORT void JNICALL Java_privelix_Task_getsolution(JNIEnv *je, jobject self, jint whichsol,
	jintArray prosta, jintArray solsta, jintArray skc, jintArray skx, jintArray skn,
	jdoubleArray xc, jdoubleArray xx, jdoubleArray y, jdoubleArray slc, jdoubleArray suc,
	jdoubleArray slx, jdoubleArray sux, jdoubleArray snx)
{
	ptask *t = taskof(je, self);
	solution *s = t->sol + whichsol;
	int m, n;

	if (sol_check(je, t, whichsol))
		return;
	m = s->numcon;
	n = s->numvar;
	if (shortout(je, skc, m, "getsolution", "skc") || shortout(je, skx, n, "getsolution", "skx")
		|| shortout(je, skn, n, "getsolution", "skn") || shortout(je, xc, m, "getsolution", "xc")
		|| shortout(je, xx, n, "getsolution", "xx") || shortout(je, y, m, "getsolution", "y")
		|| shortout(je, slc, m, "getsolution", "slc") || shortout(je, suc, m, "getsolution", "suc")
		|| shortout(je, slx, n, "getsolution", "slx") || shortout(je, sux, n, "getsolution", "sux")
		|| shortout(je, snx, n, "getsolution", "snx"))
		return;
	setint(je, prosta, s->prosta);
	setint(je, solsta, s->solsta);
	setints(je, skc, 0, m, s->skc);
	setints(je, skx, 0, n, s->skx);
	setints(je, skn, 0, n, s->skn);
	setdbls(je, xc, 0, m, s->xc);
	setdbls(je, xx, 0, n, s->xx);
	setdbls(je, y, 0, m, s->y);
	setdbls(je, slc, 0, m, s->slc);
	setdbls(je, suc, 0, m, s->suc);
	setdbls(je, slx, 0, n, s->slx);
	setdbls(je, sux, 0, n, s->sux);
	setdbls(je, snx, 0, n, s->snx);
}

/* The number of constraints or variables, by accmode; -1 after throwing err_in_argument. */
static int accitems(JNIEnv *je, ptask *t, int accmode)
{
	if (accmode == sym("accmode.con"))
		return t->numcon;
	if (accmode == sym("accmode.var"))
		return t->numvar;
	terr(je, t, "err_in_argument", "invalid accmode %d", accmode);
	return -1;
}

/* 0 when first..last is a range of 0..n, else throws err_index. */
static int rangecheck(JNIEnv *je, ptask *t, int first, int last, int n)
{
	if (first < 0 || first > last || last > n) {
		terr(je, t, "err_index", "invalid index range %d..%d of %d items", first, last, n);
		return 1;
	}
	return 0;
}

JNIEXPORT void JNICALL Java_privelix_Task_getsolutioni(JNIEnv *je, jobject self, jint accmode,
	jint i, jint whichsol, jintArray sk, jdoubleArray x, jdoubleArray sl, jdoubleArray su, jdoubleArray sn)
{
	ptask *t = taskof(je, self);
	solution *s = t->sol + whichsol;
	int n;

	if (sol_check(je, t, whichsol) || (n = accitems(je, t, accmode)) < 0
		|| rangecheck(je, t, i, i + 1, n))
		return;
	if (accmode == sym("accmode.con")) {
		setint(je, sk, s->skc[i]);
		setdbl(je, x, s->xc[i]);
		setdbl(je, sl, s->slc[i]);
		setdbl(je, su, s->suc[i]);
		setdbl(je, sn, 0);
	} else {
		setint(je, sk, s->skx[i]);
		setdbl(je, x, s->xx[i]);
		setdbl(je, sl, s->slx[i]);
		setdbl(je, su, s->sux[i]);
		setdbl(je, sn, s->snx[i]);
	}
}

JNIEXPORT void JNICALL Java_privelix_Task_getsolutionslice(JNIEnv *je, jobject self, jint whichsol,
	jint solitem, jint first, jint last, jdoubleArray values)
{
	static const char *items[8] = { "xc", "xx", "y", "slc", "suc", "slx", "sux", "snx" };
	ptask *t = taskof(je, self);
	solution *s = t->sol + whichsol;
	double *v[8];
	char name[32];
	int k;

	if (sol_check(je, t, whichsol))
		return;
	v[0] = s->xc, v[1] = s->xx, v[2] = s->y, v[3] = s->slc;
	v[4] = s->suc, v[5] = s->slx, v[6] = s->sux, v[7] = s->snx;
	for (k = 0; k < 8; k++) {
		snprintf(name, sizeof name, "solitem.%s", items[k]);
		if (sym(name) == solitem)
			break;
	}
	if (k == 8) {
		terr(je, t, "err_solitem", "invalid solution item %d", solitem);
		return;
	}
	if (rangecheck(je, t, first, last, k == 1 || k >= 5 ? s->numvar : s->numcon)
		|| shortout(je, values, last - first, "getsolutionslice", "values"))
		return;
	setdbls(je, values, 0, last - first, v[k] + first);
}

JNIEXPORT void JNICALL Java_privelix_Task_getsolutionstatus(JNIEnv *je, jobject self, jint whichsol,
	jintArray prosta, jintArray solsta)
{
	ptask *t = taskof(je, self);

	if (sol_check(je, t, whichsol))
		return;
	setint(je, prosta, t->sol[whichsol].prosta);
	setint(je, solsta, t->sol[whichsol].solsta);
}

JNIEXPORT void JNICALL Java_privelix_Task_getsolutionstatuskeyslice(JNIEnv *je, jobject self,
	jint accmode, jint first, jint last, jint whichsol, jintArray keys)
{
	ptask *t = taskof(je, self);
	solution *s = t->sol + whichsol;
	int n;

	if (sol_check(je, t, whichsol) || (n = accitems(je, t, accmode)) < 0
		|| rangecheck(je, t, first, last, n)
		|| shortout(je, keys, last - first, "getsolutionstatuskeyslice", "keys"))
		return;
	setints(je, keys, 0, last - first, (accmode == sym("accmode.con") ? s->skc : s->skx) + first);
}

JNIEXPORT void JNICALL Java_privelix_Task_getsolutioninf(JNIEnv *je, jobject self, jint whichsol,
	jintArray prosta, jintArray solsta, jdoubleArray primalobj, jdoubleArray maxpbi,
	jdoubleArray maxpcni, jdoubleArray maxpeqi, jdoubleArray maxpinti, jdoubleArray dualobj,
	jdoubleArray maxdbi, jdoubleArray maxdcni, jdoubleArray maxdeqi)
{
	ptask *t = taskof(je, self);
	jdoubleArray out[9] = { primalobj, maxpbi, maxpcni, maxpeqi, maxpinti, dualobj, maxdbi, maxdcni, maxdeqi };
	double v[9];
	int k;

	if (sol_check(je, t, whichsol))
		return;
	sol_inf(t, whichsol, v);
	setint(je, prosta, t->sol[whichsol].prosta);
	setint(je, solsta, t->sol[whichsol].solsta);
	for (k = 0; k < 9; k++)
		setdbl(je, out[k], v[k]);
}

/* dj = c - A'y, as slx - sux + snx. */
JNIEXPORT void JNICALL Java_privelix_Task_getreducedcosts(JNIEnv *je, jobject self, jint whichsol,
	jint first, jint last, jdoubleArray dj)
{
	ptask *t = taskof(je, self);
	solution *s = t->sol + whichsol;
	double *d;
	int j;

	if (sol_check(je, t, whichsol) || rangecheck(je, t, first, last, s->numvar)
		|| shortout(je, dj, last - first, "getreducedcosts", "dj"))
		return;
	if (!(d = xalloc(je, t->env, NULL, (last - first) * sizeof *d)))
		return;
	for (j = first; j < last; j++)
		d[j - first] = s->slx[j] - s->sux[j] + s->snx[j];
	setdbls(je, dj, 0, last - first, d);
	free(d);
}

JNIEXPORT void JNICALL Java_privelix_Task_getprimalobj(JNIEnv *je, jobject self, jint whichsol,
	jdoubleArray obj)
{
	ptask *t = taskof(je, self);

	if (!sol_check(je, t, whichsol))
		setdbl(je, obj, primalobj(t, &t->sol[whichsol]));
}

JNIEXPORT void JNICALL Java_privelix_Task_getdualobj(JNIEnv *je, jobject self, jint whichsol,
	jdoubleArray obj)
{
	ptask *t = taskof(je, self);

	if (!sol_check(je, t, whichsol))
		setdbl(je, obj, dualobj(t, &t->sol[whichsol]));
}

JNIEXPORT void JNICALL Java_privelix_Task_solutiondef(JNIEnv *je, jobject self, jint whichsol,
	jintArray isdef)
{
	ptask *t = taskof(je, self);

	if (!whichcheck(je, t, whichsol))
		setint(je, isdef, t->sol[whichsol].def);
}

/* Changing solutions. */

/* Solution which, defined (statuses unknown) when it was not; NULL after throwing. */
static solution *solfor(JNIEnv *je, ptask *t, int which)
{
	solution *s;

	if (whichcheck(je, t, which))
		return NULL;
	if (t->sol[which].def)
		return &t->sol[which];
	if (!(s = sol_new(t, which)))
		nomem(je, t);
	return s;
}

/* Copies the first n items of a from Java, unless a is null. */
static void copyints(JNIEnv *je, jintArray a, int n, int *v)
{
	if (a && n > 0)
		(*je)->GetIntArrayRegion(je, a, 0, n, v);
}

static void copydbls(JNIEnv *je, jdoubleArray a, int n, double *v)
{
	if (a && n > 0)
		(*je)->GetDoubleArrayRegion(je, a, 0, n, v);
}

JNIEXPORT void JNICALL Java_privelix_Task_putsolution(JNIEnv *je, jobject self, jint whichsol,
	jintArray skc, jintArray skx, jintArray skn, jdoubleArray xc, jdoubleArray xx, jdoubleArray y,
	jdoubleArray slc, jdoubleArray suc, jdoubleArray slx, jdoubleArray sux, jdoubleArray snx)
{
	ptask *t = taskof(je, self);
	int m = t->numcon, n = t->numvar;
	solution *s;

	if (whichcheck(je, t, whichsol)
		|| shortout(je, skc, m, "putsolution", "skc") || shortout(je, skx, n, "putsolution", "skx")
		|| shortout(je, skn, n, "putsolution", "dummy1") || shortout(je, xc, m, "putsolution", "dummy2")
		|| shortout(je, xx, n, "putsolution", "xx") || shortout(je, y, m, "putsolution", "y")
		|| shortout(je, slc, m, "putsolution", "slc") || shortout(je, suc, m, "putsolution", "suc")
		|| shortout(je, slx, n, "putsolution", "slx") || shortout(je, sux, n, "putsolution", "sux")
		|| shortout(je, snx, n, "putsolution", "dummy3") || !(s = solfor(je, t, whichsol)))
		return;
	copyints(je, skc, m, s->skc);
	copyints(je, skx, n, s->skx);
	copyints(je, skn, n, s->skn);
	copydbls(je, xc, m, s->xc);
	copydbls(je, xx, n, s->xx);
	copydbls(je, y, m, s->y);
	copydbls(je, slc, m, s->slc);
	copydbls(je, suc, m, s->suc);
	copydbls(je, slx, n, s->slx);
	copydbls(je, sux, n, s->sux);
	copydbls(je, snx, n, s->snx);
}

/* A constraint's y follows its new slc - suc. */
JNIEXPORT void JNICALL Java_privelix_Task_putsolutioni(JNIEnv *je, jobject self, jint accmode,
	jint i, jint whichsol, jint sk, jdouble x, jdouble sl, jdouble su, jdouble sn)
{
	ptask *t = taskof(je, self);
	solution *s;
	int n;

	if (whichcheck(je, t, whichsol) || (n = accitems(je, t, accmode)) < 0
		|| rangecheck(je, t, i, i + 1, n)
		|| !(s = solfor(je, t, whichsol)))
		return;
	if (accmode == sym("accmode.con")) {
		s->skc[i] = sk;
		s->xc[i] = x;
		s->slc[i] = sl;
		s->suc[i] = su;
		s->y[i] = sl - su;
	} else {
		s->skx[i] = sk;
		s->xx[i] = x;
		s->slx[i] = sl;
		s->sux[i] = su;
		s->snx[i] = sn;
	}
}

JNIEXPORT void JNICALL Java_privelix_Task_putsolutionyi(JNIEnv *je, jobject self, jint i,
	jint whichsol, jdouble y)
{
	ptask *t = taskof(je, self);
	solution *s;

	if (whichcheck(je, t, whichsol) || rangecheck(je, t, i, i + 1, t->numcon)
		|| !(s = solfor(je, t, whichsol)))
		return;
	s->y[i] = y;
}

JNIEXPORT void JNICALL Java_privelix_Task_deletesolution(JNIEnv *je, jobject self, jint whichsol)
{
	ptask *t = taskof(je, self);

	if (!whichcheck(je, t, whichsol))
		sol_free(&t->sol[whichsol]);
}

JNIEXPORT void JNICALL Java_privelix_Task_undefsolution(JNIEnv *je, jobject self, jint whichsol)
{
	ptask *t = taskof(je, self);

	if (!whichcheck(je, t, whichsol))
		t->sol[whichsol].def = 0;
}

JNIEXPORT void JNICALL Java_privelix_Task_makesolutionstatusunknown(JNIEnv *je, jobject self,
	jint whichsol)
{
	ptask *t = taskof(je, self);

	if (sol_check(je, t, whichsol))
		return;
	t->sol[whichsol].prosta = sym("prosta.unknown");
	t->sol[whichsol].solsta = sym("solsta.unknown");
}

JNIEXPORT void JNICALL Java_privelix_Task_solutionsummary(JNIEnv *je, jobject self, jint w)
{
	ptask *t = taskof(je, self);

	if (!badstream(je, t, NULL, w))
		sol_summary(t, w);
}

/* Info items, named "dinfitem.sim_obj", "iinfitem.opt_numcon". */

/* The class of inftype inftype ("dinfitem", "iinfitem"); NULL after throwing err_inf_type. */
static const char *infclass(JNIEnv *je, ptask *t, int inftype)
{
	if (inftype == sym("inftype.dou_type"))
		return "dinfitem";
	if (inftype == sym("inftype.int_type"))
		return "iinfitem";
	terr(je, t, "err_inf_type", "invalid information type %d", inftype);
	return NULL;
}

JNIEXPORT void JNICALL Java_privelix_Task_getdouinf(JNIEnv *je, jobject self, jint which,
	jdoubleArray value)
{
	ptask *t = taskof(je, self);

	if (which < 0 || which >= sym("dinfitem.max"))
		terr(je, t, "err_inf_dou_index", "invalid double information item %d", which);
	else
		setdbl(je, value, t->dinf[which]);
}

JNIEXPORT void JNICALL Java_privelix_Task_getintinf(JNIEnv *je, jobject self, jint which,
	jintArray value)
{
	ptask *t = taskof(je, self);

	if (which < 0 || which >= sym("iinfitem.max"))
		terr(je, t, "err_inf_int_index", "invalid integer information item %d", which);
	else
		setint(je, value, t->iinf[which]);
}

JNIEXPORT void JNICALL Java_privelix_Task_getinfindex(JNIEnv *je, jobject self, jint inftype,
	jstring name, jintArray index)
{
	ptask *t = taskof(je, self);
	const char *cls = infclass(je, t, inftype);
	char *s;
	int v, n;

	if (!cls)
		return;
	s = getstr(je, name);
	n = strlen(cls);
	v = s && !strncmp(s, cls, n) && s[n] == '.' ? symfind(s) : -1;
	if (v < 0)
		terr(je, t, *cls == 'd' ? "err_inf_dou_name" : "err_inf_int_name",
			"invalid information item name '%s'", s ? s : "");
	else
		setint(je, index, v);
	free(s);
}

JNIEXPORT void JNICALL Java_privelix_Task_getinfname(JNIEnv *je, jobject self, jint inftype,
	jint which, jobject name)
{
	ptask *t = taskof(je, self);
	const char *cls = infclass(je, t, inftype), *s;

	if (!cls)
		return;
	if (!(s = symname(cls, which)))
		terr(je, t, *cls == 'd' ? "err_inf_dou_index" : "err_inf_int_index",
			"invalid information item %d", which);
	else
		setsb(je, name, s);
}

JNIEXPORT void JNICALL Java_privelix_Task_getinfmax(JNIEnv *je, jobject self, jint inftype,
	jintArray maxnum)
{
	ptask *t = taskof(je, self);
	const char *cls = infclass(je, t, inftype);
	char name[32];

	if (!cls || shortout(je, maxnum, 1, "getinfmax", "maxnum"))
		return;
	snprintf(name, sizeof name, "%s.max", cls);
	setint(je, maxnum, sym(name));
}

/* Names of constants: the field name, taken back in any case. */

/* Sets str to the field of class cls holding v, else throws code. */
static void tostr(JNIEnv *je, jobject self, const char *cls, int v, jobject str, const char *code)
{
	const char *s = symfield(cls, v);

	if (s)
		setsb(je, str, s);
	else
		terr(je, taskof(je, self), code, "invalid %s %d", cls, v);
}

/* Sets v[0] to the constant of class cls whose field is s in any case, else throws code. */
static void fromstr(JNIEnv *je, jobject self, const char *cls, jstring str, jintArray v, const char *code)
{
	char *s = getstr(je, str);
	size_t n = strlen(cls);
	const char *name;
	int i, val;

	for (i = 0; s && i < symcount(); i++) {
		name = symat(i, &val);
		if (!strncmp(name, cls, n) && name[n] == '.' && !strcasecmp(name + n + 1, s)) {
			setint(je, v, val);
			free(s);
			return;
		}
	}
	terr(je, taskof(je, self), code, "invalid %s name '%s'", cls, s ? s : "");
	free(s);
}

JNIEXPORT void JNICALL Java_privelix_Task_bktostr(JNIEnv *je, jobject self, jint bk, jobject str)
{
	tostr(je, self, "boundkey", bk, str, "err_inv_bk");
}

JNIEXPORT void JNICALL Java_privelix_Task_sktostr(JNIEnv *je, jobject self, jint sk, jobject str)
{
	tostr(je, self, "stakey", sk, str, "err_inv_sk");
}

JNIEXPORT void JNICALL Java_privelix_Task_solstatostr(JNIEnv *je, jobject self, jint solsta, jobject str)
{
	tostr(je, self, "solsta", solsta, str, "err_in_argument");
}

JNIEXPORT void JNICALL Java_privelix_Task_prostatostr(JNIEnv *je, jobject self, jint prosta, jobject str)
{
	tostr(je, self, "prosta", prosta, str, "err_in_argument");
}

JNIEXPORT void JNICALL Java_privelix_Task_probtypetostr(JNIEnv *je, jobject self, jint type, jobject str)
{
	tostr(je, self, "problemtype", type, str, "err_in_argument");
}

JNIEXPORT void JNICALL Java_privelix_Task_conetypetostr(JNIEnv *je, jobject self, jint type, jobject str)
{
	tostr(je, self, "conetype", type, str, "err_inv_cone_type");
}

JNIEXPORT void JNICALL Java_privelix_Task_strtosk(JNIEnv *je, jobject self, jstring str, jintArray sk)
{
	fromstr(je, self, "stakey", str, sk, "err_inv_sk_str");
}

JNIEXPORT void JNICALL Java_privelix_Task_strtoconetype(JNIEnv *je, jobject self, jstring str,
	jintArray type)
{
	fromstr(je, self, "conetype", str, type, "err_inv_cone_type_str");
}
