// Stand-in for MESSIF: an operation that changes or reads the stored data.
package messif.operations.data;

import messif.operations.AbstractOperation;

public abstract class DataManipulationOperation extends AbstractOperation {
}
