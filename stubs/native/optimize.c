/* Stand-in for the native library that privelix's Env and Task load: optimize,
   which picks the optimizer by the problem, and linear problems through GLPK's
   interior-point and simplex optimizers. */
#include "privelix.h"
#include <ctype.h>
#include <limits.h>
#include <time.h>

static double cputime(void)
{
	struct timespec ts;

	clock_gettime(CLOCK_THREAD_CPUTIME_ID, &ts);
	return ts.tv_sec + ts.tv_nsec * 1e-9;
}

/* A name GLPK takes: at most 255 characters, none of them a control character. */
static int glpname(const char *s)
{
	int k;

	if (!s || !*s)
		return 0;
	for (k = 0; s[k]; k++)
		if (k == 255 || iscntrl((unsigned char)s[k]))
			return 0;
	return 1;
}

/* GLPK's bound type for bound key bk with bounds lo, up (fixed also for a range lo..lo). */
static int glpbounds(int bk, double lo, double up)
{
	static int fx = -1;

	if (fx < 0)
		fx = sym("boundkey.fx");
	switch (bkbounds(bk)) {
	case 0:
		return GLP_FR;
	case 1:
		return GLP_LO;
	case 2:
		return GLP_UP;
	}
	return bk == fx || lo == up ? GLP_FX : GLP_DB;
}

glp_prob *task_glp(ptask *t)
{
	glp_prob *p = glp_create_prob();
	int *ind = malloc((t->numcon + 1) * sizeof *ind), itype = sym("variabletype.type_int");
	double *val = malloc((t->numcon + 1) * sizeof *val);
	int i, j, k;

	if (glpname(t->taskname))
		glp_set_prob_name(p, t->taskname);
	if (glpname(t->objname))
		glp_set_obj_name(p, t->objname);
	glp_set_obj_dir(p, t->objsense == sym("objsense.maximize") ? GLP_MAX : GLP_MIN);
	glp_set_obj_coef(p, 0, t->cfix);
	if (t->numcon)
		glp_add_rows(p, t->numcon);
	for (i = 0; i < t->numcon; i++) {
		glp_set_row_bnds(p, i + 1, glpbounds(t->bkc[i], t->blc[i], t->buc[i]), t->blc[i], t->buc[i]);
		if (glpname(t->conname[i]))
			glp_set_row_name(p, i + 1, t->conname[i]);
	}
	if (t->numvar)
		glp_add_cols(p, t->numvar);
	for (j = 0; j < t->numvar; j++) {
		glp_set_col_bnds(p, j + 1, glpbounds(t->bkx[j], t->blx[j], t->bux[j]), t->blx[j], t->bux[j]);
		glp_set_obj_coef(p, j + 1, t->c[j]);
		if (glpname(t->varname[j]))
			glp_set_col_name(p, j + 1, t->varname[j]);
		if (t->vartype[j] == itype)
			glp_set_col_kind(p, j + 1, GLP_IV);
		for (k = 0; k < t->a[j].n; k++) {
			ind[k + 1] = t->a[j].sub[k] + 1;
			val[k + 1] = t->a[j].val[k];
		}
		glp_set_mat_col(p, j + 1, t->a[j].n, ind, val);
	}
	free(ind);
	free(val);
	return p;
}

/* Splits dual v of an item with bound key bk between its bounds, l - u = v:
   both >= 0 minimizing (sg 1), <= 0 maximizing (sg -1). */
static void split(int bk, double v, double sg, double *l, double *u)
{
	int b = bkbounds(bk);

	*l = *u = 0;
	if (b == 1 || (b == 3 && sg * v >= 0))
		*l = v;
	else if (b)
		*u = -v;
}

/* The status keys: GLPK's basis status (bas), else the place of x against the bounds. */
typedef struct keys { int bas, low, upr, fix, supbas; } keys;

static int glpkey(keys *k, int stat)
{
	switch (stat) {
	case GLP_BS:
		return k->bas;
	case GLP_NL:
		return k->low;
	case GLP_NU:
		return k->upr;
	case GLP_NS:
		return k->fix;
	}
	return k->supbas;
}

/* For solutions without a basis: at a bound within 1e-7 relative, else bas. */
static int placekey(keys *k, int bk, double x, double lo, double up)
{
	int b = bkbounds(bk);

	if (b == 3 && lo == up)
		return k->fix;
	if ((b & 1) && x <= lo + 1e-7 * (1 + fabs(lo)))
		return k->low;
	if ((b & 2) && x >= up - 1e-7 * (1 + fabs(up)))
		return k->upr;
	return k->bas;
}

