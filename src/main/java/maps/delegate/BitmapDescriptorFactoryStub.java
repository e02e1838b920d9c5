package maps.delegate;

/** Stub implementation of the `IBitmapDescriptorFactoryDelegate` remote client interface. */
public abstract class BitmapDescriptorFactoryStub extends MapDelegateStub
    implements BitmapDescriptorFactoryDelegate {
  public static final int STUB_VERSION = 0;

  /**
   * Abstract, so concrete subclasses supply hueMarker.
   */
  protected BitmapDescriptorFactoryStub() {
    super("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
  }
}
