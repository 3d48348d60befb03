/*
 * Robolectric tests for the import pipeline. They cover Importer reading XML or zip data from file
 * URLs into an object context, the convertors and commands it relies on, both HTTP clients,
 * StorageHelper and CommandList. setUp initialises StorageHelper and builds a default config wired
 * to a RecordingContext and a PhaseDelegate. RecordingContext serves preset entities and records
 * persists, transactions and cascade deletes. PhaseDelegate keeps the last ImportProgress and the
 * run of distinct phases. Data files are written by write() and passed as "file:" URLs. Checks
 * read back persisted entities, files under StorageHelper's first app root, the phase list and the
 * progress figures.
 */
package org.taltevik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.taltevik.action.BooleanConvertor;
import org.taltevik.action.DataTypeActionRegister;
import org.taltevik.action.DateConvertor;
import org.taltevik.action.DownloadFileConvertor;
import org.taltevik.command.Command;
import org.taltevik.command.CommandList;
import org.taltevik.command.DeleteCascadeCommand;
import org.taltevik.command.DownloadFileCommand;
import org.taltevik.command.DownloadedFileSizeCommand;
import org.taltevik.command.MoveFileCommand;
import org.taltevik.command.SetPropertyCommand;
import org.taltevik.test.GalleryContent;
import org.taltevik.test.GalleryGuide;
import org.taltevik.test.GalleryPoint;
import org.taltevik.test.MediaCard;
import org.taltevik.test.ObjectContextImpl;
import org.taltevik.test.ObjectFactoryImpl;
import org.taltevik.utils.IOUtils;

import static cz.jalmevel.TestSupport.assertReason;

import com.sun.net.httpserver.HttpServer;

