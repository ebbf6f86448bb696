/*
 * Supports approximate k-NN search by keeping full objects in a file-backed MapDB refiner and
 * their sketches in an in-memory parallel sequential scan. Inserting sends the batch to mapDB
 * first, then turns each inserted object into a sketch and bulk-inserts the sketches into the
 * scan. A k-NN search turns the query into a sketch and takes its candidatesK nearest sketches as
 * candidates. It then hands those candidates, together with the original query, to mapDB for
 * refinement and returns the original query operation. The transient modified flag and
 * serializingLock let checkModifiedAndStore write the algorithm to disk only after a change.
 */
package sf.algorithm;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import messif.algorithms.Algorithm;
import messif.algorithms.AlgorithmMethodException;
import messif.algorithms.impl.ParallelSequentialScan;
import messif.buckets.impl.MemoryStorageBucket;
import messif.objects.LocalAbstractObject;
import messif.objects.impl.MessifMapDBSerializer;
import messif.operations.GetCandidateSetOperation;
import messif.operations.data.BulkInsertOperation;
import messif.operations.query.ApproxKNNQueryOperation;
import messif.operations.query.GetAlgorithmInfoOperation;
import messif.operations.query.GetAllObjectsQueryOperation;
import messif.operations.query.KNNQueryOperation;
import messif.operations.query.RefineCandidateOperation;

import sf.objects.impl.Sketch;
import sf.objects.sketchcreator.ObjectToSketchTransformator;

import simcloud.idstorage.mapdb.AbstractMapDBRefiner;
import simcloud.idstorage.mapdb.FileMapDBRefiner;

public class SketchAlgorithmWithRefinement extends Algorithm {

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final long serialVersionUID = -3557754663250874480L;

    //set final so that this cannot be altered
    protected final ParallelSequentialScan parSequentialScan;

    /**
     * The same transformator builds sketches both for stored objects and for queries, so query
     * sketches follow the same rules as the indexed ones.
     */
    protected final ObjectToSketchTransformator objectToSketchTranformator;

    /**
     * Number of nearest sketches kept as candidates per query; knnApproxSearch overwrites it, so
     * its value carries over to every later search.
     */
    protected int candidatesK;

    /**
     * Holds the full objects. Inserts reach it before the sketch scan, and candidate refinement
     * runs on it.
     */
    protected final AbstractMapDBRefiner mapDB;

    /**
     * Transient fields are not restored by deserialization and their initializers do not run, so
     * readObject must create this lock again.
     */
    protected transient volatile Lock serializingLock = new ReentrantLock();
    /**
     * Being transient, it is false after deserialization, so a restored algorithm is not rewritten
     * until an insert marks it changed.
     */
    protected transient volatile boolean modified = false;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //Constructors
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @AlgorithmConstructor(description = "Constructor from a created properties object",
            arguments = {"Algorithm name", "S-Index properties", "prefix"})
    public SketchAlgorithmWithRefinement(String name, Properties properties) throws Exception {
        super(name);
        // Integer.parseInt and Float.parseFloat throw on a missing key, so finalSketchSize,
        // desiredCorrelation, paralelization and candidatesK are required. Boolean.parseBoolean
        // treats a missing key as false, so uniquePivots and useFullMapper default to false.
        String pivotFile = properties.getProperty("pivotFile");
        String objectClass = properties.getProperty("objectClass");
        int finalSketchSize = Integer.parseInt(properties.getProperty("finalSketchSize"));
        String csvFileWithPivotInfo = properties.getProperty("csvFileWithPivotInfo");
        boolean uniquePivots = Boolean.parseBoolean(properties.getProperty("uniquePivots"));
        float desiredCorrelation = Float.parseFloat(properties.getProperty("desiredCorrelation"));
        String sampleSetFile = properties.getProperty("sampleSetFile");

        // initiate the objectToSketchTranformator
        Constructor<?> constructor = Class.forName(properties.getProperty("objectToSketchTranformatorClass")).getConstructor(String.class, String.class, int.class, String.class, boolean.class);
        // The class named by objectToSketchTranformatorClass needs a public (String, String, int,
        // String, boolean) constructor, else getConstructor above throws NoSuchMethodException.
        // With a sample set and a bit-candidate count, the transformator is first built with that
        // count and then trimmed to finalSketchSize by removing bits correlated on the sample set.
        // Otherwise it is built directly with finalSketchSize.
        if ((sampleSetFile != null) && (properties.containsKey("bitCandidatesCountForCorrelation"))) {
            int bitCandidateCount = Integer.parseInt(properties.getProperty("bitCandidatesCountForCorrelation"));
            objectToSketchTranformator = (ObjectToSketchTransformator) constructor.newInstance(pivotFile, objectClass, bitCandidateCount, csvFileWithPivotInfo, uniquePivots);
            objectToSketchTranformator.removeCorrelatedBits(finalSketchSize, sampleSetFile, objectClass, desiredCorrelation);
        } else {
            objectToSketchTranformator = (ObjectToSketchTransformator) constructor.newInstance(pivotFile, objectClass, finalSketchSize, csvFileWithPivotInfo, uniquePivots);
        }

        // The first argument is the scan's parallelization degree; the sketches are kept in memory
        // buckets.
        parSequentialScan = new ParallelSequentialScan(Integer.parseInt(properties.getProperty("paralelization")), MemoryStorageBucket.class);
        candidatesK = Integer.parseInt(properties.getProperty("candidatesK"));
        boolean useFullMapper = Boolean.parseBoolean(properties.getProperty("useFullMapper"));
        mapDB = new FileMapDBRefiner(properties.getProperty("mapDBStorageFile"), new MessifMapDBSerializer(), useFullMapper, false);

        // Marked modified so the first checkModifiedAndStore call writes the new algorithm.
        modified = true;
    }

