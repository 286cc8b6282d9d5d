import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Rewrites every *.aar of a directory from the old support library to androidx (classes and XML).
 * Run with the JDK's source launcher and jetifier-processor on the class path:
 * java -cp <jetifier> Jetify.java <aar dir> <destination>
 */
public class Jetify {
  public static void main(String[] args) {
    File from = new File(args[0]);
    File to = new File(args[1]);
    File[] aars = from.listFiles((dir, name) -> name.endsWith(".aar"));
    if (aars == null) {
      return;
    }
    to.mkdirs();
    Set<FileMapping> files = new HashSet<>();
    for (File aar : aars) {
      files.add(new FileMapping(aar, new File(to, aar.getName())));
    }
    Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
        false, false, false, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
    processor.transform2(files, true, false);
    System.out.println("jetified " + aars.length + " AARs into " + to);
  }
}
