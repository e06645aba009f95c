/* Stand-in for the native library that privelix's Env and Task load: the env,
   the symbol table, errors, array and string helpers, and stream output. */
#include "privelix.h"
#include <sys/time.h>

JavaVM *jvm;

static __thread int lastcode = -1;
static __thread char lastmsg[1024];

typedef struct symbol { char *name; int value; } symbol;
static symbol *syms;
static int nsyms, *byname;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	jvm = vm;
	return JNI_VERSION_1_8;
}

JNIEnv *jni(void)
{
	JNIEnv *je;

	if ((*jvm)->GetEnv(jvm, (void **)&je, JNI_VERSION_1_8) != JNI_OK)
		(*jvm)->AttachCurrentThread(jvm, (void **)&je, NULL);
	return je;
}

static jlong handle(JNIEnv *je, jobject obj, const char *field)
{
	jclass cls = (*je)->GetObjectClass(je, obj);

	return (*je)->GetLongField(je, obj, (*je)->GetFieldID(je, cls, field, "J"));
}

penv *envof(JNIEnv *je, jobject env)
{
	return (penv *)handle(je, env, "native_env");
}

ptask *taskof(JNIEnv *je, jobject task)
{
	return (ptask *)handle(je, task, "native_task");
}

double now(void)
{
	struct timeval tv;

	gettimeofday(&tv, NULL);
	return tv.tv_sec + tv.tv_usec * 1e-6;
}

/* The symbol table: every int constant of Env's nested classes, but min and max. */

static int byname_cmp(const void *a, const void *b)
{
	return strcmp(syms[*(const int *)a].name, syms[*(const int *)b].name);
}

static jobject call(JNIEnv *je, jobject obj, const char *method, const char *sig)
{
	jclass cls = (*je)->GetObjectClass(je, obj);

	return (*je)->CallObjectMethod(je, obj, (*je)->GetMethodID(je, cls, method, sig));
}

JNIEXPORT void JNICALL Java_privelix_Env_initPrivelixAPI(JNIEnv *je, jclass envcls)
{
	jclass fieldcls = (*je)->FindClass(je, "java/lang/reflect/Field");
	jmethodID getint = (*je)->GetMethodID(je, fieldcls, "getInt", "(Ljava/lang/Object;)I");
	jobject inttype = (*je)->GetStaticObjectField(je, (*je)->FindClass(je, "java/lang/Integer"),
		(*je)->GetStaticFieldID(je, (*je)->FindClass(je, "java/lang/Integer"), "TYPE", "Ljava/lang/Class;"));
	jobjectArray classes;
	int c, f, cap = 0;

	if (syms)
		return;
	classes = call(je, envcls, "getDeclaredClasses", "()[Ljava/lang/Class;");
	for (c = 0; c < (*je)->GetArrayLength(je, classes); c++) {
		jobject cls = (*je)->GetObjectArrayElement(je, classes, c);
		jobjectArray fields = call(je, cls, "getDeclaredFields", "()[Ljava/lang/reflect/Field;");
		jstring jcname = call(je, cls, "getSimpleName", "()Ljava/lang/String;");
		const char *cname = (*je)->GetStringUTFChars(je, jcname, NULL);

		for (f = 0; f < (*je)->GetArrayLength(je, fields); f++) {
			jobject field = (*je)->GetObjectArrayElement(je, fields, f);
			jstring jfname = call(je, field, "getName", "()Ljava/lang/String;");
			jobject type = call(je, field, "getType", "()Ljava/lang/Class;");
			const char *fname = (*je)->GetStringUTFChars(je, jfname, NULL);

			if ((*je)->IsSameObject(je, type, inttype) && strcmp(fname, "min") && strcmp(fname, "max")) {
				if (nsyms == cap)
					syms = realloc(syms, (cap = cap ? 2 * cap : 1024) * sizeof *syms);
				syms[nsyms].name = malloc(strlen(cname) + strlen(fname) + 2);
				sprintf(syms[nsyms].name, "%s.%s", cname, fname);
				syms[nsyms++].value = (*je)->CallIntMethod(je, field, getint, NULL);
			}
			(*je)->ReleaseStringUTFChars(je, jfname, fname);
			(*je)->DeleteLocalRef(je, field);
			(*je)->DeleteLocalRef(je, jfname);
			(*je)->DeleteLocalRef(je, type);
		}
		(*je)->ReleaseStringUTFChars(je, jcname, cname);
		(*je)->DeleteLocalRef(je, cls);
		(*je)->DeleteLocalRef(je, fields);
		(*je)->DeleteLocalRef(je, jcname);
	}
	byname = malloc(nsyms * sizeof *byname);
	for (c = 0; c < nsyms; c++)
		byname[c] = c;
	qsort(byname, nsyms, sizeof *byname, byname_cmp);
}

