/*
 * Unchecked exception that carries a Reason code, so callers can branch on the kind of import
 * failure without parsing messages. Each constructor passes its message and cause on to
 * RuntimeException and stores the reason.
 */
package org.taltevik;

public class ImporterException extends RuntimeException{
	public static enum Reason{
		INTERRUPTED,
		UNKNOWN_TARGET_TYPE,
		XML_PARSING_ERROR,
		PROTOCOL_NOT_DEFINED,
		CANNOT_UPDATE_PROPERTY,
		CANNOT_COPY_FILE,
		INVALID_PATH,
		UNZIPPING_ERROR,
		UNKNOWN_DATA_TYPE,
		DATA_FORMAT_ERROR,
		MALFORMED_URL,
		CANNOT_CREATE_ENTITY,
		DOWNLOADING_ERROR,
		UNKNOWN_ENTITY_CLASS,
		NO_CONNECTION_AVAILABLE,
		UNAUTHORIZED, UNAUTHORIZED_TOO_MANY_ATTEMPTS, APPLICATION_UPDATE_AVAILABLE,
		CANNOT_GET_PROPERTY,
		DISK_WRITE_ERROR, NO_SPACE_AVAILABLE,
		SOURCE_DELETED,
		SOCKET_TIMEOUT_EXCEPTION,
		RESOURCE_DOES_NOT_EXIST,
		NOT_ACCEPTABLE,
		CONFLICT,
		GENERAL_SERVER_ERROR,
		PAYMENT_VALIDATION_FAILURE,
		BUSY;
	}
	
	private final Reason reason;
	private static final long serialVersionUID = 2718663230202850383L;
	
	/**
	 * Leaves the reason null, so callers of getReason must handle a missing code.
	 */
	public ImporterException(){
		super();
		reason = null;
	}
	
	public ImporterException(Reason reason, Throwable throwable){
		super(throwable);
		this.reason = reason;
	}
	
	public ImporterException(Reason reason){
		super();
		this.reason = reason;
	}
	
	public ImporterException(Reason reason, String detailMessage, Throwable throwable){
		super(detailMessage, throwable);
		this.reason = reason;
	}
	
	public ImporterException(Reason reason, String detailMessage){
		super(detailMessage);
		this.reason = reason;
	}
	
	/**
	 * Returns null only when the exception was built with the no-argument constructor or given a
	 * null reason.
	 */
	public Reason getReason(){
		return reason;
	}
}
