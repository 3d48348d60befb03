/*
 * Classifies a file as ZIP when its path ends in .zip, checked case-sensitively, and otherwise as
 * XML.
 */
package org.taltevik;

import java.io.File;

public enum TargetFileType{
	XML, ZIP;
	
	public static TargetFileType fromFileName(final File targetFile){
		return (targetFile.getPath().endsWith(".zip") ? ZIP : XML);
	}
}
