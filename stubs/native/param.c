/* Stand-in for the native library that privelix's Env and Task load: the task's
   parameters, by code and by name, parameter files, and the symbol table's natives. */
#include "privelix.h"
#include <fnmatch.h>

/* The three kinds of parameter: k = 0 int, 1 double, 2 string. */
static const char *kinds[3] = { "iparam", "dparam", "sparam" };
static const char *nameerr[3] = { "err_param_name_int", "err_param_name_dou", "err_param_name_str" };

/* The defaults: 0 or "" but for these, matched as shell patterns against the
   parameters' names; the value text is read as putparam reads it. */
static const char *defaults[][2] = {
	{ "iparam.log", "10" },
	{ "iparam.optimizer", "Val.optimizer_free" },
	{ "iparam.mio_mode", "Val.mio_mode_satisfied" },
	{ "iparam.check_convexity", "checkconvexitytype.simple" },
	{ "iparam.check_ctrl_c", "onoffkey.on" },
	{ "iparam.sim_max_iterations", "10000000" },
	{ "iparam.intpnt_max_iterations", "10000000" },
	{ "iparam.mio_max_num_branches", "-1" },
	{ "iparam.mio_branch_priorities_use", "onoffkey.on" },
	{ "iparam.write_data_format", "dataformat.extension" },
	{ "iparam.read_data_format", "dataformat.extension" },
	{ "iparam.feasrepair_optimize", "Val.feasrepair_optimize_none" },
	{ "dparam.optimizer_max_time", "-1" },
	{ "dparam.mio_max_time", "-1" },
	{ "dparam.intpnt_*tol*", "1e-8" },
	{ "dparam.basis_*tol*", "1e-8" },
	{ "dparam.mio_tol_rel_gap", "1e-4" },
	{ "sparam.param_comment_sign", "%%" },
	{ "sparam.feasrepair_name_separator", "_" },
	{ "sparam.feasrepair_name_wsumviol", "WSUMVIOL" },
	{ "sparam.feasrepair_name_prefix", "" },
};

/* The table's values, set once on deft's parameters; param_defaults copies them. */
static ptask deft;
static pthread_once_t deft_once = PTHREAD_ONCE_INIT;

/* The number of parameters of kind k, read once. */
static int count(int k)
{
	static int max[3];
	char name[16];

	if (!max[k]) {
		snprintf(name, sizeof name, "%s.max", kinds[k]);
		max[k] = sym(name);
	}
	return max[k];
}

/* The kind and code of a parameter's name ("iparam.log"); 0 when it is none. */
static int parname(const char *name, int *k, int *code)
{
	for (*k = 0; *k < 3; (*k)++)
		if (!strncmp(name, kinds[*k], 6) && name[6] == '.')
			return (*code = symfind(name)) >= 0;
	return 0;
}

/* Sets parameter code of kind k from its value text: a number, or a constant's
   name for an integer; 0 when the text is no such value. */
static int settext(ptask *t, int k, int code, const char *text)
{
	char *end;
	long l;
	double d;
	int v;

	if (k == 2) {
		free(t->spar[code]);
		t->spar[code] = xstrdup(text);
		return 1;
	}
	if (k == 1) {
		d = strtod(text, &end);
		if (end == text || *end)
			return 0;
		t->dpar[code] = d;
		return 1;
	}
	l = strtol(text, &end, 10);
	if (end != text && !*end)
		v = l;
	else if ((v = symfind(text)) < 0)
		return 0;
	t->ipar[code] = v;
	return 1;
}

static void alloc(ptask *t)
{
	t->ipar = calloc(count(0), sizeof *t->ipar);
	t->dpar = calloc(count(1), sizeof *t->dpar);
	t->spar = calloc(count(2), sizeof *t->spar);
}

static void build_defaults(void)
{
	int d, i, k, v, n = symcount(), ns = count(2);
	const char *name;

	alloc(&deft);
	for (i = 0; i < ns; i++)
		deft.spar[i] = xstrdup("");
	for (d = 0; d < (int)(sizeof defaults / sizeof *defaults); d++)
		for (i = 0; i < n; i++) {
			name = symat(i, &v);
			if (!fnmatch(defaults[d][0], name, 0) && parname(name, &k, &v))
				settext(&deft, k, v, defaults[d][1]);
		}
}

