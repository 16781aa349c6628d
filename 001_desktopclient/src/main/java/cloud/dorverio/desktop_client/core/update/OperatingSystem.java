/*
 * Lists the platforms the updater can detect and handle.
 */
package cloud.dorverio.desktop_client.core.update;

public enum OperatingSystem
{
	WINDOWS,
	LINUX
}
