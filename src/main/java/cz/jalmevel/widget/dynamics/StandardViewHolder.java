/*
 * Image holder extended with four public TextView lines and a second ImageView.
 */
package cz.jalmevel.widget.dynamics;

import android.widget.ImageView;
import android.widget.TextView;

public class StandardViewHolder extends ImageViewHolder {
    
    public TextView txtLine1;
    public TextView txtLine2;
    public TextView txtLine3;
    public TextView txtLine4;
    public ImageView secondImageView;
}
