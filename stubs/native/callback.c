/* Stand-in for the native library that privelix's Env and Task load: stream and
   progress registrations on their worker threads, and the CtrlC and Exit handles. */
#include <signal.h>
#include "privelix.h"

pthread_mutex_t reglock = PTHREAD_MUTEX_INITIALIZER;

static void signal_conlock(JNIEnv *je, jobject self)
{
	jclass cls = (*je)->FindClass(je, "privelix/CallbackNewStyle");

	(*je)->CallVoidMethod(je, self, (*je)->GetMethodID(je, cls, "signal_conlock", "()V"));
}

/* The worker thread's side of CallbackNewStyle.__connect: registers self in slot,
   waits for disconnectNewStyle, then drops the registration. */
static void serve(JNIEnv *je, jobject self, reg **slot)
{
	jclass cls = (*je)->FindClass(je, "privelix/CallbackNewStyle");
	reg *r = calloc(1, sizeof *r);

	pthread_cond_init(&r->cond, NULL);
	r->obj = (*je)->NewGlobalRef(je, self);
	pthread_mutex_lock(&reglock);
	if (*slot)
		(*slot)->slot = NULL;
	*slot = r;
	r->slot = slot;
	pthread_mutex_unlock(&reglock);
	(*je)->SetLongField(je, self, (*je)->GetFieldID(je, cls, "native_handle", "J"), (jlong)r);
	signal_conlock(je, self);
	pthread_mutex_lock(&reglock);
	while (!r->done)
		pthread_cond_wait(&r->cond, &reglock);
	if (r->slot && *r->slot == r)
		*r->slot = NULL;
	pthread_mutex_unlock(&reglock);
	(*je)->DeleteGlobalRef(je, r->obj);
	pthread_cond_destroy(&r->cond);
	free(r);
	signal_conlock(je, self);
}

/* Detaches whatever is registered in slot (its owner is going away). */
void unregister(reg **slot)
{
	pthread_mutex_lock(&reglock);
	if (*slot)
		(*slot)->slot = NULL;
	*slot = NULL;
	pthread_mutex_unlock(&reglock);
}

JNIEXPORT void JNICALL Java_privelix_Stream_connectTaskNewStyle(JNIEnv *je, jobject self, jobject task, jint w)
{
	serve(je, self, &taskof(je, task)->stream[w]);
}

JNIEXPORT void JNICALL Java_privelix_Stream_connectEnvNewStyle(JNIEnv *je, jobject self, jobject env, jint w)
{
	serve(je, self, &envof(je, env)->stream[w]);
}

JNIEXPORT void JNICALL Java_privelix_Progress_connectNewStyle(JNIEnv *je, jobject self, jobject task)
{
	serve(je, self, &taskof(je, task)->progress);
}

JNIEXPORT void JNICALL Java_privelix_CallbackNewStyle_disconnectNewStyle(JNIEnv *je, jobject self)
{
	jclass cls = (*je)->FindClass(je, "privelix/CallbackNewStyle");
	reg *r = (reg *)(*je)->GetLongField(je, self, (*je)->GetFieldID(je, cls, "native_handle", "J"));

	if (!r)
		return;
	pthread_mutex_lock(&reglock);
	r->done = 1;
	pthread_cond_signal(&r->cond);
	pthread_mutex_unlock(&reglock);
}

/* SIGINT while an optimization catches it (ctrlc_begin); catching counts the
   optimizations doing so, held whether this thread's does. */
static volatile sig_atomic_t interrupted;
static int catching;
static __thread int held;
static struct sigaction jvmint;

static void onint(int sig)
{
	interrupted = 1;
}

/* Calls method ()V of the CtrlC or Exit registered in slot, if any. */
static void callcb(reg **slot, const char *method)
{
	JNIEnv *je = jni();
	jobject obj = NULL;

	pthread_mutex_lock(&reglock);
	if (*slot)
		obj = (*je)->NewGlobalRef(je, (*slot)->obj);
	pthread_mutex_unlock(&reglock);
	if (obj) {
		jclass cls = (*je)->GetObjectClass(je, obj);

		(*je)->CallVoidMethod(je, obj, (*je)->GetMethodID(je, cls, method, "()V"));
		if ((*je)->ExceptionCheck(je))
			(*je)->ExceptionClear(je);
		(*je)->DeleteLocalRef(je, cls);
		(*je)->DeleteGlobalRef(je, obj);
	}
}

/* Calls progress(code) of the task's Progress; non-zero stops the optimizer.
   A SIGINT caught since the last point calls ctrlc() of the env's CtrlC and stops. */
