/*
 * Static widget list activity whose layout holds a draggable list. After the parent's onCreate, it
 * gives that list the ScrollView that contains it. The casts assume the layout from getLayoutId
 * has a DraggableStaticWidgetListView at widgetList and a ScrollView at scrollView.
 */
package cz.jalmevel.widget.statics;

import android.os.Bundle;
import android.widget.ScrollView;

import cz.jalmevel_utils.R;

public class DraggableStaticWidgetListActivity extends StaticWidgetListActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        DraggableStaticWidgetListView draggableList = (DraggableStaticWidgetListView) findViewById(R.id.widgetList);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        draggableList.setContainerScrollView(scrollView);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.draggable_static_widget_list_activity;
    }
}
