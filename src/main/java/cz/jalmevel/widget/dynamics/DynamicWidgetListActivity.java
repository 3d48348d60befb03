/*
 * Builds a list screen. onCreate sets the layout, creates the adapter with its MapperContext and
 * wires the ListView, then creates the model and hands it to the adapter, which refreshes.
 * Subclasses customize it through the create methods, getLayoutId and onItemClick.
 */
package cz.jalmevel.widget.dynamics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cz.jalmevel_utils.R;

public abstract class DynamicWidgetListActivity extends Activity implements AdapterView.OnItemClickListener {

	protected DynamicWidgetListAdapter adapter;
	protected DynamicWidgetListModel model;
	protected ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(getLayoutId());
		
		adapter = createAdapter();
		initListView(adapter);
		model = createModel(savedInstanceState);
		// The adapter starts with its own empty model, so the list is attached before the real
		// model is set here.
		adapter.setModel(model);
	}

	protected void initListView(final DynamicWidgetListAdapter adapter) {
		// Whatever layout getLayoutId returns must contain a ListView with id listView.
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	protected DynamicWidgetListAdapter createAdapter() {
		return new DynamicWidgetListAdapter(this, createMapperContext());
	}

	protected DynamicWidgetListModel createModel(Bundle savedInstanceState) {
		return new DynamicWidgetListModel();
	}
	
	protected MapperContext createMapperContext(){
		return new MapperContext();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	protected int getLayoutId() {
		return R.layout.dynamic_widget_list_activity;
	}
	

}
