/*
 * Declares the callbacks an importer uses to hand over sets of data names, report progress and
 * choose the import file name. It also defines numeric phase codes 1 to 9, naming the stages from
 * initializing and fetching through unzipping, parsing, loading, merging, commands, persisting and
 * transfering.
 */
package org.taltevik;

import java.net.URL;
import java.util.Set;

public interface ImporterDelegate{
	
	public final static int PHASE_INITIALIZING       = 0x01;
	public final static int PHASE_FETCHING           = 0x02;
	public final static int PHASE_UNZIPPING          = 0x03;
	public final static int PHASE_PARSING_XML        = 0x04;
	public final static int PHASE_LOADING_ENTITIES   = 0x05;
	public final static int PHASE_MERGING_ENTITIES   = 0x06;
	public final static int PHASE_PERFORMING_COMMANDS= 0x07;
	public final static int PHASE_PERSISTING_ENTITIES= 0x08;
	public final static int PHASE_TRANSFERING        = 0x09;
	
	public abstract void retreiveData(final Set<String> apiNames);
	
	public abstract void addData(final Set<String> apiNames);
	
	public abstract void onProgress(final ImportProgress progress);
	
	/*
	 * Defines which file name is used to download from server and to
	 * read from disk
	 */
	public abstract String resolveImportFileName(final URL baseUrl);
}
