/*
 * Feeds a ListView from a DynamicWidgetListModel, letting each widget build or fill its own row.
 * View types come from the MapperContext by widget class. Rows whose widgets recycle are inflated
 * once, given a holder in the view tag, and re-mapped on reuse.
 */
package cz.jalmevel.widget.dynamics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.Map;

public class DynamicWidgetListAdapter extends BaseAdapter {

	private final static String TAG = DynamicWidgetListAdapter.class.getSimpleName();

	protected Context context;
	protected DynamicWidgetListModel model;
	protected LayoutInflater mInflater;
	protected MapperContext mapperContext;

	protected Map<String, Object> parameters = new HashMap<>();

	public DynamicWidgetListAdapter(final Context context, final MapperContext mapperContext) {
		/*
		 * Dont hold reference for any context, always hold
		 * application context...
		 */
		this.context = context.getApplicationContext();
		this.mapperContext = mapperContext;
		this.model = new DynamicWidgetListModel();
		// The inflater still comes from the passed context, so inflated rows use its theme, while
		// map and getView receive the application context.
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return model.size();
	}

	@Override
	public int getViewTypeCount() {
		// ListView hands back a convertView only of the same view type, so each registered widget
		// class gets its own recycle pool.
		return mapperContext.getRegisteredCount();
	}

	@Override
	public int getItemViewType(int position) {
		final DynamicWidget<?> card = model.get(position);
		@SuppressWarnings("unchecked")
		final Class<? extends DynamicWidget<?>> clazz = (Class<? extends DynamicWidget<?>>) card.getClass();
		// BaseAdapter requires this value to lie between zero and getViewTypeCount() minus one.
		return mapperContext.getViewMapperType(clazz);
	}

	@Override
	public DynamicWidget<?> getItem(int position) {
		return model.get(position);
	}

	@Override
	public long getItemId(int position) {
		return model.getId(position);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		return getViewx(position, convertView, parent);
	}

	/**
	 * Builds the view for the widget at the given position, either by the
	 * widget itself or by inflating/recycling and mapping a view holder.
	 */
	public View getViewx(final int position, View convertView, final ViewGroup parent) {
		
		@SuppressWarnings("unchecked")
		final DynamicWidget<ViewHolder> widget = (DynamicWidget<ViewHolder>) model.get(position);
		View view;
		/*
		 * The widget can independently handle the view if he wants His decision
		 * ;-)
		 */
		if (widget.isRecycleView() == false) {
			// A non-recycling widget builds a fresh view on every call, and convertView is
			// ignored.
			view = widget.getView(context, mInflater);
		} else {
			// The holder is created and tagged only on first inflation; a recycled view keeps the
			// holder from its earlier row.
			if (convertView == null) {
				convertView = widget.inflate(mInflater);
				final ViewHolder holder = widget.createViewHolder(convertView);
				convertView.setTag(holder);
			}
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			widget.map(context, mapperContext, holder);
			view = convertView;
		}
		
		return view;
	}

	public void setModel(DynamicWidgetListModel model) {
		this.model = model;
		notifyDataSetChanged();
	}

	public DynamicWidgetListModel getModel() {
		return model;
	}

}
