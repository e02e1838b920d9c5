/*
 * An interface that exposes the device info and takes the filtering lists that payloads are shaped
 * by.
 */
package prefs;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.List;

import app.payload.TypeResolver;

/**
 * What the tracker's payloads are built from: the device info and the lists the init response
 * and the property rules give; {@link PreferencesImpl} is the implementation.
 */
@AnyThread
public interface Preferences {

    /**
     * Returns the DeviceInfoImpl that payload values are read from.
     */
    @NonNull
    DeviceInfoImpl getDeviceInfo();

    void setDenyList(@NonNull List<String> keys);

    void setAllowList(@NonNull List<String> ids);

    void setRestrictedList(@NonNull List<String> eventNames);

    /**
     * Together with setAllowedPayloadTypes, this decides isPayloadTypeEnabled. A type must be
     * allowed and must not be disabled.
     */
    void setDisabledPayloadTypes(@NonNull List<TypeResolver> payloadTypes);

    void setAllowedKeys(@NonNull List<String> keys);

    void setAllowedPayloadTypes(@NonNull List<TypeResolver> payloadTypes);

    /**
     * Records whether the init response has been applied.
     */
    void setInitReady(boolean ready);

    /** A kind is enabled when it is allowed and not disabled. */
    boolean isPayloadTypeEnabled(@NonNull TypeResolver payloadType);
}
