// Stand-in for the Mono (.NET for Android) runtime's TypeManager. The real one creates the managed
// object behind a Java peer; here activation does nothing, so the peers construct.
package mono.android;

public final class TypeManager {
    private TypeManager() {
    }

    public static void Activate(String managedType, String signature, Object instance, Object[] arguments) {
    }
}
