// Stand-in for Play services' LocationServices (play-services-location is kept off the class path).
package f1;

import a1.p0_2;

import com.google.android.gms.common.api.a_2;

/** The location API and its fused location provider. */
public final class b_2 {
    public static final a_2 a = new a_2("LocationServices.API");
    public static final p0_2 b = new p0_2();

    private b_2() {}
}
