/*
 * A pair with final fields; zip fills it from two settled values.
 */
package promise;

public class Tuple<A, B> {
    public final A first;
    public final B second;

    public Tuple(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
