package com.obrovik.barcode.smartdataparser;

public class SmartDataParserException extends Exception 
{
	private static final long serialVersionUID = 1L;
	ParserResults parserResult;

	SmartDataParserException(ParserResults parserResult)
	{
		super(ParserResults.getErrorDescription(parserResult));
		this.parserResult = parserResult;
	}
	
	SmartDataParserException(ParserResults parserResult, int errokCode)
	{
		super(ParserResults.getErrorDescription(parserResult));
		this.parserResult = parserResult;
		// This overwrites the enum's id for all users. The empty description keeps getDescription
		// on its default text.
		this.parserResult.setValue(errokCode, "");
	}

	SmartDataParserException(ParserResults parserResult, int errorCode, String description)
	{
		super(description);
		this.parserResult = parserResult;
		// The custom description stays on the shared constant until another setValue call replaces
		// it.
		this.parserResult.setValue(errorCode, description);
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
