// Stand-in for MESSIF: a bucket could not store or read an object.
package messif.buckets;

public class BucketStorageException extends Exception {

    public BucketStorageException(Throwable cause) {
        super(cause);
    }
}
