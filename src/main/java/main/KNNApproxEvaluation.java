/*
 * Builds a sketch search algorithm from the properties in args[0] and a sketch mapper that uses
 * the same object-to-sketch transformator, then inserts the objects of args[1] into both. For each
 * query in args[2] it prints two lines: first the algorithm's approximate kNN answer, then the
 * mapper's kNN answer computed over the candidate set the algorithm returns for that query. Both
 * inserts must come before any query, and the algorithm is written to args[5] only after all
 * queries have run.
 */
package main;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import main.tools.Tools;

import messif.algorithms.Algorithm;
import messif.objects.LocalAbstractObject;
import messif.objects.util.AbstractObjectList;
import messif.operations.GetCandidateSetOperation;
import messif.operations.data.BulkInsertOperation;
import messif.operations.query.ApproxKNNQueryOperation;
import messif.operations.query.KNNQueryOperation;

import sf.algorithm.SketchAlgorithmWithRefinement;
import sf.algorithm.SketchObjectMapperAlgorithm;

/**
 * Start of the search algorithms (the MESSIF host's part).
 * Arguments: properties file, data file, query file, k, candidate set size, file to store the algorithm.
 * Prints for each query the answer of SketchAlgorithmWithRefinement, then that of SketchObjectMapperAlgorithm.
 */
public class KNNApproxEvaluation {

    public static Algorithm restoreAlgorithm(String file) throws IOException, ClassNotFoundException {
        return Algorithm.restoreFromFile(file);
    }

    public static void main(String[] args) throws Throwable {
        Properties properties = new Properties();
        try (Reader reader = new FileReader(args[0])) {
            properties.load(reader);
        }
        String objectClass = properties.getProperty("objectClass");
        // args[3] and args[4] are parsed before any algorithm is built, so a non-numeric value
        // throws NumberFormatException early.
        int k = Integer.parseInt(args[3]);
        int candidateSetSize = Integer.parseInt(args[4]);

        SketchAlgorithmWithRefinement algorithm = new SketchAlgorithmWithRefinement("SketchAlgorithmWithRefinement", properties);
        SketchObjectMapperAlgorithm mapper = new SketchObjectMapperAlgorithm(algorithm.getObjectToSketchTranformator());
        // The data is read into a list once so that both bulk inserts get the same objects; a bare
        // iterator would be used up by the first insert.
        List<LocalAbstractObject> data = new AbstractObjectList<>(Tools.getIterator(objectClass, args[1]));
        algorithm.executeOperation(new BulkInsertOperation(data));
        mapper.executeOperation(new BulkInsertOperation(data));

        Iterator<LocalAbstractObject> queries = Tools.getIterator(objectClass, args[2]);
        while (queries.hasNext()) {
            LocalAbstractObject query = queries.next();
            printAnswer(algorithm.executeOperation(new ApproxKNNQueryOperation(query, k, candidateSetSize)));

            // The candidate set comes from a kNN operation wrapped with the same size and is
            // passed to the mapper under the name "candidates", so the second line depends on what
            // the algorithm selected.
            GetCandidateSetOperation candidates = algorithm.executeOperation(new GetCandidateSetOperation(new KNNQueryOperation(query, k), candidateSetSize));
            KNNQueryOperation mapperOperation = new KNNQueryOperation(query, k);
            mapperOperation.setParameter("candidates", candidates.getCandidateSet());
            printAnswer(mapper.executeOperation(mapperOperation));
        }
        algorithm.checkModifiedAndStore(args[5]);
        algorithm.finalize();
        mapper.destroy();
    }

    /** Prints the query's locator, then the answer's locators with their distances, nearest first. */
    private static void printAnswer(KNNQueryOperation op) {
        StringBuilder line = new StringBuilder(op.getQueryObject().getLocatorURI());
        for (Iterator<LocalAbstractObject> it = op.getAnswerObjects(); it.hasNext();) {
            LocalAbstractObject object = it.next();
            // Each answer object adds ";locator:distance", with the distance recomputed from the
            // query object, giving lines such as q;o1:0.5;o2:1.2.
            line.append(';').append(object.getLocatorURI()).append(':').append(op.getQueryObject().getDistance(object));
        }
        System.out.println(line);
    }
}
