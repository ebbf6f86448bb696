/*
 * Builds a messif3 insert file in which each input object becomes one JSON record holding its
 * numeric identifier, its descriptor data and its matching sketches, written with a trailing comma
 * and newline. Sketches for each bit length are first loaded into maps keyed by locator; objects
 * are then streamed in batches of 10,000 and each object's sketches are removed from those maps by
 * locator. Removing rather than reading lets the code catch a mismatch: a missing sketch while
 * that length's map still has entries throws. main runs the float-vector path; the meta-object
 * path uses fixed paths.
 */
package main.tools.messif3;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import messif.objects.LocalAbstractObject;
import messif.objects.MetaObject;
import messif.objects.impl.MetaObjectSAPIRWeightedDist2;
import messif.objects.impl.ObjectFloatVector;
import messif.objects.impl.ObjectFloatVectorL2;
import messif.objects.util.AbstractObjectList;

import org.json.JSONException;
import org.json.JSONObject;

import sf.objects.impl.Sketch;

/**
 * Creates messif3 insert file with JSON loaded objects 
 *  and given sketches
 * 
 */
public class SketchIntoObjectsMuxerForMessif3 {

    public static void main(String[] args) throws JSONException, IOException {
        processFloatVectors(args);
    }
    
    /**
     * Process cophir dataset.
     */
    private static void processMetaObjects() throws IOException, JSONException{
        
        String laoFile = "c:\\Data\\2015_Doktorske\\Desc\\cophir\\mpeg7\\pivots-2560-random.data";
        String sketchesFolder = ""; 
       
        // Each bit length selects a file named by the number followed by "b.data" in the sketches
        // folder, and sketches[i] always corresponds to sketchesLength[i].
        int[] sketchesLength = {32, 48, 64, 160, 256};// in bits
        
        // Java forbids creating arrays of a parameterised type, so a raw HashMap array is created
        // and assigned unchecked.
        Map<String, LocalAbstractObject>[] sketches = new HashMap[sketchesLength.length];
       
        for (int i = 0; i < sketchesLength.length; i++) {
            int length = sketchesLength[i];
            sketches[i] = main.tools.Tools.getObjectsAsLocatorMap(Sketch.class.getName(), sketchesFolder + length + "b.data", -1);
        }
        
        // try-with-resources closes the writer even when a locator mismatch stops processing
        // partway.
        try(Writer writer = new FileWriter("c:\\Data\\2017\\Secondary_filtering\\Journal_experiments\\Cophir\\JSON_pivots_2560.data")){
            Iterator<MetaObject> laos = main.tools.Tools.getIterator(MetaObjectSAPIRWeightedDist2.class, laoFile);

            while (laos.hasNext()) { 
                // Each batch pulls up to 10,000 objects from the iterator, so memory holds one
                // batch plus whatever sketches remain unmatched.
                AbstractObjectList<MetaObject> batch = new AbstractObjectList<>(laos, 10000);
                enhanceMetaObjectsWithSketchesAndPrint(batch.iterator(), sketches, sketchesLength, writer);
                writer.flush();
            }
        }

    }
    
    /**
     * Process decaf dataset.
     * 
     * @param args
     *  0 - file with LAOs 
     *  1 - folder with sketch files
     *  2 - messif3 output file
     */
    private static void processFloatVectors(String[] args) throws IOException, JSONException{
        
        String laoFile = args[0];
        String sketchesFolder = args[1]; 
        String output = args[2];
        
        // Loads the sketch files "205b.data" and "256b.data" from the given folder; both maps stay
        // in memory for the whole run.
        int[] sketchesLength = {205, 256};// in bits
        
        Map<String, LocalAbstractObject>[] sketches = new HashMap[sketchesLength.length];
       
        for (int i = 0; i < sketchesLength.length; i++) {
            int length = sketchesLength[i];
            sketches[i] = main.tools.Tools.getObjectsAsLocatorMap(Sketch.class.getName(), sketchesFolder + length + "b.data", -1);
        }
        
        try(Writer writer = new FileWriter(output)){
            Iterator<ObjectFloatVector> laos = main.tools.Tools.getIterator(ObjectFloatVectorL2.class, laoFile);

            while (laos.hasNext()) { 
                AbstractObjectList<ObjectFloatVector> batch = new AbstractObjectList<>(laos, 10000);
                enhanceFloatObjectsWithSketchesAndPrint(batch.iterator(), sketches, sketchesLength, writer);
                writer.flush();
            }
        }

    }
    
