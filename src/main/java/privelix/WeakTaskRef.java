/*
 * A package-constructible weak reference to a Task; each Task stores one to itself.
 */
package privelix;

import java.lang.ref.WeakReference;

public class WeakTaskRef extends WeakReference<Task> {
    WeakTaskRef(Task task) {
        super(task);
    }
}
