/*
 * Runs sketch filtering with refinement for k-NN search on 120 random 6-dimensional vectors and
 * compares it with an exhaustive scan. The first test drives KNNApproxEvaluation from a properties
 * file and expects its printed answers to match the exact ones. The second test builds, stores and
 * restores an algorithm, then checks its sketches and one query.
 */
package sf.algorithm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import main.KNNApproxEvaluation;
import main.tools.Tools;

import messif.objects.AbstractObject;
import messif.objects.LocalAbstractObject;
import messif.objects.impl.ObjectFloatVectorL2;
import messif.objects.util.AbstractObjectList;
import messif.operations.AnswerType;
import messif.operations.data.BulkInsertOperation;
import messif.operations.query.GetAllObjectsQueryOperation;
import messif.operations.query.KNNQueryOperation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sf.TestFiles;
import sf.objects.sketchcreator.impl.GenHyperplane;

class SketchAlgorithmsTest {

    static final String CLASS = ObjectFloatVectorL2.class.getName();

    @TempDir
    Path dir;

    /**
     * Set by makeData, which each test calls first.
     */
    List<LocalAbstractObject> data;
    String pivots;

    void makeData() throws Exception {
        data = new AbstractObjectList<>(Tools.getIterator(CLASS, TestFiles.vectors(dir.resolve("data"), "o", 120, 6, 1)));
        pivots = TestFiles.vectors(dir.resolve("pivots"), "p", 8, 6, 2);
    }

    /** Locators of the exact k nearest neighbours, nearest first. */
    String exactAnswer(LocalAbstractObject query, int k) {
        // Format "query;loc:dist;...", nearest first. The sort is stable, so ties keep data order.
        return data.stream().sorted(Comparator.comparingDouble(query::getDistance)).limit(k)
                .map(o -> o.getLocatorURI() + ":" + query.getDistance(o)).collect(Collectors.joining(";", query.getLocatorURI() + ";", ""));
    }

    @Test
    void bothAlgorithmsAnswerExactlyWithAllCandidates() throws Throwable {
        makeData();
        String queries = TestFiles.vectors(dir.resolve("queries"), "q", 3, 6, 3);
        // The last two couples reuse pivots, and uniquePivots=false lets them all be read.
        Files.writeString(dir.resolve("couples.csv"), "0;1\n2;3\n4;5\n6;7\n0;2\n1;3\n");
        Files.writeString(dir.resolve("alg.properties"), "objectToSketchTranformatorClass=" + GenHyperplane.class.getName()
                + "\npivotFile=" + pivots + "\nobjectClass=" + CLASS + "\nfinalSketchSize=6\ncsvFileWithPivotInfo=" + dir.resolve("couples.csv")
                + "\nuniquePivots=false\ndesiredCorrelation=0.3\nparalelization=3\ncandidatesK=5\nuseFullMapper=false\nmapDBStorageFile=" + dir.resolve("db"));

        // 120 is the data size. With every object a candidate, the refined answers are expected to
        // be exact.
        List<String> lines = TestFiles.captureOut(() -> KNNApproxEvaluation.main(new String[]{dir.resolve("alg.properties").toString(),
            dir.resolve("data").toString(), queries, "4", "120", dir.resolve("alg").toString()}));

        List<String> expected = new ArrayList<>();
        for (Iterator<LocalAbstractObject> it = Tools.getIterator(CLASS, queries); it.hasNext();) {
            String answer = exactAnswer(it.next(), 4);
            expected.add(answer);
            // Each query's exact answer is expected twice in a row, one line per algorithm the
            // evaluation runs.
            expected.add(answer);
        }
        assertEquals(expected, lines);
    }

    @Test
    void storedAlgorithmIsRestoredWithItsSketchesAndOriginals() throws Throwable {
        makeData();
        // Eight pivots with allPairs give 28-bit sketches.
        GenHyperplane tr = new GenHyperplane(pivots, CLASS, 8, true);
        SketchAlgorithmWithRefinement algorithm = new SketchAlgorithmWithRefinement(tr, 2, 120, dir.resolve("db").toString(), false);
        algorithm.executeOperation(new BulkInsertOperation(data));
        algorithm.checkModifiedAndStore(dir.resolve("alg").toString());
        // Finalized before the same path is restored.
        algorithm.finalize();

        SketchAlgorithmWithRefinement restored = (SketchAlgorithmWithRefinement) KNNApproxEvaluation.restoreAlgorithm(dir.resolve("alg").toString());
        Set<AbstractObject> sketches = new HashSet<>();
        restored.executeOperation(new GetAllObjectsQueryOperation(AnswerType.ORIGINAL_OBJECTS)).getAnswer().forEachRemaining(sketches::add);
        // The restored algorithm must hold exactly the sketches tr makes from the data.
        assertEquals(data.stream().map(tr::transform).collect(Collectors.toSet()), sketches);

        // The query is a data object, so it comes first in its own answer at distance 0.
        KNNQueryOperation op = restored.executeOperation(new KNNQueryOperation(data.get(7), 3));
        StringBuilder answer = new StringBuilder(data.get(7).getLocatorURI());
        op.getAnswerObjects().forEachRemaining(o -> answer.append(';').append(o.getLocatorURI()).append(':').append(data.get(7).getDistance(o)));
        assertEquals(exactAnswer(data.get(7), 3), answer.toString());
        restored.checkModifiedAndStore(dir.resolve("alg").toString());
        restored.destroy();
    }
}
