/*
 * Holds the payload settings as public lists, each replaced whole by its synchronized setter, and
 * answers whether a payload kind may be sent by checking two of those lists together. A kind
 * counts as enabled only while it is in the allowed list and absent from the disabled list, so the
 * disabled list wins when a kind is in both. Nothing here derives one list from another; each list
 * is exactly what was last set.
 */
package prefs;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.payload.TypeResolver;

/**
 * The controller's payload settings: the device info, the datapoints denied, the custom ids
 * allowed, the event names restricted, the payload kinds disabled and the keys and kinds the
 * property rules allow. Every kind is allowed until the property rules say otherwise.
 */
@AnyThread
public final class PreferencesImpl implements Preferences {

    @NonNull
    public final DeviceInfoImpl deviceInfo = new DeviceInfoImpl();
    @NonNull
    public List<String> denyList = new ArrayList<>();
    @NonNull
    public List<String> allowList = new ArrayList<>();
    @NonNull
    public List<String> restrictedList = new ArrayList<>();
    @NonNull
    public List<TypeResolver> disabledPayloadTypes = new ArrayList<>();
    @NonNull
    public List<String> allowedKeys = new ArrayList<>();
    @NonNull
    public List<TypeResolver> allowedPayloadTypes = new ArrayList<>(Arrays.asList(TypeResolver.values()));
    public boolean initReady = false;

    @NonNull
    @Override
    public DeviceInfoImpl getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public synchronized void setDenyList(@NonNull final List<String> keys) {
        // Keeps the caller's list object itself rather than a copy, so later changes the caller
        // makes to that list show through here; every setter below does the same.
        denyList = keys;
    }

    @Override
    public synchronized void setAllowList(@NonNull final List<String> ids) {
        allowList = ids;
    }

    @Override
    public synchronized void setRestrictedList(@NonNull final List<String> eventNames) {
        restrictedList = eventNames;
    }

    @Override
    public synchronized void setDisabledPayloadTypes(@NonNull final List<TypeResolver> payloadTypes) {
        disabledPayloadTypes = payloadTypes;
    }

    @Override
    public synchronized void setAllowedKeys(@NonNull final List<String> keys) {
        allowedKeys = keys;
    }

    @Override
    public synchronized void setAllowedPayloadTypes(@NonNull final List<TypeResolver> payloadTypes) {
        allowedPayloadTypes = payloadTypes;
    }

    @Override
    public synchronized void setInitReady(final boolean ready) {
        initReady = ready;
    }

    @Override
    public synchronized boolean isPayloadTypeEnabled(@NonNull final TypeResolver payloadType) {
        // With the defaults every kind is enabled, since all kinds start allowed and none
        // disabled; once setAllowedPayloadTypes leaves a kind out, or setDisabledPayloadTypes
        // includes it, this returns false for that kind.
        return allowedPayloadTypes.contains(payloadType) && !disabledPayloadTypes.contains(payloadType);
    }
}
