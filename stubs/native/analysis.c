/* Stand-in for the native library that privelix's Env and Task load: sensitivity
   analysis, basis solves, feasibility repair, infeasibility analysis, cloning
   and concurrent optimization. */
#include "privelix.h"
#include <float.h>

/* The copy of a task. */

/* A malloc'd copy of the n bytes at p (NULL for NULL); sets *bad when out of memory. */
static void *copyof(const void *p, size_t n, int *bad)
{
	void *q;

	if (!p)
		return NULL;
	if (!(q = malloc(n ? n : 1)))
		*bad = 1;
	return q ? memcpy(q, p, n) : NULL;
}

static char *sdup(const char *s, int *bad)
{
	return copyof(s, s ? strlen(s) + 1 : 0, bad);
}

/* A copy of the cap pointers of names, the first n of them with their text. */
static char **names_dup(char **names, int n, int cap, int *bad)
{
	char **c = copyof(names, cap * sizeof *names, bad);
	int i;

	for (i = 0; c && i < cap; i++)
		c[i] = i < n ? sdup(names[i], bad) : NULL;
	return c;
}

static void qterms_dup(qterms *c, const qterms *q, int *bad)
{
	*c = *q;
	c->i = copyof(q->i, q->cap * sizeof *q->i, bad);
	c->j = copyof(q->j, q->cap * sizeof *q->j, bad);
	c->v = copyof(q->v, q->cap * sizeof *q->v, bad);
}

static void sol_dup(solution *c, const solution *s, int *bad)
{
	size_t m = s->numcon, n = s->numvar;

	*c = *s;
	c->skc = copyof(s->skc, m * sizeof *s->skc, bad);
	c->skx = copyof(s->skx, n * sizeof *s->skx, bad);
	c->skn = copyof(s->skn, n * sizeof *s->skn, bad);
	c->xc = copyof(s->xc, m * sizeof *s->xc, bad);
	c->y = copyof(s->y, m * sizeof *s->y, bad);
	c->slc = copyof(s->slc, m * sizeof *s->slc, bad);
	c->suc = copyof(s->suc, m * sizeof *s->suc, bad);
	c->xx = copyof(s->xx, n * sizeof *s->xx, bad);
	c->slx = copyof(s->slx, n * sizeof *s->slx, bad);
	c->sux = copyof(s->sux, n * sizeof *s->sux, bad);
	c->snx = copyof(s->snx, n * sizeof *s->snx, bad);
}

static void sceval_dup(sceval *c, const sceval *s, int *bad)
{
	*c = *s;
	c->oi = copyof(s->oi, s->no * sizeof *s->oi, bad);
	c->oj = copyof(s->oj, s->no * sizeof *s->oj, bad);
	c->ov = copyof(s->ov, s->no * sizeof *s->ov, bad);
	c->oc1 = copyof(s->oc1, s->no * sizeof *s->oc1, bad);
	c->oc2 = copyof(s->oc2, s->no * sizeof *s->oc2, bad);
	c->ci = copyof(s->ci, s->nc * sizeof *s->ci, bad);
	c->cj = copyof(s->cj, s->nc * sizeof *s->cj, bad);
	c->ct = copyof(s->ct, s->nc * sizeof *s->ct, bad);
	c->cc1 = copyof(s->cc1, s->nc * sizeof *s->cc1, bad);
	c->cc2 = copyof(s->cc2, s->nc * sizeof *s->cc2, bad);
	c->cc3 = copyof(s->cc3, s->nc * sizeof *s->cc3, bad);
}

/* A new task on t's env holding all of t's data, parameters and solutions, but
   not its stream registrations and linked files; NULL after throwing err_space. */
