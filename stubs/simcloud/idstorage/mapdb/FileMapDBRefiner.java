// Stand-in for SimCloud: the MapDB refiner stored in a file, opened again when restored.
package simcloud.idstorage.mapdb;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;

import messif.objects.impl.MessifMapDBSerializer;

import org.mapdb.DBMaker;

public class FileMapDBRefiner extends AbstractMapDBRefiner {

    private final String file;

    public FileMapDBRefiner(String file, MessifMapDBSerializer serializer, boolean useFullMapper, boolean unusedFlag) {
        super("FileMapDBRefiner", serializer);
        this.file = file;
        open();
    }

    private void open() {
        open(DBMaker.fileDB(file).closeOnJvmShutdown().make());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        open();
    }

    @Override
    public void destroy() throws Throwable {
        super.destroy();
        new File(file).delete();
    }
}