int symfind(const char *name)
{
	int lo = 0, hi = nsyms - 1;

	while (lo <= hi) {
		int mid = (lo + hi) / 2, d = strcmp(name, syms[byname[mid]].name);

		if (d == 0)
			return syms[byname[mid]].value;
		if (d < 0)
			hi = mid - 1;
		else
			lo = mid + 1;
	}
	return -1;
}

/* The value of "class.field"; the bounds min and max of a class are read from Java. */
int sym(const char *name)
{
	int v = symfind(name);
	const char *dot;

	if (v >= 0)
		return v;
	if ((dot = strchr(name, '.')) && (!strcmp(dot, ".max") || !strcmp(dot, ".min"))) {
		JNIEnv *je = jni();
		char cls[128];
		jclass jc;

		snprintf(cls, sizeof cls, "privelix/Env$%.*s", (int)(dot - name), name);
		jc = (*je)->FindClass(je, cls);
		v = (*je)->GetStaticIntField(je, jc, (*je)->GetStaticFieldID(je, jc, dot + 1, "I"));
		(*je)->DeleteLocalRef(je, jc);
		return v;
	}
	fprintf(stderr, "privelix stand-in: no constant %s\n", name);
	abort();
}

/* The name "class.field" of the first constant of class cls that holds value. */
const char *symname(const char *cls, int value)
{
	size_t n = strlen(cls);
	int i;

	for (i = 0; i < nsyms; i++)
		if (syms[i].value == value && !strncmp(syms[i].name, cls, n) && syms[i].name[n] == '.')
			return syms[i].name;
	return NULL;
}

int symcount(void)
{
	return nsyms;
}

const char *symat(int i, int *value)
{
	*value = syms[i].value;
	return syms[i].name;
}

/* Stream output: the linked file, then the Stream registered there. */

void vout(reg **stream, FILE **link, int w, const char *fmt, va_list ap)
{
	char small[1024], *text = small;
	JNIEnv *je = jni();
	jobject obj = NULL;
	va_list aq;
	int n;

	va_copy(aq, ap);
	n = vsnprintf(small, sizeof small, fmt, ap);
	if (n >= (int)sizeof small && (text = malloc(n + 1)))
		vsnprintf(text, n + 1, fmt, aq);
	va_end(aq);
	if (!text)
		return;
	if (link[w]) {
		fputs(text, link[w]);
		fflush(link[w]);
	}
	pthread_mutex_lock(&reglock);
	if (stream[w])
		obj = (*je)->NewGlobalRef(je, stream[w]->obj);
	pthread_mutex_unlock(&reglock);
	if (obj) {
		jstring s = (*je)->NewStringUTF(je, text);
		jclass cls = (*je)->GetObjectClass(je, obj);

		(*je)->CallVoidMethod(je, obj, (*je)->GetMethodID(je, cls, "print", "(Ljava/lang/String;)V"), s);
		if ((*je)->ExceptionCheck(je))
			(*je)->ExceptionClear(je);
		(*je)->DeleteLocalRef(je, s);
		(*je)->DeleteLocalRef(je, cls);
		(*je)->DeleteGlobalRef(je, obj);
	}
	if (text != small)
		free(text);
}

void tprint(ptask *t, int w, const char *fmt, ...)
{
	static int logpar = -1;
	va_list ap;

	if (logpar < 0)
		logpar = sym("iparam.log");
	if (w == 0 && t->ipar[logpar] <= 0)
		return;
	va_start(ap, fmt);
	vout(t->stream, t->link, w, fmt, ap);
	va_end(ap);
}

void eprint(penv *e, int w, const char *fmt, ...)
{
	va_list ap;

	va_start(ap, fmt);
	vout(e->stream, e->link, w, fmt, ap);
	va_end(ap);
}

/* Errors and warnings: the text goes to the err (wrn) stream and is kept for codetomsg. */

