// Stand-in for the Blu-ray player's API: the members the programs call.
package org.bluray.ti;

import javax.tv.service.Service;

public interface Title extends Service {
}
