// Stand-in for Play services' ConnectionResult (play-services-base is kept off the class path).
package i0;

/** Why a client could not connect. */
public final class b_2 {
    public final int errorCode;

    public b_2(int errorCode) {
        this.errorCode = errorCode;
    }
}
