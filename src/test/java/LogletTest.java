/*
 * Runs the doclet end to end: each test writes one class into a fresh temporary folder and runs
 * the JDK's javadoc command with LogletDoclet on it. It then compiles that source with the written
 * Proxy and Factory files and loads them in a new class loader. A handler records each log message
 * as "LEVEL message", so tests check both the order of log lines and which members the proxy
 * declares.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogletTest {
    @TempDir
    Path dir;

    private final List<String> logged = new ArrayList<>();
    /**
     * Kept in a field because java.util.logging holds loggers only weakly; otherwise the logger
     * could be collected, and a later lookup would return one without the handler.
     */
    private Logger logger;

    // runs the javadoc command with the start doclet in dir on one class, as a user would
    private int javadoc(String name, String source, String... options) throws Exception {
        Files.writeString(dir.resolve(name + ".java"), source);
        // Uses the javadoc of the running JDK. The class folder goes on the docletpath to find
        // LogletDoclet, and on the classpath so that the source's @Log resolves.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "javadoc").toString(),
                "-quiet", "-doclet", "LogletDoclet", "-docletpath", classes(), "-cp", classes()));
        command.addAll(List.of(options));
        command.add(name + ".java");
        // Runs in dir so the bare file name is found and the written files land beside it. The
        // exit code is nonzero when the doclet's run returns false.
        return new ProcessBuilder(command).directory(dir.toFile()).start().waitFor();
    }

    private static String classes() throws Exception {
        return new File(LogletDoclet.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }

    // compiles the class with the written proxy and factory, loads the factory and records the class's log
    private Class<?> factory(String name) throws Exception {
        // All three files compile together, because the factory returns the class and builds the
        // proxy.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classes(), "-d", dir.toString(),
                dir.resolve(name + ".java").toString(), dir.resolve(name + "Proxy.java").toString(),
                dir.resolve(name + "Factory.java").toString()));
        logger = Logger.getLogger(name);
        // Level.ALL lets CONFIG records through. CONFIG is the default of @Log and lies below the
        // usual INFO threshold.
        logger.setLevel(Level.ALL);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getLevel() + " " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        // With the test's loader as parent, the loaded classes can see Log. The freshly compiled
        // classes are found only in dir.
        URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, getClass().getClassLoader());
        return loader.loadClass(name + "Factory");
    }

    /**
     * Sorted because getDeclaredMethods gives no fixed order; duplicates such as two create
     * methods stay.
     */
    private static List<String> names(Method[] methods) {
        return Arrays.stream(methods).map(Method::getName).sorted().toList();
    }

    @Test
    void proxyLogsMarkedMembersAndReturnsTheirResults() throws Exception {
        assertEquals(0, javadoc("Shop", "public class Shop {\n"
                + "    private int stock;\n"
                + "    @Log(\"INFO\") public Shop(int stock) { java.util.logging.Logger.getLogger(\"Shop\").info(\"built\"); this.stock = stock; }\n"
                + "    @Log(\"WARNING\") public int sell(String item, int count) { stock -= count; return stock; }\n"
                + "    @Log public String take(String item) { return item + \" taken\"; }\n"
                + "    public int stock() { return stock; }\n"
                + "}\n"));
        Object shop = factory("Shop").getMethod("create", int.class).invoke(null, 10);
        assertEquals(7, shop.getClass().getMethod("sell", String.class, int.class).invoke(shop, "tea", 3));
        assertEquals("cake taken", shop.getClass().getMethod("take", String.class).invoke(shop, "cake"));
        // "built" precedes "INFO stock: 10", so constructor arguments are logged only after the
        // super constructor runs. sell returns 10 - 3 = 7.
        assertEquals(List.of("INFO built", "INFO stock: 10", "WARNING item: tea count: 3", "WARNING return: 7",
                "CONFIG item: cake", "CONFIG return: cake taken"), logged);
        // The unmarked stock() is not overridden.
        assertEquals(List.of("sell", "take"), names(shop.getClass().getDeclaredMethods()));
    }

    @Test
    void factoryCreatesTheProxyForEachPublicConstructor() throws Exception {
        assertEquals(0, javadoc("Point", "public class Point {\n"
                + "    public Point() {}\n"
                + "    @Log public Point(int x, int y) {}\n"
                + "    protected Point(String name) {}\n"
                + "}\n"));
        Class<?> factory = factory("Point");
        // There is one create for each public constructor, Point() and Point(int, int). The
        // protected Point(String) gets none.
        assertEquals(List.of("create", "create"), names(factory.getDeclaredMethods()));
        Method create = factory.getMethod("create", int.class, int.class);
        assertEquals("Point", create.getReturnType().getName());
        assertEquals("PointProxy", create.invoke(null, 1, 2).getClass().getName());
        assertEquals("PointProxy", factory.getMethod("create").invoke(null).getClass().getName());
        assertEquals(List.of("CONFIG x: 1 y: 2"), logged);
    }

    @Test
    void javadocFailsWhenAFileCannotBeWritten() throws Exception {
        // A folder at the proxy file's path makes writing it fail.
        Files.createDirectory(dir.resolve("BlockedProxy.java"));
        assertNotEquals(0, javadoc("Blocked", "public class Blocked { @Log public void run() {} }\n"));
    }

    @Test
    void classWithoutLogGetsNoFiles() throws Exception {
        assertEquals(0, javadoc("Plain", "public class Plain { public void run() {} }\n"));
        assertFalse(Files.exists(dir.resolve("PlainProxy.java")));
        assertFalse(Files.exists(dir.resolve("PlainFactory.java")));
    }

    @Test
    void skipsPrivatePackagePrivateAndFinalMembers() throws Exception {
        // -private makes javadoc include private and package-private members, so their absence
        // comes from the doclet's own rules.
        assertEquals(0, javadoc("Rules", "public class Rules {\n"
                + "    public Rules() {}\n"
                + "    @Log Rules(int local) {}\n"
                + "    @Log private Rules(String hidden) {}\n"
                + "    @Log private void hidden() {}\n"
                + "    @Log void local() {}\n"
                + "    @Log public final void fixed() {}\n"
                + "    @Log public void ping() {}\n"
                + "}\n", "-private"));
        Object rules = factory("Rules").getMethod("create").invoke(null);
        assertEquals(1, rules.getClass().getDeclaredConstructors().length);
        assertEquals(List.of("ping"), names(rules.getClass().getDeclaredMethods()));
        rules.getClass().getMethod("ping").invoke(rules);
        // A method without parameters logs "calls" and its name, and a void method logs "return"
        // with no value.
        assertEquals(List.of("CONFIG calls ping", "CONFIG return"), logged);
    }
}
