/*
 * Keeps one sync state per snippet id, fills unseen ids with a default based on the current user's
 * account, and notifies a single listener after each explicit change.
 */
package cloud.dorverio.desktop_client.core.synchronization.state;

import cloud.dorverio.desktop_client.core.login.CurrentUserProvider;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * This class manages the synchronization state of the snippets in the client.
 */
public class SyncStateManager
{
	@Inject
	private CurrentUserProvider userProvider;
	
	/**
	 * The synchronization state of every snippet, keyed by the snippet id.
	 */
	private Map<String, SyncState> states = new HashMap<>();
	
	/**
	 * Starts as a no-op so setSyncState can call it before any listener has been registered.
	 */
	private SyncStateChangedListener syncStateChangedListener = (id) -> {};
	
	@NotNull
	public synchronized SyncState getSyncState(String snippetId)
	{
		// The default is stored on first lookup, so a later change of account does not alter
		// states that were already read.
		return states.computeIfAbsent(snippetId, key ->
		{
			return userProvider.get().hasBasicAccount() ? SyncState.IGNORE : SyncState.NOT_SYNCHRONIZED;
		});
	}
	
	public synchronized void setSyncState(String snippetId, @NotNull SyncState state)
	{
		states.put(snippetId, state);
		// The listener runs while this object's lock is still held.
		syncStateChangedListener.onSyncStateChanged(snippetId);
	}
	
	public void onSyncStateChanged(@NotNull SyncStateChangedListener syncStateChangedListener)
	{
		// Replaces any earlier listener, since only one is kept.
		this.syncStateChangedListener = syncStateChangedListener;
	}
	
	public interface SyncStateChangedListener
	{
		void onSyncStateChanged(String snippetId);
	}
}
