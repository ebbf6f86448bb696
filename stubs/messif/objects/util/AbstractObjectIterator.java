// Stand-in for MESSIF: an iterator of objects.
package messif.objects.util;

import java.util.Iterator;

public class AbstractObjectIterator<E> implements Iterator<E> {

    private final Iterator<? extends E> iterator;

    public AbstractObjectIterator(Iterator<? extends E> iterator) {
        this.iterator = iterator;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public E next() {
        return iterator.next();
    }
}
