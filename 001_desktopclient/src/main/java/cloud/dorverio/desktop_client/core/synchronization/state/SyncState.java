package cloud.dorverio.desktop_client.core.synchronization.state;

/**
 * This enum lists all synchronization state definitions the client can be in.
 * Each state has an associated style that becomes applied to the corresponding snippet block in the UI.
 */
public enum SyncState
{
	NOT_SYNCHRONIZED("not-synchronized"),
	SYNCHRONIZING("synchronizing"),
	SYNCHRONIZED("synchronized"),
	IGNORE("ignore");
	
	private final String styleClass;
	
	SyncState(String cssClass)
	{
		styleClass = cssClass;
	}
	
	public String getStyleClass()
	{
		return styleClass;
	}
}
