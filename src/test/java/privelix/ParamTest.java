/*
 * Reads and writes the integer, double and string parameters of a Task by numeric code and by
 * symbolic name, and checks their defaults and the named error for each kind of bad name, type or
 * value. It also round-trips a parameter file, matches the env symbol table against Env's nested
 * constant classes by reflection, and shows one parameter changing the result of optimize. Each
 * test gets a fresh env and an empty task, and down disposes both afterwards. The ipar, dpar and
 * spar readers fill their output with a sentinel first, so a call that does not write it fails the
 * comparison.
 */
package privelix;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class ParamTest {
  Env env = new Env();
  Task t = new Task(env, 0, 0);

  @AfterEach
  void down() {
    t.dispose();
    env.dispose();
  }

  static int ipar(Task k, int p) throws Exception {
    int[] v = {-9};
    k.getintparam(p, v);
    return v[0];
  }

  static double dpar(Task k, int p) throws Exception {
    double[] v = {-9};
    k.getdouparam(p, v);
    return v[0];
  }

  /**
   * The buffer starts as "old" and the length as -1, so the checks fail unless the call replaces
   * the old text and reports its real length.
   */
  static String spar(Task k, int p) throws Exception {
    int[] n = {-1};
    StringBuffer b = new StringBuffer("old");
    k.getstrparam(p, n, b);
    assertEquals(b.length(), n[0]);
    return b.toString();
  }

  /**
   * Returns the exception's symbolic name, such as "rescode.err_param_name", instead of its code.
   */
  static String code(Class<? extends Exception> c, Executable e) {
    return assertThrows(c, e).name;
  }

  @Test
  void parametersByNameReadBackByCode() throws Throwable {
    // Both the name and the value are strings, and the value can be a symbolic Val constant.
    t.putparam("iparam.optimizer", "Val.optimizer_primal_simplex");
    assertEquals(Env.Val.optimizer_primal_simplex, ipar(t, Env.iparam.optimizer));
    t.putnadouparam("dparam.optimizer_max_time", 5.0);
    assertEquals(5.0, dpar(t, Env.dparam.optimizer_max_time));
    int[] p = {-1};
    // Turns a parameter name into its numeric code.
    t.isintparname("iparam.log", p);
    assertEquals(Env.iparam.log, p[0]);
    assertEquals("rescode.err_param_name", code(Error.class, () -> t.putparam("iparam.nosuch", "1")));
  }

  @Test
  void byCodeAndDefaults() throws Throwable {
    // Defaults: log level 10, mio_max_time -1, feasibility tolerance 1e-8 and comment sign "%%".
    assertEquals(10, ipar(t, Env.iparam.log));
    assertEquals(-1.0, dpar(t, Env.dparam.mio_max_time));
    assertEquals(1e-8, dpar(t, Env.dparam.intpnt_tol_pfeas));
    assertEquals("%%", spar(t, Env.sparam.param_comment_sign));
    t.putintparam(Env.iparam.log, 0);
    t.putdouparam(Env.dparam.basis_tol_x, 2.5);
    t.putstrparam(Env.sparam.stat_key, "k");
    assertEquals(0, ipar(t, Env.iparam.log));
    assertEquals("k", spar(t, Env.sparam.stat_key));
    // setdefaults resets all three kinds; basis_tol_x returns from 2.5 to 1e-8 and stat_key
    // returns from "k" to empty.
    t.setdefaults();
    assertEquals(10, ipar(t, Env.iparam.log));
    assertEquals(1e-8, dpar(t, Env.dparam.basis_tol_x));
    assertEquals("", spar(t, Env.sparam.stat_key));
    // iparam.max is one past the last valid integer code, and -1 is below the range, so both give
    // the same index error.
    assertEquals("rescode.err_param_index", code(Error.class, () -> t.putintparam(Env.iparam.max, 1)));
    assertEquals("rescode.err_param_index", code(Error.class, () -> t.getdouparam(-1, new double[1])));
  }

  @Test
  void namesAndErrorsByKind() throws Throwable {
    // The string "0.5" is parsed as a double, and the space inside "a b" is kept.
    t.putparam("dparam.mio_tol_rel_gap", "0.5");
    t.putparam("sparam.stat_name", "a b");
    t.putnaintparam("iparam.log", 3);
    t.putnastrparam("sparam.stat_key", "x");
    assertEquals(0.5, dpar(t, Env.dparam.mio_tol_rel_gap));
    assertEquals("a b", spar(t, Env.sparam.stat_name));
    assertEquals(3, ipar(t, Env.iparam.log));
    int[] p = {-1};
    t.isstrparname("sparam.stat_key", p);
    assertEquals(Env.sparam.stat_key, p[0]);
    // Each error name tells which kind of parameter was expected, whether the name is of the wrong
    // kind or unknown.
    assertEquals("rescode.err_param_name_int", code(Error.class, () -> t.putnaintparam("dparam.mio_max_time", 1)));
    assertEquals("rescode.err_param_name_dou", code(Error.class, () -> t.isdouparname("log", p)));
    assertEquals("rescode.err_param_name_str", code(Error.class, () -> t.putnastrparam("x", "")));
    // An unknown Val symbol is rejected even for an integer parameter.
    assertEquals("rescode.err_param_value_str", code(Error.class, () -> t.putparam("iparam.log", "Val.nosuch")));
    StringBuffer b = new StringBuffer();
    // Reverse lookup from code to name, matching the names putparam accepts.
    t.getparamname(Env.parametertype.dou_type, Env.dparam.mio_max_time, b);
    assertEquals("dparam.mio_max_time", b.toString());
    // Both the max and the count queries report Env.*.max for their kind.
    t.getparammax(Env.parametertype.str_type, p);
    assertEquals(Env.sparam.max, p[0]);
    t.getnumparam(Env.parametertype.int_type, p);
    assertEquals(Env.iparam.max, p[0]);
    assertEquals("rescode.err_param_type", code(Error.class, () -> t.getnumparam(Env.parametertype.invalid_type, p)));
  }

  @Test
  void paramFileRoundTrip(@TempDir Path dir) throws Throwable {
    t.putintparam(Env.iparam.optimizer, Env.Val.optimizer_dual_simplex);
    t.putdouparam(Env.dparam.optimizer_max_time, 0.1);
    t.putstrparam(Env.sparam.stat_name, "two words");
    // An empty comment sign is among the values that must come back unchanged.
    t.putstrparam(Env.sparam.param_comment_sign, "");
    Path f = dir.resolve("p.prm");
    t.writeparamfile(f.toString());
    // The added first line starts with the default "%%", which u still uses when the file is read,
    // so the line has to be skipped.
    Files.writeString(f, "%% a comment\n" + Files.readString(f));
    Task u = new Task(env, 0, 0);
    // readparamfile takes its path from this parameter, not from an argument.
    u.putstrparam(Env.sparam.param_read_file_name, f.toString());
    u.readparamfile();
    // After reading, every parameter of every kind in u must equal t's.
    for (int i = 0; i < Env.iparam.max; i++) assertEquals(ipar(t, i), ipar(u, i));
    for (int i = 0; i < Env.dparam.max; i++) assertEquals(dpar(t, i), dpar(u, i));
    for (int i = 0; i < Env.sparam.max; i++) assertEquals(spar(t, i), spar(u, i));
    u.putstrparam(Env.sparam.param_read_file_name, dir.resolve("none").toString());
    // A missing file raises a Warning, not an Error.
    assertEquals("rescode.wrn_open_param_file", code(Warning.class, u::readparamfile));
    u.dispose();
  }

  @Test
  void iparvaltosymnam() throws Throwable {
    StringBuffer b = new StringBuffer();
    // The same buffer is reused, and the exact match on the next read shows each call overwrites
    // it.
    env.iparvaltosymnam(Env.iparam.optimizer, Env.Val.optimizer_primal_simplex, b);
    assertEquals("Val.optimizer_primal_simplex", b.toString());
    env.iparvaltosymnam(Env.iparam.intpnt_starting_point, Env.Val.starting_point_constant, b);
    assertEquals("Val.starting_point_constant", b.toString());
    // The log parameter has no symbolic values, so value 1 is rejected.
    assertEquals("rescode.err_in_argument", code(Error.class, () -> env.iparvaltosymnam(Env.iparam.log, 1, b)));
  }

  @Test
  void symbolTableListsEveryConstant() throws Throwable {
    Map<String, Integer> want = new HashMap<>();
    int len = 0;
    for (Class<?> c : Env.class.getDeclaredClasses())
      for (Field f : c.getDeclaredFields())
        if (f.getType() == int.class && !f.getName().matches("min|max")) {
          String n = c.getSimpleName() + "." + f.getName();
          want.put(n, f.getInt(null));
          len += n.length();
        }
    int[] dim = {0}, nz = {0}, v = {0};
    env.getsymbcondim(dim, nz);
    assertEquals(want.size(), dim[0]);
    assertEquals(len, nz[0]);
    StringBuffer b = new StringBuffer();
    Set<String> seen = new HashSet<>();
    // dim equals the map's size and the names seen equal its keys, so each symbol comes back
    // exactly once with its value.
    for (int i = 0; i < dim[0]; i++) {
      t.getsymbcon(i, 100, b, v);
      assertEquals(want.get(b.toString()), v[0], b::toString);
      seen.add(b.toString());
    }
    assertEquals(want.keySet(), seen);
  }

  @Test
  void aParameterChangesOptimize() throws Throwable {
    double inf = 1e30;
    // Maximize 3 x0 + 2 x1 subject to x0 + x1 <= 4 and x0 + 3 x1 <= 7, with x0 in [0, 3] and x1 >=
    // 0. The optimum is (3, 1) with value 11, and a one-iteration simplex limit stops before it.
    t.inputdata(2, 2, new double[] {3, 2}, 0, new int[] {0, 2}, new int[] {2, 4}, new int[] {0, 1, 0, 1},
        new double[] {1, 1, 1, 3}, new int[] {Env.boundkey.up, Env.boundkey.up}, new double[] {-inf, -inf},
        new double[] {4, 7}, new int[] {Env.boundkey.ra, Env.boundkey.lo}, new double[] {0, 0},
        new double[] {3, inf});
    t.putobjsense(Env.objsense.maximize);
    t.putparam("iparam.optimizer", "Val.optimizer_primal_simplex");
    t.putnaintparam("iparam.sim_max_iterations", 1);
    int[] r = {-1};
    t.optimizetrm(r);
    assertEquals(Env.rescode.trm_max_iterations, r[0]);
  }
}
