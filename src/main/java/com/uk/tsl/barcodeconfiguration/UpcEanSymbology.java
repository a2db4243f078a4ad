/*
 * Groups the reading controls for UPC, EAN, JAN, Bookland, ISSN and coupon barcodes into one
 * symbology object. The constructor builds twenty controls that all share the single commander
 * passed in. It stores each control in its field through the matching setter and then hands that
 * same instance to add from SymbologyBase. Fourteen are enable/disable controls built with three
 * arguments, and six are value controls built with five. Getters return the stored controls, and
 * setters only swap the field without calling add.
 */
package com.uk.tsl.barcodeconfiguration;

import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;

/*
* Provides access to the parameters that control the reading characteristics for UPC / EAN / JAN barcodes.
*/
public class UpcEanSymbology extends SymbologyBase {
    
    /**
     * The constructor assigns all twenty fields before it returns, so a field is null only if a
     * setter was later called with null.
     */
    private BarcodeConfigurationEnableDisable upca;
    private BarcodeConfigurationEnableDisable upce;
    private BarcodeConfigurationEnableDisable upce1;
    private BarcodeConfigurationEnableDisable ean8Jan8;
    private BarcodeConfigurationEnableDisable ean13Jan13;
    private BarcodeConfigurationEnableDisable booklandEan;
    /**
     * These two and the three preamble fields below are the only value controls among the fields,
     * so they take two more constructor arguments than the enable/disable ones.
     */
    private BarcodeConfigurationValue decodeUpcEanJanSupplementals;
    private BarcodeConfigurationValue upcEanJanSupplementalRedundancy;
    private BarcodeConfigurationEnableDisable transmitUpcaCheckDigit;
    private BarcodeConfigurationEnableDisable transmitUpceCheckDigit;
    private BarcodeConfigurationEnableDisable transmitUpce1CheckDigit;
    private BarcodeConfigurationValue upcaPreamble;
    private BarcodeConfigurationValue upcePreamble;
    private BarcodeConfigurationValue upce1Preamble;
    private BarcodeConfigurationEnableDisable convertUpceToUpca;
    private BarcodeConfigurationEnableDisable convertUpce1ToUpca;
    private BarcodeConfigurationEnableDisable ean8Jan8Extend;
    private BarcodeConfigurationValue booklandIsbnFormat;
    private BarcodeConfigurationEnableDisable uccCouponExtendedCode;
    private BarcodeConfigurationEnableDisable issnEan;


    /**
     * Constructor
     *
     * @param commander
     */
    public UpcEanSymbology(IAsciiCommandExecuting commander) {
        // The field is set first and then read back for add, so the field and the control handed
        // to add are the same object. Swapping the two calls would pass null to add, because the
        // field is still unset at that point. Every pair below follows the same order.
        setUPCA(new BarcodeConfigurationEnableDisable(commander, 1, 1));
        add(getUPCA());
        setUPCE(new BarcodeConfigurationEnableDisable(commander, 2, 1));
        add(getUPCE());
        setUPCE1(new BarcodeConfigurationEnableDisable(commander, 12, 0));
        add(getUPCE1());
        // Controls reach add in the order of these statements, not in the order of their numeric
        // arguments: EAN-8 is added with 4 before EAN-13 with 3.
        setEAN8JAN8(new BarcodeConfigurationEnableDisable(commander, 4, 1));
        add(getEAN8JAN8());
        setEAN13JAN13(new BarcodeConfigurationEnableDisable(commander, 3, 1));
        add(getEAN13JAN13());
        setBooklandEAN(new BarcodeConfigurationEnableDisable(commander, 83, 0));
        add(getBooklandEAN());
        setDecodeUPCEANJANSupplementals(new BarcodeConfigurationValue(commander, 16, 0, 5, 0));
        add(getDecodeUPCEANJANSupplementals());
        setUPCEANJANSupplementalRedundancy(new BarcodeConfigurationValue(commander, 80, 2, 30, 10));
        add(getUPCEANJANSupplementalRedundancy());
        setTransmitUPCACheckDigit(new BarcodeConfigurationEnableDisable(commander, 40, 1));
        add(getTransmitUPCACheckDigit());
        setTransmitUPCECheckDigit(new BarcodeConfigurationEnableDisable(commander, 41, 1));
        add(getTransmitUPCECheckDigit());
        setTransmitUPCE1CheckDigit(new BarcodeConfigurationEnableDisable(commander, 42, 1));
        add(getTransmitUPCE1CheckDigit());
        setUPCAPreamble(new BarcodeConfigurationValue(commander, 34, 0, 2, 1));
        add(getUPCAPreamble());
        setUPCEPreamble(new BarcodeConfigurationValue(commander, 35, 0, 2, 1));
        add(getUPCEPreamble());
        setUPCE1Preamble(new BarcodeConfigurationValue(commander, 36, 0, 2, 1));
        add(getUPCE1Preamble());
        setConvertUPCEtoUPCA(new BarcodeConfigurationEnableDisable(commander, 37, 0));
        add(getConvertUPCEtoUPCA());
        setConvertUPCE1toUPCA(new BarcodeConfigurationEnableDisable(commander, 38, 0));
        add(getConvertUPCE1toUPCA());
        setEAN8JAN8Extend(new BarcodeConfigurationEnableDisable(commander, 39, 0));
        add(getEAN8JAN8Extend());
        // 61760 is above 255. A setting address that large is written by
        // BarcodeConfigurationCommand with four hex digits, so it would go out as f140. Smaller
        // values such as 85 get the two-digit form, which is 55.
        setBooklandISBNFormat(new BarcodeConfigurationValue(commander, 61760, 0, 1, 0));
        add(getBooklandISBNFormat());
        setUCCCouponExtendedCode(new BarcodeConfigurationEnableDisable(commander, 85, 0));
        add(getUCCCouponExtendedCode());
        // 61801 is also above 255, so it would use the four-digit form f169.
        setISSNEAN(new BarcodeConfigurationEnableDisable(commander, 61801, 0));
        add(getISSNEAN());
    }

