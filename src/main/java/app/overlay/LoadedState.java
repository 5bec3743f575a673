package app.overlay;

/**
 * State of a loaded overlay clock, returned by OverlayScreenBinder.getLoadedState; the binder
 * keeps none yet, so callers get null.
 */
public class LoadedState {
}
