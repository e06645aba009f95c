/* Stand-in for the native library that privelix's Env and Task load: quadratic,
   conic and separable convex terms, optimized through Ipopt. */
#include "privelix.h"
#include <time.h>
#include <unistd.h>
#include <coin/IpStdCInterface.h>

/* Ipopt is called by one thread at a time. */
static pthread_mutex_t ipoptlock = PTHREAD_MUTEX_INITIALIZER;

/* What the Ipopt callbacks share: the task, 1 to minimize or -1 to maximize,
   the response that stopped Ipopt and the last iteration's figures. */
typedef struct nlp {
	ptask *t;
	double s, start, maxtime, pfeas, dfeas;
	int stop, iter;
} nlp;

/* Constants, read once. */
static struct {
	int lo, up, fx, fr, ra, ent, exp, log, rquad, fix, low, upr, bas, im;
} K;
static pthread_once_t once = PTHREAD_ONCE_INIT;

static void readcodes(void)
{
	K.lo = sym("boundkey.lo");
	K.up = sym("boundkey.up");
	K.fx = sym("boundkey.fx");
	K.fr = sym("boundkey.fr");
	K.ra = sym("boundkey.ra");
	K.ent = sym("scopr.ent");
	K.exp = sym("scopr.exp");
	K.log = sym("scopr.log");
	K.rquad = sym("conetype.rquad");
	K.fix = sym("stakey.fix");
	K.low = sym("stakey.low");
	K.upr = sym("stakey.upr");
	K.bas = sym("stakey.bas");
	K.im = sym("callbackcode.im_intpnt");
}

/* An entry of the Jacobian or Hessian, its place into r, c and its value into
   v when they are given; n counts them. */
#define ENTRY(row, col, val) do { \
	if (r) { r[n] = (row); c[n] = (col); } \
	if (v) v[n] = (val); \
	n++; \
} while (0)

int scf(int op, double g, double h, double x, double *d)
{
	pthread_once(&once, readcodes);
	if (op == K.ent) {
		d[0] = x * log(x);
		d[1] = log(x) + 1;
		d[2] = 1 / x;
	} else if (op == K.exp) {
		d[0] = exp(g * x + h);
		d[1] = g * d[0];
		d[2] = g * d[1];
	} else if (op == K.log) {
		d[0] = log(g * x + h);
		d[1] = g / (g * x + h);
		d[2] = -d[1] * d[1];
	} else {
		d[0] = pow(x, g);
		d[1] = g * pow(x, g - 1);
		d[2] = g * (g - 1) * pow(x, g - 2);
	}
	return isfinite(d[0]) && isfinite(d[1]) && isfinite(d[2]);
}

double qform(qterms *q, const double *x, double f, double *g)
{
	double v = 0;
	int k, i, j;

	for (k = 0; k < q->n; k++) {
		i = q->i[k];
		j = q->j[k];
		v += q->v[k] * x[i] * x[j] * (i == j ? 0.5 : 1);
		if (g) {
			g[i] += f * q->v[k] * x[j];
			if (i != j)
				g[j] += f * q->v[k] * x[i];
		}
	}
	return v;
}

static int rotated(cone *e)
{
	return e->type == K.rquad;
}

/* The derivative by member l of cone e's constraint: x0^2 - sum xi^2, or
   2 x0 x1 - sum xi^2 (i > 1) when rotated. */
static double coned(cone *e, int l, const double *x)
{
	if (l < 2 && rotated(e))
		return e->n > 1 ? 2 * x[e->mem[1 - l]] : 0;
	return (l ? -2 : 2) * x[e->mem[l]];
}

/* Cone e's constraint at x: half of x' times its gradient, being quadratic. */
static double conef(cone *e, const double *x)
{
	double f = 0;
	int l;

	for (l = 0; l < e->n; l++)
		f += 0.5 * x[e->mem[l]] * coned(e, l, x);
	return f;
}

/* The objective's Q and SCeval terms at x (not finite outside their domain). */
double nl_obj(ptask *t, const double *x)
{
	sceval *s = t->sc;
	double d[3], f = qform(&t->qobj, x, 0, NULL);
	int k;

	for (k = 0; s && k < s->no; k++) {
		scf(s->oi[k], s->oc1[k], s->oc2[k], x[s->oj[k]], d);
		f += s->ov[k] * d[0];
	}
	return f;
}

