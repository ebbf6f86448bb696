// Stand-in for MESSIF: inserts a list of objects.
package messif.operations.data;

import java.util.List;

import messif.objects.LocalAbstractObject;

public class BulkInsertOperation extends DataManipulationOperation {

    private final List<? extends LocalAbstractObject> insertedObjects;

    public BulkInsertOperation(List<? extends LocalAbstractObject> insertedObjects) {
        this.insertedObjects = insertedObjects;
    }

    public List<? extends LocalAbstractObject> getInsertedObjects() {
        return insertedObjects;
    }
}
