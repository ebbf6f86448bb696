package sf.pivotAnalyzer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import main.tools.Tools;

import messif.objects.LocalAbstractObject;
import messif.objects.util.AbstractObjectList;
import messif.objects.util.StreamGenericAbstractObjectIterator;

import sf.pivotAnalyzer.threads.PivotCoupleAnalyzer;
import sf.pivotAnalyzer.threads.impl.HyperplaneDistancesAnalyzerGivenPairs;
import sf.pivotAnalyzer.threads.impl.HyperplanePartsSizeRatioAnalyzerAllCouples;

public class PivotSubsetSelector {

    //preference of parallelization
    public static final Integer PARALELIZATION = 8;

    //pivots candidates to return
    private final LocalAbstractObject[] pivots;
    private final Iterator<LocalAbstractObject> pivotsIt;

    public PivotSubsetSelector(LocalAbstractObject[] pivots) {
        this.pivots = pivots;
        this.pivotsIt = null;
    }

    public PivotSubsetSelector(Iterator<LocalAbstractObject> pivotsIt) {
        this.pivotsIt = pivotsIt;
        // The iterator is drained here, so every pivot is held in the array and the iterator has
        // nothing left.
        this.pivots = new AbstractObjectList<LocalAbstractObject>(pivotsIt).toArray(new LocalAbstractObject[0]);

    }

    public LocalAbstractObject[] getFirstPivots(int numberOfReturnedPivots) {
        if (pivots != null) {
            // If more pivots are requested than exist, the copy is padded with nulls, e.g. 5
            // pivots and a request for 8 leave the last 3 entries null.
            return Arrays.copyOf(pivots, numberOfReturnedPivots);
        }

        return new AbstractObjectList<LocalAbstractObject>(pivotsIt, numberOfReturnedPivots).toArray(new LocalAbstractObject[0]);
    }

    /**
     *
     * @param minorPartSizeRatioLowerBound only pivot couples that divide the set
     * of objects with a minor part ratio between
     * <code>minorPartSizeRatioLowerBound</code> and
     * <code>minorPartSizeRatioUpperBound</code> will be returned
     * @param minorPartSizeRatioUpperBound upper bound of the minor part ratio;
     * 0.5 is used if it is not greater than the lower bound
     * @param sampleSetIterator
     * @return a subset of pivot couples given to <code>PivotsSelector</code>
     * using constructor.
     */
    public Map<LocalAbstractObject[], Float> getPivotsWithProperHyperplaneDivision(float minorPartSizeRatioLowerBound, float minorPartSizeRatioUpperBound, Iterator<LocalAbstractObject> sampleSetIterator) {

        //get the pivots that are close to the center of hyperplane
        Map<LocalAbstractObject[], Float> ret = new HashMap<>();
        // Keys are index pairs into pivots, already ordered and filtered by the minor part ratio
        // bounds.
        Map<int[], Float> dividingRatiosMap = countCouplesStatsMap(pivots, sampleSetIterator, minorPartSizeRatioLowerBound, minorPartSizeRatioUpperBound, HyperplanePartsSizeRatioAnalyzerAllCouples.class);

        //convert int[] keys to pivots
        for (Map.Entry<int[], Float> entry : dividingRatiosMap.entrySet()) {
            int[] key = entry.getKey();
            ret.put(new LocalAbstractObject[]{pivots[key[0]], pivots[key[1]]}, entry.getValue());
        }

        Logger.getLogger(PivotSubsetSelector.class.getName()).log(Level.INFO, "Pivot selector returned {0} pivot couples with hyperplane division better than {1}/{2}.",
                new Object[]{ret.size(), minorPartSizeRatioLowerBound, 1 - minorPartSizeRatioLowerBound});

        return ret;
    }