/* What dualobj adds for the nonlinear terms: for each term h of the objective
   h(x) - x'grad h(x), less y_i times that for each term of constraint i, so that
   the dual objective equals the primal one at an optimum (-0.5 x'Qx for Q). */
double nl_dual(ptask *t, const double *x, const double *y)
{
	sceval *s = t->sc;
	double d[3], f = -qform(&t->qobj, x, 0, NULL);
	int i, k;

	for (i = 0; i < t->numcon; i++)
		f += y[i] * qform(&t->qcon[i], x, 0, NULL);
	for (k = 0; s && k < s->no; k++) {
		scf(s->oi[k], s->oc1[k], s->oc2[k], x[s->oj[k]], d);
		f += s->ov[k] * (d[0] - x[s->oj[k]] * d[1]);
	}
	for (k = 0; s && k < s->nc; k++) {
		scf(s->ct[k], s->cc2[k], s->cc3[k], x[s->cj[k]], d);
		f -= y[s->ci[k]] * s->cc1[k] * (d[0] - x[s->cj[k]] * d[1]);
	}
	return f;
}

/* The constraints at x: the task's, then one per cone; 0 outside the domain. */
static int gval(ptask *t, const double *x, double *g)
{
	sceval *s = t->sc;
	double d[3];
	int i, j, k;

	for (i = 0; i < t->numcon; i++)
		g[i] = qform(&t->qcon[i], x, 0, NULL);
	for (j = 0; j < t->numvar; j++)
		for (k = 0; k < t->a[j].n; k++)
			g[t->a[j].sub[k]] += t->a[j].val[k] * x[j];
	for (k = 0; s && k < s->nc; k++) {
		if (!scf(s->ct[k], s->cc2[k], s->cc3[k], x[s->cj[k]], d))
			return 0;
		g[s->ci[k]] += s->cc1[k] * d[0];
	}
	for (k = 0; k < t->numcone; k++)
		g[t->numcon + k] = conef(&t->cones[k], x);
	return 1;
}

/* The Jacobian's entries in a fixed order: places into r, c, values at x into v
   (x is read only then). Returns their count, or -1 outside the domain. */
static int jac(ptask *t, const double *x, int *r, int *c, double *v)
{
	sceval *s = t->sc;
	double d[3];
	int i, j, k, n = 0;

	for (j = 0; j < t->numvar; j++)
		for (k = 0; k < t->a[j].n; k++)
			ENTRY(t->a[j].sub[k], j, t->a[j].val[k]);
	for (i = 0; i < t->numcon; i++) {
		qterms *q = &t->qcon[i];

		for (k = 0; k < q->n; k++) {
			ENTRY(i, q->i[k], q->v[k] * x[q->j[k]]);
			if (q->i[k] != q->j[k])
				ENTRY(i, q->j[k], q->v[k] * x[q->i[k]]);
		}
	}
	for (k = 0; s && k < s->nc; k++) {
		if (v && !scf(s->ct[k], s->cc2[k], s->cc3[k], x[s->cj[k]], d))
			return -1;
		ENTRY(s->ci[k], s->cj[k], s->cc1[k] * d[1]);
	}
	for (i = 0; i < t->numcone; i++)
		for (k = 0; k < t->cones[i].n; k++)
			ENTRY(t->numcon + i, t->cones[i].mem[k], coned(&t->cones[i], k, x));
	return n;
}

/* The lower triangle of the Lagrangian's Hessian, sigma times the objective's
   (in Ipopt's sense s) plus lam times the constraints', as jac does. */
