package cz.jalmevel.template;

import cz.jalmevel.apptemplate.AbstractDB;
import cz.jalmevel.apptemplate.SplashscreenActivity;

/**
 * The template app's launcher: it starts the app and checks its content once a day.
 */
public class SplashActivity extends SplashscreenActivity {

    private AbstractDB db;

    @Override
    protected void init() {
        // The constructor does the work, copying the cached images. The instance is not kept.
        new TemplateApp(getApplicationContext());
    }

    @Override
    protected AbstractDB getAbstractDb() {
        // Created on first use and then kept, so the database opens once per activity.
        if (db == null) {
            db = new TemplateDB(getApplicationContext());
        }
        return db;
    }
}
