// Stand-in for MESSIF: the k nearest neighbours of a query object.
package messif.operations.query;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;

import messif.objects.LocalAbstractObject;
import messif.operations.AbstractOperation;

public class KNNQueryOperation extends AbstractOperation {

    protected final LocalAbstractObject queryObject;
    protected final int k;
    /** The answer so far, farthest first. */
    private final PriorityQueue<Map.Entry<LocalAbstractObject, Float>> answer = new PriorityQueue<>(Map.Entry.<LocalAbstractObject, Float>comparingByValue().reversed());

    public KNNQueryOperation(LocalAbstractObject queryObject, int k) {
        this.queryObject = queryObject;
        this.k = k;
    }

    public LocalAbstractObject getQueryObject() {
        return queryObject;
    }

    /** Adds to the answer the objects nearer to the query than its current k-th one, each object once. */
    public void evaluate(Iterator<? extends LocalAbstractObject> objects) {
        while (objects.hasNext()) {
            LocalAbstractObject object = objects.next();
            float distance = queryObject.getDistance(object);
            if ((answer.size() < k || distance < answer.peek().getValue())
                    && answer.stream().noneMatch(e -> Objects.equals(e.getKey().getLocatorURI(), object.getLocatorURI()) && e.getKey().equals(object))) {
                answer.add(Map.entry(object, distance));
                if (answer.size() > k) {
                    answer.poll();
                }
            }
        }
    }

    /** Returns the answer, nearest first. */
    public Iterator<LocalAbstractObject> getAnswerObjects() {
        List<Map.Entry<LocalAbstractObject, Float>> sorted = new ArrayList<>(answer);
        sorted.sort(Map.Entry.comparingByValue());
        return sorted.stream().map(Map.Entry::getKey).iterator();
    }
}
