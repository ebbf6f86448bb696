// Stand-in for MESSIF: a list of objects filled from iterators.
package messif.objects.util;

import java.util.ArrayList;
import java.util.Iterator;

public class AbstractObjectList<E> extends ArrayList<E> {

    public AbstractObjectList() {
    }

    public AbstractObjectList(Iterator<? extends E> iterator) {
        this(iterator, Integer.MAX_VALUE);
    }

    /** Reads at most <code>maxCount</code> objects from the iterator. */
    public AbstractObjectList(Iterator<? extends E> iterator, int maxCount) {
        while (size() < maxCount && iterator.hasNext()) {
            add(iterator.next());
        }
    }

    public int addAll(Iterator<? extends E> iterator) {
        int count = size();
        iterator.forEachRemaining(this::add);
        return size() - count;
    }

    @Override
    public AbstractObjectIterator<E> iterator() {
        return new AbstractObjectIterator<>(super.iterator());
    }
}
