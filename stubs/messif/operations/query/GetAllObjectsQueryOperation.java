// Stand-in for MESSIF: asks an algorithm for all its objects.
package messif.operations.query;

import java.util.Iterator;

import messif.objects.AbstractObject;
import messif.objects.util.AbstractObjectList;
import messif.operations.AbstractOperation;
import messif.operations.AnswerType;

public class GetAllObjectsQueryOperation extends AbstractOperation {

    private final AbstractObjectList<AbstractObject> answer = new AbstractObjectList<>();

    /**
     * Stub ignores the answer type, which MESSIF uses to convert answered objects.
     */
    public GetAllObjectsQueryOperation(AnswerType answerType) {
    }

    public void addToAnswer(Iterator<? extends AbstractObject> objects) {
        answer.addAll(objects);
    }

    public Iterator<AbstractObject> getAnswer() {
        return answer.iterator();
    }
}
