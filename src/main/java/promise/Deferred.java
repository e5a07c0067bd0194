/*
 * Lets a producer settle a promise with a value or an error and hand out its reading side.
 */
package promise;

/**
 * The settling side of a promise.
 */
public interface Deferred<T> {
    void resolve(T value);

    void reject(Throwable error);

    Promise<T> promise();
}
