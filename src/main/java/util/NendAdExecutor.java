/*
 * Singleton holding one cached thread pool: threads are created as needed and reused when idle, so
 * downloads do not wait behind each other.
 */
package util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pool that downloads and fetches run on.
 */
public class NendAdExecutor {
    private static final NendAdExecutor INSTANCE = new NendAdExecutor();
    public final ExecutorService executor = Executors.newCachedThreadPool();

    public static NendAdExecutor getInstance() {
        return INSTANCE;
    }

    public interface ResponseParser<V> {
        V parse(byte[] response);
    }
}
