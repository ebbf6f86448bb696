/*
 * Restores a serialized sketch algorithm from the file named by the first argument, prints its
 * description, runs a get-all-objects query on it and saves the returned objects to the file named
 * by the second argument. The JVM exits only after success; any failure is logged and main then
 * returns normally.
 */
package main.tools.oldNotUsed;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import main.KNNApproxEvaluation;
import main.tools.Tools;

import messif.objects.AbstractObject;
import messif.operations.AnswerType;
import messif.operations.query.GetAllObjectsQueryOperation;

import sf.algorithm.SketchAlgorithmWithRefinement;

public class SketchFromAlgorithmToFile {

    public static final String storagePrefix = "c:\\Data\\2015_Doktorske\\Desc\\";

    public static void main(String args[]) {
        // Fewer than two arguments throws ArrayIndexOutOfBoundsException here, before the try
        // block that would log it.
        storeSketchesFromAlgorithm(args[0], args[1]);
    }

    public static void storeSketchesFromAlgorithm(String algStorePath, String destPath) {
        try {

            SketchAlgorithmWithRefinement sketchAlgorithm = (SketchAlgorithmWithRefinement) KNNApproxEvaluation.restoreAlgorithm(algStorePath);
            sketchAlgorithm.printAlgorithmInfo();
            GetAllObjectsQueryOperation op = new GetAllObjectsQueryOperation(AnswerType.ORIGINAL_OBJECTS);
            op = sketchAlgorithm.executeOperation(op);
            Iterator<AbstractObject> it = op.getAnswer();

            Tools.save(it, destPath);
            // The algorithm's file-backed storage is released before System.exit, because exit
            // does not run this method.
            sketchAlgorithm.finalize();
            System.exit(0);
        } catch (Throwable ex) {
            Logger.getLogger(SketchFromAlgorithmToFile.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
