package app.core;

/**
 * A view that a Listener registers and unregisters; Options are what one is created from.
 */
public interface Disposable {

    /**
     * Has no members; it only marks what a Disposable is created from.
     */
    interface Options {
    }
}
