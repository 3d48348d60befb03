/*
 * Mutable settings read by Importer and its commands: object context and factory, HTTP client,
 * delegate, listeners, directory names and download choices. The directory name getters fall back
 * to fixed defaults while their fields are null, so setting a name to null restores the default.
 * defaultConfig leaves the object context and factory null. Both must be set before importData,
 * which calls them without null checks.
 */
package org.taltevik;

import org.taltevik.action.DataTypeActionRegister;

public class ImporterConfig {
	private static final String DATA_DIR_NAME = "root";
	private static final String TMP_DIR_NAME = "tmp";
	private static final String UNZIP_DIR_NAME = "unzip";

	private ImporterDelegate importerDelegate;
	private ObjectFactory objectFactory;
	private ObjectContext objectContext;
	private boolean cleanIfSuccess;
	private ImporterHttpClient importerHttpClient;
	/**
	 * A plain new register unless replaced, and defaultConfig installs defaultRegister() instead.
	 */
	private DataTypeActionRegister dataTypeActionRegister = new DataTypeActionRegister();
	private String dataDirName;
	private String tmpDirName;
	private String unzipDirName;
	private boolean prefetchFileSize;
	/**
	 * Null in a plain new config, where fetchFile then throws IllegalStateException for remote
	 * URLs, since it accepts only GET or POST.
	 */
	private DownloadFileMethod downloadFileMethod;
	/**
	 * When true, mergeEntities applies every XML entity whatever the timestamps say.
	 */
	private boolean ignoreTimestamps;
	private DownloadFileInterceptor downloadFileInterceptor;
	private DownloadFileListener downloadFileListener;

	public ObjectFactory getObjectFactory() {
		return objectFactory;
	}

	public void setObjectFactory(ObjectFactory objectFactory) {
		this.objectFactory = objectFactory;
	}

	public ObjectContext getObjectContext() {
		return objectContext;
	}

	public void setObjectContext(ObjectContext objectContext) {
		this.objectContext = objectContext;
	}

	public ImporterDelegate getImporterDelegate() {
		return importerDelegate;
	}

	public void setImporterDelegate(ImporterDelegate importerDelegate) {
		this.importerDelegate = importerDelegate;
	}

	public boolean isCleanIfSuccess() {
		return cleanIfSuccess;
	}

	public void setCleanIfSuccess(boolean cleanIfSuccess) {
		this.cleanIfSuccess = cleanIfSuccess;
	}

	public ImporterHttpClient getImporterHttpClient() {
		return importerHttpClient;
	}

	public void setImporterHttpClient(ImporterHttpClient fileFetcher) {
		this.importerHttpClient = fileFetcher;
	}

	public DataTypeActionRegister getDataTypeActionRegister() {
		return dataTypeActionRegister;
	}

	public void setDataTypeActionRegister(
			DataTypeActionRegister dataTypeActionRegister) {
		this.dataTypeActionRegister = dataTypeActionRegister;
	}

	/**
	 * Importer resolves this against an ancestor of the downloaded or unzipped path to set the
	 * context's full data directory.
	 */
	public String getDataDirName() {
		return dataDirName == null ? DATA_DIR_NAME : dataDirName;
	}

	public void setDataDirName(String dataDirName) {
		this.dataDirName = dataDirName;
	}

	public String getTmpDirName() {
		return tmpDirName == null ? TMP_DIR_NAME : tmpDirName;
	}

	public void setTmpDirName(String tmpDirName) {
		this.tmpDirName = tmpDirName;
	}

	/**
	 * Importer puts this in front of every download's relative path, followed by the encoded
	 * request.
	 */
	public String getUnzipDirName() {
		return unzipDirName == null ? UNZIP_DIR_NAME : unzipDirName;
	}

	public void setUnzipDirName(String unzipDirName) {
		this.unzipDirName = unzipDirName;
	}

	public DownloadFileMethod getDownloadFileMethod() {
		return downloadFileMethod;
	}

	public void setDownloadFileMethod(DownloadFileMethod downloadFileMethod) {
		this.downloadFileMethod = downloadFileMethod;
	}

	public boolean isPrefetchFileSize() {
		return prefetchFileSize;
	}

	public void setPrefetchFileSize(boolean prefetchFileSize) {
		this.prefetchFileSize = prefetchFileSize;
	}

	public boolean isIgnoreTimestamps() {
		return ignoreTimestamps;
	}

	public void setIgnoreTimestamps(boolean ignoreTimestamps) {
		this.ignoreTimestamps = ignoreTimestamps;
	}

	public DownloadFileInterceptor getDownloadFileInterceptor() {
		return downloadFileInterceptor;
	}

	public void setDownloadFileInterceptor(DownloadFileInterceptor downloadFileInterceptor) {
		this.downloadFileInterceptor = downloadFileInterceptor;
	}

	public DownloadFileListener getDownloadFileListener() {
		return downloadFileListener;
	}

	public void setDownloadFileListener(DownloadFileListener downloadFileListener) {
		this.downloadFileListener = downloadFileListener;
	}
	
	/**
	 * Only cleanIfSuccess, the action register, prefetchFileSize and the POST method get real
	 * values. The other setter calls write the same nulls a new object already holds.
	 */
	public static ImporterConfig defaultConfig() {
		ImporterConfig config = new ImporterConfig();
		config.setCleanIfSuccess(false);
		config.setDataTypeActionRegister(DataTypeActionRegister
				.defaultRegister());
		config.setImporterHttpClient(null);
		config.setImporterDelegate(null);
		config.setObjectContext(null);
		config.setObjectFactory(null);
		
		config.setPrefetchFileSize(true);
		config.setDownloadFileMethod(DownloadFileMethod.POST);
		
		return config;
	}
	
	public static enum DownloadFileMethod {
		GET, POST
	}
}