static int hess(ptask *t, double s, const double *x, double sigma, const double *lam, int *r, int *c, double *v)
{
	sceval *sc = t->sc;
	qterms *q = &t->qobj;
	double d[3];
	int i, k, n = 0;

	for (k = 0; k < q->n; k++)
		ENTRY(q->i[k], q->j[k], sigma * s * q->v[k]);
	for (i = 0; i < t->numcon; i++)
		for (q = &t->qcon[i], k = 0; k < q->n; k++)
			ENTRY(q->i[k], q->j[k], lam[i] * q->v[k]);
	for (k = 0; sc && k < sc->no; k++) {
		if (v && !scf(sc->oi[k], sc->oc1[k], sc->oc2[k], x[sc->oj[k]], d))
			return -1;
		ENTRY(sc->oj[k], sc->oj[k], sigma * s * sc->ov[k] * d[2]);
	}
	for (k = 0; sc && k < sc->nc; k++) {
		if (v && !scf(sc->ct[k], sc->cc2[k], sc->cc3[k], x[sc->cj[k]], d))
			return -1;
		ENTRY(sc->cj[k], sc->cj[k], lam[sc->ci[k]] * sc->cc1[k] * d[2]);
	}
	for (i = 0; i < t->numcone; i++) {
		cone *e = &t->cones[i];

		for (k = 0; k < e->n; k++)
			if (k == 0 && e->n > 1 && rotated(e))
				ENTRY(e->mem[0] > e->mem[1] ? e->mem[0] : e->mem[1],
					e->mem[0] > e->mem[1] ? e->mem[1] : e->mem[0], 2 * lam[t->numcon + i]);
			else if (k > 1 || !rotated(e))
				ENTRY(e->mem[k], e->mem[k], (k ? -2 : 2) * lam[t->numcon + i]);
	}
	return n;
}

static Bool eval_f(Index n, Number *x, Bool new_x, Number *f, UserDataPtr u)
{
	nlp *p = u;
	ptask *t = p->t;
	int j;

	*f = t->cfix + nl_obj(t, x);
	for (j = 0; j < n; j++)
		*f += t->c[j] * x[j];
	*f *= p->s;
	return isfinite(*f);
}

static Bool eval_grad_f(Index n, Number *x, Bool new_x, Number *grad, UserDataPtr u)
{
	nlp *p = u;
	ptask *t = p->t;
	sceval *s = t->sc;
	double d[3];
	int k;

	for (k = 0; k < n; k++)
		grad[k] = t->c[k];
	qform(&t->qobj, x, 1, grad);
	for (k = 0; s && k < s->no; k++) {
		if (!scf(s->oi[k], s->oc1[k], s->oc2[k], x[s->oj[k]], d))
			return FALSE;
		grad[s->oj[k]] += s->ov[k] * d[1];
	}
	for (k = 0; k < n; k++)
		grad[k] *= p->s;
	return TRUE;
}

static Bool eval_g(Index n, Number *x, Bool new_x, Index m, Number *g, UserDataPtr u)
{
	return gval(((nlp *)u)->t, x, g);
}

static Bool eval_jac_g(Index n, Number *x, Bool new_x, Index m, Index nele, Index *r, Index *c,
	Number *v, UserDataPtr u)
{
	return jac(((nlp *)u)->t, x, v ? NULL : r, v ? NULL : c, v) >= 0;
}

static Bool eval_h(Index n, Number *x, Bool new_x, Number sigma, Index m, Number *lam, Bool new_lam,
	Index nele, Index *r, Index *c, Number *v, UserDataPtr u)
{
	nlp *p = u;

	return hess(p->t, p->s, x, sigma, lam, v ? NULL : r, v ? NULL : c, v) >= 0;
}

/* After each iteration: the progress point, then the time limit. */
static Bool intermediate(Index mode, Index iter, Number obj, Number pfeas, Number dfeas, Number mu,
	Number dnorm, Number reg, Number adu, Number apr, Index ls, UserDataPtr u)
{
	nlp *p = u;

	p->iter = iter;
	p->pfeas = pfeas;
	p->dfeas = dfeas;
	if (!p->stop)
		p->stop = progress(p->t, K.im);
	if (!p->stop && p->maxtime >= 0 && now() - p->start > p->maxtime)
		p->stop = sym("rescode.trm_max_time");
	return !p->stop;
}

/* Lower and upper bound of bound key bk, Ipopt's infinity where there is none. */
static void bounds(int bk, double bl, double bu, double *l, double *u)
{
	*l = bk == K.lo || bk == K.fx || bk == K.ra ? bl : -2e19;
	*u = bk == K.up || bk == K.fx || bk == K.ra ? bu : 2e19;
}

/* The status key of an item at v between bounds l and u. */
static int key(int bk, double l, double u, double v)
{
	if (bk == K.fx)
		return K.fix;
	if (fabs(v - l) <= 1e-6 * (1 + fabs(l)))
		return K.low;
	if (fabs(v - u) <= 1e-6 * (1 + fabs(u)))
		return K.upr;
	return K.bas;
}

