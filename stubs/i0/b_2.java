// Stand-in for Play services' ConnectionResult (play-services-base is kept off the class path).
package i0;

/** Why a client could not connect; the stand-in client always connects, so none is ever made. */
public final class b_2 {
}
