/*
 * A package-constructible weak reference to an Env that does not keep the Env reachable.
 */
package privelix;

import java.lang.ref.WeakReference;

public class WeakEnvRef extends WeakReference<Env> {
    WeakEnvRef(Env env) {
        super(env);
    }
}
