/*
 * Exercises IOUtils, AssetUtils and ResourceUtils against a temporary folder and the StorageHelper
 * store. The tests copy, read and delete plain files, read and copy bundled assets, and resolve
 * relative resource paths to file URIs. The asset and resource tests call StorageHelper.init
 * first, giving the lookups a store to search and fill.
 */
package cz.jalmevel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import cz.jalmevel.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.taltevik.StorageHelper;

@RunWith(RobolectricTestRunner.class)
public class FileHelpersTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void filesAreCopiedReadAndDeleted() throws Exception {
		File source = temp.newFile("a.txt");
		// Non-ASCII text written as UTF-8 checks that the copy keeps every byte and that
		// readFileAsString decodes with the named charset.
		Files.write(source.toPath(), "žluť".getBytes(StandardCharsets.UTF_8));
		File copy = new File(temp.getRoot(), "b.txt");
		IOUtils.copyFile(source, copy);
		assertEquals("žluť", IOUtils.readFileAsString(copy, "UTF-8"));

		File tree = new File(temp.getRoot(), "tree/sub");
		IOUtils.ensureDirExists(tree);
		IOUtils.copyFile(source, new File(tree, "c.txt"));
		// Deleting the parent removes the whole tree, including the subfolder and the file copied
		// into it.
		IOUtils.deleteRecursive(tree.getParentFile());
		assertFalse(tree.getParentFile().exists());

		assertTrue(IOUtils.deleteFileIfExists(copy.getPath()));
		// The first delete reports true. The second, on a path that is now gone, reports false
		// rather than failing.
		assertFalse(IOUtils.deleteFileIfExists(copy));
		// 1572864 bytes is 1.5 MB, and the expected 1 shows that the fraction is dropped.
		assertEquals(1, IOUtils.bytesToMegabytes(1572864));
	}

	@Test
	public void assetsAreReadAndCopied() throws Exception {
		TestSupport.app();
		StorageHelper.init(context, false);
		byte[] asset = Files.readAllBytes(new File("src/main/assets/Caches/cached.png").toPath());

		assertArrayEquals(asset, AssetUtils.getInputStream("Caches/cached.png").readAllBytes());
		// A missing asset gives null rather than an exception.
		assertNull(AssetUtils.getInputStream("Caches/missing.png"));

		File copy = new File(temp.getRoot(), "deep/copy.png");
		// The folder "deep" does not exist yet, so the copy has to create it.
		IOUtils.copyAssetsFile(context, "Caches/cached.png", copy.getPath(), false);
		assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));

		// The asset folder is recreated by name under the target, which gives Caches/cached.png
		// there.
		IOUtils.copyAssetsFolder(context, "Caches", temp.getRoot().getPath());
		assertArrayEquals(asset, Files.readAllBytes(new File(temp.getRoot(), "Caches/cached.png").toPath()));

		// isFileCopied turns true only after getFSFile has copied the asset into storage.
		assertFalse(AssetUtils.isFileCopied("Caches/cached.png"));
		File copied = AssetUtils.getFSFile("Caches/cached.png");
		assertArrayEquals(asset, Files.readAllBytes(copied.toPath()));
		assertTrue(AssetUtils.isFileCopied("Caches/cached.png"));
	}

	@Test
	public void resourcePathsResolveToFileUrisWhenTheFileExists() throws Exception {
		StorageHelper.init(context, false);
		// The file is saved under Caches/, while the lookups below pass only img/p.png, so
		// relative paths resolve inside Caches.
		File stored = StorageHelper.getInstance().saveFile("Caches/img/p.png", 10);
		Files.write(stored.toPath(), new byte[] {1});

		assertEquals("file://" + stored.getAbsolutePath(), ResourceUtils.resourceURI(context, "img/p.png"));
		assertEquals("file://" + stored.getAbsolutePath(), ResourceUtils.resourceUri(context, "img/p.png").toString());
		assertNull(ResourceUtils.resourceURI(context, "img/none.png"));
		// Both methods give null when no file exists, and resourceUri also gives null for an empty
		// path.
		assertNull(ResourceUtils.resourceUri(context, ""));

		// online, the remote address wins; offline, the stored file
		assertEquals("http://127.0.0.1/p.png", ResourceUtils.resourceURI(context, "http://127.0.0.1/p.png", "img/p.png"));
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("file://" + stored.getAbsolutePath(), ResourceUtils.resourceURI(context, "http://127.0.0.1/p.png", "img/p.png"));
	}
}
