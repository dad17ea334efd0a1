package evvstub.host;

import android.content.Intent;

import evvstub.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

/**
 * Stands in for the phone's screen and touch, from the terminal (the start command; see README):
 * starts the backend replacement (evvstub.backend.BackendServer) on 127.0.0.1 and prints its URL,
 * runs the app from its launcher activity under Robolectric, then reads one command a line from
 * standard input (piped input works the same) and after each prints the screen in front (Phone).
 * Each life of the app's process is a fresh Robolectric sandbox (new class loader, so fresh statics);
 * "restart" ends a life keeping what a phone keeps when a process dies: the app's data directory
 * (shared prefs, files, databases), granted permissions and set alarms.
 * Not a test: surefire's default includes don't match it; the Maven profile "console" runs main().
 */
@RunWith(ConsoleHost.Lives.class)
public class ConsoleHost {
    static final String LAUNCHER = "com.dravonex.evv.SplashScreen";
    static final String PUSH_SERVICE = "com.dravonex.evv.Push.MyFirebaseMessagingService";
    static final String HELP = "commands: tap ID [N] | type ID TEXT | item ID N | menu ID | back | dialog positive|negative|neutral|TEXT"
            + " | draw ID | done ID | grant | location LAT LNG | push key=value... | notification [N] | alarm | start ACTIVITY"
            + " | backend off|on | restart | screen | quit";

    /** What outlives a life: loaded once, outside the sandboxes. */
    public static class Shared {
        public static BufferedReader in;
        public static Path savedData;
        public static List<String> system = List.of();
        public static boolean restart;
        public static Consumer<Boolean> backendOn;
    }

    /** Gives each life its own sandbox, as a new process would have. */
    public static class Lives extends RobolectricTestRunner {
        static int life;

        public Lives(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass(Shared.class.getName())
                    .doNotAcquireClass("evvstub.life" + life) // no such class: only makes this life's sandbox key new
                    .build();
        }
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        BackendServer[] backend = {BackendServer.start(Integer.getInteger("evv.port", 0))};
        int port = backend[0].port();
        Shared.backendOn = on -> {
            if (on) backend[0] = backend[0].startAgain(port);
            else backend[0].stop();
        };
        System.out.println("backend: " + backend[0].url());
        System.out.println(HELP);
        Shared.in = new BufferedReader(new InputStreamReader(System.in));
        do {
            Shared.restart = false;
            Lives.life++;
            for (Failure f : JUnitCore.runClasses(ConsoleHost.class).getFailures()) System.out.println("!! " + f.getTrace());
        } while (Shared.restart);
        backend[0].stop();
        System.exit(0); // library threads (OkHttp's pool) would keep Maven waiting
    }

    @Test
    public void phone() throws Exception {
        Phone phone = new Phone();
        phone.restoreSystemState(Shared.system);
        if (Shared.savedData != null) copy(Shared.savedData, phone.app.getDataDir().toPath());
        phone.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(phone.app, LAUNCHER));
        System.out.print(phone.screen());
        for (String line; (line = Shared.in.readLine()) != null; ) {
            line = line.trim();
            String[] w = line.split("\\s+", 3);
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (w[0].equals("quit")) return;
            if (w[0].equals("restart")) {
                Shared.system = phone.systemState();
                phone.finishAll();
                Class.forName("android.app.QueuedWork").getMethod("waitToFinish").invoke(null); // pending prefs apply()
                Shared.savedData = Files.createTempDirectory("evv-phone-data");
                copy(phone.app.getDataDir().toPath(), Shared.savedData);
                Shared.restart = true;
                return;
            }
            try {
                command(phone, w, line);
            } catch (Throwable e) {
                System.out.println("!! " + e);
                for (Throwable c = e.getCause(); c != null; c = c.getCause()) System.out.println("!! caused by " + c);
                StackTraceElement[] at = (e.getCause() != null ? e.getCause() : e).getStackTrace();
                for (int i = 0; i < Math.min(6, at.length) && !at[0].getClassName().startsWith("evvstub.host"); i++) {
                    System.out.println("!!   at " + at[i]);
                }
            }
            System.out.print(phone.screen());
        }
    }

    private static void command(Phone phone, String[] w, String line) throws Exception {
        String rest = line.substring(w[0].length()).trim();
        switch (w[0]) {
            case "tap": phone.tap(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0); break;
            case "type": phone.type(w[1], w.length > 2 ? w[2] : ""); break;
            case "item": phone.item(w[1], Integer.parseInt(w[2])); break;
            case "draw": phone.draw(w[1]); break;
            case "done": phone.done(w[1]); break;
            case "menu": phone.menu(w[1]); break;
            case "back": phone.back(); break;
            case "dialog": phone.dialog(rest); break;
            case "grant": phone.grant(); break;
            case "location":
                String[] ll = rest.split("[\\s,]+");
                phone.location(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
                break;
            case "push":
                Map<String, String> data = new LinkedHashMap<>();
                for (String kv : rest.split("\\s+(?=[\\w.-]+=)")) { // a value may hold spaces
                    if (kv.indexOf('=') > 0) data.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
                }
                phone.push(PUSH_SERVICE, data);
                break;
            case "notification": phone.notification(w.length > 1 ? Integer.parseInt(w[1]) : 0); break;
            case "backend": Shared.backendOn.accept(w[1].equals("on")); break;
            case "alarm": phone.alarm(); break;
            case "start": phone.start(w[1]); break;
            case "screen": break;
            default: System.out.println(HELP);
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(target);
                else Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
