/* Stand-in for the native library that privelix's Env and Task load: the task's
   storage and the natives that put and read problem data. */
#include "privelix.h"

ptask *task_new(penv *e, int numcon, int numvar)
{
	ptask *t = calloc(1, sizeof *t);

	if (!t)
		return NULL;
	t->env = e;
	e->refs++;
	t->maxcon = numcon > 0 ? numcon : 0;
	t->maxvar = numvar > 0 ? numvar : 0;
	t->objsense = sym("objsense.minimize");
	param_defaults(t);
	t->ipar[sym("iparam.cpu_type")] = e->cputype;
	return t;
}

void task_free(ptask *t)
{
	int w;

	for (w = 0; w < 4; w++) {
		unregister(&t->stream[w]);
		if (t->link[w])
			fclose(t->link[w]);
	}
	unregister(&t->progress);
	param_free(t);
	t->env->refs--;
	env_release(t->env);
	free(t);
}

JNIEXPORT jlong JNICALL Java_privelix_Task_createTask(JNIEnv *je, jobject self, jobject env, jint numcon, jint numvar)
{
	ptask *t;

	if (!env)
		return 0;
	if (!(t = task_new(envof(je, env), numcon, numvar)))
		eerr(je, envof(je, env), "err_space", "out of memory");
	return (jlong)t;
}

JNIEXPORT void JNICALL Java_privelix_Task_deleteTask(JNIEnv *je, jobject self, jlong ptr)
{
	task_free((ptask *)ptr);
}

JNIEXPORT void JNICALL Java_privelix_Task_linkfiletotaskstream(JNIEnv *je, jobject self,
	jint w, jstring filename, jint append)
{
	ptask *t = taskof(je, self);

	linkfile(je, t->link, w, filename, append, t, NULL);
}
