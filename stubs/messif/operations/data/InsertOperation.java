// Stand-in for MESSIF: inserts one object.
package messif.operations.data;

import messif.objects.LocalAbstractObject;

public class InsertOperation extends DataManipulationOperation {

    private final LocalAbstractObject insertedObject;

    public InsertOperation(LocalAbstractObject insertedObject) {
        this.insertedObject = insertedObject;
    }

    public LocalAbstractObject getInsertedObject() {
        return insertedObject;
    }
}
