import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Rewrites an AAR built against the old support library to AndroidX, as Gradle's Jetifier does:
 * java -cp "jetifier jars" scripts/Jetify.java in.aar out.aar [in.aar out.aar ...]
 */
public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        Set<FileMapping> aars = new HashSet<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            aars.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        processor.transform(aars, false);
    }
}
