/*
 * Binds OperatingSystem and UpdatePersistenceController to providers, so the detected platform
 * decides which persistence controller gets injected.
 */
package cloud.dorverio.desktop_client.core.update;

import com.google.inject.Binder;

public class UpdateInjectionModule implements com.google.inject.Module
{
	@Override
	public void configure(Binder binder)
	{
		binder.bind(OperatingSystem.class).toProvider(PlatformProvider.class);
		binder.bind(UpdatePersistenceController.class).toProvider(UpdatePersistenceControllerProvider.class);
	}
}
