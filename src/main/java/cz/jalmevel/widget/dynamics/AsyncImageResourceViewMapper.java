/*
 * Binds a list row's ImageView to a bitmap decoded from an app drawable resource. It first hides a
 * view still showing another widget's image, then tries the shared LruCache under the widget id,
 * and otherwise decodes in an AsyncTask. A decoded bitmap is cached under the widget id and shown
 * only while the holder still carries that id.
 */
package cz.jalmevel.widget.dynamics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import cz.jalmevel.util.AsyncTasks;

@Deprecated
public abstract class AsyncImageResourceViewMapper extends DynamicWidget<ImageViewHolder> {

	public final int imageResourceId;
	
	public AsyncImageResourceViewMapper(long id, int imageResourceId) {
		super(id);
		this.imageResourceId = imageResourceId;
	}
	
	@Override
	public void map(final Context context, final MapperContext mapperContext, final ImageViewHolder holder) {
		// hide image view at the first, when the old photo still persist 
		if( holder.id != id){
			holder.imageView.setVisibility(View.INVISIBLE);
		}
		// super.map records this widget's id in the holder, and onPostExecute later compares
		// against it to skip a row recycled for another widget.
		super.map(context, mapperContext, holder);
		
		final LruCache<Long, Bitmap> bitmapCache = (LruCache<Long, Bitmap>) mapperContext.getParameter(MapperContext.PARAM_BITMAP_CACHE);
		Bitmap bitmap = null;
		
		if(bitmapCache != null){
			bitmap = bitmapCache.get(id);
		}
		
		if(bitmap != null){
			showThumbnail(holder.imageView, bitmap);
		}else{
			AsyncTask<Object, Void, Bitmap> myTask = new AsyncTask<Object, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Object... params) {
					// No target size is given here, unlike the width and height used for file
					// images.
					return BitmapFactory.decodeResource(context.getResources(), (Integer)params[0] );
				}

				@Override
				protected void onPostExecute(android.graphics.Bitmap result) {
					super.onPostExecute(result);
					// Caching runs before the staleness check, so results are kept even for
					// rebound rows; LruCache rejects a null value, so a failed decode is not cached.
					if(bitmapCache != null && result != null){
						bitmapCache.put(id, result);
					}
					
					if(result != null && holder.id == id){
						showThumbnail(holder.imageView, result);
					}
				}

			};
			Object[] param = new Object[]{imageResourceId};
			AsyncTasks.executeAsyncTask(myTask, param);
		}
	}

	protected void showThumbnail(final ImageView imgView, final Bitmap bitmap) {
		imgView.setVisibility(View.VISIBLE);
		imgView.setImageBitmap(bitmap);
	}
	
}
