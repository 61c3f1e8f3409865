/*
 * Exposes three fixed version strings as public final instance fields.
 */
package com.obrovik.barcode.smartdataparser;

public class VersionInfo {
    public final String UDIVersion = "4.0.0";
    public final String FDA_UDI_formats = "1.3";
    public final String parserVersion = "1.0.1";
}
