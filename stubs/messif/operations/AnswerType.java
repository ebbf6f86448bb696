// Stand-in for MESSIF: what kind of objects an answer holds.
package messif.operations;

public enum AnswerType {
    /**
     * Only ORIGINAL_OBJECTS exists in this stub; the MESSIF enum defines further answer types.
     */
    ORIGINAL_OBJECTS
}
