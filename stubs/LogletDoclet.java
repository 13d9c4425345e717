// Stand-in for the old javadoc doclet host: the doclet that the JDK's javadoc command loads with
// -doclet LogletDoclet -docletpath DIR. It hands the tool's classes to Loglet.start.
import java.util.Locale;
import java.util.Set;
import javax.lang.model.SourceVersion;
import com.sun.javadoc.RootDoc;
import jdk.javadoc.doclet.Doclet;
import jdk.javadoc.doclet.DocletEnvironment;
import jdk.javadoc.doclet.Reporter;

public class LogletDoclet implements Doclet {
    public void init(Locale locale, Reporter reporter) {
    }

    public String getName() {
        return "Loglet";
    }

    public Set<? extends Option> getSupportedOptions() {
        return Set.of();
    }

    public SourceVersion getSupportedSourceVersion() {
        return SourceVersion.latest();
    }

    // false, when Loglet could not write a file, makes javadoc fail
    public boolean run(DocletEnvironment env) {
        return Loglet.start(new RootDoc(env));
    }
}
