/*
 * Holder that adds one public ImageView to the base id-only holder.
 */
package cz.jalmevel.widget.dynamics;

import android.widget.ImageView;

public class ImageViewHolder extends ViewHolder {
    
    public ImageView imageView;
}
