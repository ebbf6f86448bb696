// Stand-in for MESSIF: how an operation ended.
package messif.operations;

public enum OperationErrorCode {
    /**
     * Only RESPONSE_RETURNED exists in this stub; the MESSIF enum also has NOT_SET and error
     * codes.
     */
    RESPONSE_RETURNED
}
