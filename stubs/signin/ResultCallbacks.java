// Stand-in for the sign-in service's callbacks interface, which cannot be had here.
package signin;

/**
 * The callbacks a sign-in binder stub implements.
 */
public interface ResultCallbacks extends ResultCallback {
}
