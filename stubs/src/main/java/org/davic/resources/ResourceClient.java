// Stand-in for the Blu-ray player's API: the members the programs call.
package org.davic.resources;

public interface ResourceClient {
	boolean requestRelease(ResourceProxy proxy, Object requestData);

	void release(ResourceProxy proxy);

	void notifyRelease(ResourceProxy proxy);
}
