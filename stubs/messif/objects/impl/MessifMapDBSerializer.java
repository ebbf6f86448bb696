// Stand-in for MESSIF: stores objects in MapDB through Java serialization.
package messif.objects.impl;

import java.io.IOException;
import java.io.Serializable;

import messif.objects.LocalAbstractObject;

import org.mapdb.DataInput2;
import org.mapdb.DataOutput2;
import org.mapdb.Serializer;

public class MessifMapDBSerializer implements Serializer<LocalAbstractObject>, Serializable {

    @Override
    public void serialize(DataOutput2 out, LocalAbstractObject value) throws IOException {
        Serializer.JAVA.serialize(out, value);
    }

    @Override
    public LocalAbstractObject deserialize(DataInput2 input, int available) throws IOException {
        return (LocalAbstractObject) Serializer.JAVA.deserialize(input, available);
    }
}
