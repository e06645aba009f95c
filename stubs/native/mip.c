/* Stand-in for the native library that privelix's Env and Task load: integer
   variables, branching order, and mixed-integer optimization through GLPK. */
#include "privelix.h"
#include <limits.h>

/* What GLPK's callback needs during one glp_intopt. */
typedef struct mip {
	ptask *t;
	int usepri, maxbr, nbr, nsol, stop;
	int up, down, newint, im;
	double bound;
} mip;

/* With priorities in use: the candidate of highest priority (the first of
   equals), branched towards its direction. The tree's columns are named by the
   task's variable indices (see presolved). */
static void branch(mip *m, glp_tree *tree)
{
	glp_prob *q = glp_ios_get_prob(tree);
	int j, k, pick = 0, var = 0, n = glp_get_num_cols(q), dir;

	for (j = 1; j <= n; j++) {
		if (!glp_ios_can_branch(tree, j))
			continue;
		k = atoi(glp_get_col_name(q, j));
		if (!pick || m->t->brpri[k] > m->t->brpri[var]) {
			pick = j;
			var = k;
		}
	}
	if (!pick)
		return;
	dir = m->t->brdir[var];
	glp_ios_branch_upon(tree, pick, dir == m->up ? GLP_UP_BRNCH : dir == m->down ? GLP_DN_BRNCH : GLP_NO_BRNCH);
}

/* GLPK's callback: the best bound, the count of integer solutions, the branch
   limit, the branching choice, and a progress point (new_int_mio for a new
   integer solution, else im_mio); a stop terminates the search. */
static void callback(glp_tree *tree, void *info)
{
	mip *m = info;
	int reason = glp_ios_reason(tree), best = glp_ios_best_node(tree);

	if (best)
		m->bound = glp_ios_node_bound(tree, best);
	if (reason == GLP_IBINGO)
		m->nsol++;
	if (reason == GLP_IBRANCH) {
		if (m->maxbr >= 0 && m->nbr >= m->maxbr)
			m->stop = sym("rescode.trm_mio_num_branches");
		else {
			m->nbr++;
			if (m->usepri)
				branch(m, tree);
		}
	}
	if (!m->stop)
		m->stop = progress(m->t, reason == GLP_IBINGO ? m->newint : m->im);
	if (m->stop)
		glp_ios_terminate(tree);
}

/* glp_intopt needs the relaxation solved first: its return code, with an
   infeasible or unbounded relaxation as the presolver reports them. */
static int relaxation(glp_prob *p)
{
	glp_smcp parm;
	int r;

	glp_init_smcp(&parm);
	parm.msg_lev = GLP_MSG_ERR;
	if ((r = glp_simplex(p, &parm)))
		return r;
	if (glp_get_status(p) == GLP_NOFEAS)
		return GLP_ENOPFS;
	if (glp_get_status(p) == GLP_UNBND)
		return GLP_ENODFS;
	return 0;
}

/* glp_intopt on the problem GLPK's presolver makes of p, its solution carried
   back to p. glp_intopt's own presolver would hand the callback columns that
   can't be traced back to the task's variables, so GLPK's presolver is run
   through its npp calls here, keeping names: each column is named by its
   variable's index. Returns glp_intopt's code, or GLP_ENOPFS / GLP_ENODFS
   for an infeasible or unbounded problem. */
static int presolved(glp_prob *p, glp_iocp *parm)
{
	glp_prep *prep = glp_npp_alloc_wksp();
	glp_prob *q = glp_create_prob();
	char name[16];
	int j, r;

	for (j = 1; j <= glp_get_num_cols(p); j++) {
		snprintf(name, sizeof name, "%d", j - 1);
		glp_set_col_name(p, j, name);
	}
	glp_npp_load_prob(prep, p, GLP_MIP, GLP_ON);
	if (!(r = glp_npp_preprocess1(prep, 0))) {
		glp_npp_build_prob(prep, q);
		if (!(r = relaxation(q)))
			r = glp_intopt(q, parm);
		if (!r && glp_mip_status(q) == GLP_NOFEAS)
			r = GLP_ENOPFS;
		if (glp_mip_status(q) == GLP_OPT || glp_mip_status(q) == GLP_FEAS) {
			glp_npp_postprocess(prep, q);
			glp_npp_obtain_sol(prep, p);
		}
	}
	glp_delete_prob(q);
	glp_npp_free_wksp(prep);
	return r;
}

