// Stand-in for MESSIF: an algorithm runs operations through its public methods that take them.
package messif.algorithms;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;

import messif.operations.AbstractOperation;

public abstract class Algorithm implements Serializable {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.CONSTRUCTOR)
    public @interface AlgorithmConstructor {
        String description();
        String[] arguments();
    }

    private final String name;
    protected transient ExecutorService operationsThreadPool;

    public Algorithm(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Runs the public method taking the operation's class, the most specific first, and returns the operation. */
    public <T extends AbstractOperation> T executeOperation(T operation) throws AlgorithmMethodException, NoSuchMethodException {
        for (Class<?> c = operation.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Method method : getClass().getMethods()) {
                if (method.getParameterCount() == 1 && method.getParameterTypes()[0] == c) {
                    try {
                        method.invoke(this, operation);
                        return operation;
                    } catch (InvocationTargetException ex) {
                        throw new AlgorithmMethodException(ex.getCause());
                    } catch (IllegalAccessException ex) {
                        throw new AlgorithmMethodException(ex);
                    }
                }
            }
        }
        throw new NoSuchMethodException(getClass().getName() + " cannot run " + operation.getClass().getName());
    }

    public void setOperationsThreadPool(ExecutorService operationsThreadPool) {
        this.operationsThreadPool = operationsThreadPool;
    }

    public void storeToFile(String file) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(this);
        }
    }

    public static Algorithm restoreFromFile(String file) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Algorithm) in.readObject();
        }
    }

    @Override
    public void finalize() throws Throwable {
    }

    public void destroy() throws Throwable {
    }
}
