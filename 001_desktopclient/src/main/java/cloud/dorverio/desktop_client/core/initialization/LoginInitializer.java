/*
 * Chain step that runs LoginService.init and starts the next step only when the returned deferred
 * result reports done.
 */
package cloud.dorverio.desktop_client.core.initialization;

import cloud.dorverio.desktop_client.core.login.LoginService;

class LoginInitializer extends Initializer {
    private LoginService loginService;

    LoginInitializer(LoginService loginService) {
        this.loginService = loginService;
    }

    @Override
    protected void init() {
        loginService.init().onDone(this::callNext);
    }
}
