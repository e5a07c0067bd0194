/*
 * A one-argument function that promise steps use to map values or errors.
 */
package promise;

public interface Transform<T, R> {
    R apply(T value);
}