void param_defaults(ptask *t)
{
	int i, ns = count(2);

	pthread_once(&deft_once, build_defaults);
	if (!t->ipar) {
		alloc(t);
		t->iinf = calloc(sym("iinfitem.max"), sizeof *t->iinf);
		t->dinf = calloc(sym("dinfitem.max"), sizeof *t->dinf);
	}
	memcpy(t->ipar, deft.ipar, count(0) * sizeof *t->ipar);
	memcpy(t->dpar, deft.dpar, count(1) * sizeof *t->dpar);
	for (i = 0; i < ns; i++) {
		free(t->spar[i]);
		t->spar[i] = xstrdup(deft.spar[i]);
	}
}

void param_free(ptask *t)
{
	int i, ns = count(2);

	for (i = 0; i < ns; i++)
		free(t->spar[i]);
	free(t->ipar);
	free(t->dpar);
	free(t->spar);
	free(t->iinf);
	free(t->dinf);
}

/* 0 when code is a parameter of kind k, else throws err_param_index. */
static int badcode(JNIEnv *je, ptask *t, int k, int code)
{
	if (code >= 0 && code < count(k))
		return 0;
	terr(je, t, "err_param_index", "invalid %s code %d", kinds[k], code);
	return 1;
}

JNIEXPORT void JNICALL Java_privelix_Task_putintparam(JNIEnv *je, jobject self, jint param, jint value)
{
	ptask *t = taskof(je, self);

	if (!badcode(je, t, 0, param))
		t->ipar[param] = value;
}

JNIEXPORT void JNICALL Java_privelix_Task_getintparam(JNIEnv *je, jobject self, jint param, jintArray value)
{
	ptask *t = taskof(je, self);

	if (!badcode(je, t, 0, param))
		setint(je, value, t->ipar[param]);
}

JNIEXPORT void JNICALL Java_privelix_Task_putdouparam(JNIEnv *je, jobject self, jint param, jdouble value)
{
	ptask *t = taskof(je, self);

	if (!badcode(je, t, 1, param))
		t->dpar[param] = value;
}

JNIEXPORT void JNICALL Java_privelix_Task_getdouparam(JNIEnv *je, jobject self, jint param, jdoubleArray value)
{
	ptask *t = taskof(je, self);

	if (!badcode(je, t, 1, param))
		setdbl(je, value, t->dpar[param]);
}

/* Sets string parameter code; a null value is stored as "". */
static void putstr(JNIEnv *je, ptask *t, int code, jstring value)
{
	char *s = getstr(je, value);

	free(t->spar[code]);
	t->spar[code] = s ? s : xstrdup("");
}

JNIEXPORT void JNICALL Java_privelix_Task_putstrparam(JNIEnv *je, jobject self, jint param, jstring value)
{
	ptask *t = taskof(je, self);

	if (!badcode(je, t, 2, param))
		putstr(je, t, param, value);
}

JNIEXPORT void JNICALL Java_privelix_Task_getstrparam(JNIEnv *je, jobject self, jint param,
	jintArray len, jobject value)
{
	ptask *t = taskof(je, self);

	if (badcode(je, t, 2, param))
		return;
	setint(je, len, strlen(t->spar[param]));
	setsb(je, value, t->spar[param]);
}

JNIEXPORT void JNICALL Java_privelix_Task_setdefaults(JNIEnv *je, jobject self)
{
	ptask *t = taskof(je, self);

	param_defaults(t);
	t->ipar[sym("iparam.cpu_type")] = t->env->cputype;
}

/* Parameters by name. */

/* The code of name, a parameter of kind k; -1 after throwing the kind's name error. */
static int namecode(JNIEnv *je, ptask *t, int k, jstring jname)
{
	char *name = getstr(je, jname);
	int kk, code;

	if (!name || !parname(name, &kk, &code) || kk != k) {
		terr(je, t, nameerr[k], "invalid %s name '%s'", kinds[k], name ? name : "");
		code = -1;
	}
	free(name);
	return code;
}

