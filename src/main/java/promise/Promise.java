package promise;

import java.util.function.BiFunction;

/**
 * A value that comes later, or its error.
 */
public interface Promise<T> {
    /**
     * Runs transform on the value and settles as the promise it returns; errors pass through.
     */
    <R> Promise<R> then(Transform<? super T, ? extends Promise<? extends R>> transform);

    /**
     * Replaces an error with what transform makes of it.
     */
    Promise<T> onErrorReturn(Transform<Throwable, ? extends T> transform);

    /**
     * Runs handler on the value or the error (the other is null) and settles as its promise.
     */
    <R> Promise<R> handle(BiFunction<? super T, Throwable, ? extends Promise<R>> handler);
}
