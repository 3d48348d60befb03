package cz.jalmevel.apptemplate;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the template app's screens.
 */
public abstract class BaseEasyPermisionActivity extends FragmentActivity {
}
