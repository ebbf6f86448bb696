// Stand-in for MESSIF: refines a candidate set on the original objects for a kNN query.
package messif.operations.query;

import messif.operations.AbstractOperation;
import messif.operations.GetCandidateSetOperation;

public class RefineCandidateOperation extends AbstractOperation {

    private final GetCandidateSetOperation candidateSetOperation;
    private final KNNQueryOperation queryOperation;

    public RefineCandidateOperation(GetCandidateSetOperation candidateSetOperation, KNNQueryOperation queryOperation) {
        this.candidateSetOperation = candidateSetOperation;
        this.queryOperation = queryOperation;
    }

    public GetCandidateSetOperation getCandidateSetOperation() {
        return candidateSetOperation;
    }

    public KNNQueryOperation getQueryOperation() {
        return queryOperation;
    }
}
