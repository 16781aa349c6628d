/*
 * Configures Guice so that the pane's model, controllers, view, the four state classes and the
 * snippet history each exist once per injector, letting the view and controllers share one
 * IOModel.
 */
package cloud.dorverio.desktop_client.ui.io;

import com.google.inject.Binder;
import com.google.inject.Singleton;

public class IoInjectionModule implements com.google.inject.Module {


    @Override
    public void configure(Binder binder) {
        binder.bind(IOModel.class).in(Singleton.class);
        binder.bind(IOController.class).in(Singleton.class);
        binder.bind(DetailsController.class).in(Singleton.class);
        binder.bind(IOView.class).in(Singleton.class);

        // Injecting ControllerState yields the same singleton NoSelectionState instance.
        binder.bind(ControllerState.class).to(NoSelectionState.class);

        binder.bind(NoSelectionState.class).in(Singleton.class);
        binder.bind(ShowSnippetState.class).in(Singleton.class);
        binder.bind(NewSnippetState.class).in(Singleton.class);
        binder.bind(EditSnippetState.class).in(Singleton.class);

        binder.bind(SnippetHistory.class).in(Singleton.class);
    }
}
