/*
 * Shows that each proxy forwards its calls to the stub it wraps and returns the stub's answers
 * unchanged. The anonymous stubs record what they receive, so the test can check arguments, return
 * values and side effects after calling through the proxies.
 */
package maps.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import bitmap.BitmapDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapDelegateStubTest {

    @Test
    public void stubsServeTheCallsOfTheirProxies() throws Exception {
        // A plain Binder gives the descriptor a remote object whose identity can be compared after
        // the round trip.
        BitmapDescriptor icon = new BitmapDescriptor(new Binder());
        List<Float> hues = new ArrayList<>();
        BitmapDescriptorFactoryStub icons = new BitmapDescriptorFactoryStub() {
            @Override
            public BitmapDescriptor hueMarker(float hue) {
                hues.add(hue);
                return icon;
            }
        };
        // The descriptor returned through the proxy carries the very same remote object the stub
        // returned.
        assertSame(icon.remoteObject, new BitmapDescriptorFactoryProxy(icons).hueMarker(240f).remoteObject);
        assertEquals(List.of(240f), hues);

        List<String> calls = new ArrayList<>();
        MarkerDelegateStub marker = new MarkerDelegateStub() {
            @Override
            public boolean equalsRemote(MarkerDelegate delegate) {
                // Identity comparison, so a true answer shows the marker argument reached the stub
                // unchanged.
                return delegate == this;
            }

            @Override
            public void remove() {
                calls.add("remove");
            }

            @Override
            public int getHashCode() {
                // A fixed value, so the assertion shows the proxy returns the stub's number as is.
                return 42;
            }
        };
        MarkerDelegateProxy proxy = new MarkerDelegateProxy(marker);
        assertTrue(proxy.equalsRemote(marker));
        assertEquals(42, proxy.getHashCode());
        proxy.remove();
        assertEquals(List.of("remove"), calls);
    }
}