/* Rounds the bounds of p's integer columns inward, to within GLPK's integer
   tolerance tol; 1 when a column's range is then empty. */
static int intbounds(glp_prob *p, double tol)
{
	int j, type;
	double lo, up;

	for (j = 1; j <= glp_get_num_cols(p); j++) {
		if (glp_get_col_kind(p, j) == GLP_CV)
			continue;
		type = glp_get_col_type(p, j);
		lo = ceil(glp_get_col_lb(p, j) - tol);
		up = floor(glp_get_col_ub(p, j) + tol);
		if (lo > up)
			return 1;
		glp_set_col_bnds(p, j, type == GLP_DB && lo == up ? GLP_FX : type, lo, up);
	}
	return 0;
}

/* Solves the task's problem with its integer variables by glp_intopt, after
   GLPK's presolver, into solution itg; sol_fromglp gives the statuses of an
   optimum, a solution within dparam.mio_tol_rel_gap counts as one too, and a
   search stopped early, or one GLPK fails in, leaves them unknown. Returns the
   response. */
int optimize_mip(JNIEnv *je, ptask *t)
{
	mip m = { t };
	int itg = sym("soltype.itg"), r, resp = sym("rescode.ok"), stop, found;
	double maxtime = t->dpar[sym("dparam.mio_max_time")], tm = t->dpar[sym("dparam.optimizer_max_time")];
	glp_iocp parm;
	solution *s;
	glp_prob *p;

	if ((stop = progress(t, sym("callbackcode.begin_mio"))))
		return stop;
	p = task_glp(t);
	m.usepri = t->ipar[sym("iparam.mio_branch_priorities_use")] == sym("onoffkey.on");
	m.maxbr = t->ipar[sym("iparam.mio_max_num_branches")];
	m.up = sym("branchdir.up");
	m.down = sym("branchdir.down");
	m.newint = sym("callbackcode.new_int_mio");
	m.im = sym("callbackcode.im_mio");
	m.bound = t->objsense == sym("objsense.minimize") ? -INF : INF;
	glp_init_iocp(&parm);
	parm.mip_gap = t->dpar[sym("dparam.mio_tol_rel_gap")];
	if (maxtime < 0 || (tm >= 0 && tm < maxtime))
		maxtime = tm;
	if (maxtime >= 0)
		parm.tm_lim = maxtime * 1000 < INT_MAX ? maxtime * 1000 : INT_MAX;
	parm.cb_func = callback;
	parm.cb_info = &m;
	glp_hook_begin(t);
	r = intbounds(p, parm.tol_int) ? GLP_ENOPFS : presolved(p, &parm);
	glp_hook_end();
	sol_fromglp(t, p, itg);
	s = &t->sol[itg];
	found = glp_mip_status(p) == GLP_OPT || glp_mip_status(p) == GLP_FEAS;
	if (r == GLP_ENOPFS) {
		s->prosta = sym("prosta.prim_infeas");
		s->solsta = sym("solsta.prim_infeas_cer");
	} else if (r == GLP_ENODFS) {
		s->prosta = sym("prosta.dual_infeas");
		s->solsta = sym("solsta.dual_infeas_cer");
	} else if (r == GLP_EMIPGAP) {
		s->prosta = sym("prosta.prim_and_dual_feas");
		s->solsta = sym("solsta.integer_optimal");
	} else if (!r)
		m.bound = glp_mip_obj_val(p);
	else if (m.stop)
		resp = m.stop;
	else
		resp = sym(r == GLP_ETMLIM ? "rescode.trm_max_time" : "rescode.trm_numerical_problem");
	t->iinf[sym("iinfitem.mio_num_int_solutions")] = m.nsol;
	t->iinf[sym("iinfitem.mio_num_branch")] = m.nbr;
	t->dinf[sym("dinfitem.mio_obj_int")] = found ? glp_mip_obj_val(p) : 0;
	t->dinf[sym("dinfitem.mio_obj_bound")] = m.bound;
	glp_delete_prob(p);
	if ((stop = progress(t, sym("callbackcode.end_mio"))) && resp == sym("rescode.ok"))
		resp = stop;
	return resp;
}

