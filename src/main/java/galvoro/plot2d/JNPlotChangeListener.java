package galvoro.plot2d;

/**
 * JNPlotChangeListener includes a callback when an element of the plot changes
 */

public interface JNPlotChangeListener {
    
    /**
     * Called when an element of the plot changes
     * @param changed true if plot has data which needs to be saved
    */
    public abstract void plotDataChanged(boolean changed);
    
}
