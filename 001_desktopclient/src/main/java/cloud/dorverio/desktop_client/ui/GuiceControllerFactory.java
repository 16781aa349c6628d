package cloud.dorverio.desktop_client.ui;

import com.google.inject.Injector;

import javafx.util.Callback;

/**
 * The controller factory of the FXML loaders: a controller is the injector's instance of its
 * class, so a view bound as singleton is the same object wherever it is injected.
 */
public class GuiceControllerFactory implements Callback<Class<?>, Object>
{
    private final Injector injector;

    public GuiceControllerFactory(Injector injector)
    {
        this.injector = injector;
    }

    @Override
    public Object call(Class<?> controllerClass)
    {
        return injector.getInstance(controllerClass);
    }
}
