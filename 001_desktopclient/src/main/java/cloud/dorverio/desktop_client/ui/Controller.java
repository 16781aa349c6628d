/*
 * Serves both as the base class of UI controllers and as the list of named events they exchange.
 * The event types state their payload: ZeroArg events carry nothing, and OneArg and TwoArg events
 * carry the parameterized values. Every Controller, subclasses included, adds itself to a static
 * list when constructed, so closeAllControllers can call onClose on each; the onClose here does
 * nothing unless a subclass overrides it.
 */
package cloud.dorverio.desktop_client.ui;

import cloud.dorverio.desktop_client.core.User;
import cloud.dorverio.desktop_client.core.filter.FilterSettings;
import cloud.dorverio.desktop_client.core.snippet_manager.Snippet;
import cloud.dorverio.desktop_client.core.sort.SortSettings;
import cloud.dorverio.desktop_client.core.synchronization.SyncResult;
import cloud.dorverio.desktop_client.ui.controller_event.OneArgControllerEvent;
import cloud.dorverio.desktop_client.ui.controller_event.TwoArgControllerEvent;
import cloud.dorverio.desktop_client.ui.controller_event.ZeroArgControllerEvent;
import cloud.dorverio.desktop_client.ui.notification.Notification;
import cloud.dorverio.desktop_client.ui.notification.NotificationDuration;
import cloud.dorverio.shared.snippet.Language;

import java.util.ArrayList;
import java.util.List;

public class Controller
{
    /**************************************** Constants ********************************************/
    public static final OneArgControllerEvent<FilterSettings> FILTER_CHANGED = new OneArgControllerEvent<>("FILTER_CHANGED");
    public static final OneArgControllerEvent<SortSettings> SORT_CHANGED = new OneArgControllerEvent<>("SORT_CHANGED");

    /**
     * Selection uses two separate events, a request and an acceptance, and both carry a String.
     */
    public static final OneArgControllerEvent<String> REQUEST_SNIPPET_SELECTION = new OneArgControllerEvent<>("REQUEST_SNIPPET_SELECTION");
    public static final OneArgControllerEvent<String> SELECTION_REQUEST_ACCEPTED = new OneArgControllerEvent<>("SELECTION_REQUEST_ACCEPTED");

    /**
     * Creation is announced in three steps: the request with a Language and a list of strings,
     * CREATING_SNIPPET with no payload, then SNIPPET_CREATED with the resulting Snippet.
     */
    public static final TwoArgControllerEvent<Language, List<String>> REQUEST_SNIPPET_CREATION = new TwoArgControllerEvent<>("REQUEST_SNIPPET_CREATION");
    public static final ZeroArgControllerEvent CREATING_SNIPPET = new ZeroArgControllerEvent("CREATING_SNIPPET");
    public static final OneArgControllerEvent<Snippet> SNIPPET_CREATED = new OneArgControllerEvent<>("SNIPPET_CREATED");

    public static final OneArgControllerEvent<Snippet> SNIPPET_MODIFIED = new OneArgControllerEvent<>("SNIPPET_MODIFIED");

    public static final OneArgControllerEvent<Snippet> SNIPPET_REMOVED = new OneArgControllerEvent<>("SNIPPET_REMOVED");

    public static final ZeroArgControllerEvent INPUT_CANCELED = new ZeroArgControllerEvent("INPUT_CANCELED");

    /**
     * Sync events bracket a synchronisation: SYNC_START carries nothing, SYNC_STATE_CHANGED
     * carries a String and SYNC_END carries the SyncResult.
     */
    public static final ZeroArgControllerEvent SYNC_START = new ZeroArgControllerEvent("SYNC_START");
    public static final OneArgControllerEvent<SyncResult> SYNC_END = new OneArgControllerEvent<>("SYNC_END");
    public static final OneArgControllerEvent<String> SYNC_STATE_CHANGED = new OneArgControllerEvent<>("SYNC_STATE_CHANGED");

    /**
     * Each quick filter event carries one value: a tag String, a User or a Language.
     */
    public static final OneArgControllerEvent<String> QUICK_FILTER_TAG = new OneArgControllerEvent<>("QUICK_FILTER_TAG");
    public static final OneArgControllerEvent<User> QUICK_FILTER_USER = new OneArgControllerEvent<>("QUICK_FILTER_USER");
    public static final OneArgControllerEvent<Language> QUICK_FILTER_LANG = new OneArgControllerEvent<>("QUICK_FILTER_LANG");

    public static final ZeroArgControllerEvent LOGIN_FINISHED = new ZeroArgControllerEvent("LOGIN_FINISHED");
    public static final ZeroArgControllerEvent LOGIN_CANCELED = new ZeroArgControllerEvent("LOGIN_CANCELED");

    public static final ZeroArgControllerEvent SWITCH_THEME = new ZeroArgControllerEvent("SWITCH_THEME");

    /**
     * SHOW_NOTIFICATION pairs a Notification with a NotificationDuration, while HIDE_NOTIFICATION
     * carries nothing.
     */
    public static final TwoArgControllerEvent<Notification, NotificationDuration> SHOW_NOTIFICATION = new TwoArgControllerEvent<>("SHOW_NOTIFICATION");
    public static final ZeroArgControllerEvent HIDE_NOTIFICATION = new ZeroArgControllerEvent("HIDE_NOTIFICATION");

    /**************************************** Fields ********************************************/
    private static final List<Controller> controllers = new ArrayList<>();

    /**************************************** Constructor ********************************************/
    public Controller()
    {
        // Registration happens in the constructor, so a subclass instance is listed as soon as it
        // exists. Nothing in this class removes entries, and the static list keeps each controller
        // reachable.
        controllers.add(this);
    }

    /**************************************** Methods ********************************************/
    public void onClose()
    {

    }

    /**
     * Calls onClose in registration order. If one onClose throws, the loop stops and later
     * controllers are not closed. A second call closes every controller again.
     */
    public static void closeAllControllers()
    {
        controllers.forEach(Controller::onClose);
    }
}
