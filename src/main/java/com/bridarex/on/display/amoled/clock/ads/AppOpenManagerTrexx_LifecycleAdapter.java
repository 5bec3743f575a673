/*
 * Routes process lifecycle events to AppOpenManagerTrexx: only ON_START reaches it, as
 * onMoveToForeground, and dispatches made with onAny set are ignored.
 */
package com.bridarex.on.display.amoled.clock.ads;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManagerTrexx_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManagerTrexx owner;

    AppOpenManagerTrexx_LifecycleAdapter(AppOpenManagerTrexx owner) {
        this.owner = owner;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // When a logger is given, approveCall lets onMoveToForeground run at most once per
            // dispatch.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                owner.onMoveToForeground();
            }
            return;
        }
    }
}
