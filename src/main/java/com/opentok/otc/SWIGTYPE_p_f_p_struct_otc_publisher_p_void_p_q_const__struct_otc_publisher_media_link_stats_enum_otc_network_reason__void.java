/*
 * Keeps one native address as an opaque long; nothing in this wrapper reads or frees what it
 * points to.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_publisher_p_void_p_q_const__struct_otc_publisher_media_link_stats_enum_otc_network_reason__void {
  /**
   * The field is transient because a native address is meaningless once serialized.
   */
  private transient long swigCPtr;

  protected SWIGTYPE_p_f_p_struct_otc_publisher_p_void_p_q_const__struct_otc_publisher_media_link_stats_enum_otc_network_reason__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_publisher_p_void_p_q_const__struct_otc_publisher_media_link_stats_enum_otc_network_reason__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
