/*
 * Tests a two-variable integer program: the integer optimum and the relaxation, bounds that
 * integer variables round inward, branching priorities and stop limits, variable type rules, and
 * priority files. build appends empty columns and then rows that carry the coefficients. i, j and
 * d are shared output arrays reused by every call; branchPriorityFile replaces t mid-test, and
 * done disposes whichever task t holds at the end.
 */
package privelix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class MipTest {
	Env env = new Env();
	Task t = new Task(env, 0, 0);
	int[] i = new int[1], j = new int[1];
	double[] d = new double[1];

	@AfterEach
	void done() {
		t.dispose();
		env.dispose();
	}

	static int code(Executable e) {
		return assertThrows(Error.class, e).code;
	}

	/* maximize 5 x0 + 4 x1 subject to 6 x0 + 4 x1 <= 24, x0 + 2 x1 <= 6, x >= 0 integer */
	void build() throws java.lang.Exception {
		int lo = Env.boundkey.lo, up = Env.boundkey.up;
		t.putintparam(Env.iparam.log, 0);
		// Columns go in empty; the rows appended next supply the coefficients by column index.
		t.appendvars(new double[] {5, 4}, new int[] {0, 0}, new int[] {0, 0}, new int[0], new double[0],
			new int[] {lo, lo}, new double[] {0, 0}, new double[] {1e30, 1e30});
		t.appendcons(new int[] {0, 2}, new int[] {2, 4}, new int[] {0, 1, 0, 1}, new double[] {6, 4, 1, 2},
			new int[] {up, up}, new double[] {0, 0}, new double[] {24, 6});
		t.putobjsense(Env.objsense.maximize);
		t.putvartypelist(new int[] {0, 1}, new int[] {Env.variabletype.type_int, Env.variabletype.type_int});
		for (int k = 0; k < 2; k++)
			t.putname(Env.accmode.var, k, "x" + k);
	}

	/**
	 * Checks one solution's x values, primal objective and solution status.
	 */
	void check(int sol, double x0, double x1, double obj, int solsta) throws java.lang.Exception {
		double[] xx = new double[2];
		t.getsolutionslice(sol, Env.solitem.xx, 0, 2, xx);
		assertArrayEquals(new double[] {x0, x1}, xx, 1e-7);
		t.getprimalobj(sol, d);
		assertEquals(obj, d[0], 1e-7);
		t.getsolutionstatus(sol, i, j);
		assertEquals(solsta, j[0]);
	}

	@Test
	void integerOptimum() throws java.lang.Exception {
		build();
		t.optimize();
		// (4, 0) uses 6 * 4 = 24 of the first row and gives 5 * 4 = 20, beating (3, 1) at 19 and
		// (2, 2) at 18.
		check(Env.soltype.itg, 4, 0, 20, Env.solsta.integer_optimal);
		t.getintinf(Env.iinfitem.mio_num_int_solutions, i);
		assertTrue(i[0] >= 1);
		t.getdouinf(Env.dinfitem.mio_obj_int, d);
		assertEquals(20, d[0], 1e-7);
		t.putintparam(Env.iparam.mio_mode, Env.miomode.ignored);
		t.optimize();
		// With integrality ignored, the optimum is the vertex (3, 1.5), where both rows are tight:
		// 15 + 6 = 21.
		check(Env.soltype.bas, 3, 1.5, 21, Env.solsta.optimal);
		/* integer bounds are rounded inward; an empty range is infeasible */
		t.putintparam(Env.iparam.mio_mode, Env.miomode.satisfied);
		// Inward rounding gives x0 in [2, 3] and x1 in [0, 2], so the maximum is (3, 1) at 19 and
		// the minimum (2, 0) at 10.
		t.putbound(Env.accmode.var, 0, Env.boundkey.ra, 1.5, 3);
		t.putbound(Env.accmode.var, 1, Env.boundkey.ra, 0, 2.5);
		t.optimize();
		check(Env.soltype.itg, 3, 1, 19, Env.solsta.integer_optimal);
		t.putobjsense(Env.objsense.minimize);
		t.optimize();
		check(Env.soltype.itg, 2, 0, 10, Env.solsta.integer_optimal);
		// [1.2, 1.8] holds no integer, so rounding leaves an empty range and the problem is
		// infeasible.
		t.putbound(Env.accmode.var, 0, Env.boundkey.ra, 1.2, 1.8);
		t.optimize();
		t.getsolutionstatus(Env.soltype.itg, i, j);
		assertArrayEquals(new int[] {Env.prosta.prim_infeas, Env.solsta.prim_infeas_cer}, new int[] {i[0], j[0]});
	}

	@Test
	void prioritiesAndLimits() throws java.lang.Exception {
		build();
		t.putintparam(Env.iparam.mio_branch_priorities_use, Env.onoffkey.on);
		// Priority 5 and an upward direction on x1 do not change the optimum of 20.
		t.putvarbranchorder(1, 5, Env.branchdir.up);
		t.optimize();
		check(Env.soltype.itg, 4, 0, 20, Env.solsta.integer_optimal);
		// Allowing no branches ends the run with trm_mio_num_branches, and the itg status is
		// unknown.
		t.putintparam(Env.iparam.mio_max_num_branches, 0);
		t.optimizetrm(i);
		assertEquals(Env.rescode.trm_mio_num_branches, i[0]);
		t.getsolutionstatus(Env.soltype.itg, i, j);
		assertEquals(Env.solsta.unknown, j[0]);
		// With the branch limit reset to -1, the zero time limit is what ends the next run.
		t.putintparam(Env.iparam.mio_max_num_branches, -1);
		t.putdouparam(Env.dparam.optimizer_max_time, 0);
		t.optimizetrm(i);
		assertEquals(Env.rescode.trm_max_time, i[0]);
	}

	@Test
	void typesAndOrderRules() throws java.lang.Exception {
		build();
		t.putvartype(1, Env.variabletype.type_cont);
		// Only x0 remains integer.
		t.getnumintvar(i);
		assertEquals(1, i[0]);
		// The types come back in the order of the index list, {1, 0}.
		t.getvartypelist(new int[] {1, 0}, j = new int[2]);
		assertArrayEquals(new int[] {Env.variabletype.type_cont, Env.variabletype.type_int}, j);
		// An invalid type code, an index past the last variable, and negative or invalid branch
		// arguments are each refused.
		assertEquals(Env.rescode.err_inv_var_type, code(() -> t.putvartype(0, 7)));
		assertEquals(Env.rescode.err_index, code(() -> t.getvartype(2, i)));
		assertThrows(ArrayIndexException.class, () -> t.putvartypelist(new int[] {2}, new int[] {0}));
		assertThrows(ArrayLengthException.class, () -> t.putvartypelist(new int[] {0, 1}, new int[] {0}));
		assertEquals(Env.rescode.err_invalid_branch_direction, code(() -> t.putvarbranchorder(0, 1, 9)));
		assertEquals(Env.rescode.err_index, code(() -> t.putvarbranchorder(-1, 1, 0)));
	}

	@Test
	void branchPriorityFile() throws java.lang.Exception {
		build();
		t.putvarbranchorder(0, 3, Env.branchdir.down);
		t.putvarbranchorder(1, 7, Env.branchdir.up);
		File f = File.createTempFile("mip", ".ord");
		f.deleteOnExit();
		t.writebranchpriorities(f.getPath());
		// u keeps the first task while t is rebuilt with the same names, so the file can be read
		// into the new task and the orders compared variable by variable.
		Task u = t;
		t = new Task(env, 0, 0);
		build();
		t.readbranchpriorities(f.getPath());
		for (int k = 0; k < 2; k++) {
			int[] p = new int[1], q = new int[1];
			u.getvarbranchorder(k, i, j);
			t.getvarbranchorder(k, p, q);
			assertArrayEquals(new int[] {i[0], j[0]}, new int[] {p[0], q[0]});
		}
		u.dispose();
		Files.writeString(f.toPath(), "x0 1 1\nnosuch 2 0\n");
		// The file names an unknown variable, so the read fails with err_ord_invalid; x0 keeps
		// priority 3, so even the valid first line was not applied.
		assertEquals(Env.rescode.err_ord_invalid, code(() -> t.readbranchpriorities(f.getPath())));
		t.getvarbranchpri(0, i);
		assertEquals(3, i[0]);
		/* unnamed variables go by generic names */
		for (int k = 0; k < 2; k++) {
			// With names cleared the file uses generic names, and reading it back restores
			// priorities 5 and 2 over the zeros set in between.
			t.putname(Env.accmode.var, k, "");
			t.putvarbranchorder(k, 5 - 3 * k, Env.branchdir.up);
		}
		t.writebranchpriorities(f.getPath());
		for (int k = 0; k < 2; k++)
			t.putvarbranchorder(k, 0, Env.branchdir.up);
		t.readbranchpriorities(f.getPath());
		t.getvarbranchpri(0, i);
		t.getvarbranchpri(1, j);
		assertArrayEquals(new int[] {5, 2}, new int[] {i[0], j[0]});
	}
}