    /**
     * Computes hyperplane statistics of pivot couples in batches of pivots
     * and prints them. The sample set iterator is reset for every batch,
     * so it has to return objects in the same order every time.
     *
     * @param sampleSetIterator
     * @param pivotsIterator
     */
    public void getPivotsDistancesFromHyperplane(StreamGenericAbstractObjectIterator<LocalAbstractObject> sampleSetIterator, Iterator<LocalAbstractObject> pivotsIterator) {
        try {
            while (pivotsIterator.hasNext()) {
                // Pivots are processed in batches of up to 30000, and the sample set is rewound so
                // that each batch sees the same samples.
                List<LocalAbstractObject> pivotsBatch = new AbstractObjectList(pivotsIterator, 30000);
                sampleSetIterator.reset();
                Map<LocalAbstractObject[], Float> map = getPivotsDistancesFromHyperplaneBatch(sampleSetIterator, pivotsBatch.toArray(new LocalAbstractObject[0]));
                Tools.print(map, null);
            }
        } catch (IOException ex) {
            Logger.getLogger(PivotSubsetSelector.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private Map<LocalAbstractObject[], Float> getPivotsDistancesFromHyperplaneBatch(Iterator<LocalAbstractObject> sampleSetIterator, LocalAbstractObject[] pivotsBatch) {

        //get the pivots that are close to the center of hyperplane
        Map<LocalAbstractObject[], Float> ret = new HashMap<>();
        // Negative thresholds make countCouplesStatsMap keep every couple.
        Map<int[], Float> map = countCouplesStatsMap(pivotsBatch, sampleSetIterator, -1, -1, HyperplaneDistancesAnalyzerGivenPairs.class);

        //convert int[] keys to pivots
        for (Map.Entry<int[], Float> entry : map.entrySet()) {
            int[] key = entry.getKey();
            ret.put(new LocalAbstractObject[]{pivotsBatch[key[0]], pivotsBatch[key[1]]}, entry.getValue());
        }

        Logger.getLogger(PivotSubsetSelector.class.getName()).log(Level.INFO, "Pivot selector returned {0} pivot couples.", new Object[]{ret.size()});

        return ret;
    }

    private Map<int[], Float> countCouplesStatsMap(LocalAbstractObject[] pivots, Iterator<LocalAbstractObject> sampleSetIterator, float minorPartRatioLowerThreshold, float minorPartRatioUpperThreshold, Class pivotCoupleAnalyzerClass) {
        try {
            //generic type of constructor
            Constructor<PivotCoupleAnalyzer> constructor = pivotCoupleAnalyzerClass.getConstructor(LocalAbstractObject[].class, List.class);
            int size = 0;
            // A comparator-based map is needed because int[] equality is by identity; it lets
            // equal pairs reported by different threads and rounds merge into one entry.
            SortedMap<int[], Float> candidatesAll = new TreeMap(new PivotCoupleAnalyzer.IntArraySameLengthComparator());
            //while the sampleSetIterator has data
            while (sampleSetIterator.hasNext()) {
                // Each round starts up to PARALELIZATION threads on up to 1000 samples each, so at
                // most 8000 samples per round.
                PivotCoupleAnalyzer[] threads = new PivotCoupleAnalyzer[PARALELIZATION];
                //activate threads
                for (int i = 0; i < PARALELIZATION; i++) {
                    //initialize the thread and call its run method
                    List<LocalAbstractObject> sampleBatch = new AbstractObjectList(sampleSetIterator, 1000);
                    // An empty batch leaves a null slot, which the join and merge loops skip.
                    if (sampleBatch.isEmpty()) {
                        threads[i] = null;
                    } else {
                        // The total number of samples is the divisor for the averages below.
                        size += sampleBatch.size();
                        PivotCoupleAnalyzer thread = constructor.newInstance(pivots, sampleBatch);
                        threads[i] = thread;
                        Logger.getLogger(PivotSubsetSelector.class.getName()).log(Level.INFO, "Pivot selector map thread {0} start. Sample batch size: {1}, pivots size: {2}",
                                new Object[]{thread.getId(), sampleBatch.size(), pivots.length});
                        thread.start();
                    }
                }

                //wait for the end of these threads
                for (Thread th : threads) {
                    if (th != null) {
                        // All threads must finish before their results are read.
                        th.join();
                    }
                }

                //run the garbage collector
                System.gc();

                //plus the counts from the Threads
                for (PivotCoupleAnalyzer th : threads) {
                    if (th != null) {
                        Map<int[], Float> result = th.getResult();
                        for (Map.Entry<int[], Float> entry : result.entrySet()) {
                            int[] key = entry.getKey();
                            Float value = entry.getValue();

                            // Values for the same pair are summed across threads and rounds.
                            if (candidatesAll.containsKey(key)) {

                                //plus the value
                                candidatesAll.put(key, candidatesAll.get(key) + value);
                            } else {
                                //add the value to the map
                                candidatesAll.put(key, value);
                            }
                        }
                    }
                }
            }//end of while (sampleSet...)

            //select all distances if positive threshold is not defined
            boolean addAll = (minorPartRatioLowerThreshold < 0);
            // The upper bound falls back to 0.5 when it is not above the lower bound; with addAll
            // the bounds are ignored.
            if (minorPartRatioUpperThreshold <= minorPartRatioLowerThreshold) {
                minorPartRatioUpperThreshold = 0.5f;
            }

            //interchange pivots and divide the sums and save the candidates
            SortedMap<int[], Float> ret = new TreeMap<>(new PivotCoupleAnalyzer.IntArraySameLengthComparator());
            for (Map.Entry<int[], Float> entry : candidatesAll.entrySet()) {
                int[] key = entry.getKey();
                // The sum is averaged over all samples, e.g. 300 over 1000 samples gives 0.3.
                float value = entry.getValue() / size;

                //evaluate the ratio
                if (value < 1 - value) {
                    //swap keys
                    int s = key[0];
                    key[0] = key[1];
                    key[1] = s;
                }

                // Folded into [0, 0.5], e.g. 0.7 becomes 0.3 and 0.3 stays 0.3.
                value = Math.min(value, 1 - value);

                //test threshold conditions - lower and upper
                if (addAll || (value >= minorPartRatioLowerThreshold && value <= minorPartRatioUpperThreshold)) {
                    ret.put(key, value);
                }
            }

            return ret;

        } catch (InterruptedException | NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
            Logger.getLogger(PivotSubsetSelector.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Reached only after a reflection failure or an interruption.
        return null;
    }

    //pivots IO
    public static void printIndexes(int[] indexes, OutputStream out) {
        try {
            String s;
            for (int i = 0; i < indexes.length; i++) {
                //create a string with the index within quotes
                s = "\"" + indexes[i] + "\"\n";
                out.write(s.getBytes());
            }
            out.flush();

        } catch (IOException ex) {
            Logger.getLogger(PivotSubsetSelector.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public static void printPivots(LocalAbstractObject[] pivots, OutputStream out) {
        try {
            String s;
            for (int i = 0; i < pivots.length; i++) {
                s = pivots[i].getLocatorURI() + "\n";
                // Unlike printIndexes, this method does not flush the stream.
                out.write(s.getBytes());
            }

        } catch (IOException ex) {
            Logger.getLogger(PivotSubsetSelector.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
