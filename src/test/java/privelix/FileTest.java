/*
 * Round-trips problems and solutions through files. Problems are written as MPS, LP and gzipped
 * MPS, read into fresh tasks, and compared on names, bounds, sense, variable types and solved
 * objective; malformed files and unknown extensions are refused with specific codes. Solution
 * files and stat lines are checked as well. Each test gets its own env and spare task t, which
 * done disposes; tasks made inside a test are disposed there.
 */
package privelix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.api.function.Executable;

class FileTest {
	static final double INF = 1e30;
	static final int CON = Env.accmode.con, VAR = Env.accmode.var, BAS = Env.soltype.bas;
	Env env = new Env();
	Task t = new Task(env, 0, 0);
	@TempDir
	Path dir;

	@AfterEach
	void done() {
		t.dispose();
		env.dispose();
	}

	static int code(Executable e) {
		return assertThrows(Error.class, e).code;
	}

	/* maximize 3 x0 + 2 x1 subject to c0: x0 + x1 <= 4, c1: x0 + 3 x1 <= 7, 0 <= x0 <= 3, x1 >= 0;
	   11 at (3, 1) */
	static Task lp(Env env) throws java.lang.Exception {
		int up = Env.boundkey.up;
		Task t = new Task(env, 0, 0);
		t.putintparam(Env.iparam.log, 0);
		// The rows are appended empty (ptrb = ptre = 0) and get their coefficients from the
		// columns appended next, so the constraints must exist before appendvars refers to rows 0
		// and 1.
		t.appendcons(new int[] {0, 0}, new int[] {0, 0}, new int[0], new double[0], new int[] {up, up},
			new double[] {-INF, -INF}, new double[] {4, 7});
		t.appendvars(new double[] {3, 2}, new int[] {0, 2}, new int[] {2, 4}, new int[] {0, 1, 0, 1},
			new double[] {1, 1, 1, 3}, new int[] {Env.boundkey.ra, Env.boundkey.lo}, new double[] {0, 0},
			new double[] {3, INF});
		t.putobjsense(Env.objsense.maximize);
		for (int k = 0; k < 2; k++) {
			t.putname(CON, k, "c" + k);
			t.putname(VAR, k, "x" + k);
		}
		return t;
	}

	static String name(Task t, int accmode, int k) throws java.lang.Exception {
		StringBuffer b = new StringBuffer();
		t.getname(accmode, k, new int[1], b);
		return b.toString();
	}

	/**
	 * Joins key and both bounds into one string so that a single assertion compares them.
	 */
	static String bound(Task t, int accmode, int k) throws java.lang.Exception {
		int[] bk = new int[1];
		double[] bl = new double[1], bu = new double[1];
		t.getbound(accmode, k, bk, bl, bu);
		return bk[0] + " " + bl[0] + " " + bu[0];
	}

	@Test
	void dataFilesReadBackAndSolveAlike() throws java.lang.Exception {
		Task a = lp(env);
		a.putvartype(1, Env.variabletype.type_int);
		// With x1 integer and c0 ranged to [1, 4], the optimum stays 11 at (3, 1), so every format
		// must keep these details.
		a.putbound(CON, 0, Env.boundkey.ra, 1, 4);
		a.puttaskname("prob");
		a.putobjname("cost");
		// The format follows the extension; an unknown one is refused further down.
		for (String ext : new String[] {".mps", ".lp", ".mps.gz"}) {
			String f = dir.resolve("p" + ext).toString();
			a.writedata(f);
			Task b = new Task(env, 0, 0);
			b.putintparam(Env.iparam.log, 0);
			b.readdata(f);
			int[] n = new int[1], sense = new int[1], type = new int[1];
			double[] obj = new double[1];
			b.getnumcon(n);
			assertEquals(2, n[0], ext);
			b.getnumvar(n);
			assertEquals(2, n[0], ext);
			for (int k = 0; k < 2; k++)
				for (int acc : new int[] {CON, VAR}) {
					assertEquals(name(a, acc, k), name(b, acc, k), ext);
					assertEquals(bound(a, acc, k), bound(b, acc, k), ext);
				}
			StringBuffer taskname = new StringBuffer(), objname = new StringBuffer();
			// n is reused as the length output of the name calls.
			b.gettaskname(n, taskname);
			b.getobjname(n, objname);
			assertEquals("prob cost", taskname + " " + objname, ext);
			b.getobjsense(sense);
			assertEquals(Env.objsense.maximize, sense[0], ext);
			b.getvartype(1, type);
			assertEquals(Env.variabletype.type_int, type[0], ext);
			b.optimize();
			// The integer variable makes the result an itg solution.
			b.getprimalobj(Env.soltype.itg, obj);
			assertEquals(11, obj[0], 1e-9, ext);
			b.dispose();
		}
		a.dispose();
	}

