// Stand-in for the Mono (.NET for Android) runtime's IGCUserPeer: the interface its generated Java
// peers implement so that the runtime's garbage collector can keep their references alive.
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
