/*
 * Builds a two-variable, two-constraint linear program through one inputdata call, maximizes it
 * and prints the problem and solution statuses with the basic solution, which should be x0 = 3, x1
 * = 1 with objective 11.
 */
import privelix.*;

/* Maximizes 3 x0 + 2 x1 subject to x0 + x1 <= 4, x0 + 3 x1 <= 7, 0 <= x0 <= 3, x1 >= 0. */
public class Lp {
    public static void main(String[] args) throws java.lang.Exception {
        // Used for the side of a bound that its bound key leaves open.
        double inf = 1e30;
        Env env = new Env();
        Task task = new Task(env, 0, 0);
        task.putintparam(Env.iparam.log, 0);
        // The matrix is given by columns: ptrb {0, 2} and ptre {2, 4} give column 0 entries 0..1
        // (rows 0 and 1, values 1 and 1) and column 1 entries 2..3 (values 1 and 3).
        task.inputdata(2, 2, new double[] {3, 2}, 0,
            new int[] {0, 2}, new int[] {2, 4}, new int[] {0, 1, 0, 1}, new double[] {1, 1, 1, 3},
            new int[] {Env.boundkey.up, Env.boundkey.up}, new double[] {-inf, -inf}, new double[] {4, 7},
            new int[] {Env.boundkey.ra, Env.boundkey.lo}, new double[] {0, 0}, new double[] {3, inf});
        task.putobjsense(Env.objsense.maximize);
        task.optimize();

        // One-element arrays act as output parameters that the task calls fill.
        int[] prosta = {0}, solsta = {0};
        double[] xx = new double[2], obj = {0};
        StringBuffer p = new StringBuffer(), s = new StringBuffer();
        // Null is passed for every output array that is not wanted, so only the statuses and xx
        // are filled.
        task.getsolution(Env.soltype.bas, prosta, solsta, null, null, null, null, xx, null, null, null, null, null, null);
        task.getprimalobj(Env.soltype.bas, obj);
        task.prostatostr(prosta[0], p);
        task.solstatostr(solsta[0], s);
        System.out.println("Problem status: " + p + ", solution status: " + s);
        System.out.println("x0 = " + xx[0] + ", x1 = " + xx[1] + ", objective = " + obj[0]);
        task.dispose();
        env.dispose();
    }
}
