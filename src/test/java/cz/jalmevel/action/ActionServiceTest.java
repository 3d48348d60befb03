/*
 * Exercises ActionService and SingleThreadHttpClient against local HTTP servers. Each test runs
 * actions through the service as TestSupport drives it and collects published ActionEvents with a
 * listener that is removed again afterwards. The tests check success, failure, the halting event,
 * and that a cancel publishes nothing. Setup serves a text file and a small import XML from a
 * temporary folder, while other tests start their own HttpServer to stall, guard or echo requests.
 * NoInterceptor lets each test override only the HttpInterceptor hook it checks.
 */
package cz.jalmevel.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import cz.jalmevel.TestSupport;
import cz.jalmevel.http.HttpInterceptor;
import cz.jalmevel.http.SingleThreadHttpClient;
import cz.jalmevel.util.ExceptionUtils;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.taltevik.ImportProgress;
import org.taltevik.ImporterConfig;
import org.taltevik.ImporterException.Reason;
import org.taltevik.Parameter;
import org.taltevik.Parameters;
import org.taltevik.StorageHelper;
import org.taltevik.SyncObject;
import org.taltevik.test.GalleryContent;
import org.taltevik.test.ObjectContextImpl;
import org.taltevik.test.ObjectFactoryImpl;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ActionServiceTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private ContentServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		TestSupport.app();
		StorageHelper.init(RuntimeEnvironment.getApplication(), false);
		File site = temp.newFolder("site");
		Files.write(new File(site, "a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
		// The XML declares a guid attribute and a title attribute with their data types, and it
		// holds one GalleryContent entity whose title the import test expects back.
		Files.write(new File(site, "data.xml").toPath(), ("<data><attributeDataTypes><attribute name='guid' dataType='3'/>"
				+ "<attribute name='title' dataType='0'/></attributeDataTypes>"
				+ "<entities><GalleryContent guid='1' title='Served'/></entities></data>").getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the server take a free port, which base then reads back through getPort.
		server = new ContentServer(site, 0);
		base = "http://127.0.0.1:" + server.getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void getActionPublishesSuccessAndA404PublishesFailure() {
		assertEquals(ActionEvent.TYPE_SUCCESS, TestSupport.run(new GetAction(base + "a.txt")).type);

		// One missing address out of two fails the whole action, and the failure carries the
		// not-found reason.
		ActionEvent failure = TestSupport.run(new GetAction(base + "a.txt", base + "missing.txt"));
		assertEquals(ActionEvent.TYPE_FAILURE, failure.type);
		assertTrue(ExceptionUtils.isReason(failure, Reason.RESOURCE_DOES_NOT_EXIST));
	}

	@Test
	public void serviceEndPublishesHalting() {
		final List<ActionEvent> events = new ArrayList<>();
		ActionListener listener = events::add;
		ActionService.addListener(listener);
		// An empty Action does nothing, so its success event comes at once. Destroying the service
		// then publishes the HALTING event and clears the running flag.
		ActionService.execute(new Action());
		ServiceController<ActionService> service = TestSupport.startService();
		TestSupport.waitFor(() -> !events.isEmpty());
		assertTrue(ActionService.isRunning());

		service.destroy();
		TestSupport.waitFor(() -> events.size() > 1);
		ActionService.removeListener(listener);
		assertEquals(ActionEvent.TYPE_SUCCESS, events.get(0).type);
		assertEquals(ActionEvent.HALTING, events.get(1));
		assertTrue(!ActionService.isRunning());
	}

	@Test
	public void importActionImportsServedXmlThroughTheInterceptorsAddress() {
		final List<SyncObject> persisted = new ArrayList<>();
		HttpInterceptor interceptor = new NoInterceptor() {
			@Override
			public URI interceptGetURI(URL baseUrl) {
				// Only the GET address is rewritten, so the action asks for a file the server
				// lacks and still receives data.xml.
				return URI.create(baseUrl.toString().replace("renamed.xml", "data.xml"));
			}
		};
		ImportAction action = new ImportAction(interceptor, false, base + "renamed.xml") {
			@Override
			public ImporterConfig createImporterConfig() {
				ImporterConfig config = ImporterConfig.defaultConfig();
				config.setObjectFactory(new ObjectFactoryImpl());
				config.setObjectContext(new ObjectContextImpl() {
					@Override
					public void persistEntity(SyncObject o) {
						persisted.add(o);
					}
				});
				config.setImporterHttpClient(http);
				config.setDownloadFileMethod(ImporterConfig.DownloadFileMethod.GET);
				return config;
			}
		};

		assertEquals(ActionEvent.TYPE_SUCCESS, TestSupport.run(action).type);
		assertEquals("Served", ((GalleryContent) persisted.get(0)).getTitle());
	}

	@Test
	public void cancelDuringAnImportInterruptsItWithoutAnEvent() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch finished = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			// The declared length is 64 KiB, but only 1 KiB is sent before the handler blocks, so
			// the client is stuck mid-body when the cancel comes.
			exchange.sendResponseHeaders(200, 64 * 1024);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(new byte[1024]);
				out.flush();
				started.countDown();
				// The wait is bounded so the handler cannot hang. Its exceptions, such as a write
				// to a connection the client has closed, fall into the empty catch.
				release.await(10, TimeUnit.SECONDS);
				out.write(new byte[63 * 1024]);
			} catch (Exception e) {
				// the client has gone
			} finally {
				finished.countDown();
			}
		});
		slow.start();
		final List<ActionEvent> events = new ArrayList<>();
		ActionListener listener = events::add;
		ActionService.addListener(listener);
		ImportAction action = new ImportAction("http://127.0.0.1:" + slow.getAddress().getPort() + "/big.xml") {
			@Override
			public ImporterConfig createImporterConfig() {
				ImporterConfig config = ImporterConfig.defaultConfig();
				config.setImporterHttpClient(http);
				return config;
			}
		};
		ActionService.execute(action);
		ServiceController<ActionService> service = TestSupport.startService();
		assertTrue(started.await(10, TimeUnit.SECONDS));

		// The cancel comes before the rest of the body is released, so the read ends as an
		// interruption and not as a finished import.
		ActionService.cancel();
		release.countDown();
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		TestSupport.waitFor(() -> action.getErrorReason() != null);
		// The sleep and the condition that never holds keep idling the main looper for the full
		// ten seconds, so any late event would be delivered before the check that none came.
		Thread.sleep(300);
		TestSupport.waitFor(() -> false);
		ActionService.removeListener(listener);
		service.destroy();
		slow.stop(0);

		assertEquals(Reason.INTERRUPTED, action.getErrorReason());
		assertTrue(events.isEmpty());
	}

	@Test
	public void cancelDuringAGetWithAnotherQueuedPublishesNothingAndStopsTheService() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", exchange -> {
			started.countDown();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// answers at once
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		slow.start();
		final List<ActionEvent> events = new ArrayList<>();
		ActionListener listener = events::add;
		ActionService.addListener(listener);
		// The handler sleeps half a second before answering, which keeps the first GET running
		// while a second one is queued.
		ActionService.execute(new GetAction("http://127.0.0.1:" + slow.getAddress().getPort() + "/"));
		ServiceController<ActionService> service = TestSupport.startService();
		assertTrue(started.await(10, TimeUnit.SECONDS));
		ActionService.execute(new GetAction("http://127.0.0.1:" + slow.getAddress().getPort() + "/"));
		// A second start command with id 2 stands for the queued action.
		service.startCommand(0, 2);

		// the running GET is interrupted, and the queued start still stops the service
		ActionService.cancel();
		// The service must stop itself with the latest start id, 2, which shows the queued start
		// was handled too and not left pending.
		assertTrue(TestSupport.waitFor(() -> shadowOf(service.get()).getStopSelfId() == 2));
		ActionService.removeListener(listener);
		service.destroy();
		slow.stop(0);

		assertTrue(events.isEmpty());
	}

	@Test
	public void sizeRequestGoesThroughTheInterceptorAndADownloadWithoutRoomSaysSo() throws Exception {
		HttpServer guarded = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		guarded.createContext("/", exchange -> {
			// Requests without the key header get 401, so only calls that went through the
			// interceptor succeed.
			if (exchange.getRequestHeaders().getFirst("X-Key") == null) {
				exchange.sendResponseHeaders(401, -1);
			} else if (exchange.getRequestMethod().equals("HEAD")) {
				exchange.getResponseHeaders().set("Content-Length", "1234");
				exchange.sendResponseHeaders(200, -1);
			} else {
				// The GET declares about half of Long.MAX_VALUE bytes but sends only 16, so the
				// declared length alone must trigger the no-space reason.
				exchange.sendResponseHeaders(200, Long.MAX_VALUE / 2);
				exchange.getResponseBody().write(new byte[16]);
				exchange.getResponseBody().flush();
			}
			exchange.close();
		});
		guarded.start();
		final List<Integer> seen = new ArrayList<>();
		SingleThreadHttpClient client = new SingleThreadHttpClient(new NoInterceptor() {
			@Override
			public void interceptGet(HttpRequestBase get) {
				get.addHeader("X-Key", "1");
			}

			@Override
			public void interceptResponse(HttpResponse response) {
				seen.add(response.getStatusLine().getStatusCode());
			}
		});
		URL big = new URL("http://127.0.0.1:" + guarded.getAddress().getPort() + "/big.bin");

		// size asks with HEAD, gets the key header from interceptGet and reads 1234 from
		// Content-Length; the response hook sees that single 200.
		assertEquals(1234, client.size(big));
		assertEquals(List.of(200), seen);
		TestSupport.assertReason(Reason.NO_SPACE_AVAILABLE,
				() -> client.get(big, "big.bin", null, new ImportProgress(ImporterConfig.defaultConfig())));
		client.close();
		guarded.stop(0);
	}

	@Test
	public void singleThreadClientTellsStatusesApartAndAppliesPostInterceptor() throws Exception {
		HttpServer echo = TestSupport.echoServer();
		String echoBase = "http://127.0.0.1:" + echo.getAddress().getPort() + "/";
		SingleThreadHttpClient client = new SingleThreadHttpClient(null);
		// Statuses and reasons pair by index. 500 maps to NOT_ACCEPTABLE, the same reason as 406,
		// and the echo server answers each status path with that code.
		int[] statuses = {401, 404, 406, 409, 410, 429, 500};
		Reason[] reasons = {Reason.UNAUTHORIZED, Reason.RESOURCE_DOES_NOT_EXIST, Reason.NOT_ACCEPTABLE, Reason.CONFLICT,
				Reason.SOURCE_DELETED, Reason.UNAUTHORIZED_TOO_MANY_ATTEMPTS, Reason.NOT_ACCEPTABLE};
		for (int i = 0; i < statuses.length; i++) {
			final String url = echoBase + "status/" + statuses[i];
			TestSupport.assertReason(reasons[i], () -> client.get(url));
		}
		client.close();

		final List<Integer> seen = new ArrayList<>();
		SingleThreadHttpClient intercepted = new SingleThreadHttpClient(new NoInterceptor() {
			@Override
			public URI interceptPostURI(URI url) {
				// Appending ed turns the post path into posted, which the echo server still
				// answers with 200.
				return URI.create(url.toString() + "ed");
			}

			@Override
			public void interceptPost(HttpRequestBase post, List<NameValuePair> list) {
				list.add(new BasicNameValuePair("added", "1"));
				post.addHeader("X-Test", "header");
			}

			@Override
			public void interceptResponse(HttpResponse response) {
				seen.add(response.getStatusLine().getStatusCode());
			}
		});
		Parameters params = new Parameters();
		params.add(new Parameter("name", "value"));
		// The echo server writes back the form body and then the X-Test header after a bar, so the
		// saved file shows both the interceptor's extra pair and its header.
		File answer = intercepted.post(new URL(echoBase + "post"), "posted.txt", params, new ImportProgress(ImporterConfig.defaultConfig()));
		intercepted.close();
		echo.stop(0);

		assertEquals("name=value&added=1|header", new String(Files.readAllBytes(answer.toPath()), StandardCharsets.UTF_8));
		assertEquals(List.of(200), seen);
	}

	/**
	 * Passes every request, response and address through unchanged. A failed URL to URI conversion
	 * ends the test with an AssertionError.
	 */
	private static class NoInterceptor implements HttpInterceptor {
		@Override
		public void interceptPost(HttpRequestBase post, List<NameValuePair> list) {
		}

		@Override
		public void interceptGet(HttpRequestBase get) {
		}

		@Override
		public void interceptResponse(HttpResponse responce) {
		}

		@Override
		public URI interceptGetURI(URL baseUrl) {
			try {
				return baseUrl.toURI();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}

		@Override
		public URI interceptPostURI(URI url) {
			return url;
		}
	}
}
