/*
 * Base holder type required by DynamicWidget's type parameter; it carries only a public id.
 */
package cz.jalmevel.widget.dynamics;

public class ViewHolder {
    
    public long id;
}
