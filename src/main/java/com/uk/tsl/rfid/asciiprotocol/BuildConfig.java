package com.uk.tsl.rfid.asciiprotocol;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.uk.tsl.rfid.asciiprotocol";
  public static final String BUILD_TYPE = "release";
}
