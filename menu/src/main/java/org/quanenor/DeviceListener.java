package org.quanenor;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

/**
 * Holder of the graphics device reservation: gives it up whenever another client asks.
 */
public final class DeviceListener implements ResourceClient {
    /**
     * Returning true agrees to every release request, so this holder never keeps another client
     * from the device. Release and its notice need no cleanup.
     */
    public final boolean requestRelease(ResourceProxy proxy, Object requestData) {
        return true;
    }

    public final void release(ResourceProxy proxy) {
    }

    public final void notifyRelease(ResourceProxy proxy) {
    }
}