void sol_fromglp(ptask *t, glp_prob *p, int which)
{
	int bas = which == sym("soltype.bas"), itg = which == sym("soltype.itg");
	double (*rx)(glp_prob *, int) = bas ? glp_get_row_prim : itg ? glp_mip_row_val : glp_ipt_row_prim;
	double (*cx)(glp_prob *, int) = bas ? glp_get_col_prim : itg ? glp_mip_col_val : glp_ipt_col_prim;
	double (*ry)(glp_prob *, int) = bas ? glp_get_row_dual : glp_ipt_row_dual;
	double (*cy)(glp_prob *, int) = bas ? glp_get_col_dual : glp_ipt_col_dual;
	int st = bas ? glp_get_status(p) : itg ? glp_mip_status(p) : glp_ipt_status(p);
	double sg = t->objsense == sym("objsense.maximize") ? -1 : 1;
	keys k = { sym("stakey.bas"), sym("stakey.low"), sym("stakey.upr"), sym("stakey.fix"), sym("stakey.supbas") };
	solution *s = sol_new(t, which);
	int i, j;

	if (!s)
		return;
	for (i = 0; i < t->numcon; i++) {
		s->xc[i] = rx(p, i + 1);
		s->skc[i] = bas ? glpkey(&k, glp_get_row_stat(p, i + 1))
			: placekey(&k, t->bkc[i], s->xc[i], t->blc[i], t->buc[i]);
		if (!itg) {
			s->y[i] = ry(p, i + 1);
			split(t->bkc[i], s->y[i], sg, &s->slc[i], &s->suc[i]);
		}
	}
	for (j = 0; j < t->numvar; j++) {
		s->xx[j] = cx(p, j + 1);
		s->skx[j] = bas ? glpkey(&k, glp_get_col_stat(p, j + 1))
			: placekey(&k, t->bkx[j], s->xx[j], t->blx[j], t->bux[j]);
		if (!itg)
			split(t->bkx[j], cy(p, j + 1), sg, &s->slx[j], &s->sux[j]);
	}
	/* The dual simplex finds a problem dual infeasible without a primal status;
	   the interior-point optimizer's NOFEAS leaves open which side is infeasible. */
	if (bas && st != GLP_OPT && glp_get_dual_stat(p) == GLP_NOFEAS)
		st = GLP_UNBND;
	if (st == GLP_OPT) {
		s->prosta = sym("prosta.prim_and_dual_feas");
		s->solsta = sym(itg ? "solsta.integer_optimal" : "solsta.optimal");
	} else if (st == GLP_NOFEAS && !bas && !itg) {
		s->prosta = sym("prosta.prim_infeas_or_unbounded");
	} else if (st == GLP_NOFEAS) {
		s->prosta = sym("prosta.prim_infeas");
		s->solsta = sym("solsta.prim_infeas_cer");
	} else if (st == GLP_UNBND) {
		s->prosta = sym("prosta.dual_infeas");
		s->solsta = sym("solsta.dual_infeas_cer");
	}
}

/* GLPK's terminal output goes to the log stream of the task in info. */
static int glphook(void *info, const char *s)
{
	tprint(info, 0, "%s", s);
	return 1;
}

void glp_hook_begin(ptask *t)
{
	glp_term_hook(glphook, t);
}

void glp_hook_end(void)
{
	glp_term_hook(NULL, NULL);
}

/* glp_interior between the progress codes begin_intpnt and end_intpnt; defines
   solution itr and returns the response. */
static int interior(ptask *t, glp_prob *p)
{
	double cpu = cputime();
	glp_iptcp parm;
	int r, e;

	if ((r = progress(t, sym("callbackcode.begin_intpnt"))))
		return r;
	glp_init_iptcp(&parm);
	r = glp_interior(p, &parm);
	sol_fromglp(t, p, sym("soltype.itr"));
	t->dinf[sym("dinfitem.intpnt_primal_obj")] = glp_ipt_obj_val(p);
	t->dinf[sym("dinfitem.intpnt_dual_obj")] = dualobj(t, &t->sol[sym("soltype.itr")]);
	t->dinf[sym("dinfitem.intpnt_cputime")] = cputime() - cpu;
	r = r == GLP_EITLIM ? sym("rescode.trm_max_iterations") : sym("rescode.ok");
	e = progress(t, sym("callbackcode.end_intpnt"));
	return r ? r : e;
}

/* glp_simplex by method meth (GLP_PRIMAL, GLP_DUAL, GLP_DUALP) between the progress
   codes of its optimizer, within the time left since start; defines solution bas
   and returns the response. */
