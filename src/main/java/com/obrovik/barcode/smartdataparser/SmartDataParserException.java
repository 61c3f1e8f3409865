package com.obrovik.barcode.smartdataparser;

public class SmartDataParserException extends Exception 
{
	private static final long serialVersionUID = 1L;
	ParserResults parserResult;
	int errorCode;

	SmartDataParserException(ParserResults parserResult)
	{
		super(ParserResults.getErrorDescription(parserResult));
		this.parserResult = parserResult;
	}
	
	SmartDataParserException(ParserResults parserResult, int errorCode)
	{
		super(ParserResults.getErrorDescription(parserResult));
		this.parserResult = parserResult;
		// The code stays on this exception; the shared enum constant is left as it is.
		this.errorCode = errorCode;
	}

	SmartDataParserException(ParserResults parserResult, int errorCode, String description)
	{
		super(description);
		this.parserResult = parserResult;
		// The code and description (the message) stay on this exception, not on the shared constant.
		this.errorCode = errorCode;
	}

	/**
	 * parserResult stays null here, so getResult returns null.
	 */
	SmartDataParserException(String description)
	{
		super(description);
	}

	public ParserResults getResult()
	{
		return this.parserResult;
	}
}
