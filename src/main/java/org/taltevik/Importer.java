/*
 * Runs one data import from start to end. It fetches a ZIP or XML file from a local or remote URL,
 * unpacks it when needed and parses the XML. It then loads or creates one entity per XML entity
 * and merges attribute values, relation changes and command elements into the context's
 * CommandList. The commands run in two passes: size queries and downloads first, outside any
 * transaction, then the modifying commands inside the object context's runInTransaction. One
 * ImportProgress is shared by fetchFile, the context and the HTTP client.
 */
package org.taltevik;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.taltevik.action.DataTypeAction;
import org.taltevik.command.Command;
import org.taltevik.command.CommandList;
import org.taltevik.command.CreateRelationCommand;
import org.taltevik.command.DeleteRelationCommand;
import org.taltevik.command.DownloadedFileSizeCommand;
import org.taltevik.command.PersistEntityCommand;
import org.taltevik.utils.IOUtils;
import org.taltevik.utils.ImportUtils;
import org.taltevik.utils.StringUtils;
import org.taltevik.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Importer {
	/**
	 * The space requested before unpacking is the archive size times this: a 10 MB ZIP reserves 19
	 * MB.
	 */
	private static final float UNZIP_COEF = 1.9F;
	private final ImporterConfig config;
	private final ImportProgress progress;

	public Importer(ImporterConfig config) {
		this.config = config;
		this.progress = new ImportProgress(config);
	}

	/**
	 * Phases are set in the order INITIALIZING, FETCHING (in fetchFile), UNZIPPING for ZIP only,
	 * PARSING_XML, LOADING_ENTITIES, MERGING_ENTITIES, TRANSFERING, then PERSISTING_ENTITIES inside
	 * the transaction.
	 */
	public void importData(String dataUrl, Parameters params, String xmlName) {
		URL url = createUrl(dataUrl);
		final ImportContextImpl context = new ImportContextImpl();

		progress.setPhase(ImporterDelegate.PHASE_INITIALIZING);
		System.out.println("Importer: Fetching file from URL " + url);

		File fetchedFile;
		File localXmlFile;
		File fullUnzipPath;

		// The relative path is the unzip dir name plus ImportUtils.encodeRequest(url, params), and
		// the same path is the unpack target for ZIPs.
		String relativeDownloadPathFromRoot = StringUtils.combinePath(
				config.getUnzipDirName(),
				ImportUtils.encodeRequest(url, params)).getPath();
		fetchedFile = fetchFile(url, params, relativeDownloadPathFromRoot);

		// The type comes from the fetched file's name, and any type other than ZIP or XML aborts
		// with UNKNOWN_TARGET_TYPE.
		TargetFileType targetType = TargetFileType.fromFileName(fetchedFile);
		switch (targetType) {
		case ZIP:
			progress.setPhase(ImporterDelegate.PHASE_UNZIPPING);
			System.out.println("Importer: Unzipping " + fetchedFile);
			// checkSpace returns the full directory to unpack into, sized with UNZIP_COEF.
			fullUnzipPath = StorageHelper.getInstance().checkSpace(
					relativeDownloadPathFromRoot,
					(long) (fetchedFile.length() * UNZIP_COEF));
			IOUtils.unpack(fetchedFile, fullUnzipPath);
			// The archive is deleted only when cleanIfSuccess is set, and only after unpack has
			// returned.
			if (config.isCleanIfSuccess()) {
				IOUtils.deleteDir(fetchedFile);
			}
			localXmlFile = new File(fullUnzipPath, xmlName);

			// The data dir is the unzip path's grandparent joined with the configured data dir
			// name.
			context.setFullUnzipDir(fullUnzipPath.getAbsolutePath());
			context.setFullDataDir(StringUtils.combinePath(
					fullUnzipPath.getParentFile().getParent(),
					config.getDataDirName()).getAbsolutePath());

			break;
		case XML:
			localXmlFile = fetchedFile;

			// For plain XML the unzip dir is the file itself. The data dir comes from the file's
			// great-grandparent, one level above the ZIP case, because this path ends with the
			// file name.
			context.setFullUnzipDir(fetchedFile.getAbsolutePath());
			context.setFullDataDir(StringUtils.combinePath(
					fetchedFile.getParentFile().getParentFile().getParent(),
					config.getDataDirName()).getAbsolutePath());

			break;
		default:
			throw new ImporterException(
					ImporterException.Reason.UNKNOWN_TARGET_TYPE,
					"Unknown targetType " + targetType);
		}

		System.out.println("Importer: Parsing XML");
		progress.setPhase(ImporterDelegate.PHASE_PARSING_XML);
		Document doc = parseXML(localXmlFile);

		progress.setPhase(ImporterDelegate.PHASE_LOADING_ENTITIES);
		// Codes are loaded first because mergeEntities and registerCommands look up each
		// attribute's action by its code.
		DataTypes dataTypes = loadDataTypeDefinition(doc);

		System.out.println("Importer: Loading entities");
		Entities entities = new Entities();
		// Loading and merging are two passes over the same XML. mergeEntities calls entities.get
		// without a null check, so every guid must already be registered here.
		loadEntities(doc, entities);
		System.out.println("Importer: merging entities");
		progress.setPhase(ImporterDelegate.PHASE_MERGING_ENTITIES);
		mergeEntities(context, doc, entities, dataTypes);
		// Command elements go through the same action lookup with a null entity, keyed by the
		// command name.
		registerCommands(context, dataTypes, XMLUtils.commandIterator(doc
				.getDocumentElement()));

		System.out.println("Importer: performing no modificators commands");
		progress.setPhase(ImporterDelegate.PHASE_TRANSFERING);
		// Size queries and downloads finish before the transaction opens, so files are in place
		// before any entity is persisted.
		performNoModificatingCommands(context);
		
		System.out.println("Importer: performing modificators commands");
		config.getObjectContext().runInTransaction(new Runnable() {
			@Override
			public void run() {
				// The phase is set inside the runnable, so it is reported only once the
				// transaction is running.
				progress.setPhase(ImporterDelegate.PHASE_PERSISTING_ENTITIES);
				performModificatingCommands(context);
			}
		});
		System.out.println("Importer: performing of modificators commands done");
	}

	private URL createUrl(String dataUrl) {
		try {
			return new URL(dataUrl);
		} catch (MalformedURLException e) {
			throw new ImporterException(
					ImporterException.Reason.MALFORMED_URL, "Malformed URL "
							+ dataUrl, e);
		}
	}

	private Document parseXML(File xmlFile) {
		InputStream input = null;
		try {
			input = new BufferedInputStream(new FileInputStream(xmlFile));
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// External entities are turned off where the parser supports it, and a parser that
				// doesn't support it just skips the setting.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
				// parser does not support these features
			}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(input);
			// normalize merges adjacent text nodes, so later reads see one text node each.
			doc.getDocumentElement().normalize();
			return doc;
		} catch (Exception e) {
			throw new ImporterException(
					ImporterException.Reason.XML_PARSING_ERROR,
					"Error while parsing xml file " + xmlFile, e);
		} finally {
			IOUtils.closeStream(input);
		}
	}

	private DataTypes loadDataTypeDefinition(Document doc) {
		DataTypes dataTypes = new DataTypes();
		for (XMLUtils.DataTypeAttribute attribute : XMLUtils
				.attributeDataTypeIterator(doc)) {
			dataTypes.register(attribute.getName(), attribute.getDataType());
		}
		return dataTypes;
	}

	private void loadEntities(Document doc, Entities entities) {
		for (XMLUtils.XmlEntity xmlEntity : XMLUtils.entityIterator(doc)) {
			// Checks for interruption once per entity, so a cancelled import stops between loads
			// with INTERRUPTED.
			if (Thread.currentThread().isInterrupted()) {
				throw new ImporterException(ImporterException.Reason.INTERRUPTED);
			}

			// A stored entity is reused when one exists; otherwise the factory creates a new one
			// with the XML guid.
			SyncObject entity = config.getObjectContext().loadEntity(
					xmlEntity.getEntityName(), xmlEntity.getGuid());
			if (entity == null) {
				entity = config.getObjectFactory().createEntity(
						xmlEntity.getEntityName(), xmlEntity.getGuid());
			}

			entities.register(xmlEntity.getGuid(), entity);
		}
	}

	private void mergeEntities(ImportContext context, Document doc,
			Entities entities, DataTypes dataTypes) {
		for (XMLUtils.XmlEntity xmlEntity : XMLUtils.entityIterator(doc)) {
			SyncObject entity = entities.get(xmlEntity.getGuid());
			Long xmlTimestamp = xmlEntity.getTimestamp();
			Long entityTimestamp = entity.getTimestamp();
			// Merges when timestamps are ignored, when either timestamp is missing, or when the
			// stored entity is strictly older. An equal or newer stored timestamp skips the entity
			// and all its relations: stored 100 against XML 120 merges, but 120 against 120 skips.
			if (context.getConfig().isIgnoreTimestamps() || xmlTimestamp == null
					|| entityTimestamp == null
					|| entityTimestamp < xmlTimestamp) {
				for (String attrName : xmlEntity.getAttributeNames()) {
					String attrValue = xmlEntity.getAttributeValue(attrName);
					processAttributeValue(context, dataTypes,
							xmlEntity.getEntityName(), entity, attrName,
							attrValue);
				}
				context.getCommandList().add(new PersistEntityCommand(entity));
				NodeList props = xmlEntity.getRawXmlElement().getChildNodes();
				for (int i = 0; i <= props.getLength(); i++) {
					Node prop = props.item(i);

					// Every child element whose name lacks "Command" is treated as a to-many
					// relation property.
					if (prop != null && prop.getNodeType() == Node.ELEMENT_NODE
							&& !prop.getNodeName().contains("Command")) {
						// Queues deletion of the property's current relation objects, so the XML
						// list replaces the stored one.
						try {
							@SuppressWarnings("unchecked")
							List<RelationObject> manyToManyObjects = (List<RelationObject>) entity
							.getProperty(prop.getNodeName());
							
							for (RelationObject relationObject : manyToManyObjects) {
								context.getCommandList().add(
										new DeleteRelationCommand(relationObject));
							}
						} catch (Exception e) {
							// The exception is matched by simple class name. Any other exception,
							// such as a null or non-list property value, is rethrown as a
							// RuntimeException.
							String simpleName = e.getClass().getSimpleName();
							// a DaoException from the property lookup is tolerated
							if (!simpleName.equals("DaoException")) {
								throw new RuntimeException(e);
							}
						}

						// The relation name joins the two resolved simple class names, owner
						// first: Order and Item give OrderItem.
						String firstEntityName = context.getConfig()
								.getObjectFactory()
								.resolveClass(xmlEntity.getEntityName())
								.getSimpleName();
						NodeList refs = prop.getChildNodes();
						for (int j = 0; j <= refs.getLength(); j++) {
							Node ref = refs.item(j);
							if (ref != null
									&& ref.getNodeType() == Node.ELEMENT_NODE) {
								String secondEntityName = context.getConfig()
										.getObjectFactory()
										.resolveClass(ref.getNodeName())
										.getSimpleName();

								XMLUtils.XmlEntity second = new XMLUtils.XmlEntity(
										(Element) ref);

								// Each child's ref attribute is parsed as the target guid, and a
								// non-numeric ref throws NumberFormatException.
								Long result = Long.valueOf(second
										.getAttributeValue("ref"));
								
								String relationName = firstEntityName
										+ secondEntityName;
								context.getCommandList().add(
										new CreateRelationCommand(relationName,
												xmlEntity.getGuid(), result));
							}
						}
					}
				}
			}
		}
	}

	private void persistEntities(Entities entities) {
		for (SyncObject entity : entities.getValues(config.getObjectFactory()
				.getEntityComparator())) {
			if (Thread.currentThread().isInterrupted()) {
				throw new ImporterException(ImporterException.Reason.INTERRUPTED);
			}
			config.getObjectContext().persistEntity(entity);
		}
	}

	private void registerCommands(ImportContext context, DataTypes dataTypes,
			XMLUtils.CommandIterator commandIterator) {
		for (XMLUtils.CommandElement commandElement : commandIterator) {
			processAttributeValue(context, dataTypes,
					commandElement.getEntityName(), null,
					commandElement.getCommandName(),
					commandElement.getCommandValue());
		}
	}

	/**
	 * Runs only the list's modifying commands, in iterator order, inside the caller's transaction.
	 */
	private void performModificatingCommands(ImportContextImpl context) {
		Iterator<Command> iterator = context.getCommandList()
				.getModificatingCommandsIterator();
		while (iterator.hasNext()) {
			Command command = iterator.next();
			command.perform(context);
		}
	}

	private void performNoModificatingCommands(ImportContextImpl context) {
		int commandsTotal;
		
		// Size commands run first, before any download, and the transfer total is read only after
		// they finish.
		Iterator<Command> iterator = context.getCommandList()
				.getDownloadSizeCommandsIterator();
		while (iterator.hasNext()) {
			Command command = iterator.next();
			command.perform(context);
		}
		System.out.println("Total size of files to download: " + progress.getTransferTotal());

		if (config.getDownloadFileListener() != null) {
			// The count leaves out DownloadedFileSizeCommand instances, matching the number of
			// onFileDownloaded calls made below.
			commandsTotal = 0;
			iterator = context.getCommandList().getNoModificatingCommandsIterator();
			while (iterator.hasNext()) {
				Command command = iterator.next();
				if (!(command instanceof DownloadedFileSizeCommand)) {
					++commandsTotal;
				}
			}
			config.getDownloadFileListener().onTotaFileCountFigured(commandsTotal);
		}
		
		// Skips DownloadedFileSizeCommand instances here, and each other command performed
		// triggers one onFileDownloaded call.
		iterator = context.getCommandList().getNoModificatingCommandsIterator();
		while (iterator.hasNext()) {
			Command command = iterator.next();
			if (!(command instanceof DownloadedFileSizeCommand)) {
				command.perform(context);
				if (config.getDownloadFileListener() != null) {
					config.getDownloadFileListener().onFileDownloaded();
				}
			}
		}
	}

	/**
	 * Turns the attribute name into its data type code, 0 when undeclared, and hands the value to
	 * the action registered for that code.
	 */
	private void processAttributeValue(ImportContext context,
			DataTypes dataTypes, String entityName, SyncObject entity,
			String attrName, String attrValue) {
		int dataTypeCode = dataTypes.getCode(attrName);
		DataTypeAction action = config.getDataTypeActionRegister()
				.get(dataTypeCode);
		action.perform(context, entityName, entity, attrName, attrValue);
	}

	public File fetchFile(final URL url, Parameters params,
			String relativePathFromRootDir) {
		final File result;
		// The fetch URL is set before the phase change, so updates for this url count as fetch
		// progress, not transfer.
		progress.setFetchURL(url);
		progress.setPhase(ImporterDelegate.PHASE_FETCHING);
		String targetFileName = null;
		// A delegate may name the target file. A null result, or no delegate at all, falls back to
		// the name taken from the URL.
		if (config.getImporterDelegate() != null) {
			targetFileName = config.getImporterDelegate().resolveImportFileName(
					url);
		}
		if (targetFileName == null) {
			targetFileName = ImportUtils.extractFileName(url);
		}

		String relativePathFromRootDirWithFileName = StringUtils
				.combinePath(relativePathFromRootDir, targetFileName).getPath();

		// A local file is copied from the URL's path into space reserved by StorageHelper,
		// reporting bytes read against the file length.
		if (ImportUtils.isLocalImport(url)) {
			final File localFile = new File(url.getPath());
			progress.setTotal(url, localFile.length());
			IOUtils.IOProgress ioProgress = new IOUtils.IOProgress() {
				@Override
				public void onProgress(long read, int percentage) {
					progress.setProgress(url, read);
				}
				
				@Override
				public long getTotalSize() {
					return localFile.length();
				}
			};
			result = StorageHelper.getInstance().saveFile(
					relativePathFromRootDirWithFileName, localFile.length());
			// saveFile returning null means there is no space, reported as NO_SPACE_AVAILABLE.
			if (result == null) {
				throw new ImporterException(
						ImporterException.Reason.NO_SPACE_AVAILABLE,
						"No space for "
								+ relativePathFromRootDirWithFileName
								+ " with size " + localFile.length());
			}
			IOUtils.copyFile(localFile, result, ioProgress);
		} else if (ImportUtils.isRemoteImport(url)) {
			// A remote fetch goes through the HTTP client with the configured method and is passed
			// the shared progress object.
			if (config.getDownloadFileMethod() == ImporterConfig.DownloadFileMethod.POST) {
				result = config.getImporterHttpClient().post(url,
							relativePathFromRootDirWithFileName, params, progress);
			} else if (config.getDownloadFileMethod() == ImporterConfig.DownloadFileMethod.GET) {
				result = config.getImporterHttpClient().get(url,
							relativePathFromRootDirWithFileName, params, progress);
			} else {
				throw new IllegalStateException(
						"Unsupported download method "
								+ config.getDownloadFileMethod());
			}
		} else {
			// A URL that is neither local nor remote aborts with PROTOCOL_NOT_DEFINED.
			throw new ImporterException(
					ImporterException.Reason.PROTOCOL_NOT_DEFINED,
					"Protocol is not defined");
		}
		return result;
	}

	/**
	 * Per-import context handed to commands. It shares the outer config and progress, owns a fresh
	 * CommandList, and gets its directories from importData only after the fetch.
	 */
	private class ImportContextImpl implements ImportContext {
		public final CommandList commandList = new CommandList();
		private String fullDataDir;
		private String fullUnzipDir;

		@Override
		public ImporterConfig getConfig() {
			return config;
		}

		@Override
		public CommandList getCommandList() {
			return commandList;
		}

		@Override
		public String getFullUnzipDir() {
			return fullUnzipDir;
		}

		public void setFullUnzipDir(String fullUnzipDir) {
			this.fullUnzipDir = fullUnzipDir;
		}
		
		@Override
		public ImportProgress getProgress() {
			return progress;
		}

		public void setFullDataDir(String fullDataDir) {
			this.fullDataDir = fullDataDir;
		}

		@Override
		public String getFullDataDir() {
			return fullDataDir;
		}
	}
}
