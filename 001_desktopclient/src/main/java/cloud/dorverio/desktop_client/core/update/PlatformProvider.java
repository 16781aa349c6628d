/*
 * Maps a platform name to an OperatingSystem, failing on any name that does not start with windows
 * or linux.
 */
package cloud.dorverio.desktop_client.core.update;

import javax.inject.Provider;

public class PlatformProvider implements Provider<OperatingSystem>
{
	@Override
	public OperatingSystem get()
	{
		String platformName = getPlatformName();
		
		if (platformName.startsWith("windows"))
		{
			return OperatingSystem.WINDOWS;
		}
		
		if (platformName.startsWith("linux"))
		{
			return OperatingSystem.LINUX;
		}
		
		// For example, an os.name of "Mac OS X" becomes "mac os x" and ends here.
		throw new RuntimeException("Unsupported operating system " + platformName);
	}
	
	private String getPlatformName()
	{
		// The codestore.platform property overrides os.name, and when neither is set the platform
		// falls back to windows.
		String platformName = System.getProperty("codestore.platform");
		
		if (platformName == null || platformName.isEmpty())
		{
			platformName = System.getProperty("os.name");
		}
		
		if (platformName == null || platformName.isEmpty())
		{
			platformName = "windows";
		}
		
		return platformName.toLowerCase();
	}
}
