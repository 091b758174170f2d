import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/**
 * Rewrites an AAR built on the old support library (its classes and layouts) to AndroidX, in place,
 * as an Android build's Jetifier does. Run by the build: java -cp <jetifier-processor> Jetify.java <aar>
 */
public class Jetify {
    /**
     * Expects the AAR path as the only argument. The result goes to a sibling ".jetified" file and
     * then replaces the original, so the input is never written while it is still being read.
     */
    public static void main(String[] args) throws Exception {
        File aar = new File(args[0]);
        File out = new File(aar.getPath() + ".jetified");
        Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true,
                false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS())
                .transform2(Collections.singleton(new FileMapping(aar, out)), true, false);
        // REPLACE_EXISTING is needed because the original AAR still exists at this point.
        Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
