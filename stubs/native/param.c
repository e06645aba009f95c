/* Stand-in for the native library that privelix's Env and Task load: the task's
   parameters, by code and by name, and parameter files. */
#include "privelix.h"

void param_defaults(ptask *t)
{
	int i, ni = sym("iparam.max"), nd = sym("dparam.max"), ns = sym("sparam.max");

	if (!t->ipar) {
		t->ipar = calloc(ni, sizeof *t->ipar);
		t->dpar = calloc(nd, sizeof *t->dpar);
		t->spar = calloc(ns, sizeof *t->spar);
		t->iinf = calloc(sym("iinfitem.max"), sizeof *t->iinf);
		t->dinf = calloc(sym("dinfitem.max"), sizeof *t->dinf);
	}
	for (i = 0; i < ns; i++) {
		free(t->spar[i]);
		t->spar[i] = xstrdup("");
	}
	t->ipar[sym("iparam.log")] = 10;
}

void param_free(ptask *t)
{
	int i, ns = sym("sparam.max");

	for (i = 0; i < ns; i++)
		free(t->spar[i]);
	free(t->ipar);
	free(t->dpar);
	free(t->spar);
	free(t->iinf);
	free(t->dinf);
}
