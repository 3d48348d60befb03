/*
 * Imports data from one or more URLs with an Importer whose configuration the subclass builds in
 * createImporterConfig, all from inside Action.execute, which creates the inherited http client
 * first. onExecution checks external storage, checks the network only when the first URL is a
 * remote import, builds the config and a single Importer, and then imports every URL in order with
 * the same Parameters. Any ImporterException's reason is kept in errorReason before the exception
 * is rethrown.
 */
package cz.jalmevel.action;

import android.util.Log;

import cz.jalmevel.BaseApp;
import cz.jalmevel.http.HttpInterceptor;
import cz.jalmevel.util.IOUtils;
import cz.jalmevel.util.NetworkUtils;

import java.net.URL;

import org.taltevik.Importer;
import org.taltevik.ImporterConfig;
import org.taltevik.ImporterException;
import org.taltevik.Parameters;
import org.taltevik.utils.ImportUtils;

/**
 * Parameterized ImportAction that can be reused. All 'importURLs' are imported one after another with the same parameters.
 *
 */
public abstract class ImportAction extends Action {

    private static final String TAG = "ImportAction";
    public static final String URL_TEST_ACTION = "URL_TEST_ACTION";

    private Parameters params;

    private final String[] importURLs;
    private final boolean offlineImport;

    //error is set per action execution
    private ImporterException.Reason errorReason;

    public ImportAction(String... importURLs) {
        this(false, importURLs);
    }

    public ImportAction(boolean offlineImport, String... importURLs) {
        this(null, offlineImport, importURLs);
    }

    /**
     * Constructor
     *
     * @param importURLs
     *            urls to execute import on
     */
    public ImportAction(HttpInterceptor httpInterceptor, boolean offlineImport, String... importURLs) {
        super(httpInterceptor);
        this.importURLs = importURLs;
        this.offlineImport = offlineImport;
    }

    public ImportAction(HttpInterceptor httpInterceptor, boolean offlineImport, Parameters params, String... importURLs) {
        super(httpInterceptor);
        this.importURLs = importURLs;
        this.offlineImport = offlineImport;
        this.params = params;
    }

    @Override
    protected void onExecution() throws Exception {
        Log.i(TAG, "Import execution start");

        IOUtils.checkExternalStorageState(true);

        try {
            if (importURLs != null && importURLs.length > 0) {

                // Only the first element is compared to the test marker; when it matches, the
                // action just sleeps a second and imports nothing.
                if (URL_TEST_ACTION.equals(importURLs[0])) {
                    Thread.sleep(1000);
                } else {
                    // Connectivity is judged from the first URL alone, so a mixed list whose first
                    // entry is local skips the check for later remote ones.
                    if (ImportUtils.isRemoteImport(new URL(importURLs[0]))) {
                        if (!NetworkUtils.checkConnection(BaseApp.getContext())) {
                            throw new ImporterException(ImporterException.Reason.NO_CONNECTION_AVAILABLE);
                        }
                    }

                    ImporterConfig config = createImporterConfig();
                    Importer api = new Importer(config);

                    // Created once and kept in the field, so later executions of this same action
                    // reuse the same Parameters object.
                    if (params == null) {
                        params = new Parameters();
                    }

                    for (String importUrl : importURLs) {
                        api.importData(importUrl, params, null);

                        // The hook runs after each URL, not once at the end, so a size check can
                        // stop the import between URLs.
                        if (offlineImport) {
                            checkOfflineDataSize();
                        }
                    }
                }
            }
        } catch (ImporterException e) {
            Log.i(TAG, "Error while importing data " + e.getReason(), e);

            errorReason = e.getReason();

            // INTERRUPTED is turned into InterruptedException so that Action.execute only logs it
            // and publishes no failure event.
            if (ImporterException.Reason.INTERRUPTED == errorReason) {
                throw new InterruptedException();
            }
            throw e;
        }
        Log.i(TAG, "Data imported");
    }

    /**
     * For sure check, that repository is less then specific size
     */
    public void checkOfflineDataSize() {

    }

    public ImporterException.Reason getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(ImporterException.Reason errorReason) {
        this.errorReason = errorReason;
    }

    /**
     * Called once per execution after the connection check; the inherited http field is already
     * set at this point.
     */
    public abstract ImporterConfig createImporterConfig();
}