static int simplex(ptask *t, glp_prob *p, int meth, double start)
{
	const char *opt = meth == GLP_PRIMAL ? "primal_simplex" : meth == GLP_DUAL ? "dual_simplex" : "simplex";
	double cpu = cputime(), tm = t->dpar[sym("dparam.optimizer_max_time")];
	int r, e, it = t->ipar[sym("iparam.sim_max_iterations")], iter = glp_get_it_cnt(p);
	glp_smcp parm;
	char code[64];

	snprintf(code, sizeof code, "callbackcode.begin_%s", opt);
	if ((r = progress(t, sym(code))))
		return r;
	glp_init_smcp(&parm);
	parm.meth = meth;
	parm.it_lim = it < 0 ? INT_MAX : it;
	if (tm >= 0)
		parm.tm_lim = fmin(INT_MAX, 1000 * fmax(0, tm - (now() - start)));
	r = glp_simplex(p, &parm);
	sol_fromglp(t, p, sym("soltype.bas"));
	t->dinf[sym("dinfitem.sim_obj")] = glp_get_obj_val(p);
	t->dinf[sym("dinfitem.sim_cputime")] = cputime() - cpu;
	t->iinf[sym(meth == GLP_PRIMAL ? "iinfitem.sim_primal_iter" : "iinfitem.sim_dual_iter")] =
		glp_get_it_cnt(p) - iter;
	if (r == GLP_EITLIM)
		r = sym("rescode.trm_max_iterations");
	else if (r == GLP_ETMLIM)
		r = sym("rescode.trm_max_time");
	else if (r)
		r = sym("rescode.trm_numerical_problem");
	snprintf(code, sizeof code, "callbackcode.end_%s", opt);
	e = progress(t, sym(code));
	return r ? r : e;
}

/* A linear problem by iparam.optimizer: free, intpnt and concurrent run the
   interior-point optimizer, then the primal simplex; the simplex optimizers
   alone. Returns the response, -1 after throwing. */
static int optimize_lp(JNIEnv *je, ptask *t)
{
	int opt = t->ipar[sym("iparam.optimizer")], meth = 0, r;
	double start = now();
	glp_prob *p;

	if (opt == sym("optimizertype.primal_simplex"))
		meth = GLP_PRIMAL;
	else if (opt == sym("optimizertype.dual_simplex"))
		meth = GLP_DUAL;
	else if (opt == sym("optimizertype.free_simplex"))
		meth = GLP_DUALP;
	else if (opt != sym("optimizertype.free") && opt != sym("optimizertype.intpnt")
		&& opt != sym("optimizertype.concurrent")) {
		terr(je, t, "err_inv_optimizer", "optimizer %d does not solve linear problems", opt);
		return -1;
	}
	p = task_glp(t);
	glp_hook_begin(t);
	if (meth)
		r = simplex(t, p, meth, start);
	else if (!(r = interior(t, p)))
		r = simplex(t, p, GLP_PRIMAL, start);
	glp_hook_end();
	glp_delete_prob(p);
	return r;
}

int optimize(JNIEnv *je, ptask *t)
{
	int type = task_probtype(t), nint = task_numintvar(t), r;
	int mio = t->ipar[sym("iparam.mio_mode")] != sym("miomode.ignored");
	const char *opt = symfield("optimizertype", t->ipar[sym("iparam.optimizer")]);
	double cpu = cputime(), real = now();

	task_undefsol(t);
	t->iinf[sym("iinfitem.opt_numcon")] = t->numcon;
	t->iinf[sym("iinfitem.opt_numvar")] = t->numvar;
	t->iinf[sym("iinfitem.cpu_type")] = t->ipar[sym("iparam.cpu_type")];
	tprint(t, 0, "Optimizing task '%s': problem type %s, %d constraints, %d variables (%d integer)\n"
		"Optimizer: %s\n", t->taskname ? t->taskname : "", symfield("problemtype", type),
		t->numcon, t->numvar, nint, opt ? opt : "?");
	ctrlc_begin(t);
	if (type != sym("problemtype.lo") && nint && mio) {
		terr(je, t, "err_solver_probtype", "integer variables with nonlinear terms cannot be optimized");
		r = -1;
	} else if (type != sym("problemtype.lo"))
		r = optimize_nlp(je, t);
	else if (nint && mio)
		r = optimize_mip(je, t);
	else
		r = optimize_lp(je, t);
	ctrlc_end(t);
	if (r < 0)
		return r;
	t->iinf[sym("iinfitem.optimize_response")] = r;
	t->dinf[sym("dinfitem.optimizer_cputime")] = cputime() - cpu;
	t->dinf[sym("dinfitem.optimizer_realtime")] = now() - real;
	sol_info(t, 0);
	tprint(t, 0, "Optimizer terminated: %s, %.3f s\n", symfield("rescode", r), now() - real);
	return sol_files(je, t) ? -1 : r;
}

JNIEXPORT void JNICALL Java_privelix_Task_optimize(JNIEnv *je, jobject self)
{
	optimize(je, taskof(je, self));
}

JNIEXPORT void JNICALL Java_privelix_Task_optimizetrm(JNIEnv *je, jobject self, jintArray trmcode)
{
	int r = optimize(je, taskof(je, self));

	if (r >= 0)
		setint(je, trmcode, r);
}