    /**
     * Access to the UPC-A control
     */
    public BarcodeConfigurationEnableDisable getUPCA() {
        // Returns the instance the constructor passed to add, unless setUPCA has replaced it
        // since.
        return upca;
    }

    /**
     * Only the field changes here. The new control is not passed to add, so the instance
     * registered in the constructor stays where add put it, and getUPCA can then return a
     * different object.
     */
    public void setUPCA(BarcodeConfigurationEnableDisable value) {
        this.upca = value;
    }

    /**
     * Access to the UPC-E control
     */
    public BarcodeConfigurationEnableDisable getUPCE() {
        return upce;
    }

    public void setUPCE(BarcodeConfigurationEnableDisable value) {
        this.upce = value;
    }

    /**
     * Access to the UPC-E1 control
     */
    public BarcodeConfigurationEnableDisable getUPCE1() {
        return upce1;
    }

    public void setUPCE1(BarcodeConfigurationEnableDisable value) {
        this.upce1 = value;
    }

    /**
     * Access to the EAN-8/JAN-8 control
     */
    public BarcodeConfigurationEnableDisable getEAN8JAN8() {
        return ean8Jan8;
    }

    public void setEAN8JAN8(BarcodeConfigurationEnableDisable value) {
        this.ean8Jan8 = value;
    }

    /**
     * Access to the EAN-13/JAN-13 control
     */
    public BarcodeConfigurationEnableDisable getEAN13JAN13() {
        return ean13Jan13;
    }

    public void setEAN13JAN13(BarcodeConfigurationEnableDisable value) {
        this.ean13Jan13 = value;
    }

    /**
     * Access to the Bookland control
     */
    public BarcodeConfigurationEnableDisable getBooklandEAN() {
        // The stored control is handed back as is, so any value a caller reads or writes goes
        // through the commander it was built with.
        return booklandEan;
    }

    public void setBooklandEAN(BarcodeConfigurationEnableDisable value) {
        this.booklandEan = value;
    }

    /**
     * Access to the Decode UPC/EAN/JAN Supplementals control
     */
    public BarcodeConfigurationValue getDecodeUPCEANJANSupplementals() {
        return decodeUpcEanJanSupplementals;
    }

    /**
     * No range check happens here. Whatever limits the constructor gave the replaced control do
     * not carry over to the new one.
     */
    public void setDecodeUPCEANJANSupplementals(BarcodeConfigurationValue value) {
        this.decodeUpcEanJanSupplementals = value;
    }

    /**
     * Access to the UPC/EAN/JAN Supplemental Redundancy control
     */
    public BarcodeConfigurationValue getUPCEANJANSupplementalRedundancy() {
        return upcEanJanSupplementalRedundancy;
    }

    public void setUPCEANJANSupplementalRedundancy(BarcodeConfigurationValue value) {
        this.upcEanJanSupplementalRedundancy = value;
    }