/* A starting point inside the bounds and the domain of the SCeval terms. */
static void startpoint(ptask *t, const double *xl, const double *xu, double *x)
{
	sceval *s = t->sc;
	int j, k;

	for (j = 0; j < t->numvar; j++)
		x[j] = 0;
	for (k = 0; s && k < s->no; k++)
		if (s->oi[k] != K.exp)
			x[s->oj[k]] = s->oi[k] == K.log && s->oc1[k] ? (1 - s->oc2[k]) / s->oc1[k] : 1;
	for (k = 0; s && k < s->nc; k++)
		if (s->ct[k] != K.exp)
			x[s->cj[k]] = s->ct[k] == K.log && s->cc2[k] ? (1 - s->cc3[k]) / s->cc2[k] : 1;
	for (j = 0; j < t->numvar; j++)
		x[j] = fmin(fmax(x[j], xl[j]), xu[j]);
}

/* Ipopt's output file, copied to the log stream and removed. */
static void copylog(ptask *t, const char *name)
{
	FILE *f = fopen(name, "r");
	char line[512];

	while (f && fgets(line, sizeof line, f))
		tprint(t, 0, "%s", line);
	if (f)
		fclose(f);
	unlink(name);
}

/* Fills solution itr from Ipopt's point and multipliers (see DESIGN.md "Solutions"). */
static solution *putsol(ptask *t, nlp *p, int status, double *xl, double *x, double *g, double *lam,
	double *zl, double *zu)
{
	solution *s = sol_new(t, sym("soltype.itr"));
	double l, u, s1 = p->s;
	int i, j, k;

	if (!s)
		return NULL;
	if (status == Solve_Succeeded || status == Solved_To_Acceptable_Level) {
		s->prosta = sym("prosta.prim_and_dual_feas");
		s->solsta = sym("solsta.optimal");
	} else if (status == Infeasible_Problem_Detected) {
		s->prosta = sym("prosta.prim_infeas");
		s->solsta = sym("solsta.prim_infeas_cer");
	} else if (status == Diverging_Iterates) {
		s->prosta = sym("prosta.dual_infeas");
		s->solsta = sym("solsta.dual_infeas_cer");
	}
	for (i = 0; i < t->numcon; i++) {
		bounds(t->bkc[i], t->blc[i], t->buc[i], &l, &u);
		s->xc[i] = g[i];
		s->skc[i] = key(t->bkc[i], l, u, g[i]);
		s->y[i] = -s1 * lam[i];
		s->slc[i] = s1 * fmax(-lam[i], 0);
		s->suc[i] = s1 * fmax(lam[i], 0);
	}
	for (j = 0; j < t->numvar; j++) {
		bounds(t->bkx[j], t->blx[j], t->bux[j], &l, &u);
		s->xx[j] = x[j];
		s->skx[j] = key(t->bkx[j], l, u, x[j]);
		/* the multiplier of a lower bound a cone raised to 0 goes to snx */
		if (xl[j] > l)
			s->snx[j] = s1 * zl[j];
		else
			s->slx[j] = s1 * zl[j];
		s->sux[j] = s1 * zu[j];
	}
	for (i = 0; i < t->numcone; i++)
		for (k = 0; k < t->cones[i].n; k++)
			s->snx[t->cones[i].mem[k]] -= s1 * lam[t->numcon + i] * coned(&t->cones[i], k, x);
	return s;
}

/* The response of an Ipopt return status. */
static int response(nlp *p, int status)
{
	switch (status) {
	case User_Requested_Stop:
		return p->stop;
	case Maximum_Iterations_Exceeded:
		return sym("rescode.trm_max_iterations");
	case Maximum_CpuTime_Exceeded:
		return sym("rescode.trm_max_time");
	case Search_Direction_Becomes_Too_Small:
		return sym("rescode.trm_stall");
	case Restoration_Failed:
	case Error_In_Step_Computation:
	case Invalid_Number_Detected:
		return sym("rescode.trm_numerical_problem");
	default:
		return status < 0 ? sym("rescode.trm_internal") : sym("rescode.ok");
	}
}

