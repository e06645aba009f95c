/*
 * Tests the sample LP, maximized as 3 x0 + 2 x1 or minimized as its negation, under each
 * optimizer, checking primal values, duals, status keys and objectives. Further tests cover
 * infeasible and unbounded problems, errors from solution queries, info items, solutions edited by
 * hand, and the names of constants. task builds a problem element by element into a new env stored
 * in the env field; done disposes the task and that env, so each task must be finished before the
 * next is made.
 */
package privelix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LpTest {
    static final double INF = 1e30;
    static final int BAS = Env.soltype.bas, MAX = Env.objsense.maximize, UP = Env.boundkey.up,
        LO = Env.boundkey.lo, RA = Env.boundkey.ra;
    /**
     * Replaced by every task call; done disposes whichever env is current.
     */
    Env env;

    /* Constraints a x, then variables, bounded by bk, bl, bu. */
    Task task(int sense, double[] c, double[][] a, int[] bk, double[] bl, double[] bu) throws Throwable {
        env = new Env();
        Task t = new Task(env, 0, 0);
        int m = a.length, n = c.length;
        t.append(Env.accmode.con, m);
        t.append(Env.accmode.var, n);
        for (int j = 0; j < n; j++) {
            t.putcj(j, c[j]);
            for (int i = 0; i < m; i++)
                t.putaij(i, j, a[i][j]);
        }
        for (int k = 0; k < m + n; k++)
            t.putbound(k < m ? Env.accmode.con : Env.accmode.var, k < m ? k : k - m, bk[k], bl[k], bu[k]);
        t.putobjsense(sense);
        return t;
    }

    /* Maximize 3 x0 + 2 x1 (s 1), or minimize -3 x0 - 2 x1 (s -1). */
    Task lp(double s) throws Throwable {
        return task(s > 0 ? MAX : Env.objsense.minimize, new double[] {3 * s, 2 * s},
            new double[][] {{1, 1}, {1, 3}}, new int[] {UP, UP, RA, LO},
            new double[] {-INF, -INF, 0, 0}, new double[] {4, 7, 3, INF});
    }

    void done(Task t) {
        t.dispose();
        env.dispose();
    }

    void code(int code, org.junit.jupiter.api.function.Executable call) {
        assertEquals(code, assertThrows(Error.class, call).code);
    }

    int[] status(Task t, int which) throws Throwable {
        int[] p = {-1}, s = {-1};
        t.getsolutionstatus(which, p, s);
        return new int[] {p[0], s[0]};
    }

    @Test
    void eachOptimizerSolvesTheLpForBothSenses() throws Throwable {
        // s takes 1 and then -1; the next step gives -3 and ends the loop.
        for (double s = 1; s >= -1; s -= 2)
            for (int opt : new int[] {Env.optimizertype.free, Env.optimizertype.intpnt,
                    Env.optimizertype.primal_simplex, Env.optimizertype.dual_simplex, Env.optimizertype.free_simplex}) {
                Task t = lp(s);
                t.putintparam(Env.iparam.optimizer, opt);
                int[] trm = {-1}, skc = new int[2], skx = new int[2], def = {-1};
                double[] xc = new double[2], xx = new double[2], y = new double[2], slc = new double[2],
                    suc = new double[2], slx = new double[2], sux = new double[2], obj = {0}, dobj = {0};
                t.optimizetrm(trm);
                assertEquals(Env.rescode.ok, trm[0]);
                t.getsolution(BAS, null, null, skc, skx, null, xc, xx, y, slc, suc, slx, sux, null);
                assertArrayEquals(new int[] {Env.prosta.prim_and_dual_feas, Env.solsta.optimal}, status(t, BAS));
                assertArrayEquals(new double[] {3, 1}, xx, 1e-9);
                // Constraint activities are A x = (3 + 1, 3 + 3 * 1) = (4, 6).
                assertArrayEquals(new double[] {4, 6}, xc, 1e-9);
                // c0 sits at its upper bound 4 and c1 is basic at 6 < 7; x0 sits at its upper
                // bound 3 and x1 is basic.
                assertArrayEquals(new int[] {Env.stakey.upr, Env.stakey.bas}, skc);
                assertArrayEquals(new int[] {Env.stakey.upr, Env.stakey.bas}, skx);
                // x1 is basic and only c0 binds it, so y0 = 2 / 1 = 2 (times s); x0's reduced cost
                // 3 - 1 * 2 = 1 appears in sux with sign -s.
                assertArrayEquals(new double[] {2 * s, 0}, y, 1e-9);
                assertArrayEquals(new double[] {-2 * s, 0}, suc, 1e-9);
                assertArrayEquals(new double[] {-s, 0}, sux, 1e-9);
                assertArrayEquals(new double[2], slc, 1e-9);
                assertArrayEquals(new double[2], slx, 1e-9);
                t.getprimalobj(BAS, obj);
                t.getdualobj(BAS, dobj);
                assertEquals(11 * s, obj[0], 1e-9);
                // Primal and dual objectives agree at 11 s, as an optimal basic solution requires.
                assertEquals(11 * s, dobj[0], 1e-9);
                t.solutiondef(Env.soltype.itr, def);
                // An interior-point solution is expected only when opt's constant is at most
                // intpnt's, and its values are checked to a looser tolerance.
                assertEquals(opt <= Env.optimizertype.intpnt ? 1 : 0, def[0]);
                if (def[0] == 1) {
                    t.getsolutionslice(Env.soltype.itr, Env.solitem.xx, 0, 2, xx);
                    assertArrayEquals(new double[] {3, 1}, xx, 1e-6);
                }
                done(t);
            }
    }

    @Test
    void infeasibleAndUnboundedLps() throws Throwable {
        for (int opt : new int[] {Env.optimizertype.free, Env.optimizertype.dual_simplex}) {
            // x0 + x1 >= 5 with both variables in [0, 1] is infeasible; the second problem
            // maximizes x0 with x0 - x1 <= 1 and x1 unbounded above, so it is unbounded.
            Task t = task(Env.objsense.minimize, new double[2], new double[][] {{1, 1}},
                new int[] {LO, RA, RA}, new double[] {5, 0, 0}, new double[] {INF, 1, 1});
            t.putintparam(Env.iparam.optimizer, opt);
            t.optimize();
            assertArrayEquals(new int[] {Env.prosta.prim_infeas, Env.solsta.prim_infeas_cer}, status(t, BAS));
            done(t);
            t = task(MAX, new double[] {1, 0}, new double[][] {{1, -1}},
                new int[] {UP, LO, LO}, new double[] {-INF, 0, 0}, new double[] {1, INF, INF});
            t.putintparam(Env.iparam.optimizer, opt);
            t.optimize();
            assertArrayEquals(new int[] {Env.prosta.dual_infeas, Env.solsta.dual_infeas_cer}, status(t, BAS));
            done(t);
        }
    }

    @Test
    void solutionErrors() throws Throwable {
        Task t = lp(1);
        double[] one = new double[1];
        // Before optimize the basic solution is undefined.
        code(Env.rescode.err_undef_solution, () -> t.getprimalobj(BAS, one));
        t.optimize();
        // An invalid solution type is refused with err_whichsol.
        code(Env.rescode.err_whichsol, () -> t.getprimalobj(7, one));
        ArrayLengthException e = assertThrows(ArrayLengthException.class, () ->
            t.getsolution(BAS, null, null, null, null, null, null, one, null, null, null, null, null, null));
        assertEquals("getsolution xx", e._func_name + " " + e._parm_name);
        t.putintparam(Env.iparam.optimizer, Env.optimizertype.conic);
        // The conic optimizer is refused for this problem.
        code(Env.rescode.err_inv_optimizer, () -> t.optimize());
        done(t);
    }

    @Test
    void changedSolutionsAndInfoItems() throws Throwable {
        Task t = lp(1);
        int[] i = {-1};
        double[] v = new double[9];
        t.optimize();
        // Resolves an info item's index from its name before reading it.
        t.getinfindex(Env.inftype.dou_type, "dinfitem.sol_bas_primal_obj", i);
        t.getdouinf(i[0], v);
        assertEquals(11, v[0], 1e-9);
        t.getintinf(Env.iinfitem.optimize_response, i);
        assertEquals(Env.rescode.ok, i[0]);
        t.getinfmax(Env.inftype.int_type, i);
        assertEquals(Env.iinfitem.max, i[0]);
        // An iinfitem name looked up as a double item fails with err_inf_dou_name.
        code(Env.rescode.err_inf_dou_name, () -> t.getinfindex(Env.inftype.dou_type, "iinfitem.opt_numcon", i));
        t.makesolutionstatusunknown(BAS);
        // Both statuses read back as 0 once made unknown.
        assertArrayEquals(new int[2], status(t, BAS));
        // Sets x1 to 2 as basic, so the primal objective becomes 3 * 3 + 2 * 2 = 13.
        t.putsolutioni(Env.accmode.var, 1, BAS, Env.stakey.bas, 2, 0, 0.5, 0);
        double[][] w = new double[9][1];
        t.getsolutioninf(BAS, null, null, w[0], w[1], w[2], w[3], w[4], w[5], w[6], w[7], w[8]);
        assertArrayEquals(new double[] {13, 0, 0, 3, 0, 11, 0.5, 0, 0.5}, new double[] {w[0][0], w[1][0],
            w[2][0], w[3][0], w[4][0], w[5][0], w[6][0], w[7][0], w[8][0]}, 1e-9);
        t.undefsolution(BAS);
        // After undefsolution the solution can no longer be queried.
        code(Env.rescode.err_undef_solution, () -> t.getsolutioninf(BAS, i, i, v, v, v, v, v, v, v, v, v));
        // An itg solution is set directly with xx = (1, 2), giving objective 3 * 1 + 2 * 2 = 7.
        t.putsolution(Env.soltype.itg, null, null, null, null, new double[] {1, 2}, null, null, null, null, null, null);
        // A short array is refused, and the exception reports the parameter name exactly as the
        // test gives it.
        assertEquals("dummy2", assertThrows(ArrayLengthException.class, () -> t.putsolution(BAS, null, null, null,
            new double[1], null, null, null, null, null, null, null))._parm_name);
        t.getprimalobj(Env.soltype.itg, v);
        assertEquals(7, v[0]);
        // Deleting the itg solution leaves it undefined.
        t.deletesolution(Env.soltype.itg);
        t.solutiondef(Env.soltype.itg, i);
        assertEquals(0, i[0]);
        done(t);
    }

    @Test
    void namesOfConstants() throws Throwable {
        Task t = lp(1);
        // Starts non-empty to show that each conversion replaces the buffer's contents instead of
        // appending.
        StringBuffer sb = new StringBuffer("old");
        int[] sk = {-1};
        t.sktostr(Env.stakey.bas, sb);
        assertEquals("bas", sb.toString());
        t.prostatostr(Env.prosta.prim_infeas, sb);
        assertEquals("prim_infeas", sb.toString());
        // The upper-case form is accepted.
        t.strtosk("BAS", sk);
        assertEquals(1, sk[0]);
        code(Env.rescode.err_inv_sk_str, () -> t.strtosk("based", sk));
        // boundkey.max is not a valid bound key.
        code(Env.rescode.err_inv_bk, () -> t.bktostr(Env.boundkey.max, sb));
        done(t);
    }
}
