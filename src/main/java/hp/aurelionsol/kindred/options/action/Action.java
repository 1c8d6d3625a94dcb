/*
 * A no-argument command; ClickForwarder calls run whenever its view is clicked.
 */
package hp.aurelionsol.kindred.options.action;

public interface Action {
    public void run();
} //Action
