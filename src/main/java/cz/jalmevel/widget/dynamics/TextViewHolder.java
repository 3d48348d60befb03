/*
 * Holder that adds one public TextView to the base holder's id.
 */
package cz.jalmevel.widget.dynamics;

import android.widget.TextView;

public class TextViewHolder extends ViewHolder {
    
    public TextView txtview;
}
