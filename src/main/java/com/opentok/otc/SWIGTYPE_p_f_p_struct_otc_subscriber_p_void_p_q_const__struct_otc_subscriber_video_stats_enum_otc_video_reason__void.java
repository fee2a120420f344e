/*
 * Boxes one native address as a long inside a typed object; only protected members touch it.
 */
package com.opentok.otc;

public class SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_subscriber_video_stats_enum_otc_video_reason__void {
  /**
   * Transient keeps the address out of Java serialization.
   */
  private transient long swigCPtr;

  protected SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_subscriber_video_stats_enum_otc_video_reason__void(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_f_p_struct_otc_subscriber_p_void_p_q_const__struct_otc_subscriber_video_stats_enum_otc_video_reason__void obj) {
    // A null argument gives 0 instead of a NullPointerException.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
