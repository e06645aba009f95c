package privelix;

import static org.junit.jupiter.api.Assertions.*;
import static privelix.Env.boundkey.*;
import static privelix.Env.callbackcode.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import sun.misc.Signal;
import sun.misc.SignalHandler;

class CallbackTest {
	static final double INF = 1e30;

	static Task lp(Env env) throws Throwable {
		Task t = new Task(env, 2, 2);
		t.inputdata(2, 2, new double[] {3, 2}, 0, new int[] {0, 2}, new int[] {2, 4}, new int[] {0, 1, 0, 1},
			new double[] {1, 1, 1, 3}, new int[] {up, up}, new double[] {-INF, -INF}, new double[] {4, 7},
			new int[] {ra, lo}, new double[] {0, 0}, new double[] {3, INF});
		t.putobjsense(Env.objsense.maximize);
		return t;
	}

	static int trm(Task t) throws Throwable {
		int[] r = new int[1];
		t.optimizetrm(r);
		return r[0];
	}

	static class Rec extends Progress {
		List<Integer> codes = new ArrayList<>();
		int ret;
		boolean raise;
		Rec(int ret) { this.ret = ret; }
		public int progress(int c) {
			codes.add(c);
			if (raise) Signal.raise(new Signal("INT"));
			raise = false;
			return ret;
		}
	}

	@Test
	void progressCodes() throws Throwable {
		Env env = new Env();
		Task t = lp(env);
		Rec p = new Rec(0), stop = new Rec(1);
		t.set_Progress(p);
		t.putintparam(Env.iparam.optimizer, Env.optimizertype.intpnt);
		assertEquals(Env.rescode.ok, trm(t));
		assertEquals(List.of(begin_intpnt, end_intpnt, begin_simplex, end_simplex),
			p.codes.stream().filter(c -> c <= end_simplex_network_detect).toList());
		int n = p.codes.size();
		t.set_Progress(stop);
		assertEquals(Env.rescode.trm_user_callback, trm(t));
		assertEquals(n, p.codes.size());
		n = stop.codes.size();
		t.set_Progress(null);
		assertEquals(Env.rescode.ok, trm(t));
		assertEquals(n, stop.codes.size());
		t.dispose();
		env.dispose();
	}

	@Test
	void ctrlC() throws Throwable {
		Env env = new Env();
		Task t = lp(env);
		Semaphore jvm = new Semaphore(0);
		SignalHandler old = Signal.handle(new Signal("INT"), s -> jvm.release());
		int[] n = {0};
		Rec p = new Rec(0);
		env.set_CtrlC(new CtrlC() { public void ctrlc() { n[0]++; } });
		t.set_Progress(p);
		t.putintparam(Env.iparam.check_ctrl_c, Env.onoffkey.on);
		p.raise = true;
		assertEquals(Env.rescode.trm_user_break, trm(t));
		assertEquals(1, n[0]);
		assertFalse(jvm.tryAcquire(1, TimeUnit.SECONDS));
		for (int off = 0; off < 2; off++) {
			if (off == 0) t.putintparam(Env.iparam.check_ctrl_c, Env.onoffkey.off);
			else env.set_CtrlC(null);
			p.raise = true;
			assertEquals(Env.rescode.ok, trm(t));
			assertTrue(jvm.tryAcquire(5, TimeUnit.SECONDS));
			t.putintparam(Env.iparam.check_ctrl_c, Env.onoffkey.on);
		}
		assertEquals(1, n[0]);
		Signal.handle(new Signal("INT"), old);
		t.dispose();
		env.dispose();
	}

	@Test
	void exit() throws Throwable {
		Env env = new Env();
		Exit x = new Exit() { public void exit() {} };
		env.set_Exit(x);
		assertSame(env, x.getEnv());
		env.set_Exit(null);
		assertNull(x.getEnv());
		env.dispose();
	}
}
