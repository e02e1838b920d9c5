// Stand-in for the sign-in service's callback, which cannot be had here.
package signin;

/**
 * Takes the account resolve request of a sign-in.
 */
public interface ResultCallback {
    void onResolveRequest(ResolveRequest request);
}
