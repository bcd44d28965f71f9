package mono.pl.payone.smartsdk;

import static org.junit.Assert.assertThrows;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import minevan.ConnectivityActionReceiver;
import pl.dallevik.smartsdk.data.POSInfo;

/**
 * The peers register and construct; each call goes on to its native n_ method, whose managed code
 * lies outside this project.
 */
@RunWith(RobolectricTestRunner.class)
public class RuntimePeersTest {

    @Test
    public void peersConstructAndForwardToTheirNativeMethods() {
        OnPOSInfoListenerImplementor listener = new OnPOSInfoListenerImplementor();
        listener.monodroidAddReference(new Object());
        listener.monodroidClearReferences();
        assertThrows(UnsatisfiedLinkError.class, () -> listener.onReceive(new POSInfo()));

        ConnectivityActionReceiver receiver = new ConnectivityActionReceiver();
        assertThrows(UnsatisfiedLinkError.class,
                () -> receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent()));
    }
}
