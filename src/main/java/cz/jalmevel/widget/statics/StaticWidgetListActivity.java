package cz.jalmevel.widget.statics;

import android.app.Activity;
import android.os.Bundle;

import cz.jalmevel_utils.R;

/**
 * Screen showing a static widget list: the layout of getLayoutId must hold the list as widgetList.
 * The adapter's widgets are saved with the instance state and rebuilt from it.
 */
public class StaticWidgetListActivity extends Activity {

    protected AbstractStaticWidgetListView widgetList;
    protected StaticWidgetListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // The cast throws unless the layout's widgetList is an AbstractStaticWidgetListView.
        widgetList = (AbstractStaticWidgetListView) findViewById(R.id.widgetList);
        adapter = new StaticWidgetListAdapter(this);
        widgetList.setAdapter(adapter);
        // Called with null on a first start as well.
        adapter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        adapter.onSaveInstanceState(outState);
    }

    /**
     * Override for another layout; it must still hold R.id.widgetList.
     */
    protected int getLayoutId() {
        return R.layout.static_widget_list_activity;
    }
}
