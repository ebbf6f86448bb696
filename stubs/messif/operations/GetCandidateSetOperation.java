// Stand-in for MESSIF: collects the candidate set for a kNN query.
package messif.operations;

import java.util.Iterator;

import messif.objects.LocalAbstractObject;
import messif.objects.util.AbstractObjectList;
import messif.operations.query.KNNQueryOperation;

public class GetCandidateSetOperation extends AbstractOperation {

    private final KNNQueryOperation encapsulatedOperation;
    private final int candidateSetSize;
    private final AbstractObjectList<LocalAbstractObject> candidateSet = new AbstractObjectList<>();

    public GetCandidateSetOperation(KNNQueryOperation encapsulatedOperation, int candidateSetSize) {
        this.encapsulatedOperation = encapsulatedOperation;
        this.candidateSetSize = candidateSetSize;
    }

    public KNNQueryOperation getEncapsulatedOperation() {
        return encapsulatedOperation;
    }

    public void addAll(Iterator<? extends LocalAbstractObject> candidates) {
        while (candidateSet.size() < candidateSetSize && candidates.hasNext()) {
            candidateSet.add(candidates.next());
        }
    }

    public AbstractObjectList<LocalAbstractObject> getCandidateSet() {
        return candidateSet;
    }
}