JNIEXPORT void JNICALL Java_privelix_Task_putnaintparam(JNIEnv *je, jobject self, jstring name, jint value)
{
	ptask *t = taskof(je, self);
	int code = namecode(je, t, 0, name);

	if (code >= 0)
		t->ipar[code] = value;
}

JNIEXPORT void JNICALL Java_privelix_Task_putnadouparam(JNIEnv *je, jobject self, jstring name, jdouble value)
{
	ptask *t = taskof(je, self);
	int code = namecode(je, t, 1, name);

	if (code >= 0)
		t->dpar[code] = value;
}

JNIEXPORT void JNICALL Java_privelix_Task_putnastrparam(JNIEnv *je, jobject self, jstring name, jstring value)
{
	ptask *t = taskof(je, self);
	int code = namecode(je, t, 2, name);

	if (code >= 0)
		putstr(je, t, code, value);
}

static void isparname(JNIEnv *je, jobject self, int k, jstring name, jintArray param)
{
	int code = namecode(je, taskof(je, self), k, name);

	if (code >= 0)
		setint(je, param, code);
}

JNIEXPORT void JNICALL Java_privelix_Task_isintparname(JNIEnv *je, jobject self, jstring name, jintArray param)
{
	isparname(je, self, 0, name, param);
}

JNIEXPORT void JNICALL Java_privelix_Task_isdouparname(JNIEnv *je, jobject self, jstring name, jintArray param)
{
	isparname(je, self, 1, name, param);
}

JNIEXPORT void JNICALL Java_privelix_Task_isstrparname(JNIEnv *je, jobject self, jstring name, jintArray param)
{
	isparname(je, self, 2, name, param);
}

/* Sets the parameter called name from its value text; 1 after throwing. */
static int putparam(JNIEnv *je, ptask *t, const char *name, const char *value)
{
	int k, code;

	if (!parname(name, &k, &code)) {
		terr(je, t, "err_param_name", "invalid parameter name '%s'", name);
		return 1;
	}
	if (!settext(t, k, code, value)) {
		terr(je, t, "err_param_value_str", "invalid value '%s' for %s", value, name);
		return 1;
	}
	return 0;
}

JNIEXPORT void JNICALL Java_privelix_Task_putparam(JNIEnv *je, jobject self, jstring name, jstring value)
{
	char *n = getstr(je, name), *v = getstr(je, value);

	putparam(je, taskof(je, self), n ? n : "", v ? v : "");
	free(n);
	free(v);
}

/* The kind of a parametertype; -1 after throwing err_param_type. */
static int kindof(JNIEnv *je, ptask *t, int type)
{
	if (type == sym("parametertype.int_type"))
		return 0;
	if (type == sym("parametertype.dou_type"))
		return 1;
	if (type == sym("parametertype.str_type"))
		return 2;
	terr(je, t, "err_param_type", "invalid parameter type %d", type);
	return -1;
}

JNIEXPORT void JNICALL Java_privelix_Task_getparamname(JNIEnv *je, jobject self, jint type,
	jint param, jobject name)
{
	ptask *t = taskof(je, self);
	int k = kindof(je, t, type);

	if (k >= 0 && !badcode(je, t, k, param))
		setsb(je, name, symname(kinds[k], param));
}

JNIEXPORT void JNICALL Java_privelix_Task_getparammax(JNIEnv *je, jobject self, jint type, jintArray maxno)
{
	int k = kindof(je, taskof(je, self), type);

	if (k >= 0)
		setint(je, maxno, count(k));
}

JNIEXPORT void JNICALL Java_privelix_Task_getnumparam(JNIEnv *je, jobject self, jint type, jintArray num)
{
	int k = kindof(je, taskof(je, self), type);

	if (k >= 0)
		setint(je, num, count(k));
}

/* Parameter files: one "name value" line per parameter. */

/* The shortest of %.15g to %.17g that reads back as v. */
static void fmtdbl(char *buf, size_t n, double v)
{
	int p;

	for (p = 15; p < 17; p++) {
		snprintf(buf, n, "%.*g", p, v);
		if (strtod(buf, NULL) == v)
			return;
	}
	snprintf(buf, n, "%.17g", v);
}

