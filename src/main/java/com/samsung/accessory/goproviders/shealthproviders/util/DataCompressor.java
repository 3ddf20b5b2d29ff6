/*
 * Turns a received byte message into text, unpacking it first when it carries a "COMP"
 * transfer-coding header. getCompressedMessage calls getTransferCodingHeader, which parses the
 * prefix, a version byte, a two-byte header length and a format name into instance fields. It then
 * picks a gzip or zlib strategy, which reads those fields back to inflate only the bytes after the
 * header and decode them as UTF-8. A message whose header does not parse is decoded as plain
 * UTF-8. Parsing and inflating share instance state, so they must run in that order on one object,
 * one message at a time; checkCompress only tests the prefix.
 */
package com.samsung.accessory.goproviders.shealthproviders.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

public class DataCompressor {

	private static final String TAG = "SHealth_Provider - " + DataCompressor.class.getSimpleName();
	
	/**
	 * Header layout: 4 prefix bytes, 1 version byte, 2 header-length bytes, then the format name
	 * up to the header length, then the payload.
	 */
	public static class CODING {
		public static final String FORMAT_COMP			= "COMP";
		public static final String FORMAT_UTF8			= "UTF-8";
		public static final String DATA_GZIP			= "gzip";
		public static final String DATA_ZLIB			= "zlib";

		public static final int OFFSET_PREFIX			= 4; // "COMP"
		public static final int OFFSET_VERSION			= 1;
		public static final int OFFSET_START			= 0;
		public static final int OFFSET_NEXT				= 1;
		public static final int OFFSET_HEADER			= 2; // "totalLengthHeader"	//Header's length
		public static final int OFFSET_2ND				= 10; // "10"
		/**
		 * Chunk size for both inflate loops; output grows in pieces of at most this many bytes.
		 */
		public static final int SIZE_READ_OUTBUFFER		= 128;
	}
	/**
	 * Parse state written by getTransferCodingHeader: totalLengthHeader is the index where the
	 * payload starts and totalLengthBuffer is the payload byte count.
	 */
	private int offsetCount = 0;
	private int versionInfo = 0;
	private int totalLengthHeader = 0;
	private int totalLengthBuffer = 0;
	private String prefixedHeader = null;
	private String transferCodingFormat = null;
	/**
	 * When true, the gzip path saves the raw input through FunctionUtil.SaveFile before inflating;
	 * it starts false.
	 */
	private boolean mSaveDataIntoSdCard = false;
	/* test code for debug */

	private class InflaterZLIB implements ISATransferCodingStrategy {

		@Override
		public String onInflate(byte[] inputByte) {

			Inflater decompresser = new Inflater();
			// Only the payload slice is inflated: with an 11-byte header in a 111-byte message,
			// bytes 11 to 110 (100 bytes) are read.
			decompresser.setInput(inputByte, getLengthOfHeader(), getLengthOfBuffer());
			byte[] result = null;
			ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
			byte[] outputBuffer = new byte[CODING.SIZE_READ_OUTBUFFER];
			try {
				// Inflates until the zlib stream ends. Bad or incomplete data reaches the caller
				// as an unchecked exception.
				while (!decompresser.finished()) {
					int resultLength = decompresser.inflate(outputBuffer);
					if (resultLength > 0) {
						resultStream.write(outputBuffer, 0, resultLength);
					} else if (decompresser.needsInput() || decompresser.needsDictionary()) {
						throw new AssertionError();
					}
				}
				result = resultStream.toByteArray();
			} catch (DataFormatException e) {
				e.printStackTrace();
				throw new IllegalStateException();
			} catch (AssertionError e) {
				e.printStackTrace();
				throw new IllegalStateException();
			} finally {
				decompresser.end();
			}

			// Stays null only if the UTF-8 lookup fails, and the Java platform must support UTF-8.
			String incommingMessage = null;
			try {
				incommingMessage = new String(result,CODING.FORMAT_UTF8);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			WLOG.i(TAG," zlib");
			if (ShealthProvidersSettingVariables.isIsTest()) {
				WLOG.i(TAG, "incommingMessage = " + incommingMessage);
			}
			return incommingMessage;
		}

	}
	/**
	 * Wraps the payload slice in a stream; a bad gzip header or corrupt data raises IOException,
	 * which leaves as IllegalStateException.
	 */
	private class InflaterGZIP implements ISATransferCodingStrategy {

