/*
 * Builds the importer configuration for ImportAction, with objects created through the given
 * object factory and stored via an ObjectContextImpl over the given DAO session. Downloads go
 * through the action's own http client, using GET, with timestamps ignored and data cleaned after
 * a successful import.
 */
package cz.jalmevel.apptemplate;

import cz.jalmevel.action.ImportAction;
import cz.jalmevel.greendao.EternalDaoSession;
import cz.jalmevel.http.HttpInterceptor;
import cz.jalmevel.http.ObjectContextImpl;

import java.net.URL;
import java.util.Set;

import org.taltevik.ImportProgress;
import org.taltevik.ImporterConfig;
import org.taltevik.ImporterDelegate;
import org.taltevik.ObjectFactory;
import org.taltevik.utils.ImportUtils;

public class StandardImportAction extends ImportAction {

    private EternalDaoSession session;
    private ObjectFactory objectFactory;

    /**
     * Constructor
     *
     * @param session         eternal session
     * @param importURLs urls to execute import on
     */
    public StandardImportAction(EternalDaoSession session, ObjectFactory objectFactory, HttpInterceptor httpInterceptor, boolean offlineImport, String... importURLs) {
        super(httpInterceptor, offlineImport, importURLs);

        this.session = session;
        this.objectFactory = objectFactory;
    }

    @Override
    public ImporterConfig createImporterConfig() {

        ImporterConfig importerConfig = ImporterConfig.defaultConfig();

        importerConfig.setDataDirName("Caches");
        importerConfig.setObjectFactory(objectFactory);
        importerConfig.setObjectContext(new ObjectContextImpl(session, objectFactory));
        importerConfig.setImporterHttpClient(http);
        // http is the client that Action.execute creates just before onExecution, so this method
        // must only run during an execution; at any other time the field is null or holds a client
        // that has already been closed.
        importerConfig.setCleanIfSuccess(true);
        importerConfig.setDownloadFileMethod(ImporterConfig.DownloadFileMethod.GET);
        importerConfig.setPrefetchFileSize(false);
        importerConfig.setIgnoreTimestamps(true);

        // Only the file-name callback does any work; progress and data callbacks are ignored.
        importerConfig.setImporterDelegate(new ImporterDelegate() {
            @Override
            public void onProgress(ImportProgress importProgress) {

            }

            @Override
            public void addData(Set timelines) {

            }

            @Override
            public void retreiveData(Set timelines) {

            }

	        @Override
	        public String resolveImportFileName(URL importURL) {
		        // The same URL always hashes to the same local file name across imports; a null
		        // URL yields null.
		        return importURL != null ? ImportUtils.md5(importURL.toString()) : null;
	        }
        });

        return importerConfig;
    }
}
