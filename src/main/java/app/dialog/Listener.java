/*
 * Declares callbacks that register, create and unregister Disposable objects.
 */
package app.dialog;

import app.core.Disposable;

public interface Listener {

    void register(Disposable view);

    Disposable create(Disposable.Options renderer);

    void unregister(Disposable view);
}
