package cz.jalmevel.template;

import android.content.Context;

import cz.jalmevel.BaseApp;

/**
 * The template app's holder; it copies the bundled cache when the app is new or updated.
 */
public class TemplateApp extends BaseApp {

    public TemplateApp(Context context) {
        super(context);
        // Runs after the base constructor, so BaseApp is set up before the copy.
        copyCachedImages(context);
    }
}
