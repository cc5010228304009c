// Stand-in for the Blu-ray player's API: the members the programs call.
package org.bluray.ti.selection;

import javax.tv.service.Service;
import javax.tv.service.selection.ServiceContext;

public interface TitleContext extends ServiceContext {
	void select(Service service);
}
