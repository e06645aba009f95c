/*
 * Solves small quadratic, quadratic-cone and separable exp/log problems with the interior-point
 * optimizer, then checks their solutions, duals, objective values, problem-type classification and
 * the error codes for malformed nonlinear input. Each test builds its problem through task(),
 * which disposes the previous task held in t. Because of this, one test can build several problems
 * in turn, and sol, near, obj and type always read from the most recent one. The @AfterEach method
 * frees the last task and then the env they share.
 */
package privelix;

import static org.junit.jupiter.api.Assertions.*;
import static privelix.Env.boundkey.*;
import static privelix.Env.solitem.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class NlpTest {
	static final int V = Env.accmode.var, C = Env.accmode.con, ITR = Env.soltype.itr;
	static final int EXP = Env.scopr.exp, LOG = Env.scopr.log;
	Env env = new Env();
	/**
	 * Current problem, which task() replaces; every read helper uses it, so optimize must already
	 * have run on it.
	 */
	Task t;

	@AfterEach
	void dispose() {
		if (t != null)
			t.dispose();
		env.dispose();
	}

	/* m constraints, n free variables with costs c, log off. */
	Task task(int m, double... c) throws Throwable {
		if (t != null)
			t.dispose();
		t = new Task(env, m, c.length);
		t.putintparam(Env.iparam.log, 0);
		t.append(C, m);
		t.append(V, c.length);
		for (int j = 0; j < c.length; j++) {
			// Every variable starts free, and bounds are added afterwards only where a problem
			// needs them.
			t.putbound(V, j, fr, 0, 0);
			t.putcj(j, c[j]);
		}
		return t;
	}

	/**
	 * Copies the first n entries of one solution item (xx, y, suc, slx, snx) from the
	 * interior-point solution.
	 */
	double[] sol(int item, int n) throws Throwable {
		double[] v = new double[n];
		t.getsolutionslice(ITR, item, 0, n, v);
		return v;
	}

	void near(double[] want, int item) throws Throwable {
		// The tolerance is 1e-5, which is why expected values such as 0.70711 are written rounded
		// to five places.
		assertArrayEquals(want, sol(item, want.length), 1e-5);
	}

	/**
	 * The one-element array is the output slot; dual selects the dual objective instead of the
	 * primal one.
	 */
	double obj(boolean dual) throws Throwable {
		double[] v = {0};
		if (dual)
			t.getdualobj(ITR, v);
		else
			t.getprimalobj(ITR, v);
		return v[0];
	}

	int type() throws Throwable {
		int[] v = {0};
		t.getprobtype(v);
		return v[0];
	}

	/**
	 * Expects an Error and returns its numeric code, so callers compare it against Env.rescode
	 * constants.
	 */
	static int code(Executable e) {
		return assertThrows(Error.class, e).code;
	}

	int[] ij(int... v) {
		return v;
	}

	double[] d(double... v) {
		return v;
	}

	/* minimize x0^2 + x1^2 - 2 x0 - 4 x1 subject to x0 + x1 <= 2, or the negated maximized */
	void qp(double s) throws Throwable {
		// The diagonal is 2 s because the -4.5 asserted later only holds with a half factor on Q.
		// For s = 1 the unconstrained minimum (1, 2) breaks x0 + x1 <= 2, so x0 = 1 - λ/2 and x1 =
		// 2 - λ/2 with sum 2, which gives λ = 1, x = (0.5, 1.5) and objective 0.25 + 2.25 - 1 - 6
		// = -4.5.
		task(1, -2 * s, -4 * s).putqobj(ij(0, 1), ij(0, 1), d(2 * s, 2 * s));
		t.putaij(0, 0, 1);
		t.putaij(0, 1, 1);
		t.putbound(C, 0, up, 0, 2);
		t.putobjsense(s > 0 ? Env.objsense.minimize : Env.objsense.maximize);
		t.optimize();
	}

	@Test
	void quadratic() throws Throwable {
		qp(1);
		near(d(0.5, 1.5), xx);
		near(d(-1), y);
		near(d(1), suc);
		assertEquals(-4.5, obj(false), 1e-5);
		assertEquals(Env.problemtype.qo, type());
		// Minimizes -x0 - x1 on x0^2 + x1^2 <= 1, which gives the point (1/√2, 1/√2) and objective
		// -√2.
		task(1, -1, -1).putqconk(0, ij(0, 1), ij(0, 1), d(2, 2));
		t.putbound(C, 0, up, 0, 1);
		t.optimize();
		near(d(0.70711, 0.70711), xx);
		assertEquals(-1.41421, obj(false), 1e-5);
		assertEquals(Env.problemtype.qcqo, type());
		// Flipping one sign gives -x0^2 + x1^2, which is not convex, so the convexity check
		// rejects it.
		t.putqconk(0, ij(0, 1), ij(0, 1), d(-2, 2));
		assertEquals(Env.rescode.err_con_q_not_psd, code(t::checkconvexity));
	}

	@Test
	void conic() throws Throwable {
		// Minimizes x0 with x0 >= ‖(x1, x2)‖ and x1 + x2 = 2; the smallest norm is at x1 = x2 = 1,
		// so x0 = √2.
		task(1, 1, 0, 0).appendcone(Env.conetype.quad, 0, ij(0, 1, 2));
		t.putaij(0, 1, 1);
		t.putaij(0, 2, 1);
		t.putbound(C, 0, fx, 2, 2);
		t.optimize();
		near(d(1.41421), xx);
		// Rotated cone 2 x0 x1 >= x2^2 with x1 = 1 and x2 = 2 fixed, so 2 x0 >= 4 and x0 = 2.
		task(0, 1, 0, 0).appendcone(Env.conetype.rquad, 0, ij(0, 1, 2));
		t.putbound(V, 1, fx, 1, 1);
		t.putbound(V, 2, fx, 2, 2);
		t.optimize();
		near(d(2), xx);
		assertEquals(Env.problemtype.conic, type());
		// A quadratic objective term on a conic problem moves the classification to mixed.
		t.putqobj(ij(0), ij(0), d(1));
		assertEquals(Env.problemtype.mixed, type());
	}

	@Test
	void separable() throws Throwable {
		// Adds exp(x0) and -log(x1) to the costs -x0 + x1. Setting the derivatives to zero gives
		// exp(x0) = 1 and 1/x1 = 1, so x = (0, 1), and the primal and dual objectives are both 1 +
		// 1 = 2.
		task(0, -1, 1).putSCeval(ij(EXP, LOG), ij(0, 1), d(1, -1), d(1, 1), d(0, 0), null, null, null, null, null, null);
		t.optimize();
		near(d(0, 1), xx);
		assertEquals(2, obj(false), 1e-5);
		assertEquals(2, obj(true), 1e-5);
		assertEquals(Env.problemtype.geco, type());
		// Puts exp(x0) into constraint 0, which has an upper bound of 2, so maximizing x0 through
		// the cost -x0 stops at ln 2 ≈ 0.69315.
		task(1, -1).putSCeval(null, null, null, null, null, ij(0), ij(0), ij(EXP), d(1), d(1), d(0));
		t.putbound(C, 0, up, 0, 2);
		t.optimize();
		near(d(0.69315), xx);
		assertEquals(-0.69315, obj(true), 1e-5);
		// Two index entries against one operator give a length mismatch; variable 1 does not exist
		// in a one-variable task; operator code 9 is out of range.
		assertThrows(ArrayLengthException.class, () -> t.putSCeval(ij(EXP), ij(0, 0), d(1), d(1), d(0), null, null, null, null, null, null));
		assertThrows(ArrayIndexException.class, () -> t.putSCeval(ij(EXP), ij(1), d(1), d(1), d(0), null, null, null, null, null, null));
		assertThrows(ArrayIndexException.class, () -> t.putSCeval(ij(9), ij(0), d(1), d(1), d(0), null, null, null, null, null, null));
	}

	@Test
	void dualsBothSenses() throws Throwable {
		// In the maximizing form the same point is optimal, but y and suc change sign and the
		// objective becomes +4.5.
		qp(-1);
		near(d(0.5, 1.5), xx);
		near(d(1), y);
		near(d(-1), suc);
		assertEquals(4.5, obj(true), 1e-5);
		task(1, 1, 0, 0).appendcone(Env.conetype.quad, 0, ij(0, 1, 2));
		t.putaij(0, 1, 1);
		t.putaij(0, 2, 1);
		t.putbound(C, 0, fx, 2, 2);
		t.optimize();
		double[] yv = sol(y, 1), snxv = sol(snx, 3);
		// Checks c_j - a_j·y - snx_j = slx_j for each column. Column 0 has no matrix entry and
		// cost 1, while columns 1 and 2 have cost 0 and coefficient 1.
		near(d(1 - snxv[0], -yv[0] - snxv[1], -yv[0] - snxv[2]), slx);
		assertEquals(1.41421, obj(true), 1e-5);
	}

	@Test
	void qRules() throws Throwable {
		task(1, 0, 0);
		// The (0, 1) entry is above the diagonal, so only a Warning is raised and only the (0, 0)
		// entry is stored, which gives a count of 1.
		assertThrows(Warning.class, () -> t.putqobj(ij(0, 0), ij(0, 1), d(2, 1)));
		int[] n = {0};
		t.getnumqobjnz(n);
		assertEquals(1, n[0]);
		assertThrows(ArrayIndexException.class, () -> t.putqobj(ij(2), ij(0), d(1)));
		assertThrows(ArrayLengthException.class, () -> t.putqobj(ij(0), ij(0), d()));
		// For constraints, an upper-triangle entry is an Error, unlike the objective case above.
		assertEquals(Env.rescode.err_qcon_upper_triangle, code(() -> t.putqcon(ij(0), ij(0), ij(1), d(1))));
		t.putqobj(ij(0), ij(0), d(-2));
		assertEquals(Env.rescode.err_obj_q_not_psd, code(t::checkconvexity));
		// Null arrays clear the objective Q, so only the constraint term is left for the next
		// checks.
		t.putqobj(null, null, null);
		t.putqconk(0, ij(1), ij(1), d(2));
		t.putbound(C, 0, ra, 0, 1);
		// A quadratic constraint with a ranged bound is rejected outright.
		assertEquals(Env.rescode.err_nonlinear_ranged, code(t::checkconvexity));
		t.putbound(C, 0, lo, 0, 0);
		t.putintparam(Env.iparam.check_convexity, Env.checkconvexitytype.simple);
		// Under the lo key, x1^2 >= 0 needs a concave term; optimize runs the simple convexity
		// check and fails.
		assertEquals(Env.rescode.err_con_q_not_nsd, code(t::optimize));
		// Zero is below the one quadratic nonzero already stored.
		assertEquals(Env.rescode.err_maxnumqnz, code(() -> t.putmaxnumqnz(0)));
	}

	@Test
	void coneRules() throws Throwable {
		task(0, 0, 0, 0).appendcone(Env.conetype.quad, 0, ij(0, 1));
		// Variable 1 already belongs to cone 0.
		assertEquals(Env.rescode.err_cone_overlap, code(() -> t.appendcone(Env.conetype.quad, 0, ij(2, 1))));
		assertEquals(Env.rescode.err_cone_type, code(() -> t.appendcone(7, 0, ij(2))));
		assertThrows(ArrayIndexException.class, () -> t.appendcone(Env.conetype.quad, 0, ij(3)));
		t.putcone(0, Env.conetype.rquad, 0, ij(1, 2, 0));
		// Cone 0 now has three members, so a two-slot member buffer is too short.
		assertThrows(ArrayLengthException.class, () -> t.getcone(0, null, null, null, new int[2]));
		t.removecone(0);
		// Removing cone 0 frees variable 1 for reuse.
		t.appendcone(Env.conetype.quad, 0, ij(2, 1));
		// A capacity of 0 cones is below the one cone that exists.
		assertEquals(Env.rescode.err_maxnumcone, code(() -> t.putmaxnumcone(0)));
		assertEquals(Env.rescode.err_index, code(() -> t.removecone(1)));
	}

	@Test
	void limits() throws Throwable {
		qp(1);
		int[] r = {0};
		t.putintparam(Env.iparam.intpnt_max_iterations, 1);
		// optimizetrm reports why the run stopped instead of throwing; a single interior-point
		// iteration cannot finish this QP.
		t.optimizetrm(r);
		assertEquals(Env.rescode.trm_max_iterations, r[0]);
		// The iteration limit goes back up so that the zero time limit is what stops the next run.
		t.putintparam(Env.iparam.intpnt_max_iterations, 100);
		t.putdouparam(Env.dparam.optimizer_max_time, 0);
		t.optimizetrm(r);
		assertEquals(Env.rescode.trm_max_time, r[0]);
	}
}
