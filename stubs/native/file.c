/* Stand-in for the native library that privelix's Env and Task load: data files
   in MPS and LP format through GLPK, solution files and statistics. */
#include "privelix.h"
#include <strings.h>
#include <unistd.h>
#include <zlib.h>

/* Data files. */

/* 1 when name ends in .gz. */
static int gzipped(const char *name)
{
	size_t n = strlen(name);

	return n > 3 && !strcasecmp(name + n - 3, ".gz");
}

/* The format of data file name by parameter par (iparam.read_data_format or
   write_data_format), its ending deciding for dataformat.extension: dataformat.mps
   or lp; -1 after throwing err_data_file_ext. */
static int dataformat(JNIEnv *je, ptask *t, const char *name, int par)
{
	int fmt = t->ipar[par], n = strlen(name) - 3 * gzipped(name);

	if (fmt == sym("dataformat.extension")) {
		if (n > 4 && !strncasecmp(name + n - 4, ".mps", 4))
			fmt = sym("dataformat.mps");
		else if (n > 3 && !strncasecmp(name + n - 3, ".lp", 3))
			fmt = sym("dataformat.lp");
	}
	if (fmt != sym("dataformat.mps") && fmt != sym("dataformat.lp")) {
		terr(je, t, "err_data_file_ext", "file '%s' is neither MPS nor LP", name);
		return -1;
	}
	return fmt;
}

/* A new empty file, its name in tmp; 0 when none can be made. */
static int tempfile(char *tmp)
{
	int fd;

	strcpy(tmp, P_tmpdir "/privelixXXXXXX");
	if ((fd = mkstemp(tmp)) < 0)
		return 0;
	close(fd);
	return 1;
}

/* Writes line to out, each word R0000000 (GLPK's MPS writer's name for the
   objective) as obj when obj is not NULL. */
static void mpsline(gzFile out, const char *line, const char *obj)
{
	const char *s = line;

	while (obj && (s = strstr(s, " R0000000")))
		if (*(s += 9) == ' ' || *s == '\n') {
			gzprintf(out, "%.*s %s", (int)(s - 9 - line), line, obj);
			line = s;
		}
	gzputs(out, line);
}

/* GLPK's MPS files hold no objective sense nor name. Copies MPS file from to
   file to, compressed when to's name ends in .gz: with *sense an objsense, an
   OBJSENSE section goes before ROWS and the objective is named obj (when not
   NULL); with *sense -1, an OBJSENSE section is left out and its sense put in
   *sense. 0 when a file can't be opened. */
static int mpscopy(const char *from, const char *to, int *sense, const char *obj)
{
	int put = *sense >= 0, in_sense = 0, ok;
	gzFile in = gzopen(from, "rb"), out = gzopen(to, gzipped(to) ? "wb" : "wbT");
	char line[4096], word[16];

	while (in && out && gzgets(in, line, sizeof line)) {
		if (put && !strncmp(line, "ROWS", 4))
			gzprintf(out, "OBJSENSE\n    %s\n", *sense == sym("objsense.maximize") ? "MAX" : "MIN");
		if (!put && !strncmp(line, "OBJSENSE", 8))
			in_sense = 1;
		else if (line[0] != ' ' && line[0] != '\t')
			in_sense = 0;
		if (in_sense && sscanf(line + (line[0] == 'O' ? 8 : 0), "%15s", word) == 1)
			*sense = sym(strncasecmp(word, "MAX", 3) ? "objsense.minimize" : "objsense.maximize");
		if (!in_sense)
			mpsline(out, line, obj);
	}
	ok = in && out;
	if (in)
		gzclose(in);
	if (out)
		gzclose(out);
	return ok;
}

/* The objective's constant term and the task's name (into task, "" for none),
   which GLPK's LP writer puts in comments, the name as "Unknown" when there is none. */
