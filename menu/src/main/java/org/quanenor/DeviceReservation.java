/*
 * Acts as the resource client DisplayManager passes when reserving the graphics device: it agrees
 * to every release request and ignores release notices.
 */
package org.quanenor;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

public final class DeviceReservation implements ResourceClient {
    public final void release(ResourceProxy resourceProxy) {
    }

    public final boolean requestRelease(ResourceProxy resourceProxy, Object requestData) {
        return true;
    }

    public final void notifyRelease(ResourceProxy resourceProxy) {
    }
}
