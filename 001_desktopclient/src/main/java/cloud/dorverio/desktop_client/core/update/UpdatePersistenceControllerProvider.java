/*
 * Picks the persistence controller for the injected platform and creates a new instance on each
 * call.
 */
package cloud.dorverio.desktop_client.core.update;

import javax.inject.Inject;
import javax.inject.Provider;

public class UpdatePersistenceControllerProvider implements Provider<UpdatePersistenceController>
{
	@Inject
	private OperatingSystem platform;
	
	@Override
	public UpdatePersistenceController get()
	{
		switch (platform)
		{
			case WINDOWS:
				return new WindowsPersistenceController();
				
			case LINUX:
				return new LinuxPersistenceController();
				
			// Reached only if a constant is added to OperatingSystem without a matching case here.
			default:
				throw new IllegalStateException("Unsupported Platform");
		}
	}
}