import cz.jalmevel.TestSupport;
import cz.jalmevel.http.HttpClientFromPhonemaps;
import cz.jalmevel.http.SingleThreadHttpClient;
import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ImporterTest {

	/**
	 * Declares attribute data types as the XML's first section. Each test fills %d with the code
	 * its thumbnailPath case uses (0, 11 or 12), and the other codes are fixed.
	 */
	private static final String TYPES = "<attributeDataTypes>"
			+ "<attribute name='guid' dataType='3'/><attribute name='timestamp' dataType='3'/>"
			+ "<attribute name='title' dataType='0'/><attribute name='status' dataType='2'/>"
			+ "<attribute name='deleted' dataType='8'/><attribute name='delete' dataType='20'/>"
			+ "<attribute name='thumbnailPath' dataType='%d'/><attribute name='folder' dataType='13'/>"
			+ "</attributeDataTypes>";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	private final RecordingContext objectContext = new RecordingContext();
	private final List<Integer> phases = new ArrayList<>();
	private ImporterConfig config;
	private ContentServer server;

	@Before
	public void setUp() {
		// StorageHelper must be initialised before any test calls StorageHelper.getInstance().
		StorageHelper.init(context, false);
		config = ImporterConfig.defaultConfig();
		config.setObjectFactory(new ObjectFactoryImpl());
		config.setObjectContext(objectContext);
		// The delegate writes into this instance's phases list and lastProgress field, which the
		// tests assert on after an import.
		config.setImporterDelegate(new PhaseDelegate());
	}

	@After
	public void tearDown() {
		// Only the download test starts a server, so the other tests leave it null.
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void importsXmlFileIntoTheObjectContext() throws Exception {
		GalleryGuide stored = new GalleryGuide(6L);
		stored.setTimestamp(100L);
		stored.setTitle("Kept");
		// Guid 6 is stored with timestamp 100, the same timestamp the XML sends, and guid 9 is the
		// target of the delete command.
		objectContext.stored.put(6L, stored);
		objectContext.stored.put(9L, new GalleryPoint(9L));
		File xml = write("data.xml", String.format(TYPES, 0)
				+ "<entities><GalleryGuide guid='5' timestamp='200' title='Guide' status='3' deleted=' Yes '/>"
				+ "<GalleryGuide guid='6' timestamp='100' title='Changed'/></entities>"
				+ "<commands><GalleryPoint delete='9'/></commands>");

		// A null third argument means no file name is given inside a package; the Parameters are
		// empty.
		new Importer(config).importData(fileUrl(xml), new Parameters(), null);

		// Only guid 5 is persisted, because the incoming guid 6 has an equal timestamp.
		assertEquals(1, objectContext.persisted.size());
		GalleryGuide guide = (GalleryGuide) objectContext.persisted.get(0);
		assertEquals(Long.valueOf(5), guide.getGuid());
		assertEquals(Long.valueOf(200), guide.getTimestamp());
		assertEquals("Guide", guide.getTitle());
		assertEquals(Integer.valueOf(3), guide.getStatus());
		// deleted=' Yes ', with spaces and a capital letter, is expected to become Boolean.TRUE.
		assertEquals(Boolean.TRUE, guide.getDeleted());
		// The recorded flag shows the persist ran inside runInTransaction.
		assertTrue(objectContext.persistedInTransaction);
		// equal timestamps leave the stored entity as it was
		assertEquals("Kept", stored.getTitle());
		assertEquals(Arrays.asList(objectContext.stored.get(9L)), objectContext.deletedCascade);
		// Phases are collapsed runs of ImportProgress.getPhase(). Phase 3 does not appear here,
		// but it does in the zip test.
		assertEquals(Arrays.asList(1, 2, 4, 5, 6, 9, 8), phases);
	}

	@Test
	public void importsZipPackageAndMovesItsFilesIntoTheDataFolder() throws Exception {
		File zip = temp.newFile("pack.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The packaged XML already carries its own <data> root, because write() is not used
			// for zip contents.
			entry(out, "content.xml", "<data>" + String.format(TYPES, 12)
					+ "<entities><GalleryPoint guid='7' thumbnailPath='media/a.txt'/></entities>"
					+ "<commands><GalleryPoint folder='gallery'/></commands></data>");
			entry(out, "media/a.txt", "image");
			entry(out, "gallery/b.txt", "folder file");
		}
		// With cleanIfSuccess set, the loop at the end expects the downloaded pack.zip to be gone
		// from every request folder under unzip.
		config.setCleanIfSuccess(true);

		// "content.xml" names the data file inside the package; the Parameters are null.
		new Importer(config).importData(fileUrl(zip), null, "content.xml");

		// Imported files land in "root" under the first app root directory.
		File dataDir = new File(StorageHelper.getInstance().getAppRootDirs()[0], "root");
		assertEquals("image", read(new File(dataDir, "media/a.txt")));
		assertEquals("folder file", read(new File(dataDir, "gallery/b.txt")));
		// The persisted thumbnailPath stays relative to the data folder.
		assertEquals("media/a.txt", ((GalleryPoint) objectContext.persisted.get(0)).getThumbnailPath());
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 9, 8), phases);
		File unzipDir = new File(StorageHelper.getInstance().getAppRootDirs()[0], "unzip");
		// listFiles gives null if the unzip folder does not exist, so this loop also requires that
		// the folder was created.
		for (File request : unzipDir.listFiles()) {
			assertFalse(new File(request, "pack.zip").exists());
		}
	}

	@Test
	public void downloadsFilesNamedByTheDataByGetAndPost() throws Exception {
		File site = temp.newFolder("site");
		// The 3000 zero bytes make a file whose length is checked after each download method.
		Files.write(new File(site, "a.png").toPath(), new byte[3000]);
		server = new ContentServer(site, 0);
		// counts[0] holds the total reported by the listener, and counts[1] counts finished
		// downloads.
		final int[] counts = new int[2];
		config.setImporterHttpClient(new HttpClientFromPhonemaps());
		config.setDownloadFileListener(new DownloadFileListener() {
			@Override
			public void onFileDownloaded() {
				counts[1]++;
			}

			@Override
			public void onTotaFileCountFigured(int totalCount) {
				counts[0] = totalCount;
			}
		});
		File xml = write("data.xml", String.format(TYPES, 11)
				+ "<entities><GalleryPoint guid='7' thumbnailPath='http://127.0.0.1:" + server.getPort() + "/a.png'/></entities>");

		// asking for the fetch before it is known leaves the transfer figures whole
		ImportProgress early = new ImportProgress(config);
		assertEquals(0, early.getFetchPercentageProgress());
		// Setting a total of 10 before any fetch must be reported back unchanged.
		early.setTotal(new URL("http://127.0.0.1/b.png"), 10);
		assertEquals(10, early.getTransferTotal());

		// Each DownloadFileMethod runs a full import of the same XML. counts[1] is reset per run,
		// while persisted keeps growing, hence the check reads its last element.
		for (ImporterConfig.DownloadFileMethod method : ImporterConfig.DownloadFileMethod.values()) {
			counts[1] = 0;
			config.setDownloadFileMethod(method);
			Importer importer = new Importer(config);
			importer.importData(fileUrl(xml), new Parameters(), null);

			File downloaded = new File(StorageHelper.getInstance().getAppRootDirs()[0], "root/a.png");
			assertEquals(method.name(), 3000, downloaded.length());
			// Deleting the file makes the next method's length check depend on a fresh download.
			assertTrue(downloaded.delete());
			assertEquals("a.png", ((GalleryPoint) objectContext.persisted.get(objectContext.persisted.size() - 1)).getThumbnailPath());
			// the guid and property settings count with the download
			assertArrayEquals(new int[] {3, 3}, counts);
			// lastProgress is the final progress seen by the delegate: a total of 3000 bytes at
			// 100 percent.
			assertEquals(3000, lastProgress.getTransferTotal());
			assertEquals(100, lastProgress.getTransferPercentageProgress());
		}
	}

	@Test
	public void bothClientsSendTheirParametersInUtf8ByGetAndPost() throws Exception {
		// The echo server is expected to return the POST body, and for GET the query string with
		// its "?".
		HttpServer echo = TestSupport.echoServer();
		String base = "http://127.0.0.1:" + echo.getAddress().getPort() + "/";
		Parameters params = new Parameters();
		params.add(new Parameter("name", "šíp"));
		for (HttpClientFromPhonemaps client : new HttpClientFromPhonemaps[] {new HttpClientFromPhonemaps(), new SingleThreadHttpClient(null)}) {
			// "šíp" is sent as UTF-8: š is C5 A1 and í is C3 AD, percent-encoded. Each call
			// returns a file saved under the given name.
			assertEquals("name=%C5%A1%C3%ADp", read(client.post(new URL(base + "post"), "posted.txt", params, new ImportProgress(config))));
			assertEquals("?name=%C5%A1%C3%ADp", read(client.get(new URL(base + "get"), "got.txt", params, new ImportProgress(config))));
			client.close();
		}
		echo.stop(0);
	}

	@Test
	public void storageHelperFindsSavedFilesAndRefusesFilesWithoutRoom() throws Exception {
		// The file is saved under "Caches/notes", but findFile locates it by "notes/n.txt" alone.
		File saved = StorageHelper.getInstance().saveFile("Caches/notes/n.txt", 10);
		Files.write(saved.toPath(), "note".getBytes(StandardCharsets.UTF_8));

		assertEquals(saved, StorageHelper.getInstance().findFile("notes/n.txt"));
		assertNull(StorageHelper.getInstance().findFile("notes/missing.txt"));
		// A request for Long.MAX_VALUE / 2 bytes cannot fit, so saveFile returns null instead of a
		// file.
		assertNull(StorageHelper.getInstance().saveFile("big.bin", Long.MAX_VALUE / 2));
	}

	@Test
	public void refusesUnknownDataTypesAndMalformedUrls() throws Exception {
		// Data type 7 has no convertor, so the import fails with UNKNOWN_DATA_TYPE.
		File xml = write("data.xml", "<attributeDataTypes><attribute name='title' dataType='7'/></attributeDataTypes>"
				+ "<entities><GalleryContent guid='1' title='x'/></entities>");
		assertReason(ImporterException.Reason.UNKNOWN_DATA_TYPE, () -> new Importer(config).importData(fileUrl(xml), new Parameters(), null));
		// "nowhere" has no scheme and gives MALFORMED_URL; an ftp URL parses but gives
		// PROTOCOL_NOT_DEFINED.
		assertReason(ImporterException.Reason.MALFORMED_URL, () -> new Importer(config).importData("nowhere", new Parameters(), null));
		assertReason(ImporterException.Reason.PROTOCOL_NOT_DEFINED, () -> new Importer(config).importData("ftp://127.0.0.1/a.xml", new Parameters(), null));
		try {
			// Called directly, the convertor throws a RuntimeException that wraps
			// MalformedURLException, instead of an ImporterException.
			new DownloadFileConvertor().perform(new TestContext(), "GalleryPoint", new GalleryPoint(1L), "thumbnailPath", "no url");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof java.net.MalformedURLException);
		}
	}

	@Test
	public void dateConvertorReadsItsThreeFormsAndBooleanConvertorItsWords() throws Exception {
		TestContext ctx = new TestContext();
		MediaCard card = new MediaCard(1L);
		// There are three accepted forms: day.month.year with time, day.month.year, and whole
		// seconds since the epoch. "86400" becomes Date(86400000L), and an empty string gives
		// null.
		new DateConvertor().perform(ctx, null, card, "a", "02.01.2020 10:20:30");
		new DateConvertor().perform(ctx, null, card, "b", "02.01.2020");
		new DateConvertor().perform(ctx, null, card, "c", "86400");
		new DateConvertor().perform(ctx, null, card, "d", "");
		// values() applies each queued SetPropertyCommand to a recorder, so converted values come
		// out in call order.
		List<Object> values = values(ctx.getCommandList());
		assertEquals(new java.text.SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse("02.01.2020 10:20:30"), values.get(0));
		assertEquals(new java.text.SimpleDateFormat("dd.MM.yyyy").parse("02.01.2020"), values.get(1));
		assertEquals(new Date(86400000L), values.get(2));
		assertNull(values.get(3));
		assertReason(ImporterException.Reason.DATA_FORMAT_ERROR, () -> new DateConvertor().perform(ctx, null, card, "e", "1.x"));

		TestContext words = new TestContext();
		for (String word : new String[] {"true", "ANO", " yes ", "On", "1", "a", "Y", "no", "0", null}) {
			// "true", "ANO", " yes " (trimmed), "On", "1", "a" and "Y" read as true; "no", "0" and
			// null read as false.
			new BooleanConvertor().perform(words, null, card, "flag", word);
		}
		assertEquals(Arrays.asList(true, true, true, true, true, true, true, false, false, false), values(words.getCommandList()));
	}

	@Test
	public void pathsLeavingTheirFolderAreRefused() throws Exception {
		TestContext ctx = new TestContext();
		// The local client lets the download command run without a server.
		config.setImporterHttpClient(new org.taltevik.test.LocalHttpClient());
		// "x/../../a" climbs one level above its folder and is refused, while "x/../a" at 449
		// stays inside and passes.
		assertReason(ImporterException.Reason.DATA_FORMAT_ERROR, () -> new DownloadFileCommand("http://127.0.0.1/a", "x/../../a").perform(ctx));
		assertReason(ImporterException.Reason.CANNOT_COPY_FILE, () -> new MoveFileCommand("../a").perform(ctx));
		new DownloadFileCommand("http://127.0.0.1/a", "x/../a").perform(ctx);

		File zip = temp.newFile("evil.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			entry(out, "../outside.txt", "x");
		}
		File target = temp.newFolder("target");
		// An entry named "../outside.txt" must make both unpack and unzip fail, and the check at
		// 458 confirms nothing was written next to target.
		assertReason(ImporterException.Reason.UNZIPPING_ERROR, () -> IOUtils.unpack(zip, target));
		assertReason(ImporterException.Reason.UNZIPPING_ERROR, () -> IOUtils.unzip(zip, target, null));
		assertFalse(new File(temp.getRoot(), "outside.txt").exists());
	}

	@Test
	public void commandListIteratorsSplitTheCommands() {
		CommandList list = new CommandList();
		Command size = new DownloadedFileSizeCommand("http://127.0.0.1/a");
		Command set = new SetPropertyCommand(null, "a", 1);
		Command delete = new DeleteCascadeCommand("GalleryPoint", 1L);
		// The commands are added as size, delete, set; each iterator keeps that relative order for
		// its own kind.
		list.add(size);
		list.add(delete);
		list.add(set);

		assertEquals(Arrays.asList(size), drain(list.getDownloadSizeCommandsIterator()));
		assertEquals(Arrays.asList(delete), drain(list.getModificatingCommandsIterator()));
		Iterator<Command> noModificating = list.getNoModificatingCommandsIterator();
		assertTrue(noModificating.hasNext());
		// Repeated hasNext calls must not skip a command.
		assertTrue(noModificating.hasNext());
		assertEquals(Arrays.asList(size, set), drain(noModificating));
		// A modificating iterator taken after the first was drained is expected to throw
		// IllegalStateException on next().
		try {
			list.getModificatingCommandsIterator().next();
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void entityOrderComparatorSortsByTheGivenOrder() {
		Entities entities = new Entities();
		entities.register(1L, new GalleryGuide(1L));
		entities.register(2L, new MediaCard(2L));
		entities.register(3L, new GalleryContent(3L));
		// Registered as guids 1, 2 and 3, the entities sort to 3 (GalleryContent), 2 (MediaCard)
		// and 1 (GalleryGuide) under the factory's order.
		List<SyncObject> sorted = entities.getValues(new ObjectFactoryImpl().getEntityComparator());
		assertEquals(Arrays.asList(3L, 2L, 1L), Arrays.asList(sorted.get(0).getGuid(), sorted.get(1).getGuid(), sorted.get(2).getGuid()));
		try {
			// A comparator whose order omits "GalleryGuide" throws NullPointerException when it
			// meets one.
			new EntityOrderComparator(Arrays.asList("MediaCard")).compare(new MediaCard(), new GalleryGuide());
			fail();
		} catch (NullPointerException expected) {
		}
	}

	/**
	 * Set by PhaseDelegate.onProgress and read by the download test after each import.
	 */
	private ImportProgress lastProgress;

	private class PhaseDelegate implements ImporterDelegate {
		@Override
		public void retreiveData(Set<String> apiNames) {
		}

		@Override
		public void addData(Set<String> apiNames) {
		}

		@Override
		public void onProgress(ImportProgress progress) {
			lastProgress = progress;
			// A phase is added only when it differs from the last one, so many updates within one
			// phase leave one entry.
			if (phases.isEmpty() || phases.get(phases.size() - 1) != progress.getPhase()) {
				phases.add(progress.getPhase());
			}
		}

		@Override
		public String resolveImportFileName(URL baseUrl) {
			return null;
		}
	}

	/**
	 * loadEntity looks up by guid alone and ignores the entity name.
	 */
	private static class RecordingContext extends ObjectContextImpl {
		final Map<Long, SyncObject> stored = new HashMap<>();
		final List<SyncObject> persisted = new ArrayList<>();
		final List<SyncObject> deletedCascade = new ArrayList<>();
		boolean inTransaction;
		boolean persistedInTransaction;

		@Override
		public SyncObject loadEntity(String entityName, long guid) {
			return stored.get(guid);
		}

		@Override
		public void persistEntity(SyncObject o) {
			persisted.add(o);
			// The flag reflects only the most recent persist.
			persistedInTransaction = inTransaction;
		}

		@Override
		public void runInTransaction(Runnable runnable) {
			inTransaction = true;
			runnable.run();
			inTransaction = false;
		}

		@Override
		public void deleteCascade(SyncObject syncObject) {
			deletedCascade.add(syncObject);
		}
	}

	private class TestContext implements ImportContext {
		/**
		 * Commands queued by the convertors collect here for values() to replay.
		 */
		private final CommandList commands = new CommandList();

		@Override
		public ImporterConfig getConfig() {
			return config;
		}

		@Override
		public CommandList getCommandList() {
			return commands;
		}

		@Override
		public String getFullDataDir() {
			return temp.getRoot() + "/data";
		}

		@Override
		public String getFullUnzipDir() {
			return temp.getRoot() + "/unzip";
		}

		@Override
		public ImportProgress getProgress() {
			// Each call makes a new ImportProgress, so nothing carries over between calls.
			return new ImportProgress(config);
		}
	}

	private static List<Object> values(CommandList list) {
		final List<Object> values = new ArrayList<>();
		final SyncObject recorder = new SyncObject() {
			@Override
			public void updateProperty(String attributeName, Object attributeValue) {
				values.add(attributeValue);
			}
		};
		Iterator<Command> commands = list.getNoModificatingCommandsIterator();
		while (commands.hasNext()) {
			Command command = commands.next();
			try {
				// Replacing the private entity field with the recorder makes perform hand over the
				// value instead of changing a real object. Any command here that is not a
				// SetPropertyCommand makes set throw, which surfaces as an AssertionError.
				java.lang.reflect.Field entity = SetPropertyCommand.class.getDeclaredField("entity");
				entity.setAccessible(true);
				entity.set(command, recorder);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			// A null context is passed; the SetPropertyCommands replayed here are expected not to
			// need one.
			command.perform(null);
		}
		return values;
	}

	private static List<Command> drain(Iterator<Command> iterator) {
		List<Command> commands = new ArrayList<>();
		while (iterator.hasNext()) {
			commands.add(iterator.next());
		}
		return commands;
	}

	private File write(String name, String body) throws Exception {
		File file = temp.newFile(name);
		// The body is wrapped in one <data> root, so the types, entities and commands sections
		// become siblings.
		Files.write(file.toPath(), ("<data>" + body + "</data>").getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private static String fileUrl(File file) {
		// The URL is "file:" followed by the absolute path, with no "//".
		return "file:" + file.getAbsolutePath();
	}

	private static void entry(ZipOutputStream out, String name, String body) throws Exception {
		// Entry names are used as given, including the "../" name in
		// pathsLeavingTheirFolderAreRefused.
		out.putNextEntry(new ZipEntry(name));
		out.write(body.getBytes(StandardCharsets.UTF_8));
		out.closeEntry();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