JNIEXPORT void JNICALL Java_privelix_Task_writeparamfile(JNIEnv *je, jobject self, jstring filename)
{
	ptask *t = taskof(je, self);
	char *name = getstr(je, filename), num[32];
	FILE *f = name ? fopen(name, "w") : NULL;
	int i, ni = count(0), nd = count(1), ns = count(2);

	if (!f) {
		terr(je, t, "err_file_open", "cannot open file '%s'", name ? name : "");
		free(name);
		return;
	}
	for (i = 0; i < ni; i++)
		fprintf(f, "%s %d\n", symname("iparam", i), t->ipar[i]);
	for (i = 0; i < nd; i++) {
		fmtdbl(num, sizeof num, t->dpar[i]);
		fprintf(f, "%s %s\n", symname("dparam", i), num);
	}
	for (i = 0; i < ns; i++)
		fprintf(f, "%s %s\n", symname("sparam", i), t->spar[i]);
	fclose(f);
	free(name);
}

/* Reads the file named by sparam.param_read_file_name, skipping empty lines and
   those that begin with the comment sign; the value is what follows the name's
   first space. */
JNIEXPORT void JNICALL Java_privelix_Task_readparamfile(JNIEnv *je, jobject self)
{
	ptask *t = taskof(je, self);
	char *file = t->spar[sym("sparam.param_read_file_name")], *line = NULL, *value;
	int sign = sym("sparam.param_comment_sign");
	FILE *f = fopen(file, "r");
	size_t cap = 0;
	ssize_t n;

	if (!f) {
		twrn(je, t, "wrn_open_param_file", "cannot open parameter file '%s'", file);
		return;
	}
	while ((n = getline(&line, &cap, f)) >= 0) {
		while (n > 0 && (line[n - 1] == '\n' || line[n - 1] == '\r'))
			line[--n] = 0;
		if (!n || (*t->spar[sign] && !strncmp(line, t->spar[sign], strlen(t->spar[sign]))))
			continue;
		value = line + strcspn(line, " \t");
		if (*value)
			*value++ = 0;
		if (putparam(je, t, line, value))
			break;
	}
	free(line);
	fclose(f);
}

/* The symbol table. */

JNIEXPORT void JNICALL Java_privelix_Task_getsymbcon(JNIEnv *je, jobject self, jint i, jint maxlen,
	jobject name, jintArray value)
{
	char buf[256];
	int v;

	if (i < 0 || i >= symcount()) {
		terr(je, taskof(je, self), "err_index", "invalid symbol index %d", i);
		return;
	}
	snprintf(buf, sizeof buf, "%.*s", maxlen > 0 ? maxlen : 0, symat(i, &v));
	setsb(je, name, buf);
	setint(je, value, v);
}

JNIEXPORT void JNICALL Java_privelix_Env_getsymbcondim(JNIEnv *je, jobject self, jintArray dim, jintArray nz)
{
	int i, v, len = 0, n = symcount();

	for (i = 0; i < n; i++)
		len += strlen(symat(i, &v));
	setint(je, dim, n);
	setint(je, nz, len);
}

/* The Val constant whose value is val and whose field begins with the
   parameter's field and an underscore, or else with the part of that field
   after one of its underscores ("intpnt_starting_point": "starting_point"). */
JNIEXPORT void JNICALL Java_privelix_Env_iparvaltosymnam(JNIEnv *je, jobject self, jint param,
	jint val, jobject name)
{
	penv *e = envof(je, self);
	const char *par = symname("iparam", param), *s, *p;
	int i, v, n = symcount();
	size_t len;

	if (!par) {
		eerr(je, e, "err_param_index", "invalid iparam code %d", param);
		return;
	}
	for (p = strchr(par, '.'); p; p = strchr(p + 1, '_')) {
		len = strlen(p + 1);
		for (i = 0; i < n; i++) {
			s = symat(i, &v);
			if (v == val && !strncmp(s, "Val.", 4) && !strncmp(s + 4, p + 1, len) && s[4 + len] == '_') {
				setsb(je, name, s);
				return;
			}
		}
	}
	eerr(je, e, "err_in_argument", "no symbolic name for value %d of %s", val, par);
}