static void out(reg **stream, FILE **link, int w, const char *fmt, ...)
{
	va_list ap;

	va_start(ap, fmt);
	vout(stream, link, w, fmt, ap);
	va_end(ap);
}

static void raise(JNIEnv *je, reg **stream, FILE **link, const char *cls, const char *code,
	const char *fmt, va_list ap)
{
	char name[128];
	jclass jc;
	jobject ex;

	snprintf(name, sizeof name, "rescode.%s", code);
	lastcode = sym(name);
	vsnprintf(lastmsg, sizeof lastmsg, fmt, ap);
	if (stream)
		out(stream, link, strcmp(cls, "Error") ? 3 : 2, "%s(%d): %s\n", name, lastcode, lastmsg);
	snprintf(name, sizeof name, "privelix/%s", cls);
	jc = (*je)->FindClass(je, name);
	ex = (*je)->NewObject(je, jc, (*je)->GetMethodID(je, jc, "<init>", "(I)V"), lastcode);
	(*je)->Throw(je, ex);
}

void terr(JNIEnv *je, ptask *t, const char *code, const char *fmt, ...)
{
	va_list ap;

	va_start(ap, fmt);
	raise(je, t ? t->stream : NULL, t ? t->link : NULL, "Error", code, fmt, ap);
	va_end(ap);
}

void twrn(JNIEnv *je, ptask *t, const char *code, const char *fmt, ...)
{
	va_list ap;

	va_start(ap, fmt);
	raise(je, t->stream, t->link, "Warning", code, fmt, ap);
	va_end(ap);
}

void eerr(JNIEnv *je, penv *e, const char *code, const char *fmt, ...)
{
	va_list ap;

	va_start(ap, fmt);
	raise(je, e ? e->stream : NULL, e ? e->link : NULL, "Error", code, fmt, ap);
	va_end(ap);
}

void ewrn(JNIEnv *je, penv *e, const char *code, const char *fmt, ...)
{
	va_list ap;

	va_start(ap, fmt);
	raise(je, e->stream, e->link, "Warning", code, fmt, ap);
	va_end(ap);
}

JNIEXPORT void JNICALL Java_privelix_Exception_codetomsg(JNIEnv *je, jobject self, jint code)
{
	jclass cls = (*je)->FindClass(je, "privelix/Exception");
	const char *name = symname("rescode", code);
	char buf[32];

	if (!name) {
		snprintf(buf, sizeof buf, "%d", code);
		name = buf;
	}
	(*je)->SetIntField(je, self, (*je)->GetFieldID(je, cls, "code", "I"), code);
	(*je)->SetObjectField(je, self, (*je)->GetFieldID(je, cls, "name", "Ljava/lang/String;"),
		(*je)->NewStringUTF(je, name));
	(*je)->SetObjectField(je, self, (*je)->GetFieldID(je, cls, "msg", "Ljava/lang/String;"),
		(*je)->NewStringUTF(je, code == lastcode ? lastmsg : name));
}

static int throwarray(JNIEnv *je, const char *cls, const char *method, const char *parm)
{
	jclass jc = (*je)->FindClass(je, cls);
	jobject ex = (*je)->NewObject(je, jc,
		(*je)->GetMethodID(je, jc, "<init>", "(Ljava/lang/String;Ljava/lang/String;)V"),
		(*je)->NewStringUTF(je, method), (*je)->NewStringUTF(je, parm));

	(*je)->Throw(je, ex);
	return 1;
}

int lenerr(JNIEnv *je, const char *method, const char *parm)
{
	return throwarray(je, "privelix/ArrayLengthException", method, parm);
}

int idxerr(JNIEnv *je, const char *method, const char *parm)
{
	return throwarray(je, "privelix/ArrayIndexException", method, parm);
}

/* An input array must hold n items; an output array may be null (skipped). Both
   return 1 after throwing ArrayLengthException. */
int shortin(JNIEnv *je, jarray a, int n, const char *method, const char *parm)
{
	if (arraylen(je, a) < n)
		return lenerr(je, method, parm);
	return 0;
}

int shortout(JNIEnv *je, jarray a, int n, const char *method, const char *parm)
{
	if (a && (*je)->GetArrayLength(je, a) < n)
		return lenerr(je, method, parm);
	return 0;
}

int arraylen(JNIEnv *je, jarray a)
{
	return a ? (*je)->GetArrayLength(je, a) : 0;
}