static ptask *task_copy(JNIEnv *je, ptask *t)
{
	ptask *c = malloc(sizeof *c);
	int bad = !c, i, ns = sym("sparam.max");

	if (c) {
		*c = *t;
		memset(c->stream, 0, sizeof c->stream);
		memset(c->link, 0, sizeof c->link);
		c->progress = NULL;
		c->bkc = copyof(t->bkc, t->capcon * sizeof *t->bkc, &bad);
		c->blc = copyof(t->blc, t->capcon * sizeof *t->blc, &bad);
		c->buc = copyof(t->buc, t->capcon * sizeof *t->buc, &bad);
		c->conname = names_dup(t->conname, t->numcon, t->capcon, &bad);
		c->qcon = copyof(t->qcon, t->capcon * sizeof *t->qcon, &bad);
		for (i = 0; c->qcon && i < t->numcon; i++)
			qterms_dup(&c->qcon[i], &t->qcon[i], &bad);
		c->bkx = copyof(t->bkx, t->capvar * sizeof *t->bkx, &bad);
		c->blx = copyof(t->blx, t->capvar * sizeof *t->blx, &bad);
		c->bux = copyof(t->bux, t->capvar * sizeof *t->bux, &bad);
		c->c = copyof(t->c, t->capvar * sizeof *t->c, &bad);
		c->varname = names_dup(t->varname, t->numvar, t->capvar, &bad);
		c->vartype = copyof(t->vartype, t->capvar * sizeof *t->vartype, &bad);
		c->brpri = copyof(t->brpri, t->capvar * sizeof *t->brpri, &bad);
		c->brdir = copyof(t->brdir, t->capvar * sizeof *t->brdir, &bad);
		c->a = copyof(t->a, t->capvar * sizeof *t->a, &bad);
		for (i = 0; c->a && i < t->numvar; i++) {
			c->a[i].sub = copyof(t->a[i].sub, t->a[i].cap * sizeof *t->a[i].sub, &bad);
			c->a[i].val = copyof(t->a[i].val, t->a[i].cap * sizeof *t->a[i].val, &bad);
		}
		qterms_dup(&c->qobj, &t->qobj, &bad);
		c->cones = copyof(t->cones, t->capcone * sizeof *t->cones, &bad);
		for (i = 0; c->cones && i < t->capcone; i++)
			c->cones[i].mem = i < t->numcone ? copyof(t->cones[i].mem, t->cones[i].n * sizeof *t->cones[i].mem, &bad) : NULL;
		if (t->sc && (c->sc = copyof(t->sc, sizeof *t->sc, &bad)))
			sceval_dup(c->sc, t->sc, &bad);
		c->taskname = sdup(t->taskname, &bad);
		c->objname = sdup(t->objname, &bad);
		for (i = 0; i < 3; i++)
			sol_dup(&c->sol[i], &t->sol[i], &bad);
		c->ipar = copyof(t->ipar, sym("iparam.max") * sizeof *t->ipar, &bad);
		c->dpar = copyof(t->dpar, sym("dparam.max") * sizeof *t->dpar, &bad);
		c->spar = names_dup(t->spar, ns, ns, &bad);
		c->iinf = copyof(t->iinf, sym("iinfitem.max") * sizeof *t->iinf, &bad);
		c->dinf = copyof(t->dinf, sym("dinfitem.max") * sizeof *t->dinf, &bad);
		c->rdfile = sdup(t->rdfile, &bad);
	}
	if (bad) {
		outofmemory(t->env);
		terr(je, t, "err_space", "out of memory copying the task");
		return NULL;
	}
	t->env->refs++;
	return c;
}

JNIEXPORT void JNICALL Java_privelix_Task_clonetask(JNIEnv *je, jobject self, jobject container)
{
	ptask *c = task_copy(je, taskof(je, self));

	if (c)
		newtask(je, self, container, c);
}

/* The GLPK basis. */

/* t's problem in GLPK with the status keys of its bas solution as the basis, then
   factorized; with optimal set, the bas solution must be optimal and the simplex
   runs on it (stopping at once). NULL after throwing. */