static double lpconstant(const char *name, char *task)
{
	gzFile f = gzopen(name, "rb");
	char line[4096], *end;
	double c = 0;

	while (f && gzgets(f, line, sizeof line) && sscanf(line, "\\* constant term = %lf", &c) != 1)
		if (sscanf(line, "\\* Problem: %255[^\n]", task) == 1 && (end = strstr(task, " *\\")))
			*end = 0;
	if (!strcmp(task, "Unknown"))
		*task = 0;
	if (f)
		gzclose(f);
	return c;
}

/* GLPK's LP writer puts ranged row i as an equality with a column ~r_i
   (coefficient -1, bounds 0 to the range's width): each goes back into its row. */
static void lpranges(glp_prob *p)
{
	int j, ind[2], del[2];
	double val[2], lo;
	const char *s;

	for (j = glp_get_num_cols(p); j > 0; j--)
		if ((s = glp_get_col_name(p, j)) && !strncmp(s, "~r_", 3)
			&& glp_get_mat_col(p, j, NULL, NULL) == 1 && glp_get_mat_col(p, j, ind, val)) {
			lo = glp_get_row_lb(p, ind[1]);
			glp_set_row_bnds(p, ind[1], GLP_DB, lo, lo + glp_get_col_ub(p, j));
			del[1] = j;
			glp_del_cols(p, 1, del);
		}
}

JNIEXPORT void JNICALL Java_privelix_Task_writedata(JNIEnv *je, jobject self, jstring filename)
{
	ptask *t = taskof(je, self);
	char *name = getstr(je, filename), tmp[64];
	int type = task_probtype(t), sense = t->objsense, fmt, r, i;
	glp_prob *p;

	if (!name || (fmt = dataformat(je, t, name, sym("iparam.write_data_format"))) < 0)
		;
	else if (type == sym("problemtype.conic") || type == sym("problemtype.mixed"))
		terr(je, t, "err_lp_write_conic_problem", "a task with cones can't be written to '%s'", name);
	else if (type == sym("problemtype.geco"))
		terr(je, t, "err_lp_write_geco_problem", "a task with SCeval terms can't be written to '%s'", name);
	else if (type != sym("problemtype.lo"))
		terr(je, t, "err_lp_incompatible", "a task with quadratic terms can't be written to '%s'", name);
	else {
		p = task_glp(t);
		/* GLPK's writers leave free rows out (and in MPS the objective with them):
		   they go bounded below by -INF, which readdata takes for no bound. */
		for (i = 1; i <= t->numcon; i++)
			if (glp_get_row_type(p, i) == GLP_FR)
				glp_set_row_bnds(p, i, GLP_LO, -INF, 0);
		glp_hook_begin(t);
		if (fmt == sym("dataformat.lp"))
			r = glp_write_lp(p, NULL, name);
		else if (!(r = !tempfile(tmp))) {
			r = glp_write_mps(p, GLP_MPS_FILE, NULL, tmp) || !mpscopy(tmp, name, &sense,
				t->objname && !strchr(t->objname, ' ') ? t->objname : NULL);
			unlink(tmp);
		}
		glp_hook_end();
		glp_delete_prob(p);
		if (r)
			terr(je, t, "err_file_open", "cannot write file '%s'", name);
	}
	free(name);
}

/* Bound key and bounds of a GLPK row or column; a bound at or beyond INF is none. */
static void glpbound(int type, double lb, double ub, int *bk, double *bl, double *bu)
{
	int b = ((type == GLP_LO || type == GLP_DB) && lb > -INF) | ((type == GLP_UP || type == GLP_DB) && ub < INF) << 1;

	if (type == GLP_FX)
		b = 3;
	*bk = type == GLP_FX ? sym("boundkey.fx") : boundkey(b);
	*bl = b & 1 ? lb : -INF;
	*bu = b & 2 ? ub : INF;
}

