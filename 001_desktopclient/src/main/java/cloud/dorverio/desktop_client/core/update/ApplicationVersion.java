package cloud.dorverio.desktop_client.core.update;

import cloud.dorverio.desktop_client.FxApplication;
import cloud.dorverio.desktop_client.core.login.GeneralOptions;

public class ApplicationVersion
{
	// code = xxx.yyy.zzz = version xxx.yyy.zzz
	private static final int CURRENT_VERSION = FxApplication.VERSION;
	private static final int PREVIOUS_VERSION;
	
	static
	{
		// The previous version is the version stored in the user's general options.
		// If the code version is larger than the stored version, the application has been updated.
		int previousVersion = GeneralOptions.VERSION.getValue();
		
		// version 1.5 equals 1005 and needs to be multiplied by 1000 to become 1005000
		if (previousVersion < 1000000)
		{
			previousVersion *= 1000;
		}
		
		PREVIOUS_VERSION = previousVersion;
		GeneralOptions.VERSION.setValue(CURRENT_VERSION);
	}
	
	public int current()
	{
		return CURRENT_VERSION;
	}
	
	public int prev()
	{
		return PREVIOUS_VERSION;
	}
	
	public int diff()
	{
		return current() - prev();
	}
	
	public boolean hasChanged()
	{
		return diff() != 0;
	}
}
