/* Stand-in for the native library that privelix's Env and Task load: quadratic,
   conic and separable convex terms, optimized through Ipopt. */
#include "privelix.h"

int optimize_nlp(JNIEnv *je, ptask *t)
{
	terr(je, t, "err_solver_probtype", "nonlinear terms are not supported yet");
	return -1;
}

int convexity(JNIEnv *je, ptask *t)
{
	return 0;
}
