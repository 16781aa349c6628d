/*
 * Base of the IO controller's state objects. The action methods do nothing by default and
 * requestSavingAndProceed allows proceeding, so a state overrides only what it handles. setState
 * maps an IOState to its injected state object and installs it in both the controller and the
 * model.
 */
package cloud.dorverio.desktop_client.ui.io;

import cloud.dorverio.desktop_client.core.login.CurrentUserProvider;
import cloud.dorverio.desktop_client.core.synchronization.SynchronizationService;
import cloud.dorverio.desktop_client.core.synchronization.state.SyncState;

import com.google.inject.Inject;

abstract class ControllerState
{
	@Inject private IOController          controller;
	@Inject private IOModel               model;
	@Inject private SynchronizationService synchronizationService;
	@Inject private CurrentUserProvider    userProvider;

	@Inject private NoSelectionState   noSelectionState;
	@Inject private ShowSnippetState   showSnippetState;
	@Inject private EditSnippetState   editSnippetState;
	@Inject private NewSnippetState    newSnippetState;

	boolean isEditingState()
	{
		return false;
	}

	void editSnippet()
	{
	}

	void save()
	{
	}

	void deleteSnippet()
	{
	}

	void cancelInput()
	{
	}

	void copyLink()
	{
	}

	void copyCode()
	{
	}

	void selectNextHistoryEntry()
	{
	}

	void selectPreviousHistoryEntry()
	{
	}

	boolean requestSavingAndProceed()
	{
		return true;
	}

	boolean syncFailedFor(String snippetId)
	{
		boolean accountExists = userProvider.get().hasAccount();

		// Counts as failed only for a user with an account whose snippet sync state is
		// NOT_SYNCHRONIZED; without an account it is always false.
		return accountExists && synchronizationService.getSyncState(snippetId) == SyncState.NOT_SYNCHRONIZED;
	}

	void activate()
	{
	}

	void setState(IOModel.IOState state)
	{
		ControllerState newState;

		switch (state)
		{
			case NO_SELECTION: newState = noSelectionState; break;
			case CREATE: newState = newSnippetState; break;
			case SHOW: newState = showSnippetState; break;
			case EDIT: newState = editSnippetState; break;
			default: throw new IncompatibleClassChangeError();
		}

		// The controller switches before the model, so listeners on the model's state already see
		// the new controller state.
		controller.setState(newState);
		model.setState(state);
	}

	IOModel getModel()
	{
		return model;
	}
}
