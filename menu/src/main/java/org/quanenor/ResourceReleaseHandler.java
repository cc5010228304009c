/*
 * Answers resource requests for a reserved device by always agreeing to give it up, and does
 * nothing on release or notification.
 */
package org.quanenor;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

public final class ResourceReleaseHandler implements ResourceClient {
   public final boolean requestRelease(ResourceProxy resourceProxy, Object requestData) {
        return true;
    }

    public final void release(ResourceProxy resourceProxy) {
    }

    public final void notifyRelease(ResourceProxy resourceProxy) {
    }
}
