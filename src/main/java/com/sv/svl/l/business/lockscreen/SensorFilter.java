/*
 * Static vector helpers for accelerometer readings: sum, norm and normalize work on any array
 * length, while dot and cross read exactly the first three components.
 */
package com.sv.svl.l.business.lockscreen;

public class SensorFilter {
  /**
   * Private, so the helpers are only used statically.
   */
  private SensorFilter() {
  }

  // 가속도 필터 합계
  public static float sum(float[] array){
    float retval = 0;
    for (int i =0; i<array.length; i++) {
      retval+=array[i];
    }
    return retval;
  }

  // 외적 구하기 x,y,z 축
  public static float[] cross(float[] arrayA, float[] arrayB){
    float[] retArray = new float[3];
    retArray[0] = arrayA[1] * arrayB[2] - arrayA[2] * arrayB[1];
    retArray[1] = arrayA[2] * arrayB[0] - arrayA[0] * arrayB[2];
    retArray[2] = arrayA[0] * arrayB[1] - arrayA[1] * arrayB[0];
    return retArray;
  }

  // 벡터 크기 구하기
  public static float norm(float[] array){
    float retval = 0;
    for (int i =0; i<array.length; i++) {
      retval+=array[i]*array[i];
    }
    return (float) Math.sqrt(retval);
  }

  // 내적 구하기 x,y,z 축
  public static float dot(float[] a, float[] b) {
    float retval = a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    return retval;
  }

  // 단위 벡터 구하기
  public static float[] normalize(float[] a) {
    float[] retval = new float[a.length];
    float norm = norm(a);
    for(int i = 0; i<a.length; i++) {
      // A zero vector has norm 0, so every component becomes NaN; e.g. [3, 4] has norm 5 and
      // normalizes to [0.6, 0.8].
      retval[i] = a[i] / norm;
    }
    return retval;
  }
}
