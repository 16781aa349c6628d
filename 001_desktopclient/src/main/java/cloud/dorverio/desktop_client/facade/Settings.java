/*
 * Exposes the update-check, auto-login and error-report options from CoreSettings as getter and
 * setter pairs. Each call reads or writes the static CoreSettings option directly and nothing is
 * held here, so every Settings instance sees the same values.
 */
package cloud.dorverio.desktop_client.facade;

import cloud.dorverio.desktop_client.core.options.CoreSettings;

public class Settings
{
    public boolean isCheckUpdateOnStartup()
    {
        return CoreSettings.CHECK_UPDATE_ON_STARTUP.getValue();
    }

    public void setCheckUpdateOnStartup(boolean checkUpdateOnStartup)
    {
        CoreSettings.CHECK_UPDATE_ON_STARTUP.setValue(checkUpdateOnStartup);
    }

    public boolean isAutoLogin()
    {
        return CoreSettings.AUTO_LOGIN.getValue();
    }

    public void setAutoLogin(boolean autoLogin)
    {
        CoreSettings.AUTO_LOGIN.setValue(autoLogin);
    }

    public boolean isAutoSendErrorReport()
    {
        return CoreSettings.AUTO_SEND_ERROR_REPORT.getValue();
    }

    public void setAutoSendErrorReport(boolean autoSendErrorReport)
    {
        CoreSettings.AUTO_SEND_ERROR_REPORT.setValue(autoSendErrorReport);
    }
}
