/**
 * Told by a screen's selection containers when their selection changed.
 */
public interface SelectionListener {

    /**
     * Receives the container whose selection changed, after it has been laid out again.
     */
    public void refreshSelection(Widget selected);
}
