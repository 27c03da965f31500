package base;

import android.app.Application;

/**
 * Base of the app's Application; MyApp initialises every singleton in onCreate.
 */
public abstract class BaseApplication extends Application {
}