/* Runs Ipopt from x within bounds xl, xu and gl, gu; returns its status with its
   point, constraints and multipliers in x, g, lam, zl, zu. Its output goes to
   the log stream while iparam.log is on. */
static int ipopt(nlp *p, double *xl, double *xu, double *gl, double *gu, double *x, double *g,
	double *lam, double *zl, double *zu)
{
	ptask *t = p->t;
	char name[] = "/tmp/privelix-ipopt-XXXXXX";
	int status = Internal_Error, logged = 0, fd;
	IpoptProblem ip;
	double obj;

	pthread_mutex_lock(&ipoptlock);
	ip = CreateIpoptProblem(t->numvar, xl, xu, t->numcon + t->numcone, gl, gu, jac(t, NULL, NULL, NULL, NULL),
		hess(t, p->s, NULL, 0, NULL, NULL, NULL, NULL), 0, eval_f, eval_g, eval_grad_f, eval_jac_g, eval_h);
	if (ip) {
		AddIpoptStrOption(ip, "sb", "yes");
		AddIpoptStrOption(ip, "fixed_variable_treatment", "make_constraint");
		AddIpoptIntOption(ip, "print_level", 0);
		AddIpoptIntOption(ip, "max_iter", t->ipar[sym("iparam.intpnt_max_iterations")]);
		if (t->ipar[sym("iparam.log")] > 0 && (fd = mkstemp(name)) >= 0) {
			close(fd);
			logged = 1;
			OpenIpoptOutputFile(ip, name, 5);
		}
		SetIntermediateCallback(ip, intermediate);
		status = IpoptSolve(ip, x, g, &obj, lam, zl, zu, p);
		FreeIpoptProblem(ip);
	}
	pthread_mutex_unlock(&ipoptlock);
	if (logged)
		copylog(t, name);
	tprint(t, 0, "Ipopt return status %d after %d iterations\n", status, p->iter);
	return status;
}

/* Solves the task through Ipopt into solution itr. Cone heads get lower bound
   0 and each cone a constraint >= 0 after the task's constraints. */
int optimize_nlp(JNIEnv *je, ptask *t)
{
	int n = t->numvar, m = t->numcon + t->numcone, i, k, status = User_Requested_Stop, cones = t->numcone > 0, r, e;
	double *xl, *xu, *x, *zl, *zu, *gl, *gu, *g, *lam;
	clock_t c0 = clock();
	solution *s;
	nlp p = { t, t->objsense == sym("objsense.maximize") ? -1 : 1 };

	pthread_once(&once, readcodes);
	if (t->ipar[sym("iparam.check_convexity")] != sym("checkconvexitytype.none") && convexity(je, t))
		return -1;
	if (!(xl = xalloc(je, t->env, NULL, (5 * n + 4 * m) * sizeof *xl)))
		return -1;
	xu = xl + n;
	x = xu + n;
	zl = x + n;
	zu = zl + n;
	gl = zu + n;
	gu = gl + m;
	g = gu + m;
	lam = g + m;
	memset(zl, 0, 2 * n * sizeof *zl);
	memset(lam, 0, m * sizeof *lam);
	for (k = 0; k < n; k++)
		bounds(t->bkx[k], t->blx[k], t->bux[k], &xl[k], &xu[k]);
	for (i = 0; i < t->numcon; i++)
		bounds(t->bkc[i], t->blc[i], t->buc[i], &gl[i], &gu[i]);
	for (i = 0; i < t->numcone; i++) {
		cone *e = &t->cones[i];

		gl[t->numcon + i] = 0;
		gu[t->numcon + i] = 2e19;
		for (k = 0; k < e->n && k < (rotated(e) ? 2 : 1); k++)
			xl[e->mem[k]] = fmax(xl[e->mem[k]], 0);
	}
	startpoint(t, xl, xu, x);
	gval(t, x, g);
	tprint(t, 0, "Interior-point optimizer (Ipopt): %d constraints, %d cones, %d variables\n",
		t->numcon, t->numcone, n);
	p.stop = progress(t, sym(cones ? "callbackcode.begin_conic" : "callbackcode.begin_intpnt"));
	p.start = now();
	p.maxtime = t->dpar[sym("dparam.optimizer_max_time")];
	if (!p.stop)
		status = ipopt(&p, xl, xu, gl, gu, x, g, lam, zl, zu);
	s = putsol(t, &p, status, xl, x, g, lam, zl, zu);
	e = progress(t, sym(cones ? "callbackcode.end_conic" : "callbackcode.end_intpnt"));
	free(xl);
	if (s) {
		t->dinf[sym("dinfitem.intpnt_primal_obj")] = primalobj(t, s);
		t->dinf[sym("dinfitem.intpnt_dual_obj")] = dualobj(t, s);
		t->dinf[sym("dinfitem.intpnt_primal_feas")] = p.pfeas;
		t->dinf[sym("dinfitem.intpnt_dual_feas")] = p.dfeas;
		t->dinf[sym("dinfitem.intpnt_cputime")] = (double)(clock() - c0) / CLOCKS_PER_SEC;
		t->dinf[sym("dinfitem.intpnt_realtime")] = now() - p.start;
		t->iinf[sym("iinfitem.intpnt_iter")] = p.iter;
	}
	r = response(&p, status);
	return r ? r : e;
}

