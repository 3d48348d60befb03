package cz.jalmevel.widget.dynamics;

/**
 * Widget without an id of its own; it always uses -1.
 * 
 * @param <T> 
 */
public abstract class NoIdDynamicWidget<T extends ViewHolder> extends DynamicWidget<T> {

    public NoIdDynamicWidget() {
        // Every instance gets -1, so ids cannot tell these widgets apart.
        super(-1);
    }
}
