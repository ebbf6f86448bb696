// Stand-in for MESSIF: an approximate kNN query with a local search parameter.
package messif.operations.query;

import messif.objects.LocalAbstractObject;

public class ApproxKNNQueryOperation extends KNNQueryOperation {

    private final int localSearchParam;

    public ApproxKNNQueryOperation(LocalAbstractObject queryObject, int k, int localSearchParam) {
        super(queryObject, k);
        this.localSearchParam = localSearchParam;
    }

    /** Returns the constructor argument of the given index. */
    public Object getArgument(int index) {
        return new Object[]{queryObject, k, localSearchParam}[index];
    }
}