/* Cholesky of w Q over the variables Q names, shifted by a small multiple of its
   largest entry: 1 when w Q is positive semidefinite, -1 after throwing. */
static int psd(JNIEnv *je, ptask *t, qterms *q, double w)
{
	int *at, n = 0, i, j, k, ok = 1;
	double *a, big = 0;

	if (!q->n)
		return 1;
	if (!(at = xalloc(je, t->env, NULL, t->numvar * sizeof *at)))
		return -1;
	for (j = 0; j < t->numvar; j++)
		at[j] = -1;
	for (k = 0; k < q->n; k++) {
		if (at[q->i[k]] < 0)
			at[q->i[k]] = n++;
		if (at[q->j[k]] < 0)
			at[q->j[k]] = n++;
	}
	if (!(a = xalloc(je, t->env, NULL, n * n * sizeof *a))) {
		free(at);
		return -1;
	}
	memset(a, 0, n * n * sizeof *a);
	for (k = 0; k < q->n; k++) {
		a[at[q->i[k]] * n + at[q->j[k]]] += w * q->v[k];
		if (q->i[k] != q->j[k])
			a[at[q->j[k]] * n + at[q->i[k]]] += w * q->v[k];
	}
	for (k = 0; k < n * n; k++)
		big = fmax(big, fabs(a[k]));
	for (j = 0; j < n && ok; j++) {
		double d = a[j * n + j] + 1e-9 * big;

		for (k = 0; k < j; k++)
			d -= a[j * n + k] * a[j * n + k];
		if ((ok = d > 0)) {
			a[j * n + j] = sqrt(d);
			for (i = j + 1; i < n; i++) {
				for (k = 0; k < j; k++)
					a[i * n + j] -= a[i * n + k] * a[j * n + k];
				a[i * n + j] /= a[j * n + j];
			}
		}
	}
	free(a);
	free(at);
	return ok;
}

/* Q of a minimized objective and of a constraint with an upper bound must be
   positive semidefinite, of a maximized objective and a lower bound negative. */
int convexity(JNIEnv *je, ptask *t)
{
	int min = t->objsense == sym("objsense.minimize"), i, r;

	pthread_once(&once, readcodes);
	if ((r = psd(je, t, &t->qobj, min ? 1 : -1)) <= 0) {
		if (!r)
			terr(je, t, min ? "err_obj_q_not_psd" : "err_obj_q_not_nsd", "Q of the objective is not %s",
				min ? "positive semidefinite" : "negative semidefinite");
		return 1;
	}
	for (i = 0; i < t->numcon; i++) {
		int bk = t->bkc[i];

		if (!t->qcon[i].n || bk == K.fr)
			continue;
		if (bk == K.ra || bk == K.fx) {
			terr(je, t, bk == K.ra ? "err_nonlinear_ranged" : "err_nonlinear_equality",
				"constraint %d has Q and two bounds", i);
			return 1;
		}
		if ((r = psd(je, t, &t->qcon[i], bk == K.up ? 1 : -1)) <= 0) {
			if (!r)
				terr(je, t, bk == K.up ? "err_con_q_not_psd" : "err_con_q_not_nsd",
					"Q of constraint %d is not %s semidefinite", i, bk == K.up ? "positive" : "negative");
			return 1;
		}
	}
	return 0;
}
