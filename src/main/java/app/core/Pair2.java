package app.core;

/**
 * A pair of two values. Equality and hash follow both parts, and nulls are allowed.
 */
public class Pair2<F, S> {

    public final F first;

    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof ignores type arguments, so pairs declared with different types compare by
        // their contents.
        if (!(o instanceof Pair2)) {
            return false;
        } else {
            Pair2 other = (Pair2) o;
            return objectsEqual(other.first, first) && objectsEqual(other.second, second);
        }
    }

    private static boolean objectsEqual(Object o1, Object o2) {
        return ((o1 == o2) || (o1 != null) && o1.equals(o2));
    }

    @Override
    public int hashCode() {
        int firstHash = first == null ? 0 : first.hashCode();
        int secondHash = second == null ? 0 : second.hashCode();
        // XOR makes (a, b) and (b, a) hash alike, and a pair of equal parts hashes to 0.
        return firstHash ^ secondHash;
    }

    public static <A, B> Pair2<A, B> of(A first, B second) {
        return new Pair2<>(first, second);
    }
}
