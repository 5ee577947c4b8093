/*
 * Checks FileOfDouble reading, positioning and read-only mode on files in a temporary folder.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileOfDoubleTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void valuesAcrossTheBufferEdgeReadBack() throws Exception {
        FileOfDouble f = new FileOfDouble(dir.newFile().getPath(), true);
        for (int i=0; i<3000; i++) {
            f.put(i * 0.5);
        }
        f.seek(0);
        for (int i=0; i<3000; i++) {
            assertEquals(i * 0.5, f.get(), 0.0);
        }
        assertEquals(-1.0, f.get(), 0.0);
        // Positions count values, not bytes: seek(2500) lands on value 2500, which is 2500 * 0.5 =
        // 1250.0, and tell() reports 2500.
        f.seek(2500);
        assertEquals(2500, f.tell());
        assertEquals(1250.0, f.get(), 0.0);
        f.close();
    }

    @Test
    public void readOnlyFileIgnoresPut() throws Exception {
        File file = dir.newFile();
        FileOfDouble w = new FileOfDouble(file.getPath(), true);
        w.put(1.5);
        w.close();
        FileOfDouble r = new FileOfDouble(file.getPath(), false);
        // A file opened with false takes no puts. After reopening, only 1.5 is there, and the next
        // get() gives -1.
        r.put(7.0);
        r.close();
        r = new FileOfDouble(file.getPath(), false);
        assertEquals(1.5, r.get(), 0.0);
        assertEquals(-1.0, r.get(), 0.0);
        r.close();
    }
}
