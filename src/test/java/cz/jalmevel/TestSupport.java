package cz.jalmevel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import cz.jalmevel.action.Action;
import cz.jalmevel.action.ActionEvent;
import cz.jalmevel.action.ActionListener;
import cz.jalmevel.action.ActionService;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.taltevik.ImporterException;

/**
 * Shared steps of the tests: the app holder on the test context, actions run through the real
 * ActionService, waiting for what the main looper delivers, and a loopback server answering
 * /status/N with status N and echoing the request's query and body otherwise.
 */
public final class TestSupport {

	/**
	 * External storage is reported mounted before the holder is built, so code checking its state
	 * finds it available.
	 */
	public static BaseApp app() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return new BaseApp(RuntimeEnvironment.getApplication());
	}

	/** Drives the service that ActionService.execute asked for. */
	public static ServiceController<ActionService> startService() {
		// Start id 1; a test that queues another start passes 2 itself.
		return Robolectric.buildService(ActionService.class).create().startCommand(0, 1);
	}

	/** Runs the action in the service and gives the first event published. */
	public static ActionEvent run(Action action) {
		ActionService.execute(action);
		return runStartedService();
	}

	/**
	 * Runs the service that the app asked to start and gives the first event published, or null
	 * when no service was asked for.
	 */
	public static ActionEvent runStartedService() {
		// Without a requested start no event can come, so this returns at once instead of waiting
		// ten seconds.
		if (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() == null) {
			return null;
		}
		final List<ActionEvent> events = new ArrayList<>();
		ActionListener listener = events::add;
		// Listeners are static on ActionService: added before the start so the first event is
		// caught, and removed after so they do not reach later tests.
		ActionService.addListener(listener);
		ServiceController<ActionService> service = startService();
		waitFor(() -> !events.isEmpty());
		ActionService.removeListener(listener);
		service.destroy();
		return events.isEmpty() ? null : events.get(0);
	}

	/** Runs the main looper until the condition holds, ten seconds at the most. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The pause lets worker threads progress between looper runs.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last run delivers anything posted right at the deadline; the result is returned, not
		// asserted, so callers choose what to do with it.
		shadowOf(Looper.getMainLooper()).idle();
		return condition.getAsBoolean();
	}

	public static HttpServer echoServer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] request = exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			String header = exchange.getRequestHeaders().getFirst("X-Test");
			String query = exchange.getRequestURI().getRawQuery();
			// A query "a=1", body "x" and X-Test "h" give "?a=1x|h".
			byte[] body = ((query == null ? "" : "?" + query) + new String(request, StandardCharsets.UTF_8)
					+ (header == null ? "" : "|" + header)).getBytes(StandardCharsets.UTF_8);
			// "/status/" is eight characters, so "/status/404" gives 404.
			int status = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
			// For HttpServer, -1 means no body, while 0 would mean a chunked body.
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public interface Call {
		void run() throws Exception;
	}

	public static void assertReason(ImporterException.Reason reason, Call call) throws Exception {
		try {
			call.run();
			// fail throws an AssertionError, which the catch below does not take.
			Assert.fail("expected " + reason);
		} catch (ImporterException e) {
			Assert.assertEquals(reason, e.getReason());
		}
	}

	private TestSupport() {
	}
}
