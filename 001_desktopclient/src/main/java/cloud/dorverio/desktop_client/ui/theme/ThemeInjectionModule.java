/*
 * Guice module that binds Theme as a singleton and requests static injection, so getTheme returns
 * that shared instance to code outside injection once the injector is built.
 */
package cloud.dorverio.desktop_client.ui.theme;

import com.google.inject.Binder;
import com.google.inject.Inject;
import com.google.inject.Singleton;

/**
 * Injects {@link Theme}.
 */
public class ThemeInjectionModule implements com.google.inject.Module
{
    @Inject
    private static Theme theme;

    @Override
    public void configure(Binder binder)
    {
        binder.bind(Theme.class).in(Singleton.class);
        binder.requestStaticInjection(ThemeInjectionModule.class);
    }

    public static Theme getTheme()
    {
        return theme;
    }
}
