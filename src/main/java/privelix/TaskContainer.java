/*
 * Mutable holder whose public field is read after a call fills it.
 */
package privelix;

/** Receives the Task that clonetask, relaxprimal and getinfeasiblesubproblem make. */
public class TaskContainer {
  public Task task;
}
