/*
 * Declares a single no-argument, no-result action to run on demand.
 */
package hp.aurelionsol.kindred.ui.dialog;

public interface Callback {
    public void invoke();
}
