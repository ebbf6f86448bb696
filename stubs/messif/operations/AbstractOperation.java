// Stand-in for MESSIF: an operation run on an algorithm, with its end code and named parameters.
package messif.operations;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractOperation {

    /**
     * Starts null here, unlike MESSIF, which starts at NOT_SET.
     */
    private OperationErrorCode errorCode;
    private final Map<String, Object> parameters = new HashMap<>();

    public void endOperation() {
        endOperation(OperationErrorCode.RESPONSE_RETURNED);
    }

    public void endOperation(OperationErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isErrorCode(OperationErrorCode errorCode) {
        return this.errorCode == errorCode;
    }

    public boolean wasSuccessful() {
        return isErrorCode(OperationErrorCode.RESPONSE_RETURNED);
    }

    protected void appendErrorCode(StringBuilder str) {
        str.append(" (").append(errorCode).append(')');
    }

    public <T> T getParameter(String name, Class<T> parameterClass) {
        return parameterClass.cast(parameters.get(name));
    }

    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder(getClass().getSimpleName());
        appendErrorCode(str);
        return str.toString();
    }
}
