/*
 * Sends env and task output both to user Stream callbacks and to linked files, and checks that
 * they carry identical text. It checks that setting a stream to null stops callback delivery, and
 * that threads started after the env exists end once the task and env are disposed.
 */
package privelix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StreamTest {
  @TempDir Path dir;

  /**
   * Collects everything printed, so it can be compared with the linked file.
   */
  static class Text extends Stream {
    final StringBuffer got = new StringBuffer();
    public void print(String msg) { got.append(msg); }
  }

  @Test
  void userStreamsAndLinkedFiles() throws java.lang.Exception {
    // Threads started after this snapshot are treated as workers and must finish after dispose.
    Set<Thread> before = Thread.getAllStackTraces().keySet();
    Env env = new Env();
    Text envlog = new Text(), err = new Text();
    env.set_Stream(Env.streamtype.log, envlog);
    Path envfile = dir.resolve("env.log"), taskfile = dir.resolve("task.err");
    env.linkfiletoenvstream(Env.streamtype.log, envfile.toString(), 0);
    env.initenv();
    assertFalse(envlog.got.toString().isEmpty());
    assertEquals(envlog.got.toString(), Files.readString(envfile));
    Task task = new Task(env, 0, 0);
    task.set_Stream(Env.streamtype.err, err);
    task.linkfiletotaskstream(Env.streamtype.err, taskfile.toString(), 1);
    // Stream type 7 is out of range; the error message goes to the err stream and its file.
    assertThrows(Error.class, () -> task.linkfiletotaskstream(7, "x", 0));
    assertTrue(err.got.toString().contains("rescode.err_index"), err.got.toString());
    assertEquals(err.got.toString(), Files.readString(taskfile));
    Set<Thread> workers = new HashSet<>(Thread.getAllStackTraces().keySet());
    workers.removeAll(before);
    assertFalse(workers.isEmpty());
    task.set_Stream(Env.streamtype.err, null);
    int seen = err.got.length();
    assertThrows(Error.class, () -> task.linkfiletotaskstream(7, "x", 0));
    assertEquals(seen, err.got.length());
    task.dispose();
    env.dispose();
    for (Thread t : workers) {
      t.join(5000);
      assertFalse(t.isAlive(), t.getName());
    }
  }
}
