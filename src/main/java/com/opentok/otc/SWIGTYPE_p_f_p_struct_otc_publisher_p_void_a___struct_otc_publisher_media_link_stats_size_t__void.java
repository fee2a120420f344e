/*
 * Holds a native address as a Java long so it can be passed around as a typed handle.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_publisher_p_void_a___struct_otc_publisher_media_link_stats_size_t__void {
  private transient long swigCPtr;

  protected SWIGTYPE_p_f_p_struct_otc_publisher_p_void_a___struct_otc_publisher_media_link_stats_size_t__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_publisher_p_void_a___struct_otc_publisher_media_link_stats_size_t__void obj) {
    // A null handle maps to address 0 rather than throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