/* A new task on t's env holding GLPK problem p; NULL after throwing err_space. */
static ptask *task_fromglp(JNIEnv *je, ptask *t, glp_prob *p)
{
	int m = glp_get_num_rows(p), n = glp_get_num_cols(p), i, j, k, ok, itype = sym("variabletype.type_int");
	int *ind = malloc((m + 1) * sizeof *ind);
	double *val = malloc((m + 1) * sizeof *val);
	ptask *r = task_new(t->env, m, n);

	ok = r && ind && val && task_room(r, m, n);
	if (ok) {
		r->numcon = m;
		r->numvar = n;
	}
	for (i = 0; ok && i < m; i++) {
		glpbound(glp_get_row_type(p, i + 1), glp_get_row_lb(p, i + 1), glp_get_row_ub(p, i + 1),
			&r->bkc[i], &r->blc[i], &r->buc[i]);
		setname(r->conname, i, glp_get_row_name(p, i + 1));
	}
	for (j = 0; ok && j < n; j++) {
		glpbound(glp_get_col_type(p, j + 1), glp_get_col_lb(p, j + 1), glp_get_col_ub(p, j + 1),
			&r->bkx[j], &r->blx[j], &r->bux[j]);
		setname(r->varname, j, glp_get_col_name(p, j + 1));
		r->c[j] = glp_get_obj_coef(p, j + 1);
		if (glp_get_col_kind(p, j + 1) != GLP_CV)
			r->vartype[j] = itype;
		for (k = glp_get_mat_col(p, j + 1, ind, val); ok && k > 0; k--)
			ok = setaij(r, ind[k] - 1, j, val[k]);
	}
	free(ind);
	free(val);
	if (!ok) {
		if (r)
			task_free(r);
		outofmemory(t->env);
		terr(je, t, "err_space", "out of memory reading a data file");
		return NULL;
	}
	r->maxanz = task_numanz(r);
	r->cfix = glp_get_obj_coef(p, 0);
	r->objsense = sym(glp_get_obj_dir(p) == GLP_MAX ? "objsense.maximize" : "objsense.minimize");
	r->taskname = xstrdup(glp_get_prob_name(p));
	r->objname = xstrdup(glp_get_obj_name(p));
	return r;
}

/* What a task keeps when readdata replaces its data. */
static void keep(ptask *to, const ptask *from)
{
	to->env = from->env;
	memcpy(to->stream, from->stream, sizeof to->stream);
	memcpy(to->link, from->link, sizeof to->link);
	to->progress = from->progress;
	to->ipar = from->ipar;
	to->dpar = from->dpar;
	to->spar = from->spar;
	to->iinf = from->iinf;
	to->dinf = from->dinf;
	to->statstart = from->statstart;
	to->statsecs = from->statsecs;
	to->rdfile = from->rdfile;
}

JNIEXPORT void JNICALL Java_privelix_Task_readdata(JNIEnv *je, jobject self, jstring filename)
{
	ptask *t = taskof(je, self), *n, old, fresh;
	char *name = getstr(je, filename), tmp[64], task[256] = "";
	int sense = -1, fmt, r = 1;
	double start = now(), cfix = 0;
	glp_prob *p;

	if (!name || (fmt = dataformat(je, t, name, sym("iparam.read_data_format"))) < 0) {
		free(name);
		return;
	}
	if (access(name, R_OK)) {
		terr(je, t, "err_file_open", "cannot open file '%s'", name);
		free(name);
		return;
	}
	tprint(t, 1, "reading file '%s'\n", name);
	p = glp_create_prob();
	glp_hook_begin(t);
	if (fmt == sym("dataformat.lp")) {
		r = glp_read_lp(p, NULL, name);
		lpranges(p);
		cfix = lpconstant(name, task);
	} else if (tempfile(tmp)) {
		r = !mpscopy(name, tmp, &sense, NULL) || glp_read_mps(p, GLP_MPS_FILE, NULL, tmp);
		unlink(tmp);
	}
	glp_hook_end();
	if (r)
		terr(je, t, fmt == sym("dataformat.lp") ? "err_lp_format" : "err_mps_file",
			"file '%s' could not be read", name);
	else if ((n = task_fromglp(je, t, p))) {
		if (sense >= 0)
			n->objsense = sense;
		n->cfix += cfix;
		if (*task)
			n->taskname = xstrdup(task);
		old = *t;
		fresh = *n;
		*t = fresh;
		keep(t, &old);
		*n = old;
		keep(n, &fresh);
		task_free(n);
		free(t->rdfile);
		t->rdfile = xstrdup(name);
		t->iinf[sym("iinfitem.rd_numcon")] = t->numcon;
		t->iinf[sym("iinfitem.rd_numvar")] = t->numvar;
		t->iinf[sym("iinfitem.rd_numanz")] = task_numanz(t);
		t->iinf[sym("iinfitem.rd_protype")] = task_probtype(t);
		t->iinf[sym("iinfitem.rd_numintvar")] = task_numintvar(t);
		t->dinf[sym("dinfitem.rd_cputime")] = now() - start;
	}
	glp_delete_prob(p);
	free(name);
}

