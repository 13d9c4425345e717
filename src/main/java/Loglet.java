/*
 * A javadoc doclet that writes two Java source files into the working directory for every class
 * with at least one constructor or method carrying an annotation whose simple name is Log. The
 * first is a subclass named after the class plus Proxy, which overrides annotated methods to log
 * through java.util.logging. The second is a class plus Factory whose static create methods return
 * that proxy. The javadoc tool calls start, and the constructor walks the classes. Each output
 * file is built by helpers printing in order into one shared PrintWriter: header, constructors,
 * methods, footer.
 */
import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.ExecutableMemberDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.ProgramElementDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Type;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Loglet {
    /**
     * Matched against the annotation type's simple name only, so a type named Log in any package
     * qualifies.
     */
    private static final String LOG_ANNOTATION = "Log";
    private static final String LOG_VALUE = "value";
    /**
     * Pasted after java.util.logging.Level. in the generated code, so it must name a Level
     * constant; used when a Log annotation gives no value.
     */
    private static final String DEFAULT_LOG_LEVEL = "CONFIG";

    /**
     * Entry point for the javadoc tool; an IOException from any class stops the remaining classes,
     * prints the trace and returns false so javadoc reports failure, while files already written
     * stay on disk.
     */
    public static boolean start(RootDoc root) {
        try {
            new Loglet(root);
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public Loglet(RootDoc root) throws IOException {
        // process all classes
        ClassDoc[] classes = root.classes();
        for (int i = 0; i < classes.length; i++) {
            // if a constructor or method of the class has a Log annotation, generate proxy and factory
            if (checkAnnotation(classes[i])) {
                createProxy(classes[i]);
                createFactory(classes[i]);
            }
        }
    }

    /**
     * Fields are not examined; one annotated constructor or method is enough.
     */
    private boolean checkAnnotation(ClassDoc cls) {
        if (checkAnnotation(cls.constructors()) || checkAnnotation(cls.methods())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns at the first Log annotation found; an empty array yields false.
     */
    private boolean checkAnnotation(ProgramElementDoc[] elements) {
        for (int i = 0; i < elements.length; i++) {
            AnnotationDesc[] annotations = elements[i].annotations();
            for (int j = 0; j < annotations.length; j++) {
                AnnotationTypeDoc type = annotations[j].annotationType();
                if (type.name().equals(LOG_ANNOTATION)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void createProxy(ClassDoc cls) throws IOException {
        // A relative name, so the file lands in the current working directory and an existing file
        // of that name is truncated by FileWriter.
        String proxyName = cls.name() + "Proxy.java";
        System.out.println("Proxy Name: " + proxyName);
        PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(proxyName)));

        // write head
        writeHeader(cls, writer);
        // write Constructors
        writeConstructors(cls, writer);
        // write methods
        writeMethods(cls, writer);
        // write footer
        writeFooter(writer);

        // PrintWriter swallows write errors, so only opening the file raises IOException here;
        // closing flushes the BufferedWriter.
        writer.close();
    }

    public void writeHeader(ClassDoc cls, PrintWriter writer) {
        // The proxy is emitted without a package declaration and names its superclass by qualified
        // name; the logger is named after the original class.
        writer.println("public class " + cls.name() + "Proxy extends " + cls.qualifiedName() + "{");
        writer.println("    private static java.util.logging.Logger logger = java.util.logging.Logger.getLogger(\"" + cls.qualifiedName() + "\");");
    }

    public void writeConstructors(ClassDoc cls, PrintWriter writer) {
        ConstructorDoc[] constructors = cls.constructors();
        for (int i = 0; i < constructors.length; i++)
            writeConstructor(cls, constructors[i], writer);
    }

    /**
     * Every constructor that is not skipped is re-declared, whether annotated or not, so the proxy
     * offers the same public and protected constructors; only annotated ones get a log statement.
     */
    public void writeConstructor(ClassDoc cls, ConstructorDoc constructor, PrintWriter writer) {
        // skip certain constructors
        if (checkModifier(constructor)) {
            return;
        }

        boolean logFlag = false;
        String level = DEFAULT_LOG_LEVEL;

        // get log level
        AnnotationDesc[] annotations = constructor.annotations();
        // A Log annotation without a value sets logFlag but keeps scanning, so the level stays
        // CONFIG unless a later Log supplies one.
        for (int j = 0; j < annotations.length; j++) {
            AnnotationTypeDoc type = annotations[j].annotationType();
            if (type.name().equals(LOG_ANNOTATION)) {
                logFlag = true;
                // get the log level
                String tmpLevel = extractLogLevel(annotations[j]);
                if (tmpLevel != null) {
                    level = tmpLevel;
                    break;
                }
            }
        }

        // write constructor definition
        Parameter[] params = constructor.parameters();
        // For a public constructor of Foo this prints "public FooProxy(".
        writer.print(constructor.modifiers() + " " + cls.name() + "Proxy(");
        writeParameterDefs(params, writer);
        writer.print(") ");
        writeExceptions(constructor, writer);
        writer.println(" {");

        // write constructor body
        writer.print("    super(");
        writeParameters(params, writer);
        writer.println(");");

        if (logFlag) {
            // With parameters the message lists them, so "Default Constructor" appears only for a
            // no-argument constructor.
            writePreLog(params, level, "Default Constructor", writer);
        }

        writer.println("}");
    }

    public void writeMethods(ClassDoc cls, PrintWriter writer) {
        MethodDoc[] methods = cls.methods();
        for (int i = 0; i < methods.length; i++) {
            writeMethod(methods[i], writer);
        }
    }

    public void writeMethod(MethodDoc method, PrintWriter writer) {
        if (checkModifier(method)) {
            return;
        }

        // get annotations
        AnnotationDesc[] annotations = method.annotations();
        // Methods without annotations are not overridden and the proxy inherits them unchanged.
        if (annotations.length == 0)
            return;

        // record log information
        boolean logFlag = false;
        String level = DEFAULT_LOG_LEVEL;
        for (int j = 0; j < annotations.length; j++) {
            AnnotationTypeDoc type = annotations[j].annotationType();
            if (type.name().equals(LOG_ANNOTATION)) {
                logFlag = true;
                // get the log level
                String tmpLevel = extractLogLevel(annotations[j]);
                if (tmpLevel != null) {
                    level = tmpLevel;
                    break;
                }
            }
        }

        // Annotated methods without Log are likewise left to inheritance.
        if (!logFlag) return;
        Parameter[] params = method.parameters();
        writer.print(method.modifiers() + " " + method.returnType().qualifiedTypeName() + " " + method.name() + "(");
        writeParameterDefs(params, writer);
        writer.print(") ");
        writeExceptions(method, writer);
        writer.println(" {");

        // write method body
        writePreLog(params, level, "calls " + method.name(), writer);

        // A non-void result is kept in a local named result so writePostLog can log it and then
        // return it.
        if (!method.returnType().qualifiedTypeName().equals("void"))
            writer.print("    " + method.returnType().qualifiedTypeName() + " result = ");
        else
            writer.print("    ");
        writer.print("super." + method.name() + "(");
        writeParameters(params, writer);
        writer.println(");");

        writePostLog(method, level, writer);

        writer.println("}");
    }

    public void writeFooter(PrintWriter writer) {
        writer.println("}");
    }

    private void createFactory(ClassDoc cls) throws IOException {
        String factoryName = cls.name() + "Factory.java";
        System.out.println("Factory Name: " + factoryName);
        PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(factoryName)));

        // write head
        writer.println("public class " + cls.name() + "Factory " + " {");
        // write create method
        writeFactoryMethod(cls, writer);
        // write footer
        writeFooter(writer);

        writer.close();
    }

    /**
     * One create overload per public constructor; protected ones are re-declared in the proxy but
     * get no factory method.
     */
    public void writeFactoryMethod(ClassDoc cls, PrintWriter writer) {
        ConstructorDoc[] constructors = cls.constructors();
        for (int i = 0; i < constructors.length; i++) {
            if (constructors[i].isPublic()) {
                Parameter[] params = constructors[i].parameters();
                writer.print("public static " + cls.qualifiedName() + " create(");
                writeParameterDefs(params, writer);
                writer.print(") ");
                writeExceptions(constructors[i], writer);
                writer.println(" {");
                // The proxy is referenced by simple name, which resolves because both generated
                // files are written without a package.
                writer.print("    return new " + cls.name() + "Proxy(");
                writeParameters(params, writer);
                writer.println(");");
                writer.println("}");
            }
        }
    }

    // skip if the constructor/method is private or package private or final
    private boolean checkModifier(ExecutableMemberDoc member) {
        // Only public and protected members pass, since these are the ones a subclass in another
        // package can override or call.
        return (member.isPrivate() || member.isPackagePrivate() || member.isFinal());
    }

    // return the log level
    private String extractLogLevel(AnnotationDesc annotation) {
        // Only element values listed by elementValues are searched; the value string is pasted
        // verbatim after Level., so it must render as a constant name such as FINE, and null means
        // no value element was found.
        AnnotationDesc.ElementValuePair[] members = annotation.elementValues();
        for (int i = 0; i < members.length; i++)
            if (members[i].element().name().equals(LOG_VALUE))
                return members[i].value().toString();
        return null;
    }

    // write parameter definitions
    private void writeParameterDefs(Parameter[] params, PrintWriter writer) {
        // The last parameter is printed without a trailing comma, so (String s, int n) becomes
        // "java.lang.String s, int n"; no parameters prints nothing.
        if (params.length > 0) {
            for (int i = 0; i < params.length - 1; i++) {
                writer.print(params[i].type().qualifiedTypeName() + " " + params[i].name() + ", ");
            }
            writer.print(params[params.length - 1].type().qualifiedTypeName() + " " + params[params.length - 1].name());
        }
    }

    // write exceptions
    private void writeExceptions(ExecutableMemberDoc member, PrintWriter writer) {
        // No declared exceptions means no throws clause; two give "throws java.io.IOException,
        // java.sql.SQLException".
        Type[] exceptions = member.thrownExceptionTypes();
        if (exceptions.length > 0) {
            writer.print("throws ");
            for (int i = 0; i < exceptions.length - 1; i++) {
                writer.print(exceptions[i].qualifiedTypeName() + ", ");
            }
            writer.print(exceptions[exceptions.length - 1].qualifiedTypeName());
        }
    }

    // write the parameter list
    private void writeParameters(Parameter[] params, PrintWriter writer) {
        // Names only, forming the argument list for super calls and for the proxy constructor call
        // in the factory.
        if (params.length > 0) {
            for (int i = 0; i < params.length - 1; i++) {
                writer.print(params[i].name() + ", ");
            }
            writer.print(params[params.length - 1].name());
        }
    }

    // write log action with parameters
    private void writePreLog(Parameter[] params, String level, String defaultMsg, PrintWriter writer) {
        // The level is written as a field of java.util.logging.Level, so an invalid name only
        // fails when the generated code is compiled.
        writer.print("    logger.log(java.util.logging.Level." + level + ", ");
        if (params.length > 0) {
            // For parameters a, b, c this builds "a: " + a + " b: " + b + " c: " + c; the loop
            // covers the middle indices 1 to n-2 and the last is appended only when n > 1, so one
            // parameter is not logged twice.
            writer.print("\"" + params[0].name() + ": \" + " + params[0].name());
            for (int i = 1; i < params.length - 1; i++)
                writer.print(" + \" " + params[i].name() + ": \" + " + params[i].name());
            if (params.length > 1)
                writer.print(" + \" " + params[params.length - 1].name() + ": \" + " + params[params.length - 1].name());
        } else {
            writer.print("\"" + defaultMsg + "\"");
        }
        writer.println(");");
    }

    // write the action after return
    private void writePostLog(MethodDoc method, String level, PrintWriter writer) {
        // A void method logs just "return"; otherwise the message becomes "return: " + result,
        // followed by the return statement that ends the override.
        writer.print("    logger.log(java.util.logging.Level." + level + ", \"return");
        if (!method.returnType().qualifiedTypeName().equals("void")) {
            writer.println(": \" + result);");
            writer.println("    return result;");
        } else {
            writer.println("\");");
        }
    }
}
