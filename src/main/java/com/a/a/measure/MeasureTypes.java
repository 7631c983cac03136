/*
 * Groups two enums that carry integer codes for measurement outcomes: why a run was cancelled and
 * why a run could not take place. Both use -1 for NONE. Only FailureReason offers a lookup from a
 * code back to a constant.
 */
package com.a.a.measure;

public interface MeasureTypes
{
  public static enum CancelReason
  {
    NONE(-1),
    CANCELED_BY_USER(0),
    CANCELED_RADIO_OFF(1),
    CANCELED_ERROR(2);

    private final int code;

    private CancelReason(int code)
    {
      this.code = code;
    }

    public int getCode()
    {
      return this.code;
    }
  }

  public static enum FailureReason
  {
    NONE(-1),
    SERVER_NOT_AVAILABLE(0),
    IN_ROAMING(1),
    DATA_COLLECTION_INACTIVE(2),
    MISSING_PERMISSIONS(3),
    DEACTIVATED_REMOTELY(4),
    NETWORK_NOT_CONNECTED(5),
    CANNOT_RUN_IN_WIFI(6),
    CANNOT_RUN_IN_MOBILE(7),
    CANNOT_RUN_ON_MOBILE_NETWORK_CLASS(8),
    CANNOT_RUN_ON_MOBILE_NETWORK_TYPE(9);

    /**
     * Unlike CancelReason's code, this field is neither private nor final, so other classes in the
     * package can read and assign it directly.
     */
    int code;

    private FailureReason(int code)
    {
      this.code = code;
    }

    public int getCode()
    {
      return this.code;
    }

    /**
     * Maps 0 through 9 to the matching constant, and any other value, including -1, to NONE. So
     * fromCode(x.getCode()) returns x for every constant, provided code has not been reassigned.
     */
    public static FailureReason fromCode(int code)
    {
      switch (code)
      {
        case 0:
          return SERVER_NOT_AVAILABLE;
        case 1:
          return IN_ROAMING;
        case 2:
          return DATA_COLLECTION_INACTIVE;
        case 3:
          return MISSING_PERMISSIONS;
        case 4:
          return DEACTIVATED_REMOTELY;
        case 5:
          return NETWORK_NOT_CONNECTED;
        case 6:
          return CANNOT_RUN_IN_WIFI;
        case 7:
          return CANNOT_RUN_IN_MOBILE;
        case 8:
          return CANNOT_RUN_ON_MOBILE_NETWORK_CLASS;
        case 9:
          return CANNOT_RUN_ON_MOBILE_NETWORK_TYPE;
      }
      return NONE;
    }
  }
}
