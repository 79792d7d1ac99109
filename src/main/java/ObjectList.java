/**
 * Growable list of objects. The backing array holds the items in order, and the first null in it
 * ends them.
 */
public class ObjectList {

    /**
     * Room for 8 at first, doubling when full: 8, 16, 32.
     */
    private Object[] items = new Object[8];
    private int size = 0;

    public void add(Object item) {
        if (size == items.length) {
            Object[] grown = new Object[size * 2];
            System.arraycopy(items, 0, grown, 0, size);
            items = grown;
        }
        items[size++] = item;
    }

    /**
     * Removes the first item equal to the given one; the later items move up one place.
     */
    public void remove(Object item) {
        for (int i = 0; i < size; i++) {
            // Items are compared with equals, not identity; a null item throws
            // NullPointerException.
            if (item.equals(items[i])) {
                System.arraycopy(items, i + 1, items, i, size - i - 1);
                // The freed last slot is set to null, so the first null still ends the items.
                items[--size] = null;
                return;
            }
        }
    }

    public boolean contains(Object item) {
        for (int i = 0; i < size; i++) {
            if (item.equals(items[i]))
                return true;
        }
        return false;
    }

    public int size() {
        return size;
    }

    /**
     * Copies the items into the given array, which must hold at least size() of them.
     */
    public Object[] toArray(Object[] array) {
        // An array shorter than size() makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(items, 0, array, 0, size);
        return array;
    }

    public Object[] getItems() {
        // This is the backing array itself and may be longer than size().
        return items;
    }
}
