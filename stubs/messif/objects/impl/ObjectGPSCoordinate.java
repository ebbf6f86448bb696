// Stand-in for MESSIF: a GPS position (data line latitude,longitude), great-circle distance in km.
package messif.objects.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

import messif.objects.LocalAbstractObject;

public class ObjectGPSCoordinate extends LocalAbstractObject {

    protected float latitude;
    protected float longitude;

    public ObjectGPSCoordinate(BufferedReader stream) throws IOException {
        String[] values = split(readDataLine(stream));
        latitude = Float.parseFloat(values[0]);
        longitude = Float.parseFloat(values[1]);
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    @Override
    public float getDistance(LocalAbstractObject obj) {
        ObjectGPSCoordinate o = (ObjectGPSCoordinate) obj;
        double a = Math.pow(Math.sin(Math.toRadians(o.latitude - latitude) / 2), 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(o.latitude)) * Math.pow(Math.sin(Math.toRadians(o.longitude - longitude) / 2), 2);
        return (float) (2 * 6371 * Math.asin(Math.sqrt(a)));
    }

    @Override
    public void writeData(OutputStream stream) throws IOException {
        writeLine(stream, latitude + "," + longitude);
    }
}