    @AlgorithmConstructor(description = "Constructor with specified arguments",
            arguments = {"objectToSketchTranformator", "paralelization", "candidatesK", "mapDBStorageFile"})
    public SketchAlgorithmWithRefinement(ObjectToSketchTransformator objectToSketchTranformator, int paralelization, int candidatesK, String mapDBStorageFile, boolean useFullMapper) {

        // This constructor always uses the name "SketchAlgorithm" and skips the correlated-bit
        // reduction.
        super("SketchAlgorithm");
        this.objectToSketchTranformator = objectToSketchTranformator;
        parSequentialScan = new ParallelSequentialScan(paralelization, MemoryStorageBucket.class);
        this.candidatesK = candidatesK;
        mapDB = new FileMapDBRefiner(mapDBStorageFile, new MessifMapDBSerializer(), useFullMapper,false);

        modified = true;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    //SERIALIZATION (with the use of transient fields and readObject function)
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Runs after defaultReadObject; without it, the first checkModifiedAndStore after a
        // restore would throw NullPointerException on the lock.
        serializingLock = new ReentrantLock();
    }

    /**
     *
     * @param serializationFile file to store this object
     * @throws IOException
     */
    public void checkModifiedAndStore(String serializationFile) throws IOException {
        // The lock keeps concurrent store calls from writing the file at the same time.
        this.serializingLock.lock();
        try {
            if (this.modified) {
                this.storeToFile(serializationFile);
                // Cleared only after storeToFile returns. If it throws IOException the flag stays
                // set, so a later call tries again.
                this.modified = false;
            }
        } finally {
            this.serializingLock.unlock();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // INSERT
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////    
    public void insertObjects(BulkInsertOperation op) {
        try {
            // The sketches are built from the objects mapDB reports as inserted, so the scan only
            // receives objects that are stored in mapDB.
            op = this.mapDB.executeOperation(op);

            Iterator<? extends LocalAbstractObject> insertedObjects = op.getInsertedObjects().iterator();
            List<Sketch> sketches = new ArrayList<Sketch>();

            while (insertedObjects.hasNext()) {
                LocalAbstractObject objToAdd = insertedObjects.next();

                // Each sketch is built independently, one per inserted object; for a batch of 500
                // objects the scan receives 500 sketches.
                Sketch sketch = this.objectToSketchTranformator.transform(objToAdd);
                sketches.add(sketch);
            }

            BulkInsertOperation insertSketches = new BulkInsertOperation(sketches);
            this.parSequentialScan.executeOperation(insertSketches);
            insertSketches.endOperation();

            op.endOperation();

            // Reached only when both inserts succeed; a logged failure leaves the flag unchanged.
            this.modified = true;

        } catch (AlgorithmMethodException | NoSuchMethodException ex) {
            Logger.getLogger(SketchAlgorithmWithRefinement.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // KNN search
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////    
    public KNNQueryOperation knnSearch(KNNQueryOperation op) {
        try {
            // execute GetCandidateSetOperation on this algorithm
            GetCandidateSetOperation candidateSetOperation = new GetCandidateSetOperation(op, this.candidatesK);
            // Runs through this algorithm's own operation handling, where candidateSetOp takes a
            // GetCandidateSetOperation and fills it with the nearest sketches.
            candidateSetOperation = this.executeOperation(candidateSetOperation);

            // execute RefineCandidateOperation on this algorithm's mapDB
            RefineCandidateOperation refineOp = new RefineCandidateOperation(candidateSetOperation, op);
            // Refinement gets both the candidate set and the original query, and op is returned
            // after the refinement has ended.
            refineOp = this.mapDB.executeOperation(refineOp);

            refineOp.endOperation();
            return op;

        } catch (AlgorithmMethodException | NoSuchMethodException ex) {
            Logger.getLogger(SketchAlgorithmWithRefinement.class.getName()).log(Level.SEVERE, null, ex);
        }
        // A logged failure returns null instead of the query, so callers must check for it.
        return null;
    }

    public KNNQueryOperation knnApproxSearch(ApproxKNNQueryOperation op) {
        // the third argument of the approximate query is used as the candidate set size
        this.candidatesK = (int) op.getArgument(2);
        return knnSearch(op);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////
    // candidate Set
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////    
    public GetCandidateSetOperation candidateSetOp(GetCandidateSetOperation op) {
        try {
            // The query object is taken from the encapsulated k-NN operation and sketched with the
            // same transformator used for insertion.
            LocalAbstractObject queryObject = op.getEncapsulatedOperation().getQueryObject();
            Sketch querySketch = this.objectToSketchTranformator.transform(queryObject);
            // The candidate step is a k-NN search among sketches. With candidatesK = 1000 the
            // candidate set holds at most 1000 sketches, fewer if the scan stores fewer.
            KNNQueryOperation candPreselection = new KNNQueryOperation(querySketch, this.candidatesK);
            candPreselection = this.parSequentialScan.executeOperation(candPreselection);

            op.addAll(candPreselection.getAnswerObjects());

            candPreselection.endOperation();
            op.endOperation();
            return op;
        } catch (AlgorithmMethodException | NoSuchMethodException ex) {
            Logger.getLogger(SketchAlgorithmWithRefinement.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    @Override
    public void setOperationsThreadPool(ExecutorService operationsThreadPool) {
        // Also given to mapDB, so operations run on the refiner share the same pool.
        super.setOperationsThreadPool(operationsThreadPool);
        this.mapDB.setOperationsThreadPool(operationsThreadPool);
    }

    /**
     * Prints the scan's description, which covers the stored sketches rather than the mapDB
     * objects.
     */
    public final void printAlgorithmInfo() {
        try {
            GetAlgorithmInfoOperation algorithmInfoOperation = new GetAlgorithmInfoOperation();
            this.parSequentialScan.executeOperation(algorithmInfoOperation);
            System.out.println(algorithmInfoOperation.getAnswer());
            System.out.println("objectToSketchTranformator class: " + objectToSketchTranformator.getClass().getName());
        } catch (AlgorithmMethodException | NoSuchMethodException ex) {
            Logger.getLogger(SketchAlgorithmWithRefinement.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @Override
    public void finalize() throws Throwable {
        // Releases mapDB before the superclass cleanup runs.
        if (mapDB != null) {
            mapDB.finalize();
        }
        super.finalize();
    }

    @Override
    public void destroy() throws Throwable {
        if (mapDB != null) {
            mapDB.destroy();
        }
        super.destroy();
    }

    /**
     * @return the candidatesK
     */
    public int getCandidatesK() {
        return candidatesK;
    }

    /**
     * @param candidatesK the candidatesK to set
     */
    public void setCandidatesK(int candidatesK) {
        // No check is made here; zero or a negative value goes straight into later candidate
        // searches.
        this.candidatesK = candidatesK;
    }

    public GetAllObjectsQueryOperation getAllSketches(GetAllObjectsQueryOperation op) {
        try {
            // This is answered from the sketch scan, so the objects returned are the stored
            // sketches, not the full objects in mapDB.
            return this.parSequentialScan.executeOperation(op);
        } catch (AlgorithmMethodException | NoSuchMethodException ex) {
            Logger.getLogger(SketchAlgorithmWithRefinement.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;

    }

    /**
     * @return the objectToSketchTranformator
     */
    public ObjectToSketchTransformator getObjectToSketchTranformator() {
        return objectToSketchTranformator;
    }

    /**
     * @return the parSequentialScan
     */
    public ParallelSequentialScan getParSequentialScan() {
        return parSequentialScan;
    }

}
