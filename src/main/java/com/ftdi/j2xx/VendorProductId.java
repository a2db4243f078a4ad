/*
 * Holds a vendor and product id pair; two pairs are equal when both ids match, and the pair prints
 * as four-digit lowercase hex.
 */
package com.ftdi.j2xx;

class VendorProductId {
  private int vendorId;
  private int productId;

  VendorProductId(int vendorId, int productId) {
    this.vendorId = vendorId;
    this.productId = productId;
  }
  
  VendorProductId() {
    vendorId=0;
    productId=0;
  }
  
  public int getVendorId(){
    return vendorId;
  }

  public int getProductId(){
    return productId;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Each id is zero-padded to four hex digits, so a vendor id of 0x1a prints as "001a".
    sb.append("Vendor: ").append(String.format("%04x", vendorId)).append(", Product: ").append(String.format("%04x", productId));
    return sb.toString();
  }

  
  @Override
  /* Object equality */
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if ((other == null) || (! (other instanceof VendorProductId))) {
      return false;
    }
    VendorProductId that = (VendorProductId) other;
    
    if (vendorId != that.vendorId) {
      return false;
    }
    if (productId != that.productId) {
      return false;
    }
    return true;
  }
  
  /**
   * Hashing always throws, so instances cannot serve as keys in hash-based collections; only
   * equals compares them.
   */
  @Override
  public int hashCode() {
    throw new UnsupportedOperationException(); 
  }
}
