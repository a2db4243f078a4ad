/*
 * Registers twelve settings for 2D symbologies with SymbologyBase. Eight are enable/disable
 * objects and four are value objects, all built from the shared commander and fixed numeric
 * arguments. The constructor assigns each through its setter and passes it to add by reading it
 * back through its getter, so each setter must run before its add. Afterwards the getters return
 * the same instances. The setters only swap fields, without calling add.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

/**
 * Two dimensional (2D) symbology settings.
 * <p>See also:
 * <ul>
 * <li> {@link SymbologyBase}
 * </ul>
 *
 */
public class TwoDSymbology extends SymbologyBase
{
	// --------------------------------------------------------------------------------------------
	// Creation
	// --------------------------------------------------------------------------------------------

	public TwoDSymbology(IAsciiCommandExecuting commander)
	{
		// Add reads back through getPDF417, which returns null until this setter has run, so the
		// two calls cannot be swapped.
		setPDF417(new BarcodeConfigurationEnableDisable(commander, 0x0F, 1));
		add(getPDF417());
		// Micro PDF417 and Code 128 emulation are the only enable/disable settings in this class
		// built with a last argument of 0; the other six use 1.
		setMicroPDF417(new BarcodeConfigurationEnableDisable(commander, 0xE3, 0));
		add(getMicroPDF417());
		setCode128Emulation(new BarcodeConfigurationEnableDisable(commander, 0x7B, 0));
		add(getCode128Emulation());
		
		// From here on the identifiers are 0xF0xx or 0xF1xx values rather than single bytes; the
		// construction and registration steps stay the same.
		setDataMatrix(new BarcodeConfigurationEnableDisable(commander, 0xF024, 1));
		add(getDataMatrix());
		// Each of the four value settings here, this one, decode mirror images, QR inverse and
		// Aztec inverse, is built with the same trailing numbers 0, 2 and 0.
		setDataMatrixInverse(new BarcodeConfigurationValue(commander, 0xF14C, 0, 2, 0));
		add(getDataMatrixInverse());
		// Registered between data matrix and Maxicode, although it is not tied to any one code's
		// field by this class.
		setDecodeMirrorImages(new BarcodeConfigurationValue(commander, 0xF119, 0, 2, 0));
		add(getDecodeMirrorImages());
		// Maxicode, QR code, MicroQR and Aztec are enable/disable settings built with a last
		// argument of 1, like PDF417 and data matrix.
		setMaxicode(new BarcodeConfigurationEnableDisable(commander, 0xF026, 1));
		add(getMaxicode());
		setQRCode(new BarcodeConfigurationEnableDisable(commander, 0xF025, 1));
		add(getQRCode());
		// Follows its QR code setting, in the same way that each inverse setting is added right
		// after the code it is named for.
		setQRInverse(new BarcodeConfigurationValue(commander, 0xF14B, 0, 2, 0));
		add(getQRInverse());
		// MicroQR takes identifier 0xF13D and Aztec 0xF13E, both before the inverse identifiers
		// 0xF14B to 0xF14D used here.
		setMicroQR(new BarcodeConfigurationEnableDisable(commander, 0xF13D, 1));
		add(getMicroQR());
		setAztec(new BarcodeConfigurationEnableDisable(commander, 0xF13E, 1));
		add(getAztec());
		// The twelfth and final add, so the base receives one object for each of the twelve
		// fields.
		setAztecInverse(new BarcodeConfigurationValue(commander, 0xF14D, 0, 2, 0));
		add(getAztecInverse());
	}
	
	// --------------------------------------------------------------------------------------------
	// Fields
	// --------------------------------------------------------------------------------------------
	
	private BarcodeConfigurationEnableDisable pdf417;
	private BarcodeConfigurationEnableDisable microPdf417;
	private BarcodeConfigurationEnableDisable code128Emulation;
	private BarcodeConfigurationEnableDisable dataMatrix;
	private BarcodeConfigurationValue		  dataMatrixInverse;
	private BarcodeConfigurationValue		  decodeMirrorImages;
	private BarcodeConfigurationEnableDisable maxicode;
	private BarcodeConfigurationEnableDisable qrCode;
	private BarcodeConfigurationValue		  qrInverse;
	private BarcodeConfigurationEnableDisable microQr;
	private BarcodeConfigurationEnableDisable aztec;
	private BarcodeConfigurationValue		  aztecInverse;
		