/* Copies of the first n items of a Java array (null for a null array); free them. */
int *getints(JNIEnv *je, jintArray a, int n)
{
	int *v;

	if (!a || !(v = malloc((n > 0 ? n : 1) * sizeof *v)))
		return NULL;
	(*je)->GetIntArrayRegion(je, a, 0, n, v);
	return v;
}

double *getdbls(JNIEnv *je, jdoubleArray a, int n)
{
	double *v;

	if (!a || !(v = malloc((n > 0 ? n : 1) * sizeof *v)))
		return NULL;
	(*je)->GetDoubleArrayRegion(je, a, 0, n, v);
	return v;
}

char *getstr(JNIEnv *je, jstring s)
{
	const char *u;
	char *c;

	if (!s)
		return NULL;
	u = (*je)->GetStringUTFChars(je, s, NULL);
	c = xstrdup(u);
	(*je)->ReleaseStringUTFChars(je, s, u);
	return c;
}

void setints(JNIEnv *je, jintArray a, int off, int n, const int *v)
{
	if (a && n > 0)
		(*je)->SetIntArrayRegion(je, a, off, n, v);
}

void setdbls(JNIEnv *je, jdoubleArray a, int off, int n, const double *v)
{
	if (a && n > 0)
		(*je)->SetDoubleArrayRegion(je, a, off, n, v);
}

void setint(JNIEnv *je, jintArray a, int v)
{
	if (a && (*je)->GetArrayLength(je, a) > 0)
		(*je)->SetIntArrayRegion(je, a, 0, 1, &v);
}

void setdbl(JNIEnv *je, jdoubleArray a, double v)
{
	if (a && (*je)->GetArrayLength(je, a) > 0)
		(*je)->SetDoubleArrayRegion(je, a, 0, 1, &v);
}

/* Replaces the contents of a StringBuffer by s. */
void setsb(JNIEnv *je, jobject sb, const char *s)
{
	jclass cls;
	jstring js;

	if (!sb)
		return;
	cls = (*je)->GetObjectClass(je, sb);
	js = (*je)->NewStringUTF(je, s ? s : "");
	(*je)->CallVoidMethod(je, sb, (*je)->GetMethodID(je, cls, "setLength", "(I)V"), 0);
	(*je)->DeleteLocalRef(je, (*je)->CallObjectMethod(je, sb,
		(*je)->GetMethodID(je, cls, "append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;"), js));
	(*je)->DeleteLocalRef(je, js);
}

/* realloc that, out of memory, calls the env's Exit and throws Error(err_space). */
void *xalloc(JNIEnv *je, penv *e, void *p, size_t n)
{
	void *q = realloc(p, n ? n : 1);

	if (!q) {
		outofmemory(e);
		eerr(je, e, "err_space", "out of memory (%zu bytes)", n);
	}
	return q;
}

char *xstrdup(const char *s)
{
	return s ? strdup(s) : NULL;
}

/* A new Task, through its private (Env, long) constructor, set in container.task. */
void newtask(JNIEnv *je, jobject self, jobject container, ptask *t)
{
	jclass taskcls = (*je)->FindClass(je, "privelix/Task");
	jobject env = (*je)->GetObjectField(je, self,
		(*je)->GetFieldID(je, taskcls, "env", "Lprivelix/Env;"));
	jobject task = (*je)->NewObject(je, taskcls,
		(*je)->GetMethodID(je, taskcls, "<init>", "(Lprivelix/Env;J)V"), env, (jlong)t);
	jclass cc = (*je)->GetObjectClass(je, container);

	(*je)->SetObjectField(je, container, (*je)->GetFieldID(je, cc, "task", "Lprivelix/Task;"), task);
}

/* The env. */

static void version(int *major, int *minor)
{
	const char *p = LIBNAME;

	while (*p && (*p < '0' || *p > '9'))
		p++;
	*major = *minor = 0;
	sscanf(p, "%d_%d", major, minor);
}

static void banner(penv *e)
{
	int major, minor;

	version(&major, &minor);
	eprint(e, 0, "privelix native stand-in %d.%d (GLPK %s, Ipopt)\nLicence path: %s\n",
		major, minor, glp_version(), e->licpath ? e->licpath : "(none)");
}

