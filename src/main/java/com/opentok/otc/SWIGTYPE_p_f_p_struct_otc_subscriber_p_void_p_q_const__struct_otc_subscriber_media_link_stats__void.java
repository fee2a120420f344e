/*
 * Wraps a single native address for passing between Java calls; the object owns nothing and has no
 * cleanup.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_subscriber_media_link_stats__void {
  private transient long swigCPtr;

  /**
   * The boolean argument is accepted but ignored.
   */
  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_subscriber_media_link_stats__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_subscriber_media_link_stats__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
