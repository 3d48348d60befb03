/*
 * Binds a list row's ImageView to a bitmap decoded from a file path, sized by a width and height
 * taken from the MapperContext. Decoded bitmaps are kept in an optional shared LruCache keyed by
 * widget id, so a row bound again shows its image at once. Otherwise decoding runs in an
 * AsyncTask, and the result is shown only if the holder still belongs to this widget.
 */
package cz.jalmevel.widget.dynamics;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import cz.jalmevel.util.AsyncTasks;
import cz.jalmevel.util.Images;

@Deprecated
public abstract class AsyncImageFileViewMapper extends DynamicWidget<ImageViewHolder> {

	public final String imagePath;
	
	public AsyncImageFileViewMapper(long id, String imagePath) {
		super(id);
		this.imagePath = imagePath;
	}
	
	@Override
	public void map(final Context context, final MapperContext mapperContext, final ImageViewHolder holder) {
		// hide image view at the first, when the old photo still persist 
		if( holder.id != id){
			holder.imageView.setVisibility(View.INVISIBLE);
		}
		// The hide test must run before super.map, which sets holder.id to this id and would make
		// the comparison always equal.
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
					return Images.decodeBitmap( (Integer)params[0], (Integer)params[1], (String)params[2] );
				}

				@Override
				protected void onPostExecute(android.graphics.Bitmap result) {
					super.onPostExecute(result);
					// LruCache rejects a null value, so a failed decode is not cached.
					if(bitmapCache != null && result != null){
						bitmapCache.put(id, result);
					}
					
					// The holder may have been recycled for another widget while decoding ran; the
					// bitmap is still cached above, but only shown when the ids match.
					if(result != null && holder.id == id){
						showThumbnail(holder.imageView, result);
					}
				}

			};
			// The width and height parameters must be Integer values, since doInBackground casts
			// them.
			Object[] param = new Object[]{mapperContext.getParameter(MapperContext.PARAM_IMAGE_WIDTH),
					mapperContext.getParameter(MapperContext.PARAM_IMAGE_HEIGHT), imagePath};
			AsyncTasks.executeAsyncTask(myTask, param);
		}
	}

	protected void showThumbnail(final ImageView imgView, final Bitmap bitmap) {
		imgView.setVisibility(View.VISIBLE);
		imgView.setImageBitmap(bitmap);
	}
	
}
