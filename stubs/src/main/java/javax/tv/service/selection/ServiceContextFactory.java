// Stand-in for the Blu-ray player's API: the members the programs call.
package javax.tv.service.selection;

import javax.tv.xlet.XletContext;

public class ServiceContextFactory {
	public static ServiceContextFactory getInstance() {
		return new ServiceContextFactory();
	}

	public ServiceContext getServiceContext(XletContext context) {
		return new org.bluray.ti.selection.TitleContext() {
			public void select(javax.tv.service.Service service) {
			}
		};
	}
}
