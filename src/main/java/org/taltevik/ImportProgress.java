/*
 * Tracks byte progress per URL for one import and passes every phase, total or progress update to
 * the configured delegate's onProgress, when one is set. The item for the fetch URL gives the
 * fetch percentage, and all other items are summed into the transfer percentage and total. The two
 * *ProgressChange methods remember the last value, so a caller can drop percentages that repeat.
 */
package org.taltevik;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ImportProgress {
	private Map<URL, ItemProgress> items = new HashMap<URL, ItemProgress>();

	private URL fetchURL;
	private int phase;

	/**
	 * -1 means nothing seen yet, so the first check of any real percentage, 0 included, reports a
	 * change.
	 */
	private int lastFetchPercentageProgress = -1;
	private int lastTransferPercentageProgress = -1;

	private ImporterConfig config;

	public ImportProgress(ImporterConfig config) {
		this.config = config;
	}

	public int getPhase() {
		return phase;
	}

	public void setPhase(int phase) {
		this.phase = phase;
		publishDelegateEvent();
	}

	public URL getFetchURL() {
		return fetchURL;
	}

	public void setFetchURL(URL fetchURL) {
		this.fetchURL = fetchURL;
	}

	public void setTotal(URL url, long total) {
		ItemProgress item = findItem(url);
		item.total = total;
		publishDelegateEvent();
	}

	public void setProgress(URL url, long progress) {
		ItemProgress item = findItem(url);
		item.progress = progress;
		publishDelegateEvent();
	}

	/**
	 * Creates the item on first use, so a setProgress before setTotal leaves total at 0 and the
	 * item reports 0%.
	 */
	private ItemProgress findItem(URL url) {
		ItemProgress item = items.get(url);
		if (item == null) {
			item = new ItemProgress();
			items.put(url, item);
		}
		return item;
	}

	private void publishDelegateEvent() {
		ImporterDelegate delegate = config.getImporterDelegate();
		if (delegate != null) {
			delegate.onProgress(this);
		}
	}
	
	public int getFetchPercentageProgress() {
		// Reports 0 for a fetch not tracked yet, such as before setFetchURL, and adds no item.
		ItemProgress item = items.get(fetchURL);
		return item == null ? 0 : item.getPercentageProgress();
	}

	public boolean fetchProgressChange(int gettedFetchPercentageProgress) {
		boolean changed = lastFetchPercentageProgress != gettedFetchPercentageProgress;
		lastFetchPercentageProgress = gettedFetchPercentageProgress;
		return changed;
	}

	/**
	 * Sums bytes across all non-fetch items before dividing, so bigger files weigh more: 50 of 100
	 * plus 0 of 300 gives 50/400, which is 12%.
	 */
	public int getTransferPercentageProgress() {
		long total = 0, progress = 0;
		for (Map.Entry<URL, ItemProgress> entry : items.entrySet()) {
			if (!entry.getKey().equals(fetchURL)) {
				progress += entry.getValue().progress;
				total += entry.getValue().total;
			}
		}
		return percentage(progress, total);
	}
	
	public boolean transferProgressChange(int gettedTransferPercentageProgress) {
		boolean changed = lastTransferPercentageProgress != gettedTransferPercentageProgress;
		lastTransferPercentageProgress = gettedTransferPercentageProgress;
		return changed;
	}
	
	public long getTransferTotal() {
		long total = 0;
		for (Map.Entry<URL, ItemProgress> entry : items.entrySet()) {
			if (!entry.getKey().equals(fetchURL)) {
				total += entry.getValue().total;
			}
		}
		return total;
	}

	private static int percentage(long progress, long total) {
		// Multiplies before dividing to keep integer precision, and a zero total reports 0 instead
		// of dividing by zero.
		return total == 0 ? 0 : (int) (100 * progress / total);
	}

	private static class ItemProgress {
		private long progress;
		private long total;

		public int getPercentageProgress() {
			return percentage(progress, total);
		}
	}
}