JNIEXPORT void JNICALL Java_privelix_Task_readsummary(JNIEnv *je, jobject self, jint w)
{
	ptask *t = taskof(je, self);

	if (badstream(je, t, NULL, w))
		return;
	tprint(t, w, "File: %s\nConstraints: %d, variables: %d (%d integer), nonzeros in A: %d, problem type: %s\n"
		"Read time: %.3f s\n", t->rdfile ? t->rdfile : "", t->iinf[sym("iinfitem.rd_numcon")],
		t->iinf[sym("iinfitem.rd_numvar")], t->iinf[sym("iinfitem.rd_numintvar")],
		t->iinf[sym("iinfitem.rd_numanz")], symfield("problemtype", t->iinf[sym("iinfitem.rd_protype")]),
		t->dinf[sym("dinfitem.rd_cputime")]);
}

/* Solution files: the statuses by name, the primal objective, then a line per
   constraint (index, status key, activity, bounds, duals of the bounds, name)
   and per variable (the same, with snx before the name). */

static int sol_write(JNIEnv *je, ptask *t, int which, const char *name)
{
	solution *s = &t->sol[which];
	FILE *f = name ? fopen(name, "w") : NULL;
	int k;

	if (!f) {
		terr(je, t, "err_file_open", "cannot open file '%s'", name ? name : "");
		return 1;
	}
	fprintf(f, "NAME %s\nPROBLEM STATUS %s\nSOLUTION STATUS %s\nPRIMAL OBJECTIVE %.17g\nCONSTRAINTS %d\n",
		t->taskname ? t->taskname : "", symfield("prosta", s->prosta), symfield("solsta", s->solsta),
		primalobj(t, s), t->numcon);
	for (k = 0; k < t->numcon; k++)
		fprintf(f, "%d %s %.17g %.17g %.17g %.17g %.17g %s\n", k, symfield("stakey", s->skc[k]), s->xc[k],
			t->blc[k], t->buc[k], s->slc[k], s->suc[k], t->conname[k] ? t->conname[k] : "");
	fprintf(f, "VARIABLES %d\n", t->numvar);
	for (k = 0; k < t->numvar; k++)
		fprintf(f, "%d %s %.17g %.17g %.17g %.17g %.17g %.17g %s\n", k, symfield("stakey", s->skx[k]), s->xx[k],
			t->blx[k], t->bux[k], s->slx[k], s->sux[k], s->snx[k], t->varname[k] ? t->varname[k] : "");
	fclose(f);
	return 0;
}

int sol_files(JNIEnv *je, ptask *t)
{
	static const char *par[] = { "sparam.itr_sol_file_name", "sparam.bas_sol_file_name", "sparam.int_sol_file_name" };
	static const char *sol[] = { "soltype.itr", "soltype.bas", "soltype.itg" };
	int k;

	for (k = 0; k < 3; k++) {
		const char *name = t->spar[sym(par[k])];

		if (name && *name && t->sol[sym(sol[k])].def && sol_write(je, t, sym(sol[k]), name))
			return 1;
	}
	return 0;
}

JNIEXPORT void JNICALL Java_privelix_Task_writesolution(JNIEnv *je, jobject self, jint which, jstring filename)
{
	ptask *t = taskof(je, self);
	char *name;

	if (sol_check(je, t, which))
		return;
	name = getstr(je, filename);
	sol_write(je, t, which, name);
	free(name);
}