		@Override
		public String onInflate(byte[] inputByte) {
			// read GZIP
			GZIPInputStream gzipInputStream = null;
			ByteArrayInputStream bais = null;
			ByteArrayOutputStream byteArrayOutputStream = null;
			byte[] outputBuffer = new byte[CODING.SIZE_READ_OUTBUFFER];
			int readBytes = 0;

			//Test code for debug.
			if (mSaveDataIntoSdCard) {
				FunctionUtil.SaveFile saveBinary = new FunctionUtil.SaveFile("dataCompressed", inputByte, "binary");
				saveBinary.start();
			}

			try {
				bais = new ByteArrayInputStream(inputByte, getLengthOfHeader(), getLengthOfBuffer());
				gzipInputStream = new GZIPInputStream(bais);
				byteArrayOutputStream = new ByteArrayOutputStream();
				
				// read returns -1 at end of stream, which ends the loop.
				while ( (readBytes = gzipInputStream.read(outputBuffer, 0, CODING.SIZE_READ_OUTBUFFER)) > 0 ) {
					byteArrayOutputStream.write(outputBuffer, 0, readBytes);
				}

				String incommingMessage = null;
				int dataLength = byteArrayOutputStream.size();
				byte[] dataByteArray = byteArrayOutputStream.toByteArray();
				incommingMessage = new String(dataByteArray, 0, dataLength, CODING.FORMAT_UTF8);

				WLOG.i(TAG," gzip");
				if (ShealthProvidersSettingVariables.isIsTest()) {
					WLOG.i(TAG, "incommingMessage = " + incommingMessage);
				}
				return incommingMessage;

			} catch (IOException e) {
				e.printStackTrace();
				throw new IllegalStateException();
			} finally {
				// Close failures are only printed, so they never hide the returned text or the
				// thrown exception.
				try {
					if (gzipInputStream != null) {
						gzipInputStream.close();
					}
					if (bais != null) {
						bais.close();
					}
					if (byteArrayOutputStream != null) {
						byteArrayOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Both strategies take the whole message and rely on the header fields parsed beforehand, not
	 * on the array alone.
	 */
	private interface ISATransferCodingStrategy {
		public abstract String onInflate(byte[] arr);
	}



	//------------------------------------------------------------------

	public DataCompressor () {
	}


	/**
	 * Always returns a String when it returns normally. An unknown format name throws
	 * UnsupportedEncodingException, and a gzip or zlib read failure throws IllegalStateException.
	 */
	public Object getCompressedMessage(byte[] commByteArr) throws UnsupportedEncodingException {

		WLOG.i(TAG, " Inside getCompressedMessage() ");
		ISATransferCodingStrategy instance;
		String incommingMessage = null;
		// This call also fills transferCodingFormat and the offsets the chosen strategy reads.
		if ( getTransferCodingHeader(commByteArr) == true ) {
			// Matching is exact and case-sensitive, so "GZIP" or an empty name throws
			// UnsupportedEncodingException.
			if (CODING.DATA_GZIP.equals(transferCodingFormat)) {
				instance = new InflaterGZIP();
			} else if (CODING.DATA_ZLIB.equals(transferCodingFormat)) {
				instance = new InflaterZLIB();
			} else {
				throw new UnsupportedEncodingException ("Transfer coding format : Unknown");
			}
			incommingMessage = instance.onInflate(commByteArr);
		}
		else {
			incommingMessage = new String(commByteArr, CODING.FORMAT_UTF8);
		}
		
		return incommingMessage;
	}


	/**
	 * Returns the value from the last successful getTransferCodingHeader call, or 0 before any
	 * parse.
	 */
	private int getLengthOfHeader (){

		WLOG.i(TAG, "getLengthOfHeader = " + totalLengthHeader);
		return totalLengthHeader;
	}

	private int getLengthOfBuffer () {
		WLOG.i(TAG, "getLengthOfBuffer = " + totalLengthBuffer);
		return totalLengthBuffer;
	}


	/**
	 * True when the array has at least 4 bytes and they decode to "COMP"; nothing after the prefix
	 * is checked. It also resets offsetCount and overwrites prefixedHeader.
	 */
	public boolean checkCompress(byte[] commByteArr) {
		boolean onReturn = true;

		if (commByteArr == null || commByteArr.length == 0) {
			WLOG.i(TAG, "byte array is null in checkCompress");
			onReturn = false;
			return onReturn;
		}

		if (commByteArr.length < CODING.OFFSET_PREFIX) {
			WLOG.i(TAG, "byte array is not following transfer-coding format");
			onReturn = false;
			return onReturn;
		}

		// Declare variables
		byte[] byteCommArr;
		offsetCount = 0;

		//-Parse byte array-----------------------------------------
		byteCommArr = ByteBuffer.wrap(commByteArr).array();


		//- Is the return message transfer-codinged ? -------------------------
		prefixedHeader = new String(byteCommArr, offsetCount, CODING.OFFSET_PREFIX );
		WLOG.i(TAG, "prefixedHeader = " + prefixedHeader);
		if ( CODING.FORMAT_COMP.equals(prefixedHeader) ) {
		/*do nothing*/
		}
		else {
			WLOG.i(TAG, "byte array is not following transfer-coding format");
			onReturn = false;
			return onReturn;
		}

		WLOG.i(TAG, "byte array is following transfer-coding format");
		return onReturn;
	}


	/**
	 * Returns true only after the whole header parses; then versionInfo, totalLengthHeader,
	 * transferCodingFormat and totalLengthBuffer describe this message.
	 */
	public boolean getTransferCodingHeader(byte[] commByteArr) {
		boolean onReturn = true;

		if (commByteArr == null || commByteArr.length == 0) {
			WLOG.i(TAG, "byte array is null in getTransferCodingHeader()");
			onReturn = false;
			return onReturn;
		}

		if (commByteArr.length < CODING.OFFSET_PREFIX) {
			WLOG.i(TAG, "byte array is not following transfer-coding format");
			onReturn = false;
			return onReturn;
		}
		// Declare variables
		byte[] byteCommArr;		//Parsed result

		offsetCount = 0;

		//-Parse byte array-----------------------------------------
		byteCommArr = ByteBuffer.wrap(commByteArr).array();


		//- Is the return message transfer-codinged ? -------------------------
		prefixedHeader = new String(byteCommArr, offsetCount, CODING.OFFSET_PREFIX );
		WLOG.i(TAG, "prefixedHeader = " + prefixedHeader);
		if ( CODING.FORMAT_COMP.equals(prefixedHeader) ) {
		/*do nothing*/
		}
		else {
			WLOG.i(TAG, "byte array is not following transfer-coding format");
			onReturn = false;
			return onReturn;
		}

		// Needs at least 7 bytes: prefix, version and the two length bytes.
		if (commByteArr.length < CODING.OFFSET_PREFIX + CODING.OFFSET_VERSION + CODING.OFFSET_HEADER) {
			WLOG.i(TAG, "byte array is too short for transfer-coding header");
			onReturn = false;
			return onReturn;
		}

		//- Parse 1st byte after the prefix: version ---------------------------------
		offsetCount += CODING.OFFSET_PREFIX;
		versionInfo = Byte.valueOf(commByteArr[offsetCount]).intValue();
		WLOG.i(TAG, "versionInfo = " + versionInfo);
		//- Calculate header's length from the next two bytes (tens, units) -------------------------------------
		offsetCount+=CODING.OFFSET_NEXT;
		// The two bytes are raw values, not ASCII digits: bytes 1 and 1 give 11, so the name spans
		// indexes 7 to 10, e.g. "gzip". Bytes are signed, so a value above 127 turns negative and
		// fails the range check.
		totalLengthHeader = Byte.valueOf(commByteArr[offsetCount]).intValue() * 10 + Byte.valueOf(commByteArr[offsetCount + CODING.OFFSET_NEXT]).intValue();
		WLOG.i(TAG, "totalLengthHeader = " + totalLengthHeader);
		//-Parse byte array:data type --------------------------------------
		offsetCount+= CODING.OFFSET_HEADER;
		// Keeps the name substring inside the array; a header length of exactly 7 gives an empty
		// name, which getCompressedMessage rejects as unknown.
		if (totalLengthHeader < offsetCount || totalLengthHeader > commByteArr.length) {
			WLOG.i(TAG, "header length is out of range");
			onReturn = false;
			return onReturn;
		}
		transferCodingFormat = new String(byteCommArr, offsetCount, totalLengthHeader - offsetCount );
		WLOG.i(TAG, "transferCodingFormat = " + transferCodingFormat);
		offsetCount = totalLengthHeader;
		WLOG.i(TAG, "totalLengthHeader = " + offsetCount);
		// E.g. a 111-byte message with an 11-byte header leaves 100 payload bytes.
		totalLengthBuffer = commByteArr.length - totalLengthHeader;
		WLOG.i(TAG, "totalLengthBuffer = " + totalLengthBuffer);

		return onReturn;
	}

}