static glp_prob *basis_glp(JNIEnv *je, ptask *t, int optimal)
{
	solution *s = &t->sol[sym("soltype.bas")];
	int key[4] = { sym("stakey.bas"), sym("stakey.upr"), sym("stakey.fix"), sym("stakey.supbas") };
	int stat[4] = { GLP_BS, GLP_NU, GLP_NS, GLP_NF };
	int i, k, st, fail;
	glp_prob *p;
	glp_smcp parm;

	if (!s->def || (optimal && s->solsta != sym("solsta.optimal"))) {
		terr(je, t, "err_no_basis_sol", optimal ? "no optimal basic solution" : "no basic solution");
		return NULL;
	}
	p = task_glp(t);
	for (i = 0; i < t->numcon + t->numvar; i++) {
		int sk = i < t->numcon ? s->skc[i] : s->skx[i - t->numcon];

		for (st = GLP_NL, k = 0; k < 4; k++)
			if (sk == key[k])
				st = stat[k];
		if (i < t->numcon)
			glp_set_row_stat(p, i + 1, st);
		else
			glp_set_col_stat(p, i - t->numcon + 1, st);
	}
	if (optimal) {
		glp_init_smcp(&parm);
		parm.msg_lev = GLP_MSG_OFF;
		fail = glp_simplex(p, &parm) || glp_get_status(p) != GLP_OPT;
	} else
		fail = glp_factorize(p);
	if (fail) {
		glp_delete_prob(p);
		terr(je, t, "err_basis_singular", "the basis of the bas solution can't be factorized");
		return NULL;
	}
	return p;
}

static double range(double d)
{
	return fabs(d) >= DBL_MAX / 2 ? INF : d;
}

/* Item k of p (rows first, from 1): activity, bounds, dual, basis status. */
static int item(glp_prob *p, int k, double *v, double *lb, double *ub, double *dual)
{
	int m = glp_get_num_rows(p);

	if (k <= m) {
		*v = glp_get_row_prim(p, k);
		*lb = glp_get_row_lb(p, k);
		*ub = glp_get_row_ub(p, k);
		*dual = glp_get_row_dual(p, k);
		return glp_get_row_stat(p, k);
	}
	*v = glp_get_col_prim(p, k - m);
	*lb = glp_get_col_lb(p, k - m);
	*ub = glp_get_col_ub(p, k - m);
	*dual = glp_get_col_dual(p, k - m);
	return glp_get_col_stat(p, k - m);
}

/* Left price, right price, left range and right range of the lower (up 0) or upper
   bound of item k. An active bound moves as far as the basis stays feasible, at
   its dual value; an inactive one moves freely away from the activity and up to it
   toward it, at price 0. */
static void bound_sens(glp_prob *p, int k, int up, double r[4])
{
	double v, lb, ub, dual, v1, v2;
	int stat = item(p, k, &v, &lb, &ub, &dual), var;

	if (stat == GLP_NS || stat == (up ? GLP_NU : GLP_NL)) {
		glp_analyze_bound(p, k, &v1, &var, &v2, &var);
		r[0] = r[1] = dual;
		r[2] = v1 <= -DBL_MAX ? INF : range(v - v1);
		r[3] = v2 >= DBL_MAX ? INF : range(v2 - v);
	} else {
		r[0] = r[1] = 0;
		r[2] = up ? range(ub - v) : INF;
		r[3] = up ? INF : range(v - lb);
	}
}

/* Left price, right price (both x_j), left range and right range of c_j: how far
   c_j falls and rises with the basis still optimal. */
static void coef_sens(glp_prob *p, int j, double r[4])
{
	int m = glp_get_num_rows(p), max = glp_get_obj_dir(p) == GLP_MAX, var, fall;
	double v, lb, ub, d, c = glp_get_obj_coef(p, j + 1), c1, c2, x1, x2;
	int stat = item(p, m + j + 1, &v, &lb, &ub, &d);

	r[0] = r[1] = v;
	if (stat == GLP_BS) {
		glp_analyze_coef(p, m + j + 1, &c1, &var, &x1, &c2, &var, &x2);
		r[2] = c1 <= -DBL_MAX ? INF : range(c - c1);
		r[3] = c2 >= DBL_MAX ? INF : range(c2 - c);
	} else if (stat == GLP_NS)
		r[2] = r[3] = INF;
	else if (stat == GLP_NF)
		r[2] = r[3] = 0;
	else {
		fall = (stat == GLP_NL) != max;
		r[2] = fall ? fabs(d) : INF;
		r[3] = fall ? INF : fabs(d);
	}
}

