/*
 * Startup step linked to a successor; callNext runs that successor, or nothing when none is set.
 */
package cloud.dorverio.desktop_client.ui.init;

abstract class Initializer
{
	private Initializer next;

	void setNext(Initializer next)
	{
		this.next = next;
	}

	void callNext()
	{
		if (next != null)
		{
			next.init();
		}
	}

	abstract void init();
}
