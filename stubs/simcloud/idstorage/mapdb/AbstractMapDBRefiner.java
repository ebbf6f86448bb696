// Stand-in for SimCloud: keeps the original objects in MapDB by locator and refines candidate sets on them.
package simcloud.idstorage.mapdb;

import java.util.Map;

import messif.algorithms.Algorithm;
import messif.objects.LocalAbstractObject;
import messif.objects.impl.MessifMapDBSerializer;
import messif.objects.util.AbstractObjectList;
import messif.operations.data.BulkInsertOperation;
import messif.operations.query.RefineCandidateOperation;

import org.mapdb.DB;
import org.mapdb.Serializer;

public abstract class AbstractMapDBRefiner extends Algorithm {

    protected final MessifMapDBSerializer serializer;
    protected transient DB db;
    protected transient Map<String, LocalAbstractObject> objects;

    protected AbstractMapDBRefiner(String name, MessifMapDBSerializer serializer) {
        super(name);
        this.serializer = serializer;
    }

    protected void open(DB db) {
        this.db = db;
        objects = db.hashMap("objects", Serializer.STRING, serializer).createOrOpen();
    }

    public void insert(BulkInsertOperation op) {
        for (LocalAbstractObject object : op.getInsertedObjects()) {
            objects.put(object.getLocatorURI(), object);
        }
        op.endOperation();
    }

    /** Evaluates the kNN query on the originals of the candidates. */
    public void refine(RefineCandidateOperation op) {
        AbstractObjectList<LocalAbstractObject> originals = new AbstractObjectList<>();
        for (LocalAbstractObject candidate : op.getCandidateSetOperation().getCandidateSet()) {
            originals.add(objects.get(candidate.getLocatorURI()));
        }
        op.getQueryOperation().evaluate(originals.iterator());
        op.endOperation();
    }

    @Override
    public void finalize() {
        if (db != null && !db.isClosed()) {
            db.close();
        }
    }

    @Override
    public void destroy() throws Throwable {
        finalize();
    }
}