/* Reads the n indices of sub (each below max) and, with mark, their marks; 1 after throwing. */
static int subs(JNIEnv *je, const char *method, jintArray sub, jintArray mark, int n, int max,
	const char *parm, int **s, int **mk)
{
	*s = getints(je, sub, n);
	*mk = mark ? getints(je, mark, n) : NULL;
	return badsub(je, *s, n, max, method, parm);
}

/* Writes the ranges of n items, four per item, into the four arrays. */
static void putranges(JNIEnv *je, jdoubleArray *out, int n, const double *r)
{
	double *col = malloc((n > 0 ? n : 1) * sizeof *col);
	int w, k;

	for (w = 0; col && w < 4; w++) {
		for (k = 0; k < n; k++)
			col[k] = r[4 * k + w];
		setdbls(je, out[w], 0, n, col);
	}
	free(col);
}

JNIEXPORT void JNICALL Java_privelix_Task_primalsensitivity(JNIEnv *je, jobject self,
	jintArray subi, jintArray marki, jintArray subj, jintArray markj,
	jdoubleArray leftpricei, jdoubleArray rightpricei, jdoubleArray leftrangei, jdoubleArray rightrangei,
	jdoubleArray leftpricej, jdoubleArray rightpricej, jdoubleArray leftrangej, jdoubleArray rightrangej)
{
	const char *me = "primalsensitivity";
	ptask *t = taskof(je, self);
	int numi = arraylen(je, subi), numj = arraylen(je, subj), up = sym("mark.up"), k;
	jdoubleArray oi[4] = { leftpricei, rightpricei, leftrangei, rightrangei };
	jdoubleArray oj[4] = { leftpricej, rightpricej, leftrangej, rightrangej };
	int *si = NULL, *mi = NULL, *sj = NULL, *mj = NULL;
	double *ri, *rj;
	glp_prob *p;

	if (shortin(je, marki, numi, me, "marki") || shortin(je, markj, numj, me, "markj")
	    || shortout(je, leftpricei, numi, me, "leftpricei") || shortout(je, rightpricei, numi, me, "rightpricei")
	    || shortout(je, leftrangei, numi, me, "leftrangei") || shortout(je, rightrangei, numi, me, "rightrangei")
	    || shortout(je, leftpricej, numj, me, "leftpricej") || shortout(je, rightpricej, numj, me, "rightpricej")
	    || shortout(je, leftrangej, numj, me, "leftrangej") || shortout(je, rightrangej, numj, me, "rightrangej"))
		return;
	if (!subs(je, me, subi, marki, numi, t->numcon, "subi", &si, &mi)
	    && !subs(je, me, subj, markj, numj, t->numvar, "subj", &sj, &mj)
	    && (p = basis_glp(je, t, 1))) {
		ri = calloc(4 * numi + 1, sizeof *ri);
		rj = calloc(4 * numj + 1, sizeof *rj);
		for (k = 0; k < numi; k++)
			bound_sens(p, si[k] + 1, mi[k] == up, ri + 4 * k);
		for (k = 0; k < numj; k++)
			bound_sens(p, t->numcon + sj[k] + 1, mj[k] == up, rj + 4 * k);
		glp_delete_prob(p);
		putranges(je, oi, numi, ri);
		putranges(je, oj, numj, rj);
		free(ri);
		free(rj);
	}
	free(si);
	free(mi);
	free(sj);
	free(mj);
}

