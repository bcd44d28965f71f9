// Stand-in for the Mono (.NET for Android) runtime's registry of Java peers. The real runtime binds
// each peer's native n_ methods to managed code; here registration does nothing, so the peers load,
// and their n_ methods stay unbound.
package mono.android;

public final class Runtime {
    private Runtime() {
    }

    public static void register(String managedType, Class<?> javaClass, String methods) {
    }
}
