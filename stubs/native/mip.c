/* Stand-in for the native library that privelix's Env and Task load: integer
   variables, branching order, and mixed-integer optimization through GLPK. */
#include "privelix.h"

int optimize_mip(JNIEnv *je, ptask *t)
{
	terr(je, t, "err_solver_probtype", "integer variables are not supported yet");
	return -1;
}