	// --------------------------------------------------------------------------------------------
	// Properties
	// --------------------------------------------------------------------------------------------	

	/**  PDF 417 property */
	public BarcodeConfigurationEnableDisable getPDF417()
	{
		return pdf417;
	}

	/**  PDF 417 property */
	public void setPDF417(BarcodeConfigurationEnableDisable value)
	{
		// Assignment only; add is not called, so the base is not given a replacement object by
		// this setter.
		pdf417 = value;
	}
	
	/**  Micro PDF 417 property */
	public BarcodeConfigurationEnableDisable getMicroPDF417() 
	{
		return microPdf417;
	}

	/**  Micro PDF 417 property */
	public void setMicroPDF417(BarcodeConfigurationEnableDisable value) 
	{
		microPdf417 = value;
	}
	
	/**  Code 128 emulation property */
	public BarcodeConfigurationEnableDisable getCode128Emulation()
	{
		return code128Emulation;
	}

	/**  Code 128 emulation property */
	public void setCode128Emulation(BarcodeConfigurationEnableDisable value)
	{
		code128Emulation = value;
	}
	
	/**  Data matrix property */
	public BarcodeConfigurationEnableDisable getDataMatrix()
	{
		return dataMatrix;
	}

	/**  Data matrix property */
	public void setDataMatrix(BarcodeConfigurationEnableDisable value)
	{
		dataMatrix = value;
	}
	
	/**  Data matrix inverse property */
	public BarcodeConfigurationValue getDataMatrixInverse()
	{
		return dataMatrixInverse;
	}

	/**  Data matrix inverse property */
	public void setDataMatrixInverse(BarcodeConfigurationValue value)
	{
		dataMatrixInverse = value;
	}
	
	/**  Decode mirror images property */
	public BarcodeConfigurationValue getDecodeMirrorImages() 
	{
		return decodeMirrorImages;
	}

	/**  Decode mirror images property */
	public void setDecodeMirrorImages(BarcodeConfigurationValue value) 
	{
		decodeMirrorImages = value;
	}
	
	/**  Maxicode property */
	public BarcodeConfigurationEnableDisable getMaxicode() 
	{
		return maxicode;
	}

	/**  Maxicode property */
	public void setMaxicode(BarcodeConfigurationEnableDisable value) 
	{
		maxicode = value;
	}
	
	/**  QR code property */
	public BarcodeConfigurationEnableDisable getQRCode()
	{
		return qrCode;
	}

	/**  QR code property */
	public void setQRCode(BarcodeConfigurationEnableDisable value)
	{
		qrCode = value;
	}
	
	/**  QR inverse property */
	public BarcodeConfigurationValue getQRInverse()
	{
		return qrInverse;
	}

	/**  QR inverse property */
	public void setQRInverse(BarcodeConfigurationValue value)
	{
		qrInverse = value;
	}
		
	/**  MicroQR property */
	public BarcodeConfigurationEnableDisable getMicroQR()
	{
		return microQr;
	}

	/**  MicroQR property */
	public void setMicroQR(BarcodeConfigurationEnableDisable value)
	{
		microQr = value;
	}
	
	/**  Aztec property */
	public BarcodeConfigurationEnableDisable getAztec()
	{
		return aztec;
	}

	/**  Aztec property */
	public void setAztec(BarcodeConfigurationEnableDisable value) 
	{
		aztec = value;
	}
	
	/**  Aztec inverse property */
	public BarcodeConfigurationValue getAztecInverse()
	{
		return aztecInverse;
	}

	/**  Aztec inverse property */
	public void setAztecInverse(BarcodeConfigurationValue value)
	{
		// Like every setter in the class, this only replaces the field; it does not call add.
		aztecInverse = value;
	}
}
