package b.b.a.c.d;

/**
 * Stand-in for Google Play services' finished task: d(type) gives the result, or throws the
 * task's failure when it is of that type.
 */
public class c_2<T> {
    private final T result;
    private final Exception failure;

    public c_2(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public <X extends Throwable> T d(Class<X> type) throws X {
        if (failure == null) {
            return result;
        }
        if (type.isInstance(failure)) {
            throw type.cast(failure);
        }
        throw new IllegalStateException(failure);
    }
}
