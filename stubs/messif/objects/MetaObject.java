// Stand-in for MESSIF: an object made of several named objects.
package messif.objects;

import java.util.Map;

public abstract class MetaObject extends LocalAbstractObject {

    public abstract Map<String, ? extends LocalAbstractObject> getObjectMap();
}
