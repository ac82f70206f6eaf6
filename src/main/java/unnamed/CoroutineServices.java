/*
 * Supplies kotlinx.coroutines with one Android exception pre-handler and one Android main
 * dispatcher factory as fixed iterators.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

// Fixed service lists used in place of ServiceLoader lookups.
public final class CoroutineServices {
    public static Iterator<CoroutineExceptionHandler> exceptionHandlers() {
        try {
            return Arrays.asList(new CoroutineExceptionHandler[] {
                new AndroidExceptionPreHandler()
            }).iterator();
        } catch(Throwable e) {
            // Any failure while building the handler is rethrown as ServiceConfigurationError, the
            // error type a ServiceLoader lookup raises, with the original kept as the cause.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static Iterator<MainDispatcherFactory> dispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[] {
                new AndroidDispatcherFactory()
            }).iterator();
        } catch(Throwable e) {
            // The dispatcher factory gets the same wrapping, and its constructor runs again on
            // each call.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
