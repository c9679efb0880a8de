// Stand-in for commons-io's obfuscated FileUtils (l.a.a.a.a): a(File) = FileUtils.deleteDirectory (recursive).
package l.a.a.a;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public final class a {

    private a() {
    }

    public static void a(File directory) throws IOException {
        FileUtils.deleteDirectory(directory);
    }
}
