// Stand-in for the Mono (.NET for Android) runtime's MonoPackageManager, which the application peer
// hands its context to before the runtime starts; here it keeps nothing.
package mono;

import android.content.Context;

public final class MonoPackageManager {
    private MonoPackageManager() {
    }

    public static void setContext(Context context) {
    }
}
