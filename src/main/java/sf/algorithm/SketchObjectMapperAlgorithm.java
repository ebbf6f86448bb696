/*
 * Groups objects by sketch: each inserted object is transformed into a sketch, and objects with
 * equal sketches share one disk-block bucket reached through an in-memory map. knnSearch reads
 * candidate sketches from the query's "candidates" parameter and gathers every object stored under
 * them through GetObjectsBySketchesOperation. It then evaluates the k-NN query on those objects
 * alone. getObjectsWithSketch adds to timing and size counters until the reset methods read and
 * zero them.
 */
package sf.algorithm;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import messif.algorithms.Algorithm;
import messif.algorithms.AlgorithmMethodException;
import messif.buckets.BucketDispatcher;
import messif.buckets.BucketStorageException;
import messif.buckets.LocalBucket;
import messif.buckets.impl.DiskBlockBucket;
import messif.objects.LocalAbstractObject;
import messif.objects.util.AbstractObjectList;
import messif.operations.data.BulkInsertOperation;
import messif.operations.data.InsertOperation;
import messif.operations.query.KNNQueryOperation;

import sf.objects.impl.Sketch;
import sf.objects.sketchcreator.ObjectToSketchTransformator;
import sf.operations.data.GetObjectsBySketchesOperation;

/**
 * Algorithm, which implements mapping from sketch to objects.
 */
public class SketchObjectMapperAlgorithm extends Algorithm {

    public static final long serialVersionUID = -3557754663250874485L;

    /**
     * Lookups depend on the equals and hashCode of Sketch, because equal sketches must reach the
     * same bucket.
     */
    private final Map<Sketch, LocalBucket> map;
    private final ObjectToSketchTransformator sketchCreator;

    /**
     * Directory where a new file is created for each distinct sketch's bucket.
     */
    private final String bucketFolderPath = "c:\\Data\\2015_Doktorske\\Desc\\buckets\\";

    private final BucketDispatcher bucketDispatcher;

    public SketchObjectMapperAlgorithm(ObjectToSketchTransformator sketchCreator) throws IllegalArgumentException {
        super("SketchObjectMapperAlgorithm");

        this.map = new HashMap<Sketch, LocalBucket>();
        this.sketchCreator = sketchCreator;
        // Capacity limits are set to the largest int and long values.
        this.bucketDispatcher = new BucketDispatcher(Integer.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 0, false, DiskBlockBucket.class);

    }

    /**
     * Insert one object operation.
     *
     * @param insertOp operation to execute
     */
    public void insert(InsertOperation insertOp) throws BucketStorageException {
        LocalAbstractObject insertedObject = insertOp.getInsertedObject();
        insertObject(insertedObject);
    }

    private void insertObject(LocalAbstractObject insertedObject) throws BucketStorageException {

        Sketch key = sketchCreator.transform(insertedObject);

        LocalBucket bucket;
        if (map.containsKey(key)) {
            bucket = map.get(key);
        } else {
            // Buckets are named by the map size at creation: the first distinct sketch gets 0.ds
            // and the second 1.ds. This class only adds map entries, so names do not repeat within
            // one instance.
            File file = new File(bucketFolderPath, Integer.toString(map.size()) + ".ds");
            Map<String, Object> params = new HashMap<>();
            params.put("file", file);
            bucket = bucketDispatcher.createBucket(DiskBlockBucket.class, params);
        }

        bucket.addObject(insertedObject);

        // For an existing key this stores the same bucket again, so it changes nothing.
        map.put(key, bucket);

    }

    /**
     * Insert operation.
     *
     * @param bulkInsertOp operation to execute
     */
    public void insertObjects(BulkInsertOperation bulkInsertOp) throws BucketStorageException {

        List<? extends LocalAbstractObject> insertedObjects = bulkInsertOp.getInsertedObjects();

        // If one object fails to store, the exception stops the loop, and objects before it remain
        // stored. endOperation is then not called.
        for (LocalAbstractObject obj : insertedObjects) {
            insertObject(obj);
        }
        bulkInsertOp.endOperation();
    }

    public Collection<Sketch> getSketches() {
        // Returns the map's live key view, so it reflects later inserts.
        return this.map.keySet();
    }

    public KNNQueryOperation knnSearch(KNNQueryOperation op) {
        try {
            // The candidate sketches must be put into the query's "candidates" parameter by the
            // caller before this search runs.
            AbstractObjectList candSketches = op.getParameter("candidates", AbstractObjectList.class);

            // execute GetObjectsBySketchesOperation
            GetObjectsBySketchesOperation getCandidatesOp = new GetObjectsBySketchesOperation(candSketches);
            getCandidatesOp = this.executeOperation(getCandidatesOp);

            AbstractObjectList<LocalAbstractObject> candObjects = getCandidatesOp.getAnswer();

            // execute knn op on candidates
            op.evaluate(candObjects.iterator());
            op.endOperation();

            return op;
        } catch (AlgorithmMethodException | NoSuchMethodException ex) {
            Logger.getLogger(SketchObjectMapperAlgorithm.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    public GetObjectsBySketchesOperation getObjectsBySketches(GetObjectsBySketchesOperation op) {

        AbstractObjectList<Sketch> sketches = op.getSketches();
        for (Sketch sketch : sketches) {
            // Candidate sketches with no bucket are skipped, so the answer can hold fewer groups
            // than the candidate list.
            if (this.map.containsKey(sketch)) {
                op.addToAnswer(this.map.get(sketch).getAllObjects());
            }

        }

        op.endOperation();
        return op;
    }

    @Override
    public void finalize() throws Throwable {
        if (bucketDispatcher != null) {
            bucketDispatcher.finalize();
        }
        super.finalize();
    }

    @Override
    public void destroy() throws Throwable {
        if (bucketDispatcher != null) {
            bucketDispatcher.destroy();
        }
    }

    private long getObjectBySketchTime = 0;
    private int candidatesSize = 0;

    /**
     * Returns the milliseconds gathered by getObjectsWithSketch since the last reset, then sets
     * the total back to zero.
     */
    public long resetGettingObjectBySketchTime() {
        long ret = getObjectBySketchTime;
        getObjectBySketchTime = 0;
        return ret;
    }

    public int resetGettingCandidatesSize() {
        int ret = this.candidatesSize;
        this.candidatesSize = 0;
        return ret;
    }

    public Iterator<LocalAbstractObject> getObjectsWithSketch(Sketch sketch) {
        // Subtracting the start time and adding the end time adds the elapsed time. A start of
        // 1000 and an end of 1040 add 40 ms.
        getObjectBySketchTime -= System.currentTimeMillis();
        AbstractObjectList<LocalAbstractObject> ret = new AbstractObjectList();
        // The sketch must be a key of the map; this method does not check.
        LocalBucket bucket = map.get(sketch);
        ret.addAll(bucket.getAllObjects());
        getObjectBySketchTime += System.currentTimeMillis();
        // Counts every object returned, so repeated calls for the same sketch count its objects
        // again until the next reset.
        candidatesSize += ret.size();

        return ret.iterator();

    }

}