JNIEXPORT void JNICALL Java_privelix_Task_dualsensitivity(JNIEnv *je, jobject self, jintArray subj,
	jdoubleArray leftpricej, jdoubleArray rightpricej, jdoubleArray leftrangej, jdoubleArray rightrangej)
{
	const char *me = "dualsensitivity";
	ptask *t = taskof(je, self);
	int numj = arraylen(je, subj), k, *sj = NULL, *none;
	jdoubleArray oj[4] = { leftpricej, rightpricej, leftrangej, rightrangej };
	double *rj;
	glp_prob *p;

	if (shortout(je, leftpricej, numj, me, "leftpricej") || shortout(je, rightpricej, numj, me, "rightpricej")
	    || shortout(je, leftrangej, numj, me, "leftrangej") || shortout(je, rightrangej, numj, me, "rightrangej"))
		return;
	if (!subs(je, me, subj, NULL, numj, t->numvar, "subj", &sj, &none) && (p = basis_glp(je, t, 1))) {
		rj = calloc(4 * numj + 1, sizeof *rj);
		for (k = 0; k < numj; k++)
			coef_sens(p, sj[k], rj + 4 * k);
		glp_delete_prob(p);
		putranges(je, oj, numj, rj);
		free(rj);
	}
	free(sj);
}

static const char *name(char **names, int i)
{
	return names && names[i] ? names[i] : "";
}

/* Both analyses of every constraint and variable, written to stream w. */
JNIEXPORT void JNICALL Java_privelix_Task_sensitivityreport(JNIEnv *je, jobject self, jint w)
{
	ptask *t = taskof(je, self);
	int i, side, b;
	double r[4];
	glp_prob *p;

	if (badstream(je, t, NULL, w) || !(p = basis_glp(je, t, 1)))
		return;
	tprint(t, w, "Primal sensitivity of the bounds\n%-6s %-12s %-5s %13s %13s %13s %13s\n",
		"index", "name", "bound", "left range", "right range", "left price", "right price");
	for (i = 0; i < t->numcon + t->numvar; i++) {
		b = bkbounds(i < t->numcon ? t->bkc[i] : t->bkx[i - t->numcon]);
		for (side = 0; side < 2; side++) {
			if (!(b >> side & 1))
				continue;
			bound_sens(p, i + 1, side, r);
			tprint(t, w, "%-6d %-12s %-5s %13g %13g %13g %13g\n", i < t->numcon ? i : i - t->numcon,
				i < t->numcon ? name(t->conname, i) : name(t->varname, i - t->numcon),
				i < t->numcon ? (side ? "c up" : "c lo") : (side ? "x up" : "x lo"),
				r[2], r[3], r[0], r[1]);
		}
	}
	tprint(t, w, "Dual sensitivity of the objective coefficients\n%-6s %-12s %13s %13s %13s %13s\n",
		"index", "name", "left range", "right range", "left price", "right price");
	for (i = 0; i < t->numvar; i++) {
		coef_sens(p, i, r);
		tprint(t, w, "%-6d %-12s %13g %13g %13g %13g\n", i, name(t->varname, i), r[2], r[3], r[0], r[1]);
	}
	glp_delete_prob(p);
}

JNIEXPORT void JNICALL Java_privelix_Task_initbasissolve(JNIEnv *je, jobject self, jintArray basis)
{
	ptask *t = taskof(je, self);
	int *b, k;
	glp_prob *p;

	if (shortout(je, basis, t->numcon, "initbasissolve", "basisindlist") || !(p = basis_glp(je, t, 0)))
		return;
	if ((b = malloc((t->numcon + 1) * sizeof *b))) {
		for (k = 0; k < t->numcon; k++)
			b[k] = glp_get_bhead(p, k + 1) - 1;
		setints(je, basis, 0, t->numcon, b);
	}
	free(b);
	glp_delete_prob(p);
}

/* B x = b with B's column k the one of basic item k: e_i for constraint i, A_j for
   variable j. GLPK's basis has -A_j there, so x (or b, transposed) changes sign
   at the variables. */
