// Stand-in for Play services' OnMapReadyCallback (play-services-maps is kept off the class path).
package g1;

/** Told when the map is ready. */
public interface c_2 {
    void a(a_2 map);
}
