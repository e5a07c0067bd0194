/*
 * Wraps one CompletableFuture per instance and maps each promise step onto a future stage, so one
 * object is both the deferred and its promise. Every promise passed back in from a step must
 * itself be a PromiseLite, because future reaches it through a cast. Errors are unwrapped by cause
 * before handlers see them.
 */
package promise;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;
import java.util.function.BiFunction;

/**
 * Promise and Deferred over a CompletableFuture. Steps run on the thread that settles the one
 * before them.
 */
public final class PromiseLite<T> implements Promise<T>, Deferred<T> {
    private final CompletableFuture<T> future;

    private PromiseLite(CompletableFuture<T> future) {
        this.future = future;
    }

    public static <T> Promise<T> resolved(T value) {
        return new PromiseLite<>(CompletableFuture.completedFuture(value));
    }

    public static <T> Promise<T> rejected(Throwable error) {
        return new PromiseLite<>(CompletableFuture.failedFuture(error));
    }

    public static <T> Deferred<T> deferred() {
        return new PromiseLite<>(new CompletableFuture<>());
    }

    public static <A, B> Promise<Tuple<A, B>> zip(Promise<A> first, Promise<B> second) {
        return new PromiseLite<>(future(first).thenCombine(future(second), Tuple::new));
    }

    /**
     * Runs callable on executor; what it throws rejects the promise.
     */
    public static <T> Promise<T> create(Executor executor, Callable<T> callable) {
        return new PromiseLite<>(CompletableFuture.supplyAsync(() -> {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new CompletionException(e);
            }
        }, executor));
    }

    @SuppressWarnings("unchecked")
    private static <T> CompletableFuture<T> future(Promise<? extends T> promise) {
        // Throws ClassCastException for any Promise that is not a PromiseLite.
        return (CompletableFuture<T>) ((PromiseLite<? extends T>) promise).future;
    }

    private static Throwable cause(Throwable error) {
        // Stages after a failed one see the error wrapped in CompletionException; unwrapping here
        // means a callable that throws IOException in create reaches onErrorReturn or handle as
        // that IOException, not as the wrapper.
        return error instanceof CompletionException && error.getCause() != null ? error.getCause() : error;
    }

    @Override
    public <R> Promise<R> then(Transform<? super T, ? extends Promise<? extends R>> transform) {
        // thenCompose flattens the promise that transform returns, so the result settles when that
        // inner promise does; a rejection upstream skips transform entirely.
        return new PromiseLite<>(future.thenCompose(value -> future(transform.apply(value))));
    }

    @Override
    public Promise<T> onErrorReturn(Transform<Throwable, ? extends T> transform) {
        return new PromiseLite<>(future.exceptionally(error -> transform.apply(cause(error))));
    }

    @Override
    public <R> Promise<R> handle(BiFunction<? super T, Throwable, ? extends Promise<R>> handler) {
        // handle runs for both outcomes and yields the handler's promise, which thenCompose then
        // waits on; a success with a null value reaches the handler as (null, null).
        return new PromiseLite<>(future.handle((value, error) -> handler.apply(value, error == null ? null : cause(error)))
                .thenCompose(PromiseLite::future));
    }

    @Override
    public void resolve(T value) {
        // Only the first resolve or reject takes effect; later calls leave the settled value
        // unchanged.
        future.complete(value);
    }

    @Override
    public void reject(Throwable error) {
        future.completeExceptionally(error);
    }

    @Override
    public Promise<T> promise() {
        return this;
    }
}