/* The value of constant cls.field, or -1. */
static int status(const char *cls, const char *field)
{
	char s[128];

	snprintf(s, sizeof s, "%s.%s", cls, field);
	return symfind(s);
}

JNIEXPORT void JNICALL Java_privelix_Task_readsolution(JNIEnv *je, jobject self, jint which, jstring filename)
{
	ptask *t = taskof(je, self);
	char *name = getstr(je, filename), line[4096], key[64];
	int k, n, ok;
	solution *s;
	FILE *f;

	if (whichcheck(je, t, which)) {
		free(name);
		return;
	}
	if (!name || !(f = fopen(name, "r"))) {
		terr(je, t, "err_file_open", "cannot open file '%s'", name ? name : "");
		free(name);
		return;
	}
	ok = (s = sol_new(t, which)) && fgets(line, sizeof line, f)
		&& fgets(line, sizeof line, f) && sscanf(line, "PROBLEM STATUS %63s", key) == 1
		&& (s->prosta = status("prosta", key)) >= 0
		&& fgets(line, sizeof line, f) && sscanf(line, "SOLUTION STATUS %63s", key) == 1
		&& (s->solsta = status("solsta", key)) >= 0 && fgets(line, sizeof line, f)
		&& fgets(line, sizeof line, f) && sscanf(line, "CONSTRAINTS %d", &n) == 1 && n == t->numcon;
	for (k = 0; ok && k < t->numcon; k++) {
		ok = fgets(line, sizeof line, f) && sscanf(line, "%*d %63s %lf %*f %*f %lf %lf",
			key, &s->xc[k], &s->slc[k], &s->suc[k]) == 4 && (s->skc[k] = status("stakey", key)) >= 0;
		if (ok)
			s->y[k] = s->slc[k] - s->suc[k];
	}
	ok = ok && fgets(line, sizeof line, f) && sscanf(line, "VARIABLES %d", &n) == 1 && n == t->numvar;
	for (k = 0; ok && k < t->numvar; k++)
		ok = fgets(line, sizeof line, f) && sscanf(line, "%*d %63s %lf %*f %*f %lf %lf %lf",
			key, &s->xx[k], &s->slx[k], &s->sux[k], &s->snx[k]) == 5
			&& (s->skx[k] = status("stakey", key)) >= 0;
	fclose(f);
	if (!ok) {
		sol_free(&t->sol[which]);
		terr(je, t, "err_file_read", "'%s' is no solution file of this task", name);
	}
	free(name);
}

/* Statistics. */

JNIEXPORT void JNICALL Java_privelix_Task_startstat(JNIEnv *je, jobject self)
{
	taskof(je, self)->statstart = now();
}

JNIEXPORT void JNICALL Java_privelix_Task_stopstat(JNIEnv *je, jobject self)
{
	ptask *t = taskof(je, self);

	t->statsecs = now() - t->statstart;
}

/* One line: stat_key, stat_name, the sizes, the optimize response, the statuses
   of each defined solution and the seconds between startstat and stopstat. */
JNIEXPORT void JNICALL Java_privelix_Task_appendstat(JNIEnv *je, jobject self)
{
	ptask *t = taskof(je, self);
	const char *name = t->spar[sym("sparam.stat_file_name")];
	FILE *f = name && *name ? fopen(name, "a") : NULL;
	int w;

	if (!f) {
		terr(je, t, "err_file_open", "cannot open the statistics file '%s'", name ? name : "");
		return;
	}
	fprintf(f, "%s %s %d %d %d %s", t->spar[sym("sparam.stat_key")], t->spar[sym("sparam.stat_name")],
		t->numcon, t->numvar, task_numanz(t), symfield("rescode", t->iinf[sym("iinfitem.optimize_response")]));
	for (w = 0; w < 3; w++)
		if (t->sol[w].def)
			fprintf(f, " %s:%s:%s", symfield("soltype", w), symfield("prosta", t->sol[w].prosta),
				symfield("solsta", t->sol[w].solsta));
	fprintf(f, " %.3f\n", t->statsecs);
	fclose(f);
}