int progress(ptask *t, int code)
{
	static int usercallback, userbreak;
	JNIEnv *je = jni();
	jobject obj = NULL;
	int stop = 0;

	if (!usercallback) {
		usercallback = sym("rescode.trm_user_callback");
		userbreak = sym("rescode.trm_user_break");
	}
	pthread_mutex_lock(&reglock);
	if (t->progress)
		obj = (*je)->NewGlobalRef(je, t->progress->obj);
	pthread_mutex_unlock(&reglock);
	if (obj) {
		jclass cls = (*je)->GetObjectClass(je, obj);

		stop = (*je)->CallIntMethod(je, obj, (*je)->GetMethodID(je, cls, "progress", "(I)I"), code);
		if ((*je)->ExceptionCheck(je))
			(*je)->ExceptionClear(je);
		(*je)->DeleteLocalRef(je, cls);
		(*je)->DeleteGlobalRef(je, obj);
	}
	if (held && interrupted) {
		interrupted = 0;
		callcb(&t->env->ctrlc, "ctrlc");
		return userbreak;
	}
	return stop ? usercallback : 0;
}

/* CallBack handles: a registration of a CtrlC or Exit, placed in its env by connectCB. */

JNIEXPORT jlong JNICALL Java_privelix_CallBack_createHandle(JNIEnv *je, jobject self)
{
	reg *r = calloc(1, sizeof *r);

	r->obj = (*je)->NewGlobalRef(je, self);
	return (jlong)r;
}

JNIEXPORT void JNICALL Java_privelix_CallBack_deleteHandle(JNIEnv *je, jobject self, jlong h)
{
	reg *r = (reg *)h;

	pthread_mutex_lock(&reglock);
	if (r->slot && *r->slot == r)
		*r->slot = NULL;
	pthread_mutex_unlock(&reglock);
	(*je)->DeleteGlobalRef(je, r->obj);
	free(r);
}

static void connectcb(JNIEnv *je, jobject self, jlong h, int ctrlc)
{
	jclass cls = (*je)->FindClass(je, "privelix/CallBack");
	jobject env = (*je)->CallObjectMethod(je, self,
		(*je)->GetMethodID(je, cls, "getEnv", "()Lprivelix/Env;"));
	reg *r = (reg *)h;
	penv *e;

	if (!env || !r)
		return;
	e = envof(je, env);
	pthread_mutex_lock(&reglock);
	r->slot = ctrlc ? &e->ctrlc : &e->exit;
	*r->slot = r;
	pthread_mutex_unlock(&reglock);
}

static void disconnectcb(JNIEnv *je, jobject self)
{
	jclass cls = (*je)->FindClass(je, "privelix/CallBack");
	reg *r = (reg *)(*je)->GetLongField(je, self, (*je)->GetFieldID(je, cls, "_handle", "J"));

	if (!r)
		return;
	pthread_mutex_lock(&reglock);
	if (r->slot && *r->slot == r)
		*r->slot = NULL;
	r->slot = NULL;
	pthread_mutex_unlock(&reglock);
}

JNIEXPORT void JNICALL Java_privelix_CtrlC_connectCB(JNIEnv *je, jobject self, jlong h)
{
	connectcb(je, self, h, 1);
}

JNIEXPORT void JNICALL Java_privelix_CtrlC_disconnectCB(JNIEnv *je, jobject self)
{
	disconnectcb(je, self);
}

JNIEXPORT void JNICALL Java_privelix_Exit_connectCB(JNIEnv *je, jobject self, jlong h)
{
	connectcb(je, self, h, 0);
}

JNIEXPORT void JNICALL Java_privelix_Exit_disconnectCB(JNIEnv *je, jobject self)
{
	disconnectcb(je, self);
}

/* Calls exit() of the env's Exit. */
void outofmemory(penv *e)
{
	if (e)
		callcb(&e->exit, "exit");
}

/* Catches SIGINT, in place of the JVM's handler, while an optimization with
   iparam.check_ctrl_c on and a CtrlC in its env runs; ctrlc_end puts it back. */
void ctrlc_begin(ptask *t)
{
	struct sigaction sa;

	pthread_mutex_lock(&reglock);
	if (t->ipar[sym("iparam.check_ctrl_c")] && t->env->ctrlc && !held) {
		held = 1;
		if (catching++ == 0) {
			memset(&sa, 0, sizeof sa);
			sa.sa_handler = onint;
			sigemptyset(&sa.sa_mask);
			interrupted = 0;
			sigaction(SIGINT, &sa, &jvmint);
		}
	}
	pthread_mutex_unlock(&reglock);
}

void ctrlc_end(ptask *t)
{
	pthread_mutex_lock(&reglock);
	if (held && --catching == 0)
		sigaction(SIGINT, &jvmint, NULL);
	held = 0;
	pthread_mutex_unlock(&reglock);
}