JNIEXPORT void JNICALL Java_privelix_Task_solvewithbasis(JNIEnv *je, jobject self, jint transposed,
	jintArray numnz, jintArray idx, jdoubleArray values)
{
	const char *me = "solvewithbasis";
	ptask *t = taskof(je, self);
	int m = t->numcon, n, k, *sub;
	double *val, *x;
	glp_prob *p;

	if (shortin(je, numnz, 1, me, "numnz"))
		return;
	(*je)->GetIntArrayRegion(je, numnz, 0, 1, &n);
	if (shortin(je, idx, n > m ? n : m, me, "idx") || shortin(je, values, m, me, "values"))
		return;
	sub = getints(je, idx, m > n ? m : n);
	val = getdbls(je, values, m);
	x = calloc(m + 1, sizeof *x);
	if (badsub(je, sub, n, m, me, "idx"))
		n = -1;
	if (n >= 0 && (p = basis_glp(je, t, 0))) {
		for (k = 0; k < n; k++)
			x[sub[k] + 1] = val[sub[k]];
		for (k = 1; transposed && k <= m; k++)
			if (glp_get_bhead(p, k) > m)
				x[k] = -x[k];
		if (transposed)
			glp_btran(p, x);
		else
			glp_ftran(p, x);
		for (k = 1, n = 0; k <= m; k++) {
			if (!transposed && glp_get_bhead(p, k) > m)
				x[k] = -x[k];
			val[k - 1] = x[k];
			if (x[k] != 0)
				sub[n++] = k - 1;
		}
		glp_delete_prob(p);
		setint(je, numnz, n);
		setints(je, idx, 0, n, sub);
		setdbls(je, values, 0, m, val);
	}
	free(sub);
	free(val);
	free(x);
}

/* Feasibility repair. */

/* Constants of the repair, read once (relaxprimal calls relconsts first). */
static int bk_fr = -1, bk_lo, sp_prefix, sp_separator;

static void relconsts(void)
{
	if (bk_fr >= 0)
		return;
	bk_lo = sym("boundkey.lo");
	sp_prefix = sym("sparam.feasrepair_name_prefix");
	sp_separator = sym("sparam.feasrepair_name_separator");
	bk_fr = sym("boundkey.fr");
}

/* prefix + the name of constraint (con) or variable i + separator + end, malloc'd;
   without end, no separator. An unnamed item is called c3 or x3. */
static char *feasname(ptask *t, int con, int i, const char *end)
{
	const char *pre = t->spar[sp_prefix], *sep = *end ? t->spar[sp_separator] : "";
	const char *item = con ? t->conname[i] : t->varname[i];
	char own[32], *s;

	snprintf(own, sizeof own, "%c%d", con ? 'c' : 'x', i);
	if (!item || !*item)
		item = own;
	if ((s = malloc(strlen(pre) + strlen(item) + strlen(sep) + strlen(end) + 1)))
		sprintf(s, "%s%s%s%s", pre, item, sep, end);
	return s;
}

/* New slots hold a fixed variable and a free constraint (task_room). */
static void newvar(ptask *r, int j, char *s)
{
	r->bkx[j] = bk_lo;
	r->bux[j] = INF;
	r->varname[j] = s;
}

static void newcon(ptask *r, int i, int bk, double lb, double ub, char *s)
{
	r->bkc[i] = bk;
	r->blc[i] = lb;
	r->buc[i] = ub;
	r->conname[i] = s;
}

/* The bounds of item i (constraints first; 1 lower, 2 upper) that get an elastic
   variable: those whose weight in w (wlc, wuc, wlx, wux) is >= 0. */
static int elastic(ptask *r, double **w, int m, int i)
{
	int con = i < m, k = con ? i : i - m, b = bkbounds(con ? r->bkc[k] : r->bkx[k]);

	return ((b & 1) && w[2 * !con][k] >= 0) | ((b & 2) && w[2 * !con + 1][k] >= 0) << 1;
}

/* Adds to r (a copy of a task with m constraints and n variables) an elastic
   variable for each bound that elastic() gives, a constraint for each variable with
   a relaxed bound, and the variable and constraint that sum the weighted
   violations. Returns the index of that variable, -1 when out of memory. */
