package maps.delegate;

/** Stub implementation of the `IMarkerDelegate` remote client interface. */
public abstract class MarkerDelegateStub extends MapDelegateStub implements MarkerDelegate {
  public static final int STUB_VERSION = 0;

  /**
   * Abstract, so concrete subclasses implement the marker methods.
   */
  protected MarkerDelegateStub() {
    super("com.google.android.gms.maps.model.internal.IMarkerDelegate");
  }
}