    /**
     * Access to the Transmit UPC-A type check digit control
     */
    public BarcodeConfigurationEnableDisable getTransmitUPCACheckDigit() {
        return transmitUpcaCheckDigit;
    }

    /**
     * Like setUPCA, this only replaces the field. It leaves the check digit control that was
     * handed to add in the constructor in place.
     */
    public void setTransmitUPCACheckDigit(BarcodeConfigurationEnableDisable value) {
        this.transmitUpcaCheckDigit = value;
    }

    /**
     * Access to the Transmit UPC-E type check digit control
     */
    public BarcodeConfigurationEnableDisable getTransmitUPCECheckDigit() {
        return transmitUpceCheckDigit;
    }

    public void setTransmitUPCECheckDigit(BarcodeConfigurationEnableDisable value) {
        this.transmitUpceCheckDigit = value;
    }

    /**
     * Access to the Transmit UPC-E1 type check digit control
     */
    public BarcodeConfigurationEnableDisable getTransmitUPCE1CheckDigit() {
        return transmitUpce1CheckDigit;
    }

    public void setTransmitUPCE1CheckDigit(BarcodeConfigurationEnableDisable value) {
        this.transmitUpce1CheckDigit = value;
    }

    /**
     * Access to the UPC-A Preamble control
     */
    public BarcodeConfigurationValue getUPCAPreamble() {
        return upcaPreamble;
    }

    /**
     * Each preamble control has its own setter. Replacing one does not affect the UPC-E or UPC-E1
     * preamble, which were built separately with their own numbers 35 and 36.
     */
    public void setUPCAPreamble(BarcodeConfigurationValue value) {
        this.upcaPreamble = value;
    }

    /**
     * Access to the UPC-E Preamble control
     */
    public BarcodeConfigurationValue getUPCEPreamble() {
        return upcePreamble;
    }

    public void setUPCEPreamble(BarcodeConfigurationValue value) {
        this.upcePreamble = value;
    }

    /**
     * Access to the UPC-E1 Preamble control
     */
    public BarcodeConfigurationValue getUPCE1Preamble() {
        return upce1Preamble;
    }

    public void setUPCE1Preamble(BarcodeConfigurationValue value) {
        this.upce1Preamble = value;
    }

    /**
     * Access to the Convert UPC-E to UPC-A control
     */
    public BarcodeConfigurationEnableDisable getConvertUPCEtoUPCA() {
        return convertUpceToUpca;
    }

    /**
     * The convert controls are independent objects. Changing this field leaves
     * getConvertUPCE1toUPCA untouched.
     */
    public void setConvertUPCEtoUPCA(BarcodeConfigurationEnableDisable value) {
        this.convertUpceToUpca = value;
    }

    /**
     * Access to the Convert UPC-E1 to UPC-A control
     */
    public BarcodeConfigurationEnableDisable getConvertUPCE1toUPCA() {
        return convertUpce1ToUpca;
    }

    public void setConvertUPCE1toUPCA(BarcodeConfigurationEnableDisable value) {
        this.convertUpce1ToUpca = value;
    }

    /**
     * Access to the EAN-8 Extend control
     */
    public BarcodeConfigurationEnableDisable getEAN8JAN8Extend() {
        return ean8Jan8Extend;
    }

    public void setEAN8JAN8Extend(BarcodeConfigurationEnableDisable value) {
        this.ean8Jan8Extend = value;
    }

    /**
     * Access to the ISBN format control
     */
    public BarcodeConfigurationValue getBooklandISBNFormat() {
        return booklandIsbnFormat;
    }

    /**
     * The ISBN format control is the value control built with 61760 in the constructor, until this
     * setter stores another one.
     */
    public void setBooklandISBNFormat(BarcodeConfigurationValue value) {
        this.booklandIsbnFormat = value;
    }

    /**
     * Access to the UCC Coupon Extended Code control
     */
    public BarcodeConfigurationEnableDisable getUCCCouponExtendedCode() {
        return uccCouponExtendedCode;
    }

    public void setUCCCouponExtendedCode(BarcodeConfigurationEnableDisable value) {
        this.uccCouponExtendedCode = value;
    }

    /**
     * Access to the ISSN-EAN control
     */
    public BarcodeConfigurationEnableDisable getISSNEAN() {
        return issnEan;
    }

    /**
     * Like every setter here, this does not call add. After a replacement, getISSNEAN and the
     * control that add registered in the constructor are different objects.
     */
    public void setISSNEAN(BarcodeConfigurationEnableDisable value) {
        this.issnEan = value;
    }

}