static int relax(ptask *r, double **w)
{
	int m = r->numcon, n = r->numvar, ne = 0, nrow = 1, i, k, e, b, side, v, row, sum;
	const char *ends[2] = { "lo", "up" };
	const char *wname = r->spar[sym("sparam.feasrepair_name_wsumviol")];

	for (i = 0; i < m + n; i++) {
		e = elastic(r, w, m, i);
		ne += (e & 1) + (e >> 1);
		nrow += i >= m && e;
	}
	if (!task_room(r, m + nrow, n + ne + 1))
		return -1;
	r->numcon = m + nrow;
	r->numvar = n + ne + 1;
	sum = m + nrow - 1;
	newcon(r, sum, sym("boundkey.fx"), 0, 0, xstrdup(wname));
	newvar(r, n + ne, xstrdup(wname));
	r->bkx[n + ne] = bk_fr;
	r->blx[n + ne] = -INF;
	if (!setaij(r, sum, n + ne, 1))
		return -1;
	for (i = 0, v = n, row = m; i < m + n; i++) {
		if (!(e = elastic(r, w, m, i)))
			continue;
		k = i < m ? i : i - m;
		if (i >= m) {
			b = bkbounds(r->bkx[k]) & ~e;
			newcon(r, row, r->bkx[k], r->blx[k], r->bux[k], feasname(r, 0, k, ""));
			r->bkx[k] = boundkey(b);
			if (!setaij(r, row, k, 1))
				return -1;
		}
		for (side = 0; side < 2; side++) {
			if (!(e >> side & 1))
				continue;
			newvar(r, v, feasname(r, i < m, k, ends[side]));
			if (!setaij(r, i < m ? k : row, v, side ? -1 : 1) || !setaij(r, sum, v, -w[2 * (i >= m) + side][k]))
				return -1;
			v++;
		}
		row += i >= m;
	}
	raiseanz(r);
	task_undefsol(r);
	return n + ne;
}

/* The value of variable j in r's first defined solution (itg, bas, itr). */
static double solved(ptask *r, int j)
{
	int order[3] = { sym("soltype.itg"), sym("soltype.bas"), sym("soltype.itr") }, k;

	for (k = 0; k < 3; k++)
		if (r->sol[order[k]].def)
			return r->sol[order[k]].xx[j];
	return 0;
}

JNIEXPORT void JNICALL Java_privelix_Task_relaxprimal(JNIEnv *je, jobject self, jobject container,
	jdoubleArray wlc, jdoubleArray wuc, jdoubleArray wlx, jdoubleArray wux)
{
	ptask *t = taskof(je, self), *r;
	int m = t->numcon, n = t->numvar, mode = t->ipar[sym("iparam.feasrepair_optimize")];
	int ws, k, sense, nosc = 0, fail = 0;
	double *w[4], *c, cfix;
	qterms q;

	relconsts();
	if (shortin(je, wlc, m, "relaxprimal", "wlc") || shortin(je, wuc, m, "relaxprimal", "wuc")
	    || shortin(je, wlx, n, "relaxprimal", "wlx") || shortin(je, wux, n, "relaxprimal", "wux")
	    || !(r = task_copy(je, t)))
		return;
	w[0] = getdbls(je, wlc, m);
	w[1] = getdbls(je, wuc, m);
	w[2] = getdbls(je, wlx, n);
	w[3] = getdbls(je, wux, n);
	ws = relax(r, w);
	for (k = 0; k < 4; k++)
		free(w[k]);
	if (ws < 0 || !(c = calloc(r->numvar, sizeof *c))) {
		task_free(r);
		outofmemory(t->env);
		terr(je, t, "err_space", "out of memory building the relaxed task");
		return;
	}
	/* The objective: minimize the weighted violation; the original one is kept aside. */
	memcpy(c, r->c, r->numvar * sizeof *c);
	memset(r->c, 0, r->numvar * sizeof *r->c);
	r->c[ws] = 1;
	cfix = r->cfix;
	r->cfix = 0;
	sense = r->objsense;
	r->objsense = sym("objsense.minimize");
	q = r->qobj;
	memset(&r->qobj, 0, sizeof r->qobj);
	if (r->sc) {
		nosc = r->sc->no;
		r->sc->no = 0;
	}
	if (mode != sym("feasrepairtype.optimize_none"))
		fail = optimize(je, r) < 0;
	if (!fail && mode == sym("feasrepairtype.optimize_combined")) {
		r->bkx[ws] = sym("boundkey.fx");
		r->blx[ws] = r->bux[ws] = solved(r, ws);
		memcpy(r->c, c, r->numvar * sizeof *c);
		r->cfix = cfix;
		r->objsense = sense;
		r->qobj = q;
		memset(&q, 0, sizeof q);
		if (r->sc)
			r->sc->no = nosc;
		fail = optimize(je, r) < 0;
	}
	free(c);
	free(q.i);
	free(q.j);
	free(q.v);
	if (fail)
		task_free(r);
	else
		newtask(je, self, container, r);
}

