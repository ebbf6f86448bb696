/*
 * Converts one MESSIF descriptor object into a value the org.json library can store. Integer,
 * short and byte vectors come back as their raw arrays; homogeneous-texture and color-layout
 * descriptors are written to text, split on ";" and rebuilt as JSON objects; GPS coordinates
 * become a two-element JSON array; and any other object falls back to its toString text.
 */
package main.tools.messif3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import messif.objects.LocalAbstractObject;
import messif.objects.impl.ObjectByteVector;
import messif.objects.impl.ObjectColorLayout;
import messif.objects.impl.ObjectGPSCoordinate;
import messif.objects.impl.ObjectHomogeneousTexture;
import messif.objects.impl.ObjectIntVector;
import messif.objects.impl.ObjectShortVector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
        
    public static Object tranformLAOforJSON(LocalAbstractObject lao) throws IOException, JSONException{
        
        if( lao instanceof ObjectIntVector){
            ObjectIntVector obj = (ObjectIntVector)lao;
            return obj.getVectorData();
        }else if(lao instanceof ObjectShortVector){
            ObjectShortVector obj = (ObjectShortVector)lao;
            return obj.getVectorData();              
        }else if(lao instanceof ObjectByteVector){
            ObjectByteVector obj = (ObjectByteVector)lao;
            return obj.getVectorData();     
        }else if(lao instanceof ObjectHomogeneousTexture){
            ObjectHomogeneousTexture obj = (ObjectHomogeneousTexture)lao;
            // The descriptor's text form is captured in memory; os.toString() decodes it with the
            // platform default charset.
            OutputStream os = new ByteArrayOutputStream();
            obj.writeData(os);
            String string = os.toString();
            string = string.replace("\n", "");
            // After newlines are stripped, the first two fields are parsed as integers and the
            // third and fourth as integer arrays, so text beginning "12;5;" gives avg 12 and sigma
            // 5; any further fields are ignored.
            String[] splitValues = string.split(";");
            
            JSONObject ret = new JSONObject();
            ret.put("avg", Integer.parseInt(splitValues[0]));
            ret.put("sigma", Integer.parseInt(splitValues[1]));
            ret.put("energy_int", main.tools.Tools.stringToIntArray(splitValues[2]));
            ret.put("esigma_int", main.tools.Tools.stringToIntArray(splitValues[3]));
            return ret;
        }else if(lao instanceof ObjectGPSCoordinate){
            ObjectGPSCoordinate obj = (ObjectGPSCoordinate)lao;
            
            JSONArray ret = new JSONArray();
            // Latitude is stored first and longitude second, so readers must index the array in
            // that order.
            ret.put(obj.getLatitude());
            ret.put(obj.getLongitude());
            
            return ret;
        }else if(lao instanceof ObjectColorLayout){
            ObjectColorLayout obj = (ObjectColorLayout)lao;

            OutputStream os = new ByteArrayOutputStream();
            obj.writeData(os);
            
            String string = os.toString();
            string = string.replace("\n", "");
            String[] splitValues = string.split(";");
            
            JSONObject ret = new JSONObject();
            // The three coefficient arrays are stored in Y, Cb, Cr order under "_byte" keys, the
            // same suffix the muxer gives these names on meta objects.
            ret.put("YCoeff_byte", main.tools.Tools.stringToIntArray(splitValues[0]));
            ret.put("CbCoeff_byte", main.tools.Tools.stringToIntArray(splitValues[1]));
            ret.put("CrCoeff_byte", main.tools.Tools.stringToIntArray(splitValues[2]));
            
            return ret;
        }else{
            return lao.toString();
        }
    }
}
