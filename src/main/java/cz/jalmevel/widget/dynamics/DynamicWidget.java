package cz.jalmevel.widget.dynamics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class DynamicWidget<T extends ViewHolder> {
	
	public final long id;

	public DynamicWidget(final long id) {
		this.id = id;
	}

	public void map(final Context context, final MapperContext mapperContext, final T holder) {
		// Subclasses must call this so async loads can detect a holder rebound to another widget.
		holder.id = id;
	}
	
	public T createViewHolder(View view){
		return null;
	}

	/**
	 * Must be implemented
	 * @return id of itemView for mapping
	 */
	public int getViewLayoutId(){
		// Subclasses using recycling must override this; -1 makes inflate fail.
		return -1;
	}
	
	/**
	 * Recycle itemView
	 * @return if you want to recycle itemView
	 */
	public boolean isRecycleView() {
		return true;
	}

	/**
	 * Must be implemented via isRecycleView() = false
	 * @return new constructed view
	 */
	public View getView(final Context context, final LayoutInflater mInflater) {
		return null;
	}

	/**
	 * Must be implemented via isRecyledView() = true calls method by default
	 * @return inflated view for mapping
	 */
	public View inflate(LayoutInflater inflater) {
		// Inflating with a null parent drops the layout root's layout parameters.
		return inflater.inflate(getViewLayoutId(), null);
	}
	
	public void onRemove() {
		// nothing to do
	}
}