    /**
     * Writes one JSON record per float vector, with the vector under "decaf_float" and one
     * long-array field per sketch length found for that object.
     */
    private static void enhanceFloatObjectsWithSketchesAndPrint(
              Iterator<ObjectFloatVector> laos, 
              Map<String, LocalAbstractObject>[] sketches,
              int[] sketchesLengths,
              Writer writer ) throws JSONException, IOException{
        
        while (laos.hasNext()) {
            ObjectFloatVector lao = laos.next();
            String locatorURI = lao.getLocatorURI();
            // Reparsing the locator drops leading zeros, so "000123" becomes the id "123"; a
            // non-numeric locator or one beyond the int range throws NumberFormatException. The
            // unchanged locatorURI is still used as the map key below.
            String locatorWithoutZeros = Integer.toString(Integer.parseInt(locatorURI));
            JSONObject json = new JSONObject();
            json.put("_id", locatorWithoutZeros);
            
            float[] data = lao.getVectorData();
            json.put("decaf_float", data);
            
            // sketches
            for (int i = 0; i < sketchesLengths.length; i++) {
                int length = sketchesLengths[i];
                // remove consumes each sketch once, so a map empties only after every one of its
                // sketches has been matched to an object.
                Sketch sketch = (Sketch) sketches[i].remove(locatorURI);
                // A missing sketch is accepted only after its map is empty. With sketches for A
                // and B, objects A, B, C give C no sketch field, while A, C, B throws at C because
                // B is still waiting.
                if (sketch == null && !sketches[i].isEmpty()) {
                    throw new IllegalArgumentException("Objects do not correspond. Locator of LAO: " + locatorURI);
                }
                if (sketch != null) {
                    long[] asLongArray = sketch.getAsLongArray();
                    // The field name carries the bit length, for example "sk256_long" for the
                    // 256-bit sketches.
                    json.put("sk" + length + "_long", asLongArray);
                }
            }

            // writing to a file
            json.write(writer);
            // Every record, including the last, is followed by a comma and newline, so the file is
            // a comma-separated run of JSON objects.
            writer.write(',');
            writer.write('\n');
        }
        // Logged once per call, which means once per batch of up to 10,000 objects.
        Logger.getLogger(SketchIntoObjectsMuxerForMessif3.class.getName()).log(Level.INFO, "Processed another 10,000 objects.");
        writer.flush();
    }
    
    /**
     * Same record layout as the float path, except that the meta object's descriptors are nested
     * under "sapir" instead of a single vector field.
     */
    private static void enhanceMetaObjectsWithSketchesAndPrint(
              Iterator<MetaObject> laos, 
              Map<String, LocalAbstractObject>[] sketches,
              int[] sketchesLengths,
              Writer writer ) throws JSONException, IOException{
            while (laos.hasNext()) {
                MetaObject lao = laos.next();
                String locatorURI = lao.getLocatorURI();
                String locatorWithoutZeros = Integer.toString(Integer.parseInt(locatorURI));
                JSONObject json = new JSONObject();
                json.put("_id", locatorWithoutZeros);
                
                //meta objects
                Map<String, ? extends LocalAbstractObject> objectMap = lao.getObjectMap();
                JSONObject metaObjectJSON = new JSONObject();
                for (Map.Entry<String, ? extends LocalAbstractObject> innerObj : objectMap.entrySet()) {
                    String innerObjKey = innerObj.getKey();
                    
                    // Names in this list gain "_byte"; "energy" and "ColorStructureType" gain
                    // "_short", since the next branch is tested first; "esigma" and
                    // "ScalableColorType" gain "_int"; any other name is kept unchanged.
                    if( innerObjKey.equals("YCoeff") || innerObjKey.equals("CrCoeff") || 
                            innerObjKey.equals("CbCoeff") || innerObjKey.equals("EdgeHistogramType")){
                        innerObjKey = innerObjKey + "_byte";
                    } else if( innerObjKey.equals("energy") || innerObjKey.equals("ColorStructureType") ){
                        innerObjKey = innerObjKey + "_short";
                        
                    }else if( innerObjKey.equals("energy") || innerObjKey.equals("esigma") || innerObjKey.equals("ScalableColorType") ){
                        innerObjKey = innerObjKey + "_int";
                        
                    }
                    
                    // Each inner descriptor is turned into an array, JSON object, JSON array or
                    // string by the sibling Tools class before being stored under its suffixed
                    // name.
                    Object innerLAO = Tools.tranformLAOforJSON(innerObj.getValue());
                    metaObjectJSON.put(innerObjKey, innerLAO);
                }
                json.put("sapir", metaObjectJSON);
                
                // sketches
                for (int i = 0; i < sketchesLengths.length; i++) {
                    int length = sketchesLengths[i];
                    Sketch sketch = (Sketch) sketches[i].remove(locatorURI);
                    // The same one-to-one rule as the float path: a sketch may be missing only
                    // once every sketch of that length has already been used.
                    if (sketch == null && !sketches[i].isEmpty()) {
                        throw new IllegalArgumentException("Objects do not correspond. Locator of LAO: " + locatorURI);
                    }
                    if (sketch != null) {
                        long[] asLongArray = sketch.getAsLongArray();
                        json.put("sk" + length + "_long", asLongArray);
                    }
                }
                
                // writing to a file
                json.write(writer);
                writer.write(',');
                writer.write('\n');
            }
            Logger.getLogger(SketchIntoObjectsMuxerForMessif3.class.getName()).log(Level.INFO, "Processed another 10,000 objects.");
            writer.flush();
    }
}
