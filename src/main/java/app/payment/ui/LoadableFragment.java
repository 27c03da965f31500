/*
 * Base fragment that requires subclasses to provide a loadData method.
 */
package app.payment.ui;

public abstract class LoadableFragment extends BaseFragment {
    public abstract void loadData();
}
