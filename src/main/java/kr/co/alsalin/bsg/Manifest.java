/*
 * Declares the app's custom C2D_MESSAGE permission name as a constant.
 */
package kr.co.alsalin.bsg;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.jp.xdhz.permission.C2D_MESSAGE";
  }
}
