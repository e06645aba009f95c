/*
 * Builds a three-variable, two-constraint LP through appendvars and appendcons and reads it back
 * through all(), which joins row slices, column slices, triplets, bounds and costs into one
 * string. The same string must come from inputdata and from a task built with appendvars and
 * appendcons, and it is then compared after edits. Other tests cover removing rows and columns,
 * name lookup after renumbering, argument errors, capacity growth and NaN checks. Tasks are
 * created on the shared env and disposed explicitly.
 */
package privelix;

import static org.junit.jupiter.api.Assertions.*;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class TaskDataTest {
    static final int CON = Env.accmode.con, VAR = Env.accmode.var, LO = Env.boundkey.lo,
        UP = Env.boundkey.up, RA = Env.boundkey.ra, FR = Env.boundkey.fr;
    /**
     * Costs (1, 2, 3); x0 >= 0, 1 <= x1 <= 2, x2 free; row 0 <= 4, 1 <= row 1 <= 5.
     */
    static final double[] C = {1, 2, 3};
    static final int[] BKX = {LO, RA, FR}, BKC = {UP, RA};
    static final double[] BLX = {0, 1, 0}, BUX = {0, 2, 0}, BLC = {0, 1}, BUC = {4, 5};

    Env env = new Env();

    Task lp() throws java.lang.Exception {
        Task t = new Task(env, 0, 0);
        // Columns start empty; appendcons then fills the rows [1 2 0] and [3 0 1].
        t.appendvars(C, new int[3], new int[3], null, null, BKX, BLX, BUX);
        t.appendcons(new int[] {0, 2}, new int[] {2, 4}, new int[] {0, 1, 0, 2},
            new double[] {1, 2, 3, 1}, BKC, BLC, BUC);
        return t;
    }

    static String S(int[] a) { return Arrays.toString(a); }
    static String S(double[] a) { return Arrays.toString(a); }

    /**
     * Counts the nonzeros first so the arrays fit exactly; surp starts at that capacity and reads
     * 0 once it is all used.
     */
    static String slice(Task t, int acc, int n) throws java.lang.Exception {
        int[] nz = new int[1];
        t.getaslicenumnz(acc, 0, n, nz);
        int[] b = new int[n], e = new int[n], sub = new int[nz[0]], surp = {nz[0]};
        double[] v = new double[nz[0]];
        t.getaslice(acc, 0, n, b, e, sub, surp, v);
        return S(b) + S(e) + S(sub) + S(v) + surp[0];
    }

    static String all(Task t) throws java.lang.Exception {
        int[] nz = new int[1];
        t.getnumanz(nz);
        // bk, bl and bu have three slots, so reading two constraints leaves the third at 0, as in
        // "[1, 4, 0]".
        int[] i = new int[nz[0]], j = new int[nz[0]], surp = {nz[0]}, bk = new int[3];
        double[] v = new double[nz[0]], bl = new double[3], bu = new double[3], c = new double[3];
        t.getaslicetrip(CON, 0, 2, i, j, surp, v);
        String s = slice(t, CON, 2) + " " + slice(t, VAR, 3) + " " + S(i) + S(j) + S(v);
        t.getboundslice(CON, 0, 2, bk, bl, bu);
        s += " " + S(bk) + S(bl) + S(bu);
        t.getboundslice(VAR, 0, 3, bk, bl, bu);
        t.getcslice(0, 3, c);
        return s + " " + S(bk) + S(bl) + S(bu) + S(c);
    }

    static void code(String name, Executable f) {
        assertEquals("rescode." + name, assertThrows(Error.class, f).name);
    }

    @Test
    void buildAndReadBack() throws java.lang.Exception {
        // The task counter rises by one per live task and falls back after dispose.
        long tasks = Task.__get_task_counter();
        Task t = lp();
        assertEquals(tasks + 1, Task.__get_task_counter());
        String built = "[0, 2][2, 4][0, 1, 0, 2][1.0, 2.0, 3.0, 1.0]0 [0, 2, 3][2, 3, 4][0, 1, 0, 1]"
            + "[1.0, 3.0, 2.0, 1.0]0 [0, 0, 1, 1][0, 1, 0, 2][1.0, 2.0, 3.0, 1.0] [1, 4, 0][0.0, 1.0, 0.0]"
            + "[4.0, 5.0, 0.0] [0, 4, 3][0.0, 1.0, 0.0][0.0, 2.0, 0.0][1.0, 2.0, 3.0]";
        assertEquals(built, all(t));
        Task u = new Task(env, 2, 3);
        // inputdata takes the same matrix column-wise, followed by the constraint bounds and then
        // the variable bounds.
        u.inputdata(2, 3, C, 0, new int[] {0, 2, 3}, new int[] {2, 3, 4}, new int[] {0, 1, 0, 1},
            new double[] {1, 3, 2, 1}, BKC, BLC, BUC, BKX, BLX, BUX);
        assertEquals(built, all(u));
        // Adds a new nonzero at row 1, column 1, stored between columns 0 and 2 in sorted order.
        t.putaij(1, 1, 7);
        // Gives row 0 a finite lower bound of -3, so its key changes from up to ra, as "[4, 4, 0]"
        // shows.
        t.chgbound(CON, 0, 1, 1, -3);
        assertEquals("[0, 2][2, 5][0, 1, 0, 1, 2][1.0, 2.0, 3.0, 7.0, 1.0]0 [0, 2, 4][2, 4, 5][0, 1, 0, 1, 1]"
            + "[1.0, 3.0, 2.0, 7.0, 1.0]0 [0, 0, 1, 1, 1][0, 1, 0, 1, 2][1.0, 2.0, 3.0, 7.0, 1.0] [4, 4, 0]"
            + "[-3.0, 1.0, 0.0]" + built.substring(built.indexOf("[4.0, 5.0")), all(t));
        double[] a = new double[1];
        t.getaij(1, 1, a);
        assertEquals(7, a[0]);
        int[] n = new int[1];
        t.getnumanz(n);
        assertEquals(5, n[0]);
        t.getavecnumnz(CON, 1, n);
        assertEquals(3, n[0]);
        // Rows 0–1 and columns 1–2 hold 2, 7 and 1, so the count is 3.
        t.getapiecenumnz(0, 2, 1, 3, n);
        assertEquals(3, n[0]);
        t.getprobtype(n);
        assertEquals(Env.problemtype.lo, n[0]);
        t.dispose();
        u.dispose();
        assertEquals(tasks, Task.__get_task_counter());
        env.dispose();
    }

    @Test
    void removeRenumbers() throws java.lang.Exception {
        Task t = lp();
        t.append(CON, 1);
        t.putaij(2, 2, 5);
        for (int k = 0; k < 3; k++) {
            t.putname(CON, k, "c" + k);
            t.putname(VAR, k, "x" + k);
        }
        // Removing constraint 1 and variable 1 shifts c2 and x2 down to index 1, and c1 no longer
        // resolves.
        t.remove(CON, new int[] {1});
        t.remove(VAR, new int[] {1});
        int[] idx = new int[1], dim = new int[1], bk = new int[1];
        t.getnameindex(CON, "c2", idx, dim);
        assertEquals("1 1", idx[0] + " " + dim[0]);
        t.getnameindex(VAR, "x2", idx, dim);
        assertEquals("1 1", idx[0] + " " + dim[0]);
        t.getnameindex(CON, "c1", idx, dim);
        assertEquals(0, dim[0]);
        int[] sub = new int[2], len = new int[1];
        double[] v = new double[2];
        t.getavec(VAR, 1, sub, idx, v);
        // New column 1 (old x2) kept only the value 5 from the appended row, now row 1; the second
        // slots stay 0.
        assertEquals("1 [1, 0] [5.0, 0.0]", idx[0] + " " + S(sub) + " " + S(v));
        t.getbound(CON, 1, bk, null, null);
        // The appended constraint is free by default.
        assertEquals(FR, bk[0]);
        StringBuffer s = new StringBuffer("old");
        t.putname(VAR, 1, "x2é");
        t.getname(VAR, 1, len, s);
        // The reported length 3 matches the three characters of "x2é", and the old "old" text is
        // replaced.
        assertEquals("x2é 3", s + " " + len[0]);
        t.dispose();
        env.dispose();
    }

    @Test
    void errors() throws java.lang.Exception {
        Task t = lp();
        code("err_index", () -> t.putaij(2, 0, 1));
        // The range end 4 is past the three variables, and the range is rejected with null output
        // arrays.
        code("err_index", () -> t.getboundslice(VAR, 1, 4, null, null, null));
        // Row index 2 in sub does not exist in a two-row task, and the exception names the
        // function and the argument.
        ArrayIndexException i = assertThrows(ArrayIndexException.class, () -> t.appendvars(new double[1],
            new int[] {0}, new int[] {1}, new int[] {2}, new double[] {1}, new int[1], new double[1], new double[1]));
        assertEquals("appendvars sub", i._func_name + " " + i._parm_name);
        ArrayLengthException l = assertThrows(ArrayLengthException.class, () -> t.appendcons(new int[2],
            new int[2], null, null, new int[1], new double[2], new double[2]));
        assertEquals("appendcons bkc", l._func_name + " " + l._parm_name);
        code("err_maxnumcon", () -> t.putmaxnumcon(1));
        // A capacity of 3 nonzeros is below the 4 already stored.
        code("err_maxnumanz", () -> t.resizetask(2, 3, 0, 3, 0));
        t.resizetask(9, 3, 0, 4, 0);
        int[] n = new int[1];
        t.getmaxnumcon(n);
        assertEquals(9, n[0]);
        // Appending 10 rows to 2 goes past the capacity of 9, which grows to exactly 12.
        t.append(CON, 10);
        t.getmaxnumcon(n);
        assertEquals(12, n[0]);
        t.checkdata();
        t.putbound(VAR, 2, LO, Double.NaN, 0);
        code("err_nan_in_blx", t::checkdata);
        t.putcj(0, Double.NaN);
        code("err_nan_in_c", t::checkdata);
        t.dispose();
        env.dispose();
    }
}