/* Variable types. */

static int badtype(JNIEnv *je, ptask *t, int type)
{
	static int cont = -1, integer;

	if (cont < 0) {
		cont = sym("variabletype.type_cont");
		integer = sym("variabletype.type_int");
	}
	if (type == cont || type == integer)
		return 0;
	terr(je, t, "err_inv_var_type", "invalid variable type %d", type);
	return 1;
}

static int badvar(JNIEnv *je, ptask *t, int j)
{
	if (j >= 0 && j < t->numvar)
		return 0;
	terr(je, t, "err_index", "variable index %d is out of range", j);
	return 1;
}

JNIEXPORT void JNICALL Java_privelix_Task_putvartype(JNIEnv *je, jobject self, jint j, jint type)
{
	ptask *t = taskof(je, self);

	if (!badvar(je, t, j) && !badtype(je, t, type))
		t->vartype[j] = type;
}

JNIEXPORT void JNICALL Java_privelix_Task_putvartypelist(JNIEnv *je, jobject self,
	jintArray subj, jintArray vartype)
{
	ptask *t = taskof(je, self);
	int k, n = arraylen(je, subj), *sub, *type;

	if (shortin(je, vartype, n, "putvartypelist", "vartype"))
		return;
	sub = getints(je, subj, n);
	type = getints(je, vartype, n);
	for (k = 0; k < n; k++) {
		if (sub[k] < 0 || sub[k] >= t->numvar) {
			idxerr(je, "putvartypelist", "subj");
			break;
		}
		if (badtype(je, t, type[k]))
			break;
	}
	if (k == n)
		for (k = 0; k < n; k++)
			t->vartype[sub[k]] = type[k];
	free(sub);
	free(type);
}

JNIEXPORT void JNICALL Java_privelix_Task_getvartype(JNIEnv *je, jobject self, jint j, jintArray vartype)
{
	ptask *t = taskof(je, self);

	if (!badvar(je, t, j))
		setint(je, vartype, t->vartype[j]);
}

JNIEXPORT void JNICALL Java_privelix_Task_getvartypelist(JNIEnv *je, jobject self,
	jintArray subj, jintArray vartype)
{
	ptask *t = taskof(je, self);
	int k, n = arraylen(je, subj), *sub, *type;

	if (shortout(je, vartype, n, "getvartypelist", "vartype"))
		return;
	sub = getints(je, subj, n);
	type = malloc((n > 0 ? n : 1) * sizeof *type);
	if (!badsub(je, sub, n, t->numvar, "getvartypelist", "subj")) {
		for (k = 0; k < n; k++)
			type[k] = t->vartype[sub[k]];
		setints(je, vartype, 0, n, type);
	}
	free(sub);
	free(type);
}

JNIEXPORT void JNICALL Java_privelix_Task_getnumintvar(JNIEnv *je, jobject self, jintArray num)
{
	setint(je, num, task_numintvar(taskof(je, self)));
}

/* Branching order: a priority and a direction (branchdir) per variable. */

JNIEXPORT void JNICALL Java_privelix_Task_putvarbranchorder(JNIEnv *je, jobject self,
	jint j, jint priority, jint direction)
{
	ptask *t = taskof(je, self);

	if (badvar(je, t, j))
		return;
	if (!symname("branchdir", direction)) {
		terr(je, t, "err_invalid_branch_direction", "invalid branching direction %d", direction);
		return;
	}
	t->brpri[j] = priority;
	t->brdir[j] = direction;
}

JNIEXPORT void JNICALL Java_privelix_Task_getvarbranchorder(JNIEnv *je, jobject self,
	jint j, jintArray priority, jintArray direction)
{
	ptask *t = taskof(je, self);

	if (badvar(je, t, j))
		return;
	setint(je, priority, t->brpri[j]);
	setint(je, direction, t->brdir[j]);
}