JNIEXPORT jlong JNICALL Java_privelix_Env_createEnv(JNIEnv *je, jclass cls, jstring path)
{
	penv *e = calloc(1, sizeof *e);

	if (!e) {
		eerr(je, NULL, "err_space", "out of memory");
		return 0;
	}
	e->licpath = getstr(je, path);
	return (jlong)e;
}

/* Frees the env once it is deleted and no task holds it. */
void env_release(penv *e)
{
	int w;

	if (!e->deleted || e->refs > 0)
		return;
	for (w = 0; w < 4; w++)
		if (e->link[w])
			fclose(e->link[w]);
	free(e->licpath);
	free(e->dllpath);
	free(e);
}

JNIEXPORT void JNICALL Java_privelix_Env_deleteEnv(JNIEnv *je, jclass cls, jlong ptr)
{
	penv *e = (penv *)ptr;

	unregister(&e->ctrlc);
	unregister(&e->exit);
	e->deleted = 1;
	env_release(e);
}

JNIEXPORT void JNICALL Java_privelix_Env_initEnv(JNIEnv *je, jobject self)
{
	banner(envof(je, self));
}

JNIEXPORT void JNICALL Java_privelix_Env_initenv(JNIEnv *je, jobject self)
{
	banner(envof(je, self));
}

JNIEXPORT void JNICALL Java_privelix_Env_echointro(JNIEnv *je, jobject self, jint longver)
{
	if (longver)
		banner(envof(je, self));
}

JNIEXPORT jboolean JNICALL Java_privelix_Env_checkversion(JNIEnv *je, jclass cls)
{
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_privelix_Env_getversion(JNIEnv *je, jobject self,
	jintArray d1, jintArray d2, jintArray d3, jintArray d4)
{
	int major, minor;

	version(&major, &minor);
	setint(je, d1, major);
	setint(je, d2, minor);
	setint(je, d3, 0);
	setint(je, d4, 0);
}

JNIEXPORT void JNICALL Java_privelix_Env_putdllpath(JNIEnv *je, jobject self, jstring path)
{
	penv *e = envof(je, self);

	free(e->dllpath);
	e->dllpath = getstr(je, path);
}

JNIEXPORT void JNICALL Java_privelix_Env_putkeepdlls(JNIEnv *je, jobject self, jint keep)
{
	envof(je, self)->keepdlls = keep;
}

JNIEXPORT void JNICALL Java_privelix_Env_putlicensedefaults(JNIEnv *je, jobject self,
	jstring path, jintArray data, jint offset, jint length)
{
	penv *e = envof(je, self);

	if (offset < 0 || length < 0 || shortin(je, data, offset + length, "putlicensedefaults", "data"))
		return;
	if (path) {
		free(e->licpath);
		e->licpath = getstr(je, path);
	}
}

JNIEXPORT void JNICALL Java_privelix_Env_putcpudefaults(JNIEnv *je, jobject self,
	jint cputype, jint maxcpus, jint maxmem)
{
	penv *e = envof(je, self);

	if (!symname("cputype", cputype)) {
		eerr(je, e, "err_in_argument", "invalid cpu type %d", cputype);
		return;
	}
	e->cputype = cputype;
}

int badstream(JNIEnv *je, ptask *t, penv *e, int w)
{
	if (w >= 0 && w < 4)
		return 0;
	if (t)
		terr(je, t, "err_index", "invalid stream %d", w);
	else
		eerr(je, e, "err_index", "invalid stream %d", w);
	return 1;
}

/* Opens the file linked to stream w; 0 on success, else throws err_file_open. */
int linkfile(JNIEnv *je, FILE **link, int w, jstring filename, int append, ptask *t, penv *e)
{
	char *name;

	if (badstream(je, t, e, w))
		return 1;
	if (link[w])
		fclose(link[w]);
	link[w] = NULL;
	if (!(name = getstr(je, filename)) || !*name) {
		free(name);
		return 0;
	}
	if (!(link[w] = fopen(name, append ? "a" : "w"))) {
		if (t)
			terr(je, t, "err_file_open", "cannot open file '%s'", name);
		else
			eerr(je, e, "err_file_open", "cannot open file '%s'", name);
	}
	free(name);
	return link[w] == NULL;
}

JNIEXPORT void JNICALL Java_privelix_Env_linkfiletoenvstream(JNIEnv *je, jobject self,
	jint w, jstring filename, jint append)
{
	penv *e = envof(je, self);

	linkfile(je, e->link, w, filename, append, NULL, e);
}
