/*
 * Exercises analysis features on small LPs: primal and dual sensitivity, basis solves, feasibility
 * repair, extraction of an infeasible subproblem, cloning and concurrent optimization. The task
 * helper turns a dense row-wise matrix into the column-pointer form that inputdata takes. Every
 * task made in a test goes through keep, so down can dispose all of them and then the shared env
 * after each test. The code helper returns the name of the Error a call throws.
 */
package privelix;

import static org.junit.jupiter.api.Assertions.*;
import static privelix.Env.*;

import java.nio.file.*;
import java.util.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class AnalysisTest {
  static final double I = 1e30;
  static final int LO = boundkey.lo, UP = boundkey.up, RA = boundkey.ra, BAS = soltype.bas;
  Env env = new Env();
  /**
   * Tasks registered by keep; down disposes them before the env.
   */
  List<Task> tasks = new ArrayList<>();

  @AfterEach
  void down() {
    for (Task t : tasks) t.dispose();
    env.dispose();
  }

  Task keep(Task t) {
    tasks.add(t);
    return t;
  }

  static double[] d(double... v) {
    return v;
  }

  static int[] i(int... v) {
    return v;
  }

  // a by rows; c gives the number of variables.
  Task task(double[] c, double[][] a, int[] bkc, double[] blc, double[] buc, int[] bkx, double[] blx, double[] bux)
      throws Throwable {
    // sub and v are sized for a fully dense matrix, but zero entries are skipped, so k can end
    // below m * n and only the pb/pe ranges are used.
    int m = a.length, n = c.length, k = 0;
    int[] pb = new int[n], pe = new int[n], sub = new int[m * n];
    double[] v = new double[m * n];
    for (int j = 0; j < n; j++) {
      // For {{1, 1}, {1, 3}} this gives pb {0, 2}, pe {2, 4}, sub {0, 1, 0, 1} and v {1, 1, 1, 3}.
      pb[j] = k;
      for (int r = 0; r < m; r++)
        if (a[r][j] != 0) {
          sub[k] = r;
          v[k++] = a[r][j];
        }
      pe[j] = k;
    }
    Task t = keep(new Task(env, 0, 0));
    t.inputdata(m, n, c, 0, pb, pe, sub, v, bkc, blc, buc, bkx, blx, bux);
    return t;
  }

  // maximize 3 x0 + 2 x1, c1: x0 + x1 <= 4, c2: x0 + 3 x1 <= 7, 0 <= x0 <= 3, x1 >= 0
  Task lp() throws Throwable {
    Task t = task(d(3, 2), new double[][] {{1, 1}, {1, 3}}, i(UP, UP), d(-I, -I), d(4, 7), i(RA, LO), d(0, 0), d(3, I));
    t.putobjsense(objsense.maximize);
    return t;
  }

  static double obj(Task t) throws Throwable {
    double[] o = {0};
    t.getprimalobj(BAS, o);
    return o[0];
  }

  static String code(Executable e) {
    // Yields names such as "rescode.err_index" rather than numeric codes.
    return assertThrows(Error.class, e).name;
  }

  @Test
  void sensitivity(@TempDir Path dir) throws Throwable {
    Task t = lp();
    t.optimize();
    double[][] r = new double[8][];
    // The first four outputs get two entries, one per constraint in subi {0, 1}; the last four get
    // one, for the single variable in subj {0}.
    for (int k = 0; k < 8; k++) r[k] = new double[k < 4 ? 2 : 1];
    t.primalsensitivity(i(0, 1), i(mark.up, mark.up), i(0), i(mark.up), r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7]);
    double[][] want = {{2, 0}, {2, 0}, {1, 1}, {1 / 3.0, I}, {1}, {1}, {0.5}, {1}};
    for (int k = 0; k < 8; k++) assertArrayEquals(want[k], r[k], 1e-9, "array " + k);
    double[][] s = new double[4][2];
    t.dualsensitivity(i(0, 1), s[0], s[1], s[2], s[3]);
    assertArrayEquals(new double[][] {{3, 1}, {3, 1}, {1, 2}, {I, 1}}, s);
    Path f = dir.resolve("report");
    // Routes the message stream to a file so that the report written next can be read back.
    t.linkfiletotaskstream(streamtype.msg, f.toString(), 0);
    t.sensitivityreport(streamtype.msg);
    assertTrue(Files.readString(f).contains("Dual sensitivity"));
    // Index 2 is out of range for two constraints, and the exception names the offending
    // parameter.
    ArrayIndexException e = assertThrows(ArrayIndexException.class,
        () -> t.primalsensitivity(i(2), i(mark.up), null, null, null, null, null, null, null, null, null, null));
    assertEquals("subi", e._parm_name);
    // An out-of-range stream type is refused with err_index.
    assertEquals("rescode.err_index", code(() -> t.sensitivityreport(4)));
  }

  /**
   * Column entry of a basis item: items 0 and 1 are the identity columns of the two constraints,
   * and items 2 and 3 are columns of A, for example bcol(3, 1) = a[1][1] = 3.
   */
  static double bcol(int item, int row) {
    double[][] a = {{1, 1}, {1, 3}};
    return item < 2 ? (item == row ? 1 : 0) : a[row][item - 2];
  }

  @Test
  void basisSolves() throws Throwable {
    Task t = lp();
    int[] b = new int[2];
    // No basis exists until optimize runs, so basis calls fail.
    assertEquals("rescode.err_no_basis_sol", code(() -> t.initbasissolve(b)));
    assertEquals("rescode.err_no_basis_sol", code(() -> t.dualsensitivity(i(0), null, null, null, null)));
    t.optimize();
    t.initbasissolve(b);
    int[] sorted = b.clone();
    Arrays.sort(sorted);
    // At the optimum (3, 1), x0 sits at its upper bound and c0 is tight, so the basis holds item 1
    // (the slack of c1, where 6 < 7) and item 3 (x1).
    assertArrayEquals(i(1, 3), sorted);
    // tr 0 solves B x = b and tr 1 solves the transposed system; x goes in as the dense right-hand
    // side (1, 2) with nz and idx listing its nonzeros, and it comes back as the solution.
    for (int tr = 0; tr < 2; tr++) {
      int[] nz = {2}, idx = {0, 1};
      double[] x = {1, 2};
      t.solvewithbasis(tr, nz, idx, x);
      for (int r = 0; r < 2; r++) {
        double s = 0;
        // Multiplies B, or its transpose, by the returned x; each row must reproduce the
        // right-hand side r + 1.
        for (int k = 0; k < 2; k++) s += (tr == 0 ? bcol(b[k], r) : bcol(b[r], k)) * x[k];
        assertEquals(r + 1, s, 1e-9);
      }
      // On return nz holds the number of nonzeros in the solution.
      assertEquals(Arrays.stream(x).filter(v -> v != 0).count(), nz[0]);
    }
    // Index 2 in idx is outside the two basis rows.
    ArrayIndexException e = assertThrows(ArrayIndexException.class, () -> t.solvewithbasis(0, i(1), i(2, 0), d(1, 1)));
    assertEquals("idx", e._parm_name);
  }

  @Test
  void feasibilityRepair() throws Throwable {
    // x0 + x1 >= 5 cannot hold while both variables stay in [0, 1], since their sum is at most 2.
    Task t = task(d(0, 0), new double[][] {{1, 1}}, i(LO), d(5), d(I), i(RA, RA), d(0, 0), d(1, 1));
    t.putintparam(iparam.feasrepair_optimize, feasrepairtype.optimize_penalty);
    TaskContainer c = new TaskContainer();
    // One weight array per constraint bound side (length 1) and one per variable bound side
    // (length 2); raising the constraint's violation by 3 at weight 1 costs 3, cheaper than
    // loosening variable bounds at weight 2.
    t.relaxprimal(c, d(1), d(1), d(2, 2), d(2, 2));
    Task r = keep(c.task);
    r.optimize();
    assertEquals(3, obj(r), 1e-7);
    int[] j = {-1}, found = {0};
    // The repaired task has a variable named WSUMVIOL, which holds the weighted violation, 3.
    r.getnameindex(accmode.var, "WSUMVIOL", j, found);
    double[] x = {0};
    r.getsolutionslice(BAS, solitem.xx, j[0], j[0] + 1, x);
    assertEquals(3, x[0], 1e-7);
    // A weight array of length 1 for two variables is refused.
    assertThrows(ArrayLengthException.class, () -> t.relaxprimal(c, d(1), d(1), d(2), d(2, 2)));
  }

  @Test
  void infeasibleSubproblem() throws Throwable {
    // c0 needs x0 + x1 >= 5 while c1 and c2 cap each variable at 1; c3 is not needed for the
    // conflict, so the subproblem keeps three constraints.
    Task t = task(d(0, 0), new double[][] {{1, 1}, {1, 0}, {0, 1}, {1, -1}}, i(LO, UP, UP, UP), d(5, -I, -I, -I),
        d(I, 1, 1, 10), i(LO, LO), d(0, 0), d(I, I));
    for (int k = 0; k < 4; k++) t.putname(accmode.con, k, "c" + k);
    t.optimize();
    TaskContainer c = new TaskContainer();
    t.getinfeasiblesubproblem(BAS, c);
    Task s = keep(c.task);
    int[] n = {0};
    s.getnumcon(n);
    assertEquals(3, n[0]);
    for (int k = 0; k < 3; k++) {
      StringBuffer b = new StringBuffer();
      s.getconname(k, b);
      assertEquals("c" + k, b.toString());
    }
    Task f = lp();
    f.optimize();
    // A feasible problem has no primal infeasibility certificate to extract from.
    assertEquals("rescode.err_no_primal_infeas_cer", code(() -> f.getinfeasiblesubproblem(BAS, c)));
  }

  @Test
  void cloneAndConcurrent() throws Throwable {
    Task t = lp();
    t.optimize();
    TaskContainer c = new TaskContainer();
    t.clonetask(c);
    Task k = keep(c.task);
    // The clone carries the solution it was copied with, so objective 11 is there before any
    // optimize.
    assertEquals(11, obj(k), 1e-7);
    k.putcj(0, 1);
    k.optimize();
    // With c0 set to 1 the optimum moves to the vertex x0 = 2.5, x1 = 1.5, where 2.5 + 2 * 1.5 =
    // 5.5; the original's costs and objective stay unchanged.
    assertEquals(5.5, obj(k), 1e-7);
    double[] cs = new double[2];
    t.getc(cs);
    assertArrayEquals(d(3, 2), cs);
    assertEquals(11, obj(t), 1e-7);
    Task[] more = new Task[2];
    int[] opt = {optimizertype.primal_simplex, optimizertype.intpnt};
    for (int m = 0; m < 2; m++) {
      t.clonetask(c);
      more[m] = keep(c.task);
      more[m].putintparam(iparam.optimizer, opt[m]);
    }
    t.putintparam(iparam.optimizer, optimizertype.dual_simplex);
    // t runs dual simplex while the two clones run primal simplex and interior point; all three
    // are expected to end with objective 11 and to report dual simplex as the fastest optimizer.
    t.optimizeconcurrent(more);
    for (Task x : List.of(t, more[0], more[1])) {
      assertEquals(11, obj(x), 1e-7);
      int[] f = {-1};
      x.getintinf(iinfitem.concurrent_fastest_optimizer, f);
      assertEquals(optimizertype.dual_simplex, f[0]);
    }
  }
}
