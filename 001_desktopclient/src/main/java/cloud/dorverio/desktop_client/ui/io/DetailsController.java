/*
 * Controller for the snippet details panel: two ItemControllers edit tags and shares, alongside a
 * public/private check box and labels for creation, modification and author. Listeners on the
 * IOModel's state and snippet redraw everything through update. For a new snippet it fills
 * editable empty fields; otherwise it shows the stored values, with editability taken from the
 * IOController. Getters hand out copies of the current tags and shares, and clicking the author in
 * SHOW state adds that user to the filter.
 */
package cloud.dorverio.desktop_client.ui.io;

import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.login.CurrentUserProvider;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.suggestion.UserSuggestionService;
import cloud.dorverio.desktop_client.ui.items.ItemController;
import cloud.dorverio.desktop_client.ui.items.ItemValueFactory;
import cloud.dorverio.desktop_client.ui.items.TagWidgetBuilder;
import cloud.dorverio.desktop_client.ui.items.UserWidgetBuilder;
import cloud.dorverio.desktop_client.ui.strings.UiMessages;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;

public class DetailsController
{
	/**
	 * Check box captions, loaded once from the UI messages.
	 */
	private static final String PUBLIC  = UiMessages.MESSAGES.getString("io.details.public");
	private static final String PRIVATE = UiMessages.MESSAGES.getString("io.details.private");

	@Inject private IOModel                   model;
	@Inject private IOController              ioController;
	@Inject private UserSuggestionService     suggestionService;
	@Inject private CurrentUserProvider       userProvider;

	@FXML private FlowPane  tagPane;
	@FXML private FlowPane  userPane;

	private ItemController<String> tagController;
	private ItemController<User>   userController;

	@FXML private CheckBox publicCheckBox;
	@FXML private Label    createdLabel;
	@FXML private Label    creationTime;
	@FXML private Label    modifiedLabel;
	@FXML private Label    modificationTime;
	@FXML private Label    userLabel;
	@FXML private Label    userName;

	@FXML
	public void initialize()
	{
		initItemControllers();

		// The check box is enabled only while the model reports editing.
		handleEditingChange();

		publicCheckBox.setSelected(false);
		publicCheckBox.setText(PRIVATE);
		publicCheckBox.selectedProperty().addListener((observable, wasChecked, isChecked) ->
		{
			publicCheckBox.setText(isChecked ? PUBLIC : PRIVATE);
		});
		// Hidden and unmanaged at first; each change of details visibility shows it only when the
		// current user has an account.
		publicCheckBox.setVisible(false);
		publicCheckBox.setManaged(false);

		model.detailsVisibleProperty().addListener((observable, wasVisible, isVisible) ->
		{
			boolean accountExists = userProvider.get().hasAccount();
			publicCheckBox.setManaged(accountExists);
			publicCheckBox.setVisible(accountExists);
		});

		model.stateProperty().addListener((observable, oldState, newState) -> update());
		model.snippetProperty().addListener((observable, oldSnippet, newSnippet) -> update());
	}

	@FXML
	public void quickfilterUser()
	{
		// Filtering by author applies only while a snippet is shown, and only when it has an
		// author.
		if (model.getState() == IOModel.IOState.SHOW)
		{
			Snippet snippet = model.getSnippet();
			if (snippet.getAuthor() != null)
			{
				ioController.addUserToFilter(snippet.getAuthor());
			}
		}
	}

	List<String> getTags()
	{
		// Returns a copy, so callers neither see later edits nor change the widgets' lists.
		return new ArrayList<>(tagController.getObservableItems());
	}

	List<User> getShares()
	{
		return new ArrayList<>(userController.getObservableItems());
	}

	boolean isPublic()
	{
		return publicCheckBox.isSelected();
	}

	private void initItemControllers()
	{
		// Tags and shares are capped at Snippet.MAX_TAGS and Snippet.MAX_SHARES items.
		tagController = new ItemController<>(tagPane, Snippet.MAX_TAGS);
		tagController.setItemValueFactory(new ItemValueFactory.TagItemValueFactory());
		// The focus callback is a lambda because userController is assigned only below; it is read
		// when the tag widget invokes it, moving focus to the user field.
		tagController.setWidgetBuilder(
			new TagWidgetBuilder(
				UiMessages.MESSAGES.getString("io.details.tagPlaceholder"),
				() -> userController.focus(),
				ioController::addTagToFilter));

		userController = new ItemController<>(userPane, Snippet.MAX_SHARES);
		userController.setItemValueFactory(new ItemValueFactory.UserItemValueFactory());
		userController.setWidgetBuilder(
			new UserWidgetBuilder(
				UiMessages.MESSAGES.getString("io.details.userNamePlaceholder"),
				ioController::addUserToFilter,
				suggestionService));
	}

	private void handleEditingChange()
	{
		BooleanProperty editingProperty = model.editingProperty();
		publicCheckBox.disableProperty().bind(editingProperty.not());
	}

	private void update()
	{
		Snippet snippet = model.getSnippet();

		if (model.getState() == IOModel.IOState.CREATE)
		{
			// A new snippet starts with its own tags editable, no shares, private, and with all
			// date and author labels hidden.
			tagController.setItems(snippet.getTags(), true);
			userController.setItems(Collections.emptyList(), true);
			publicCheckBox.setSelected(false);

			createdLabel.setVisible(false);
			creationTime.setVisible(false);
			modifiedLabel.setVisible(false);
			modificationTime.setVisible(false);
			userLabel.setVisible(false);
			userName.setVisible(false);
		}
		else
		{
			// Otherwise tags are editable only in an editing state, and shares also need the
			// account's sharing permission.
			tagController.setItems(snippet.getTags(), ioController.isEditingState());
			userController.setItems(
				snippet.getShares(), ioController.isEditingState() && model.getAccountPermissionHandler().isUserSharingAllowed());
			publicCheckBox.setSelected(snippet.isPublic());
			creationTime.setText(
				UiMessages.format(UiMessages.MESSAGES.getString("io.details.creationTime"), new Date(snippet.getCreated())));
			modificationTime.setText(
				UiMessages.format(
					UiMessages.MESSAGES.getString("io.details.modifiedTime"), new Date(snippet.getModified())));

			// Without an author, the name label keeps its previous text.
			if (snippet.getAuthor() != null)
			{
				userName.setText(snippet.getAuthor().getUserName());
			}

			createdLabel.setVisible(true);
			creationTime.setVisible(true);
			// A modification time of 0 counts as never modified and hides that row.
			boolean modifiedSinceCreation = snippet.getModified() > 0;
			modifiedLabel.setVisible(modifiedSinceCreation);
			modificationTime.setVisible(modifiedSinceCreation);

			// The author row moves up to close the gap: row 2 below a modification row, row 1
			// without one.
			GridPane.setRowIndex(userLabel, modifiedSinceCreation ? 2 : 1);
			GridPane.setRowIndex(userName, modifiedSinceCreation ? 2 : 1);

			boolean ownSnippet = Snippet.isOwnSnippet(snippet);
			// The author is shown only for snippets that are not the user's own.
			userLabel.setVisible(!ownSnippet);
			userName.setVisible(!ownSnippet);
		}

		// The share pane is shown when sharing is allowed or when the snippet belongs to someone
		// else.
		userPane.setVisible(
			model.getAccountPermissionHandler().isUserSharingAllowed() ||
			!Snippet.isOwnSnippet(snippet));
	}
}
