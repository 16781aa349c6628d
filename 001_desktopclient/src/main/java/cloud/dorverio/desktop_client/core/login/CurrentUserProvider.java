/*
 * Guice provider of the current user, implemented by LoginService, which returns its latest
 * snapshot.
 */
package cloud.dorverio.desktop_client.core.login;

import com.google.inject.Provider;

public interface CurrentUserProvider extends Provider<CurrentUser> {
}
