// Stand-in for MESSIF: an object identified by its locator.
package messif.objects;

import java.io.Serializable;

public abstract class AbstractObject implements Serializable {

    protected String locatorURI;

    public String getLocatorURI() {
        return locatorURI;
    }
}
