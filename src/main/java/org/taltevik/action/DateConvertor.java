/*
 * Parses a date attribute into java.util.Date and queues a SetPropertyCommand with it, choosing
 * the format from the characters the text contains.
 */
package org.taltevik.action;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.taltevik.ImportContext;
import org.taltevik.ImporterException;
import org.taltevik.SyncObject;
import org.taltevik.command.SetPropertyCommand;
import org.taltevik.utils.StringUtils;

public class DateConvertor implements DataTypeAction {

	/**
	 * Both formatters are static and shared by every instance; formatter1 reads day.month.year,
	 * and formatter2 adds hours, minutes and seconds.
	 */
	private static SimpleDateFormat formatter1 = new SimpleDateFormat("dd.MM.yyyy");
	private static SimpleDateFormat formatter2 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

	@Override
	public void perform(ImportContext context, String entityName, SyncObject entity, String attributeName,
			String attributeValue) {
		Date value;
		try {
			// Empty input clears the property by setting null.
			if (StringUtils.isEmpty(attributeValue)) {
				context.getCommandList().add(new SetPropertyCommand(entity, attributeName, null));
			}
			else if (attributeValue.contains(":")) {
				value = formatter2.parse(attributeValue);
				context.getCommandList().add(new SetPropertyCommand(entity, attributeName, value));
			} else if (attributeValue.contains(".")) {
				value = formatter1.parse(attributeValue);
				context.getCommandList().add(new SetPropertyCommand(entity, attributeName, value));
			} else {
				// plain number is taken as seconds since the epoch
				value = new Date(Long.parseLong(attributeValue) * 1000);
				context.getCommandList().add(new SetPropertyCommand(entity, attributeName, value));
			}
		} catch (ParseException e) {
			// Only ParseException from the two formatters becomes DATA_FORMAT_ERROR; a non-numeric
			// plain value fails in Long.parseLong with a NumberFormatException that is not caught
			// here.
			throw new ImporterException(ImporterException.Reason.DATA_FORMAT_ERROR, "Error while parsing date " + attributeValue, e);
		}
	}
	

}
