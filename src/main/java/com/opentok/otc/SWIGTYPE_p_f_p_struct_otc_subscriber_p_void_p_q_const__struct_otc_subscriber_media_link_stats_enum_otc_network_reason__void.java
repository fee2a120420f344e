/*
 * Stores a native address in a typed wrapper so it can be handed back to native code unchanged.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_subscriber_media_link_stats_enum_otc_network_reason__void {
  private transient long swigCPtr;

  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_subscriber_media_link_stats_enum_otc_network_reason__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  /**
   * Null maps to 0, the zero address.
   */
  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_subscriber_media_link_stats_enum_otc_network_reason__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
