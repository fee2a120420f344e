/*
 * Carries one native address inside a typed Java object, so one handle type cannot be passed where
 * a different one is expected.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_publisher_p_void_p_q_const__struct_otc_publisher_video_stats_enum_otc_video_reason__void {
  private transient long swigCPtr;

  protected SWIGTYPE_p_f_p_struct_otc_publisher_p_void_p_q_const__struct_otc_publisher_video_stats_enum_otc_video_reason__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so native code receives a zero address.
   */
  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_publisher_p_void_p_q_const__struct_otc_publisher_video_stats_enum_otc_video_reason__void obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
