// Stand-in for MESSIF: the SAPIR meta object type, only named here (no SAPIR parsing).
package messif.objects.impl;

import messif.objects.MetaObject;

public abstract class MetaObjectSAPIRWeightedDist2 extends MetaObject {
}