	@Test
	void badDataFilesAreRefused() throws java.lang.Exception {
		Path mps = dir.resolve("g.mps"), lp = dir.resolve("g.lp");
		Files.writeString(mps, "this is no MPS file\n");
		Files.writeString(lp, "this is no LP file\n");
		assertEquals(Env.rescode.err_data_file_ext, code(() -> t.writedata(dir.resolve("p.xyz").toString())));
		assertEquals(Env.rescode.err_file_open, code(() -> t.readdata(dir.resolve("none.mps").toString())));
		assertEquals(Env.rescode.err_mps_file, code(() -> t.readdata(mps.toString())));
		assertEquals(Env.rescode.err_lp_format, code(() -> t.readdata(lp.toString())));
		Task q = lp(env);
		q.putqobjij(0, 0, 1);
		// Only asserts that writing a quadratic objective to LP format throws; its code is not
		// checked.
		code(() -> q.writedata(dir.resolve("q.lp").toString()));
		q.dispose();
	}

	/* The bas solution's statuses; its values in v. */
	static int[] statuses(Task t, double[] v) throws java.lang.Exception {
		int[] p = {0}, q = {0}, skc = new int[2], skx = new int[2];
		double[] xc = new double[2], xx = new double[2], y = new double[2], slc = new double[2], suc = new double[2],
			slx = new double[2], sux = new double[2];
		t.getsolution(BAS, p, q, skc, skx, null, xc, xx, y, slc, suc, slx, sux, null);
		double[][] all = {xc, xx, y, slc, suc, slx, sux};
		for (int i = 0; i < all.length; i++)
			System.arraycopy(all[i], 0, v, 2 * i, 2);
		return new int[] {p[0], q[0], skc[0], skc[1], skx[0], skx[1]};
	}

	@Test
	void solutionFilesReadBack() throws java.lang.Exception {
		Task a = lp(env), b = lp(env);
		Path opt = dir.resolve("opt.bas"), f = dir.resolve("p.bas");
		a.putintparam(Env.iparam.optimizer, Env.optimizertype.primal_simplex);
		// Naming a basic solution file makes optimize write it, and its contents must match what
		// writesolution writes.
		a.putstrparam(Env.sparam.bas_sol_file_name, opt.toString());
		a.optimize();
		a.writesolution(BAS, f.toString());
		assertEquals(Files.readString(f), Files.readString(opt));
		// b is never optimized; reading the file alone must give it identical statuses and values.
		b.readsolution(BAS, f.toString());
		double[] va = new double[14], vb = new double[14];
		assertArrayEquals(statuses(a, va), statuses(b, vb));
		assertArrayEquals(va, vb, 1e-12);
		Files.writeString(f, "garbage\n");
		// A malformed solution file is refused with err_file_read.
		assertEquals(Env.rescode.err_file_read, code(() -> b.readsolution(BAS, f.toString())));
		a.dispose();
		b.dispose();
	}

	@Test
	void appendstatAddsALine() throws java.lang.Exception {
		Task a = lp(env);
		Path f = dir.resolve("stat");
		a.putstrparam(Env.sparam.stat_file_name, f.toString());
		a.putstrparam(Env.sparam.stat_key, "K1");
		a.putstrparam(Env.sparam.stat_name, "lp");
		a.startstat();
		a.optimize();
		a.stopstat();
		// Each appendstat adds one line starting with the stat key and name, so two calls give two
		// lines.
		a.appendstat();
		a.appendstat();
		for (String line : Files.readAllLines(f))
			assertTrue(line.startsWith("K1 lp "), line);
		assertEquals(2, Files.readAllLines(f).size());
		a.dispose();
	}
}