JNIEXPORT void JNICALL Java_privelix_Task_getvarbranchpri(JNIEnv *je, jobject self, jint j, jintArray priority)
{
	ptask *t = taskof(je, self);

	if (!badvar(je, t, j))
		setint(je, priority, t->brpri[j]);
}

JNIEXPORT void JNICALL Java_privelix_Task_getvarbranchdir(JNIEnv *je, jobject self, jint j, jintArray direction)
{
	ptask *t = taskof(je, self);

	if (!badvar(je, t, j))
		setint(je, direction, t->brdir[j]);
}

/* Branch priority files: one "variable-name priority direction" line per
   integer variable, the direction as its branchdir value. A variable without a
   name goes by the one GLPK's MPS writer gives it: C and its number from 1. */

static const char *ordname(ptask *t, int j, char *buf)
{
	if (t->varname[j])
		return t->varname[j];
	snprintf(buf, 16, "C%07d", j + 1);
	return buf;
}

/* The variable a priority file names, or -1. */
static int ordvar(ptask *t, const char *s)
{
	char buf[16];
	int j = nameindex(t->varname, t->numvar, s), k;

	if (j < 0 && sscanf(s, "C%d", &k) == 1 && k >= 1 && k <= t->numvar
		&& !strcmp(ordname(t, k - 1, buf), s))
		j = k - 1;
	return j;
}

JNIEXPORT void JNICALL Java_privelix_Task_writebranchpriorities(JNIEnv *je, jobject self, jstring filename)
{
	ptask *t = taskof(je, self);
	char *name = getstr(je, filename), buf[16];
	int j, itype = sym("variabletype.type_int");
	FILE *f;

	if (!name || !(f = fopen(name, "w"))) {
		terr(je, t, "err_file_open", "cannot open file '%s'", name ? name : "");
		free(name);
		return;
	}
	for (j = 0; j < t->numvar; j++)
		if (t->vartype[j] == itype)
			fprintf(f, "%s %d %d\n", ordname(t, j, buf), t->brpri[j], t->brdir[j]);
	fclose(f);
	free(name);
}

/* Reads the whole file before changing anything: an unknown variable or a
   malformed line is err_ord_invalid, an invalid direction err_ord_invalid_branch_dir. */
JNIEXPORT void JNICALL Java_privelix_Task_readbranchpriorities(JNIEnv *je, jobject self, jstring filename)
{
	ptask *t = taskof(je, self);
	char *name = getstr(je, filename), line[1024], var[256];
	int *pri, *dir, j, p, d, n, lineno = 0;
	FILE *f;

	if (!name || !(f = fopen(name, "r"))) {
		terr(je, t, "err_file_open", "cannot open file '%s'", name ? name : "");
		free(name);
		return;
	}
	pri = malloc((t->numvar + 1) * sizeof *pri);
	dir = malloc((t->numvar + 1) * sizeof *dir);
	memcpy(pri, t->brpri, t->numvar * sizeof *pri);
	memcpy(dir, t->brdir, t->numvar * sizeof *dir);
	while (fgets(line, sizeof line, f)) {
		lineno++;
		if ((n = sscanf(line, "%255s %d %d", var, &p, &d)) <= 0)
			continue;
		if (n < 3 || (j = ordvar(t, var)) < 0) {
			terr(je, t, "err_ord_invalid", "%s:%d: %s", name, lineno,
				n < 3 ? "expected a variable name, a priority and a direction" : "unknown variable");
			break;
		}
		if (!symname("branchdir", d)) {
			terr(je, t, "err_ord_invalid_branch_dir", "%s:%d: invalid direction %d", name, lineno, d);
			break;
		}
		pri[j] = p;
		dir[j] = d;
	}
	if (!(*je)->ExceptionCheck(je)) {
		memcpy(t->brpri, pri, t->numvar * sizeof *pri);
		memcpy(t->brdir, dir, t->numvar * sizeof *dir);
	}
	fclose(f);
	free(pri);
	free(dir);
	free(name);
}