/* Infeasibility analysis. */

JNIEXPORT void JNICALL Java_privelix_Task_getinfeasiblesubproblem(JNIEnv *je, jobject self,
	jint whichsol, jobject container)
{
	ptask *t = taskof(je, self), *c;
	int i, type;
	double lb, ub;
	char *gone;
	glp_prob *p;
	glp_smcp parm;

	if (sol_check(je, t, whichsol))
		return;
	if (t->sol[whichsol].solsta != sym("solsta.prim_infeas_cer")) {
		terr(je, t, "err_no_primal_infeas_cer", "solution %d holds no certificate of primal infeasibility", whichsol);
		return;
	}
	if (!(gone = calloc(t->numcon + 1, 1))) {
		nomem(je, t);
		return;
	}
	/* Each constraint, freed in turn, stays out when the rest is still infeasible. */
	p = task_glp(t);
	glp_init_smcp(&parm);
	parm.msg_lev = GLP_MSG_OFF;
	for (i = 0; i < t->numcon; i++) {
		type = glp_get_row_type(p, i + 1);
		lb = glp_get_row_lb(p, i + 1);
		ub = glp_get_row_ub(p, i + 1);
		glp_set_row_bnds(p, i + 1, GLP_FR, 0, 0);
		if (glp_simplex(p, &parm) == 0 && glp_get_prim_stat(p) == GLP_NOFEAS)
			gone[i] = 1;
		else
			glp_set_row_bnds(p, i + 1, type, lb, ub);
	}
	glp_delete_prob(p);
	if ((c = task_copy(je, t)) && task_remove(je, c, 1, gone))
		task_free(c);
	else if (c)
		newtask(je, self, container, c);
	free(gone);
}

/* Concurrent optimization, one task after another. */

static int optimal(ptask *t)
{
	int opt = sym("solsta.optimal"), intopt = sym("solsta.integer_optimal"), k;

	for (k = 0; k < 3; k++)
		if (t->sol[k].def && (t->sol[k].solsta == opt || t->sol[k].solsta == intopt))
			return 1;
	return 0;
}

JNIEXPORT void JNICALL Java_privelix_Task_optimizeconcurrent(JNIEnv *je, jobject self, jobjectArray tasks)
{
	ptask *t = taskof(je, self), *win = NULL, **all;
	int n = arraylen(je, tasks), k, s, bad = 0, fastest = sym("iinfitem.concurrent_fastest_optimizer");
	int opt = sym("iparam.optimizer");

	if (!(all = malloc((n + 1) * sizeof *all))) {
		nomem(je, t);
		return;
	}
	all[0] = t;
	for (k = 0; k < n; k++)
		all[k + 1] = taskof(je, (*je)->GetObjectArrayElement(je, tasks, k));
	for (k = 0; k <= n; k++) {
		if (optimize(je, all[k]) < 0) {
			free(all);
			return;
		}
		if (!win && optimal(all[k]))
			win = all[k];
	}
	for (k = 0; win && k <= n; k++) {
		all[k]->iinf[fastest] = win->ipar[opt];
		for (s = 0; s < 3 && all[k] != win; s++) {
			sol_free(&all[k]->sol[s]);
			sol_dup(&all[k]->sol[s], &win->sol[s], &bad);
		}
	}
	free(all);
	if (bad) {
		outofmemory(t->env);
		terr(je, t, "err_space", "out of memory copying the solutions");
	}
}
