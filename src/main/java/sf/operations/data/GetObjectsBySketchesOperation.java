/*
 * Holds a list of sketches as a data-manipulation request and collects the objects found for them.
 * Each addToAnswer call appends to one shared answer list, and endOperation() sets the
 * RESPONSE_RETURNED code that wasSuccessful tests for. appendErrorCode puts the answer count
 * before the superclass's text.
 */
package sf.operations.data;

import java.util.Iterator;

import messif.objects.LocalAbstractObject;
import messif.objects.util.AbstractObjectIterator;
import messif.objects.util.AbstractObjectList;
import messif.operations.OperationErrorCode;
import messif.operations.data.DataManipulationOperation;

import sf.objects.impl.Sketch;

public class GetObjectsBySketchesOperation extends DataManipulationOperation {

    private final AbstractObjectList<Sketch> sketches;
    private AbstractObjectList<LocalAbstractObject> answer;

    public GetObjectsBySketchesOperation(Iterator sketches) {
        this(new AbstractObjectList(sketches));
    }

    public GetObjectsBySketchesOperation(AbstractObjectList sketches) {
        this.sketches = sketches;
        answer = new AbstractObjectList();
    }

    public AbstractObjectList<Sketch> getSketches() {
        return sketches;
    }

    public AbstractObjectList<LocalAbstractObject> getAnswer() {
        return answer;
    }

    public void addToAnswer(AbstractObjectIterator<LocalAbstractObject> objects) {
        // Appends rather than replaces, so results from several calls build up in the same answer
        // list.
        answer.addAll(objects);
    }

    @Override
    public boolean wasSuccessful() {
        // Success depends only on the error code, so an empty answer still counts once
        // endOperation() has run.
        return isErrorCode(OperationErrorCode.RESPONSE_RETURNED);
    }

    public void endOperation() {
        endOperation(OperationErrorCode.RESPONSE_RETURNED);
    }

    @Override
    protected void appendErrorCode(StringBuilder str) {
        // Placed before the superclass text so the count reads first, e.g. " returned 3 objects".
        str.append(" returned ").append(getAnswerCount()).append(" objects");
        super.appendErrorCode(str);
    }

    private int getAnswerCount() {
        return answer.size();
    }
}
