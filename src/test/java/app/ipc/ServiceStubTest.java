/*
 * Drives ServiceStub.onTransact and ServiceProxy.transact with real Parcels under Robolectric.
 * Callbacks is a minimal stub for the sign-in callback descriptor; it counts onResolveRequest
 * calls and keeps the last request. request() builds a parcel the way a binder client would: the
 * interface token first, then each parcelable, then a rewind so the stub reads from the start. The
 * tests cover dispatch of code 8, codes that are read and dropped, an unknown code, a wrong token,
 * and exceptions carried back through the proxy.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.FeatureInfo;
import signin.AccountInfo;
import signin.ResolveRequest;
import signin.ResultCallbacks;

@RunWith(RobolectricTestRunner.class)
public class ServiceStubTest {
    private static final String DESCRIPTOR = "signin.ISignInCallbacks";

    static final class Callbacks extends ServiceStub implements ResultCallbacks {
        ResolveRequest received;
        int calls;

        Callbacks() {
            super(DESCRIPTOR);
        }

        @Override
        public void onResolveRequest(ResolveRequest request) {
            received = request;
            calls++;
        }
    }

    private static Parcel write(Parcel data, Parcelable... values) {
        for (Parcelable value : values) {
            // The leading 1 is the binder convention for a non-null parcelable, which the reader
            // checks before creating the object.
            data.writeInt(1);
            value.writeToParcel(data, 0);
        }
        return data;
    }

    private static Parcel request(String token, Parcelable... values) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(token);
        write(data, values);
        // Rewinds to the start, otherwise onTransact would read past the written data.
        data.setDataPosition(0);
        return data;
    }

    @Test
    public void codeEightHandsTheResolveRequestToTheSubclass() throws Exception {
        Callbacks stub = new Callbacks();
        Parcel reply = Parcel.obtain();

        assertTrue(stub.onTransact(8, request(DESCRIPTOR, new ResolveRequest(new ConnectionResult(4))), reply, 0));

        assertEquals(1, stub.calls);
        assertEquals(4, stub.received.connectionResult.getErrorCode());
        reply.setDataPosition(0);
        // writeNoException writes a 0 first, so a leading 0 in the reply means the call completed
        // without an exception.
        assertEquals("no exception", 0, reply.readInt());
    }

    @Test
    public void otherCodesReadAndDropTheirParcels() throws Exception {
        Callbacks stub = new Callbacks();
        int[] codes = {3, 4, 6, 7, 9};
        // Each row holds the parcelables its code reads, in order. dataAvail() of 0 afterwards
        // proves the stub consumed the whole payload, and the call count of 0 proves none of these
        // codes reached the subclass.
        Parcelable[][] payloads = {
                {new FeatureInfo(new Feature[]{new Feature("CLIENT_TELEMETRY", 1L)}), new ConnectionResult(0)},
                {new Status(0)},
                {new Status(16)},
                {new Status(0), new GoogleSignInAccount("user@example.com")},
                {new AccountInfo("user@example.com")},
        };
        for (int i = 0; i < codes.length; i++) {
            Parcel data = request(DESCRIPTOR, payloads[i]);
            Parcel reply = Parcel.obtain();
            assertTrue(stub.onTransact(codes[i], data, reply, 0));
            assertEquals("code " + codes[i] + " reads all of its parcel", 0, data.dataAvail());
            reply.setDataPosition(0);
            assertEquals(0, reply.readInt());
        }
        assertEquals(0, stub.calls);
    }

    @Test
    public void unknownCodeAnswersFalseAndWrongTokenThrows() throws Exception {
        Callbacks stub = new Callbacks();
        Parcel reply = Parcel.obtain();
        assertFalse(stub.onTransact(5, request(DESCRIPTOR), reply, 0));
        // An unknown code writes nothing into the reply.
        assertEquals(0, reply.dataSize());

        assertThrows(SecurityException.class,
                () -> stub.onTransact(8, request("other.Descriptor", new ResolveRequest(new ConnectionResult(0))), reply, 0));
        assertEquals(0, stub.calls);
    }

    @Test
    public void transactSendsTheTokenAndRethrowsWhatTheRemoteSideWrote() throws Exception {
        Callbacks stub = new Callbacks();
        // Over a local Binder, transact reaches onTransact directly. The token that
        // newRequestParcel writes must therefore match the stub's descriptor, or the call would
        // throw SecurityException.
        ServiceProxy toStub = new ServiceProxy(stub, DESCRIPTOR);
        toStub.transact(8, write(toStub.newRequestParcel(), new ResolveRequest(new ConnectionResult(7))));
        assertEquals(7, stub.received.connectionResult.getErrorCode());

        // This remote writes an exception into the reply. The proxy reads the reply and must
        // rethrow it as the same exception type with the same message.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeException(new IllegalStateException("refused " + code));
                return true;
            }
        };
        ServiceProxy proxy = new ServiceProxy(remote, DESCRIPTOR);
        IllegalStateException thrown = assertThrows(IllegalStateException.class,
                () -> proxy.transact(2, proxy.newRequestParcel()));
        assertEquals("refused 2", thrown.getMessage());
    }
}
