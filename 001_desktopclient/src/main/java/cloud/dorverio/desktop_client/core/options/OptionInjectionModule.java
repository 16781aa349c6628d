/*
 * Binds the global Options for Guice; setInstance keeps any earlier instance, so that one is
 * bound.
 */
package cloud.dorverio.desktop_client.core.options;

import com.google.inject.Binder;

public class OptionInjectionModule implements com.google.inject.Module {

    @Override
    public void configure(Binder binder) {
        Options.setInstance(new Options());
        binder.bind(Options.class).toInstance(Options.getInstance());
    }
}
