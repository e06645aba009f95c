/*
 * Checks what an Error carries: the numeric code, the constant's name, and a message of the form
 * name(code): text, where the text for a code-only Error repeats the name. An array shorter than
 * its stated count raises ArrayLengthException naming the function and parameter.
 */
package privelix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ErrorTest {
  @Test
  void errorsCarryNameCodeAndMessage() throws java.lang.Exception {
    Env env = new Env();
    Task task = new Task(env, 0, 0);
    Error e = assertThrows(Error.class, () -> task.linkfiletotaskstream(Env.streamtype.log, "/no/such/dir/log.txt", 0));
    assertEquals(Env.rescode.err_file_open, e.code);
    assertEquals("rescode.err_file_open", e.name);
    assertTrue(e.getMessage().startsWith("rescode.err_file_open(1052): "), e.getMessage());
    assertTrue(e.msg.contains("/no/such/dir/log.txt"));
    Error other = new Error(Env.rescode.err_index);
    assertEquals("rescode.err_index(" + Env.rescode.err_index + "): rescode.err_index", other.getMessage());
    ArrayLengthException l = assertThrows(ArrayLengthException.class,
        () -> env.putlicensedefaults(null, new int[1], 0, 2));
    assertEquals("putlicensedefaults", l._func_name);
    assertEquals("data", l._parm_name);
    task.dispose();
    env.dispose();
  }
}
