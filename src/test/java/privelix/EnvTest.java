/*
 * Checks env setup and bookkeeping: init writes a banner naming the license file to the log
 * stream, version queries work, the default setters accept their arguments, and the static
 * counters of live envs and tasks rise on creation and fall on disposal. It also shows that a task
 * keeps working after its env is disposed.
 */
package privelix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EnvTest {
  static class Text extends Stream {
    final StringBuffer got = new StringBuffer();
    public void print(String msg) { got.append(msg); }
  }

  @Test
  void bannerVersionAndCounters() throws java.lang.Exception {
    // The counters are static, so they are read first and checked relative to these values.
    long envs = Env.__get_env_counter(), tasks = Task.__get_task_counter();
    Env env = new Env("/opt/licence.lic");
    Text log = new Text();
    env.set_Stream(Env.streamtype.log, log);
    env.init();
    assertTrue(log.got.toString().contains("/opt/licence.lic"), log.got.toString());
    int before = log.got.length();
    env.echointro(1);
    assertTrue(log.got.length() > before);
    int[] v = new int[4];
    env.getversion(v, new int[1], new int[1], new int[1]);
    assertTrue(v[0] > 0);
    assertTrue(Env.checkversion());
    env.putdllpath("/opt/lib");
    env.putkeepdlls(Env.onoffkey.on);
    env.putlicensedefaults("/opt/other.lic", new int[] {1, 2}, 0, 2);
    env.putcpudefaults(Env.cputype.generic, 1, 1000);
    Task task = new Task(env, 0, 0);
    assertEquals(envs + 1, Env.__get_env_counter());
    assertEquals(tasks + 1, Task.__get_task_counter());
    task.dispose();
    // A second dispose does not lower the counters again; they return exactly to the start values.
    task.dispose();
    env.dispose();
    env.dispose();
    assertEquals(envs, Env.__get_env_counter());
    assertEquals(tasks, Task.__get_task_counter());
  }

  @Test
  void taskOutlivesItsEnv() throws java.lang.Exception {
    Env env = new Env();
    Task task = new Task(env, 0, 0);
    // The env goes first, yet the task still stores and returns its data.
    env.dispose();
    task.putcfix(2.5);
    double[] cfix = new double[1];
    task.getcfix(cfix);
    assertEquals(2.5, cfix[0]);
    task.dispose();
  }
}
