/*
 * Registers keyboard shortcuts in a JavaFX scene's accelerator map, logging each press before
 * running the handler. Shortcuts added before init wait in a private HashMap. init copies them
 * into the scene and then points the field at the scene's own map, so later calls to on go
 * straight into the scene. Registering the same KeyCombination twice throws a RuntimeException,
 * both before and after init.
 */
package cloud.dorverio.desktop_client.ui;

import cloud.dorverio.desktop_client.core.Logger;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.Scene;
import javafx.scene.input.KeyCombination;

public class GlobalShortcutHandler
{
    /****************************************** Properties ****************************************/
    private Map<KeyCombination, Runnable> accelerators = new HashMap<>();


    /****************************************** Methods ****************************************/
    public void init(Scene scene)
    {
        // The copy must come before the field is reassigned, or the shortcuts buffered so far
        // would be lost.
        scene.getAccelerators().putAll(accelerators);
        this.accelerators = scene.getAccelerators();
    }

    public void on(KeyCombination shortcut, ShortcutHandler handler)
    {
        if (accelerators.containsKey(shortcut))
        {
            throw new RuntimeException("Shortcut " + shortcut + " already in use");
        }
        accelerators.put(shortcut, () ->
        {
            Logger.log("Shortcut pressed: " + shortcut);
            handler.handleShortcut();
        });
    }


    /****************************************** Nested classes ********************************************/
    public interface ShortcutHandler
    {
        void handleShortcut();
    }
}
